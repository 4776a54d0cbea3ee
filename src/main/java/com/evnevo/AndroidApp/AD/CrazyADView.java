/*
 * Call setADTaker before initalAD. initalAD asks the taker for the list, downloads the first
 * item's banner and posts show to the handler. show builds the image and an X button, attaches
 * this view over the activity's content, logs the showing and, when the item has a timing,
 * schedules close. A tap on the image starts the link's activity and then closes the overlay.
 * close detaches the view from whatever parent it has.
 */
package com.evnevo.AndroidApp.AD;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.util.List;

/**
 * The full-screen in-house ad laid over the activity: the first item of the crazy ad list, opened
 * like a banner on a tap, closed by its button or after the item's timing.
 */
public class CrazyADView extends FrameLayout {
	private final Activity activity;
	/**
	 * Bound to the looper of the thread that builds the view; show and the timed close both run
	 * through it.
	 */
	private final Handler handler = new Handler();
	private CrazyADTaker adTaker = null;
	private ImageView vwImage = null;

	public CrazyADView(Activity activity) {
		super(activity);
		this.activity = activity;
		// Translucent black backdrop: the 0xCC alpha byte is 204 of 255, about 80% opaque.
		setBackgroundColor(0xCC000000);
	}

	public void setADTaker(CrazyADTaker adTaker) {
		this.adTaker = adTaker;
	}

	/**
	 * Without a taker nothing happens. Only the first list item is shown, a null or empty list
	 * shows nothing, and list or download failures are only logged.
	 */
	public void initalAD() {
		if (adTaker == null) {
			return;
		}
		adTaker.getData(new BasicCallBack<List<ADBean>>() {
			@Override
			public void recivedData(List<ADBean> list) {
				if (list == null || list.isEmpty()) {
					return;
				}
				final ADBean adBean = list.get(0);
				adBean.downloadBanner(_AbstractResourceTaker.getRunningInstance(), new BasicCallBack<Drawable>() {
					@Override
					public void recivedData(final Drawable image) {
						// The banner callback may arrive on another thread, so the view work is
						// posted to the handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								show(adBean, image);
							}
						});
					}

					@Override
					public void onFail(Exception ex) {
						Log.e(getClass().getName(), "CrazyAD: Fail to download image", ex);
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				Log.e(getClass().getName(), "CrazyAD: list fail", ex);
			}
		});
	}

	protected void show(final ADBean adBean, Drawable image) {
		// Skips showing when the activity is finishing or no image came back.
		if (activity.isFinishing() || image == null) {
			return;
		}
		vwImage = new ImageView(activity);
		vwImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		vwImage.setImageDrawable(image);
		vwImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// equals is called on strUrlMode, so it must be non-null here. The exact text
				// BROWSER opens the link through ACTION_VIEW; any other value opens it in
				// ADActivity.
				if (adBean.strUrlMode.equals("BROWSER")) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adBean.strUrl)));
				} else {
					Intent in = new Intent(activity, ADActivity.class);
					in.putExtra("url", adBean.strUrl);
					activity.startActivity(in);
				}
				// The overlay is removed after the link's activity has been started.
				close();
			}
		});
		// The image fills the overlay and is scaled to fit. The button added next sits above it in
		// the top-right corner.
		addView(vwImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		Button btnClose = new Button(activity);
		btnClose.setText("X");
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		addView(btnClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		// Attaches the overlay on top of the activity's existing content. A view can have only one
		// parent, so show must not run twice on one instance.
		activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adBean.logFig();
		// intTiming is in milliseconds: 5000 closes the overlay five seconds after it appears,
		// while 0 or less leaves it until the button or a tap.
		if (adBean.intTiming > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					close();
				}
			}, adBean.intTiming);
		}
	}

	/**
	 * Does nothing when the view is already detached, so the timer firing after a tap or button
	 * press has no effect.
	 */
	protected void close() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
