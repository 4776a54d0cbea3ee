/*
 * Shows a web page in a full-screen activity, with a footer of back, next, share and close buttons
 * and a thin progress bar. onCreate first locks the orientation named by an intent flag. If the
 * current orientation differs, it only requests the change and builds no content on that pass.
 * Otherwise it reads the URL and ad data from the intent and builds the nested LorveraBrowser
 * view, which creates the web view, its clients and the footer. Through LorveraBrowserCallback the
 * web clients call back into the activity to close, report progress and hide the footer, and the
 * activity forwards these calls to the browser. Leaving the activity without closing it finishes
 * it in onStop.
 */
package com.lorvera.android.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvera.android.constant.Constant;
import com.lorvera.android.logcontroller.LogController;
import com.lorvera.android.staticclass.LorveraActivityMonitor;
import com.lorvera.android.tools.AndroidAPILevelGetter;
import com.lorvera.android.tools.DipToPixel;
import com.lorvera.android.tools.LorveraGATracker;
import com.lorvera.android.tools.ScreenSize;
import com.lorvera.android.util.ImageUtil;
import com.lorvera.android.view.LorveraBrowserCallback;
import com.lorvera.android.view.LorveraWebChromeClient;
import com.lorvera.android.view.LorveraWebViewClient;

import java.util.Random;

@TargetApi(8)
public class LorveraBrowserActivity extends LorveraSuperActivity implements LorveraBrowserCallback {
	
	/**
	 * Intent extra keys shared with callers; only the survey flag and survey id keys are read in
	 * this class.
	 */
	public static final String LORVERA_POPUP_DYNAMIC_AD_CODE_KEY = "lorvera_popup_dynamic_ad_code_key";
	public static final String LORVERA_POPUP_DYNAMIC_SURVEY_ID   = "lorvera_popup_dynamic_survey_id";
	public static final String LORVERA_POPUP_IS_SURVEY           = "lorvera_popup_is_survey";
	
	/**
	 * URL taken from the intent extra "lorvera_url_intent_key"; it is read only on the pass that
	 * builds the browser.
	 */
	private String lorveraURL               = "";
	private String[] directLoadList        = Constant.directLoadList;
	private String[] newIntentLoadList     = Constant.newIntentLoadList;
	private String[] androidHandleList     = Constant.androidHandleList;
	
	/**
	 * Stays null when banners are disabled or when onCreate is only requesting an orientation
	 * change, so every use below checks it first.
	 */
	private LorveraBrowser lorveraInAppBrowser;
	
	/**
	 * Set by closeButtonClicked so that onStop skips its finish path when the user closed the
	 * browser on purpose.
	 */
	private boolean closeByNormalCase      = false;
	/**
	 * True only on a pass where onCreate asked for a new orientation; it keeps onStop from
	 * finishing the activity or marking the banner passive during that pass.
	 */
	private boolean willProcessOrientation = false;

	/**
	 * Survey mode hides the footer's close controls as soon as the browser is built and makes the
	 * back key stop short of closing.
	 */
	private boolean isSurvey               = false;
	private String adCode                  = "";

	private boolean forceLandscape         = false;

