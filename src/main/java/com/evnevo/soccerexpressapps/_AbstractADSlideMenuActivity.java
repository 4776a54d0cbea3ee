/*
 * Loads ad configuration from five sources at once and, when every source has answered, sets up
 * the banner in the layout and a full-screen "crazy" ad whose network is chosen by the ADSOURCE
 * value. Each request has a slot in isADCalling and isADCalled, and each callback calls
 * checkADCompleted, so whichever request finishes last starts the setup. A shared
 * ResourceTaker.bnShownCrazyAd flag lets the startup crazy ad run once. A resume flag on rat lets
 * it run again when the app returns to the foreground. Lifecycle methods start, stop and destroy
 * the banner, and all view work is posted through _Handler.
 */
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

public class _AbstractADSlideMenuActivity extends _AbstractSlideMenuActivity
		implements _InterfaceAD {
	// ad
	public ADView adView = null;
	/**
	 * Replaced by the source taker's result, or by a fallback MOBGIAD map on failure;
	 * checkADCompleted only tests it for null, because initAD reads the taker's current data
	 * instead.
	 */
	public Map<String, String> mpAD = new HashMap<String, String>();
	public Map<String, String> mapMegaAd = null;
	public Map<String, String> mapMatchAd = null;
	public List<ADBean> adItems = new ArrayList<ADBean>();
	Map<String, String> crazyADSourceMap;
	
	/**
	 * Slots by request: 0 main source, 1 ADTaker items, 2 crazy source, 3 mega, 4 match;
	 * isADCalled is set on both success and failure so one failing source cannot block setup.
	 */
	public boolean[] isADCalling = new boolean[5];
	public boolean[] isADCalled = new boolean[5];
	/**
	 * Keeps a second Mobgi promotion from being activated while one is showing; cleared when it
	 * fails or is dismissed.
	 */
	boolean bnIDSShowingCrazyAd = false;
	
	boolean bnSetupedMenu = false;
	
	PublisherInterstitialAd interstitialAd;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Checked after super has inflated the layout; a layout without R.id.adView leaves adView
		// null, which initAD, onResume, onStop and onDestroy all test.
		if (findADView()) {
			adView = (ADView) findViewById(R.id.adView);
			adView.setADTaker(rat.getADTaker());
		}

	}

	@Override
	public void initalADData() {
		// Callbacks can arrive in any order; each one calls checkADCompleted, and only the last to
		// finish passes its isADCalled test.
		isADCalling[0] = rat.getADSourceTaker().getData(
				new BasicCallBack<Map<String, String>>() {

					@Override
					public void recivedData(Map<String, String> data) {
						mpAD = data;
						isADCalling[0] = false;
						isADCalled[0] = true;
						checkADCompleted();
					}

					@Override
					public void onFail(Exception ex) {
						isADCalling[0] = false;
						isADCalled[0] = true;
						// Failure still yields a usable source so the completion check sees a
						// non-null map.
						mpAD = new HashMap<String, String>();
						mpAD.put("ADSOURCE",
								"MOBGIAD");
						mpAD.put("ADPARAM",
								"MC4wMjk5ODUwMCAxNDA1NDA_NjJBOTNG");
						checkADCompleted();
					}
				});
		isADCalling[1] = rat.getADTaker().getData(
				new BasicCallBack<List<ADBean>>() {

					@Override
					public void recivedData(List<ADBean> data) {
						isADCalling[1] = false;
						isADCalled[1] = true;
						checkADCompleted();
					}

					@Override
					public void onFail(Exception ex) {
						isADCalling[1] = false;
						isADCalled[1] = true;
						checkADCompleted();
					}
				});
		// Load Crazy ADSourceTaker data
		isADCalling[2] = rat.getCrazyADSourceTaker().getData(
				new BasicCallBack<Map<String, String>>() {

					@Override
					public void recivedData(Map<String, String> data) {
						isADCalling[2] = false;
						isADCalled[2] = true;
						checkADCompleted();
					}

					@Override
					public void onFail(Exception ex) {
						isADCalling[2] = false;
						isADCalled[2] = true;
						checkADCompleted();
					}
				});
		
		// Load Mega ADSourceTaker data
		isADCalling[3] = rat.getMegaADSourceTaker().getData(
						new BasicCallBack<Map<String, String>>() {
		
							@Override
							public void recivedData(Map<String, String> data) {
								mapMegaAd = data;
								isADCalling[3] = false;
								isADCalled[3] = true;
								checkADCompleted();
							}
		
							@Override
							public void onFail(Exception ex) {
								isADCalling[3] = false;
								isADCalled[3] = true;
								checkADCompleted();
							}
						});
		// Load Match ADSourceTaker data
				isADCalling[4] = rat.getMatchADSourceTaker().getData(
								new BasicCallBack<Map<String, String>>() {
				
					@Override
					public void recivedData(Map<String, String> data) {
						mapMatchAd = data;
						isADCalling[4] = false;
						isADCalled[4] = true;
						checkADCompleted();
					}
	
					@Override
					public void onFail(Exception ex) {
						isADCalling[4] = false;
						isADCalled[4] = true;
						checkADCompleted();
					}
				});
	}

	@Override
	public boolean isADCalled() {
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "isADCalled: " + (isADCalled[0] && isADCalled[1] && isADCalled[2] && isADCalled[3] && isADCalled[4]));
		// True only when all five slots are set; for example, four done with the match request
		// pending gives false.
		return !(isADCalled[0] && isADCalled[1] && isADCalled[2] && isADCalled[3] && isADCalled[4]) ? false
				: true;
	}

	@Override
	public boolean findADView() {
		return (findViewById(R.id.adView) != null);
	}

	@Override
	public void checkADCompleted() {
		if (isADCalled()) {
			if (mpAD != null && findADView())
				initAD();

			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "CrazyADS: bnShownCrazyAd2: "
						+ ResourceTaker.bnShownCrazyAd);
			// Set after initCrazyAD has only queued its work; the flag stops the startup crazy ad
			// from running again when another activity reaches this point.
			if (!ResourceTaker.bnShownCrazyAd) {

				this.initCrazyAD();
				ResourceTaker.bnShownCrazyAd = true;
			}
		}
	}

	@Override
	public void initAD() {
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "initalAD..");
		
		// The source is read inside the posted task, so it reflects the taker's data at run time
		// rather than when initAD was called.
		_Handler.post(new Runnable() {  
			  
		    @Override  
		    public void run() {
				ADSourceTaker adsTaker = rat.getADSourceTaker();
				Map<String, String> mpADS = adsTaker.getCurrentData();
				if (adView != null) {
					// With no current data the banner falls back to the MOBGIAD source with no
					// ADSETTING.
					if (mpADS == null) {
						if (ResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "initalAD: use default: MOBGIAD: YOUR_MOBGI_APP_ID");
						adView.switchADSource(_self, "MOBGIAD",
								"YOUR_MOBGI_APP_ID", null);
					} else {
						if (ResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "initalAD: " + mpADS.get("ADSOURCE") + ": " + mpADS.get("ADPARAM"));
						adView.switchADSource(_self, mpADS.get("ADSOURCE"),
								mpADS.get("ADPARAM"), mpADS.get("ADSETTING"));
					}
				}
		    }  
		}); 
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.startAD();

		// showing CrazyADView when application resumed .
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),
					"CrazyADS: " + rat.isApplicationResume());
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),
					"CrazyADS: bnShownCrazyAd: " + ResourceTaker.bnShownCrazyAd);
		// Runs only when the app has come back to the foreground and the startup crazy ad has
		// already been handled, so a first launch does not show it twice.
		if (rat.isApplicationResume() && ResourceTaker.bnShownCrazyAd) {
			Map<String, String> mpCrazyADS = rat.getCrazyADSourceTaker().getCurrentData();
			if (mpCrazyADS == null) {
				mpCrazyADS = new HashMap<String, String>();
				mpCrazyADS.put("ADSOURCE",
						"MOBGIAD");
				mpCrazyADS.put("ADPARAM",
						"MC4xNTgyNDcwMCAxNDA1NDA_NjJBOTNG");
			}
			if (mpCrazyADS != null) {
				String strADSource = mpCrazyADS.get("ADSOURCE");
				String strADParam = mpCrazyADS.get("ADPARAM");
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(),
						"CrazyADS: " + strADSource + " Param: " + strADParam);
			}

			initCrazyAD(true);

		}
		// Cleared on every resume, so a later onResume from moving between activities does not
		// repeat the resume ad.
		rat.setIsApplicationResume(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (adView != null)
			adView.stopAD();
		// Frees memory held by the banner's ad taker once the banner has stopped.
		rat.getADTaker().freeMemory();
	}
	
	public void initCrazyAD() {
		initCrazyAD(false);
	}

	/**
	 * With bnFromAppResume true only the MOBGIAD branch can act; for example, source DOUBLECLICK
	 * on resume passes the NOAD test but matches neither inner check, so nothing is shown.
	 */
	public void initCrazyAD(final boolean bnFromAppResume) {
		_Handler.post(new Runnable() {  
			  
		    @Override  
		    public void run() {
				// Kept in a field because the Mobgi initialize listener reads ADPARAM later, after
				// this task has returned.
				crazyADSourceMap = rat.getCrazyADSourceTaker().getCurrentData();
				if (crazyADSourceMap == null) {
					crazyADSourceMap = new HashMap<String, String>();
					crazyADSourceMap.put("ADSOURCE", "MOBGIAD");
					crazyADSourceMap.put("ADPARAM",
							"MC4xNTgyNDcwMCAxNDA1NDA_NjJBOTNG");
				}
				if (crazyADSourceMap != null) {
					String crazySource = crazyADSourceMap.get("ADSOURCE");
					if (ResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "initCrazyAD ... crazySource: " + crazySource);

					if ("MTELAD".equals(crazySource) && !bnFromAppResume) {
						CrazyADView crazyView = new CrazyADView(_self);
						crazyView.setADTaker(rat.getCrazyADTaker());
						crazyView.initalAD();
					} else if ("AMAZE".equals(crazySource) && !bnFromAppResume) {
						String strADParam = crazyADSourceMap.get("ADPARAM");
						AmazeAd amaze = AmazeExtend.getAmazeInstance(_self, strADParam);

						amaze.commitCrazyAd("Z");
					}
					// "NOAD" shows nothing unless the app is resuming
					else if (!"NOAD".equals(crazySource) || bnFromAppResume) {
						if ("DOUBLECLICK".equals(crazySource) && !bnFromAppResume) {
							String strADParam = crazyADSourceMap.get("ADPARAM");
							 // Create the interstitial.
							interstitialAd = new PublisherInterstitialAd(_self);
							interstitialAd.setAdUnitId(strADParam);
							// The listener shows the interstitial once it loads, so the ad appears
							// asynchronously after this task ends.
							interstitialAd.setAdListener(new InterstitialAdListener());
							PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
							interstitialAd.loadAd(adRequest);
					    } 
						else if ("MOBGIAD".equals(crazySource)) {
							if (ResourceTaker.ISDEBUG)
								Log.d(_self.getClass().getSimpleName(),"onAd activatePromotionAd");
							// A missing or malformed ADSETTING leaves this empty object, so
							// optString finds no mobgi_appkey and returns its default.
							JSONObject obj = new JSONObject();
							try {
								obj = new JSONObject(crazyADSourceMap.get("ADSETTING"));
							} catch (Exception e) {
							}
							String strAPPKey = obj.optString("mobgi_appkey");
							MobgiAd.initialize(_self, strAPPKey, 
									new MobgiAd.InitializeListener() {
								@Override
								public void onInitializeFinish() {
									// Initialization can finish more than once across calls; the
									// flag lets only one promotion be active at a time.
									if(!bnIDSShowingCrazyAd){
										bnIDSShowingCrazyAd = true;
										MobgiAd.activatePromotionAd(_self, crazyADSourceMap.get("ADPARAM"),
												new MobgiAd.PromotionAdEventListener() {
								
									@Override
									public void onAdReady() {
										if (ResourceTaker.ISDEBUG)
											Log.d(_self.getClass().getSimpleName(),"onAdReady");
									}
									@Override
									public void onAdPresent() {
										if (ResourceTaker.ISDEBUG)
											Log.d(_self.getClass().getSimpleName(),"onAdPresent");
									}
									@Override
									public void onAdFailed() {
										// Cleared so a later resume or startup call can activate a
										// promotion again.
										bnIDSShowingCrazyAd = false;
										if (ResourceTaker.ISDEBUG)
											Log.d(_self.getClass().getSimpleName(),"onAdFailed");
									}
									@Override
									public void onAdDismiss() {
										bnIDSShowingCrazyAd = false;
										if (ResourceTaker.ISDEBUG)
											Log.d(_self.getClass().getSimpleName(),"onAdDismiss");
									}
									@Override
									public void onAdActionCallback(String actionCallback) {
										if (ResourceTaker.ISDEBUG)
											Log.d(_self.getClass().getSimpleName(),"onAdActionCallback:"+actionCallback);
									}
													});
										}
									}
								});
						}
					}
				}
			}  
		}); 
	}
	
	/**
	 * Reads the interstitialAd field when called, so a newer load that replaces the field changes
	 * which instance gets shown.
	 */
	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			interstitialAd.show();
		}
		 
		@Override
		public void onAdFailedToLoad(int errorCode) {
		}
	}
}
