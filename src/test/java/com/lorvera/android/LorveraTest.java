/*
 * Checks two parts of the Lorvera library under Robolectric. Getting the tracker instance brings
 * up a share page on loopback port 12088 that echoes category, action and label. The in-app banner
 * fetches an ad, shows its image in a WebView and opens the library's browser on a tapped link.
 * The banner's network call is caught by replacing the default ProxySelector with one that sends
 * every URI to a local HttpServer; the old selector is restored in finally.
 */
package com.lorvera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.lorvera.android.activity.LorveraBrowserActivity;
import com.lorvera.android.tools.LorveraGATracker;
import com.lorvera.android.view.LorveraInAppBanner;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LorveraTest {

	@Test
	public void shareServerAnswersOnLoopback() throws Exception {
		LorveraGATracker.getInstance();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:12088/share.html?category=news&action=open&label=42").openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			// The query category=news, action=open, label=42 must come back joined as
			// news/open/42.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("news/open/42"));
		}
	}

	@Test
	public void bannerShowsTheAdAnswerAndATapOpensItsBrowser() throws Exception {
		// The ad network's host is reached through a proxy on loopback that gives the answer.
		HttpServer adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Through an HTTP proxy the request carries the ad network's full URL, and the server
		// matches this context by its path, so a request to any host with this path is answered
		// here.
		adServer.createContext("/hmapi/api/adx.do", ex -> {
			byte[] body = "<ad><id>42</id><img>http://img.example/banner.png</img><url>http://land.example/</url></ad>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		adServer.start();
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, adServer.getAddress());
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(proxy);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			LorveraInAppBanner banner = new LorveraInAppBanner(activity, new Handler(Looper.getMainLooper()), 320, "app", "CODE",
					LorveraInAppBanner.FADE_OUT_DIRECTION.OUT_TO_TOP);
			banner.draw(new Canvas());
			String data = null;
			// Polls for at most 100 rounds of 50 ms, about 5 s, idling the main looper each round
			// so posted work runs, until the banner's first child WebView has loaded HTML naming
			// banner.png.
			for (int i = 0; i < 100 && (data == null || !data.contains("banner.png")); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				if (banner.getChildCount() > 0) {
					WebView web = (WebView) banner.getChildAt(0);
					data = shadowOf(web).getLastLoadData() == null ? null : shadowOf(web).getLastLoadData().data;
				}
			}
			assertTrue(data, data.contains("http://img.example/banner.png"));
			assertEquals(53, banner.getLayoutParams().height);

			// A tap on the ad's link opens the banner's browser on the landing page.
			WebView web = (WebView) banner.getChildAt(0);
			// The link load is preceded by a hit test result of an image inside a link, as a real
			// tap on the banner image would give.
			shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://img.example/banner.png"));
			// Returning true means the WebView does not load the landing page itself; instead the
			// activity is sent an intent for the browser.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://land.example/"));
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(LorveraBrowserActivity.class.getName(), open.getComponent().getClassName());
			LorveraBrowserActivity browser = Robolectric.buildActivity(LorveraBrowserActivity.class, open).setup().get();
			assertFalse(browser.isFinishing());
			assertEquals("http://land.example/", shadowOf(browser.getWebView()).getLastLoadedUrl());
		} finally {
			// Restores the process-wide proxy selector even if an assertion failed, so later tests
			// in the JVM are not sent to the stopped ad server.
			ProxySelector.setDefault(old);
			adServer.stop(0);
		}
	}
}