	private ScreenSize screenSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both checks must pass before the window flag is set; the flag constant exists only from
		// API 11 (Honeycomb).
		if (AndroidAPILevelGetter.supportHardwareAccelerated() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {				
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		// When banners are disabled the activity finishes at once and no view is built, so
		// lorveraInAppBrowser stays null for every later callback.
		if (!AndroidAPILevelGetter.enableLorveraBanner()) {
			
			LogController.debug("[LorveraBrowserActivity] LorveraInAppBanner(): Disable show lorvera banner on Android 3.x");
			finish();
		} else {

			Intent mainIntent = getIntent();

			forceLandscape = mainIntent.getBooleanExtra("lorvera_popup_landscape", false);
			adCode = mainIntent.getStringExtra("lorvera_adcode_key");

			// Portrait is the default. For example, with no landscape extra and a device in
			// landscape, the portrait request is made, the flag is set and the rest of onCreate is
			// skipped on that pass.
			if (forceLandscape) {

				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

					willProcessOrientation = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {

				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

					willProcessOrientation = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

			// Content is built only on a pass whose current orientation already matches the
			// requested one.
			if (!willProcessOrientation) {

				lorveraURL               = mainIntent.getStringExtra("lorvera_url_intent_key");
				adCode                  = mainIntent.getStringExtra("lorvera_adcode_key");
				boolean openByBanner    = mainIntent.getBooleanExtra("lorvera_in_app_banner_key", false);

				// Only a browser opened from the in-app banner marks the banner active; onStop
				// marks it passive again.
				if (openByBanner) {
					LorveraActivityMonitor.getInstance(this).setBannerActive();
				}

				isSurvey = mainIntent.getBooleanExtra(LORVERA_POPUP_IS_SURVEY, false);
				// The screen width and height become the browser's fixed layout size, and the
				// footer buttons are placed from that width.
				screenSize = new ScreenSize(this);

				// LorveraBrowser's init has already created the web view and started loading
				// lorveraURL here. The ad code and survey id are pushed to the client afterwards,
				// through setAdCode and setSurveyId.
				lorveraInAppBrowser = new LorveraBrowser(this, this, lorveraURL, screenSize.getWidth(), screenSize.getHeight());
				lorveraInAppBrowser.setAdCode(adCode);

				// The survey id is passed only in survey mode. Hiding the footer right after
				// construction means a survey starts with no visible close control.
				if (isSurvey) {
					lorveraInAppBrowser.setSurveyId(mainIntent.getStringExtra(LORVERA_POPUP_DYNAMIC_SURVEY_ID));
					startHideElementsByCustomView();
				}
				setContentView(lorveraInAppBrowser);
			}
		}
	}
	
	@Override
	protected void onStop() {
		
		
		LogController.debug("[LorveraBrowserActivity] onStop(): !closeByNormalCase = ["+ !closeByNormalCase + "], !willProcessOrientation = ["+ !willProcessOrientation + "]");
		// Any stop that is neither a deliberate close nor part of an orientation pass, such as
		// switching away to another app, ends the activity and marks the banner passive.
		if ((closeByNormalCase == false) && (willProcessOrientation == false)) {
			
			LorveraActivityMonitor.getInstance(this).setBannerPassive();
			finish();
		}
		
		// The monitor is told about the stop in every case, after the finish decision.
		LorveraActivityMonitor.getInstance(this).activityOnStopped(this);
		super.onStop();
	}
	
	
	@Override
	public void startHideElementsByCustomView() {
		
		if (lorveraInAppBrowser != null) {
			// setElementsVisibility changes only the footer, the close click area and the close
			// icon; the back, next and share controls keep their state.
			lorveraInAppBrowser.setElementsVisibility(View.INVISIBLE);	
		}		
	}

	@Override
	public void endHideElementsByCustomView() {
		
		if (lorveraInAppBrowser != null) {
			lorveraInAppBrowser.setElementsVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		LorveraActivityMonitor.getInstance(this).activityOnResumed(this);		
	}
	
	@Override
	public void closeButtonClicked() {
		// The flag must be set before finish so that the onStop that follows does not run the
		// passive-banner path a second time.
		closeByNormalCase = true;
		setResult(LorveraPopupActivity.LORVERA_POPUP_ACTIVITY_RESULT_CODE);
		finish();
	}

	@Override
	public void setCustomProgress(int progress) {
		
		// Progress updates that arrive before the browser exists, or in a pass where it is never
		// built, are dropped.
		if (lorveraInAppBrowser != null) {			
			lorveraInAppBrowser.setCustomProgress(progress);		
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key returns true only when the browser took the press itself, by leaving a
		// custom view or going back in history; otherwise the method returns false.
		boolean returnVal = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (lorveraInAppBrowser != null) {
				// In survey mode a back press that would close the browser does nothing, so the
				// history and custom-view steps are the only effects back has there.
				if (lorveraInAppBrowser.backPressedAndNeedToClose()) {
					
					if (!isSurvey) {
						closeButtonClicked();
					}
				} else {
					returnVal = true;
				}
			} else {
				
				// With no browser, for example after banners were disabled, back goes straight to
				// the normal close path unless this is a survey.
				if (!isSurvey) {
					closeButtonClicked();
				}
			}
			
		} else {
			
			returnVal = super.onKeyDown(keyCode, event);
		}
		
		return returnVal;
	}
	
	@Override
	protected void onDestroy() {

		LogController.debug("[LorveraBrowserActivity] onDestroy()");
		
		// The view is detached from its parent before the web view is destroyed. The browser was
		// set as the content view, so its parent is a ViewGroup.
		if (lorveraInAppBrowser != null) {
			ViewGroup viewGroup = (ViewGroup) lorveraInAppBrowser.getParent();
			viewGroup.removeView(lorveraInAppBrowser);
			lorveraInAppBrowser.destoryWebView();
		}
		
		super.onDestroy();
	}
	
	/**
	 * A RelativeLayout that stacks the web view area above a fixed-height footer. The footer icons
	 * and larger transparent click areas for each button are added on top of it. All child widths
	 * come from _width, so the one- and two-argument constructors, which leave it at 0, build
	 * zero-width children.
	 */
	private class LorveraBrowser extends RelativeLayout {

		private Context context;
		private RelativeLayout webViewLayout;
		private LinearLayout backgroundLayout;
		private RelativeLayout footerLayout;
		private RelativeLayout closeLayout;
		private RelativeLayout backLayout;
		private RelativeLayout nextLayout;
		private RelativeLayout shareLayout;
		
		private ImageView closeBitmapImageView;
		private ImageView backBitmapImageView;
		private ImageView nextBitmapImageView;
		private ImageView shareBitmapImageView;
		
		private WebView webView;
		private LorveraWebViewClient lorveraWebViewClient;
		private LorveraWebChromeClient lorveraWebChromeClient;
		
		/**
		 * Footer images loaded from assets. Any of them may be null, and each dependent view is
		 * created only when its bitmap exists.
		 */
		private Bitmap footerBgBitmap;
		private Bitmap footerIconBitmap;
		private Bitmap footerCloseBitmap;
		private Bitmap footerBackBitmap;
		private Bitmap footerNextBitmap;
		private Bitmap footerShareBitmap;
		
		private String adCode;
		private String surveyId;
		
		private CustomProgressBar customProgressBar;
		private LorveraBrowserCallback inAppBrowserCallback;
		
		private int _width                     = 0;
		private int _height                    = 0;
		/**
		 * Height of the footer background image, or 0 when that image is missing; it also sizes
		 * the footer's click areas.
		 */
		private int footerHeight               = 0;
		/**
		 * Height of the close image, or 0 when missing; all four click areas use this height.
		 */
		private int closeBtnHeight             = 0;
		
		private String webViewLink             = "";
		
		
		public LorveraBrowser(Context context) {

			super(context);
			init(context);
		}
		
		public LorveraBrowser(Context context, AttributeSet attrs) {

			super(context, attrs);
			init(context);
		}
		
		public LorveraBrowser(Context context, LorveraBrowserCallback inAppBrowserCallback, String webViewLink, int width, int height) {

			super(context);
			
			this.webViewLink        = webViewLink;
			this.inAppBrowserCallback = inAppBrowserCallback;
		
			_width  = width;
			_height = height;
			
			// The fixed size is applied only when both dimensions are non-negative. The screen
			// size values passed by the activity become the whole browser's layout size.
			if(_width >= 0 && _height >= 0) {
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(_width, _height);
				setLayoutParams(layout);
			}
			
			init(context);
		}

		/**
		 * The order of steps matters. Footer bitmaps are loaded first because later steps read
		 * them and their heights. splitLayout creates the containers the later steps add to. The
		 * progress bar is added after the web view, so it is drawn on top of the web view.
		 */
		public void init(Context context) {

			this.context = context;
			
			setFocusableInTouchMode(true);
			setFocusable(true);
			
			backgroundLayout = new LinearLayout(context);
			backgroundLayout.setOrientation(LinearLayout.VERTICAL);
			
			LayoutParams backgroundLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(backgroundLayout, backgroundLayoutParams);
			
			getFooterElements();
			splitLayout();
			setAdFooter();
			setAdFooterCloseLayout();
			setWebView();
			setProgressBar();
		}
		
		private void getFooterElements() {

			footerBgBitmap          = ImageUtil.getAssetBitmap(context, "lorvera_image_footer_background");
			footerIconBitmap        = ImageUtil.getAssetBitmap(context, "lorvera_image_footer_icon");
			footerCloseBitmap       = ImageUtil.getAssetBitmap(context, "lorvera_image_footer_close_button");
			footerBackBitmap        = ImageUtil.getAssetBitmap(context, "lorvera_image_footer_back_button");
			footerNextBitmap        = ImageUtil.getAssetBitmap(context, "lorvera_image_footer_next_button");
			footerShareBitmap       = ImageUtil.getAssetBitmap(context, "lorvera_image_footer_share_button");
		
			if (footerBgBitmap!=null) {
				
				// The footer row takes exactly the background image's height, so a missing
				// background gives a zero-height footer.
				footerHeight = footerBgBitmap.getHeight();
			}
			
			if (footerCloseBitmap!=null) {
				
				closeBtnHeight = footerCloseBitmap.getHeight();
			}
		}
		
		private void splitLayout() {

			webViewLayout = new RelativeLayout(context);
			// A height of 0 with weight 1 lets the web view area take all the vertical space the
			// footer leaves free.
			LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(_width, 0, 1.0f);		
			
			// This local holds the same value as the field set in getFooterElements.
			int footerHeight = 0;
			
			if (footerBgBitmap!=null) {
				footerHeight = footerBgBitmap.getHeight();
			}
			
			footerLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(_width, footerHeight);
			
			backgroundLayout.addView(webViewLayout, webViewLayoutParams);
			backgroundLayout.addView(footerLayout, footerLayoutParams);
		}
		
		private void setAdFooter() {

			if (footerBgBitmap!=null) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(footerBgBitmap);

				LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				footerLayout.addView(imageView, imageViewLayoutParams);
			}
			
			if (footerIconBitmap!=null) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(footerIconBitmap);

				LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				footerLayout.addView(imageView, imageViewLayoutParams);
			}
			
			if (footerCloseBitmap!=null) {
				closeBitmapImageView = new ImageView(context);
				closeBitmapImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Each icon is sized to its own bitmap and aligned to the bottom of the browser.
				// Its left margin comes from getButtonPosition, with slots 0 to 3 for back, next,
				// share and close.
				closeBitmapImageView.setImageBitmap(footerCloseBitmap);

				LayoutParams imageViewLayoutParams = new LayoutParams(footerCloseBitmap.getWidth(), footerCloseBitmap.getHeight());		
				imageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
				imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				imageViewLayoutParams.setMargins(getButtonPosition(3), 0, footerHeight-2, 0);
				addView(closeBitmapImageView, imageViewLayoutParams);
			}
			
			if (footerBackBitmap!=null) {
				backBitmapImageView = new ImageView(context);
				backBitmapImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				backBitmapImageView.setImageBitmap(footerBackBitmap);

				LayoutParams imageViewLayoutParams = new LayoutParams(footerBackBitmap.getWidth(), footerBackBitmap.getHeight());		
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				imageViewLayoutParams.setMargins(getButtonPosition(0), 0, footerHeight-2, 0);
				addView(backBitmapImageView, imageViewLayoutParams);
			}
			
			if (footerNextBitmap!=null) {
				nextBitmapImageView = new ImageView(context);
				nextBitmapImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				nextBitmapImageView.setImageBitmap(footerNextBitmap);

				LayoutParams imageViewLayoutParams = new LayoutParams(footerNextBitmap.getWidth(), footerNextBitmap.getHeight());		
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				imageViewLayoutParams.setMargins(getButtonPosition(1), 0, footerHeight-2, 0);
				addView(nextBitmapImageView, imageViewLayoutParams);
			}
			
			if (footerShareBitmap!=null) {
				shareBitmapImageView = new ImageView(context);
				shareBitmapImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				shareBitmapImageView.setImageBitmap(footerShareBitmap);

				LayoutParams imageViewLayoutParams = new LayoutParams(footerShareBitmap.getWidth(), footerShareBitmap.getHeight());		
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				imageViewLayoutParams.setMargins(getButtonPosition(2), 0, footerHeight-2, 0);
				addView(shareBitmapImageView, imageViewLayoutParams);
			}
		}
		

		private void setAdFooterCloseLayout() {
			
			// The four transparent click areas are added after the icons, so they lie above them
			// and receive the taps. Each one is twice the footer height wide and starts half a
			// footer height left of its icon's slot. For example, with a footer height of 80 and a
			// slot at 300, the area covers x 260 to 420.
			closeLayout = new RelativeLayout(context);
			LayoutParams closeLayoutParams = new LayoutParams(footerHeight*2 , closeBtnHeight);		
			closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeLayoutParams.setMargins(getButtonPosition(3) - footerHeight/2, 0, footerHeight-2, 0);
			
			closeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (inAppBrowserCallback != null) {
						inAppBrowserCallback.closeButtonClicked();
					}
					
				}
			});
			
			addView(closeLayout, closeLayoutParams);
			
			shareLayout = new RelativeLayout(context);
			LayoutParams shareLayoutParams = new LayoutParams(footerHeight*2, closeBtnHeight);		
			shareLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			shareLayoutParams.setMargins(getButtonPosition(2) - footerHeight/2, 0, footerHeight-2, 0);
			
			shareLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Share logs a tracking event with the ad code last set through setAdCode,
					// then offers a chooser with the page's current URL as plain text.
					LorveraGATracker.getInstance().setActivity(LorveraBrowserActivity.this);
					LorveraGATracker.getInstance().addTrack(adCode, "sharing", adCode);
					
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, webView.getUrl());

