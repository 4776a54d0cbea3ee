/*
 * Shows a banner ad in an embedded web view that grows from zero size once a banner is available,
 * and optionally shrinks away and refreshes itself on a timer. The constructor starts a background
 * fetch of a LorveraBean. On success the web view is built on the UI thread, and loadBannerData
 * loads either the bean's page link or generated banner markup. loadBannerData only runs after the
 * first onDraw, so both the fetch and onDraw post it to the handler. Fade-out and auto-reload run
 * as their own polling threads. These threads share the status, size and callback flags with the
 * UI thread.
 */
package com.lorvera.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorvera.android.activity.LorveraBrowserActivity;
import com.lorvera.android.bean.LorveraBean;
import com.lorvera.android.constant.Constant;
import com.lorvera.android.constant.Constant.LORVERA_STATUS;
import com.lorvera.android.logcontroller.LogController;
import com.lorvera.android.staticclass.LorveraActivityMonitor;
import com.lorvera.android.tools.AndroidAPILevelGetter;
import com.lorvera.android.tools.DeviceIDGetter;
import com.lorvera.android.tools.LorveraBannerController;
import com.lorvera.android.tools.LorveraBannerHtmlMaker;
import com.lorvera.android.tools.LorveraBeanMaker;
import com.lorvera.android.view.LorveraPopupWebViewClient.LORVERA_WEBVIEW_CONTENT_TYPE;

import java.util.Calendar;
import java.util.Random;

@TargetApi(8)
public class LorveraInAppBanner extends LinearLayout implements LorveraPopupWebViewCallback {

	public static final String LORVERA_IN_APP_BANNER_KEY = "lorvera_in_app_banner_key";
	private Activity											activity;
	private Handler												handler;

	private int													width;

	private int													height;

	/**
	 * Standard width and height give the width-to-height ratio used for sizing: 318 / 53 is
	 * exactly 6, so rate is 6.0.
	 */
	private int													standardWidth				= 318;

	private int													standardHeight				= 53;

	private double												rate						= standardWidth
																									/ standardHeight;

	private String												appId						= "";

	private String												adCode						= "";

	private LorveraWebView										webView;

	private LorveraPopupWebViewClient							lorveraLandingWebViewClient;

	private LinearLayout.LayoutParams							webViewLayoutParams;

	private boolean												fadeOutSetted				= false;

	private int													delay;

	private int													durationMillis;

	private LorveraBeanMaker										lorveraBeanMaker;

	private Thread												loadBannerDataThread;

	/**
	 * Set to LOADING when a fetch starts and to LOADED when content is posted or no ad is
	 * returned; onDraw only triggers a load while it is LOADING.
	 */
	private LORVERA_STATUS										status						= LORVERA_STATUS.LORVERA_STATUS_INIT;

	/**
	 * Becomes true on the first draw during loading; loadBannerData does nothing until then.
	 */
	private boolean												onDrawInit					= false;

	private boolean												isShown						= false;

	/**
	 * didShowBanner and didLoadBanner make each callback fire once per display; they are reset
	 * when the banner is blanked or faded out.
	 */
	private boolean												didShowBanner				= false;

	private boolean												didLoadBanner				= false;

	/**
	 * Kept current by screenBroadcast; reloads skip the fetch while the screen is off.
	 */
	private boolean												isScreenOn					= true;

	private boolean												reloadBannerSetted			= false;

	/**
	 * True while the current load came from the reload thread, so the load does not start a second
	 * reload thread.
	 */
	private boolean												loadBannerByAutoReload		= false;

	private Thread												reloadBannerThread			;

	/**
	 * Auto-reload period in milliseconds; polling sleeps 200 ms per pass, plus
	 * sleepTimeInBackground when another activity is in front.
	 */
	private int													_intervalTime				= 20000;

	private int													sleepTimeInBackground		= 1000;

	private LorveraNoAdCallback									lorveraNoAdCallback			= null;

	private LorveraInAppCallback									lorveraInAppCallback			= null;

	private LorveraBannerCallback								lorveraBannerCallback		= null;

	private LorveraBean											lorveraBean;

	public enum FADE_OUT_DIRECTION {
																OUT_TO_TOP, OUT_TO_BOTTOM
	};

	private FADE_OUT_DIRECTION									currentFadeOutDirection;

