package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandInServerTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private File data;

	@Before
	public void setUp() throws Exception {
		data = tmp.getRoot();
		new File(data, "S").mkdirs();
		write("S/match.api", "<base/>");
		write("S/match.api@league=3&matchid=7", "<seven/>");
		server = StandInServer.start(data, 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getAnswersByPathAndIdentifyingParams() throws Exception {
		assertEquals("<seven/>", call("GET", "/S/match.api?matchid=7&dt=android&lang=en&UDID=u1&league=3", null));
		assertEquals("<base/>", call("GET", "/S/match.api?matchid=8&lang=en", null));
		assertEquals("404", call("GET", "/S/none.api", null));
	}

	@Test
	public void postIsRecordedAndAnswered() throws Exception {
		assertEquals("<base/>", call("POST", "/S/match.api?op=1", "messge=hello"));
		String posted = new String(Files.readAllBytes(new File(data, "S/match.api.posted").toPath()), StandardCharsets.UTF_8);
		assertTrue(posted, posted.startsWith("POST /S/match.api?op=1\n"));
		assertTrue(posted, posted.contains("messge=hello"));
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String call(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			OutputStream os = c.getOutputStream();
			os.write(body.getBytes(StandardCharsets.UTF_8));
			os.close();
		}
		if (c.getResponseCode() != 200) return String.valueOf(c.getResponseCode());
		InputStream in = c.getInputStream();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}
}
