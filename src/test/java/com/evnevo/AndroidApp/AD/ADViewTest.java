/*
 * Robolectric tests for ADView. The in-house source loads a banner list from the local test
 * server, rotates its images on their timing and opens either the app's ADActivity or a browser on
 * click. Other tests switch to other ad sources. Each test builds a fresh activity holding the
 * view and destroys the view afterwards.
 */
package com.evnevo.AndroidApp.AD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.ServerCase;
import com.google.android.gms.ads.AdView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Runs under Robolectric with a plain Application, so no app-specific startup code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADViewTest extends ServerCase {
	Activity activity;
	ADView adView;

	@Before
	public void setUpAdView() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is made the activity's content, so it is attached to a window like a real
		// banner.
		adView = new ADView(activity);
		activity.setContentView(adView);
	}

	@After
	public void destroyAdView() {
		// Destroying the view after each test stops any rotation it started before the next test
		// runs.
		adView.destroy();
	}

	@Test
	public void inHouseBannersRotateOnTheirTimingAndOpenADActivity() throws Exception {
		String base = "http://127.0.0.1:" + server.getPort();
		// Two plain images of different widths, 32 and 64, let the test tell from the drawable's
		// width alone which banner is showing.
		new File(tmp.getRoot(), "img").mkdirs();
		ImageIO.write(new BufferedImage(32, 5, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), "img/a.png"));
		ImageIO.write(new BufferedImage(64, 10, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), "img/b.png"));
		// Item 2 opens INAPP and item 1 opens BROWSER, each with a one-unit timing, so both click
		// paths and a rotation can be seen in one test.
		write("java/ad/adlist.api", "<root><items>"
				+ "<item><id>1</id><image>" + base + "/img/a.png</image><url>http://a.example/</url><urlmode>BROWSER</urlmode><timing>1</timing></item>"
				+ "<item><id>2</id><image>" + base + "/img/b.png</image><url>http://b.example/</url><urlmode>INAPP</urlmode><timing>1</timing></item>"
				+ "</items></root>");

		adView.setADTaker(rat.getADTaker());
		assertTrue(adView.switchADSource(activity, "MTELAD", ResourceTaker.ADAPPID, null));
		adView.startAD();
		ImageView banner = (ImageView) adView.getChildAt(0);
		// The test expects b.png, 64 wide, to be the first banner drawn.
		Drawable first = waitForNewBanner(banner, null);
		assertEquals(64, first.getIntrinsicWidth());

		// An INAPP banner click is expected to start ADActivity, whose web view then loads that
		// item's URL.
		banner.performClick();
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertEquals(ADActivity.class.getName(), in.getComponent().getClassName());
		ADActivity page = Robolectric.buildActivity(ADActivity.class, in).setup().get();
		assertEquals("http://b.example/", shadowOf(page.webView).getLastLoadedUrl());

		Drawable second = waitForNewBanner(banner, first);
		assertEquals(32, second.getIntrinsicWidth());
		// After rotating to a.png, a BROWSER banner click is expected to start an ACTION_VIEW
		// intent instead.
		banner.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void switchesToAnotherSource() {
		assertTrue(adView.switchADSource(activity, "ADMOB", "unit-1", null));
		assertEquals("ADMOB", adView.getADSource());
		View child = adView.getChildAt(0);
		assertTrue(child instanceof AdView);
		assertEquals(View.VISIBLE, child.getVisibility());
		// An unknown source name makes switchADSource return false and leaves the current source
		// as ADMOB.
		assertFalse(adView.switchADSource(activity, "UNKNOWN", "x", null));
		assertEquals("ADMOB", adView.getADSource());
	}

	@Test
	public void mobgiSourceBuildsWhenTheCrazySourceHasNoSettings() throws Exception {
		// Serves an adsource answer whose key is NOAD, and waits until the crazy source taker has
		// loaded it before switching, so the MOBGIAD switch meets that state.
		write("java/ad/adsource.api", "<root><itemsInfo><adkey>NOAD</adkey></itemsInfo><items/></root>");
		final boolean[] loaded = {false};
		rat.getCrazyADSourceTaker().getData(new BasicCallBack<java.util.Map<String, String>>() {
			public void recivedData(java.util.Map<String, String> data) { loaded[0] = true; }
			public void onFail(Exception ex) { }
		});
		waitFor(() -> loaded[0]);
		assertTrue(adView.switchADSource(activity, "MOBGIAD", "m-1", null));
		assertEquals("MOBGIAD", adView.getADSource());
	}

	/**
	 * Polls at most 100 times at 50 ms, about 5 seconds, running pending main-looper work each
	 * time; it fails unless the view ends up with a non-null drawable other than old.
	 */
	private Drawable waitForNewBanner(ImageView banner, Drawable old) throws InterruptedException {
		for (int i = 0; i < 100 && (banner.getDrawable() == null || banner.getDrawable() == old); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(banner.getDrawable());
		assertNotSame(old, banner.getDrawable());
		return banner.getDrawable();
	}
}
