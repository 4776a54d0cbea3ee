/*
 * Makes a WebView that hides itself before it is destroyed, with the three standard constructors
 * passed straight through.
 */
package com.lorvera.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class LorveraWebView extends WebView {

	public LorveraWebView(Context context) {
		super(context);
	}

	public LorveraWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LorveraWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void destroy() {
		this.setVisibility(View.GONE);
		super.destroy();
	}

}
