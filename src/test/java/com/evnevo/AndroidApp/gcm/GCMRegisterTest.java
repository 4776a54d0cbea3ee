/*
 * Robolectric test of push registration through the app's resource taker. The answer file is
 * written before the local server starts, registration is awaited by polling, and then a second
 * registration that the server cannot answer is shown not to replace the kept id.
 */
package com.evnevo.AndroidApp.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GCMRegisterTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	StandInServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registrationReachesServerAndIsKept() throws Exception {
		// The answer file is placed under the temporary folder's API path before
		// StandInServer.start serves that folder.
		File answer = new File(tmp.getRoot(), "java/SoccerExpressAPI/apis/app/push/register.json");
		answer.getParentFile().mkdirs();
		Files.write(answer.toPath(), "{\"returnStatus\":\"OK\"}".getBytes());
		server = StandInServer.start(tmp.getRoot(), 0);
		ResourceTaker rat = StartApp.freshResourceTaker(server);
		Application app = RuntimeEnvironment.getApplication();

		GCMRegister reg = rat.getGCMRegister();
		// Before registration the id is expected to be the empty string, which is also what the
		// wait loop checks for.
		assertEquals("", reg.getGCMRegisterId());
		reg.registerGCM(app);
		// Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper until an id is
		// stored.
		for (int i = 0; i < 500 && reg.getGCMRegisterId().equals(""); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		String id = reg.getGCMRegisterId();
		assertTrue(id.startsWith("APA91"));
		// a registration the server refuses is not kept
		answer.delete();
		// With the answer file deleted the server has nothing to return, and the id stored earlier
		// must stay.
		reg.callRegisterPush("APA91other", true);
		assertEquals(id, reg.getGCMRegisterId());
	}
}
