/*
 * Robolectric test of ImageFetcher against a local server serving one 40 by 30 PNG from a
 * temporary folder. It loads the image's URL into a view, waits until a bitmap is shown, and then
 * checks that a second view gets the same bitmap at once from the memory cache.
 */
package com.evnevo.AndroidApp.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFetcherTest {
	private File dir;
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("img").toFile();
		new File(dir, "img").mkdirs();
		// A 40-pixel width lets the test confirm the bitmap it gets was decoded from this file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "img/team.png"));
		server = StandInServer.start(dir, 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loadsImageFromUrlIntoView() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ImageFetcher fetcher = new ImageFetcher(ctx, 120);
		fetcher.addImageCache(null, new ImageCache.ImageCacheParams(ctx, "test"));
		// With fade-in off, the test expects the view's drawable to become a BitmapDrawable, which
		// the wait loop and the cast rely on.
		fetcher.setImageFadeIn(false);
		ImageView view = new ImageView(ctx);
		String url = "http://127.0.0.1:" + server.getPort() + "/img/team.png";
		fetcher.loadImage(url, view);
		// Polls up to 500 times at 10 ms, idling the main looper so the result posted there is
		// applied.
		for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(40, bitmap.getWidth());
		// a second view is served from the memory cache at once
		ImageView second = new ImageView(ctx);
		fetcher.loadImage(url, second);
		// Compared without any waiting, so the second load must set the same Bitmap instance
		// straight away.
		assertEquals(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
	}
}
