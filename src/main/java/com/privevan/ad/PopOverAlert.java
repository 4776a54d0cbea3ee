/*
 * Builds a white vertical box, centered in the view, holding the message text and two buttons.
 * Either button ends the hosting activity, so the context has to be an Activity.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ad's message with a button opening its link and one closing it.
 */
class PopOverAlert extends BaseAmazeAdView {

	public PopOverAlert(final Context context, String msg, final String url) {
		super(context);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xFFFFFFFF);
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(0xFF000000);
		box.addView(text);
		Button open = new Button(context);
		open.setText(android.R.string.ok);
		open.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Flag 0 adds no new-task flag because an activity context starts this. If no
					// app handles the link, the error is printed and the activity still finishes.
					context.startActivity(Configure.getUrlIntentAction(context, url, 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				((Activity) context).finish();
			}
		});
		box.addView(open);
		Button close = new Button(context);
		close.setText(android.R.string.cancel);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		box.addView(close);
		// Full width and wrapped height.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(box, lp);
	}
}
