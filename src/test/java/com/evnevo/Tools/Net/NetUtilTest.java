package com.evnevo.Tools.Net;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.StandInServer;

public class NetUtilTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		new File(tmp.getRoot(), "api").mkdirs();
		Files.write(new File(tmp.getRoot(), "api/post.json").toPath(), "{\"status\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
		server = StandInServer.start(tmp.getRoot(), 0);
		base = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void multipartBodyAsTheServerGetsIt() throws Exception {
		Map get = new LinkedHashMap();
		get.put("appid", "a1");
		Map post = new LinkedHashMap();
		post.put("msg", "hi");
		post.put("photofile", new NetUtil.ByteArrayFile(new byte[] { 1, 2, 3 }, "image/png", "IMG_1.png"));
		NetUtil.getMultipartPostResult(base + "/api/post.json", get, post, 5000, null, null, "UTF-8");
		String posted = posted();
		String boundary = posted.substring(posted.indexOf("boundary=") + 9, posted.indexOf("\n\n"));
		assertTrue(posted, posted.startsWith("POST /api/post.json?appid=a1\nContent-Type: multipart/form-data; boundary="));
		assertTrue(posted, posted.endsWith("\n\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"msg\"\r\n\r\nhi\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"photofile\"; filename=\"IMG_1.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n\u0001\u0002\u0003\r\n--" + boundary + "--\r\n\n\n"));
	}

	private String posted() throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "api/post.json.posted").toPath()), StandardCharsets.UTF_8);
	}
}