					startActivity(Intent.createChooser(sharingIntent,"How do you want to share?"));
				}
			});
			
			addView(shareLayout, shareLayoutParams);
			
			nextLayout = new RelativeLayout(context);
			LayoutParams nextLayoutParams = new LayoutParams(footerHeight*2 , closeBtnHeight);		
			nextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			nextLayoutParams.setMargins(getButtonPosition(1) - footerHeight/2, 0, footerHeight-2, 0);
			
			nextLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Forward and back navigation act only when a callback was supplied, and only
					// the five-argument constructor supplies one.
					if (inAppBrowserCallback != null) {
						webView.goForward();
					}
					
				}
			});
			
			addView(nextLayout, nextLayoutParams);
			
			backLayout = new RelativeLayout(context);
			LayoutParams backLayoutParams = new LayoutParams(footerHeight*2 , closeBtnHeight);		
			backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			backLayoutParams.setMargins(getButtonPosition(0) - footerHeight/2, 0, footerHeight-2, 0);
			
			backLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (inAppBrowserCallback != null) {
						webView.goBack();
					}
					
				}
			});
			
			addView(backLayout, backLayoutParams);
			
			
		}
		
		private void setProgressBar() {

			customProgressBar = new CustomProgressBar(context);
			// The bar is 5 dp tall and pinned to the bottom of the web view area, so it sits just
			// above the footer.
			LayoutParams progressBarLayoutParams = new LayoutParams(_width, DipToPixel.getRealPixel(context, 5));
			progressBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			webViewLayout.addView(customProgressBar, progressBarLayoutParams);
		}
		
		private void setWebView() {

			webView = new WebView(context) {

				@Override
				public void destroy() {

					// Hiding the view before the platform destroy means a web view torn down in
					// onDestroy is no longer shown while it is destroyed.
					setVisibility(View.GONE);
					super.destroy();
				}
			};
			
			// A Random with a fixed seed returns the same first value on every run, so the web
			// view gets the same id each time.
			Random generator = new Random(19890616L);
			int i = generator.nextInt();
			webView.setId(i);
		      

			// Plugins are switched on only for API 9 through 17, since the upper bound is
			// exclusive.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			}
			
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVerticalScrollbarOverlay(true);
			webView.setHorizontalScrollbarOverlay(true);
			
			lorveraWebViewClient = new LorveraWebViewClient(context);
			webView.setWebViewClient(lorveraWebViewClient);
			
			// isSurvey is the activity's field, already set before the browser is built. adCode
			// and surveyId here are this view's own fields, which the constructor does not set.
			lorveraWebViewClient.setSurvey(isSurvey);
			lorveraWebViewClient.setAdCode(adCode);
			lorveraWebViewClient.setSurveyId(surveyId);
			
			if (inAppBrowserCallback!=null) {
				
				lorveraWebViewClient.setInAppBrowserCallback(inAppBrowserCallback);
			}

			webView.setFocusable(true);
			webView.setFocusableInTouchMode(true);

			webView.getSettings().setDomStorageEnabled(true);
			lorveraWebChromeClient = new LorveraWebChromeClient(webView);
			// The cast requires the browser to be built with this activity as its context; any
			// other context makes this line throw ClassCastException.
			lorveraWebChromeClient.setLorveraSuperActivity(((LorveraBrowserActivity)context));

			webView.setWebChromeClient(lorveraWebChromeClient);
			
			webView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					
						case MotionEvent.ACTION_DOWN:
							// A touch gives the web view focus if it lacks it. Returning false
							// leaves the event to the web view's own touch handling.
							if(!v.isFocused()) {
								v.requestFocus();
							}
						break;
					}
					
					return false;
				}
			});

			LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(_width, LayoutParams.MATCH_PARENT);
			webViewLayout.addView(webView, webViewLayoutParams);
			
			webView.requestFocus();
			
			// Loading starts while the browser is still being constructed, so the page may begin
			// loading before setAdCode or setSurveyId has run.
			if(webViewLink != null) {
				webView.loadUrl(webViewLink);
			}
		}
		
		/**
		 * Returns false when the press was used inside the browser, either by leaving a fullscreen
		 * custom view first or by stepping back in history. Returns true when there is nothing
		 * left to go back to, including after the web view has been destroyed.
		 */
		public boolean backPressedAndNeedToClose() {

			LogController.debug("[LorveraBrowserActivity.LorveraBrowser] backPressedAndNeedToClose()");
			if (webView != null) {
				
				if(lorveraWebChromeClient != null && lorveraWebChromeClient.isInCustomView()) {
					
					lorveraWebChromeClient.onHideCustomView();
					return false;
				}
				
				if(webView.canGoBack()) {
					
					webView.goBack();
					return false;
				}
			}
			
			return true;
		}
		
		public void destoryWebView() {
			
			if (webView != null) {

				webView.destroy();
				// Clearing the reference makes later back presses report that the browser should
				// close instead of touching a destroyed view.
				webView = null;
			}
		}
		
		public void setElementsVisibility(int visibility) {
			
			if (footerLayout!=null)
				footerLayout.setVisibility(visibility);
			if (closeLayout!=null)
				closeLayout.setVisibility(visibility);
			if (closeBitmapImageView!=null)
				closeBitmapImageView.setVisibility(visibility);
		}
		
		private class CustomProgressBar extends LinearLayout {
			
			private GradientDrawable backgroundTopGradientDrawable;
			private GradientDrawable backgroundBottomGradientDrawable;
			private GradientDrawable progressBarTopGradientDrawable;
			private GradientDrawable progressBarBottomGradientDrawable;
			
			private int progress = 0;
			private int progressBarWidth;
			
			public CustomProgressBar(Context context) {
				
				super(context);
				// A LinearLayout normally skips onDraw; clearing this flag makes the overridden
				// onDraw below run.
				setWillNotDraw(false);
				
				setupBackgroundColor();
				setupProgressBarColor();
			}
			
			private void setupBackgroundColor() {
				
				// The track and the bar are each drawn as two stacked vertical gradients, one
				// filling the top half and one the bottom half.
				backgroundTopGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
						new int[] {
					0xffeaeaea,
					0xfff2f2f2
				});
				
				backgroundBottomGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
						new int[] {
					0xffe7e7e7,
					0xffebebeb
				});
			}
			
			private void setupProgressBarColor() {
				
				progressBarTopGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
						new int[] {
					0xffffe13b,
					0xffffcc00
				});
				
				progressBarBottomGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
						new int[] {
					0xffffa800,
					0xffffb400
				});
			}

			public void setProgress(int progress) {
				
				this.progress = progress;
				
				// A progress of 0 or below leaves the visibility as it is, 1 to 99 shows the bar,
				// and 100 or more hides it. The view is redrawn in every case.
				if (progress > 0 && progress < 100) {
					setVisibility(View.VISIBLE);
				} else if (progress >= 100) {
					setVisibility(View.GONE);
				}
				
				invalidate();
			}
			
			@Override
			protected void onDraw(Canvas canvas) {
				
				super.onDraw(canvas);
				drawBackground(canvas);
				
				// With no progress only the background track is drawn.
				if (progress > 0) {
					drawProgressBar(canvas);
				}
			}
			
			private void drawBackground(Canvas canvas) {
				
				backgroundTopGradientDrawable.setBounds(0, 0, getWidth(), getHeight()/2);
				backgroundTopGradientDrawable.draw(canvas);
				backgroundBottomGradientDrawable.setBounds(0, getHeight()/2, getWidth(), getHeight());
				backgroundBottomGradientDrawable.draw(canvas);
			}
			
			private void drawProgressBar(Canvas canvas) {
				
				// The bar's width scales with the percentage. For example, a width of 720 at
				// progress 45 gives (int)(720 * 0.45) = 324 pixels.
				progressBarWidth = (int) (getWidth() * (progress / 100f));
				progressBarTopGradientDrawable.setBounds(0, 0, progressBarWidth, getHeight()/2);
				progressBarTopGradientDrawable.draw(canvas);
				progressBarBottomGradientDrawable.setBounds(0, getHeight()/2, progressBarWidth, getHeight());
				progressBarBottomGradientDrawable.draw(canvas);
			}
		}

		public void setCustomProgress(int progress) {
			
			if (customProgressBar != null) {
				customProgressBar.setProgress(progress);
			}
		}

		/**
		 * lorveraWebViewClient is created in init, so this must only be called after construction,
		 * which always holds.
		 */
		public void setAdCode(String adCode) {
			this.adCode = adCode;
			
			lorveraWebViewClient.setAdCode(adCode);
		}
		
		public void setSurveyId(String surveyId) {
			this.surveyId = surveyId;
			
			lorveraWebViewClient.setSurveyId(surveyId);
		}
		
		private int getButtonPosition(int num) {

			// Puts the first slot five-twelfths of the way across and spaces the slots evenly over
			// the width left after that gap and twice the close image's width. For example, with a
			// width of 720 and a close image 60 wide, the gap is 300 and the step is (720 - 120 -
			// 300) / 3 = 100, so slots 0 to 3 fall at 300, 400, 500 and 600. It reads
			// footerCloseBitmap directly, so the close image must have loaded.
			int buttonWidth = (_width - footerCloseBitmap.getWidth()*2 - _width*5/12) / 3;
			int spaceLeft = _width*5/12;
			
			return buttonWidth * num + spaceLeft;
		}
		
		public WebView getWebView() {
			return webView;
		}
	}

	/**
	 * This is only valid once the browser has been built. On an orientation-restart pass, or when
	 * banners are disabled, lorveraInAppBrowser stays null.
	 */
	public WebView getWebView() {
		
		return lorveraInAppBrowser.getWebView();
	}
}
