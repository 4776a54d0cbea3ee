/*
 * Playback begins in the constructor: the video view is added centered at full size and starts as
 * soon as it is built.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

/**
 * Plays the ad's video full screen, closing when it ends.
 */
class PopOverVideo extends BaseAmazeAdView {
	private final VideoView mVideoView;

	public PopOverVideo(final Context context, String url, BaseAmazeAdInfo info) {
		super(context);
		setBackgroundColor(0xFF000000);
		mVideoView = new VideoView(context);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Ends the hosting activity, so the context must be an Activity.
			public void onCompletion(MediaPlayer mp) {
				((Activity) context).finish();
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mVideoView, lp);
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.start();
	}

	@Override
	public void destoryView() {
		// Playback stops before super removes the children.
		mVideoView.stopPlayback();
		super.destoryView();
	}
}
