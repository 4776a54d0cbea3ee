/*
 * Classifies the screen into a 320, 640 or 960 pixel class and derives the popup WebView size and
 * the ad code from that class. The constructor reads the screen once and sets exactly one of the
 * three class flags from the width, or from the height when forced to landscape. It then calls
 * calcWebView. getAdCode relies on those flags to choose which manifest meta-data key or
 * caller-supplied code to use.
 */
package com.lorvera.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LorveraInfomationGetter {

	private static final int LORVERA_WEBVIEW_WIDTH_1X = 320;
	private static final int LORVERA_WEBVIEW_WIDTH_1_5X = 480;
	private static final int LORVERA_WEBVIEW_WIDTH_2X = 640;
	private static final int LORVERA_WEBVIEW_WIDTH_3X = 960;
	private static final int LORVERA_WEBVIEW_SCREEN_STEP = 320;
	private boolean is2xScreen = false;
	private boolean is1xScreen = false;
	private boolean is3xScreen = false;
	
	private int htmlWidth;
	private int htmlHeight;
	private boolean forceLandscape;

	private ScreenSize screenSize;
	
	private int webViewWidth;
	private int webViewHeight;
	
	public LorveraInfomationGetter(Activity activity, boolean _forceLandscape) {
		screenSize = new ScreenSize(activity);
		int screenX;
		forceLandscape = _forceLandscape;
		if(forceLandscape){
			screenX = screenSize.getHeight();
		}else{
			screenX = screenSize.getWidth();
		}
		
		// For example, a 720 px side selects the 640 class, 1080 px selects the 960 class, and 480
		// px selects the 320 class.
		if(screenX >= LORVERA_WEBVIEW_WIDTH_3X){
			is3xScreen = true;
		}else if(screenX >= LORVERA_WEBVIEW_WIDTH_2X){
			is2xScreen = true;
		}else{
			is1xScreen = true;
		}
		
		calcWebView();
	}

	/**
	 * Rounds the screen side down to a multiple of 320, snaps it to 960, 640, 480 or 320, and
	 * sizes the other side at 23:16, dividing by 16 before multiplying.
	 */
	private void calcWebView() {
		if (forceLandscape == false) {
			int screenX = screenSize.getWidth();

			// For example, a 720 px width gives 720 % 320 = 80, so the width is 640 and the height
			// is (640/16)*23 = 920. A 480 px width rounds down to 320 but hits the exact-480 case,
			// giving a height of 30*23 = 690.
			int divide = screenX % LORVERA_WEBVIEW_SCREEN_STEP;
			webViewWidth = screenX - divide;
			
			if (webViewWidth >= LORVERA_WEBVIEW_WIDTH_3X) {
				webViewWidth = LORVERA_WEBVIEW_WIDTH_3X;
			} else if (webViewWidth >= LORVERA_WEBVIEW_WIDTH_2X){
				webViewWidth = LORVERA_WEBVIEW_WIDTH_2X;
			}else if (screenX == LORVERA_WEBVIEW_WIDTH_1_5X){
				webViewWidth = LORVERA_WEBVIEW_WIDTH_1_5X;
			}else{
				webViewWidth = LORVERA_WEBVIEW_WIDTH_1X;
			}

			webViewHeight = (webViewWidth / 16) * 23;
			htmlWidth = webViewWidth;
			htmlHeight = webViewHeight;
		} else {
			int screenY = screenSize.getHeight();
			int divide = screenY % LORVERA_WEBVIEW_SCREEN_STEP;
			webViewHeight = screenY - divide;
			
			if (webViewHeight >= LORVERA_WEBVIEW_WIDTH_3X) {
				webViewHeight = LORVERA_WEBVIEW_WIDTH_3X;
			} else if (webViewHeight >= LORVERA_WEBVIEW_WIDTH_2X){
				webViewHeight = LORVERA_WEBVIEW_WIDTH_2X;
			}else if (screenY == LORVERA_WEBVIEW_WIDTH_1_5X){
				webViewHeight = LORVERA_WEBVIEW_WIDTH_1_5X;
			}else{
				webViewHeight = LORVERA_WEBVIEW_WIDTH_1X;
			}
			// In landscape the roles swap: the height takes the class size and the width is
			// derived; e.g. a height of 640 gives a width of 920.
			webViewWidth = (webViewHeight / 16) * 23;
			htmlWidth = webViewWidth;
			htmlHeight = webViewHeight;
		}
	}
	
	
	
	public int getWebViewWidth(){
		return webViewWidth;
	}
	
	public int getWebViewHeight(){
		return webViewHeight;
	}
	
	public int getHtmlWidth(){
		return htmlWidth;
	}
	
	public int getHtmlHeight(){
		return htmlHeight;
	}
	
	/**
	 * Each class prefers its own caller-supplied code, then its own manifest key, then falls back
	 * to smaller classes in the same order. For example, a 960-class screen with no 960 code and
	 * no 960 key tries the 640 code, then the 640 key, then the 320 code and the 320 key. The
	 * result is null when no level provides a value.
	 */
	public String getAdCode(Context activity, String dynamicAdCodeFor320, String dynamicAdCodeFor640, String dynamicAdCodeFor960){
		String adCode = "";
		
		try {
			
			ApplicationInfo ai= activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			
			// Take AdCode from AndroidManifest according to Screen size,
			// Or use Dynamic AdCode if Dynamic AdCode is specified.
			if(is1xScreen){
				if(dynamicAdCodeFor320==null){
					adCode = bundle.getString("lorvera_popup_adcode_320");
				}else{
					adCode = dynamicAdCodeFor320;
				}
			} else if(is2xScreen){
				if(dynamicAdCodeFor640==null){
					adCode = bundle.getString("lorvera_popup_adcode_640");
					if(adCode==null){
						if(dynamicAdCodeFor320==null){
							adCode = bundle.getString("lorvera_popup_adcode_320");
						}else{
							adCode = dynamicAdCodeFor320;
						}
					}
				}else{
					adCode = dynamicAdCodeFor640;
				}
			} else if(is3xScreen){
				if(dynamicAdCodeFor960==null){
					adCode = bundle.getString("lorvera_popup_adcode_960");
					if(adCode==null){
						if(dynamicAdCodeFor640==null){
							adCode = bundle.getString("lorvera_popup_adcode_640");
							if(adCode==null){
								if(dynamicAdCodeFor320==null){
									adCode = bundle.getString("lorvera_popup_adcode_320");
								}else{
									adCode = dynamicAdCodeFor320;
								}
							}
						}else{
							adCode = dynamicAdCodeFor640;
						}
					}
				}else{
					adCode = dynamicAdCodeFor960;
				}
			}
		} catch (Exception e) {
			
			// Fall back to the dynamic AdCode when the manifest lookup fails.
			
			if(is3xScreen){
				// Reached when the package lookup fails or the meta-data bundle is null, so
				// bundle.getString throws. Only the caller's code for the current class is used,
				// with no fallback to smaller classes, so the result may be null.
				adCode = dynamicAdCodeFor960;
			}else if(is2xScreen){
				adCode = dynamicAdCodeFor640;
			}else{
				adCode = dynamicAdCodeFor320;
			}
			
		}
		
		
		return adCode;
	}
	
	public String getAppId(Context activity){
		String appId;
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// A missing meta-data bundle yields an empty string, while a bundle without an appId
			// key yields null.
			appId = (bundle != null) ? bundle.getString("appId") : "";
		} catch (PackageManager.NameNotFoundException e) {
			appId = "";
			e.printStackTrace();
		}
		return appId;
	}

	
}
