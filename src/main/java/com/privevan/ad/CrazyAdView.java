/*
 * The constructor builds everything: a black background, then a fit-center image filling the view,
 * then a close button aligned to the top right so it draws above the image.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The full-screen banner from the cached images, with a close button.
 */
class CrazyAdView extends BaseAmazeAdView {
	private final ImageView mImageView;

	public CrazyAdView(Context context, CrazyAdInfo info, String[] imgs) {
		super(context);
		setBackgroundColor(0xFF000000);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (imgs != null && imgs.length > 0) {
			// Only the first name is used, and its file is read from the app's private files
			// directory; with a null or empty array the image stays blank.
			mImageView.setImageBitmap(BitmapFactory.decodeFile(context.getFileStreamPath(imgs[0]).getPath()));
		}
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Button close = new Button(context);
		close.setText("X");
		close.setOnClickListener(new OnClickListener() {
			// Finishing assumes the view's context is an Activity; if it is not, the cast throws.
			public void onClick(android.view.View v) {
				((Activity) getContext()).finish();
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(close, lp);
	}

	/**
	 * Taps register on the image only; the close button keeps its own handler.
	 */
	public void setCrazyAdOnClickListener(OnClickListener listener) {
		mImageView.setOnClickListener(listener);
	}
}
