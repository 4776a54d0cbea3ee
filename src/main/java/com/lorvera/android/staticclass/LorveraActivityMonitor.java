/*
 * Tracks which activity is in front and, when the app returns to the foreground, fetches an ad on
 * a worker thread and shows it. Each activity calls activityOnResumed and activityOnStopped from
 * its lifecycle; these update the shared activeActivity, inBackground and screen state, and on a
 * foreground return they call createByActivityOnResume. LorveraBannerController judges the
 * worker's result. A banner goes to lorveraBeanFromNetworkResult, which builds a popup WebView on
 * the UI thread and is called back through onLorveraPopupLoadPageFinished to start
 * LorveraPopupActivity. Otherwise a survey may open in LorveraBrowserActivity, or the no-ad
 * callback fires. The status field and the host callbacks report each step.
 */
package com.lorvera.android.staticclass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.lorvera.android.activity.LorveraBrowserActivity;
import com.lorvera.android.activity.LorveraPopupActivity;
import com.lorvera.android.bean.LorveraBean;
import com.lorvera.android.constant.Constant;
import com.lorvera.android.logcontroller.LogController;
import com.lorvera.android.tools.DeviceIDGetter;
import com.lorvera.android.tools.LorveraBannerController;
import com.lorvera.android.tools.LorveraBeanMaker;
import com.lorvera.android.tools.LorveraBeanMakerCallback;
import com.lorvera.android.tools.LorveraInfomationGetter;
import com.lorvera.android.tools.LorveraSurveyBeanMaker;
import com.lorvera.android.tools.LorveraSurveyPref;
import com.lorvera.android.tools.ScreenSize;
import com.lorvera.android.view.LorveraBannerCallback;
import com.lorvera.android.view.LorveraInAppBrowserCallback;
import com.lorvera.android.view.LorveraInAppCallback;
import com.lorvera.android.view.LorveraNoAdCallback;
import com.lorvera.android.view.LorveraPopupWebViewMaker;
import com.lorvera.android.view.LorveraPopupWebViewMakerCallback;

public class LorveraActivityMonitor implements LorveraBeanMakerCallback, LorveraPopupWebViewMakerCallback
{
	public static boolean bannerActive = false;
	
	/**
	 * Single shared instance made by getInstance. The Activity passed on the first call sets up
	 * the bean maker and info getter, and later calls ignore their argument.
	 */
	private static LorveraActivityMonitor lorveraActivityMonitor = null;
	
	/**
	 * The most recently resumed activity, host or SDK. Resume logic compares against it to tell a
	 * foreground return from in-app navigation, and the popup, callbacks and getWebView all act on
	 * it.
	 */
	private Activity activeActivity;
	/**
	 * Set when the active activity stops with the screen on, and cleared by a resume with the
	 * screen on. A host resume starts a load only while this is true, except the first resume
	 * ever, when there is no active activity yet.
	 */
	private boolean inBackground = true;
	/**
	 * Kept current by screenBroadcast. While it is false, a stop does not mark the app as
	 * backgrounded and a resume neither loads nor clears inBackground.
	 */
	private boolean isScreenOn = true;
	
	/**
	 * Incremented before each worker starts; lorveraBeanFromNetworkResult only logs it.
	 */
	private int threadNumber = 0;
	
	private LorveraBean lorveraBean;
	private Thread lorveraBeanThread;
	
	private LorveraBeanMaker lorveraBeanMaker;
	private LorveraInfomationGetter lorveraInformationGetter;
	
	private LorveraNoAdCallback lorveraNoAdCallback = null;
	private LorveraInAppCallback lorveraInAppCallback = null;
	private LorveraBannerCallback lorveraBannerCallback = null;
	private LorveraInAppBrowserCallback lorveraInAppBrowserCallback = null;
	
	private boolean forceLandscape = false;
	
