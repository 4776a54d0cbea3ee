/*
 * Runs a full-screen ad popup that gets an ad record, shows it in a shared web view inside a
 * centered area with a close button, and animates itself open and shut. onCreate first locks the
 * orientation. If the device must rotate, it skips all setup for that pass. Otherwise it builds
 * the layout, and the inner LandingView fetches the record on a worker thread. It then attaches
 * the shared web view and loads either the record's link or a generated image script on the UI
 * thread. The outer lorveraBean field is shared between the worker thread and the UI thread.
 * closePopup runs the exit animation and then either starts the class named in app meta-data or
 * finishes.
 */
package com.lorvera.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvera.android.bean.LorveraBean;
import com.lorvera.android.logcontroller.LogController;
import com.lorvera.android.staticclass.LorveraActivityMonitor;
import com.lorvera.android.tools.AndroidAPILevelGetter;
import com.lorvera.android.tools.DeviceIDGetter;
import com.lorvera.android.tools.LorveraBannerController;
import com.lorvera.android.tools.LorveraBannerHtmlMaker;
import com.lorvera.android.tools.LorveraBeanMaker;
import com.lorvera.android.tools.LorveraInfomationGetter;
import com.lorvera.android.util.ImageUtil;
import com.lorvera.android.view.LorveraPopupWebViewCallback;
import com.lorvera.android.view.LorveraPopupWebViewClient;
import com.lorvera.android.view.LorveraPopupWebViewMaker;
import com.lorvera.android.view.LorveraWebChromeClient;

public class LorveraPopupActivity extends LorveraSuperActivity {
	
	/**
	 * This pair must both match in onActivityResult before the popup closes after the browser
	 * returns.
	 */
	public static final int LORVERA_POPUP_ACTIVITY_RESULT_CODE = 65874;
	public static final int LORVERA_POPUP_ACTIVITY_REQUEST_CODE = 62511;
	/**
	 * Set to true on every touch-down on the popup web view; nothing in this class resets it.
	 */
	public static boolean backgroundWebViewClicked = false;
	
	public static final String LORVERA_POPUP_STARTING_MODE_KEY = "lorvera_popup_starting_mode_key";
	public static final String LORVERA_POPUP_LORVERA_BEAN_KEY = "lorvera_popup_lorvera_bean_key";
	public static final String LORVERA_POPUP_DYNAMIC_AD_CODE_KEY = "lorvera_popup_ad_code_key";
	/**
	 * The starting mode decides what happens after the close animation: FIRST_TIME starts the
	 * meta-data class and finishes, FROM_RESUME only finishes.
	 */
	public static final int START_POPUP_MODE_FIRST_TIME = 0; 
	public static final int START_POPUP_MODE_FROM_RESUME = 1;
	
