/*
 * Shows a full-screen ad view chosen by a banner type passed in the launching intent, and reports
 * clicks and how long the ad stayed open. onCreate reads the type and a parcelable ad info from
 * the extras, builds one of two views and attaches the shared click listener to it. A click on an
 * ad with a positive execution type is tracked and then opens AmazeAdPopOverActivity with the same
 * info. The activity registers itself with AppStateChangeHandler on create and unregisters on
 * destroy, and it closes itself when told that the app moved to the background or was killed.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class AmazeAdActivity extends Activity implements AppStateChangeHandler.AppStateChangeCallBack {
	
	private int mBannerType;
	private CrazyAdInfo mInfo;
	private CrazyAdView mCrazyAdView;
	private AddictiveAdView mAddictiveAdView;
	/**
	 * Set at the end of onCreate. It stays 0 only when onCreate returns early because no ad info
	 * was passed, so onDestroy then sends no close event.
	 */
	private long startBannerTime;
	
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Configure.Log("AmazeAdActivity OnClick");
			// Clicks do nothing unless ad info exists and its execution type is above 0. The click
			// is tracked before the pop-over is started.
			if (mInfo!=null && mInfo.executionType>0) {
				new NetworkManager.TrackingBannerClicked(mInfo.campaignId).excute();
				Bundle bd = new Bundle();
				bd.putParcelable(Constants.KEY_BANNER_INFO, mInfo);
				Intent intent = new Intent(AmazeAdActivity.this, AmazeAdPopOverActivity.class);
				intent.putExtras(bd);
				try {
					AmazeAdActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// If the pop-over cannot be started, the ad closes instead of staying on
					// screen.
					AmazeAdActivity.this.finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configure.Log("AmazeAdActivity onCreate");
		// Registered before any early finish, so the unregister in onDestroy always has a matching
		// registration.
		AppStateChangeHandler.registerAmazeAdActivity(this);
        // The translucent theme lets whatever lies behind the ad show through areas the ad view
        // leaves empty.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Bundle bd = getIntent().getExtras();
		if(bd!=null) {
			mBannerType = bd.getInt(Constants.KEY_BANNER_TYPE);
			mInfo = (CrazyAdInfo) bd.getParcelable(Constants.KEY_BANNER_INFO);
		}
		if (mInfo==null) {
			finish();
			return;
		}
		
		switch (mBannerType) {
		case Constants.CrazyAd:
			// Image URLs are read only for the crazy-ad type and are handed to its view along with
			// the info.
			String[] imgs = bd.getStringArray(Constants.KEY_BANNER_IMAGES);
			crazyAd(mInfo, imgs);
			break;
			
		case Constants.AddictiveAd:
			addictiveAd(mInfo);
			break;
			
		// Any other banner type closes the activity. startBannerTime is still set below, so
		// onDestroy still sends a close event.
		default:
			finish();
			break;
		}
		startBannerTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onResume() {
		Configure.Log("AmazeAdActivity onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Configure.Log("AmazeAdActivity onPause");
		// Gives a fade-out on leaving. The 0 means no enter animation for the screen that comes
		// next.
		overridePendingTransition(0, android.R.anim.fade_out);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Configure.Log("AmazeAdActivity onDestroy");
		AppStateChangeHandler.unregisterAmazeAdActivity();
		if (mCrazyAdView!=null) {
			mCrazyAdView.destoryView();
			mCrazyAdView = null;
		}
		if (mAddictiveAdView!=null) {
			mAddictiveAdView.destoryView();
			mAddictiveAdView = null;
		}
		if (startBannerTime>0) {
			// Whole seconds, truncated. For example, 13,750 ms open gives 12,750 ms after a 1,000
			// ms start offset, which reports 12. Both view types are tagged with the crazy-ad
			// tracking name.
			int bannerAliveTime = (int)(System.currentTimeMillis()-startBannerTime)/1000;
			new NetworkManager.TrackingBannerClosed(mInfo.campaignId, bannerAliveTime, Constants.TRACKING_CRAZYAD).excute();
		}
		super.onDestroy();
	}
	
	private void crazyAd(final CrazyAdInfo info, String[] bannerImgs) {
		mCrazyAdView = new CrazyAdView(AmazeAdActivity.this, info, bannerImgs);
		mCrazyAdView.setCrazyAdOnClickListener(mOnClickListener);
		setContentView(mCrazyAdView);
	}
	
	private void addictiveAd(final CrazyAdInfo info) {
		mAddictiveAdView = new AddictiveAdView(AmazeAdActivity.this, info);
		mAddictiveAdView.setAddictiveOnClickListener(mOnClickListener);
		setContentView(mAddictiveAdView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void doAppMoveToForeground() {
		Configure.Log("AmazeAdActivity doAppMoveToForeground");
	}
	
	@Override
	public void doAppMoveToBackground() {
		Configure.Log("AmazeAdActivity doAppMoveToBackground");
		// Leaving the app dismisses the ad. Returning to the foreground only logs, so the ad does
		// not come back.
		this.finish();
	}
	
	@Override
	public void doAppKilled() {
		Configure.Log("AmazeAdActivity doAppKilled");
		this.finish();
	}

}