	/**
	 * Both flags are exposed through getters. The browser flag also pairs didShowInAppBrowser with
	 * didCloseInAppBrowser, so there is one close per show.
	 */
	private boolean isPopupShown = false;
	private boolean isInAppBrowserShown = false;
	/**
	 * Goes from INIT to LOADING when a load starts, to LOADED when a popup page finishes or no ad
	 * is found, and back to INIT when the active activity goes to the background or the popup or
	 * browser is closed here.
	 */
	private Constant.LORVERA_STATUS status = Constant.LORVERA_STATUS.LORVERA_STATUS_INIT;
	
	/**
	 * Replaced on each load from the size-specific codes. The worker and postNoAdCallback read
	 * this field when they run; they do not keep a copy.
	 */
	private String adCode = "";
	private String appId = "";
	
	/**
	 * Registered for both screen actions on each resume and unregistered on each stop.
	 */
	private BroadcastReceiver screenBroadcast = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if( intent.getAction().equals(Intent.ACTION_SCREEN_ON) )
			{
				LogController.debug("[LorveraActivityMonitor] Screen ON");
				isScreenOn = true;
			}
			else if( intent.getAction().equals(Intent.ACTION_SCREEN_OFF) )
			{
				LogController.debug("[LorveraActivityMonitor] Screen OFF");
				isScreenOn = false;
			}
		}
	};
	
	/**
	 * Static; set here once a popup opens and cleared through setLorveraPopupPageState, it keeps a
	 * second popup from opening meanwhile.
	 */
	private static boolean lorveraPopupPageOpened = false;
	
	/**
	 * forceLandscape is always false here because setForceLandscape needs an instance first; later
	 * popup sizing builds a fresh info getter that sees the current value.
	 */
	private LorveraActivityMonitor(Activity activity)
	{
		lorveraBeanMaker = new LorveraBeanMaker(activity);
		lorveraInformationGetter = new LorveraInfomationGetter(activity, forceLandscape);
		adCode = lorveraInformationGetter.getAdCode(activity, null, null, null);
		appId = lorveraInformationGetter.getAppId(activity);
	}
	
	public static LorveraActivityMonitor getInstance(Activity activity)
	{
		if( lorveraActivityMonitor == null )
			lorveraActivityMonitor = new LorveraActivityMonitor(activity);
		
		return lorveraActivityMonitor;
	}
	
	public synchronized Activity getActiveActivity()
	{
		return this.activeActivity;
	}
	
	public void activityOnResumed(Activity activity)
	{
		// Passes null for all three size-specific ad codes.
		activityOnResumed(activity, null, null, null);
	}
	
	/**
	 * Must be called from each activity's onResume, host or SDK. Example: host A resumes first
	 * with no active activity, so an ad loads. A then opens host B: B resumes while inBackground
	 * is still false, so nothing loads, and A's later stop no longer matches activeActivity. When
	 * B stops with the screen on and later resumes, the same-activity branch loads again.
	 */
	public void activityOnResumed(Activity activity, String adCodeFor320, String adCodeFor640, String adCodeFor960)
	{
		LogController.debug("[LorveraActivityMonitor] activityOnResumed(): activity = [" + activity + "]");
		LogController.debug("[LorveraActivityMonitor] activityOnResumed(): activeActivity = [" + activeActivity + "]");
		LogController.debug("[LorveraActivityMonitor] activityOnResumed(): inBackground = [" + inBackground + "]");
		
		LogController.debug("[LorveraActivityMonitor] registerReceiver( " + activity + " )");    	
    	// Registering on each resume ties the screen receiver to the foreground activity; if
    	// registration fails, isScreenOn keeps its last value.
    	try
    	{
    		activity.registerReceiver(screenBroadcast, new IntentFilter(Intent.ACTION_SCREEN_ON));
    		activity.registerReceiver(screenBroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    	}
    	catch(Exception e)
    	{
    		// Registration failures are ignored.
    	}
		
		if( activeActivity != null )
		{
			// A load needs the screen on, a return from the background, and a host activity rather
			// than the SDK's popup or browser.
			if(
					isScreenOn &&
					inBackground
					&& !(activity instanceof LorveraPopupActivity)
					&& !(activity instanceof LorveraBrowserActivity)
			)
			{
				LogController.debug("[LorveraActivityMonitor] activityOnResumed(): activeActivity equals activity? = [" + activeActivity.equals(activity) + "]");
				// The resumed activity must be the one that went to the background, or a
				// replacement when that one is finishing; any other activity starts no load.
				if( activeActivity.equals(activity) )
				{
					
					synchronized (this)
					{
						activeActivity = activity;
					}
					
					createByActivityOnResume(activity, adCodeFor320, adCodeFor640, adCodeFor960);
				}
				else
				{
					LogController.debug("[LorveraActivityMonitor] activityOnResumed(): activeActivity isFinishing? = [" + activeActivity.isFinishing() + "]");
					if( activeActivity.isFinishing() )
					{
						synchronized (this)
						{
							activeActivity = activity;
						}
						
						createByActivityOnResume(activity, adCodeFor320, adCodeFor640, adCodeFor960);
					}
				}
			}
			
			// didShowInAppBrowser fires once per opening, because the flag is cleared only when
			// the browser stops.
			if( activity instanceof LorveraBrowserActivity )
			{
				if( lorveraInAppBrowserCallback != null && isInAppBrowserShown == false )
				{
					isInAppBrowserShown = true;
					
					lorveraInAppBrowserCallback.didShowInAppBrowser();
				}
			}
			
			// Every resume makes its activity the active one, whether or not it loads, SDK
			// activities included.
			synchronized (this)
			{
				activeActivity = activity;
			}
		}
		else
		{
			// First resume ever: with nothing to compare against, any host activity starts a load
			// at once.
			if( !(activity instanceof LorveraPopupActivity) && !(activity instanceof LorveraBrowserActivity) )
				createByActivityOnResume(activity, adCodeFor320, adCodeFor640, adCodeFor960);
			
			synchronized (this)
			{
				activeActivity = activity;
			}
		}
		
		// Only a resume with the screen on marks the app as in the foreground.
		if( isScreenOn )
			setInBackground(false);
	}
	
	/**
	 * Must be called from each activity's onStop. Only the active activity stopping while the
	 * screen is on marks the app as backgrounded and resets status and the popup flag. During
	 * in-app navigation the new activity has already resumed and become active, so the old one's
	 * stop changes nothing here.
	 */
	public void activityOnStopped(Activity activity)
	{
		LogController.debug("[LorveraActivityMonitor] activityOnStopped( activity = [" + activity + "] )");
		LogController.debug("[LorveraActivityMonitor] activityOnStopped( activeActivity = [" + activeActivity + "] )");
		
		if( activeActivity != null )
		{
			LogController.debug("[LorveraActivityMonitor] activityOnStopped(): activity equals activeActivity? = [" + activity.equals(activeActivity) + "]");
			if( activity.equals(activeActivity) && isScreenOn )
			{
				LogController.debug("[LorveraActivityMonitor] unregisterReceiver( " + activeActivity + " )");
				setInBackground(true);
				
				status = Constant.LORVERA_STATUS.LORVERA_STATUS_INIT;
				isPopupShown = false;
			}
			
			// A stopping popup always reports didHideBanner, whether it was closed or only
			// covered.
			if( activity instanceof LorveraPopupActivity )
			{
				isPopupShown = false;
				
				if( lorveraBannerCallback != null )
					lorveraBannerCallback.didHideBanner(adCode);
			}
			else if( activity instanceof LorveraBrowserActivity )
			{
				// A browser close is reported only when its show was reported.
				if( lorveraInAppBrowserCallback != null && isInAppBrowserShown )
				{
					isInAppBrowserShown = false;
					lorveraInAppBrowserCallback.didCloseInAppBrowser();
				}
			}
		}
		
		try
		{
			// Runs on every stop; the exception thrown when the receiver is not registered on this
			// activity is swallowed.
			activity.unregisterReceiver(screenBroadcast);
		}
		catch (Exception e)
		{
			// The receiver may not be registered; ignore.
		}
	}
	
	public void setBannerActive()
	{
		bannerActive = true;
	}
	
	public void setBannerPassive()
	{
		bannerActive = false;
	}
	
	private void setInBackground(boolean isInBackground)
	{
		this.inBackground = isInBackground;
		
		LogController.debug("[LorveraActivityMonitor] setInBackground( inBackground = [" + isInBackground + "] )");
	}
	
	public boolean isInBackground()
	{
		return this.inBackground;
	}
	
	/**
	 * Resolves the ad code, sets status to LOADING, and fetches the ad on a new worker thread if a
	 * code exists. With a null code no thread starts and status stays LOADING.
	 */
	private void createByActivityOnResume(
			Activity activity,
			String adCodeFor320, String adCodeFor640, String adCodeFor960
			)
	{
		LogController.debug("[LorveraActivityMonitor] createByActivityOnResume( activity = [" + activity + "], adCodeFor320 = [" + adCodeFor320 + "], adCodeFor640 = [" + adCodeFor640 + "], adCodeFor960 = [" + adCodeFor960 + "] )");
		LogController.debug("[LorveraActivityMonitor] adCode = [" + adCode + "]");
		
		adCode = lorveraInformationGetter.getAdCode(activity, adCodeFor320, adCodeFor640, adCodeFor960);
		
		LogController.debug("[LorveraActivityMonitor] adCode = [" + adCode + "]");
		
		
		final String deviceId = new DeviceIDGetter().getDeviceId(activity);
		final ScreenSize screenSize = new ScreenSize(activity);
		
		status = Constant.LORVERA_STATUS.LORVERA_STATUS_LOADING;
		
		if( adCode != null )
		{
			threadNumber ++;
			lorveraBeanThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The network fetch stays on this worker. adCode and threadNumber here are the
					// instance fields, read when the line runs, while activity, deviceId and
					// screenSize are captured at start.
					lorveraBean = lorveraBeanMaker.getLorveraBean(activity, adCode, deviceId, screenSize.getWidth());
					
					if( lorveraBean != null )
					{
						// A showable banner goes to the popup path. Otherwise, while the activity
						// is alive, a survey may open if the stored survey state allows a new one,
						// and every other case ends in the no-ad callback. A null bean from the
						// fetch also goes to no-ad.
						boolean showBanner = LorveraBannerController.isShowBanner(lorveraBean);
						
						if( showBanner )
						{
							lorveraBeanFromNetworkResult(threadNumber, adCode, lorveraBean);
						}
						else if( activity != null && !activity.isFinishing() )
						{
							if(LorveraSurveyPref.shouldLoadNewSurvey(activity))
							{
								LorveraSurveyBeanMaker surveyBeanMaker = new LorveraSurveyBeanMaker(activity);
								LorveraBean surveyBean = surveyBeanMaker.getLorveraSurveyBean(activity, adCode, new DeviceIDGetter().getDeviceId(activity), screenSize.getWidth());
								
								boolean showSurvey = LorveraBannerController.isShowSurvey(surveyBean);
								
								if( showSurvey )
								{	
									// The survey opens in the in-app browser. Its html text goes
									// under the key equal to Constant.LORVERA_URL, and its id
									// under the dynamic survey key.
									Intent i = new Intent(activity, LorveraBrowserActivity.class);
									i.putExtra("lorvera_url_intent_key", surveyBean.html);
									i.putExtra("lorvera_in_app_banner_key", true);
									i.putExtra("lorvera_popup_is_survey", true);
									i.putExtra("lorvera_adcode_key", adCode);
									
									i.putExtra("lorvera_popup_dynamic_survey_id", surveyBean.id);
									
									activity.startActivity(i);
								}
								else
								{
									postNoAdCallback(activity);
								}
							}
							else
							{
								postNoAdCallback(activity);
							}
						}
					}
					else if( activity != null && !activity.isFinishing() )
					{
						postNoAdCallback(activity);
					}
				}
			});
			lorveraBeanThread.start();
		}
	}
	
	/**
	 * Called on the worker thread. It hops to the UI thread of whichever activity is active at
	 * that moment, which may not be the one that started the load. The WebView maker receives this
	 * monitor as its callback, which leads to onLorveraPopupLoadPageFinished.
	 */
	@Override
	public void lorveraBeanFromNetworkResult(int threadNumber_returned, String adCode_returned, LorveraBean lorveraBean_returned)
	{
		if( activeActivity != null && lorveraBean_returned != null && adCode_returned != null )
		{
			LogController.debug("[LorveraActivityMonitor] lorveraBeanFromNetworkResult( threadNumber = [" + threadNumber_returned + "], adCode = [" + adCode_returned + "], lorveraBean.id = [" + lorveraBean_returned.id + "] )");
			
			if( !activeActivity.isFinishing() )
			{
				final String finalAdCode = adCode_returned;
				final LorveraBean finalLorveraBean = lorveraBean_returned;
				
				activeActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// A fresh getter is built so the HTML size uses the current active
						// activity and forceLandscape value.
						LorveraInfomationGetter lorveraInfomationGetter = new LorveraInfomationGetter(activeActivity, forceLandscape);
						int htmlWidth = lorveraInfomationGetter.getHtmlWidth();
						int htmlHeight = lorveraInfomationGetter.getHtmlHeight();
						
						LorveraPopupWebViewMaker.makePopupWebview(activeActivity, finalAdCode, finalLorveraBean, htmlWidth, htmlHeight, LorveraActivityMonitor.this, lorveraInAppCallback, forceLandscape);
					}
				});
			}
		}
	}
	
	/**
	 * Lets other classes set or clear the static guard that onLorveraPopupLoadPageFinished checks.
	 */
	public static void setLorveraPopupPageState(boolean state)
	{
		lorveraPopupPageOpened = state;
	}
	
	@Override
	public void onLorveraPopupLoadPageFinished(String adCode, LorveraBean lorveraBean)
	{
		// The guard is set before the activity starts, so repeated load-finished callbacks open
		// just one popup. The host hears didLoadBanner before the start and didShowBanner after
		// it.
		if( !activeActivity.isFinishing() && !lorveraPopupPageOpened )
		{
			lorveraPopupPageOpened = true;
			
			status = Constant.LORVERA_STATUS.LORVERA_STATUS_LOADED;
			
			if( lorveraBannerCallback != null )
				lorveraBannerCallback.didLoadBanner(adCode);
			
			Intent lorveraPopupIntent = new Intent(activeActivity, LorveraPopupActivity.class);
			lorveraPopupIntent.putExtra("lorvera_popup_starting_mode_key", LorveraPopupActivity.START_POPUP_MODE_FROM_RESUME);
			lorveraPopupIntent.putExtra("lorvera_popup_ad_code_key", adCode);
			// LorveraBean is Serializable, so it can travel as an extra.
			lorveraPopupIntent.putExtra("lorvera_popup_lorvera_bean_key", lorveraBean);
			
			lorveraPopupIntent.putExtra(Constant.LORVERA_POPUP_LANDSCAPE, forceLandscape);
			
			activeActivity.startActivity(lorveraPopupIntent);
			isPopupShown = true;
			
			if( lorveraBannerCallback != null )
				lorveraBannerCallback.didShowBanner(adCode);
		}
	}
	
	/**
	 * Acts only when the active activity is the popup: it finishes the popup, resets status and
	 * the popup flag, and reports didHideBanner.
	 */
	public void removeFromWindow()
	{
		LogController.debug("[LorveraActivityMonitor] removeFromWindow");
		LogController.debug("[LorveraActivityMonitor] activeActivity = " + activeActivity);
		
		if( (activeActivity instanceof LorveraPopupActivity) && !(activeActivity instanceof LorveraBrowserActivity) )
		{
			activeActivity.finish();
			status = Constant.LORVERA_STATUS.LORVERA_STATUS_INIT;
			isPopupShown = false;
			
			if( lorveraBannerCallback != null )
				lorveraBannerCallback.didHideBanner(adCode);
		}
	}
	
	/**
	 * Acts only when the active activity is the in-app browser. The close callback comes later,
	 * from activityOnStopped, when the browser stops.
	 */
	public void closeInAppBrowser()
	{
		LogController.debug("[LorveraActivityMonitor] closeInAppBrowser");
		LogController.debug("[LorveraActivityMonitor] activeActivity = " + activeActivity);
		
		if( !(activeActivity instanceof LorveraPopupActivity) && activeActivity instanceof LorveraBrowserActivity )
		{
			activeActivity.finish();
			status = Constant.LORVERA_STATUS.LORVERA_STATUS_INIT;
			isPopupShown = false;
		}
	}
	
	/**
	 * Marks the ad as loaded and calls the no-ad callback on the UI thread.
	 */
	private void postNoAdCallback(Activity activity)
	{
		// Posts to the given activity's UI thread because the worker calls it; adCode is read when
		// the runnable runs.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LogController.debug("Popup: lorveraNoAdCallback.openNoAdCallback()...");
				status = Constant.LORVERA_STATUS.LORVERA_STATUS_LOADED;
				if( lorveraNoAdCallback != null )
					lorveraNoAdCallback.openNoAdCallback(adCode);
			}
		});
	}
	
	public void setLorveraNoAdCallback(LorveraNoAdCallback lorveraNoAdCallback)
	{
		this.lorveraNoAdCallback = lorveraNoAdCallback;
	}
	
	public void setLorveraInAppCallback(LorveraInAppCallback lorveraInAppCallback)
	{
		this.lorveraInAppCallback = lorveraInAppCallback;
	}
	
	/**
	 * Affects later popup sizing and the landscape extra passed to the popup; the info getter made
	 * in the constructor keeps false.
	 */
	public void setForceLandscape(boolean isForceLandscape)
	{
		this.forceLandscape = isForceLandscape;
	}
	
	public boolean isForceLandscape()
	{
		return this.forceLandscape;
	}
	
	/**
	 * Writes the process-wide flag that gates LogController.debug.
	 */
	public void setDebug(boolean isDebug)
	{
		Constant.DEBUGGING = isDebug;
	}
	
	public String getAdCode()
	{
		return this.adCode;
	}
	
	/**
	 * Returns null unless the active activity is the SDK popup or browser.
	 */
	public WebView getWebView()
	{
		WebView webView = null;
		
		if( activeActivity instanceof LorveraPopupActivity )
		{
			webView = ((LorveraPopupActivity)activeActivity).getWebView();
		}
		else if( activeActivity instanceof LorveraBrowserActivity )
		{
			webView = ((LorveraBrowserActivity)activeActivity).getWebView();
		}
		
		return webView;
	}
	
	public Constant.LORVERA_STATUS getStatus()
	{
		return this.status;
	}
	
	public String getAppId()
	{
		return this.appId;
	}
	
	public boolean isPopupShown()
	{
		return this.isPopupShown;
	}
	
	public boolean isInAppBrowserShown()
	{
		return this.isInAppBrowserShown;
	}
	
	public void setLorveraBannerCallback(LorveraBannerCallback lorveraBannerCallback)
	{
		this.lorveraBannerCallback = lorveraBannerCallback;
	}
	
	public void setLorveraInAppBrowserCallback(LorveraInAppBrowserCallback lorveraInAppBrowserCallback)
	{
		this.lorveraInAppBrowserCallback = lorveraInAppBrowserCallback;
	}
}
