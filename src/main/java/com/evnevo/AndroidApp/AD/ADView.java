/*
 * Hosts one banner at a time in a vertical LinearLayout, chosen by a source code string, and
 * rotates in-house image banners on a timer for the "MTELAD" source. switchADSource checks the
 * code, stores its id and optional JSON settings, and calls buildLayout. buildLayout clears the
 * children, sets visibility so only the chosen source's view shows, then creates or re-adds that
 * source's view. Static fields keep the last source, taker and ids so a later instance can rebuild
 * the same source while it is constructed. The host drives the lifecycle through startAD
 * (schedules the one-second timer), resumeAD, pauseAD, stopAD and destroy.
 */
package com.evnevo.AndroidApp.AD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privevan.ad.ABNPView;
import com.privevan.ad.AmazeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lorvera.android.view.LorveraInAppBanner;
import com.mobgi.android.MobgiAd;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.elmefen.AdControl;
import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.ads.PelvarixAdSize;
import com.pelvarix.ads.PelvarixBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ADView extends LinearLayout {

	/**
	 * Delay and period of the rotation timer in ms. Because timing is checked once per tick, an
	 * item with intTiming 5000 is replaced on the first tick more than 5000 ms after it was shown,
	 * so up to about one period later.
	 */
	protected final static int ADTIMER_PERIOD = 1000;

	private static final boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;

	/**
	 * Only when this is true and _strSharedADS is non-null does buildLayout(Context) copy the last
	 * source, taker and ids from the statics below into a new instance.
	 */
	private static boolean ADSHARE = false;
	/**
	 * The last source code accepted by switchADSource on any instance; startAD also reads it to
	 * decide whether to rebuild a stopped "AMAZE" banner.
	 */
	private static String _strSharedADS = null;
	private static String _strSharedMTelADId = null;

	/**
	 * Written by setADTaker, so every instance that later rebuilds from the statics uses the last
	 * taker set on any instance.
	 */
	private static ADTaker _sharedADTaker = null;
	private static String _strSharedADMobId = null;
	private static String _strSharedAmazeId = null;
	private static String _strShareElmeFenCode = null;
	private static String _strShareHotmodAdCode = null;

	private static String _strShareVponId = null;

	private static String _strShareDoubleClickId = null;

	private static String _strShareMobgiId = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the view. Banner
	 * swaps from the timer thread are posted here so view changes run on that thread.
	 */
	private Handler _Handler = new Handler();
	private _AbstractResourceTaker rat = null;
	private ABNPView.OnBannerSizeChangeListener onBannerSizeChangeListener;

	public ADView(Context context) {
		super(context);
		initView(context);
	}

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Best-effort cancel of the timer and its task when the object is finalized; any exception is
	 * swallowed so finalization never throws.
	 */
	public void finalize() {
		try {
			adFlipperTimer.cancel();
			adFlipperTimeTask.cancel();
		} catch (Exception e) {

		}
	}

	protected Context ctx = null;
	/**
	 * A static counter that increases once per initialized instance. It only builds the ids used
	 * in log lines, e.g. "ADView-1", "ADView-2".
	 */
	private static int intADViewSeq = 0;
	protected String strADViewId = null;

	/**
	 * ctx must be assigned before buildLayout, because the shared-rebuild path in
	 * buildLayout(Context) casts ctx to Activity.
	 */
	public void initView(Context context) {
		// lngLastRefresh is static, so every new instance resets the one value shared by all
		// instances.
		lngLastRefresh = System.currentTimeMillis();
		// The null check keeps an existing id if this public method is called again on the same
		// instance.
		if (strADViewId == null)
			strADViewId = "ADView-" + ++intADViewSeq;

		if (ISDEBUG)
			Log.d(this.getClass().getName(), strADViewId + ": initing...");

		ctx = context;

		try {
			// Failure is only logged, so rat may stay null; the Lorvera and Amaze branches call it
			// without a check.
			rat = _AbstractResourceTaker.getRunningInstance();
		} catch (Exception ex) {
			Log.e(this.getClass().getName(), strADViewId + ": Error while get running RAT");
		}

		this.setOrientation(LinearLayout.VERTICAL);
		buildLayout(context);

		if (ISDEBUG)
			Log.d(this.getClass().getName(), strADViewId + ": inited.");
	}

	private ADTaker adTaker = null;

	/**
	 * Default source code returned by getADSource before any switch. No view is built for it until
	 * switchADSource is called.
	 */
	private String strADSource = "MOBGIAD";

	private ImageView vwMTelAD = null;
	private String strMTelADId = null;

	private boolean isADMobInited = false;
	private LorveraInAppBanner vwLorvera = null;
	private boolean isLorveraInited = false;
	private String strLorveraAdCode = null;
	private AdView vwADMob = null;
	private String strADMobId = null;

	private boolean isAmazeInited = false;
	/**
	 * Set after stopAD or destroy calls destoryBanner. While it is true, buildLayout creates a new
	 * Amaze banner and setVisibleForADSource leaves the old one alone.
	 */
	private boolean isAmazeBannerDestory = false;
	private ABNPView vwAmaze = null;
	private String strAmazeId = null;

	AdControl elmeFenControl = null;
	private boolean isElmeFenControlInited = false;
	private String strElmeFenControlId = null;

	private PelvarixBanner pelvarixBanner = null;
	private String strVponId = null;
	private boolean isVponInited = false;
	private boolean isVponBannerDestory = false;

	private PublisherAdView doubleClickADView = null;
	private String strDoubleClickId = null;
	private boolean isDoubleClickInited = false;
	private boolean isDoubleClickDestory = false;
	
	private View mobgiView = null;
	private String strMobgiId = null;
	/**
	 * Set through setBannerInList. It selects the list-style Amaze banner and the multi-size
	 * DoubleClick request, and is read only when those views are being created.
	 */
	private boolean bnInList = false;
	
	/**
	 * Parsed from the settings string passed to switchADSource; it is null when none was passed or
	 * the text was not valid JSON.
	 */
	JSONObject settings = null;

	/**
	 * Creates the in-house image view once, hidden, and adds it as the first child. The timer does
	 * nothing for the "MTELAD" source until this view becomes VISIBLE.
	 */
	public void buildLayout(Context context) {
		vwMTelAD = new com.evnevo.AndroidApp.Widget.ImageView(context);
		vwMTelAD.setScaleType(ImageView.ScaleType.FIT_CENTER);
		vwMTelAD.setAdjustViewBounds(true);
		vwMTelAD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks the item currently on screen with intAdIndex modulo the list size, e.g.
				// index 7 with 3 items gives item 1. The timer shows that same index after
				// advancing it. Nothing happens for a null or empty list or a null entry.
				if (adItems != null && adItems.size() > 0 && adItems.get(intAdIndex % adItems.size()) != null) {
					ADBean adBean = adItems.get(intAdIndex % adItems.size());
					// "BROWSER" opens the URL with an ACTION_VIEW intent; any other mode opens
					// ADActivity with the URL in the "url" extra.
					if (adBean.strUrlMode.equals("BROWSER")) {
						Uri uri = Uri.parse(adBean.strUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(intent);
					} else {
						Intent in = new Intent(v.getContext(), ADActivity.class);
						in.putExtra("url", adBean.strUrl);
						v.getContext().startActivity(in);
					}
				}
			}
		});
		// Starts hidden, so the timer does not rotate images until "MTELAD" is selected.
		vwMTelAD.setVisibility(GONE);
		addView(vwMTelAD, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Only the taker and the MTELAD, ADMOB, AMAZE and MOBGIAD ids are copied. Any other shared
		// source is rebuilt with this instance's own, still-null id fields.
		if (_strSharedADS != null && ADSHARE) {
			adTaker = _sharedADTaker;
			strMTelADId = _strSharedMTelADId;
			strADMobId = _strSharedADMobId;
			strAmazeId = _strSharedAmazeId;
			strMobgiId = _strShareMobgiId;
			buildLayout((Activity) ctx, _strSharedADS);
		}
	}

	Map<String, String> mpAD = new HashMap<String, String>();

	/**
	 * The strADSource parameter shadows the field of the same name; switchADSource updates the
	 * field only after this returns. A code that matches no branch leaves the view with no
	 * children.
	 */
	@SuppressWarnings("deprecation")
	public void buildLayout(Activity activiy, String strADSource) {
		if (ISDEBUG)
			Log.i(this.getClass().getName(), strADViewId + ": switching ADSource: " + strADSource);
		// Every switch clears the child views first; the in-house view is put back for MTELAD. An SDK
		// view is created and added when its field is null or its banner was destroyed, else re-added.
		removeAllViews();
		if (strADSource.equals("NOAD")) {
			// Hides every view that exists; because nothing is added back, the layout stays empty.
			setVisibleForADSource(strADSource);
		} else if (strADSource.equals("MTELAD")) {
			setVisibleForADSource(strADSource);
			// Re-added each time because removeAllViews detached it. setVisibleForADSource has
			// already made it VISIBLE, which lets the timer start rotating.
			addView(vwMTelAD, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		} else if (strADSource.equals("ADMOB") || strADSource.equals("ADMOBMED")) {
			setVisibleForADSource(strADSource);
			// The view is created only on the first "ADMOB" or "ADMOBMED" switch. Later switches
			// re-add the same view without a new request; refresh() issues one.
			if (vwADMob == null) {
				if (ISDEBUG)
					Log.i(this.getClass().getName(), strADViewId + ": Loading ADMob ADView, id: " + strADMobId);
				vwADMob = new AdView(activiy);
				vwADMob.setAdUnitId(strADMobId);
				// SMART_BANNER spans the screen width, and the SDK picks a height that suits the
				// device.
				vwADMob.setAdSize(AdSize.SMART_BANNER);

				vwADMob.setAdListener(new AdListener() {

					@Override
					public void onAdFailedToLoad(int errorCode) {
						if (ISDEBUG)
							Log.e(this.getClass().getName(), "ADMod failed: " + errorCode);
					}

					@Override
					public void onAdLoaded() {
						// isADMobInited only gates debug logging here and in the timer task.
						if (!isADMobInited) {
							if (ISDEBUG)
								Log.d(this.getClass().getName(), strADViewId + ": ADMod inited, AD got");

						}
						isADMobInited = true;
					}
				});

				addView(vwADMob, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				AdRequest adRequest = new AdRequest.Builder().build();
				vwADMob.loadAd(adRequest);
			} else {
				addView(vwADMob);
			}
		} else if (strADSource.equals("LORVERA")) {
			Log.d(this.getClass().getName(), "ADView build for LORVERA");
			setVisibleForADSource(strADSource);

			if (vwLorvera == null) {
				// This local ctx shadows the field ctx inside this branch.
				Context ctx = activiy.getApplicationContext();

				// The Lorvera banner is sized to the full display width in pixels.
				int width = ctx.getResources().getDisplayMetrics().widthPixels;

				// The banner is given the app as "name_version" taken from rat and the code stored
				// by setHotmodId, and is created once per instance.
				vwLorvera = new LorveraInAppBanner(
						activiy, new Handler(), width, rat.getApplicationName() + "_" + rat.getApplicationVersion(), strLorveraAdCode, LorveraInAppBanner.FADE_OUT_DIRECTION.OUT_TO_TOP);

				addView(vwLorvera, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} else {
				addView(vwLorvera);
			}
		} else if (strADSource.equals("AMAZE")) {
			setVisibleForADSource(strADSource);
			// A banner is built when none exists yet or when stopAD or destroy has destroyed the
			// previous one.
			if (vwAmaze == null || isAmazeBannerDestory) {
				if (ISDEBUG)
					Log.i(this.getClass().getName(), strADViewId + ": Loading Amaze AdView, ID: " + strAmazeId);

				// The PID is set on AmazeAd before the instance used for the non-list banner is
				// fetched.
				AmazeAd.setAmazePID(strAmazeId);
				AmazeAd amazeAdViewXML = AmazeExtend.getAmazeInstance(activiy, strAmazeId);

				if (bnInList){

					// In list mode the banner is requested at rat's screen width. Each size change
					// writes the new height into the banner's layout params and then forwards it
					// to the listener given in setBannerInList.
					vwAmaze = AmazeAd.getInstance(getContext()).commitListAd("L", rat.getScreenWidth(), new ABNPView.OnBannerSizeChangeListener() {
						@Override
						public void onSizeChange(int height, ABNPView v) {
							v.getLayoutParams().height = height;
							if (onBannerSizeChangeListener != null){
								onBannerSizeChangeListener.onSizeChange(height, v);
							}
						}
					});
					// Added without explicit params; the default params created here are what
					// onSizeChange later modifies.
					addView(vwAmaze);
				} else {
					vwAmaze = new ABNPView(ctx);

					amazeAdViewXML.commitABNPBanner("A", vwAmaze, false);

					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					int sw = rat.getScreenWidth();
					// Scales a 320x50 banner to the screen width. For example, sw = 1080 gives a
					// ratio of 3.375 and a height of 168.75, which becomes 168 px after the cast.
					float ratio = (float) sw / 320;
					float fh = 50 * ratio;
					p = new LinearLayout.LayoutParams(sw, (int) fh);
					p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

					if (ISDEBUG)
						Log.d(this.getClass().getName(), strADViewId + ": " + sw + ", " + fh + ", " + ratio);

					addView(vwAmaze, p);
				}

				// Cleared once the new banner exists, so setVisibleForADSource, stopAD and destroy
				// treat it as live again.
				isAmazeBannerDestory = false;
			} else {
				addView(vwAmaze);
			}
		} else if (strADSource.equals("ELMEFEN")) {
			setVisibleForADSource(strADSource);
			// Created once per instance, or again after destroy nulls it. Because it is marked
			// inited here, startAD does not send the SID again for this control.
			if (elmeFenControl == null) {
				isElmeFenControlInited = true;
				elmeFenControl = new AdControl(activiy);
				elmeFenControl.setVisibility(VISIBLE);

				// The SID is the id stored by setPixelId; the first one given is kept.
				elmeFenControl.setSID(strElmeFenControlId);

				addView(elmeFenControl, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			} else {
				addView(elmeFenControl);
			}
		} else if (strADSource.equals("VPON")) {

			setVisibleForADSource(strADSource);
			// destroy clears pelvarixBanner and sets the destroyed flag, so either condition leads to
			// a fresh banner.
			if (pelvarixBanner == null || isVponBannerDestory) {
				// destroy() nulls pelvarixBanner, so this branch also runs after a destroy.
				pelvarixBanner = new PelvarixBanner(activiy, strVponId, PelvarixAdSize.SMART_BANNER, "TW");

				isVponBannerDestory = false;
				PelvarixAdRequest adRequest = new PelvarixAdRequest();

				// refresh() builds an equivalent request when it reloads this banner.
				adRequest.setEnableAutoRefresh(true);

				addView(pelvarixBanner, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				pelvarixBanner.loadAd(adRequest);
			} else {
				addView(pelvarixBanner);
			}
        } else if (strADSource.equals("DOUBLECLICK")) {
            setVisibleForADSource(strADSource);

            // destroy() nulls doubleClickADView and sets the destroyed flag, so either condition
            // builds a fresh view and request.
            if (doubleClickADView == null || isDoubleClickDestory) {
                doubleClickADView = new PublisherAdView(activiy);
                doubleClickADView.setAdUnitId(strDoubleClickId);

                // List mode offers several sizes, and the served ad may be any of them. The twelve
                // fixed sizes are always included; valid settings add a thirteenth size from its
                // "width" and "height", and optInt returns 0 for a key that is missing.
                if (bnInList){
                    AdSize[] sizes;

                    if (settings == null) {

                        sizes = new AdSize[12];
                        sizes[0] = AdSize.SMART_BANNER;
                        sizes[1] = new AdSize(250, 250);
                        sizes[2] = new AdSize(320, 50);
                        sizes[3] = new AdSize(360, 50);
                        sizes[4] = new AdSize(480, 32);
                        sizes[5] = new AdSize(533, 32);
                        sizes[6] = new AdSize(768, 90);
                        sizes[7] = new AdSize(1024, 90);
                        sizes[8] = new AdSize(800, 90);
                        sizes[9] = new AdSize(1280, 90);
                        sizes[10] = new AdSize(600, 90);
                        sizes[11] = new AdSize(1024, 50);


                    } else {
                        sizes = new AdSize[13];
                        sizes[0] = AdSize.SMART_BANNER;
                        sizes[1] = new AdSize(250, 250);
                        sizes[2] = new AdSize(320, 50);
                        sizes[3] = new AdSize(360, 50);
                        sizes[4] = new AdSize(480, 32);
                        sizes[5] = new AdSize(533, 32);
                        sizes[6] = new AdSize(768, 90);
                        sizes[7] = new AdSize(1024, 90);
                        sizes[8] = new AdSize(800, 90);
						sizes[9] = new AdSize(1280, 90);
						sizes[10] = new AdSize(600, 90);
						sizes[11] = new AdSize(1024, 50);
						sizes[12] = new AdSize(settings.optInt("width"), settings.optInt("height"));
                    }

                    doubleClickADView.setAdSizes(sizes);
                } else {
                    // Outside list mode, only the SMART_BANNER size is requested.
                    doubleClickADView.setAdSizes(AdSize.SMART_BANNER);
                }

                doubleClickADView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (ISDEBUG)
                            Log.e(this.getClass().getName(), "DoubleClick failed: " + errorCode + ": "
                                    + getADModErrorReason(errorCode));
                    }

                    @Override
                    public void onAdLoaded() {

                        // Sets the same isADMobInited flag as the ADMOB listener; the flag only
                        // controls this one-time debug log.
                        if (!isADMobInited && ISDEBUG) {
                            Log.d(this.getClass().getName(), strADViewId
                                    + ": ADMod inited, AD got");
                        }

                        isADMobInited = true;
                    }
                });

                // WRAP_CONTENT height lets the view take the height of whichever size is served,
                // centred in the layout.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                addView(doubleClickADView, p);

                PublisherAdRequest adResquest = new PublisherAdRequest.Builder().build();
                doubleClickADView.loadAd(adResquest);

            } else {
                addView(doubleClickADView);
            }
        } else if (strADSource.equals("MOBGIAD")) {
			// Unlike the other sources, this branch creates a new banner view on every "MOBGIAD"
			// switch, with no reuse check. If the crazy-source map is null, nothing is added.
			setVisibleForADSource(strADSource);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (ISDEBUG) Log.d(this.getClass().getName(), "MobgiAd: " + strMobgiId);
			JSONObject obj = new JSONObject();
			Map<String, String> mpCrazyADS = ResourceTaker.getInstance(activiy).getCrazyADSourceTaker().getCurrentData();
			if (mpCrazyADS != null) {
				try{
					// If the "ADSETTING" value is absent or is not valid JSON, the exception is
					// ignored and obj stays empty, so optString returns an empty key.
					obj = new JSONObject(mpCrazyADS.get("ADSETTING"));
				} catch (Exception e) {

				}
				String strAPPKey = obj.optString("mobgi_appkey");
				if (ISDEBUG) Log.d(this.getClass().getName(), "MobgiAd APPKey: " + strAPPKey);
				// Casting getContext() to Activity requires the view to have been inflated or
				// constructed with an Activity context.
				MobgiAd.initialize(((Activity)getContext()), strAPPKey, new MobgiAd.InitializeListener() {
					@Override
					public void onInitializeFinish() {
						// The banner view is built and added only after initialization finishes;
						// until then, and if it never finishes, the layout has no children.
						mobgiView = MobgiAd.generateBannerView(((Activity)getContext()), strMobgiId, new MobgiAd.BannerAdEventListener() {
							@Override
							public void onAdReady() {

							}

							@Override
							public void onAdFailed() {
							}

							@Override
							public void onAdActionCallback(String actionName) {

							}
						});
						addView(mobgiView, p);
					}
				});
			}
		}
	}

	/**
	 * While true, the timer task returns at once and the current banner stays on screen.
	 */
	protected boolean bnFreezeAD = false;
	/**
	 * The time in ms at which the current item was shown. Setting it to 0 makes the next tick's
	 * difference equal the current epoch time, which exceeds any item timing, so a switch is
	 * forced.
	 */
	protected long intAdStartTime = 0;
	/**
	 * Increases by one for each banner shown and never wraps; every read applies modulo the list
	 * size.
	 */
	protected int intAdIndex = 0;
	/**
	 * How long the current item stays on screen, in ms. It starts at 0, so the first visible tick
	 * loads a banner.
	 */
	protected int intCurrentAdItemTiming = 0;
	protected boolean bnADStarted = false;

	/**
	 * True while a banner download is in flight, so overlapping ticks, including those started by
	 * refresh(), do not start a second download. It is cleared on success or failure.
	 */
	protected boolean bnADSwitching = false;

	/**
	 * Makes the "no item" debug line log once; it resets when items arrive again.
	 */
	protected boolean bnADNoItemFound = false;
	/**
	 * Replaced by whatever list each taker callback delivers.
	 */
	List<ADBean> adItems = new ArrayList<ADBean>();

	/**
	 * Any exception thrown while drawing is caught and, in debug, logged instead of propagating.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception ex) {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), strADViewId + ": onDraw error", ex);
		}
	}

	private static final String TAG = "ADView";
	/**
	 * A Timer owns one background thread, and once cancelled it cannot schedule again. bnADStarted
	 * stays true after destroy, so startAD does not try to reschedule.
	 */
	protected Timer adFlipperTimer = new Timer();
	// Runs every tick: rotates the in-house banners once the current item's timing has elapsed
	protected TimerTask adFlipperTimeTask = new TimerTask() {

		@Override
		public void run() {
			// A tick is skipped while a switch is in progress or the rotation is frozen.
			if (bnADSwitching || bnFreezeAD) {
				return;
			}
			// Rotation runs only while the in-house view is VISIBLE, that is, while "MTELAD" is
			// the selected source.
			if (vwMTelAD.getVisibility() == View.VISIBLE) {
				if (ISDEBUG && intAdStartTime == 0) {
					Log.d(this.getClass().getName(), strADViewId + ": Size: " + getWidth() + "x" + getHeight());
				}
				long intTimeDiff = System.currentTimeMillis() - intAdStartTime;
				// Example: an item with timing 5000 shown at t=10000 is still kept at t=14800; the
				// tick at t=15200 sees a difference of 5200 and fetches the next one.
				if (intCurrentAdItemTiming < intTimeDiff) {
					if (adTaker != null) {
						// The list is fetched again from the taker on every due tick, so changes
						// to the list take effect at the next switch.
						adTaker.getData(new BasicCallBack<List<ADBean>>() {
							@Override
							public void recivedData(final List<ADBean> list) {
								adItems = list;
								if (adItems != null && adItems.size() > 0) {
									bnADNoItemFound = false;
									bnADSwitching = true;
									// The next item is downloaded before the index advances. With
									// index 2 and 3 items, item 0 is fetched; after the post,
									// index 3 mod 3 also gives 0.
									final ADBean currentItem = adItems.get((intAdIndex + 1) % adItems.size());
									currentItem.downloadBanner(rat, new BasicCallBack<Drawable>() {
										@Override
										public void onFail(Exception ex) {
											Log.e(this.getClass().getName(), strADViewId + ": MTELAD: Fail to download image", ex);
											// Resetting the start time to 0 retries on the next
											// tick. The index has not moved, so the same position
											// is tried again.
											bnADSwitching = false;
											intAdStartTime = 0;
										}

										@Override
										public void recivedData(final Drawable image) {
											// The swap is posted because this callback may arrive
											// off the thread that owns the views.
											_Handler.post(new Runnable() {
												@Override
												public void run() {

													intAdIndex++;
													// logFig is called on the item now shown, which is
													// currentItem as long as the list has not changed in
													// between.
													adItems.get(intAdIndex % adItems.size()).logFig();
													// Make Image Better
													if (image != null) {
														((BitmapDrawable) image).setAntiAlias(true);
													}
													vwMTelAD.setImageDrawable(image);
													// The new banner slides in from 100 px below over
													// 300 ms.
													Animation ani = new TranslateAnimation(0, 0, 100, 0);
													ani.setDuration(300);
													vwMTelAD.startAnimation(ani);

													bnADSwitching = false;
													// The start time is set after the image appears, so
													// download time does not count toward the item's
													// display duration.
													intAdStartTime = System.currentTimeMillis();
													intCurrentAdItemTiming = currentItem.intTiming;
													if (ISDEBUG)
														Log.d(this.getClass().getName(), strADViewId + ": MTELAD: ADItem showed Index: " + intAdIndex + " ID: " + currentItem.strId + " for "
																+ intCurrentAdItemTiming + " ms ");
													// Frees the previous position's item. Example: index
													// 4 with 3 items frees item 0 while item 1 is shown.
													// With a single item nothing is freed, because that
													// item is the one on screen.
													if (adItems.size() > 1) {
														adItems.get((intAdIndex - 1) % adItems.size()).freeMemory();
													}
												}
											});
										}
									});

								} else {
									if (!bnADNoItemFound) {
										bnADNoItemFound = true;
										if (ISDEBUG)
											Log.d(this.getClass().getName(), strADViewId + ": MTELAD: No ADItem found on Timer");
									}
								}
							}

							public void onFail(Exception ex) {
								if (ISDEBUG)
									Log.d(this.getClass().getName(), strADViewId + ": MTELAD: ADItem on Timer fail", ex);
							}
						});
					} else {
						if (ISDEBUG)
							Log.d(this.getClass().getName(), strADViewId + ": MTELAD: Taker is missing");
					}

				}
			} else if (vwADMob != null && vwADMob.getVisibility() == View.VISIBLE) {
				// For ADMob the tick only flips the init flag once, for logging; reloads come from
				// refresh().
				if (!isADMobInited) {
					isADMobInited = true;
					if (ISDEBUG)
						Log.d(this.getClass().getName(), strADViewId + ": ADMob: Ready");
				}
			} else if ((vwAmaze == null || vwAmaze.getVisibility() != View.VISIBLE) && (elmeFenControl == null || elmeFenControl.getVisibility() != View.VISIBLE)
					&& (doubleClickADView == null || doubleClickADView.getVisibility() != View.VISIBLE) && (pelvarixBanner == null || pelvarixBanner.getVisibility() != View.VISIBLE)
					&& (mobgiView == null || mobgiView.getVisibility() != View.VISIBLE)) {
				if (ISDEBUG)
					Log.w(this.getClass().getName(), strADViewId + ": Unknown AD Source Selected: " + strADSource);
			}
		}
	};

	/**
	 * Meant to be called after a source is chosen and on each start of the host. It rebuilds a
	 * stopped Amaze banner, schedules the timer once, and rebinds the Mobgi banner to the current
	 * Activity.
	 */
	public void startAD() {
		if (ISDEBUG && ISDEBUG) {
			Log.d(this.getClass().getName(), strADViewId + ": startAD");
		}

		// Checks the static _strSharedADS, the last source any instance switched to, rather than
		// this instance's field.
		if (vwAmaze != null && _strSharedADS != null && _strSharedADS.equals("AMAZE") && isAmazeBannerDestory) {
			buildLayout((Activity) this.ctx, _strSharedADS);
		}

		if (!bnADStarted) {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), strADViewId + ": Setting Timer");
			// The first run comes one period after scheduling, then one runs every period.
			adFlipperTimer.scheduleAtFixedRate(adFlipperTimeTask, ADTIMER_PERIOD, ADTIMER_PERIOD);
			bnADStarted = true;
		}

		if (elmeFenControl != null && elmeFenControl.getVisibility() == VISIBLE && !isElmeFenControlInited) {
			isElmeFenControlInited = true;
			elmeFenControl.setSID(strElmeFenControlId);
		}
		
		if (mobgiView != null) {
			MobgiAd.setCurrentActivity(((Activity)getContext()));
		}
	}

	private static long lngLastRefresh = 0;

	/**
	 * Reloads only the visible source. For "MTELAD" it zeroes the start time and runs the timer
	 * task on a new thread, so the fetch and download start at once, off the caller's thread.
	 */
	public void refresh() {
		if (vwMTelAD.getVisibility() == View.VISIBLE) {
			intAdStartTime = 0;
			new Thread() {
				public void run() {
					adFlipperTimeTask.run();
				};
			}.start();
		} else if (vwADMob != null && vwADMob.getVisibility() == View.VISIBLE) {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), strADViewId + ": ADMob: AD Refresh");
			AdRequest adRequest = new AdRequest.Builder().build();
			vwADMob.loadAd(adRequest);
		} else if (doubleClickADView != null && doubleClickADView.getVisibility() == View.VISIBLE) {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), strADViewId + ": DoubleClick: AD Refresh");
			PublisherAdRequest adResquest = new PublisherAdRequest.Builder().build();
			doubleClickADView.loadAd(adResquest);
		} else if (vwAmaze == null || vwAmaze.getVisibility() != View.VISIBLE) {
			if (vwLorvera != null && vwLorvera.getVisibility() == View.VISIBLE) {
				// Reloads with the code stored by setHotmodId.
				vwLorvera.manualRefresh(strLorveraAdCode);
			} else if (vwAmaze != null && vwAmaze.getVisibility() == View.VISIBLE && bnInList) {
				vwAmaze.reloadBanner();
			} else if (elmeFenControl != null && elmeFenControl.getVisibility() == View.VISIBLE) {
				// The ElmeFen control is refreshed by setting its SID again; this file makes no
				// other reload call for it.
				elmeFenControl.setSID(strElmeFenControlId);
			} else if (pelvarixBanner != null && pelvarixBanner.getVisibility() == View.VISIBLE) {
				PelvarixAdRequest adRequest = new PelvarixAdRequest();

				adRequest.setEnableAutoRefresh(true);

				pelvarixBanner.loadAd(adRequest);
			}
		}
		lngLastRefresh = System.currentTimeMillis();
	}

	/**
	 * Forwards resume to the ADMob and DoubleClick views, the counterparts of pauseAD, and rebinds
	 * Mobgi to the current Activity.
	 */
	public void resumeAD() {

		if (ISDEBUG)
			Log.d(this.getClass().getName(), strADViewId + ": resumeAD...");

		if (vwADMob != null) {
			vwADMob.resume();
		}

        if (doubleClickADView != null) {
            doubleClickADView.resume();
        }
        
        if (mobgiView != null) {
			MobgiAd.setCurrentActivity(((Activity)getContext()));
		}
	}

	/**
	 * Only the ADMob and DoubleClick views are paused; the other sources keep running.
	 */
	public void pauseAD() {
		if (ISDEBUG)
			Log.d(this.getClass().getName(), strADViewId + ": pauseAD...");

		if (vwADMob != null) {
			vwADMob.pause();
		}

        if (doubleClickADView != null) {
            doubleClickADView.pause();
        }
	}

	/**
	 * Tears down only the Amaze banner. The flag prevents a second destoryBanner call and lets
	 * startAD or buildLayout rebuild it.
	 */
	public void stopAD() {
		if (ISDEBUG)
			Log.d(this.getClass().getName(), strADViewId + ": stopAD...");

		if (vwAmaze != null && !isAmazeBannerDestory) {
			vwAmaze.setVisibility(View.GONE);
			vwAmaze.destoryBanner();
			isAmazeBannerDestory = true;
		}
	}

	/**
	 * Releases every SDK view and stops the timer for good. The VPON, DoubleClick, Mobgi and
	 * ElmeFen fields are nulled so a later buildLayout creates new views for them.
	 */
	public void destroy() {

		if (ISDEBUG)
			Log.d(this.getClass().getName(), strADViewId + ": Destroying...");

		if (vwADMob != null) {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), strADViewId + ": Destroying ADMob");
			vwADMob.destroy();
			if (ISDEBUG)
				Log.d(this.getClass().getName(), strADViewId + ": Destroyed ADMob");
		}

		if (vwAmaze != null && !isAmazeBannerDestory) {
			vwAmaze.setVisibility(View.GONE);
			vwAmaze.destoryBanner();
			isAmazeBannerDestory = true;
		}
		
		if (pelvarixBanner != null) {
			pelvarixBanner.destroy();
			pelvarixBanner = null;
			isVponBannerDestory = true;
		}

        if (doubleClickADView != null){
            doubleClickADView.destroy();
            doubleClickADView = null;
            isDoubleClickDestory = true;
        }
        
		if (mobgiView != null) {
			mobgiView.setVisibility(GONE);
			mobgiView = null;
		}
		if (elmeFenControl != null) {
			elmeFenControl.setVisibility(GONE);
			elmeFenControl = null;
		}

		try {
			// The task is cancelled first, then the timer. purge drops cancelled tasks from the
			// timer's queue; each step has its own catch so one failure does not skip the other.
			adFlipperTimeTask.cancel();
		} catch (Exception ex) {
			if (ISDEBUG)
				Log.e(this.getClass().getName(), strADViewId + ": Error while destroying timer", ex);
		}

		try {
			adFlipperTimer.cancel();
			adFlipperTimer.purge();
		} catch (Exception ex) {
			if (ISDEBUG)
				Log.e(this.getClass().getName(), strADViewId + ": Error while destroying timer", ex);
		}

		if (ISDEBUG)
			Log.d(this.getClass().getName(), strADViewId + ": Destroyed");

		// Also detaches the in-house image view; buildLayout adds it back for "MTELAD".
		removeAllViews();
	}

	/**
	 * The taker is also stored statically for the shared rebuild. Without a taker, each due tick
	 * for "MTELAD" only logs that the taker is missing.
	 */
	public void setADTaker(ADTaker adTaker) {
		this.adTaker = adTaker;
		_sharedADTaker = adTaker;
	}

	public ADTaker getADTaker() {
		return adTaker;
	}

	public String getADSource() {
		return strADSource;
	}

	/**
	 * Returns false and changes nothing for a null or unrecognized code. Otherwise it stores the
	 * id through that source's setter, parses the settings, builds the layout, records the source,
	 * and returns true.
	 */
	public boolean switchADSource(Activity activiy, String strADSource, String strADId, String settings) {

		boolean bnSuccessSwitch = false;

		if (strADSource != null && (strADSource.equals("MTELAD") || strADSource.equals("ADMOB") || strADSource.equals("ADMOBMED") || strADSource.equals("AMAZE") || strADSource.equals("LORVERA")|| strADSource.equals("ELMEFEN") || strADSource.equals("VPON")|| strADSource.equals("DOUBLECLICK") || strADSource.equals("MOBGIAD") || strADSource.equals("NOAD"))) {

			if (strADId != null) {
				// "NOAD" has no id, so no setter matches it; a null strADId leaves the stored ids
				// unchanged.
				if (strADSource.equals("MTELAD")) {
					setMTelADId(strADId);
				} else if (strADSource.equals("ADMOB") || strADSource.equals("ADMOBMED")) {
					setADMobId(strADId);
				} else if (strADSource.equals("AMAZE")) {
					setAmazeId(strADId);
				}else if (strADSource.equals("LORVERA")) {
					setHotmodId(strADId);
				} else if(strADSource.equals("ELMEFEN")){
					setPixelId(strADId);
				} else if(strADSource.equals("VPON")){
					setVponId(strADId);
				} else if(strADSource.equals("DOUBLECLICK")) {
                    setDoubleClickId(strADId);
                } else if(strADSource.equals("MOBGIAD")) {
                	setMobgiId(strADId);
                }
			}

			// Invalid JSON is treated like no settings, so DoubleClick list mode then uses only
			// its twelve fixed sizes.
			if (settings == null)
				this.settings = null;
			else {
				try {
					this.settings = new JSONObject(settings);
				} catch (JSONException e) {
					this.settings = null;
				}
			}


			buildLayout(activiy, strADSource);
			// The field and the static are updated only after the layout is built; the static is
			// what startAD and new shared instances read.
			this.strADSource = strADSource;
			_strSharedADS = strADSource;
			bnSuccessSwitch = true;
		}
		return bnSuccessSwitch;
	}

	/**
	 * The MTELAD id is replaced whenever a different one is passed. The other setters keep only
	 * the first id they receive.
	 */
	protected void setMTelADId(String strId) {
		if (strMTelADId == null || !strMTelADId.equals(strId)) {
			strMTelADId = strId;
			_strSharedMTelADId = strId;
		}
	}

	/**
	 * The first id wins: setADMobId("a") followed by setADMobId("b") leaves "a".
	 */
	protected void setADMobId(String strId) {
		if (strADMobId == null) {
			strADMobId = strId;
			_strSharedADMobId = strId;
		}
	}

	protected void setAmazeId(String strId) {
		if (strAmazeId == null) {
			strAmazeId = strId;
			_strSharedAmazeId = strId;
		}
	}

	protected void setHotmodId(String strId) {
		if (strLorveraAdCode == null) {
			strLorveraAdCode = strId;
			_strShareHotmodAdCode = strId;
		}
	}
	protected void setVponId(String strId){
		if(strVponId == null){
			strVponId = strId;
			_strShareVponId = strId;
		}
	}

	protected void setPixelId(String strId){
		if(strElmeFenControlId == null){
			strElmeFenControlId = strId;
			_strShareElmeFenCode = strId;
		}
	}

    protected void setDoubleClickId(String strId){
        if(strDoubleClickId == null){
            strDoubleClickId = strId;
            _strShareDoubleClickId = strId;
        }
    }

    protected void setMobgiId(String strId){
		if(strMobgiId == null){
			strMobgiId = strId;
			_strShareMobgiId = strId;
		}
	}

	/**
	 * Takes effect only when an Amaze or DoubleClick view is next created, because bnInList is
	 * read only while those views are being built.
	 */
	public void setBannerInList(boolean inlist, ABNPView.OnBannerSizeChangeListener onBannerSizeChangeListener){
		bnInList = inlist;
		this.onBannerSizeChangeListener = onBannerSizeChangeListener;
	}

	/**
	 * Runs before buildLayout creates a new view, so a view created in that call keeps its default
	 * visibility. Views whose banners were destroyed are skipped.
	 */
	private void setVisibleForADSource(String strADSource) {
		if (strADSource.equals("NOAD")) {
			if (vwMTelAD != null)
				vwMTelAD.setVisibility(View.GONE);
			if (vwADMob != null)
				vwADMob.setVisibility(View.GONE);
			if (vwAmaze != null)
				vwAmaze.setVisibility(View.GONE);
			if (vwLorvera != null)
				vwLorvera.setVisibility(View.GONE);
			if(elmeFenControl != null)
				elmeFenControl.setVisibility(View.GONE);
			if(pelvarixBanner != null)
				pelvarixBanner.setVisibility(View.GONE);
			if(doubleClickADView != null)
				doubleClickADView.setVisibility(View.GONE);
			if(mobgiView != null)
				mobgiView.setVisibility(View.GONE);
		} else {
			// Not null-checked, since buildLayout(Context) creates this view in every constructor.
			vwMTelAD.setVisibility(strADSource.equals("MTELAD") ? View.VISIBLE : View.GONE);
			if (vwADMob != null)
				vwADMob.setVisibility(strADSource.equals("ADMOB") || strADSource.equals("ADMOBMED") ? View.VISIBLE : View.GONE);
			if (vwAmaze != null && !isAmazeBannerDestory)
				vwAmaze.setVisibility(strADSource.equals("AMAZE") ? View.VISIBLE : View.GONE);
			if (vwLorvera != null)
				vwLorvera.setVisibility(strADSource.equals("LORVERA") ? View.VISIBLE : View.GONE);
			if(elmeFenControl != null)
				elmeFenControl.setVisibility(strADSource.equals("ELMEFEN") ? View.VISIBLE : View.GONE);
			if(pelvarixBanner != null && !isVponBannerDestory)
				pelvarixBanner.setVisibility(strADSource.equals("VPON") ? View.VISIBLE : View.GONE);
			if(doubleClickADView != null && !isDoubleClickDestory)
				doubleClickADView.setVisibility(strADSource.equals("DOUBLECLICK") ? View.VISIBLE : View.GONE);
			if(mobgiView != null)
				mobgiView.setVisibility(strADSource.equals("MOBGIAD") ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Turns the four known AdRequest error codes into text for the debug log; any other code gives
	 * an empty string.
	 */
	private String getADModErrorReason(int errorCode) {
		String errorReason = "";

		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}

		return errorReason;
	}
}
