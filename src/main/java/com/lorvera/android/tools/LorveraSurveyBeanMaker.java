/*
 * Fetches a survey description from the survey endpoint on a background thread and passes it to a
 * callback only when it is displayable. It follows the same steps as LorveraBeanMaker. The screen
 * width is captured in the constructor, getLorveraSurveyBean builds the request URL, and makeBean
 * turns the response stream into a LorveraBean via LorveraBeanParse.
 */
package com.lorvera.android.tools;

import android.app.Activity;

import com.lorvera.android.bean.LorveraBean;
import com.lorvera.android.bean.LorveraBeanParse;
import com.lorvera.android.logcontroller.LogController;

import java.io.InputStream;

public class LorveraSurveyBeanMaker {


	
	private ScreenSize screenSize;
	private Thread lorveraSurveyBeanThread;

	public LorveraSurveyBeanMaker(Activity _act) {
		screenSize = new ScreenSize(_act);
	}
	

	
	private LorveraBean makeBean(final Activity activity,String weburl) {

		Tools tools = new Tools();
		InputStream is = tools.getUrlToInputStream(activity, weburl);
		LorveraBeanParse hotmobbeanparse = new LorveraBeanParse();
		return hotmobbeanparse.parse(is);
	}

	public LorveraBean getLorveraSurveyBean(final Activity activity,final String adCode,final String deviceId,int width) {
		// The query uses the same ad code, device id and width parameters as the banner request,
		// sent to the survey path.
		String weburl = "http://ad.banner-host.example/hmapi/api/survey_req.do?k=" + adCode + "&s="
				+ deviceId + "&w=" + width+"&sdk=android&ver=2.0";
		return makeBean(activity,weburl);
	}
	
	public void getLorveraBeanFromServer(
			final Activity activity, final int threadNumber,
			final String adCode,final String deviceId, final LorveraBeanMakerCallback lorveraBeanMakerCallback){

		lorveraSurveyBeanThread = new Thread(new Runnable() {
			public void run() {
				
				LorveraBean bean = getLorveraSurveyBean(activity,adCode, deviceId, screenSize.getWidth());
				
				// The callback runs on the worker thread. No call is made when the callback or the
				// bean is null, or when the bean is rejected.
				if(lorveraBeanMakerCallback != null){
					if(bean != null){

						// check the bean & result & make decision here.
						boolean showSurvey = LorveraBannerController.isShowBanner(bean);
						LogController.info("[LorveraBean] requestAd: adCode = ["+adCode+"], showSurvey = ["+showSurvey+"]");
						
						if(showSurvey){
							LogController.info("[LorveraBean] requestAd: adCode = ["+adCode+"], ID = ["+bean.id+"]");
							lorveraBeanMakerCallback.lorveraBeanFromNetworkResult(threadNumber, adCode,bean);
						}

					}
				}
			}
		});
		lorveraSurveyBeanThread.start();
	}

}
