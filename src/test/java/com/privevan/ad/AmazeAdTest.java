/*
 * Checks the AmazeAd banner. After the publisher id is set, committing zone A gives a view whose
 * WebView loads getIBNPBanner.php with pid and zid. A link load in it is kept from the WebView and
 * opened through the application in the pop-over activity, whose page view has id 10. destroy is
 * called last.
 */
package com.privevan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmazeAdTest {

	@Test
	public void bannerLoadsZoneAndOpensTappedLinkInPopOver() {
		Application app = RuntimeEnvironment.getApplication();
		AmazeAd.setAmazePID("P1");
		ABNPView view = AmazeAd.getInstance(app).commitABNPBanner("A");
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) view.getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("getIBNPBanner.php") && url.contains("pid=P1") && url.contains("zid=A"));

		// True here means the banner's WebView does not follow the link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://landing.example/page"));
		Intent popOver = shadowOf(app).getNextStartedActivity();
		assertEquals(AmazeAdPopOverActivity.class.getName(), popOver.getComponent().getClassName());
		AmazeAdPopOverActivity activity = Robolectric.buildActivity(AmazeAdPopOverActivity.class, popOver).setup().get();
		WebView page = (WebView) activity.findViewById(10);
		assertEquals("http://landing.example/page", shadowOf(page).getLastLoadedUrl());
		AmazeAd.destroy();
	}
}