	private String adCode = null;
	private LandingView landingView;
	private LorveraBean lorveraBean;
	private ImageView closeButton;
	private String directionClassName = null;
	private FrameLayout mainLayout;
	private FrameLayout webViewArea;
	/**
	 * Makes the post-close action run at most once per instance, even if closePopup completes more
	 * than once.
	 */
	private boolean appStarted = false;
	private int currentStartingMode = START_POPUP_MODE_FIRST_TIME;
	/**
	 * Set by onStop and consumed by onResume, so a return from the background discards the ad and
	 * fetches it again.
	 */
	private boolean activityStopped = false;
	private LorveraBeanMaker lorveraBeanMaker;
	private LorveraInfomationGetter lorveraInformationGetter;
	/**
	 * Web view sizes feed the layout params of the web view and its containers; HTML sizes feed
	 * the generated image script.
	 */
	private int webViewWidth = 0;
	private int webViewHeight = 0;
	private int htmlWidth = 0;
	private int htmlHeight = 0;
	private Bitmap closeBitmap;
	/**
	 * Keeps a second closePopup call from starting another exit animation until the running one
	 * ends.
	 */
	private boolean popupClosing = false;
	/**
	 * True when onCreate had to request a different orientation; it skips setup and keeps onStop
	 * from finishing the activity.
	 */
	private boolean willProcessOrientation = false;
	private boolean forceLandscape = false;
	/**
	 * Set just before the browser starts so that onStop does not finish the popup while the
	 * browser covers it.
	 */
	private boolean browserOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onDestroy sets this back to false.
		LorveraActivityMonitor.setLorveraPopupPageState(true);
		LogController.debug("[LorveraPopupActivity] onCreate()");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if( !AndroidAPILevelGetter.enableLorveraBanner() ) {
			LogController.debug("[LorveraPopupActivity] onCreate(): Disable show lorvera popup on Android 3.x");
			finish();
		} else {	
			Bundle b = this.getIntent().getExtras();
			
				// This first read only decides the orientation; the same key is read again below
				// once no rotation is pending.
				forceLandscape = b.getBoolean("lorvera_popup_landscape", false);
				
				if( forceLandscape ) {
					if( this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ) {
						// if activity is forced to landscape, then change to landscape first. 
						willProcessOrientation = true;
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}					
				} else {
					if( this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ) {
						// if activity is forced to portrait, then change to portrait first. 
						willProcessOrientation = true;
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				
				// Example: forceLandscape is true while the device is in portrait, so landscape is
				// requested, willProcessOrientation becomes true, and no view is built in this
				// pass.
				if( !willProcessOrientation ) {
					// A failed read is only logged, and setup goes on with whatever fields were
					// assigned. A null lorveraBean then makes LandingView fetch the record when an
					// ad code is present.
					try {
						currentStartingMode = b.getInt(LORVERA_POPUP_STARTING_MODE_KEY);
						lorveraBean = (LorveraBean) b.get(LORVERA_POPUP_LORVERA_BEAN_KEY);
						adCode = b.getString(LORVERA_POPUP_DYNAMIC_AD_CODE_KEY);
						forceLandscape = b.getBoolean("lorvera_popup_landscape");
						LogController.debug("[LorveraPopupActivity] forceLandscape = [" + (forceLandscape ? "true" : "false") + "]");
						
						LogController.debug("[LorveraPopupActivity] onCreate(): lorveraBean = [" + ( lorveraBean == null ? "null" : lorveraBean.id ) + "]");
					} catch (Exception e) {
						LogController.error("[LorveraPopupActivity] onCreate()", e);
					}
					
					// Requests the orientation again even when it already matches, which locks the
					// popup in that orientation.
					if( forceLandscape ) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					
					lorveraInformationGetter = new LorveraInfomationGetter(this, forceLandscape);
					
					webViewWidth = lorveraInformationGetter.getWebViewWidth();
					webViewHeight = lorveraInformationGetter.getWebViewHeight();
					LogController.debug("[LorveraPopupActivity] webViewWidth = [" + webViewWidth + "], webViewHeight = [" + webViewHeight + "]");
					
					htmlWidth = lorveraInformationGetter.getHtmlWidth();
					htmlHeight = lorveraInformationGetter.getHtmlHeight();
					
					// If the lookup fails, directionClassName stays null, and a first-time close
					// then neither starts an activity nor finishes.
					getInformationFromMetaData();
					
					// The order matters: setWebViewLayout adds into mainLayout, and setCloseButton
					// adds into webViewArea, so each call needs the views created by the one
					// before it.
					setMainLayout();
					
					setWebViewLayout();
					
					setCloseButton();
				}
		}
	}
	
	/**
	 * Stacks landingView and then webViewArea at the same centered size. Because webViewArea is
	 * added last, it draws on top, so the close button inside it sits over the web view. On
	 * reload, the existing views are reused after reloadBannerData clears mainLayout.
	 */
	private void setWebViewLayout() 
	{
		if( landingView == null ) {
			// The constructor calls init, so a fetch can start here before the rest of the layout
			// exists.
			landingView = new LandingView(this, new Handler(), adCode);
		}
		
		// landingView 
		landingView.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams landingViewParams = 
		new FrameLayout.LayoutParams(webViewWidth, webViewHeight);
		landingViewParams.gravity = Gravity.CENTER;
		mainLayout.addView(landingView, landingViewParams);
		
		// webViewArea
		if( webViewArea == null ) webViewArea = new FrameLayout(this);
		FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(webViewWidth, webViewHeight);
		webViewParams.gravity = Gravity.CENTER;
		mainLayout.addView(webViewArea, webViewParams);
	}
	
	/**
	 * Loads the close bitmap once and caches it, then adds a new ImageView at the top-right of
	 * webViewArea. The top and right margins are half the bitmap width; for example, a 60 px wide
	 * bitmap gives 30 px margins.
	 */
	private void setCloseButton() 
	{
		if( closeBitmap == null ) {
			closeBitmap = ImageUtil.getAssetBitmap(this, "lorvera_image_close_button");
		}
		closeButton = new ImageView(this);
		closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if( closeBitmap != null ) closeButton.setImageBitmap(closeBitmap);
		FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		closeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
		closeButtonParams.setMargins(0, closeBitmap.getWidth()/2, closeBitmap.getWidth()/2, 0);
		
		closeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				closePopup();
			}
		});
		
		if( webViewArea != null ) {
			webViewArea.addView(closeButton, closeButtonParams);
			
			LogController.debug("[LorveraPopupActivity] setCloseButton " + "webViewArea.getWidth() " + webViewArea.getWidth() + " webViewArea.getHeight() " + webViewArea.getHeight() );
		}
	}
			
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The browser started from openLorveraBrowser returns this pair to close the popup as well.
		if( requestCode == LORVERA_POPUP_ACTIVITY_REQUEST_CODE && resultCode == LORVERA_POPUP_ACTIVITY_RESULT_CODE ) {
			closePopup();
		}
	}
	
	@Override
	protected void onStop() {
		// Set before anything else so the next onResume knows the popup was hidden and must
		// reload.
		activityStopped = true;
		super.onStop();
		// the popup is dismissed once hidden, except while the orientation is being switched or the browser is open
		if( !willProcessOrientation && !browserOpened ) {
			this.finish();
		}
	}
	
	@Override
	protected void onResume() {
		// Cleared on every resume, so once the browser has returned, a later stop finishes the
		// popup again.
		browserOpened = false;
		if( activityStopped ) {
			activityStopped = false;			
			// Only a resume that follows a stop reloads the ad; the first resume after onCreate
			// does not.
			if( landingView != null ) landingView.reloadBannerData();
		}
		super.onResume();
	}

	private void setMainLayout()
	{
		mainLayout = new FrameLayout(this);
		// ARGB white with alpha E6 (230 of 255), so the content behind stays faintly visible.
		mainLayout.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
		mainLayout.setVisibility(FrameLayout.INVISIBLE);
		this.setContentView(mainLayout);
		
		AlphaAnimation alphaAnimation;
		ScaleAnimation scaleAnimation;

		// Fades from 0.4 to full opacity while scaling from half size around the centre, over 200
		// ms; fillAfter keeps the final frame.
		AnimationSet animationSet = new AnimationSet(true);
		
		alphaAnimation = new AlphaAnimation(0.4f,1.0f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);
		
		scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);

		mainLayout.startAnimation(animationSet);

		mainLayout.setVisibility(FrameLayout.VISIBLE);
	}
	
	private void getInformationFromMetaData() {
		try {
			ApplicationInfo metaDataApplicationInfo = this
					.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);

			// If the manifest has no meta-data, metaData is null. The resulting exception is
			// caught and logged, leaving directionClassName null.
			directionClassName      = metaDataApplicationInfo.metaData.getString("direction_class_name");			
		} catch (Exception e) {
			LogController.error("[LorveraPopupActivity] getInformationFromMetaData()",e);
		}
	}
	
	/**
	 * Hides the close button while the web content shows a custom view;
	 * endHideElementsByCustomView shows it again.
	 */
	@Override
	public void startHideElementsByCustomView() {
		if( closeButton != null ) closeButton.setVisibility(FrameLayout.INVISIBLE);		
	}
	
	@Override
	public void endHideElementsByCustomView() {
		if( closeButton != null ) closeButton.setVisibility(FrameLayout.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, LandingView first leaves a custom view or steps back in web history, and the
		// popup closes only when there is nothing left to undo. With no landingView it closes at
		// once. Every key returns false.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {	
			if( landingView != null ) {
				if( landingView.backPressedAndNeedToClose() ) {
					closePopup();
				}
			} else {
				closePopup();
			}
		}
		return false;
	}		

	/**
	 * Plays the open animation in reverse: it fades to transparent and shrinks to half size over
	 * 200 ms. The listener does the real exit once the animation ends. popupClosing is reset at
	 * the end, but appStarted still stops the exit action from running twice.
	 */
	private synchronized void closePopup() 
	{
		if( !popupClosing ) {
			popupClosing = true;
			
			AnimationSet animationSet =  new AnimationSet(true);
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
			alphaAnimation.setDuration(200);
			alphaAnimation.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);
			
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(200);
			scaleAnimation.setFillAfter(true);
			animationSet.addAnimation(scaleAnimation);
			
			mainLayout.startAnimation(animationSet);
			
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					if( !appStarted ) {
						appStarted = true;
						if( currentStartingMode == START_POPUP_MODE_FIRST_TIME ) {
							if( directionClassName != null ) {
								LogController.debug("[LorveraPopupActivity] closeBanner(): start up application");
								// With a class name set on this context, the ACTION_SEND intent
								// targets that class in this app's package. The popup finishes
								// right after starting it.
								Intent sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.setClassName(LorveraPopupActivity.this, directionClassName);
								startActivity(sendIntent);			
								
								LorveraPopupActivity.this.finish();
							}
						} else if( currentStartingMode == START_POPUP_MODE_FROM_RESUME ) {									
							
							LorveraPopupActivity.this.finish();
							
						}
					}
					
					popupClosing = false;
					
				}
			});
			mainLayout.setVisibility(FrameLayout.INVISIBLE);
		}	
	}
	
	@Override
	protected void onDestroy() {
		LogController.debug("[LorveraPopupActivity] onDestroy()");
		// The view is detached before its WebView is destroyed. That WebView is the instance taken
		// from LorveraPopupWebViewMaker's static fields.
		if( landingView != null ) {
			mainLayout.removeView(landingView);
			landingView.destoryWebView();
		}
		
		LorveraActivityMonitor.setLorveraPopupPageState(false);
		
		super.onDestroy();
	}	

	public WebView getWebView() {
		return landingView.getWebView();
	}
	
	/**
	 * Holds the shared popup WebView. As its callback, it lets the web view client open the
	 * browser screen.
	 */
	private class LandingView extends FrameLayout 
		implements LorveraPopupWebViewCallback {

		private Handler handler;
		private String adCode = null;
		private WebView lorveraPopupWebView;
		private LorveraPopupWebViewClient lorveraPopupWebViewClient;
		private LorveraWebChromeClient lorveraWebChromeClient;
		private boolean serverInit = false;
		/**
		 * serverInit marks that a fetched record was scheduled to load; bannerDrawBefore stops a
		 * second load until reloadBannerData clears it.
		 */
		private boolean onDrawInit = false;
		private boolean bannerDrawBefore = false;

		public LandingView(Context context, Handler handler, String inputAdCode) {
			super(context);
			this.setWillNotDraw(false);
			
			// Stored in the outer field, which the worker thread in getLorveraBeanFromServer
			// reads.
			lorveraBeanMaker = new LorveraBeanMaker(LorveraPopupActivity.this);
			this.setAdCode(inputAdCode);
			this.handler = handler;
			this.init();
		}

		/**
		 * This constructor sets no handler or ad code and does not call init, so it never fetches
		 * an ad.
		 */
		public LandingView(Context context, AttributeSet attrs){
			super(context, attrs);
			this.setWillNotDraw(false);
		}

		public void setAdCode(String inputAdCode)
		{
			this.adCode = inputAdCode;
		}

		private void init()
		{
			// Without an ad code, no fetch runs, and init only adds another close button.
			if( adCode != null ) {
				getLorveraBeanFromServer();
			}
			
			setCloseButton();
		}
		
		private void getLorveraBeanFromServer()
		{
			// A record passed in through the intent skips the fetch. The web view is attached with
			// redraw false, and loadBannerData is not called on that path.
			if( lorveraBean == null ) {
				new Thread(new Runnable() {				
					@Override
					public void run() {
						// The network work runs on this worker thread, and the result is written
						// to the outer lorveraBean. The width comes from the base class's
						// screenSize.
						lorveraBean = lorveraBeanMaker.getLorveraBean(
								LorveraPopupActivity.this, 
								adCode,
								new DeviceIDGetter().getDeviceId(LorveraPopupActivity.this), 
								screenSize.getWidth());
						
						boolean showBanner = LorveraBannerController.isShowBanner(lorveraBean);
						LogController.info("[LorveraPopup] requestAd: adCode = [" + adCode + "], showBanner = [" + showBanner + "]");
						
						// View work is posted to the UI thread. If the record should not be shown,
						// the popup closes instead.
						if( showBanner ) {
							LogController.info("[LorveraPopup] requestAd: adCode = [" + adCode + "], ID = [" + lorveraBean.id + "]");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									reDrawWebViewAndContent(true);
								}
							});
						} else {
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									closePopup();
								}
							});
						}
					}
				}).start();
			} else {
				reDrawWebViewAndContent(false);
			}
		}

		private void reDrawWebViewAndContent( boolean redraw ) 
		{
			LogController.debug("[LorveraPopupActivity.LandingView] reDrawWebViewAndContent( redraw = [" + redraw + "] )");
			// Stops views from being attached once the activity has begun finishing, for example
			// after a close that came first.
			if( !isFinishing() ) {
				setWebView();
				setCloseButton();
				
				if( redraw ) {
					serverInit = true;
					// The load goes through the handler, and loadBannerData posts its WebView work
					// to the UI thread again.
					this.handler.post(new Runnable() {					
						@Override
						public void run() {
							loadBannerData(lorveraBean);
						}
					});
				}
			}
		}
		
		private void setWebView() 
		{
			// The WebView and both clients come from static fields of LorveraPopupWebViewMaker. If
			// any of the three is null, the popup closes instead of showing.
			lorveraPopupWebView = LorveraPopupWebViewMaker.lorveraPopupWebView;
			lorveraPopupWebViewClient = LorveraPopupWebViewMaker.lorveraPopupWebViewClient;
			lorveraWebChromeClient = LorveraPopupWebViewMaker.lorveraWebChromeClient;
			
			
			if( lorveraPopupWebView != null && lorveraPopupWebViewClient != null && lorveraWebChromeClient != null ) {
				lorveraPopupWebView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int touchAction = event.getAction();
						
						switch( touchAction ) {
							case MotionEvent.ACTION_DOWN: {
								backgroundWebViewClicked = true;
								
								if( !v.isFocused() ) {
									v.requestFocus();
								}
								break;
							}
						}
						
						// Returning false lets the WebView still handle the touch after it is
						// recorded and focused.
						return false;
					}
				});
				
				// Registers this view for browser requests and the activity for the chrome
				// client's custom-view and progress hooks.
				lorveraPopupWebViewClient.setLorveraPopupWebViewCallback(this);
				lorveraWebChromeClient.setLorveraSuperActivity(LorveraPopupActivity.this);
				
				FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(webViewWidth, webViewHeight);
				webViewLayoutParams.gravity = Gravity.CENTER;
				
				// Clears any earlier child so the shared WebView is not added twice when this runs
				// again.
				this.removeAllViews();
				this.addView(lorveraPopupWebView, webViewLayoutParams);
				lorveraPopupWebView.requestFocus();
			} else {
				closePopup();
			}
		}
		
		/**
		 * Rebuilds the layout from scratch. Because lorveraBean is cleared first,
		 * getLorveraBeanFromServer always starts a new fetch.
		 */
		private synchronized void reloadBannerData()
		{
			mainLayout.removeAllViews();
			lorveraBean = null;
			serverInit = false;
			bannerDrawBefore = false;
			setWebViewLayout();
			getLorveraBeanFromServer();
		}
		
		/**
		 * The parameter shadows the outer lorveraBean. A non-blank html value is loaded as a URL.
		 * A null or whitespace-only value, such as "  " which trims to length 0, is loaded as a
		 * script built from img and url.
		 */
		private synchronized void loadBannerData( final LorveraBean lorveraBean ) 
		{
			LogController.debug("[LorveraPopupActivity.LandingView] loadBannerData(): lorveraBean = [" + ( lorveraBean == null ? "" : lorveraBean.toString()) + "] )");
			if( lorveraBean != null && !bannerDrawBefore ) {
				runOnUiThread(new Runnable() {				
					@Override
					public void run()
					{
						String link = lorveraBean.html;
						LogController.debug("LorveraPopupActivity.LandingView] loadBannerData(): run() - lorveraBean = [" + (lorveraBean == null ? "null" : lorveraBean.toString() ) + "]");
						if( link != null ) {
							if( link.trim().length() != 0 ) {
								webViewLoadByLink(link);
							} else {
								webViewLoadByScript(lorveraBean);
							}
						} else {
							webViewLoadByScript(lorveraBean);
						}						
					}
				});
			}
			if( serverInit && onDrawInit && lorveraBean == null ) {
				closePopup();
			}
		}
		
		private void webViewLoadByLink(String link)
		{
			if( lorveraPopupWebViewClient != null ) {
				// The content type is set on the client before loading, so the client knows how to
				// treat the page.
				lorveraPopupWebViewClient.setContentType(LorveraPopupWebViewClient.LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_HTML);
				// Called on the UI thread, where WebView methods are expected to run.
				lorveraPopupWebView.loadUrl(link);
				bannerDrawBefore = true;
			}
		}
		
		private void webViewLoadByScript(LorveraBean lorveraBean) 
		{
			if( lorveraPopupWebViewClient != null ) {
				lorveraPopupWebViewClient.setContentType(LorveraPopupWebViewClient.LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_IMAGE);
				// The script is sized with htmlWidth and htmlHeight, not the web view size.
				String bannerScript = LorveraBannerHtmlMaker.make( lorveraBean.img,
						lorveraBean.url,
						htmlWidth, 
						htmlHeight );
				
				if( lorveraPopupWebView != null ) lorveraPopupWebView.loadData(bannerScript, "text/html", "utf-8");
				bannerDrawBefore = true;
			}
		}
	
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}		

		/**
		 * Blanks the popup page first, using clearView below API 18 and about:blank otherwise. It
		 * then opens the browser for a result, passing the URL, the orientation flag and the ad
		 * code.
		 */
		@Override
		public void openLorveraBrowser(String url) {
			LogController.debug("[LorveraPopupActivity.LandingView] openLorveraBrowser( url = [" + url + "] )");
			if( url != null ) {
				if( lorveraPopupWebView != null ) {
					if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
						lorveraPopupWebView.clearView();
					} else {
						lorveraPopupWebView.loadUrl("about:blank");
					}
				}				
				
				Intent lorveraBrowserIntent = new Intent(getContext(), LorveraBrowserActivity.class);
				lorveraBrowserIntent.putExtra("lorvera_url_intent_key", url);
				lorveraBrowserIntent.putExtra("lorvera_popup_landscape", forceLandscape);
				lorveraBrowserIntent.putExtra("lorvera_adcode_key", adCode);
				// Set before the browser starts, so the onStop that follows does not finish the
				// popup.
				browserOpened = true;
				LorveraPopupActivity.this.startActivityForResult(lorveraBrowserIntent, LORVERA_POPUP_ACTIVITY_REQUEST_CODE);
			}
		}
		
		/**
		 * Clears the field after destroy so later calls find no WebView to use.
		 */
		public void destoryWebView() {
			if( lorveraPopupWebView != null ) {
				lorveraPopupWebView.removeAllViews();
				lorveraPopupWebView.destroy();
				lorveraPopupWebView = null;
			}
		}

		/**
		 * Checks in order: leave a custom view, then go back in WebView history, and only
		 * otherwise report that the popup should close. Example: a popup that has followed one
		 * link goes back on the first press and closes on the second.
		 */
		public boolean backPressedAndNeedToClose() {
			boolean closePopup = false;
			if( lorveraPopupWebView !=null ) {
				if( lorveraWebChromeClient != null && lorveraWebChromeClient.isInCustomView() ) {
					lorveraWebChromeClient.onHideCustomView();
				} else if( lorveraPopupWebView.canGoBack() ) {
					lorveraPopupWebView.goBack();
				} else {
					closePopup = true;
				}
			} else {
				closePopup = true;
			}
			
			return closePopup;
		}

		public WebView getWebView() {
			return lorveraPopupWebView;
		}
	}
}
