/*
 * The base layout of the ad views; subclasses add their own cleanup to destoryView.
 */
package com.privevan.ad;

import android.content.Context;
import android.widget.RelativeLayout;

class BaseAmazeAdView extends RelativeLayout {

	public BaseAmazeAdView(Context context) {
		super(context);
	}

	public void destoryView() {
		removeAllViews();
	}
}
