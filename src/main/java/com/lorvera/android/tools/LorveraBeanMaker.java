/*
 * Fetches an ad description from the ad server on a background thread and hands it to a callback
 * only when it is displayable. The screen width is measured once in the constructor and sent with
 * each request. getLorveraBean builds the query URL, and makeBean reads the response stream and
 * parses it into a LorveraBean.
 */
package com.lorvera.android.tools;

import android.app.Activity;

import com.lorvera.android.bean.LorveraBean;
import com.lorvera.android.bean.LorveraBeanParse;
import com.lorvera.android.logcontroller.LogController;

import java.io.InputStream;

public class LorveraBeanMaker {


	
	private ScreenSize screenSize;
	private Thread lorveraBeanThread;

	public LorveraBeanMaker(Activity _act) {
		screenSize = new ScreenSize(_act);
	}
	

	
	private LorveraBean makeBean(final Activity activity,String weburl) {

		Tools tools = new Tools();
		InputStream is = tools.getUrlToInputStream(activity, weburl);
		LorveraBeanParse hotmobbeanparse = new LorveraBeanParse();
		return hotmobbeanparse.parse(is);
	}

	public LorveraBean getLorveraBean(final Activity activity,final String adCode,final String deviceId,int width) {
		// The query carries the ad code, the device id and the screen width in pixels, plus a
		// fixed SDK name and version.
		String weburl = "http://ad.banner-host.example/hmapi/api/adx.do?k=" + adCode + "&s="
				+ deviceId + "&w=" + width+"&sdk=android&ver=2.0";
		return makeBean(activity,weburl);
	}
	
	public void getLorveraBeanFromServer(
			final Activity activity, final int threadNumber,
			final String adCode,final String deviceId, final LorveraBeanMakerCallback lorveraBeanMakerCallback){

		// Each call starts a new thread and overwrites this field, so only the latest thread stays
		// referenced.
		lorveraBeanThread = new Thread(new Runnable() {
			public void run() {
				
				LorveraBean bean = getLorveraBean(activity,adCode, deviceId, screenSize.getWidth());
				
				// The callback runs on this worker thread, not the UI thread. Nothing is reported
				// when the callback is null, the bean is null, or isShowBanner rejects it, so
				// callers get no failure signal.
				if(lorveraBeanMakerCallback != null){
					if(bean != null){

						// check the bean & result & make decision here.
						boolean showBanner = LorveraBannerController.isShowBanner(bean);
						LogController.info("[LorveraBean] requestAd: adCode = ["+adCode+"], showBanner = ["+showBanner+"]");
						
						if(showBanner){
							LogController.info("[LorveraBean] requestAd: adCode = ["+adCode+"], ID = ["+bean.id+"]");
							lorveraBeanMakerCallback.lorveraBeanFromNetworkResult(threadNumber, adCode,bean);
						}

					}
				}
			}
		});
		lorveraBeanThread.start();
	}

}
