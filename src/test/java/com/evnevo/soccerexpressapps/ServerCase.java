/*
 * Base for the screen tests: before each test it starts a StandInServer on a fresh temporary
 * folder and gets a fresh ResourceTaker pointed at it from StartApp, and after the test it stops
 * the server. Tests set up answers by writing files under the folder with write(), read what the
 * app sent with posted(), and poll with waitFor, which idles the Robolectric main looper between
 * checks so that callbacks posted by background requests get to run. The folder is the one root
 * that both the server and the file helpers use.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

/** What the screen tests share: a fresh ResourceTaker pointed at the app-server stand-in on a temporary data folder. */
public abstract class ServerCase {

	/**
	 * Path prefixes for the two API trees that answer files are written under.
	 */
	protected static final String S = "java/develop/SoccerAPI/";
	protected static final String PP = "java/SoccerExpressAPI/apis/pp/";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	protected StandInServer server;
	protected ResourceTaker rat;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(tmp.getRoot(), 0);
		// The ResourceTaker is made after the server has started, since it is pointed at that
		// server.
		rat = StartApp.freshResourceTaker(server);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	protected void write(String path, String content) throws Exception {
		File f = new File(tmp.getRoot(), path);
		// Parent folders are made first; Files.write replaces an existing file, which tests rely
		// on to change an answer mid-test.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	protected String posted(String api) throws Exception {
		File f = new File(tmp.getRoot(), PP + api + ".posted");
		// Gives an empty string when the app has posted nothing to that API.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// Allows ten seconds, then fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check so results posted from background threads are
			// drawn; the short sleep lets those threads move on.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the condition holds or the time is up. */
	static boolean waitFor(Callable<Boolean> cond, long lngMillis) throws Exception {
		// Unlike the version above it returns false on timeout instead of failing, and idleFor
		// also moves the looper clock 20 ms so delayed posts run.
		long end = System.currentTimeMillis() + lngMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.call()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the latest dialog says the message, and returns that dialog. */
	protected static AlertDialog waitForDialog(final String message) throws Exception {
		// The message goes through String.valueOf, so a dialog with no message reads as "null" and
		// does not match.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Finds the TextView with the given id in a row and returns its text.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
