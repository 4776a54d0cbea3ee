/*
 * Builds two custom views directly, without an activity, and checks the sizes they produce.
 */
package com.evnevo.soccerexpressapps.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hexagon image view and the quick-return group, as a layout drives them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void hexagonViewCropsABitmapSetBeforeItIsMeasured() {
		FrameImageView view = new FrameImageView(ctx);
		// A 200×300 bitmap is set before any measure pass; the drawable must then hold a bitmap
		// 200 high, its shorter side.
		view.setImageBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		assertEquals(200, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void quickReturnGroupMeasuresAndPlacesItsChildren() {
		QuickReturnViewGroup group = new QuickReturnViewGroup(ctx);
		View header = new View(ctx);
		group.addView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
		// Exact 300×500 specs, then a layout at that size: the MATCH_PARENT header must be 300
		// wide and keep its 40 height.
		group.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		group.layout(0, 0, 300, 500);
		assertEquals(300, header.getWidth());
		assertEquals(40, header.getHeight());
	}
}