	/**
	 * Tracks screen on/off broadcasts; registered in the constructor and unregistered in
	 * destoryBanner.
	 */
	private BroadcastReceiver									screenBroadcast				= new BroadcastReceiver() {

																								@Override
																								public void onReceive( Context context,
																																Intent intent ) {

																									if (intent
																											.getAction()
																											.equals( Intent.ACTION_SCREEN_ON ))
																									{
																										LogController
																												.debug( "[LorveraActivityMonitor] Screen ON" );
																										isScreenOn = true;
																									}
																									else if (intent
																											.getAction()
																											.equals( Intent.ACTION_SCREEN_OFF ))
																									{
																										LogController
																												.debug( "[LorveraActivityMonitor] Screen OFF" );
																										isScreenOn = false;
																									}
																								}
																							};

	public LorveraInAppBanner(Activity _activity, Handler _handler, int _width, String _appID, String _adCode,
			FADE_OUT_DIRECTION _fadeOutDirection)
	{
		super( _activity );

		// LinearLayout skips onDraw by default; drawing must be enabled because the first onDraw
		// is what releases loadBannerData.
		this.setWillNotDraw( false );

		activity = _activity;
		handler = _handler;
		width = _width;

		appId = _appID;

		adCode = _adCode;

		currentFadeOutDirection = _fadeOutDirection;

		// The banner starts at 0x0 so it takes no space until setWebView sizes it for a real
		// banner.
		super.setLayoutParams( new LinearLayout.LayoutParams( 0, 0 ) );

		// When the banner is disabled for this API level, no fetch happens and the view stays 0x0;
		// the screen receiver is still registered.
		if (AndroidAPILevelGetter.enableLorveraBanner()) {
			calcRate();
			getLorveraBeanFromServer();
		}
		else {
			LogController
					.debug( "[LorveraInAppBanner] LorveraInAppBanner(): Disable show lorvera banner on Android 3.x" );
		}

		// Registration failures are ignored, and isScreenOn then stays true.
		try {

			activity.registerReceiver( screenBroadcast, new IntentFilter( Intent.ACTION_SCREEN_ON ) );
			activity.registerReceiver( screenBroadcast, new IntentFilter( Intent.ACTION_SCREEN_OFF ) );

		}
		catch (Exception e) {
		}
	}

	/**
	 * Derives height from width using the 6:1 ratio, e.g. a width of 640 gives 640 / 6.0 = 106.67,
	 * truncated to 106; a negative width collapses the banner to 0x0.
	 */
	private void calcRate() {

		if (width < 0) {
			width = 0;
			height = 0;
		}
		else {
			height = (int) (width / rate);
		}
	}

	/**
	 * Calls super directly because this class's setLayoutParams override discards its argument.
	 */
	private void setLayoutSzie() {
		super.setLayoutParams( new LinearLayout.LayoutParams( width, height ) );
	}

	/**
	 * Left empty so that layout params from callers or XML cannot resize the banner; only
	 * setLayoutSzie and the fade-out change the size.
	 */
	@Override
	public void setLayoutParams( ViewGroup.LayoutParams params ) {

	}

	/**
	 * Clears the auto-reload marker, so a manual refresh counts as a normal load.
	 */
	public void manualRefresh( String _adCode ) {
		LogController.info( "[LorveraBanner] manualRefresh: adCode = [" + _adCode + "]" );
		loadBannerByAutoReload = false;
		reloadBannerProcess( _adCode );
	}

	private void reloadBannerByAutoReload( String _adCode ) {
		LogController.info( "[LorveraBanner] autoReload: adCode = [" + _adCode + "]" );
		loadBannerByAutoReload = true;
		reloadBannerProcess( _adCode );
	}

	/**
	 * Clearing lorveraBean is required, since getLorveraBeanFromServer fetches only when the bean
	 * is null.
	 */
	private void reloadBannerProcess( String _adCode ) {

		lorveraBean = null;
		adCode = _adCode;

		// While the screen is off the request is skipped. lorveraBean stays null, so the next
		// reload call will fetch again.
		if (isScreenOn) {
			getLorveraBeanFromServer();
		}

	}

