package com.evnevo.soccerexpressapps;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.mobgi.android.MobgiAd;
import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.AD.AmazeExtend;
import com.privevan.ad.AmazeAd;
import com.evnevo.AndroidApp.AD.CrazyADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	<b>Purpose:</b>
 <p> Base activity that loads the AD sources, shows the banner AD view and the CrazyAD. </p>
 * 
 */
public class _AbstractADFragmentActivity extends _AbstractFragmentActivity 
		implements _InterfaceAD {
	
	/*=====================================================
	 * 	AD
	 *=====================================================*/
	/** ADView 	
	 *  Use `findADView()` to know if current layout have AD view
	 *  */
	public ADView adView = null;
	
	/** AD map	*/
	public Map<String,String> mpAD = new HashMap<String, String>();

	/** MegaAD map	*/
	public Map<String,String> mapMegaAd 	= null;
	
	/** MatchAD map	*/
	public Map<String,String> mapMatchAd 	= null;
	
	/** AD item list	*/
	public List<ADBean> adItems 	= new ArrayList<ADBean>();

	/** Check if AD request is still running	 	*/
	public boolean[] isADCalling = new boolean[5];
	/** Check if AD request was completed	 	*/
	public boolean[] isADCalled = new boolean[5];
	
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		//Prepare ADView if layout used
		if(findADView()){
			adView = (ADView) findViewById(R.id.adView);
			adView.setADTaker(rat.getADTaker());
		}//end - if
		
	}//end - public void setContentView(int layoutResID) 

	@Override
	public void initalADData(){
		
		/*==============================
		 * Get AD
		 *==============================*/
		isADCalling[0] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String, String>>() {
			
			@Override
			public void recivedData(Map<String, String> data) {
				mpAD  = data;
				
				isADCalling[0] = false;
				isADCalled[0] = true;
				// Each of the five requests calls this when it ends; only the last one to finish,
				// success or failure, passes the all-called check and shows the ADs.
				checkADCompleted();
			}//end - public void recivedData(Map<String, String> data)
			
			@Override
			public void onFail(Exception ex) {
				isADCalling[0] = false;
				isADCalled[0] = true;
				
				//Set default ADSource
				mpAD = new HashMap<String, String>();
				mpAD.put("ADSOURCE", "MOBGIAD");
				// On failure the banner falls back to a fixed MOBGIAD source; mpAD is then
				// non-null, so checkADCompleted can still build the banner.
				mpAD.put("ADPARAM", "MC4wMjk5ODUwMCAxNDA1NDA_NjJBOTNG");
				checkADCompleted();
			}//end - public void onFail(Exception ex)
		});//end - isADCalling = rat.getADSourceTaker().getData(new BasicCallBack<Map<String,String>>() {
		
		// The list from this request is not kept; only its completion counts toward isADCalled.
		isADCalling[1] = rat.getADTaker().getData(new BasicCallBack<List<ADBean>>() {
				
			@Override
			public void recivedData(List<ADBean> data) {
				isADCalling[1] = false;
				isADCalled[1] = true;
				
				checkADCompleted();
			}//end - public void recivedData(List<ADBean> data)
				
			@Override
			public void onFail(Exception ex) {
				isADCalling[1] = false;
				isADCalled[1] = true;
				
				checkADCompleted();
			}
		});//end - isADCalling = rat.getADTaker().getData(new BasicCallBack<List<ADBean>>() {
		
		/*==============================
			 * CrazyADS part
		*==============================*/
		isADCalling[2] = rat.getCrazyADSourceTaker().getData(new BasicCallBack<Map<String, String>>() {
			
			@Override
			public void recivedData(Map<String, String> data) {
				isADCalling[2] = false;
				isADCalled[2] = true;
				checkADCompleted();
			}//end - public void recivedData(Map<String, String> data)
			
			@Override
			public void onFail(Exception ex) {
				isADCalling[2] = false;
				isADCalled[2] = true;
				
				checkADCompleted();
			}//end - public void onFail(Exception ex)
		});//end - isADCalling = rat.getCrazyADSourceTaker().getData(new BasicCallBack<Map<String,String>>() {
		
		
		/*==============================
		 * MegaADS
		*==============================*/
		isADCalling[3] = rat.getMegaADSourceTaker().getData(new BasicCallBack<Map<String, String>>() {
		
			@Override
			public void recivedData(Map<String, String> data) {
				mapMegaAd  = data;

				isADCalling[3] = false;
				isADCalled[3] = true;
				checkADCompleted();
			}//end - public void recivedData(Map<String, String> data)
		
			@Override
			public void onFail(Exception ex) {
				isADCalling[3] = false;
				isADCalled[3] = true;
		
				checkADCompleted();
			}//end - public void onFail(Exception ex)
		});//end - isADCalling = rat.getMegaADSourceTaker().getData(new BasicCallBack<Map<String,String>>() {

		
		/*==============================
		 * MatchADS
		*==============================*/
		isADCalling[4] = rat.getMatchADSourceTaker().getData(new BasicCallBack<Map<String, String>>() {
		
			@Override
			public void recivedData(Map<String, String> data) {
				mapMatchAd  = data;

				isADCalling[4] = false;
				isADCalled[4] = true;
				checkADCompleted();
			}//end - public void recivedData(Map<String, String> data)
		
			@Override
			public void onFail(Exception ex) {
				isADCalling[4] = false;
				isADCalled[4] = true;
		
				checkADCompleted();
			}//end - public void onFail(Exception ex)
		});//end - isADCalling = rat.getMatchADSourceTaker().getData(new BasicCallBack<Map<String,String>>() {

		
	}//end - public void initalADData()
	
	@Override
	public boolean isADCalled() {
	
		if(ResourceTaker.ISDEBUG) Log.d( getClass().getName(), "isADCalled: " + (isADCalled[0] & isADCalled[1] & isADCalled[2] & isADCalled[3] & isADCalled[4]) );
		// Non-short-circuit AND over all five slots; any request that has not reported back keeps
		// this false, so one request that never calls back blocks every AD.
		return (isADCalled[0] & isADCalled[1] & isADCalled[2] & isADCalled[3] & isADCalled[4]);
	}
	
	@Override
	public boolean findADView() {
		return (findViewById(R.id.adView)!=null);
	}//end - public boolean findADView()

	@Override
	public void checkADCompleted() {
		//Init AD
		if(isADCalled()){
			//Generate AD
			if(mpAD != null && findADView()){
				initAD();
			}//end - if
			
			/*==============================
			 * CrazyADS part
			 *==============================*/
			if(_AbstractResourceTaker.ISDEBUG) Log.d( getClass().getName(), "CrazyADS: bnShownCrazyAd2: " + ResourceTaker.bnShownCrazyAd);
			/*----------------------------------------------
			 * Show CrazyAD only once
			 *----------------------------------------------*/
			if(!ResourceTaker.bnShownCrazyAd){
				initCrazyAD();
				ResourceTaker.bnShownCrazyAd = true;
			}//end - if
			
		}//end -if
	}//end - public void checkADCompleted()

	
	@Override
	public void initAD() {
		if(ResourceTaker.ISDEBUG) Log.d( getClass().getName(), "initalAD..");
		
		_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				ADSourceTaker adsTaker = rat.getADSourceTaker();
				// The banner reads the taker's current data rather than mpAD, so the fixed
				// fallback set in onFail is not what is used here.
				Map<String, String> mpADS = adsTaker.getCurrentData();
				
				if(adView!=null){
					//Use the loaded AD source, otherwise fall back to the default one
					if(mpADS != null){
						if(ResourceTaker.ISDEBUG) Log.d( getClass().getName(), "initalAD: " +mpADS.get("ADSOURCE") + ": " + mpADS.get("ADPARAM"));
						adView.switchADSource(_self, mpADS.get("ADSOURCE"), mpADS.get("ADPARAM"), mpADS.get("ADSETTING"));
					}else{
						if(ResourceTaker.ISDEBUG) Log.d( getClass().getName(), "initalAD: use default: MOBGIAD: MOBGI_APP_ID_PLACEHOLDER");
						// Used only when the taker has no current data.
						adView.switchADSource(_self, "MOBGIAD", "MOBGI_APP_ID_PLACEHOLDER", null);
					}//end - else
				}//end - if
				
			}//end - public void run()
		});//end - _Handler.post(new Runnable() {
	}//end - public void initAD()
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(adView!=null){
			adView.startAD();
		}//end - if
	}//end - protected void onStart()
	
	@Override
	public void onDestroy() {
		
		if(adView!=null){
			adView.destroy();
		}//end - if
		
		super.onDestroy();
	}//end - public void onDestroy()
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(adView!=null){
			adView.startAD();
		}//end - if
		
		/*---------------------------------------------
		 * For CrazyADS
		 *---------------------------------------------*/
		if(_AbstractResourceTaker.ISDEBUG) Log.d( getClass().getName(), "CrazyADS: " + rat.isApplicationResume());
		// Only after the app comes back from the background and once the first CrazyAD has already
		// been shown; the flag is cleared below on every resume so it fires once per return.
		if(rat.isApplicationResume() && ResourceTaker.bnShownCrazyAd){
			Map<String, String> mpCrazyADS = rat.getCrazyADSourceTaker().getCurrentData();
			if(null == mpCrazyADS){
				mpCrazyADS = new HashMap<String, String>();
				
				mpCrazyADS.put("ADSOURCE", "MOBGIAD");
				mpCrazyADS.put("ADPARAM", "MC4xNTgyNDcwMCAxNDA1NDA_NjJBOTNG");
			}//end - if
			
			// The map is never null here; this block only logs the chosen source.
			if(null != mpCrazyADS){
				String strADSource = mpCrazyADS.get("ADSOURCE");
				String strADParam = mpCrazyADS.get("ADPARAM");
				
				if(_AbstractResourceTaker.ISDEBUG) Log.d( getClass().getName(), "CrazyADS: " + strADSource + " Param: " + strADParam);
			}//end - if
			
			// Passing true restricts the resume path to the MOBGIAD source; other sources show
			// only on the first launch.
			initCrazyAD(true);
			
		}//end - if
		
		// Cleared on every resume, even when no CrazyAD is shown, so a later in-app resume does
		// not trigger it.
		rat.setIsApplicationResume(false);
		
	}//end - protected void onResume()
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(adView!=null){
			adView.stopAD();
		}//end - if
		
		/*---------------------------------------------
		 * AD
		 *---------------------------------------------*/
		rat.getADTaker().freeMemory();
		
	}//end - public void onStop() 

	/*===============================================
	 * Crazy AD
	 *===============================================*/
	public void initCrazyAD(){
		initCrazyAD(false);
	}//end - public void initCrazyAD()
	
	/** [IDS] CrazyAD	
	 * if {@code true} don't active MobgiAD
	 * **/
	boolean bnIDSShowingCrazyAd = false;
	Map<String, String> crazyADSourceMap;
	
	/**
	 * Show CrazyAd
	 * 
	 * @param bnFromAppResume If {@code true}, only the MOBGI source is activated
	 */
	public void initCrazyAD(final boolean bnFromAppResume){
		// Posted to the handler so views and ad SDKs are created on its thread, after the
		// callbacks that trigger it.
		_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				crazyADSourceMap = rat.getCrazyADSourceTaker().getCurrentData();
				
				// With no loaded source the CrazyAD falls back to MOBGIAD, which is also the only
				// source allowed on resume.
				if(null == crazyADSourceMap){
					crazyADSourceMap = new HashMap<String, String>();
					
					//Default: MOBGI AD
					crazyADSourceMap.put("ADSOURCE", "MOBGIAD");
					crazyADSourceMap.put("ADPARAM", "MC4xNTgyNDcwMCAxNDA1NDA_NjJBOTNG");
				}//end - if
				
				// Always true after the default above.
				if(null != crazyADSourceMap){
					String crazySource = crazyADSourceMap.get("ADSOURCE");
					
					if(ResourceTaker.ISDEBUG) Log.d( getClass().getName(), "initCrazyAD ... crazySource: " + crazySource);
					
					/*--------------------------------------------------
					 * MTEL
					 *--------------------------------------------------*/
					if("MTELAD".equals(crazySource) && !bnFromAppResume){
						/*==========================================================
						 *	Get ad
						 ========================================================*/
						CrazyADView crazyView = new CrazyADView(_self);
						crazyView.setADTaker(rat.getCrazyADTaker());
						crazyView.initalAD();
					}//end - if
					
					/*--------------------------------------------------
					 * Amaze
					 *--------------------------------------------------*/
					else if("AMAZE".equals(crazySource) && !bnFromAppResume){
						String strADParam = crazyADSourceMap.get("ADPARAM");
						
						AmazeAd aeMobile = AmazeExtend.getAmazeInstance(_self, strADParam);
						aeMobile.commitCrazyAd("Z");
					}//end - else if
					
					/*----------------------------------------------------------
					 *	IDS(NoAD)
					 *----------------------------------------------------------*/
					else if("NOAD".equals(crazySource) && !bnFromAppResume){
						//Don't need to do anything
					}//end - if
					
					/*----------------------------------------------------------
					 *	Double Click for Ads
					 *----------------------------------------------------------*/
					else if("DOUBLECLICK".equals(crazySource) && !bnFromAppResume){
						String strADParam = crazyADSourceMap.get("ADPARAM");
						
						interstitialAd = new PublisherInterstitialAd(_self);
						interstitialAd.setAdUnitId(strADParam);
						interstitialAd.setAdListener(new InterstitialAdListener());
						interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
					}//end - if
					
					/*----------------------------------------------------------
					 *	MOBGI
					 *----------------------------------------------------------*/
					else if("MOBGIAD".equals(crazySource)){
						if (ResourceTaker.ISDEBUG)
							Log.d(_self.getClass().getSimpleName(), "onAd activatePromotionAd");
						
						JSONObject obj = new JSONObject();
						try {
							// A missing or malformed ADSETTING leaves an empty object, so the app
							// key below becomes an empty string.
							obj = new JSONObject(crazyADSourceMap.get("ADSETTING"));
						} catch (Exception e) {
						}
						String strAPPKey = obj.optString("mobgi_appkey");
						MobgiAd.initialize(_self, strAPPKey, new MobgiAd.InitializeListener() {
							
							@Override
							public void onInitializeFinish() {
								
								// Guards against a second promotion AD while one is still showing;
								// the flag is cleared only on failure or dismiss.
								if (!bnIDSShowingCrazyAd) {
									bnIDSShowingCrazyAd = true;
									
									// The placement is read from the field when the SDK finishes
									// initializing, so a later initCrazyAD run may have replaced
									// the map by then.
									MobgiAd.activatePromotionAd(_self, crazyADSourceMap.get("ADPARAM"), new MobgiAd.PromotionAdEventListener() {
										
										@Override
										public void onAdReady() {
											if (ResourceTaker.ISDEBUG)
												Log.d(_self.getClass().getSimpleName(), "onAdReady");
										}//end - public void onAdReady()
										
										@Override
										public void onAdPresent() {
											if (ResourceTaker.ISDEBUG)
												Log.d(_self.getClass().getSimpleName(), "onAdPresent");
										}//end - public void onAdPresent()
										
										@Override
										public void onAdFailed() {
											bnIDSShowingCrazyAd = false;
											
											if (ResourceTaker.ISDEBUG)
												Log.d(_self.getClass().getSimpleName(), "onAdFailed");
										}//end - public void onAdFailed()
										
										@Override
										public void onAdDismiss() {
											bnIDSShowingCrazyAd = false;
											
											if (ResourceTaker.ISDEBUG)
												Log.d(_self.getClass().getSimpleName(), "onAdDismiss");
										}//end - public void onAdDismiss()
										
										@Override
										public void onAdActionCallback(String action) {
											if (ResourceTaker.ISDEBUG)
												Log.d(_self.getClass().getSimpleName(), "onAdActionCallback:" + action);
										}//end - public void onAdActionCallback(String action)
										
									});
								}//end - if
								
							}
						});// end - MobgiAd.initialize(...)
						
					}//end - else if
					
					/*----------------------------------------------------------
					 *	End
					 *----------------------------------------------------------*/
				}//end - if
				
				
			}//end - public void run()
		});//end - _Handler.post(new Runnable() {
	}//end - public void initCrazyAD(final boolean bnFromAppResume)
	
	/**
	 * Held in a field so the listener can show the same instance once it has loaded.
	 */
	PublisherInterstitialAd interstitialAd;

	private class InterstitialAdListener extends AdListener {
		
		@Override
		public void onAdLoaded() {
			// Shown as soon as it loads; a failed load is ignored and nothing is retried.
			interstitialAd.show();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
		}
		
	}// end - private class InterstitialAdListener extends AdListener	
	
	
}//end - public class _AbstractADFragmentActivity extends _AbstractFragmentActivity implements _InterfaceAD
