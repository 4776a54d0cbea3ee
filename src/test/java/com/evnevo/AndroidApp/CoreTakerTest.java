/*
 * Runs ResourceTaker's data takers, its two cache builders and LogTool against a local HTTP server
 * that setUp starts on a free loopback port for each test. The server logs every request's raw
 * query and its If-None-Match header into `requests`. It sends the current `body` with the current
 * `etag`, or a bodyless 304 when the client already holds that etag. Tests change `body` and
 * `etag` mid-test to change the reply. The Result callback turns each asynchronous answer into a
 * blocking get with a timeout.
 */
package com.evnevo.AndroidApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evnevo.AndroidApp.Logging.LogTool;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.StartApp;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.NewsList;
import com.evnevo.soccerexpressapps.beans.SelectedTeamList;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Conditional fetch of the file-cacher takers, per-key loading, building cache files, LogTool's submission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreTakerTest {

	/**
	 * One league, so a parsed LeagueList's first entry is "Premier"; its length is also the
	 * expected size of a built cache file.
	 */
	static final String LEAGUES = "<root><itemsInfo/><items><item><leagueid>1</leagueid><leaguename>Premier</leaguename></item></items></root>";

	/**
	 * Holds the files the key-taker test serves from disk; JUnit removes the folder after each
	 * test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer http;
	/**
	 * Server threads add to this list, so the handler appends under a lock on the list itself;
	 * tests read it only after a callback has released them.
	 */
	final List<String> requests = new ArrayList<String>();
	/**
	 * Released by the first request whose path ends in /log.api, so the log test can wait for the
	 * submission.
	 */
	final CountDownLatch logged = new CountDownLatch(1);
	/**
	 * Volatile because tests write these on the test thread while server threads read them; the
	 * ETag keeps its HTTP quotes so it matches the header the client echoes.
	 */
	volatile String body = LEAGUES, etag = "\"v1\"";
	ResourceTaker rat;

	@Before
	public void setUp() throws Exception {
		// Each test takes its taker from StartApp.freshResourceTaker rather than reusing another
		// test's.
		rat = StartApp.freshResourceTaker(null);
		// answers with an ETag and 304 when the client holds it; records each request
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// Null on a first fetch; string concatenation records it as "If-None-Match:null",
			// which the conditional-fetch test checks.
			String inm = ex.getRequestHeaders().getFirst("If-None-Match");
			synchronized (requests) {
				requests.add(ex.getRequestURI().getRawQuery() + " If-None-Match:" + inm);
			}
			if (ex.getRequestURI().getPath().endsWith("/log.api")) logged.countDown();
			// The ETag goes out on the 304 as well, so the client keeps the same tag.
			ex.getResponseHeaders().set("ETag", etag);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			if (etag.equals(inm)) {
				// A length of -1 tells HttpServer the reply has no body.
				ex.sendResponseHeaders(304, -1);
			} else {
				ex.sendResponseHeaders(200, bytes.length);
				OutputStream os = ex.getResponseBody();
				os.write(bytes);
				os.close();
			}
			ex.close();
		});
		http.start();
		// All takers now build their URLs on this server.
		rat.setMtelSoccerAPIDomain("http://127.0.0.1:" + http.getAddress().getPort());
	}

	@After
	public void tearDown() {
		http.stop(0);
	}

	/**
	 * Collects one callback outcome; the latch starts at 1, so whichever of recivedData or onFail
	 * comes first releases get.
	 */
	public static class Result<K> implements BasicCallBack<K> {
		public final CountDownLatch latch = new CountDownLatch(1);
		public K data;
		public Exception ex;
		public void recivedData(K data) { this.data = data; latch.countDown(); }
		public void onFail(Exception ex) { this.ex = ex; latch.countDown(); }
		/**
		 * Fails the test if nothing arrives within 10 seconds, and rethrows a reported failure so
		 * a test sees it as an exception.
		 */
		public K get() throws Exception {
			assertTrue(latch.await(10, TimeUnit.SECONDS));
			if (ex != null) throw ex;
			return data;
		}
	}

	/**
	 * The first getData carries no tag and gets "v1" with a 200; the forced fetch sends "v1", gets
	 * a 304, and must still yield the cached list, with exactly two requests made.
	 */
	@Test
	public void fileCacherTakerAnswersFromItsCacheOnNotModified() throws Exception {
		Result<LeagueList> first = new Result<LeagueList>();
		rat.getLeagueListTaker().getData(first);
		assertEquals("Premier", first.get().get(0).strName);

		Result<LeagueList> again = new Result<LeagueList>();
		rat.getLeagueListTaker().getDataForce(again);
		assertEquals("Premier", again.get().get(0).strName);
		assertEquals(2, requests.size());
		assertTrue(requests.get(0), requests.get(0).endsWith("If-None-Match:null"));
		assertTrue(requests.get(1), requests.get(1).endsWith("If-None-Match:\"v1\""));
	}

	/**
	 * After both takers hold good data, the server switches to an unparsable body under a new tag,
	 * and each forced fetch must report a failure rather than the old list or teams.
	 */
	@Test
	public void aChangedReplyThatFailsToParseLeavesNoStaleDataBehind() throws Exception {
		// An empty key map is passed to the selected-team taker both times, so the broken fetch
		// targets the same entry that was loaded.
		Map<String, String> key = new HashMap<String, String>();
		Result<LeagueList> leagues = new Result<LeagueList>();
		rat.getLeagueListTaker().getData(leagues);
		leagues.get();
		Result<SelectedTeamList> teams = new Result<SelectedTeamList>();
		rat.getSelectedTeamTaker().getDataForce(key, teams);
		teams.get();

		body = "not xml";
		etag = "\"v2\"";
		for (int i = 0; i < 2; i++) {
			// the second time the server still has only the broken reply, so the old data must not come back
			Result<LeagueList> broken = new Result<LeagueList>();
			rat.getLeagueListTaker().getDataForce(broken);
			// Waits on the latch and checks `ex` directly, since get would rethrow the expected
			// failure.
			assertTrue(broken.latch.await(10, TimeUnit.SECONDS));
			assertNotNull(broken.ex);
			Result<SelectedTeamList> brokenTeams = new Result<SelectedTeamList>();
			rat.getSelectedTeamTaker().getDataForce(key, brokenTeams);
			assertTrue(brokenTeams.latch.await(10, TimeUnit.SECONDS));
			assertNotNull(brokenTeams.ex);
		}
	}

	/**
	 * Builds with the package's own CacheUtil and with the Cache subpackage's CacheUtil, each
	 * under its own name. Both passes must give a result the full size of LEAGUES. LEAGUES is all
	 * ASCII, so its char count equals its UTF-8 byte count.
	 */
	@Test
	public void buildingACacheFileAgainFetchesItAnew() throws Exception {
		String url = rat.getMtelSoccerAPIDomain() + "/leaguelist.api";
		CacheUtil cache = new CacheUtil(rat, "cache1");
		com.evnevo.AndroidApp.Cache.CacheUtil sectorCache = new com.evnevo.AndroidApp.Cache.CacheUtil(rat, "cache2");
		for (int i = 0; i < 2; i++) {
			assertEquals(LEAGUES.length(), cache.buildFileCache(url).length());
			assertEquals(LEAGUES.length(), sectorCache.buildFileCache(url).length());
			assertEquals(LEAGUES.length(), sectorCache.buildImageCache(url).length());
		}
	}

	@Test
	public void callBackMayAskAgainFromItsCompletion() throws Exception {
		final Result<LeagueList> second = new Result<LeagueList>();
		Result<LeagueList> first = new Result<LeagueList>() {
			@Override
			public void recivedData(LeagueList data) {
				rat.getLeagueListTaker().getDataForce(second);
				super.recivedData(data);
			}
		};
		rat.getLeagueListTaker().getData(first);
		assertEquals("Premier", first.get().get(0).strName);
		assertEquals("Premier", second.get().get(0).strName);
	}

	@Test
	public void keyTakerLoadsEachKeyOnceAndKeepsThemApart() throws Exception {
		// File names mirror the request path, with "@" in place of "?", so the file server finds
		// one reply per news id.
		String news = "java/develop/SoccerAPI/news.api@newsid=";
		for (String id : new String[] { "55", "56" }) {
			File f = new File(tmp.getRoot(), news + id);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), ("<root><itemsInfo><pagelist/></itemsInfo><items><item><id>" + id
					+ "</id><title>T" + id + "</title><source_type>news</source_type><images/></item></items></root>").getBytes(StandardCharsets.UTF_8));
		}
		// Port 0 again picks a free port, and the domain is switched to this file server for this
		// test only.
		StandInServer server = StandInServer.start(tmp.getRoot(), 0);
		try {
			rat.setMtelSoccerAPIDomain("http://127.0.0.1:" + server.getPort());
			Result<NewsList> r55 = new Result<NewsList>();
			Result<NewsList> r56 = new Result<NewsList>();
			// getData returns true when it starts a load for that key; asking again for 55 returns
			// false and delivers the very object already loaded.
			assertTrue(rat.getNewsDetailTaker().getData(55L, r55));
			assertTrue(rat.getNewsDetailTaker().getData(56L, r56));
			assertEquals("T55", r55.get().get(0).strTitle);
			assertEquals("T56", r56.get().get(0).strTitle);

			Result<NewsList> cached = new Result<NewsList>();
			assertFalse(rat.getNewsDetailTaker().getData(55L, cached));
			assertSame(r55.get(), cached.get());
		} finally {
			server.stop();
		}
	}

	@Test
	public void logToolSubmitsItsBufferWhenFull() throws Exception {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Logtool", Context.MODE_PRIVATE);
		LogTool log = new LogTool(rat, sp, rat.getMtelSoccerAPIDomain() + "/log.api", "app1", "logkey");
		// The inclusive bound logs one more item than BUFFERITEMLIMIT, which is expected to
		// trigger a submission to /log.api.
		for (int i = 0; i <= LogTool.BUFFERITEMLIMIT; i++) log.logItem("match", "m" + i);
		assertTrue(logged.await(10, TimeUnit.SECONDS));

		// The log submission is the only request made in this test, so it is entry 0.
		String query = requests.get(0);
		assertTrue(query, query.startsWith("appid=app1&encryptedlog="));
		// The encrypted value runs from after "encryptedlog=" (13 characters) to the space the
		// handler puts before the header note, and is then URL-decoded.
		String enc = URLDecoder.decode(query.substring(query.indexOf("encryptedlog=") + 13, query.indexOf(" ")), "UTF-8");
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The AES key is "logkey"'s bytes zero-padded to 16, giving a 128-bit key, with ECB mode
		// and PKCS5 padding.
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("logkey".getBytes(), 16), "AES"));
		String items = new String(c.doFinal(Base64.getDecoder().decode(enc)), StandardCharsets.UTF_8);
		assertTrue(items, items.startsWith("items=26&cat1=match&item1=m"));
		assertTrue(items, items.contains("&item26=m"));
		assertTrue(items, items.endsWith("&" + rat.getCommonParameter()));
		// Polls for up to 100 × 20 ms = 2 s for the stored index to return to 0, since the saved
		// state may be cleared after the request arrives.
		for (int i = 0; i < 100 && sp.getInt(LogTool.PREF_PARAMINDEX, -1) != 0; i++) Thread.sleep(20);
		assertEquals("", sp.getString(LogTool.PREF_PARAM, null));
	}
}