	/**
	 * Does nothing while a bean is held. The network call runs on a new thread. If the bean may be
	 * shown, the web view is created on the UI thread before loadBannerData is posted. Otherwise
	 * LOADED is posted and the no-ad callback gets the ad code. An exception is only logged and
	 * leaves status at LOADING.
	 */
	private void getLorveraBeanFromServer() {

		if (lorveraBean == null) {

			status = LORVERA_STATUS.LORVERA_STATUS_LOADING;

			new Thread( new Runnable() {

				@Override
				public void run() {

					try {

						lorveraBeanMaker = new LorveraBeanMaker( activity );

						lorveraBean = lorveraBeanMaker.getLorveraBean( activity, adCode,
								new DeviceIDGetter().getDeviceId( activity ), width );

						boolean showBanner = LorveraBannerController.isShowBanner( lorveraBean );

						if (showBanner && activity != null) {

							LogController.info( "[LorveraBanner] requestAd: adCode = [" + adCode + "], ID = [" + lorveraBean.id + "]" );

							// A finishing activity gets no web view and no load, but status stays
							// LOADING.
							if (!activity.isFinishing()) {

								activity.runOnUiThread( new Runnable() {

									@Override
									public void run() {

										setWebView();

										handler.post( new Runnable() {

											@Override
											public void run() {
												loadBannerData( lorveraBean );
											}
										} );
									}
								} );
							}

						}
						else {

							handler.post( new Runnable() {

								@Override
								public void run() {

									LorveraInAppBanner.this.status = LORVERA_STATUS.LORVERA_STATUS_LOADED;

									if (lorveraNoAdCallback != null) {
										LogController.debug( "Banner: lorveraNoAdCallback.openNoAdCallback()..." );
										lorveraNoAdCallback.openNoAdCallback( adCode );
									}

								}
							} );

						}

					}
					catch (Exception e) {
						LogController.error( "[LorveraInAppBanner] getLorveraBeanFromServer()", e );
					}

				}
			} ).start();
		}

	}

