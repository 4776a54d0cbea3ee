/*
 * Shows the action behind an ad tap: an alert, a web page, a video, or a hand-off of the link to
 * another activity through an intent, chosen from the ad info's execution type. onCreate pauses a
 * statically stored ABNP object and picks the pop-over type. It then fixes the screen orientation,
 * using an "orientation" query parameter in the tap-through link or otherwise the current display,
 * and builds the matching view. finish reports the open time for web and video pop-overs, releases
 * whatever view was built, resumes the ABNP object and clears the shared isPopOverShown flag that
 * onCreate set. The ABNP pause and resume happen only if setLockedABNP was called before the
 * activity starts.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class AmazeAdPopOverActivity extends Activity {
	
	private static final String LANDSCAPE = "l";
	private static final String PORTRAIT = "p";
	private int mPopOverType;
	private BaseAmazeAdInfo mInfo;
	private PopOverAlert mPopOverAlert;
	private PopOverWeb mPopOverWeb;
    private PopOverVideo mPopOverVideo;
	private long startBannerTime;
	/**
	 * Static so a caller can hand the object over before the activity exists. finish resumes it
	 * and drops the reference, so each handed-over object is paused and resumed once.
	 */
	private static ABNP sAbnp;
    
	public static void setLockedABNP(ABNP object){
		sAbnp = object;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configure.Log("AmazeAdPopOverActivity onCreate");
		// Process-wide flag; finish sets it back to false.
		Constants.isPopOverShown = true;
		if (sAbnp!=null) {
			sAbnp.pasueABNP(true);
		}
        overridePendingTransition(android.R.anim.fade_in, 0);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Bundle bd = getIntent().getExtras();
		if(bd!=null) {
			mInfo = (BaseAmazeAdInfo) bd.getParcelable(Constants.KEY_BANNER_INFO);
			// An alert whose language field equals "no" (in any case) is not shown as an alert. It
			// is handled as PopOverOthers, which opens the link directly.
			if(mInfo.executionType==Constants.PopOverAlert) {
				if(mInfo.alertMsgLanguage.equalsIgnoreCase("no")) {
					mPopOverType = Constants.PopOverOthers;
				} else {
					mPopOverType = mInfo.executionType;
				}
			} else {
				mPopOverType = mInfo.executionType;
			}
		}

		String orientationFromUrl = null;
		// Reads the link's query parameters. If several "orientation" parameters appear, the last
		// one wins. "l" requests landscape and any other value requests portrait, so
		// "orientation=p" and "orientation=x" both give portrait.
		ArrayList<NameValuePair> params = NetworkManager.getParamsFromURL(mInfo.tapThroughLink);
		if (params!=null) {
			try {
				for (NameValuePair nvp : params) {
					if (nvp.getName().equalsIgnoreCase("orientation")) {
						orientationFromUrl = nvp.getValue();
					}
				}
			} catch (Exception e) {
				// If reading the parameters throws, the URL hint is dropped and the display
				// orientation is used below.
				orientationFromUrl = null;
			}
		}
		
		if (orientationFromUrl!=null) {
			Configure.Log("orientationFromUrl: " + orientationFromUrl);
			if (orientationFromUrl.equalsIgnoreCase(LANDSCAPE)) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			// Without a URL hint, the current portrait or landscape family is kept but allowed to
			// flip with the sensor. Any other reported value leaves the requested orientation
			// unchanged.
			int defaultDisplayOrientation = Configure.getScreenOrientation(this);
			if (defaultDisplayOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 
					|| defaultDisplayOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT 
					|| defaultDisplayOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
				Configure.Log("ORIENTATION_PORTRAIT");
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else if (defaultDisplayOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| defaultDisplayOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					|| defaultDisplayOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				Configure.Log("ORIENTATION_LANDSCAPE");
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			}
		}

		Configure.Log("mPopOverType: " + mPopOverType);
		switch (mPopOverType) {
		case Constants.PopOverAlert:
			popOverAlert(mInfo.alertMsg, mInfo.tapThroughLink);
			break;
		case Constants.PopOverImage:
			break;
		case Constants.PopOverWeb:
			popOverWeb(mInfo.tapThroughLink);
			break;
		case Constants.PopOverVideo:
			popOverVideo(mInfo.tapThroughLink);
			break;
		case Constants.PopOverOthers:
			popOverOther(mInfo.tapThroughLink);
			break;

		// Unknown types close at once. finish runs before startBannerTime is set, so no close
		// event is sent.
		default:
			finish();
			break;
		}
		
		startBannerTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onResume() {
		Configure.Log("AmazeAdPopOverActivity onResume");
		super.onResume();
		if (mPopOverWeb!=null) {
			mPopOverWeb.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		Configure.Log("AmazeAdPopOverActivity onPause");
		overridePendingTransition(0, android.R.anim.fade_out);
		super.onPause();
		// Keeps the web content's pause and resume in step with the activity.
		if (mPopOverWeb!=null) {
			mPopOverWeb.onPause();
		}
		// A video pop-over is closed whenever the activity pauses, so it is not resumed after the
		// user leaves.
		if (mPopOverVideo!=null) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		Configure.Log("AmazeAdPopOverActivity finish");
		closePopOverLog();
		if(mPopOverAlert!=null) {
			mPopOverAlert.destoryView();
			mPopOverAlert = null;
		}
		if(mPopOverWeb!=null) {
			mPopOverWeb.destoryView();
			mPopOverWeb = null;
		}
		if(mPopOverVideo!=null) {
			mPopOverVideo.destoryView();
			mPopOverVideo = null;
		}
		if (sAbnp!=null) {
			// Clearing the reference means a later pop-over without a new setLockedABNP call
			// pauses nothing.
			sAbnp.pasueABNP(false);
			sAbnp = null;
		}
		Constants.isPopOverShown = false;
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		Configure.Log("AmazeAdPopOverActivity onDestroy");
		super.onDestroy();
	}
	
	private void closePopOverLog() {
		// Only web and video pop-overs report an open time, in truncated seconds; for example,
		// 4,900 ms reports 4. If a video exists, its tracking name is used.
		if ((mPopOverWeb!=null || mPopOverVideo!=null) && startBannerTime>0) {
			int bannerAliveTime = (int)(System.currentTimeMillis()-startBannerTime)/1000;
			String type = Constants.TRACKING_POPOVERAD;
			if (mPopOverVideo!=null) {
				type = Constants.TRACKING_POPOVERVIDEOAD;
			}
			new NetworkManager.TrackingBannerClosed(mInfo.campaignId, bannerAliveTime, type).excute();
		}
	}
	
	private void popOverAlert(String msgStr, String url) {
		mPopOverAlert = new PopOverAlert(AmazeAdPopOverActivity.this, msgStr, url);
		setContentView(mPopOverAlert);
	}
	
	private void popOverWeb(String url) {
		mPopOverWeb = new PopOverWeb(AmazeAdPopOverActivity.this, url, mInfo);
		setContentView(mPopOverWeb);
	}

	private void popOverVideo(String url) {
		// A full-screen black theme replaces the translucent one set in onCreate, before the video
		// view is attached.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mPopOverVideo = new PopOverVideo(AmazeAdPopOverActivity.this, url, mInfo);
		setContentView(mPopOverVideo);
	}
	
	private void popOverOther(String url) {
		// The pop-over has nothing of its own to show. If no activity can handle the intent, the
		// error is printed and the pop-over still closes.
		Intent intent = Configure.getUrlIntentAction(AmazeAdPopOverActivity.this, url, 1);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("AmazeAdPopOverActivity", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
}