	/**
	 * Builds the web view only once; later reloads reuse it.
	 */
	private void setWebView() {

		if (webView == null) {

			// Growing to full size and invalidating causes a draw, which is what sets onDrawInit.
			setLayoutSzie();
			invalidate();

			webView = new LorveraWebView( activity.getApplicationContext() );

			// The fixed seed makes every banner get the same generated id.
			Random generator = new Random( 19890616 );
			int random = generator.nextInt();
			webView.setId( random );

			// Plugin state is only set on the API range between these two version codes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				webView.getSettings().setPluginState( WebSettings.PluginState.ON );
			}
			webView.getSettings().setJavaScriptEnabled( true );
			webView.getSettings().setUseWideViewPort( false );
			webView.setVerticalScrollBarEnabled( false );
			webView.setHorizontalScrollBarEnabled( false );

			// The client reports clicks back through this class's openLorveraBrowser callback.
			lorveraLandingWebViewClient = new LorveraPopupWebViewClient( activity,
					LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_IMAGE, lorveraInAppCallback );

			lorveraLandingWebViewClient.setLorveraPopupWebViewCallback( this );

			webView.setWebViewClient( lorveraLandingWebViewClient );

			webViewLayoutParams = new LinearLayout.LayoutParams( width, height );

			// The web view is pinned to the edge opposite the fade direction, so it stays in place
			// while custFadeOutAnimation shrinks this layout's height. OUT_TO_TOP and a null
			// direction both pin it to the bottom; OUT_TO_BOTTOM pins it to the top.
			if (currentFadeOutDirection != null) {
				if (currentFadeOutDirection.equals( FADE_OUT_DIRECTION.OUT_TO_TOP )) {
					webViewLayoutParams.gravity = Gravity.BOTTOM;
				}
				else if (currentFadeOutDirection.equals( FADE_OUT_DIRECTION.OUT_TO_BOTTOM )) {
					webViewLayoutParams.gravity = Gravity.TOP;
				}
			}
			else {
				webViewLayoutParams.gravity = Gravity.BOTTOM;
			}

			addView( webView, webViewLayoutParams );

		}

	}

	/**
	 * Runs on its own thread because webViewLoadByScript sleeps. It needs a bean and a completed
	 * first draw. Content loading, the load and show callbacks, fade-out and auto-reload are all
	 * started from here, in that order.
	 */
	private void loadBannerData(final LorveraBean lorveraBean) {

		if (lorveraBean != null && onDrawInit) {

			loadBannerDataThread = new Thread( new Runnable() {

				@Override
				public void run() {

					String htmlLink = lorveraBean.html;

					// A non-blank html value is loaded as a URL; a null or blank one falls back to
					// markup built from img and url.
					if (htmlLink != null) {

						if (htmlLink.trim().length() != 0) {

							webViewLoadByLink( htmlLink );

						}
						else {

							webViewLoadByScript( lorveraBean );

						}

					}
					else {
						webViewLoadByScript( lorveraBean );
					}

					if (activity != null) {

						// didLoadBanner and didShowBanner are posted separately, so they reach the
						// callback in that order on the UI thread.
						activity.runOnUiThread( new Runnable() {

							@Override
							public void run() {

								status = LORVERA_STATUS.LORVERA_STATUS_LOADED;

								if (lorveraBannerCallback != null && !didLoadBanner) {

									didLoadBanner = true;

									lorveraBannerCallback.didLoadBanner( adCode );

								}

							}
						} );

					}

					if (activity != null) {

						activity.runOnUiThread( new Runnable() {

							@Override
							public void run() {

								isShown = true;

								if (lorveraBannerCallback != null && !didShowBanner) {

									didShowBanner = true;

									lorveraBannerCallback.didShowBanner( adCode );

								}

							}
						} );

					}

					// Starts the fade timer only if setFadeOutDelay was called, and auto-reload
					// only if an interval was set.
					startFadeOutDelay();

					startAutoReloadBanner();

					LogController.debug( "[LorveraInAppBanner] loadBannerData(): lorveraBean = ["
							+ (lorveraBean == null ? "" : lorveraBean.id) + "]" );

				}
			} );
			loadBannerDataThread.start();

		}

	}

	/**
	 * Switches the client to HTML mode before posting the load to the UI thread. The post checks
	 * webView again because destoryBanner may have cleared it in between.
	 */
	private void webViewLoadByLink(final String link) {

		LogController.debug( "[LorveraInAppBanner] webViewLoadByLink(): link = [" + link + "]" );

		if (webView != null) {

			lorveraLandingWebViewClient
					.setContentType( LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_HTML );

			activity.runOnUiThread( new Runnable() {

				@Override
				public void run() {

					if (webView != null) {
						webView.loadUrl( link );
					}

				}
			} );
		}

	}

	/**
	 * First loads a blank page on the UI thread. If the banner was showing, this also clears the
	 * show flags and reports didHideBanner. The 200 ms sleep on the loader thread happens before
	 * the banner markup is posted, so the markup is posted after the blank page.
	 */
	private void webViewLoadByScript(final LorveraBean bean) {

		LogController.debug( "[LorveraInAppBanner] webViewLoadByScript(): img = ["
				+ bean.img + "], url = [" + bean.url + "]" );

		lorveraLandingWebViewClient
				.setContentType( LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_IMAGE );

		final String bannerScript = LorveraBannerHtmlMaker.make( bean.img,
				bean.url, -1, -1 );

		LogController.debug( "[LorveraInAppBanner] webViewLoadByScript(): bannerScript = ["
				+ bannerScript + "]" );

		if (activity != null) {

			activity.runOnUiThread( new Runnable() {

				@Override
				public void run() {

					if (webView != null) {
						webView.loadData( "<html></html>", "text/html",
								"utf-8" );
						if (lorveraBannerCallback != null && didShowBanner) {

							isShown = false;
							didShowBanner = false;

							didLoadBanner = false;
							lorveraBannerCallback.didHideBanner( adCode );
						}

					}

				}
			} );

		}

		try {
			Thread.sleep( 200 );
		}
		catch (InterruptedException e) {
			LogController.error( "[LorveraInAppBanner] webViewLoadByScript()", e );
		}

		if (activity != null) {

			activity.runOnUiThread( new Runnable() {

				@Override
				public void run() {

					if (webView != null) {
						webView.loadData( bannerScript, "text/html", "utf-8" );
					}

				}
			} );

		}

	}

	/**
	 * Opens the browser activity with the clicked URL, the ad code and a flag marking it as coming
	 * from this banner; it does nothing for a null URL or a finishing activity.
	 */
	@Override
	public void openLorveraBrowser( String url ) {

		try {
			if (url != null && activity != null && !activity.isFinishing()) {

				Intent intent = new Intent( activity,
						LorveraBrowserActivity.class );
				intent.putExtra( "lorvera_url_intent_key", url );
				intent.putExtra( LORVERA_IN_APP_BANNER_KEY, true );
				intent.putExtra( "lorvera_adcode_key", adCode );
				activity.startActivity( intent );

			}
		}
		catch (Exception e) {
			LogController.error( "[LorveraInAppBanner] openLorveraBrowser()", e );
		}
	}

	/**
	 * Saves the fade settings. If the web view already exists, the timer starts now; otherwise
	 * loadBannerData starts it after the first load. Each call with a web view starts another
	 * timer thread.
	 */
	public void setFadeOutDelay(int _delay, int _durationMillis) {

		delay = _delay;

		durationMillis = _durationMillis;

		fadeOutSetted = true;

		if (webView != null) {

			startFadeOutDelay();

		}

	}

	/**
	 * Polls every 500 ms until delay milliseconds have passed or the activity is finishing, e.g. a
	 * delay of 3000 takes about six polls. The fade then runs on this same background thread.
	 */
	private void startFadeOutDelay() {

		if (fadeOutSetted) {

			new Thread( new Runnable() {

				@Override
				public void run() {

					if (activity != null) {

						long startTime = Calendar.getInstance().getTimeInMillis();

						long endTime = 0;

						do {

							try {
								Thread.sleep( 500 );
							}
							catch (InterruptedException e) {
								LogController.error( "[LorveraInAppBanner] startFadeOutDelay()", e );
							}

							endTime = Calendar.getInstance().getTimeInMillis();

						} while (!activity.isFinishing()
								&& endTime - startTime < delay);

						if (!activity.isFinishing()) {
							custFadeOutAnimation( durationMillis );
						}

					}

				}
			} ).start();
		}

	}

	/**
	 * Shrinks the banner by one pixel per step, posting each step to the UI thread and sleeping
	 * durationMillis / orgHeight between steps. For example, 1000 ms at height 53 gives an 18 ms
	 * sleep over about 53 steps. At height 0 the view becomes GONE and the show flags reset. An
	 * outer exception hides the view at once.
	 */
	private void custFadeOutAnimation(final int durationMillis) {

		if (webView != null) {

			final int orgHeight = height;

			try {
				do {
					activity.runOnUiThread( new Runnable() {

						@Override
						public void run() {

							height--;
							LorveraInAppBanner.super.setLayoutParams( new LinearLayout.LayoutParams(
									width, height ) );

							if (height <= 0) {
								setVisibility( View.GONE );

								isShown = false;
								didShowBanner = false;
								didLoadBanner = false;
							}
						}
					} );
					try {
						Thread.sleep( durationMillis / orgHeight );
					}
					catch (Exception e) {
						LogController.error( "[LorveraInAppBanner] custFadeOutAnimation()", e );
					}

				} while (height > 0);

				if (lorveraBannerCallback != null) {
					lorveraBannerCallback.didHideBanner( adCode );
				}

			}
			catch (Exception e) {
				LogController.error( "[LorveraInAppBanner] custFadeOutAnimation()", e );

				activity.runOnUiThread( new Runnable() {

					@Override
					public void run() {
						setVisibility( View.GONE );
						isShown = false;
						didShowBanner = false;
						didLoadBanner = false;
					}
				} );

			}

		}

	}

	/**
	 * The first draw during loading posts a load; if the bean has not arrived yet, the fetch
	 * thread's own posted load handles it instead.
	 */
	@Override
	protected void onDraw( Canvas canvas ) {

		if (!onDrawInit && status == LORVERA_STATUS.LORVERA_STATUS_LOADING) {

			onDrawInit = true;

			handler.post( new Runnable() {

				@Override
				public void run() {

					loadBannerData( lorveraBean );

				}
			} );

		}

		super.onDraw( canvas );
	}

	/**
	 * A value of zero or less only clears the flag, so a running reload thread ends at its next
	 * poll.
	 */
	public void startAutoReloadBanner(int intervalTime) {

		LogController.debug( "[LorveraInAppBanner] startAutoReloadBanner()" );

		if (intervalTime <= 0) {

			reloadBannerSetted = false;

		}
		else {

			_intervalTime = intervalTime;

			reloadBannerSetted = true;

			startAutoReloadBanner();

		}

	}

	/**
	 * Blocks the caller until the reload thread exits, which can take up to one poll cycle.
	 */
	public void stopAutoReloadBanner() {
		stopAutoReloadBannerThread();
	}

	/**
	 * Starts at most one reload thread: it requires no current thread and a load that did not come
	 * from auto-reload. A reload runs only when the interval has elapsed and the banner is
	 * VISIBLE. If it is hidden, the timer is not reset and the reload happens on the first poll
	 * after it becomes visible. When the loop ends, the thread reference is cleared through the
	 * handler so that a later call can start a new thread.
	 */
	private void startAutoReloadBanner() {

		if (reloadBannerSetted && !loadBannerByAutoReload && reloadBannerThread == null && activity != null) {

			reloadBannerThread = new Thread( new Runnable() {

				@Override
				public void run() {

					LogController.debug( "[LorveraInAppBanner] startAutoReloadBanner(): run() ..." );

					long startTime = Calendar.getInstance().getTimeInMillis();

					try {

						do {

							try {
								Thread.sleep( 200 );
							}
							catch (InterruptedException e) {
								LogController.error( "[LorveraInAppBanner] startAutoReloadBanner()", e );
							}

							if (activity != null) {
								if (LorveraActivityMonitor.getInstance( activity ).getActiveActivity() == activity
										|| LorveraActivityMonitor.getInstance( activity ).isInBackground()) {

									long endTime = Calendar.getInstance().getTimeInMillis();

									if (endTime - startTime >= _intervalTime) {
										if (!activity.isFinishing() && reloadBannerSetted) {

											if (LorveraInAppBanner.this.getVisibility() == View.VISIBLE) {

												reloadBannerByAutoReload( adCode );

												startTime = endTime;

											}
										}
									}
								}
								else {
									try {
										Thread.sleep( sleepTimeInBackground );
									}
									catch (InterruptedException e) {
										LogController.error( "[LorveraInAppBanner] startAutoReloadBanner()", e );
									}
								}

								
							}

						} while (!activity.isFinishing() && reloadBannerSetted);

					}
					catch (Exception e) {
						e.printStackTrace();
					}

					LogController.debug( "[LorveraInAppBanner] startAutoReloadBanner(): run() ... end" );

					handler.post( new Runnable() {

						@Override
						public void run() {
							stopAutoReloadBannerThread();
						}
					} );

				}
			} );

			reloadBannerThread.start();

		}
	}

	/**
	 * Clearing both flags first lets the reload loop exit before join waits for it; join is
	 * retried until it completes without interruption.
	 */
	private void stopAutoReloadBannerThread() {

		reloadBannerSetted = false;

		loadBannerByAutoReload = false;

		if (reloadBannerThread != null) {

			boolean didStopped = false;

			do {

				try {

					LogController.debug( "[LorveraInAppBanner] stopAutoReloadBannerThread(): reloadBannerThread.join()" );

					reloadBannerThread.join();

					reloadBannerThread = null;

					didStopped = true;

				}
				catch (InterruptedException e) {
					LogController.error( "[LorveraInAppBanner] stopAutoReloadBannerThread()", e );
				}

			} while (!didStopped);

		}

	}

	/**
	 * Destroys the web view and nulls it, so runnables posted later skip their loads; an
	 * unregister failure is ignored.
	 */
	public void destoryBanner() {

		// The reload thread sees the flag and exits on its own, without a blocking join here.
		reloadBannerSetted = false;

		if (webView != null) {
			LogController.debug( "[LorveraInAppBanner] destoryBanner()" );
			webView.destroy();
			webView = null;
		}

		try {

			activity.unregisterReceiver( screenBroadcast );

		}
		catch (Exception e) {
		}

	}

	public void setLorveraNoAdCallback( LorveraNoAdCallback _lorveraNoAdCallback ) {
		lorveraNoAdCallback = _lorveraNoAdCallback;
	}

	public void setLorveraInAppCallback( LorveraInAppCallback _lorveraInAppCallback ) {
		lorveraInAppCallback = _lorveraInAppCallback;
	}

	public void setLorveraBannerCallback( LorveraBannerCallback _lorveraBannerCallback ) {
		lorveraBannerCallback = _lorveraBannerCallback;
	}

	/**
	 * Sets a static flag, so it applies to every banner at once.
	 */
	public void setDebug( boolean isDebugMode ) {
		Constant.DEBUGGING = isDebugMode;
	}

	public String getAppId() {
		return appId;
	}

	public String getAdCode() {
		return adCode;
	}

	public WebView getWebView() {
		return webView;
	}

	public LORVERA_STATUS getStatus() {
		return status;
	}

	/**
	 * Returns the banner's own display flag instead of View's visibility check on the view and its
	 * parents.
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}

}
