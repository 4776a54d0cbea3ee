/*
 * Shows the detail screen for one football match: a header with teams, score and like counts, and
 * six tabs (live events, challenges, line-ups, statistics, head-to-head, odds) that rebuild the
 * shared llContentList. onCreate reads the match id, registers the Facebook, Weibo and QQ login
 * callbacks and builds the views. initialData then fires the first requests, and checkCompleted
 * waits until the isCalled flags show all of them finished before filling the header and opening
 * the first tab. Each tab's get method fetches its data at most once into a field, and its show
 * method posts the view building through _Handler. The scroll listener and onGlobalLayout slide a
 * quick-return header and keep spacer views sized to it. Passport login and logout events finally
 * land on the challenge tab.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.androidquery.AQuery;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp.MtelPassport.MPassportSessionEvents;
import com.evnevo.AndroidApp.MtelPassport._InterfaceMPassportRT;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp.Weibo.WeiboRTPlugin;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.Head2HeadDetailBean;
import com.evnevo.soccerexpressapps.beans.Head2HeadMatchBean;
import com.evnevo.soccerexpressapps.beans.MatchEventBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.beans.OddsBean;
import com.evnevo.soccerexpressapps.beans.OddsBeanList;
import com.evnevo.soccerexpressapps.beans.SelectedMatchBean;
import com.evnevo.soccerexpressapps.beans.SelectedMatchList;
import com.evnevo.soccerexpressapps.beans.TeamLineUpBean;
import com.evnevo.soccerexpressapps.beans.TeamLineUpList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchChallengeListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;
import com.evnevo.soccerexpressapps.takers.SelectedMatchKeyBean;
import com.evnevo.soccerexpressapps.utils.CommonUtil;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.manuelpeinado.quickreturnheader.QuickReturnHeaderHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Builds on the shared ad and slide-menu activity, whose inherited members (rat, _self, _Handler,
 * isADCalling, isADCalled, mpAD, showLoading, dismissLoading, showError) are used throughout. The
 * activity is its own global layout listener, so the spacer heights can be refreshed after content
 * changes.
 */
@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener{
	/**
	 * Intent extra keys read in onCreate. A bundle that lacks the match id key yields -1, which
	 * makes onCreate show the not-found error instead of loading.
	 */
	public static final String EXTRA_MATCHID = "EXTRA_MATCHID";
	public static final String EXTRA_TEAMAID = "EXTRA_TEAMAID";
	public static final String EXTRA_TEAMBID = "EXTRA_TEAMBID";
	public static final String EXTRA_USERSELECTED = "EXTRA_USERSELECTED";
	
	RelativeLayout rlContent;
	NotifyingScrollView nScrollView;
	LinearLayout llContentList;
	
	View txtLikeBar;
	
	/**
	 * qrHeader and qrFooter are the bars that slide with scrolling. dumTop and dumBottom are
	 * spacer views in the scroll content that onGlobalLayout sizes to the bars' heights, so the
	 * content starts below the header.
	 */
	View qrHeader;
	View qrFooter;
	View dumTop;
	View dumBottom;
    /**
     * Flags are indexed per data request; indices 4 and 5 track the team A and team B line-up
     * requests, and each getData result is stored here as the in-flight flag.
     * Per-request flags kept by slot index; both arrays have 9 slots and getOdds uses slot 3.
     */
	boolean[] isCalling = new boolean[9];
	/**
	 * Slots in use: 1 is the event list, 2 head-to-head, 3 odds, 4 and 5 the two line-ups, 6 the
	 * selected matches and 7 the liked state. A slot's isCalled entry turns true once its request
	 * has ended, whether it succeeded or failed. checkCompleted waits on slots 1, 6 and 7.
	 */
	boolean[] isCalled = new boolean[9];
	LinearLayout qrContainer;
	View llNoData;
	TextView txtNoData;
	TextView txtTeamA;
	TextView txtTeamB;
	TextView txtMatchLeagueDate;
	TextView txtLeftLikeBar;
	TextView txtRightLikeBar;
	ImageView btnLeftLike;
	TextView txtLeftLike;
	ImageView btnRightLike;
	TextView txtRightLike;
	ImageView btnAdd_V3;
	ImageView btnChallenge_V3;
	View llChallenge_V3;
	
	TextView txtTeamAScore;
	TextView txtTeamBScore;
	View llScore;
	CheckedTextView btnLive;
	CheckedTextView btnHeaderChallenge;
	CheckedTextView btnHead2Head; 
	CheckedTextView btnOdds;
	CheckedTextView btnLineup;
	CheckedTextView btnStat;
	/**
	 * The top-bar tab that is currently checked. The tab handler unchecks it before checking a new
	 * tab, so only one stays checked; null means no tab has been chosen yet.
	 */
	CheckedTextView lastHeaderButton = null;
	/**
	 * The same role for the three sub-title tabs. The line-up, head-to-head and odds views each
	 * reset it when they rebuild those tabs.
	 */
	CheckedTextView lastSubTitleButton = null;
	
	/**
	 * The three sub-title tabs are shared by the line-up, head-to-head and odds views. Each view
	 * relabels them and replaces their click listeners, so the last view shown owns them.
	 */
	CheckedTextView btnSubTitle1;
	CheckedTextView btnSubTitle2;
	CheckedTextView btnSubTitle3;
	
	LayoutInflater inflater;
	AQuery mAq;
	
	/**
	 * Main match data: sorted events plus team ids and names, score, status, like counts and the
	 * statistics numbers. The live and stat pull-to-refresh handlers replace it.
	 */
	MatchEventList matchEventList;
	SelectedMatchList selectedMatchList;
	TeamLineUpList teamALineUpList;
	TeamLineUpList teamBLineUpList;
	Head2HeadDetailBean h2hDetail;
	OddsBeanList oddsList;
	
	/**
	 * Adapters are created lazily on first use and kept, so switching tabs reuses the same
	 * instance.
	 */
	ChallengeAdapter mChallengeAdapter;
	LiveAdapter mLiveAdapter;
	OddsAdapter mOddsAdapter;
	StatisticAdapter mStatisticAdapter;
	
	View.OnClickListener headerButtonOCL;
	View.OnClickListener addButtonOCL;
	View.OnClickListener gotoChallenge;
	int intMatchId;
	long lngTeamAId;
	long lngTeamBId;
	/**
	 * Whether this match is in the user's selected list. It starts from the intent extra and is
	 * set true in checkCompleted when the loaded list contains the id. Every add or remove reply
	 * then overwrites it.
	 */
	boolean bnSelectedMatch = false;
	
	/**
	 * Moves the quick-return header from the scroll position t. A negative t (over-scroll at the
	 * top) sends a large positive delta, which onNewScroll clamps so the header shows fully.
	 * Otherwise the change since the last position is applied: going from 50 to 80 gives delta -30
	 * and slides the header up 30 px.
	 */
	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener =
	        new NotifyingScrollView.OnScrollChangedListener() {
	            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
	                if (ResourceTaker.ISDEBUG) {
		                Log.d(strTagHeader, "onScrollChanged: " + l + ", " + t + ", " + oldl + ", " + oldt);
	                }
	                if (t < 0) {
	                    onNewScroll(headerHeight - headerTop);
	                }else {
	                    onNewScroll(lastHeaderTop - t);
	                }
	                // At or above the top, the stored offsets are reset, so the next downward
	                // scroll starts from a fully shown header.
	                if (t <= 0) {
	                	headerTop = 0;
	                	footerTop = 0;
	                }
	                lastHeaderTop = t;
	                lastFooterTop = t;
	            }

	            // Fires when scrolling stops; the activity then decides whether to snap the header
	            // fully open or fully shut.
	            public void onScrollIdle() {
	            	MatchDetailActivity.this.onScrollIdle();
	            }
	        };

	        /**
	         * lastHeaderTop is the previous scroll y. headerTop is the header's current top
	         * margin, kept between -headerHeight (hidden) and 0 (shown). headerHeight is measured
	         * in onGlobalLayout.
	         */
	        private int lastHeaderTop;
	        private int headerTop;
	        private int headerHeight;
	        
	        /**
	         * Footer counterparts of the header offsets. footerHeight is also read in
	         * onGlobalLayout.
	         */
	        private int lastFooterTop;
	        private int footerTop;
	        private int footerHeight;
	        /**
	         * True when the last applied delta was negative, meaning the header was moving up.
	         * onScrollIdle uses it to choose hiding over showing.
	         */
	        boolean scrollingUp;
	        
	/**
	 * Captured in onGlobalLayout. The scroll and animation code changes their topMargin and sets
	 * them back on the bars to move them, so they must exist before the first scroll.
	 */
	private RelativeLayout.LayoutParams realHeaderLayoutParams;
	private RelativeLayout.LayoutParams realFooterLayoutParams;
	        
	/**
	 * Time for a slide across the full header height. animateHeader scales it by the share of the
	 * height still to travel.
	 */
	private static final long ANIMATION_DURATION = 400;
	private static final String strTagHeader = "Scroll Header";
	/**
	 * Raised by each content builder so the next layout pass re-measures the header and footer and
	 * resizes the spacers. onGlobalLayout lowers it after doing so.
	 */
	private boolean bnWaitForHeight = true;
	/**
	 * Zoom animation played on a like button when its tap is accepted.
	 */
	Animation aniZoomInAndOut;
	
    private QuickReturnHeaderHelper.OnSnappedChangeListener onSnappedChangeListener;
    
    static final int VIEWTYPE_LIVE = 1;
    static final int VIEWTYPE_CHALLENGE = 2;
    static final int VIEWTYPE_LINEUP = 3;
    static final int VIEWTYPE_STAT = 4;
    static final int VIEWTYPE_H2H = 5;
    static final int VIEWTYPE_ODDS = 6;
    
	Animation headerAnimation;
	Animation footerAnimation;
	/**
	 * Callback objects handed to the Facebook, Weibo and QQ plugins in onCreate. Keeping them as
	 * fields gives each plugin one listener per activity.
	 */
	FBUserLoginListener fbUserLoginListener;
	WeiboAuthListener weiboAuthListener;
	QQLoginListener QQLoginListener;
	
	int intCurrentViewType = -1;
	
	/**
	 * Liked-state reply for this match. It is loaded only when logged in and is null when logged
	 * out or on failure; checkCompleted then merges nothing from it.
	 */
	MatchLikedListResponse matchLikedListResp;
	/**
	 * Optional in the layout, so buildLayout binds its click handler only when the view is found.
	 */
	View btnHKJCBet;
	
	/**
	 * Ids of the user's selected matches, as strings. checkCompleted fills it without duplicates
	 * and uses it to decide bnSelectedMatch.
	 */
	List<String> ltSelectMatchIdList = new ArrayList<String>();
	/**
	 * Liked state keyed by the match id as a string. It merges the server reply and rat's app-wide
	 * map, and the like buttons write entries here before the server answers.
	 */
	Map<String, MatchLikedBean> mpMatchLikedBean = new HashMap<String, MatchLikedBean>();
	/**
	 * Challenges loaded so far. intCurrentPage is the next page to request, hasNextPage adds a
	 * loading row in ChallengeAdapter, and isLoadingMore stops that row from firing a second
	 * request while one is pending.
	 */
	List<ChallengeBean> ltChallenges = new ArrayList<ChallengeBean>();
	int intCurrentPage = 0;
	boolean hasNextPage = true;
	boolean isLoadingMore = false;
	
	/**
	 * authCount counts Facebook authorize results in onActivityResult: at 0 it asks for publish
	 * permissions, at 1 for read permissions, and at 2 it forwards the result with callbacks
	 * allowed. Each login button resets it to 0.
	 */
	Session fbSession=null;
	int authCount=0;
	/**
	 * Called by the Facebook plugin on session changes. An opened session shows the logging-in
	 * dialog and starts the passport login with the Facebook plugin; a closed one logs out of the
	 * passport; any other state does nothing.
	 */
	@SuppressLint("NewApi")
	private class FBUserLoginListener implements FacebookRTPlugin.LoginCallBack {
		@Override
	    public void call(Session session, SessionState state, Exception exception) {
	        if (session.isOpened()) {
	            final String strMsg = getResources().getString(R.string.logining);
	            MatchDetailActivity.this.showLoading("", strMsg, null);
				if (_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
				}
	            rat.getPassport().mpassportLogin(_self, rat.getFacebookPlug());
	        } else if (session.isClosed()) {
	            rat.getPassport().mpassportLogout();
	        }
	    }
	}
	/**
	 * Same role for QQ. A completed result with a valid Tencent session starts the passport login
	 * with the QQ token, otherwise it logs out. An error also logs out, and a cancel changes
	 * nothing.
	 */
	private class QQLoginListener implements QQRTPlugin.QQIUiListener {

		@Override
		public void onComplete(Object response) {
			
			if (rat.getQQPlug().getTencent().isSessionValid()) {
                final String strMsg = getResources().getString(R.string.logining);
                MatchDetailActivity.this.showLoading("", strMsg, null);
	            rat.getPassport().mpassportLogin(_self, rat.getQQPlug(), rat.getQQPlug().getTencent().getQQToken());
    		} else {
    			rat.getPassport().mpassportLogout();
    		}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
			rat.getPassport().mpassportLogout();
		}
	}
	/**
	 * Routes returning sign-in results. Facebook authorize results step through authCount. Weibo
	 * SSO results go to the plugin's SSO handler when one exists. Any other request code is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 64206: Facebook login request; 32973: Weibo SSO request
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			// Plugin callbacks are switched off on every Facebook return and switched back on only
			// in the authCount 2 branch, just before the result is forwarded.
			rat.getFacebookPlug().setAllowCallback(false);
			
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			fbSession=Session.getActiveSession();
			// First return: ask for publish permissions. That starts another authorize round that
			// comes back here with authCount at 1. A null or closed session skips the request but
			// still advances the count.
			if (authCount==0) {	
				++authCount;
				if (fbSession!=null && !fbSession.isClosed()) {
					Session.NewPermissionsRequest newPermissionsRequest =
				            new Session.NewPermissionsRequest(_self,
				            		Arrays.asList(rat.getFacebookPublishPermissions()));
				        fbSession.requestNewPublishPermissions(newPermissionsRequest);
				}
			}else if (authCount==1) {
				++authCount;
				if (fbSession!=null && !fbSession.isClosed()) {
					Session.NewPermissionsRequest newPermissionsRequest =
				            new Session.NewPermissionsRequest(_self,
				            		Arrays.asList(rat.getFacebookReadPermissions()));
					fbSession.requestNewReadPermissions(newPermissionsRequest);
				}
			}else if (authCount==2) {
				if (fbSession!=null && !fbSession.isClosed()) {
					rat.getFacebookPlug().setAllowCallback(true);
					fbSession.onActivityResult(this, requestCode, resultCode, data);
				}
			}
		}else if (requestCode == WeiboRTPlugin.REQUEST_CODE_SSO_AUTH){
			// The SSO handler exists only after a Weibo login was started, so a stray result with
			// this code is dropped.
			if (rat.getWeiboPlug().getSsoHandler() != null) {
				rat.getWeiboPlug().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	/**
	 * Order matters. Extras come first because initialData needs intMatchId. The login callbacks
	 * are registered before any login can start. buildLayout must run before initialData, whose
	 * callbacks write into the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		// With no extras at all, intMatchId keeps its field default of 0, which passes the check
		// below. Only a bundle without the key gives -1.
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			intMatchId = extras.getInt(EXTRA_MATCHID,-1);
			lngTeamAId = extras.getLong(EXTRA_TEAMAID, -1);
			lngTeamBId = extras.getLong(EXTRA_TEAMBID, -1);
			bnSelectedMatch = extras.getBoolean(EXTRA_USERSELECTED, false);
		}
		
		fbUserLoginListener = new FBUserLoginListener();
		rat.getFacebookPlug().addCallback(fbUserLoginListener);
		
		weiboAuthListener = new WeiboAuthListener();
		rat.getWeiboPlug().addCallback(weiboAuthListener);
		
		QQLoginListener = new QQLoginListener();
		rat.getQQPlug().addCallback(QQLoginListener);
		
		buildLayout();
		aniZoomInAndOut = AnimationUtils.loadAnimation(_self, R.anim.zoomin_out);
		// A negative id skips all requests and shows an error whose cancel closes the activity.
		if (intMatchId >= 0) {
			initialData();
		}else {
			showError(
					"", 
					getResources().getString(R.string.error_match_notfound), 
					new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
		}
	}
	/**
	 * Passport session listeners. They are created and registered in onResume and removed in
	 * finish and onDestroy.
	 */
	MPassportLoginListener mPassportLoginListener;
	MPassportLogoutListener mPassportLogoutListener;

	@Override
	public void onResume() {
		// The null checks register each listener only once per activity instance, even though
		// onResume runs on every return to the screen.
		if (mPassportLoginListener == null) {
			mPassportLoginListener = new MPassportLoginListener();
			MPassportSessionEvents.addAuthListener(mPassportLoginListener);
		}
		if (mPassportLogoutListener == null) {
			mPassportLogoutListener = new MPassportLogoutListener();
			MPassportSessionEvents.addLogoutListener(mPassportLogoutListener);
		}
		super.onResume();
    }
	
	@Override
	public void finish() {
		// Detaches from the Facebook and Weibo plugins and the passport events before finishing,
		// so they stop calling into this activity. onDestroy repeats the same removals.
		rat.getFacebookPlug().removeCallbacks();
		rat.getWeiboPlug().removeCallbacks();
		MPassportSessionEvents.removeAuthListener(mPassportLoginListener);
		MPassportSessionEvents.removeLogoutListener(mPassportLogoutListener);
		super.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		rat.getFacebookPlug().removeCallbacks();
		rat.getWeiboPlug().removeCallbacks();
		MPassportSessionEvents.removeAuthListener(mPassportLoginListener);
		MPassportSessionEvents.removeLogoutListener(mPassportLogoutListener);
	}
	
	@Override
	public void buildLayout() {
		// Binds every view field the rest of the class reads and installs the click handlers, so
		// it must run before any content or data method.
		super.setContentView(R.layout.activity_matchdetail_v1);
		
		btnHKJCBet = findViewById(R.id.btnHKJCBet);
		if (btnHKJCBet != null) {
			btnHKJCBet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = rat.gotoHKJC(_self);
					startActivity(i);
				}
			});
		}
		
		
		rlContent = (RelativeLayout) this.findViewById(R.id.content);
		qrContainer = (LinearLayout) findViewById(R.id.qrContainer);
		
		nScrollView = (NotifyingScrollView) findViewById(R.id.nScrollView);
		llContentList = (LinearLayout) findViewById(R.id.llContentList);
		
		qrHeader = findViewById(R.id.qrHeader);
		qrFooter = findViewById(R.id.qrFooter);
		dumTop = findViewById(R.id.dumTop);
		dumBottom = findViewById(R.id.dumBottom);
		// The footer bar and its spacer start hidden, and nothing in this class makes them visible
		// again.
		qrFooter.setVisibility(View.GONE);
		dumBottom.setVisibility(View.GONE);
		
		llNoData = findViewById(R.id.llNoData);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		
		txtTeamA = (TextView)findViewById(R.id.txtTeamA);
		txtTeamB = (TextView)findViewById(R.id.txtTeamB);
		txtLikeBar = findViewById(R.id.txtLikeBar);
		txtLeftLikeBar = (TextView)findViewById(R.id.txtLeftLikeBar);
		txtRightLikeBar = (TextView)findViewById(R.id.txtRightLikeBar);
		btnLeftLike = (ImageView)findViewById(R.id.btnLeftLike);
		txtLeftLike = (TextView)findViewById(R.id.txtLeftLike);
		btnRightLike = (ImageView)findViewById(R.id.btnRightLike);
		txtRightLike = (TextView)findViewById(R.id.txtRightLike);
		
		txtMatchLeagueDate = (TextView) findViewById(R.id.txtMatchLeagueDate);
		llChallenge_V3 = findViewById(R.id.llChallenge_V3);
		btnAdd_V3 = (ImageView)findViewById(R.id.btnAdd_V3);
		btnChallenge_V3 = (ImageView)findViewById(R.id.btnChallenge_V3);
		
		llScore = findViewById(R.id.llScore);
		txtTeamAScore = (TextView) findViewById(R.id.txtTeamAScore);
		txtTeamBScore = (TextView) findViewById(R.id.txtTeamBScore);
		
		btnLive = (CheckedTextView) findViewById(R.id.btnLive);
		btnHeaderChallenge = (CheckedTextView) findViewById(R.id.btnHeaderChallenge);
		btnLineup = (CheckedTextView) findViewById(R.id.btnLineup);
		btnStat = (CheckedTextView) findViewById(R.id.btnStat);
		btnHead2Head = (CheckedTextView) findViewById(R.id.btnHead2Head); 
		btnOdds = (CheckedTextView) findViewById(R.id.btnOdds);
		
		// Makes the tab bar act like radio buttons. Tapping the checked tab does nothing. Tapping
		// another tab unchecks the previous one through lastHeaderButton, checks the tapped one
		// and loads its content.
		headerButtonOCL = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int viewID = v.getId();
				if (viewID == R.id.btnLive || viewID == R.id.btnHeaderChallenge 
						|| viewID == R.id.btnLineup || viewID == R.id.btnStat
						|| viewID == R.id.btnHead2Head || viewID == R.id.btnOdds) {
					
					boolean bnGotoShow = false;
					if (_AbstractResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(), "checked: " + ((CheckedTextView)v).isChecked());
					}
					// With no tab checked yet, the tapped tab is just checked.
					if(lastHeaderButton == null){
						((CheckedTextView)v).toggle();
						lastHeaderButton = (CheckedTextView)v;
						bnGotoShow = true;
					}else if(lastHeaderButton.getId() != viewID){
						lastHeaderButton.toggle();
						((CheckedTextView)v).toggle();
						lastHeaderButton = (CheckedTextView)v;
						bnGotoShow = true;
					}
					if (bnGotoShow) {
						// Intercept is turned on for every tab, then turned off again only for the
						// live and challenge tabs.
						nScrollView.setAllowIntercept(true);
		                if (viewID == R.id.btnLive) {
		                	nScrollView.setAllowIntercept(false);
		                	showLive();
		                }else if (viewID == R.id.btnHeaderChallenge) {
		                	nScrollView.setAllowIntercept(false);
		            		getChallengeRecord();
		                }else if (viewID == R.id.btnLineup) {
		                	getTeamLineUp();
		                }else if (viewID == R.id.btnStat) {
		                	showStat();
		                }else if (viewID == R.id.btnHead2Head) {
		                	getH2H();
		                }else if (viewID == R.id.btnOdds) {
		                	getOdds();
		                }
					}
				}
			}
		};
		btnLive.setOnClickListener(headerButtonOCL);
		btnHeaderChallenge.setOnClickListener(headerButtonOCL);
		btnLineup.setOnClickListener(headerButtonOCL);
		btnStat.setOnClickListener(headerButtonOCL);
		btnHead2Head.setOnClickListener(headerButtonOCL);
		btnOdds.setOnClickListener(headerButtonOCL);
		// Adds this match to the selected list, or removes it when it is already selected (action
		// "del"). The reply is the resulting list, and whether this match id is in it sets
		// bnSelectedMatch and the icon. A failed request leaves both unchanged.
		addButtonOCL = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btnAdd || v.getId() == R.id.btnAdd_V3) {
					SelectedMatchKeyBean key = new SelectedMatchKeyBean("add", intMatchId + "");
					if (bnSelectedMatch) {
						key.strAction = "del";
						FlurryAgent.logEvent("Action-UnBookmark");
					}else {
						FlurryAgent.logEvent("Action-Bookmark");
					}
					rat.getSelectedMatchTaker().getData(key, new BasicCallBack<SelectedMatchList>() {

						@Override
						public void recivedData(final SelectedMatchList selectedList) {
							// Posted through _Handler, like every other view update in this class,
							// so the toast and icon change run outside the request callback.
							_Handler.post(new Runnable() {
								
								@Override
								public void run() {
									// A null or empty reply means nothing is selected any more, so
									// the button turns off.
									if(selectedList!= null && selectedList.size()>0){
										boolean bnFound = false;
										for (SelectedMatchBean selMatchBean : selectedList) {
											if (selMatchBean.intMatchId == intMatchId) {
												bnFound = true;
												break;
											}
										}
										if (bnFound) {
											Toast.makeText(
													_self, 
													getResources().getString(R.string.added_selectmatch), 
													Toast.LENGTH_SHORT).show();
											bnSelectedMatch = true;
										}else {
											bnSelectedMatch = false;
										}
										updateAddMatchButton();
									}else {
										bnSelectedMatch = false;
										updateAddMatchButton();
									}
								}
							});
						}
						
						@Override
						public void onFail(Exception ex) {
						}
					});
				}
			}
		};
		// The Boolean in the button's tag, set by showMatchInfo from bnAllowChallenge, decides the
		// action. True opens ChallengeMainActivity with the match id; false shows a dialog saying
		// the match has no challenge.
		gotoChallenge = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bnAllowChallenge = (Boolean) v.getTag();
				if (bnAllowChallenge) {
					Map<String, String> mpFlurryParameter = new HashMap<String, String>();
					mpFlurryParameter.put("From", "MatchDetail");
					FlurryAgent.logEvent("Action-Click Challenge", mpFlurryParameter);
					
					Intent i = new Intent(_self, ChallengeMainActivity.class);
					i.putExtra("MATCHID", intMatchId);
					startActivity(i);
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.match_no_challenge);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		};
		btnChallenge_V3.setOnClickListener(gotoChallenge);
		
		// Over-scroll glow is off. The activity listens for layout passes to size the spacers, and
		// the scroll listener moves the header.
		nScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		nScrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		nScrollView.setOnScrollChangedListener(mOnScrollChangedListener);
        
		btnSubTitle1 = (CheckedTextView) findViewById(R.id.txtSubTitle1);
		btnSubTitle2 = (CheckedTextView) findViewById(R.id.txtSubTitle2);
		btnSubTitle3 = (CheckedTextView) findViewById(R.id.txtSubTitle3);
		
		// The back control closes the screen through finish, so the plugin and passport listeners
		// are removed as well.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAdd_V3.setOnClickListener(addButtonOCL);
		mAq = new AQuery(this);
	}

	@Override
	public void initialData() {
		// 出現等待視窗
		showLoading(getResources()
				.getString(R.string.loading_win_title), getResources()
				.getString(R.string.loading_msg_downloadserver),null);
		// If the ad source request fails, a fixed ADSOURCE/ADPARAM map is used instead, so ad
		// setup can still go ahead.
		isADCalling[0] = rat.getMatchADSourceTaker().getData(
				new BasicCallBack<Map<String, String>>() {
					@Override
					public void recivedData(Map<String, String> obj) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "got ad source");
						mpAD = obj;
						isADCalling[0] = false;
						isADCalled[0] = true;
						checkCompleted();
					}

					@Override
					public void onFail(Exception e) {
						isADCalling[0] = false;
						isADCalled[0] = true;
						mpAD = new HashMap<String, String>();
						mpAD.put("ADSOURCE", "MOBGIAD");
						mpAD.put("ADPARAM", "MC4wNzkyMjYwMCAxNDA1NDA_NjJBOTNG");
						checkCompleted();
					}
				});
		isADCalling[1] = rat.getADTaker().getData(
				new BasicCallBack<List<ADBean>>() {
					@Override
					public void recivedData(List<ADBean> obj) {
						isADCalling[1] = false;
						isADCalled[1] = true;
						checkCompleted();
					}

					@Override
					public void onFail(Exception e) {
						isADCalling[1] = false;
						isADCalled[1] = true;
						checkCompleted();
					}
				});
		// This is the only initial request whose failure ends the screen. isCalled[1] stays false,
		// so checkCompleted never runs its body, and the error dialog's cancel finishes the
		// activity.
		isCalling[1] = rat.getMatchEventListTaker(intMatchId).getData(
				new BasicCallBack<MatchEventList>() {
					public void recivedData(MatchEventList obj) {
					if(_AbstractResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "got MatchEventList");
						matchEventList = obj;
						isCalling[1] = false;
						isCalled[1] = true;
						checkCompleted();
					}

					public void onFail(Exception e) {
						if(_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "get match event list fail", e);
						String strMessage=getResources().getString(R.string.error_unknown);
						// Exception types are tested in order and the first match picks the
						// message. Any type not listed shows the unknown-error text.
						if (e instanceof SocketTimeoutException) {
							strMessage=getResources().getString(R.string.error_network_timeout);							
						} else if (e instanceof UnknownHostException) {
							strMessage=getResources().getString(R.string.error_no_network);
						} else if (e instanceof SocketException) {
							strMessage=getResources().getString(R.string.error_network_timeout);							
						} else if (e instanceof ConnectTimeoutException) {
							strMessage=getResources().getString(R.string.error_network_timeout);							
						} else if (e instanceof HttpHostConnectException) {
							strMessage=getResources().getString(R.string.error_server_maintain);
						}
						dismissLoading();
						showError("", strMessage,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										finish();
									}
								});
					}
			});
		// Passing null as the key here; the add button passes an add or del key instead. A failure
		// counts as done and leaves selectedMatchList null, which checkCompleted skips.
		isCalling[6] = rat.getSelectedMatchTaker().getData(null,
				new BasicCallBack<SelectedMatchList>() {
					public void recivedData(SelectedMatchList obj) {
						if(_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "got SelectedMatchList");
						selectedMatchList = obj;
						isCalling[6] = false;
						isCalled[6] = true;
						checkCompleted();
					}

					public void onFail(Exception e) {
						isCalling[6] = false;
						isCalled[6] = true;
						checkCompleted();
					}
				});

		// Only logged-in users have liked state. Otherwise slot 7 is marked done at once and
		// checkCompleted is called synchronously.
		if (rat.getPassport().isMPassportLogin()) {
			isCalling[7] = true;
			String[] matchIds = {String.valueOf(intMatchId)};
			rat.getPassport().getYouLikeByMatchIDs(matchIds, 
					new BasicCallBack<MatchLikedListResponse>() {
						@Override
						public void recivedData(MatchLikedListResponse obj) {
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(),
										"got MatchLikedListResponse");
							matchLikedListResp = obj;
							isCalling[7] = false;
							isCalled[7] = true;
							matchLikedListResp = obj;
							checkCompleted();
						}

						@Override
						public void onFail(Exception e) {
							isCalling[7] = false;
							isCalled[7] = true;
							matchLikedListResp = null;
							checkCompleted();
						}
					});
		} else {
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(),
						"got MatchLikedListResponse: not login");
			isCalling[7] = false;
			isCalled[7] = true;
			matchLikedListResp = null;
			checkCompleted();
		}
	}

	@Override
	public void checkCompleted() {
		// 伺服器取得資料
		if ((isADCalled[0] && isADCalled[1]) && isCalled[1] && isCalled[6]
				&& isCalled[7]) {
			final Runnable runnable = new Runnable() {
				public void run() {
					// Ads are set up only when an ad source map exists and findADView returns
					// true. bnWaitForHeight is then raised so the spacers are re-measured with the
					// ads in place.
					if (mpAD != null) {
						if (findADView()) {
							initAD();
							bnWaitForHeight = true;
						}
					}
				}
			};

			_Handler.post(runnable);
			_Handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The loaded selection is merged into ltSelectMatchIdList as strings. A match
					// already marked selected by the intent stays selected even when it is absent
					// from the list.
					if(selectedMatchList!=null){							
						for(SelectedMatchBean bean : selectedMatchList){
							if(!ltSelectMatchIdList.contains(""+bean.intMatchId)){
								ltSelectMatchIdList.add(""+bean.intMatchId);
							}
						}
					}
			        if(ltSelectMatchIdList.contains(""+intMatchId)){	
			        	bnSelectedMatch=true;
			        }			        
				if (matchEventList != null) {
						// The event list's team ids replace the intent extras, since the line-up
						// requests use these fields.
						lngTeamAId = matchEventList.intTeamAId;
						lngTeamBId = matchEventList.intTeamBId;
						// 依排序值排列事件
						Collections.sort(matchEventList, new MatchEventComparator());
						// Server liked entries are copied in before showMatchInfo, which adds the
						// app-wide map on top of them.
						if (matchLikedListResp != null && 
								matchLikedListResp.matches != null &&
								matchLikedListResp.matches.size() > 0) {
							for (MatchLikedBean matchLikedBean : matchLikedListResp.matches) {
								mpMatchLikedBean.put(""+matchLikedBean.matchId, matchLikedBean);
							}
						}
						showMatchInfo();
					}
					// Case 4, or a missing event list, opens on the head-to-head tab with scroll intercept on; every other
					// case opens on the live tab with intercept off. lastHeaderButton records the
					// tab that starts checked.
					if (matchEventList == null || matchEventList.intCases == 4) {
						nScrollView.setAllowIntercept(true);
						btnHead2Head.setChecked(true);
						lastHeaderButton = btnHead2Head;
						getH2H();
					} else {
						nScrollView.setAllowIntercept(false);
						btnLive.setChecked(true);
						lastHeaderButton = btnLive;
						showLive();
					}
					dismissLoading();
				}
			}, 1500);
		}
	}
	private class MatchEventComparator implements Comparator<MatchEventBean> {
		/**
		 * Orders events ascending by intSort: sorts 3, 1, 2 come out as 1, 2, 3. Integer.compareTo
		 * avoids the overflow a subtraction could hit.
		 */
		@Override
		public int compare(MatchEventBean lhs, MatchEventBean rhs) {
			return Integer.valueOf(lhs.intSort).compareTo(Integer.valueOf(rhs.intSort));
		}
	}

    /**
     * Fills the header from matchEventList and binds the like buttons. It runs again after every
     * like tap and reply, so each run starts from the server counts and replaces the listeners
     * rather than adding more.
     */
    private void showMatchInfo() {
        Map<String, MatchLikedBean> mpMatchUserLiked = this.rat.getUserLikedMatchMap();
        final int intTeamAId;
        final int intTeamBId;
        final String strTeamAId;
        final String strTeamBId;
        int leftCount = this.matchEventList.intLikeTeamA;
        int rightCount = this.matchEventList.intLikeTeamB;

        intTeamAId = (int) this.matchEventList.intTeamAId;
        intTeamBId = (int) this.matchEventList.intTeamBId;

        strTeamAId = "" + this.matchEventList.intTeamAId;
        strTeamBId = "" + this.matchEventList.intTeamBId;


        // An app-wide liked entry for this match adds one to that team's server count: to the left
        // count when its teamId is team A, otherwise to the right.
        if (mpMatchUserLiked.get("" + this.intMatchId) != null) {
            MatchLikedBean likebean = mpMatchUserLiked.get("" + this.intMatchId);
            if (strTeamAId.equals("" + likebean.teamId)) {
                leftCount++;
            } else {
                rightCount++;
            }
        }

        /**
         * Challenge
         */
        boolean bnAllowChallenge = this.matchEventList.bnAllowChallenge;

        // The allow flag goes into the button's tag for gotoChallenge and picks the on or off
        // icon.
        this.btnChallenge_V3.setOnClickListener(this.gotoChallenge);
        this.btnChallenge_V3.setTag(bnAllowChallenge);
        if (bnAllowChallenge) {
            this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_on);
        } else {
            this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_off);
        }

        String strLeagueAndTime = this.matchEventList.strLeagueShortName + " | " + this.matchEventList.strTiming;
        this.txtMatchLeagueDate.setText(strLeagueAndTime);

        /**
         * Score
         */
        if (this.matchEventList.intCases == 4) {
            if (bnAllowChallenge) {
                this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_on);
            } else {
                this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_off);
            }
            // In case 4 the challenge area stays and the score is hidden; every other case hides
            // the challenge area and shows strScoreA and strScoreB. INVISIBLE keeps the space, so
            // the header does not shift.
            this.llScore.setVisibility(View.INVISIBLE);
        } else {
            this.llChallenge_V3.setVisibility(View.INVISIBLE);
            this.llScore.setVisibility(View.VISIBLE);
            this.txtTeamAScore.setText(this.matchEventList.strScoreA);
            this.txtTeamBScore.setText(this.matchEventList.strScoreB);
        }

        if (this.matchEventList.strMatchStatus != null && this.matchEventList.strMatchStatus.equals("Result")) {
            this.btnHKJCBet.setVisibility(View.GONE);
        } else {
            this.btnHKJCBet.setVisibility(View.VISIBLE);
        }
        this.btnHKJCBet.setVisibility(View.GONE);

        this.txtTeamA.setText(this.matchEventList.strTeamA);
        this.txtTeamB.setText(this.matchEventList.strTeamB);

        // Both like buttons are reset to off before the liked state decides which one lights up,
        // because this method runs again and again.
        this.btnLeftLike.setImageResource(R.drawable.like_button_off_left);
        this.btnRightLike.setImageResource(R.drawable.like_button_off_right);

        /**
         * 用以存放User Like 比賽
         */
        this.mpMatchLikedBean.putAll(mpMatchUserLiked);

        // A liked entry lights its team's button and makes that side's count at least 1, so a side
        // the user liked never reads 0.
        if (this.mpMatchLikedBean.get("" + this.intMatchId) != null) {
            MatchLikedBean likebean = this.mpMatchLikedBean.get("" + this.intMatchId);
            String likedTeamID = "" + likebean.teamId;
            if (likebean.isLiked) {
                if (likedTeamID.equals(strTeamAId)) {
                    if ( leftCount < 1 )
                        leftCount ++ ;
                    this.btnLeftLike.setImageResource(R.drawable.like_button_on_left);
                } else {
                    if ( rightCount < 1 )
                        rightCount ++ ;
                    this.btnRightLike.setImageResource(R.drawable.like_button_on_right);
                }
            }
        }

        // Likes team A. Logged-out users are sent to the Facebook login screen through
        // ResourceTaker. A tap on the side already liked is ignored. Otherwise the like is stored
        // locally and animated at once, then sent to the server. A false reply or a failure writes
        // an unliked entry for team A and redraws.
        this.btnLeftLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rat.getPassport().isMPassportLogin()) {
                    boolean allowToLike = false;

                    /**
                     * 由於上次Team Live 已經Like該Match時
                     */
                    if (mpMatchLikedBean.get("" + intMatchId) != null) {
                        MatchLikedBean likebean = mpMatchLikedBean.get("" + intMatchId);
                        // An entry for the other team, or an unliked one, still allows the tap, so
                        // users can switch sides.
                        if (likebean.teamId.intValue() == intTeamAId && likebean.isLiked) {
                            allowToLike = false;
                        } else {
                            allowToLike = true;
                        }
                    } else {
                        allowToLike = true;
                    }

                    if (allowToLike) {
                        FlurryAgent.logEvent("Action-Support Team");
                        // The local entry and the animation are posted before the request, so the
                        // like shows without waiting for the server.
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MatchLikedBean likebean = new MatchLikedBean();
                                likebean.isLiked = true;
                                likebean.matchId = intMatchId;
                                likebean.teamId = intTeamAId;
                                mpMatchLikedBean.put("" + intMatchId, likebean);
                                rat.putUserLikedMatchBean("" + intMatchId, likebean);

                                v.clearAnimation();
                                if (aniZoomInAndOut != null) {
                                    v.startAnimation(aniZoomInAndOut);
                                }
                                showMatchInfo();
                            }
                        });
                        // The team id is sent as a string. The reply decides whether the local
                        // liked entry stands.
                        rat.getPassport().likeMatch("" + intMatchId, strTeamAId, new BasicCallBack<Boolean>() {
                            @Override
                            public void recivedData(Boolean liked) {
                                if (liked != null && liked) {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMatchInfo();
                                        }
                                    });
                                } else {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MatchLikedBean likebean = new MatchLikedBean();
                                            likebean.isLiked = false;
                                            likebean.matchId = intMatchId;
                                            likebean.teamId = intTeamAId;
                                            mpMatchLikedBean.put("" + intMatchId, likebean);
                                            rat.putUserLikedMatchBean("" + intMatchId, likebean);
                                            showMatchInfo();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MatchLikedBean likebean = new MatchLikedBean();
                                        likebean.isLiked = false;
                                        likebean.matchId = intMatchId;
                                        likebean.teamId = intTeamAId;
                                        mpMatchLikedBean.put("" + intMatchId, likebean);
                                        rat.putUserLikedMatchBean("" + intMatchId, likebean);

                                        showMatchInfo();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    ResourceTaker.gotoFBLoginActivity(_self, false);
                }
            }
        });
        // The same flow for team B. The one difference is that a logged-out user is sent straight
        // to FBUserLoginActivity.
        this.btnRightLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rat.getPassport().isMPassportLogin()) {
                    boolean allowToLike = false;

                    /**
                     * 由於上次Team Live 已經Like該Match時
                     */
                    if (mpMatchLikedBean.get("" + intMatchId) != null) {
                        MatchLikedBean likebean = mpMatchLikedBean.get("" + intMatchId);
                        if (likebean.teamId.intValue() == intTeamBId && likebean.isLiked) {
                            allowToLike = false;
                        } else {
                            allowToLike = true;
                        }
                    } else {
                        allowToLike = true;
                    }

                    if (allowToLike) {
                        FlurryAgent.logEvent("Action-Support Team");
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MatchLikedBean likebean = new MatchLikedBean();
                                likebean.isLiked = true;
                                likebean.matchId = intMatchId;
                                likebean.teamId = intTeamBId;
                                mpMatchLikedBean.put("" + intMatchId, likebean);
                                rat.putUserLikedMatchBean("" + intMatchId, likebean);

                                v.clearAnimation();
                                if (aniZoomInAndOut != null) {
                                    v.startAnimation(aniZoomInAndOut);
                                }
                                showMatchInfo();
                            }
                        });
                        rat.getPassport().likeMatch("" + intMatchId, strTeamBId, new BasicCallBack<Boolean>() {
                            @Override
                            public void recivedData(Boolean liked) {
                                if (liked != null && liked) {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMatchInfo();
                                        }
                                    });
                                } else {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MatchLikedBean likebean = new MatchLikedBean();
                                            likebean.isLiked = false;
                                            likebean.matchId = intMatchId;
                                            likebean.teamId = intTeamBId;
                                            mpMatchLikedBean.put("" + intMatchId, likebean);
                                            rat.putUserLikedMatchBean("" + intMatchId, likebean);
                                            showMatchInfo();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MatchLikedBean likebean = new MatchLikedBean();
                                        likebean.isLiked = false;
                                        likebean.matchId = intMatchId;
                                        likebean.teamId = intTeamBId;
                                        mpMatchLikedBean.put("" + intMatchId, likebean);
                                        rat.putUserLikedMatchBean("" + intMatchId, likebean);
                                        showMatchInfo();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    Intent i = new Intent(_self, FBUserLoginActivity.class);
                    startActivity(i);
                }
            }
        });

        // Copied into finals for the one-shot layout listener, which needs the bar's measured size
        // before splitting it.
        final int finalLeftCount = leftCount;
        final int finalRightCount = rightCount;
        this.txtLeftLike.setText("" + finalLeftCount);
        this.txtRightLike.setText("" + finalRightCount);

        // The listener removes itself after its first call, using the older removal method below
        // API 16 (Jelly Bean).
        this.txtLikeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int likeBarWidth = txtLikeBar.getWidth();
                int likeBarHeight = txtLikeBar.getHeight();

                updateLikeBar(likeBarWidth, likeBarHeight, finalLeftCount, finalRightCount, txtLeftLikeBar, txtRightLikeBar);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    txtLikeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    txtLikeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // The alert icon is refreshed last, since checkCompleted may have just changed
        // bnSelectedMatch.
        updateAddMatchButton();
    }

    /**
     * Splits a bar of the given width between two views in proportion to the counts. Left 3 and
     * right 1 on 400 px give 300 and 100. Both 0 give 200 and 200. Float-to-int truncation can
     * leave a pixel or two unused. It is also used for the statistics bars.
     */
    private void updateLikeBar(final int intTotalWidth, final int intHeight, final int leftCount, final int rightCount, final TextView left, final TextView right) {
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                float intBarLeftPct = 0.5f;
                float intBarRightPct = 0.5f;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, intHeight);
                int intBarLeftWidth = 0;
                int intBarRightWidth = 0;
                int totalCount = (leftCount + rightCount);

                // Both counts zero takes the even split below. Otherwise the total is positive, so
                // the 0.5 fallbacks inside never apply.
                if (leftCount > 0 || rightCount > 0) {
                    intBarLeftPct = ((totalCount > 0) ? (1.0f * leftCount / totalCount) * 1.0f : 0.5f);
                    intBarRightPct = ((totalCount > 0) ? (1.0f * rightCount / totalCount) * 1.0f : 0.5f);

                    intBarLeftWidth = (int) (intTotalWidth * intBarLeftPct);
                    intBarRightWidth = (int) (intTotalWidth * intBarRightPct);

                    if (_AbstractResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: " + intBarRightWidth);
                    }

                    left.setLayoutParams(lp);
                    right.setLayoutParams(lp);

                    left.setWidth(intBarLeftWidth);
                    right.setWidth(intBarRightWidth);
                } else {
                    intBarLeftWidth = (int) (intTotalWidth * 0.5);
                    intBarRightWidth = (int) (intTotalWidth * 0.5);

                    if (_AbstractResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: " + intBarRightWidth);
                    }

                    left.setLayoutParams(lp);
                    right.setLayoutParams(lp);

                    left.setWidth(intBarLeftWidth);
                    right.setWidth(intBarRightWidth);
                }
            }
        });
    }

    /**
     * Opens the live tab: hides the sub-title bar, clears the content and shows the events in a
     * pull-to-refresh list. A pull reloads the events, sorts them again, refreshes the header and
     * scrolls the list.
     */
    private void showLive() {
        if (_AbstractResourceTaker.ISDEBUG) {
            Log.d(getClass().getName(), "showLive");
        }
        FlurryAgent.logEvent("Match Detail-Live");
        bnWaitForHeight = true;
        findViewById(R.id.llSubHeader).setVisibility(View.GONE);
        showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                View llSubHeader = findViewById(R.id.llSubHeader);
                llSubHeader.setVisibility(View.GONE);
                // Children are removed from the end, so the remaining indexes stay valid during
                // removal.
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                txtNoData.setText(R.string.detail_nodata_matchevent);
                // matchEventList must not be null here. checkCompleted opens this tab only when it
                // is loaded.
                if (matchEventList.size() <= 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
                llContentList.setVisibility(View.VISIBLE);

                PullToRefreshListView pullView = new PullToRefreshListView(_self, PullToRefreshBase.Mode.PULL_FROM_START);
                llContentList.addView(pullView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
                lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                // The nested list gets a fixed height: the scroll view's height minus the top
                // spacer when that is visible. For example, 1000 px with a 180 px spacer gives 820
                // px.
                lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
                pullView.setLayoutParams(lp);

                final ListView lvLive = pullView.getRefreshableView();

                lvLive.setCacheColorHint(getResources().getColor(android.R.color.transparent));
                lvLive.setDivider(null);
                lvLive.setDividerHeight(0);
                if (mLiveAdapter == null) {
                    mLiveAdapter = new LiveAdapter();
                }
                lvLive.setAdapter(mLiveAdapter);

                pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                        rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>() {
                            @Override
                            public void recivedData(MatchEventList eventList) {
                                // The refreshed list replaces the field the adapter reads, so
                                // notifyDataSetChanged below shows the new events without a new
                                // adapter.
                                matchEventList = eventList;

                                lngTeamAId = matchEventList.intTeamAId;
                                lngTeamBId = matchEventList.intTeamBId;

                                Collections.sort(matchEventList, new MatchEventComparator());

                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtNoData.setText(R.string.detail_nodata_matchevent);
                                        if (matchEventList.size() <= 0) {
                                            llNoData.setVisibility(View.VISIBLE);
                                        } else {
                                            llNoData.setVisibility(View.GONE);
                                        }

                                        showMatchInfo();
                                        mLiveAdapter.notifyDataSetChanged();
                                        refreshView.onRefreshComplete();

                                        // Finished matches jump to the first event, others to the
                                        // last one. Posting to the list lets it apply the new data
                                        // before the selection moves.
                                        if (matchEventList.strMatchStatus != null && matchEventList.strMatchStatus.equals("Result")) {
                                            lvLive.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lvLive.setSelection(0);
                                                }
                                            });
                                        } else {
                                            lvLive.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lvLive.setSelection(lvLive.getCount() - 1);
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }
                        });
                    }
                });

                dismissLoading();
            }
        });
    }

    /**
     * Opens the statistics tab. Each row is described by a code (0 possession, 1 total shots, 2
     * shots on goal, 3 corners, 4 fouls, 5 yellow cards, 6 red cards), and a pull reloads the data
     * and rebuilds the codes.
     */
    private void showStat() {
        FlurryAgent.logEvent("Match Detail-Stat");
        // The spacers are re-measured only when the sub-title bar is visible now, because hiding
        // it changes the layout.
        bnWaitForHeight = findViewById(R.id.llSubHeader).getVisibility() == View.VISIBLE;

        showLoading(getResources().getString(R.string.loading_win_title),
                getResources().getString(R.string.loading_msg_process), null);

        _Handler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.llSubHeader).setVisibility(View.GONE);
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                PullToRefreshListView pullView = new PullToRefreshListView(_self, PullToRefreshBase.Mode.PULL_FROM_START);
                llContentList.addView(pullView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.height = (nScrollView.getMeasuredHeight())
                        - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
                pullView.setLayoutParams(lp);
                ListView lvStat = pullView.getRefreshableView();
                lvStat.setCacheColorHint(getResources().getColor(android.R.color.transparent));
                // A statistic is listed only when both teams have a value above -1. Total shots
                // needs either the off-goal pair or the on-goal pair.
                ArrayList<Integer> arrInt = new ArrayList<Integer>();
                if (matchEventList.intPossessionA > -1 && matchEventList.intPossessionB > -1) {
                    arrInt.add(0);
                }
                if ((matchEventList.intShotsOffGoalA > -1 && matchEventList.intShotsOffGoalB > -1)
                        || (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1)) {
                    arrInt.add(1);
                }
                if (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1) {
                    arrInt.add(2);
                }
                if (matchEventList.intCornerKickA > -1 && matchEventList.intCornerKickB > -1) {
                    arrInt.add(3);
                }
                if (matchEventList.intFoulA > -1 && matchEventList.intFoulB > -1) {
                    arrInt.add(4);
                }
                // Card rows come only after at least one numeric row. Possession and corners alone
                // give [0, 3, 5, 6]; no numeric rows leave the list empty.
                if (arrInt.size() > 0) {
                    arrInt.add(5);
                    arrInt.add(6);
                }
                // The adapter is built once with the first code list. Later visits reuse it, and
                // only a pull-to-refresh replaces its codes through setArrInt.
                if (mStatisticAdapter == null) {
                    mStatisticAdapter = new StatisticAdapter(arrInt);
                }
                lvStat.setAdapter(mStatisticAdapter);
                pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                        rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>() {
                            @Override
                            public void recivedData(MatchEventList eventList) {
                                matchEventList = eventList;
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<Integer> arrInt = new ArrayList<Integer>();
                                        if (matchEventList.intPossessionA > -1 && matchEventList.intPossessionB > -1) {
                                            arrInt.add(0);
                                        }
                                        if ((matchEventList.intShotsOffGoalA > -1 && matchEventList.intShotsOffGoalB > -1)
                                                || (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1)) {
                                            arrInt.add(1);
                                        }
                                        if (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1) {
                                            arrInt.add(2);
                                        }
                                        if (matchEventList.intCornerKickA > -1 && matchEventList.intCornerKickB > -1) {
                                            arrInt.add(3);
                                        }
                                        if (matchEventList.intFoulA > -1 && matchEventList.intFoulB > -1) {
                                            arrInt.add(4);
                                        }
                                        if (arrInt.size() > 0) {
                                            arrInt.add(5);
                                            arrInt.add(6);
                                        }
                                        mStatisticAdapter.setArrInt(arrInt);
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }
                        });
                    }
                });
                dismissLoading();
            }
        });
    }

    private void updateStatBarWidth(final int intTotalWidth, final int intHeight, final int leftCount, final int rightCount, final TextView left, final TextView right) {
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                float intBarLeftPct, intBarRightPct;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, intHeight);
                final int totalCount = leftCount + rightCount;
                if (leftCount > 0 || rightCount > 0) {
                    intBarLeftPct = 1.0f * (totalCount > 0 ? ((1.0f * leftCount) / totalCount) : .5f);
                    intBarRightPct = totalCount > 0 ? ((1.0f * rightCount) / totalCount) : .5f;

                    final int intBarLeftWidth = (int) (1.0f * intTotalWidth * intBarLeftPct);
                    final int intBarRightWidth = (int) (1.0f * intTotalWidth * intBarRightPct);

                    if (ResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: " + intBarRightWidth);
                    }

                    left.setLayoutParams(lp);
                    right.setLayoutParams(lp);

                    left.setWidth(intBarLeftWidth);
                    right.setWidth(intBarRightWidth);
                }
            }
        });

    }

    /**
     * Loads both teams' line-ups, one request per team id, and shows them. Results go to
     * teamALineUpList and teamBLineUpList, with slots 4 and 5 tracking the two requests.
     */
    private void getTeamLineUp() {
        FlurryAgent.logEvent("Match Detail-LineUp");
        // Any earlier attempt, finished or still running, skips the fetch and shows what is
        // loaded. After a failure, coming back to this tab shows the no-data panel without a
        // retry.
        if ((teamALineUpList != null && teamBLineUpList != null)
                || isCalled[4] || isCalled[5]
                || isCalling[4] || isCalling[5]) {
            showTeamLineUp();
        } else {
            showLoading(getResources().getString(R.string.loading_win_title),
                    getResources().getString(R.string.loading_msg_downloadserver), null);

            isCalling[4] = rat.getMatchTeamLineUpListTaker(intMatchId).getData(lngTeamAId, new BasicCallBack<TeamLineUpList>() {
                @Override
                public void recivedData(TeamLineUpList teamLineUp) {
                    teamALineUpList = teamLineUp;
                    isCalling[4] = false;
                    isCalled[4] = true;
                    // A success shows the line-up only once both requests have ended, so the team
                    // that answers first waits for the other.
                    if (isCalled[4] && isCalled[5]) {
                        showTeamLineUp();
                    }
                }

                @Override
                public void onFail(Exception ex) {
                    // A failure shows at once; showTeamLineUp treats a missing list as no data.
                    teamALineUpList = null;
                    isCalling[4] = false;
                    isCalled[4] = true;
                    showTeamLineUp();
                }
            });

            isCalling[5] = rat.getMatchTeamLineUpListTaker(intMatchId).getData(lngTeamBId, new BasicCallBack<TeamLineUpList>() {
                @Override
                public void recivedData(TeamLineUpList teamLineUp) {
                    teamBLineUpList = teamLineUp;
                    isCalling[5] = false;
                    isCalled[5] = true;
                    if (isCalled[4] && isCalled[5]) {
                        showTeamLineUp();
                    }
                }

                @Override
                public void onFail(Exception ex) {
                    teamBLineUpList = null;
                    isCalling[5] = false;
                    isCalled[5] = true;
                    showTeamLineUp();
                }
            });
        }
    }

    /**
     * Picks one of three displays: the no-data panel when either team's list is missing or empty,
     * a plain list when either team has no formation string, and the drawn pitch otherwise.
     */
    private void showTeamLineUp() {
        showLoading(getResources().getString(R.string.loading_win_title),
                getResources().getString(R.string.loading_msg_process), null);

        _Handler.post(new Runnable() {
            @Override
            public void run() {
                if (teamALineUpList == null || teamALineUpList.size() == 0
                        || teamBLineUpList == null || teamBLineUpList.size() == 0) {
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.GONE);
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.detail_nodata_lineup);
                    llNoData.setVisibility(View.VISIBLE);
                    dismissLoading();
                } else if (TextUtils.isEmpty(teamALineUpList.strTeamForm) || TextUtils.isEmpty(teamBLineUpList.strTeamForm)) {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    buildLineUpInList(teamALineUpList, teamBLineUpList);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.GONE);
                    bnWaitForHeight = true;
                    buildLineUpInForm(teamALineUpList, teamBLineUpList);
                }
            }
        });
    }

    /**
     * Replaces the content with the pitch layout. Adding it at the end triggers the layout pass
     * whose listener sizes the two halves and calls drawForm.
     */
    private void buildLineUpInForm(final TeamLineUpList teamALineUpList, final TeamLineUpList teamBLineUpList) {
        for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
            llContentList.removeViewAt(i);
        }

        final View formPlan = inflater.inflate(R.layout.layout_teamform, null);
        final ImageView imgFormPlan = (ImageView) formPlan.findViewById(R.id.imgFormPlan);
        final LinearLayout llFormA = (LinearLayout) formPlan.findViewById(R.id.llFormA);
        final LinearLayout llFormB = (LinearLayout) formPlan.findViewById(R.id.llFormB);
        final LinearLayout llTeamASubList = (LinearLayout) formPlan.findViewById(R.id.llTeamASubList);
        final LinearLayout llTeamBSubList = (LinearLayout) formPlan.findViewById(R.id.llTeamBSubList);
        // Each team's half of the pitch is sized once the form image has been laid out
        formPlan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imageHeight = imgFormPlan.getHeight();
                if (ResourceTaker.ISDEBUG) {
                    Log.d(getClass().getName(), "FormPlan height: " + imageHeight);
                }
                LinearLayout.LayoutParams lla = (LinearLayout.LayoutParams) llFormA.getLayoutParams();
                lla.height = imageHeight / 2;
                llFormA.setLayoutParams(lla);
                LinearLayout.LayoutParams llb = (LinearLayout.LayoutParams) llFormB.getLayoutParams();
                llb.height = imageHeight / 2;
                llFormB.setLayoutParams(llb);

                drawForm(imageHeight / 2, llFormA, llFormB, llTeamASubList, llTeamBSubList, teamALineUpList, teamBLineUpList);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    formPlan.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    formPlan.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        List<TeamLineUpBean> subPlayerListA = new ArrayList<TeamLineUpBean>();
        for (TeamLineUpBean bean : teamALineUpList) {
            if (bean.intFormPosition <= 0) {
                subPlayerListA.add(bean);
            }
        }
        List<TeamLineUpBean> subPlayerListB = new ArrayList<TeamLineUpBean>();
        for (TeamLineUpBean bean : teamBLineUpList) {
            if (bean.intFormPosition <= 0) {
                subPlayerListB.add(bean);
            }
        }

        View llTeamName = inflater.inflate(R.layout.layout_lineup_teamname, null);
        TextView txtTeamName = (TextView) llTeamName.findViewById(R.id.txtTeamName);
        txtTeamName.setText(teamALineUpList.strTeamName);

        llContentList.addView(formPlan);
    }

	private void drawForm(final int formPlanHeight, final LinearLayout llFormA,
			final LinearLayout llFormB, final LinearLayout llTeamASubList,
			final LinearLayout llTeamBSubList,
			final TeamLineUpList teamALineUpList,
			final TeamLineUpList teamBLineUpList) {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				// draw HomeForm
				int normalLineHeight = formPlanHeight / 4;

				// Build Position Map
				Map<String, TeamLineUpBean> mpPositionPlayer = new HashMap<String, TeamLineUpBean>();
				List<TeamLineUpBean> subPlayerList = new ArrayList<TeamLineUpBean>();
				// Players with a form position above 0 are starters, stored under that position as
				// a string; the rest are substitutes.
				for (TeamLineUpBean bean : teamALineUpList) {
					if (bean.intFormPosition > 0) {
						mpPositionPlayer.put("" + bean.intFormPosition, bean);
					} else {
						subPlayerList.add(bean);
					}
				}

				// DrawSubForm
				int subRows = subPlayerList.size() / 4;
				// Full rows of four, plus one part row, plus one row for the team name. Seven
				// substitutes give 1 + 1 + 1 = 3 rows, so 300 px with 100 px rows.
				int subLine = subRows
						+ ((subPlayerList.size() % 4) > 0 ? (+1) : (+0)) + 1; // +1
																				// is
																				// for
																				// teamName
				LayoutParams lla = (LayoutParams) llTeamASubList
						.getLayoutParams();
				lla.height = subLine * normalLineHeight;
				llTeamASubList.setLayoutParams(lla);

				LinearLayout llSubRow = new LinearLayout(_self);
				llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));
				llSubRow.setGravity(Gravity.CENTER);
				int index = 0;
				for (TeamLineUpBean bean : subPlayerList) {
					// subForm Draw
					if (index == 4) {
						index = 0;
						llTeamASubList.addView(llSubRow);
						llSubRow = new LinearLayout(_self);
						llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, normalLineHeight));
						llSubRow.setGravity(Gravity.CENTER);
					}
					View subPlayerView = inflater.inflate(
							R.layout.item_subplayer, null);
					TextView txtPlayerNo = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerNo);
					TextView txtPlayerName = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerName);
					txtPlayerNo.setText(bean.strShirt.trim());
					txtPlayerName.setText(bean.strName.trim());
					llSubRow.addView(subPlayerView);

					index++;
				}

				// The last row is padded with invisible cells to four, so its players line up with
				// the full rows. Seven substitutes end with index 3, which adds one blank cell.
				if (index < 4)
					for (; index < 4; index++) {
						View subPlayerView = inflater.inflate(
								R.layout.item_subplayer, null);
						subPlayerView.setVisibility(View.INVISIBLE);
						llSubRow.addView(subPlayerView);
					}
				llTeamASubList.addView(llSubRow, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));

				LinearLayout llTeamName = (LinearLayout) inflater.inflate(
						R.layout.layout_lineup_teamname, null);
				TextView txtTeamName = (TextView) llTeamName
						.findViewById(R.id.txtTeamName);
				txtTeamName.setText(teamALineUpList.strTeamName);
				llTeamASubList
						.addView(llTeamName, new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, normalLineHeight));

				// Form
				String strForm = teamALineUpList.strTeamForm;
				// "4-4-2" becomes the lines [1, 4, 4, 2]; the leading 1 is the goalkeeper. A part
				// that cannot be parsed counts as 0, the fallback passed to CommonUtil.parseInt.
				String[] strLineForm = strForm.split("-");

				List<Integer> ltLineForm = new ArrayList<Integer>();
				ltLineForm.add(new Integer(1));
				for (int lineIndex = 0; lineIndex < strLineForm.length; lineIndex++) {
					ltLineForm.add(CommonUtil.parseInt(strLineForm[lineIndex],
							0));
				}

				int lines = ltLineForm.size();
				// Every formation line gets an equal share of the half: four lines in 400 px give
				// 100 px each.
				int lineHeight = formPlanHeight / lines;
				// Positions are looked up as 1, 2, 3 and so on in row order, so team A's position
				// 1 sits alone in the top row.
				index = 1;
				for (int lineIndex = 0; lineIndex < lines; lineIndex++) {
					int lineSize = ltLineForm.get(lineIndex);
					LinearLayout row = new LinearLayout(_self);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							rat.getScreenWidth(), lineHeight);
					llp.gravity = Gravity.CENTER;
					row.setGravity(Gravity.CENTER);
					row.setLayoutParams(llp);

					for (int k = 0; k < lineSize; k++) {

						TeamLineUpBean playerBean = mpPositionPlayer.get(""
								+ index);
						View vwPlayer = inflater.inflate(
								R.layout.item_formplayer, null);
						TextView txtPlayerNo = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerNo);
						TextView txtPlayerName = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerName);
						txtPlayerNo.setText(playerBean.strShirt.trim());
						txtPlayerName.setText(playerBean.strName.trim());
						row.addView(vwPlayer);

						index++;
					}

					llFormA.addView(row, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, lineHeight));
				}

				mpPositionPlayer = new HashMap<String, TeamLineUpBean>();
				subPlayerList = new ArrayList<TeamLineUpBean>();
				for (TeamLineUpBean bean : teamBLineUpList) {
					if (bean.intFormPosition > 0) {
						mpPositionPlayer.put("" + bean.intFormPosition, bean);
					} else {
						subPlayerList.add(bean);
					}
				}

				// DrawSubForm
				subRows = subPlayerList.size() / 4;
				subLine = subRows
						+ ((subPlayerList.size() % 4) > 0 ? (+1) : (+0)) + 1; // +1
																				// is
																				// for
																				// teamName
				LayoutParams llb = (LayoutParams) llTeamBSubList
						.getLayoutParams();
				llb.height = subLine * normalLineHeight;
				llTeamBSubList.setLayoutParams(llb);

				// Form
				strForm = teamBLineUpList.strTeamForm;
				strLineForm = strForm.split("-");

				ltLineForm = new ArrayList<Integer>();
				ltLineForm.add(new Integer(1));
				for (int lineIndex = 0; lineIndex < strLineForm.length; lineIndex++) {
					ltLineForm.add(CommonUtil.parseInt(strLineForm[lineIndex],
							0));
				}

				lines = ltLineForm.size();
				lineHeight = formPlanHeight / lines;
				// Team B is drawn bottom to top. Rows go in reverse and positions count down from
				// 11, so with 4-4-2 the strikers get 11 and 10 in the top row and position 1 sits
				// alone in the bottom row.
				index = 11;
				for (int lineIndex = lines - 1; lineIndex >= 0; lineIndex--) {
					int lineSize = ltLineForm.get(lineIndex);
					LinearLayout row = new LinearLayout(_self);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							rat.getScreenWidth(), lineHeight);
					llp.gravity = Gravity.CENTER;
					row.setLayoutParams(llp);
					row.setGravity(Gravity.CENTER);

					for (int k = 0; k < lineSize; k++) {

						TeamLineUpBean playerBean = mpPositionPlayer.get(""
								+ index);
						View vwPlayer = inflater.inflate(
								R.layout.item_awayformplayer, null);
						TextView txtPlayerNo = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerNo);
						TextView txtPlayerName = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerName);
						txtPlayerNo.setText(playerBean.strShirt.trim());
						txtPlayerName.setText(playerBean.strName.trim());
						row.addView(vwPlayer);

						index--;
					}

					llFormB.addView(row, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, lineHeight));
				}

				LinearLayout llTeamName1 = (LinearLayout) inflater.inflate(
						R.layout.layout_lineup_teamname, null);
				TextView txtTeamName1 = (TextView) llTeamName1
						.findViewById(R.id.txtTeamName);
				txtTeamName1.setText(teamBLineUpList.strTeamName);
				// Team B's name goes above its substitutes, the reverse of team A, so each name
				// sits beside its own half of the pitch.
				llTeamBSubList.addView(llTeamName1);

				llSubRow = new LinearLayout(_self);
				llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));
				llSubRow.setGravity(Gravity.CENTER);
				index = 0;
				for (TeamLineUpBean bean : subPlayerList) {
					// subForm Draw
					if (index == 4) {
						index = 0;
						llTeamBSubList.addView(llSubRow,
								new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										normalLineHeight));
						llSubRow = new LinearLayout(_self);
						llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, normalLineHeight));
						llSubRow.setGravity(Gravity.CENTER);
					}
					View subPlayerView = inflater.inflate(
							R.layout.item_awaysubplayer, null);
					TextView txtPlayerNo = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerNo);
					TextView txtPlayerName = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerName);
					txtPlayerNo.setText(bean.strShirt.trim());
					txtPlayerName.setText(bean.strName.trim());
					llSubRow.addView(subPlayerView);

					index++;
				}

				if (index < 4)
					for (; index < 4; index++) {

						View subPlayerView = inflater.inflate(
								R.layout.item_subplayer, null);
						subPlayerView.setVisibility(View.INVISIBLE);
						llSubRow.addView(subPlayerView);

					}
				llTeamBSubList.addView(llSubRow, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));

				dismissLoading();
			}
		});
	}

	private void buildLineUpInList(final TeamLineUpList teamALineUpList,
			final TeamLineUpList teamBLineUpList) {

		// Old listeners are cleared and all tabs unchecked first, because the head-to-head and
		// odds views use the same buttons.
		this.lastSubTitleButton = null;
		btnSubTitle1.setOnClickListener(null);
		btnSubTitle2.setOnClickListener(null);
		btnSubTitle3.setOnClickListener(null);
		btnSubTitle1.setChecked(false);
		btnSubTitle2.setChecked(false);
		btnSubTitle3.setChecked(false);
		btnSubTitle1.setVisibility(View.VISIBLE);
		btnSubTitle2.setVisibility(View.VISIBLE);
		btnSubTitle3.setVisibility(View.GONE);

		btnSubTitle1.setText(teamALineUpList.strTeamName);
		btnSubTitle2.setText(teamBLineUpList.strTeamName);

		View llSubHeader = findViewById(R.id.llSubHeader);
		llSubHeader.setVisibility(View.VISIBLE);

		View.OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean bnGotoShow = false;
				int viewID = v.getId();
				if (viewID == R.id.txtSubTitle1 || viewID == R.id.txtSubTitle2
						|| viewID == R.id.txtSubTitle3) {
					if (lastSubTitleButton == null) {
						((CheckedTextView) v).toggle();
						lastSubTitleButton = (CheckedTextView) v;
						bnGotoShow = true;
					} else {
						if (lastSubTitleButton.getId() != viewID) {
							lastSubTitleButton.toggle();
							((CheckedTextView) v).toggle();
							lastSubTitleButton = (CheckedTextView) v;
							bnGotoShow = true;
						}
					}
				}

				if (bnGotoShow) {
					switch (viewID) {
					case R.id.txtSubTitle1:
						buildLineUpInList(teamALineUpList);
						break;
					case R.id.txtSubTitle2:
						buildLineUpInList(teamBLineUpList);
						break;
					}
				}

			}

		};
		btnSubTitle1.setOnClickListener(ocl);
		btnSubTitle2.setOnClickListener(ocl);

		// init showing
		btnSubTitle1.setChecked(true);
		lastSubTitleButton = btnSubTitle1;
		buildLineUpInList(teamALineUpList);
	}

	/**
	 * Fills the content with one team's starters and then its substitutes, each under a header
	 * row, with alternating row colors.
	 */
	private void buildLineUpInList(TeamLineUpList teamLineUpList) {
		bnWaitForHeight = true;
		int i = 0;
		for (i = llContentList.getChildCount() - 1; i >= 0; i--) {
			llContentList.removeViewAt(i);
		}

		List<TeamLineUpBean> ltTeamAStartUpList = new ArrayList<TeamLineUpBean>();
		List<TeamLineUpBean> ltTeamASubList = new ArrayList<TeamLineUpBean>();

		// Separate SubList
		for (TeamLineUpBean bean : teamLineUpList) {
			// strSubstitute "No" marks a starter; any other value marks a substitute.
			if (bean.strSubstitute.equals("No"))
				ltTeamAStartUpList.add(bean);
			else
				ltTeamASubList.add(bean);
		}

		// Build NormalList
		View header = inflater.inflate(R.layout.listitem_matchteamlineup_header,
				null);
		TextView txtTitle = (TextView) header.findViewById(R.id.txtTitle);
		txtTitle.setText(R.string.detail_submain);
		llContentList.addView(header);

		int index = 0;
		// Always 11 starter rows; missing starters leave blank rows, so both teams' lists keep the
		// same shape.
		for (i = 0; i < 11; i++) {

			LinearLayout llLineUpRow = (LinearLayout) inflater.inflate(
					R.layout.listitem_matchteamlineup2, null);

			TeamLineUpBean playerA = null;

			if (ltTeamAStartUpList.size() > i) {
				playerA = ltTeamAStartUpList.get(i);
			}

			TextView teamAPosition = (TextView) llLineUpRow
					.findViewById(R.id.teamAPosition);
			TextView teamAShirt = (TextView) llLineUpRow
					.findViewById(R.id.teamAShirt);
			TextView teamAName = (TextView) llLineUpRow
					.findViewById(R.id.teamAName);

			if (playerA != null) {
				String strPositionName = getPositionName(playerA.strPosition);
				teamAPosition.setText(strPositionName);

				teamAShirt
						.setText(TextUtils.isEmpty(playerA.strShirt) ? ""
								: playerA.strShirt.trim() + ".");
				teamAName.setText(playerA.strName.trim());
			}

			// The color index runs on across both sections, so the striping continues under the
			// substitutes header.
			if (index % 2 == 0) {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_dark));
			} else {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_bar));
			}
			llContentList.addView(llLineUpRow);
			index++;
		}

		// Build SubList
		header = inflater.inflate(R.layout.listitem_matchteamlineup_header,
				null);
		txtTitle = (TextView) header.findViewById(R.id.txtTitle);
		txtTitle.setText(R.string.detail_subsub);
		llContentList.addView(header);

		// The same as the substitute count, since a size is never negative.
		int maxSubSize = Math.max(ltTeamASubList.size(), 0);
		for (i = 0; i < maxSubSize; i++) {

			LinearLayout llLineUpRow = (LinearLayout) inflater.inflate(
					R.layout.listitem_matchteamlineup2, null);

			TeamLineUpBean playerA = null;

			if (ltTeamASubList.size() > i) {
				playerA = ltTeamASubList.get(i);
			}

			TextView teamAPosition = (TextView) llLineUpRow
					.findViewById(R.id.teamAPosition);
			TextView teamAShirt = (TextView) llLineUpRow
					.findViewById(R.id.teamAShirt);
			TextView teamAName = (TextView) llLineUpRow
					.findViewById(R.id.teamAName);

			if (playerA != null) {

				teamAPosition.setText(R.string.detail_subsub_short);

				teamAShirt
						.setText(TextUtils.isEmpty(playerA.strShirt) ? ""
								: playerA.strShirt.trim() + ".");
				teamAName.setText(playerA.strName.trim());
			}

			if (index % 2 == 0) {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_dark));
			} else {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_bar));
			}
			llContentList.addView(llLineUpRow);
			index++;
		}

		dismissLoading();
	}

	/**
	 * Maps the four feed position names to localized labels. Any other value gives an empty label.
	 */
	private String getPositionName(String strPosition) {
		String strPositionName = "";

		if (strPosition.equals("GoalKeeper")) {
			strPositionName = getResources().getString(R.string.detail_subgoalkeeper);
		} else if (strPosition.equals("Defender")) {
			strPositionName = getResources().getString(R.string.detail_subdefender);
		} else if (strPosition.equals("Midfielder")) {
			strPositionName = getResources().getString(R.string.detail_submidfielder);
		} else if (strPosition.equals("Striker")) {
			strPositionName = getResources().getString(R.string.detail_substriker);
		}

		return strPositionName;
	}

	/**
	 * Loads head-to-head data once. After the first completion, success or failure, isCalled[2] is
	 * true and later visits just redraw from h2hDetail.
	 */
	private void getH2H() {
		FlurryAgent.logEvent("Match Detail-H2H");
		if (h2hDetail == null && (!isCalled[2])) {
			showLoading(
					getResources().getString(R.string.loading_win_title),
					getResources().getString(
							R.string.loading_msg_downloadserver), null);

			isCalling[2] = rat.getHead2HeadTaker(intMatchId).getData(
					new BasicCallBack<Head2HeadDetailBean>() {

						@Override
						public void recivedData(Head2HeadDetailBean detail) {
							h2hDetail = detail;
							isCalling[2] = false;
							isCalled[2] = true;
							showH2H();
						}

						@Override
						public void onFail(Exception ex) {
							h2hDetail = null;
							isCalling[2] = false;
							isCalled[2] = true;
							showH2H();
						}
					});
		} else {
			showH2H();
		}
	}

	private void showH2H() {
		// Without matchEventList there are no team names for the tabs, so only the no-data panel
		// shows. Otherwise three tabs are built (team A history, team B history, matches between
		// them), starting on the first.
		bnWaitForHeight = true;
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				lastSubTitleButton = null;
				btnSubTitle1.setOnClickListener(null);
				btnSubTitle2.setOnClickListener(null);
				btnSubTitle3.setOnClickListener(null);
				btnSubTitle1.setChecked(false);
				btnSubTitle2.setChecked(false);
				btnSubTitle3.setChecked(false);
				llContentList.setVisibility(View.VISIBLE);
				llNoData.setVisibility(View.GONE);

				int i;
				for (i = llContentList.getChildCount() - 1; i >= 0; i--) {
					llContentList.removeViewAt(i);
				}

				if (matchEventList != null) {
					lastSubTitleButton = null;

					View llSubHeader = findViewById(R.id.llSubHeader);
					llSubHeader.setVisibility(View.VISIBLE);

					btnSubTitle1.setText(matchEventList.strTeamA);
					btnSubTitle2.setText(matchEventList.strTeamB);
					btnSubTitle3.setText(R.string.h2h_recentmatch);
					btnSubTitle1.setVisibility(View.VISIBLE);
					btnSubTitle2.setVisibility(View.VISIBLE);
					btnSubTitle3.setVisibility(View.VISIBLE);

					View.OnClickListener ocl = new OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean bnGotoShow = false;
							int viewID = v.getId();
							if (viewID == R.id.txtSubTitle1
									|| viewID == R.id.txtSubTitle2
									|| viewID == R.id.txtSubTitle3) {
								if (lastSubTitleButton == null) {
									((CheckedTextView) v).toggle();
									lastSubTitleButton = (CheckedTextView) v;
									bnGotoShow = true;
								} else {
									if (lastSubTitleButton.getId() != viewID) {
										lastSubTitleButton.toggle();
										((CheckedTextView) v).toggle();
										lastSubTitleButton = (CheckedTextView) v;
										bnGotoShow = true;
									}
								}

								if (bnGotoShow) {
									switch (viewID) {
									case R.id.txtSubTitle1:
										showH2HHome();
										break;
									case R.id.txtSubTitle2:
										showH2HAway();
										break;
									case R.id.txtSubTitle3:
										showH2HVS();
										break;
									}
								}
							}

						}

					};
					btnSubTitle1.setOnClickListener(ocl);
					btnSubTitle2.setOnClickListener(ocl);
					btnSubTitle3.setOnClickListener(ocl);

					btnSubTitle1.setChecked(true);
					lastSubTitleButton = btnSubTitle1;
					showH2HHome();
				} else {
					View llSubHeader = findViewById(R.id.llSubHeader);
					llSubHeader.setVisibility(View.GONE);
					llContentList.setVisibility(View.GONE);
					txtNoData.setText(R.string.nodataprovide);
					llNoData.setVisibility(View.VISIBLE);
				}
			}
		});

	}


    private void showH2HHome() {
        // Lists team A's recent matches from h2hDetail, or shows the no-data panel when any level
        // of that data is missing or empty.
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                if (h2hDetail == null || h2hDetail.head2headTeamADetail == null
                        || h2hDetail.head2headTeamADetail.head2headMatchList == null
                        || h2hDetail.head2headTeamADetail.head2headMatchList.size() <= 0) {
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);

                    showLoading(getResources().getString(R.string.loading_win_title),
                            getResources().getString(R.string.loading_msg_process), null);

                    // Each match card is preceded by an empty view one grid padding tall, which
                    // spaces the cards.
                    int dummyHeight = getResources().getDimensionPixelSize(R.dimen.grid_padding);

                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, dummyHeight);

                    for (Head2HeadMatchBean matchBean : h2hDetail.head2headTeamADetail.head2headMatchList) {
                        View v = new View(_self);
                        v.setLayoutParams(llParams);
                        llContentList.addView(v);

                        View row = inflater.inflate(R.layout.listitem_match, null);

                        TextView txtTeamA = (TextView) row.findViewById(R.id.txtTeamA);
                        TextView txtTeamB = (TextView) row.findViewById(R.id.txtTeamB);
                        View txtLikeBar = row.findViewById(R.id.txtLikeBar);
                        TextView txtLeftLikeBar = (TextView) row.findViewById(R.id.txtLeftLikeBar);
                        TextView txtRightLikeBar = (TextView) row.findViewById(R.id.txtRightLikeBar);
                        ImageView btnLeftLike = (ImageView) row.findViewById(R.id.btnLeftLike);
                        TextView txtLeftLike = (TextView) row.findViewById(R.id.txtLeftLike);
                        ImageView btnRightLike = (ImageView) row.findViewById(R.id.btnRightLike);
                        TextView txtRightLike = (TextView) row.findViewById(R.id.txtRightLike);
                        TextView txtMatchLeagueTime = (TextView) row
                                .findViewById(R.id.txtMatchLeagueDate);

                        View llChallenge = row.findViewById(R.id.llChallenge);
                        ImageView btnAdd = (ImageView) row.findViewById(R.id.btnAdd);
                        View btnChallenge = row.findViewById(R.id.btnChallenge);
                        
                        View llScore = row.findViewById(R.id.llScore);
                        TextView txtTeamAScore = (TextView) row.findViewById(R.id.txtTeamAScore);
                        TextView txtTeamBScore = (TextView) row.findViewById(R.id.txtTeamBScore);

                        ImageView imgLiveGrow = (ImageView) row.findViewById(R.id.imgLiveGrow);
                        
                        // The cards reuse the match-list row layout, so its like, challenge and
                        // like-bar parts are hidden and only the score area shows.
                        llChallenge.setVisibility(View.GONE);
                        btnLeftLike.setVisibility(View.GONE);
                        txtLeftLike.setVisibility(View.GONE);
                        btnRightLike.setVisibility(View.GONE);
                        txtRightLike.setVisibility(View.GONE);
                        txtLikeBar.setVisibility(View.GONE);
                        llScore.setVisibility(View.VISIBLE);

                        txtTeamA.setText(matchBean.strTeamAName);
                        txtTeamB.setText(matchBean.strTeamBName);
                        String strLeagueAndTime = new StringBuilder(
                                String.valueOf(matchBean.strLeagueShortName)).append(" | ")
                                .append(matchBean.strMatchDate).toString();
                        txtMatchLeagueTime.setText(strLeagueAndTime);
                        
                        txtTeamAScore.setText(matchBean.strTeamAScore);
                        txtTeamBScore.setText(matchBean.strTeamBScore);

                        llContentList.addView(row);
                    }
                }
                dismissLoading();
                // Scrolling to the top is posted, so it runs after the new cards are laid out.
                nScrollView.post(new Runnable() {
                    public void run() {
                        nScrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    private void showH2HAway() {
        // Same as showH2HHome but for team B's recent matches.
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                if (h2hDetail == null || h2hDetail.head2headTeamBDetail == null
                        || h2hDetail.head2headTeamBDetail.head2headMatchList == null
                        || h2hDetail.head2headTeamBDetail.head2headMatchList.size() <= 0) {
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);

                    showLoading(getResources().getString(R.string.loading_win_title),
                            getResources().getString(R.string.loading_msg_process), null);

                    int dummyHeight = getResources().getDimensionPixelSize(R.dimen.grid_padding);

                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, dummyHeight);

                    for (Head2HeadMatchBean matchBean : h2hDetail.head2headTeamBDetail.head2headMatchList) {
                        View v = new View(_self);
                        v.setLayoutParams(llParams);
                        llContentList.addView(v);

                        View row = inflater.inflate(R.layout.listitem_match, null);

                        TextView txtTeamA = (TextView) row.findViewById(R.id.txtTeamA);
                        TextView txtTeamB = (TextView) row.findViewById(R.id.txtTeamB);
                        View txtLikeBar = row.findViewById(R.id.txtLikeBar);
                        TextView txtLeftLikeBar = (TextView) row.findViewById(R.id.txtLeftLikeBar);
                        TextView txtRightLikeBar = (TextView) row.findViewById(R.id.txtRightLikeBar);
                        ImageView btnLeftLike = (ImageView) row.findViewById(R.id.btnLeftLike);
                        TextView txtLeftLike = (TextView) row.findViewById(R.id.txtLeftLike);
                        ImageView btnRightLike = (ImageView) row.findViewById(R.id.btnRightLike);
                        TextView txtRightLike = (TextView) row.findViewById(R.id.txtRightLike);
                        TextView txtMatchLeagueTime = (TextView) row
                                .findViewById(R.id.txtMatchLeagueDate);

                        View llChallenge = row.findViewById(R.id.llChallenge);
                        ImageView btnAdd = (ImageView) row.findViewById(R.id.btnAdd);
                        View btnChallenge = row.findViewById(R.id.btnChallenge);
                        
                        View llScore = row.findViewById(R.id.llScore);
                        TextView txtTeamAScore = (TextView) row.findViewById(R.id.txtTeamAScore);
                        TextView txtTeamBScore = (TextView) row.findViewById(R.id.txtTeamBScore);

                        ImageView imgLiveGrow = (ImageView) row.findViewById(R.id.imgLiveGrow);
                        
                        llChallenge.setVisibility(View.GONE);
                        btnLeftLike.setVisibility(View.GONE);
                        txtLeftLike.setVisibility(View.GONE);
                        btnRightLike.setVisibility(View.GONE);
                        txtRightLike.setVisibility(View.GONE);
                        txtLikeBar.setVisibility(View.GONE);
                        llScore.setVisibility(View.VISIBLE);

                        txtTeamA.setText(matchBean.strTeamAName);
                        txtTeamB.setText(matchBean.strTeamBName);
                        String strLeagueAndTime = new StringBuilder(
                                String.valueOf(matchBean.strLeagueShortName)).append(" | ")
                                .append(matchBean.strMatchDate).toString();
                        txtMatchLeagueTime.setText(strLeagueAndTime);
                        
                        txtTeamAScore.setText(matchBean.strTeamAScore);
                        txtTeamBScore.setText(matchBean.strTeamBScore);

                        llContentList.addView(row);
                    }
                }
                dismissLoading();
                nScrollView.post(new Runnable() {
                    public void run() {
                        nScrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    private void showH2HVS() {
        // Same card layout for the matches between the two teams, read from head2headVsMatch.
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                if (h2hDetail == null || h2hDetail.head2headVsMatch == null
                        || h2hDetail.head2headVsMatch.size() <= 0) {
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);

                    showLoading(getResources().getString(R.string.loading_win_title),
                            getResources().getString(R.string.loading_msg_process), null);

                    int dummyHeight = getResources().getDimensionPixelSize(R.dimen.grid_padding);

                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, dummyHeight);

                    for (Head2HeadMatchBean matchBean : h2hDetail.head2headVsMatch) {
                        View v = new View(_self);
                        v.setLayoutParams(llParams);
                        llContentList.addView(v);

                        View row = inflater.inflate(R.layout.listitem_match, null);

                        TextView txtTeamA = (TextView) row.findViewById(R.id.txtTeamA);
                        TextView txtTeamB = (TextView) row.findViewById(R.id.txtTeamB);
                        View txtLikeBar = row.findViewById(R.id.txtLikeBar);
                        TextView txtLeftLikeBar = (TextView) row.findViewById(R.id.txtLeftLikeBar);
                        TextView txtRightLikeBar = (TextView) row.findViewById(R.id.txtRightLikeBar);
                        ImageView btnLeftLike = (ImageView) row.findViewById(R.id.btnLeftLike);
                        TextView txtLeftLike = (TextView) row.findViewById(R.id.txtLeftLike);
                        ImageView btnRightLike = (ImageView) row.findViewById(R.id.btnRightLike);
                        TextView txtRightLike = (TextView) row.findViewById(R.id.txtRightLike);
                        TextView txtMatchLeagueTime = (TextView) row
                                .findViewById(R.id.txtMatchLeagueDate);

                        View llChallenge = row.findViewById(R.id.llChallenge);
                        ImageView btnAdd = (ImageView) row.findViewById(R.id.btnAdd);
                        View btnChallenge = row.findViewById(R.id.btnChallenge);
                        
                        View llScore = row.findViewById(R.id.llScore);
                        TextView txtTeamAScore = (TextView) row.findViewById(R.id.txtTeamAScore);
                        TextView txtTeamBScore = (TextView) row.findViewById(R.id.txtTeamBScore);

                        ImageView imgLiveGrow = (ImageView) row.findViewById(R.id.imgLiveGrow);
                        
                        llChallenge.setVisibility(View.GONE);
                        btnLeftLike.setVisibility(View.GONE);
                        txtLeftLike.setVisibility(View.GONE);
                        btnRightLike.setVisibility(View.GONE);
                        txtRightLike.setVisibility(View.GONE);
                        txtLikeBar.setVisibility(View.GONE);
                        llScore.setVisibility(View.VISIBLE);

                        txtTeamA.setText(matchBean.strTeamAName);
                        txtTeamB.setText(matchBean.strTeamBName);
                        String strLeagueAndTime = new StringBuilder(
                                String.valueOf(matchBean.strLeagueShortName)).append(" | ")
                                .append(matchBean.strMatchDate).toString();
                        txtMatchLeagueTime.setText(strLeagueAndTime);
                        
                        txtTeamAScore.setText(matchBean.strTeamAScore);
                        txtTeamBScore.setText(matchBean.strTeamBScore);

                        llContentList.addView(row);
                    }
                }
                dismissLoading();
                nScrollView.post(new Runnable() {
                    public void run() {
                        nScrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    /**
     * Loads odds once, like getH2H, with slot 3 tracking the request and no loading dialog. A
     * failure leaves oddsList null, which showOdds shows as no data.
     */
    private void getOdds() {
        FlurryAgent.logEvent("Match Detail-Odds");
        // slot 3 of isCalling / isCalled tracks the odds request
        if (oddsList == null && !isCalled[3]) {
            isCalling[3] = rat.getOddsTaker(intMatchId).getData(
                    new BasicCallBack<OddsBeanList>() {

                        @Override
                        public void recivedData(OddsBeanList odds) {
                            oddsList = odds;
                            isCalling[3] = false;
                            isCalled[3] = true;
                            showOdds();
                        }

                        @Override
                        public void onFail(Exception ex) {
                            oddsList = null;
                            isCalling[3] = false;
                            isCalled[3] = true;
                            showOdds();
                        }
                    });
        } else {
            showOdds();
        }
    }

    /**
     * Sets up the odds sub-tabs (win/draw/win, handicap, over/under) and opens the first. With no
     * odds it hides the sub-title bar and shows the no-data panel.
     */
    private void showOdds() {
        bnWaitForHeight = true;
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                btnSubTitle1.setOnClickListener(null);
                btnSubTitle2.setOnClickListener(null);
                btnSubTitle3.setOnClickListener(null);
                btnSubTitle1.setChecked(false);
                btnSubTitle2.setChecked(false);
                btnSubTitle3.setChecked(false);
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                if (oddsList == null || oddsList.size() <= 0) {
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.GONE);
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    lastSubTitleButton = null;
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.VISIBLE);
                    btnSubTitle1.setText(R.string.odds_had);
                    btnSubTitle2.setText(R.string.odds_hchad);
                    btnSubTitle3.setText(R.string.odds_ou);

                    View.OnClickListener ocl = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            boolean bnGotoShow = false;
                            int viewID = v.getId();
                            if (viewID == R.id.txtSubTitle1 || viewID == R.id.txtSubTitle2
                                    || viewID == R.id.txtSubTitle3) {
                                if (lastSubTitleButton == null) {
                                    ((CheckedTextView)v).toggle();
                                    lastSubTitleButton = (CheckedTextView)v;
                                    bnGotoShow = true;
                                } else if (lastSubTitleButton.getId() != viewID) {
                                    lastSubTitleButton.toggle();
                                    ((CheckedTextView)v).toggle();
                                    lastSubTitleButton = (CheckedTextView)v;
                                    bnGotoShow = true;
                                }
                            }

                            if (bnGotoShow) {
                                switch (viewID) {
                                case R.id.txtSubTitle1:
                                    showOddsHAD();
                                    break;
                                case R.id.txtSubTitle2:
                                    showOddsHCHAD();
                                    break;
                                case R.id.txtSubTitle3:
                                    showOddsOU();
                                    break;
                                }
                            }
                        }

                    };

                    // The first tab is checked and drawn before the listeners are attached.
                    btnSubTitle1.setChecked(true);
                    lastSubTitleButton = btnSubTitle1;
                    showOddsHAD();
                    btnSubTitle1.setOnClickListener(ocl);
                    btnSubTitle2.setOnClickListener(ocl);
                    btnSubTitle3.setOnClickListener(ocl);

                }
            }
        });
    }

	/**
	 * Shows the win/draw/win odds in a pull-to-refresh list sized like the live list. A pull
	 * reloads oddsList, which the adapter reads directly, so notifying it is enough.
	 */
	private void showOddsHAD() {
		this._Handler.post(new Runnable() {

			@Override
			public void run() {
				for (int i = llContentList.getChildCount() - 1; i >= 0; i--)
					llContentList.removeViewAt(i);

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvOdds = pullView.getRefreshableView();
				lvOdds.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				// A single adapter serves all three odds tabs. The constructor argument matters
				// only on first creation, and setType then switches the layout.
				if (mOddsAdapter == null)
					mOddsAdapter = new OddsAdapter(R.id.txtSubTitle1);
				lvOdds.setAdapter(mOddsAdapter);
				mOddsAdapter.setType(R.id.txtSubTitle1);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						rat.getOddsTaker(intMatchId).getData(new BasicCallBack<OddsBeanList>() {
							@Override
							public void recivedData(OddsBeanList result) {
								oddsList = result;
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										mOddsAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				dismissLoading();
			}
		});
	}

	/**
	 * Same list for the handicap tab; setType picks the handicap rows and drops the header row.
	 */
	private void showOddsHCHAD() {
		this._Handler.post(new Runnable() {

			@Override
			public void run() {
				for (int i = llContentList.getChildCount() - 1; i >= 0; i--)
					llContentList.removeViewAt(i);

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvOdds = pullView.getRefreshableView();
				lvOdds.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				if (mOddsAdapter == null)
					mOddsAdapter = new OddsAdapter(R.id.txtSubTitle2);
				lvOdds.setAdapter(mOddsAdapter);
				mOddsAdapter.setType(R.id.txtSubTitle2);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						rat.getOddsTaker(intMatchId).getData(new BasicCallBack<OddsBeanList>() {
							@Override
							public void recivedData(OddsBeanList result) {
								oddsList = result;
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										mOddsAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				dismissLoading();
			}
		});
	}

	/**
	 * Same list for the over/under tab, which uses the four-column rows with a header.
	 */
	private void showOddsOU() {
		this._Handler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = llContentList.getChildCount() - 1; i >= 0; i--)
					llContentList.removeViewAt(i);

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvOdds = pullView.getRefreshableView();
				lvOdds.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				if (mOddsAdapter == null)
					mOddsAdapter = new OddsAdapter(R.id.txtSubTitle3);
				lvOdds.setAdapter(mOddsAdapter);
				mOddsAdapter.setType(R.id.txtSubTitle3);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						rat.getOddsTaker(intMatchId).getData(new BasicCallBack<OddsBeanList>() {
							@Override
							public void recivedData(OddsBeanList result) {
								oddsList = result;
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										mOddsAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				dismissLoading();
			}
		});
	}
	/**
	 * When logged out, builds a login panel in code: a Facebook button when
	 * ResourceTaker.isHKVersion is set, otherwise a Weibo box with a hidden QQ box. When logged
	 * in, the first page of challenges is fetched once, and later visits redraw the loaded list.
	 */
	private void getChallengeRecord() {
		if (!rat.getPassport().isMPassportLogin()) {
			llNoData.setVisibility(View.GONE);
			llContentList.setVisibility(View.VISIBLE);
			llContentList.removeAllViews();

			LinearLayout llLogin = new LinearLayout(this);
			llContentList.addView(llLogin);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llLogin.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			// The panel uses the same height rule as the lists, so its content centers in the
			// visible area below the header.
			lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
			llLogin.setLayoutParams(lp);
			llLogin.setGravity(Gravity.CENTER);
			llLogin.setOrientation(LinearLayout.VERTICAL);

			TextView txtLoginHeader = new TextView(this);
			txtLoginHeader.setGravity(Gravity.CENTER);
			txtLoginHeader.setPadding(0, 0, 0, 15);
			txtLoginHeader.setTextColor(Color.WHITE);
			txtLoginHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			TextView txtLoginContent = new TextView(this);
			txtLoginContent.setGravity(Gravity.CENTER);
			txtLoginContent.setPadding(0, 0, 0, 15);
			txtLoginContent.setTextColor(Color.WHITE);
			txtLoginContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtLoginContent.setText(R.string.fblogin_msg_2);

			final TextView btnLogin = new TextView(this);
			btnLogin.setGravity(Gravity.CENTER);
			btnLogin.setPadding(0, 5, 0, 5);
			btnLogin.setTextColor(Color.WHITE);
			btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnLogin.setText(R.string.setting_weibo_login);

			LinearLayout llWeiboLogin = new LinearLayout(this);
			llWeiboLogin.setGravity(Gravity.CENTER);
			llWeiboLogin.setOrientation(LinearLayout.VERTICAL);
			llWeiboLogin.setBackgroundResource(R.drawable.btn_login_box);

			LinearLayout llQQLogin = new LinearLayout(this);
			llQQLogin.setGravity(Gravity.CENTER);
			llQQLogin.setOrientation(LinearLayout.VERTICAL);
			llQQLogin.setBackgroundResource(R.drawable.btn_login_box);

			final TextView btnQQLogin = new TextView(this);
			btnQQLogin.setGravity(Gravity.CENTER);
			btnQQLogin.setPadding(0, 5, 0, 5);
			btnQQLogin.setTextColor(Color.WHITE);
			btnQQLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnQQLogin.setText(R.string.setting_qq_login);

			if (ResourceTaker.isHKVersion) {
				txtLoginHeader.setText(R.string.fblogin_msg_1);
				btnLogin.setBackgroundResource(R.drawable.btn_login_fb);
				btnLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// authCount is reset so the next Facebook return starts the permission
						// rounds from the first one.
						authCount = 0;

						FlurryAgent.logEvent("Action-Facebook Login");
						rat.getFacebookPlug().facebookLogin(_self);
					}
				});
			} else {
				txtLoginHeader.setText(R.string.weibologin_msg_1);

				btnLogin.setCompoundDrawablePadding(10);
				btnLogin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_weibo_login, 0, 0, 0);
				llWeiboLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						authCount = 0;

						rat.getWeiboPlug().weiboLogin(_self);
					}
				});
				btnQQLogin.setCompoundDrawablePadding(10);
				btnQQLogin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_qq_login, 0, 0, 0);
				llQQLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						authCount = 0;

						rat.getQQPlug().qqLogin(_self);
					}
				});
				// The QQ login box is built and wired but stays hidden.
				llQQLogin.setVisibility(View.GONE);

				llWeiboLogin.addView(btnLogin);
				llQQLogin.addView(btnQQLogin);

				LinearLayout.LayoutParams paramsWeibo = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
				paramsWeibo.setMargins(0, 0, 0, 0);
				paramsWeibo.width = LayoutParams.WRAP_CONTENT;
				paramsWeibo.height = LayoutParams.WRAP_CONTENT;
				btnLogin.setLayoutParams(paramsWeibo);

				LinearLayout.LayoutParams paramsQQ = (LinearLayout.LayoutParams) btnQQLogin.getLayoutParams();
				paramsQQ.setMargins(0, 0, 0, 0);
				paramsQQ.width = LayoutParams.WRAP_CONTENT;
				paramsQQ.height = LayoutParams.WRAP_CONTENT;
				btnQQLogin.setLayoutParams(paramsQQ);
			}

			llLogin.addView(txtLoginHeader, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			llLogin.addView(txtLoginContent, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			if (ResourceTaker.isHKVersion)
				llLogin.addView(btnLogin, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			else {
				llLogin.addView(llWeiboLogin, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				llLogin.addView(llQQLogin, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				LinearLayout.LayoutParams paramsWeibo = (LinearLayout.LayoutParams) llWeiboLogin.getLayoutParams();
				paramsWeibo.setMargins(0, 10, 0, 0);
				llWeiboLogin.setLayoutParams(paramsWeibo);

				LinearLayout.LayoutParams paramsQQ = (LinearLayout.LayoutParams) llQQLogin.getLayoutParams();
				paramsQQ.setMargins(0, 10, 0, 0);
				llQQLogin.setLayoutParams(paramsQQ);
			}
		} else {
			FlurryAgent.logEvent("Match Detail-PK Challenge");

			// Only an empty list triggers the first request. Both outcomes go on to
			// showChallengeRecord, which shows the no-data panel when nothing came back.
			if (ltChallenges.size() <= 0) {

				showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

				rat.getPassport().challengeListByMatch(String.valueOf(intMatchId), String.valueOf(intCurrentPage), new BasicCallBack<MatchChallengeListResponse>() {
					@Override
					public void recivedData(MatchChallengeListResponse response) {
						if (response.challenges != null && response.challenges.size() > 0)
							ltChallenges.addAll(response.challenges);
						hasNextPage = response.hasNext;
						// The next page to ask for is one past the page the server reports: reply
						// page 0 leads to 1.
						intCurrentPage = response.page + 1;

						showChallengeRecord();
					}

					@Override
					public void onFail(Exception ex) {
						showChallengeRecord();
					}
				});
			} else {
				showChallengeRecord();
			}
		}
	}

	private void showChallengeRecord() {
		// Shows the loaded challenges in a pull-to-refresh list whose adapter also loads more
		// pages as the last row appears.
		this._Handler.post(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				findViewById(R.id.llSubHeader).setVisibility(View.GONE);

				ltChallenges.size();

				txtNoData.setText(R.string.nochallenge);

				if (ltChallenges.size() <= 0)
					llNoData.setVisibility(View.VISIBLE);
				else
					llNoData.setVisibility(View.GONE);
				llContentList.setVisibility(View.VISIBLE);
				llContentList.removeAllViews();

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvChallenge = pullView.getRefreshableView();
				lvChallenge.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				if (mChallengeAdapter == null)
					mChallengeAdapter = new ChallengeAdapter();
				lvChallenge.setAdapter(mChallengeAdapter);
				lvChallenge.setOnItemClickListener(mChallengeAdapter);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

						// A pull reloads from page 0 and replaces the list instead of appending,
						// then resets the paging from the reply.
						rat.getPassport().challengeListByMatch(String.valueOf(intMatchId), String.valueOf(0), new BasicCallBack<MatchChallengeListResponse>() {
							@Override
							public void recivedData(MatchChallengeListResponse response) {
								ltChallenges = new ArrayList<ChallengeBean>();
								if (response.challenges != null && response.challenges.size() > 0)
									ltChallenges.addAll(response.challenges);
								hasNextPage = response.hasNext;
								intCurrentPage = response.page + 1;

								_Handler.post(new Runnable() {
									@Override
									public void run() {
										if (ltChallenges.size() <= 0) {
											txtNoData.setText(R.string.nodataprovide);
											llNoData.setVisibility(View.VISIBLE);
										} else {
											txtNoData.setText(R.string.nodataprovide);
											llNoData.setVisibility(View.GONE);
										}

										mChallengeAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				dismissLoading();
			}
		});
	}

	/**
	 * Runs on every layout pass of the scroll view but acts only while bnWaitForHeight is raised.
	 * It posts the work so it runs after the pass.
	 */
	@Override
	public void onGlobalLayout() {
		_Handler.post(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// Only on the first layout: size the spacer views to the measured header and footer
				if (bnWaitForHeight) {
					bnWaitForHeight = false;

					headerHeight = qrHeader.getHeight();
					footerHeight = qrFooter.getHeight();

					// The spacers take the bars' heights so the scroll content starts just below
					// the header and ends above the footer.
					dumTop.getLayoutParams().height = headerHeight;
					dumBottom.getLayoutParams().height = footerHeight;

					if (ResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "onGlobalLayout: qrheader height: " + headerHeight + "/ footer height: " + footerHeight + "/ dum height:"
								+ dumTop.getLayoutParams().height);

					// The bars' own params are kept so the scroll and animation code can change
					// their top margin directly.
					realHeaderLayoutParams = (RelativeLayout.LayoutParams) qrHeader.getLayoutParams();
					realFooterLayoutParams = (RelativeLayout.LayoutParams) qrFooter.getLayoutParams();

					// Relayout so the new spacer heights take effect.
					rlContent.requestLayout();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void updateAddMatchButton() {
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				if (bnSelectedMatch)
					btnAdd_V3.setImageResource(R.drawable.btn_alert_on);
				else
					btnAdd_V3.setImageResource(R.drawable.btn_alert_off);
				btnAdd_V3.setOnClickListener(addButtonOCL);
			}
		});
	}


	/**
	 * Moves the header by delta while keeping headerTop between -headerHeight and 0. With height
	 * 120 and top -100, delta -50 is cut to -20, ending at -120. With top -10, delta 30 is cut to
	 * 10, ending at 0. A zero delta returns without changing the direction flag.
	 */
	private void onNewScroll(int delta) {
		if (delta > 0) {
			if (headerTop + delta > 0) {
				delta = -headerTop;
			}
		} else if (delta < 0) {
			if (headerTop + delta < -headerHeight) {
				delta = -(headerHeight + headerTop);
			}
		} else {
			return;
		}

		scrollingUp = delta < 0;
		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "delta=" + delta);
		}

		headerTop += delta;

		// The params are set again only when the margin really changes, which avoids a layout
		// request for every scroll event.
		if (realHeaderLayoutParams.topMargin != headerTop) {
			realHeaderLayoutParams.topMargin = headerTop;

			if (ResourceTaker.ISDEBUG) {
				Log.v("Scroll Header", "topMargin=" + headerTop);
			}
			qrHeader.setLayoutParams(realHeaderLayoutParams);
		}
	}

	private void onNewScrollFooter(int delta) {
		if (delta > 0) {
			if (footerTop + delta > 0) {
				delta = -footerTop;
			}
		} else if (delta < 0) {
			if (footerTop + delta < -footerHeight) {
				delta = -(footerHeight + footerTop);
			}
		} else {
			return;
		}

		scrollingUp = delta < 0;
		if (ResourceTaker.ISDEBUG) {
			Log.v(this.getClass().getName(), "footer delta=" + delta);
		}

		footerTop += delta;

		if (ResourceTaker.ISDEBUG) {
			Log.v(this.getClass().getName(), "footer footerTop=" + footerTop);
		}
		if (realFooterLayoutParams.topMargin != footerTop) {
			realFooterLayoutParams.topMargin = -footerTop;

			if (ResourceTaker.ISDEBUG) {
				Log.v(this.getClass().getName(), "footer topMargin="
						+ (-footerTop));
			}
			qrFooter.setLayoutParams(realFooterLayoutParams);
		}
	}
	/**
	 * When scrolling stops, a partly visible header snaps fully open or shut. A fully hidden
	 * header is left alone. It is hidden only when it was moving up and the content is scrolled
	 * away from the top; every other case shows it.
	 */
	private void onScrollIdle() {
		if (headerTop > 0 || headerTop <= -headerHeight) {
			return;
		}

		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "onScrollIdle scrollingUp: " + scrollingUp);
		}
		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "onScrollIdle topMargin=" + headerTop);

			Log.v("Scroll Header", "onScrollIdle lastHeaderTop=" + lastHeaderTop);
		}

		if (scrollingUp && (headerTop > 0 || lastHeaderTop > 0)) {
			hideHeader();
		} else {
			showHeader();
		}
	}

	/**
	 * Animates the header's top margin from startTop to endTop, writing headerTop on each frame.
	 * The time scales with the distance: with height 120, a move from -60 to 0 takes 60/120 of 400
	 * ms, which is 200 ms.
	 */
	private void animateHeader(final float startTop, final float endTop) {
		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "animateHeader: from: " + startTop
					+ "/to: " + endTop);
		}
		cancelHeaderAnimation();

		final float deltaTop = (endTop - startTop);

		headerAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				headerTop = (int) (startTop + deltaTop * interpolatedTime);

				if (ResourceTaker.ISDEBUG) {
					Log.v("Scroll Header", "animateHeader: headerTop: "
							+ headerTop);
				}

				realHeaderLayoutParams.topMargin = headerTop;
				qrHeader.setLayoutParams(realHeaderLayoutParams);
			}
		};

		long duration = (long) ((deltaTop / headerHeight) * ANIMATION_DURATION);
		headerAnimation.setDuration(Math.abs(duration));
		qrHeader.startAnimation(headerAnimation);
	}

	/**
	 * Stops a running slide, so a new one starts from the current headerTop instead of competing
	 * with it.
	 */
	private void cancelHeaderAnimation() {
		if (headerAnimation != null) {
			qrHeader.clearAnimation();
			headerAnimation = null;
		}
	}

	/**
	 * Slides the header fully out of view.
	 */
	private void hideHeader() {
		animateHeader(headerTop, -headerHeight);
	}

	/**
	 * Slides the header fully into view.
	 */
	private void showHeader() {
		animateHeader(headerTop, 0);
	}

	private void hideFooter() {
		animateHeader(footerTop, footerHeight);
	}

	private void showFooter() {
		animateHeader(footerTop, 0);
	}

	private void cancelFooterAnimation() {
		if (footerAnimation != null) {
			qrFooter.clearAnimation();
			footerAnimation = null;
		}
	}

	private void animateFooter(final float startTop, final float endTop) {
		cancelFooterAnimation();
		final float deltaTop = (endTop - startTop);

		footerAnimation = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				footerTop = (int) (startTop + deltaTop * interpolatedTime);
				realFooterLayoutParams.topMargin = footerTop;
				qrFooter.setLayoutParams(realFooterLayoutParams);
			}
		};

		long duration = (long) ((deltaTop / headerHeight) * ANIMATION_DURATION);
		footerAnimation.setDuration(Math.abs(duration));
		qrFooter.startAnimation(footerAnimation);
	}


	/**
	 * Lists loaded challenges plus a trailing loading row while more pages exist; drawing that row
	 * fetches the next page. Tapping a challenge opens its bet detail screen.
	 */
	class ChallengeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		boolean isSingleMode = false;

		LayoutInflater inflater = getLayoutInflater();

		public ChallengeAdapter() {
		}

		@Override
		public int getCount() {
			// Five challenges with another page give 6 rows, the last being the loading row. No
			// challenges and no next page give one hidden placeholder row, flagged by
			// isSingleMode.
			int size = ltChallenges.size() + (hasNextPage ? 1 : 0);
			if (size == 0) {
				size = 1;
				isSingleMode = true;
			} else {
				isSingleMode = false;
			}
			return size;
		}


		class Holder {

			View parent;
			View llUserL;
			View llUserR;
			View llBet;
			View spaceViewL;
			View spaceViewR;
			ImageView ivUser1;
			ImageView ivUser2;
			ImageView ivBet;
			View rlBetUser;
			ImageView ivBetUser1;
			ImageView ivBetUser2;
			TextView tvUser1;
			TextView tvUser2;
			TextView tvBet;
			TextView txtUserRight;
			View vUserRight;

			// type is the winning user (1 or 2); -1 and -2 use the draw style
			public void setType(int type) {
				// The spacer weights move the bet badge toward the winner: a host win gives left 1
				// to right 4, placing it nearer the host on the left. An invited-user win does the
				// reverse, and other results keep it centered.
				LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) spaceViewL
						.getLayoutParams();
				LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) spaceViewR
						.getLayoutParams();
				llBet.setVisibility(View.VISIBLE);
				switch (type) {
				case ChallengeBean.WINUSER_HOST:

					parent.setBackgroundResource(R.drawable.match_chagenge_green_win_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.highlight_cyan));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.grey));


					lpLeft.weight = 1;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 4;
					spaceViewR.setLayoutParams(lpRight);

					break;
				case ChallengeBean.WINUSER_INVITEDUSER:

					parent.setBackgroundResource(R.drawable.match_chagenge_orange_win_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.grey));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.highlight_orange));


					lpLeft.weight = 4;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 1;
					spaceViewR.setLayoutParams(lpRight);

					break;
				case ChallengeBean.WINUSER_INVALIDED:
				case ChallengeBean.WINUSER_BOTHLOST:
					llBet.setVisibility(View.GONE);
					parent.setBackgroundResource(R.drawable.match_chagenge_draw_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.highlight_cyan));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.highlight_orange));

					lpLeft.weight = 1;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 1;
					spaceViewR.setLayoutParams(lpRight);
					break;

				default:
					parent.setBackgroundResource(R.drawable.match_chagenge_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.highlight_cyan));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.highlight_orange));

					lpLeft.weight = 1;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 1;
					spaceViewR.setLayoutParams(lpRight);

					break;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		View loadingView;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The last row while more pages exist is the shared loading view. Drawing it starts
			// the next page request unless one is already running.
			if (position == getCount() - 1 && hasNextPage) {
				if (loadingView == null) {
					loadingView = inflater.inflate(R.layout.listitem_loading,
							null);
				}
				convertView = loadingView;
				if (!isLoadingMore) {

					isLoadingMore = true;
					rat.getPassport().challengeListByMatch(
							String.valueOf(intMatchId),
							String.valueOf(intCurrentPage),
							new BasicCallBack<MatchChallengeListResponse>() {

								@Override
								public void recivedData(
										final MatchChallengeListResponse response) {

									// The callback may run off the UI thread, so the list changes
									// and the adapter refresh are posted through _Handler.
									_Handler.post(new Runnable() {

										@Override
										public void run() {
											// The reply is applied inside the posted task, so the
											// list and paging change on the same thread that draws
											// the rows.
											if (response.challenges != null
													&& response.challenges.size() > 0) {
												ltChallenges
														.addAll(response.challenges);
											}

											hasNextPage = response.hasNext;
											intCurrentPage = response.page + 1;
											isLoadingMore = false;
											notifyDataSetChanged();
										}
									});
								}

								@Override
								public void onFail(Exception ex) {
									// A failure ends paging, so the loading row disappears on the
									// next redraw instead of retrying.
									isLoadingMore = false;
									hasNextPage = false;
									_Handler.post(new Runnable() {

										@Override
										public void run() {
											notifyDataSetChanged();
										}
									});
								}
							});

				}
			} else {
				Holder holder = null;
				// The loading view is never reused as a challenge row, so a fresh row is inflated
				// whenever the list hands it back.
				if (convertView == null || convertView == loadingView) {
					convertView = inflater.inflate(
							R.layout.listitem_challenge2, null);
					holder = new Holder();
					holder.parent = convertView;

					holder.llUserL = convertView.findViewById(R.id.llUser1);
					holder.llUserR = convertView.findViewById(R.id.llUser2);
					holder.llBet = convertView.findViewById(R.id.llBet);
					holder.spaceViewL = convertView.findViewById(R.id.spaceLeft);
					holder.spaceViewR = convertView.findViewById(R.id.spaceRight);
					holder.ivUser1 = (ImageView) convertView.findViewById(R.id.imgUserLeft);
					holder.ivUser2 = (ImageView) convertView.findViewById(R.id.imgUserRight);
					holder.ivBet = (ImageView) convertView.findViewById(R.id.imgBet);

					holder.rlBetUser = convertView.findViewById(R.id.rlUserItem);
					holder.ivBetUser1 = (ImageView) convertView
							.findViewById(R.id.imgUserItem1);
					holder.ivBetUser2 = (ImageView) convertView
							.findViewById(R.id.imgUserItem2);

					holder.tvUser1 = (TextView) convertView.findViewById(R.id.tvUser1);
					holder.tvUser2 = (TextView) convertView.findViewById(R.id.tvUser2);
					holder.tvBet = (TextView) convertView.findViewById(R.id.tvBet);
					holder.txtUserRight = (TextView) convertView.findViewById(R.id.txtUserRight);
					holder.vUserRight = convertView.findViewById(R.id.vUserRight);

					convertView.setTag(holder);
				} else if (convertView != loadingView) {
					holder = (Holder) convertView.getTag();
				}

				// The placeholder row is hidden, so an empty list shows only the no-data panel
				// behind it.
				if (isSingleMode) {
					convertView.setVisibility(View.GONE);
				} else {
					ChallengeBean tempBean = ltChallenges.get(position);
					if (tempBean != null) {

						// recycle points the shared AQuery at this row, so the image loads below
						// bind to views in the right row.
						mAq = mAq.recycle(convertView);

						if (tempBean.user1Info != null) {
							// Images are cached in memory and on file, fall back to the app icon,
							// and use Float.MAX_VALUE as the ratio, which AQuery treats as keeping
							// the image's own aspect ratio.
							mAq.id(holder.ivUser1)
									.image(tempBean.user1Info.strUserImage,
											true, true, 0,
											R.drawable.icon, null,
											0,
											Float.MAX_VALUE);
							holder.tvUser1.setText(tempBean.user1Info.strName);
						}

						if (tempBean.user2Info != null) {
							mAq.id(holder.ivUser2)
									.image(tempBean.user2Info.strUserImage,
											true, true, 0,
											R.drawable.icon, null,
											0,
											Float.MAX_VALUE);
							holder.tvUser2.setText(tempBean.user2Info.strName);
						}

						if(tempBean.confirmed){
							holder.txtUserRight.setVisibility(View.INVISIBLE);
							holder.vUserRight.setVisibility(View.INVISIBLE);
						} else {
							holder.txtUserRight.setVisibility(View.VISIBLE);
							holder.vUserRight.setVisibility(View.VISIBLE);
						}

						if (tempBean.challengeItem != null) {
							// A USER-type challenge item shows one or two user pictures in place
							// of the item image; the second picture loads only when its URL is not
							// empty.
							if ("USER".equals(tempBean.challengeItem.type)) {
								holder.ivBet.setVisibility(View.GONE);
								holder.rlBetUser.setVisibility(View.VISIBLE);
								mAq.id(holder.ivBetUser1)
										.image(tempBean.challengeItem.user1Image,
												true, true, 0,
												0, null,
												0,
												Float.MAX_VALUE);
								if (!TextUtils
										.isEmpty(tempBean.challengeItem.user2Image)) {
									mAq.id(holder.ivBetUser2)
											.image(tempBean.challengeItem.user2Image,
													true, true, 0,
													0, null,
													0,
													Float.MAX_VALUE);
								}
							} else {
								holder.ivBet.setVisibility(View.VISIBLE);
								holder.rlBetUser.setVisibility(View.GONE);
								mAq.id(holder.ivBet)
										.image(tempBean.challengeItem.challengeImage,
												true, true, 0,
												R.drawable.icon, null,
												0,
												Float.MAX_VALUE);
							}
							holder.tvBet.setText(tempBean.challengeItem.name);
						}
						holder.setType(tempBean.winUser);
					}
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			int pos = position;
			if(parent instanceof ListView) {
				// Positions from the list include its header views, so they are subtracted before
				// indexing the challenges.
				pos = pos-((ListView) parent).getHeaderViewsCount();
			}

			// header views and the loading row have no challenge behind them
			if (pos < 0 || pos >= ltChallenges.size()) {
				return;
			}

			ChallengeBean tempBean = ltChallenges.get(pos);
			if(tempBean!=null){
				Intent intent = new Intent(_self,ChallengeBetDetailActivity2.class);
				intent.putExtra("EXTRA_KOID", tempBean.challengeId);
				startActivity(intent);
			}
		}
	}


	/**
	 * Shows the sorted match events, one row each: goals and cards on the home or away side, and
	 * substitutions over two lines.
	 */
	class LiveAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();
		View loadingView;
		boolean isSingleMode = false;

		public LiveAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// An empty event list still gives one row, which getView hides, so the no-data panel
			// shows through.
			int size = MatchDetailActivity.this.matchEventList.size();
			if (size == 0) {
				this.isSingleMode = true;
				size = 1;
			} else {
				this.isSingleMode = false;
			}
			return size;
		}

		@Override
		public MatchEventBean getItem(int position) {
			return MatchDetailActivity.this.matchEventList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = this.inflater.inflate(R.layout.listitem_matchevent, null);
				holder.txtPlayerName_A = (TextView) convertView.findViewById(R.id.txtPlayerName_A);
				holder.txtPlayerName_B = (TextView) convertView.findViewById(R.id.txtPlayerName_B);
				holder.txtPlayerName_2A = (TextView) convertView.findViewById(R.id.txtPlayerName_2A);
				holder.txtPlayerName_2B = (TextView) convertView.findViewById(R.id.txtPlayerName_2B);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				holder.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);
				holder.row2 = (LinearLayout) convertView.findViewById(R.id.row2);
				holder.row3 = (LinearLayout) convertView.findViewById(R.id.row3);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (this.isSingleMode) {
				convertView.setVisibility(View.GONE);
			} else {
				// reset TextView to default
				holder.txtPlayerName_A.setText("");
				// Rows are recycled, so every text and icon is cleared before this event fills its
				// own side.
				holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtPlayerName_B.setText("");
				holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtPlayerName_2A.setText("");
				holder.txtPlayerName_2A.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtPlayerName_2B.setText("");
				holder.txtPlayerName_2B.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				holder.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);

				holder.row2.setVisibility(View.GONE);
				// The connecting line below a row is hidden on the last row only.
				if (position < getCount() - 1) {
					holder.row3.setVisibility(View.VISIBLE);
				} else {
					holder.row3.setVisibility(View.GONE);
				}
				MatchEventBean eventBean = getItem(position);
				String strEventType = eventBean.strType;
				// Goals go on the home or away side, with the icon on the outer edge. A shirt "9"
				// with side text "Player" reads "9. Player"; without a shirt only the name shows.
				if (strEventType.equals("goal")) {
					if (eventBean.strSide.equals("home")) {
						String text = "";
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							text += "";
						} else {
							text += eventBean.strShirt.trim() + ". ";
						}
						text += eventBean.strSideAText.trim();
						holder.txtPlayerName_A.setText(text);
						holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goal_icon, 0, 0, 0);
					} else {
						String text = "";
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							text += "";
						} else {
							text += eventBean.strShirt.trim() + ". ";
						}
						text += eventBean.strSideBText.trim();
						holder.txtPlayerName_B.setText(text);
						holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goal_icon, 0);
					}
					holder.txtTime.setText(eventBean.strTiming);
				} else if (strEventType.equals("booking")) {
					holder.txtPlayerName_A.setText("");
					holder.txtPlayerName_B.setText("");
					String strColor = eventBean.strColor;
					if (eventBean.strSide.equals("home")) {
						String strText = "";
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							strText += "";
						} else {
							strText += eventBean.strShirt.trim() + ". ";
						}
						strText += eventBean.strSideAText.trim();
						if (strColor.equals("red")) {
							holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_card_icon, 0, 0, 0);
						} else {
							holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow_card_icon, 0, 0, 0);
						}
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "home booking strText: " + strText + "/end");
						holder.txtPlayerName_A.setText(strText);
					} else {
						String strText = "";
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							strText += "";
						} else {
							strText += eventBean.strShirt.trim() + ". ";
						}
						strText += eventBean.strSideBText.trim();
						if (strColor.equals("red")) {
							holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_card_icon, 0);
						} else {
							holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yellow_card_icon, 0);
						}
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "away booking strText: " + strText + "/end");
						holder.txtPlayerName_B.setText(strText);
					}
					holder.txtTime.setText(eventBean.strTiming);
				} else if (strEventType.equals("substitution")) {
					holder.row2.setVisibility(View.VISIBLE);
					holder.txtTime.setText(eventBean.strTiming);
					if (eventBean.strSide.equals("home")) {
						// The side text is split on a localized separator. Part 0 is the player
						// coming on (with strShirtIn) and part 1 the player going off (with
						// strShirtOut), which goes on the first line with the out icon.
						String[] strPlayers = eventBean.strSideAText.split(getResources().getString(R.string.detail_matchevent_split_sub));
						String strText_R1 = "";
						if (eventBean.strShirtOut == null || eventBean.strShirtOut.equals("")) {
							strText_R1 += "";
						} else {
							strText_R1 += eventBean.strShirtOut.trim() + ". ";
						}
						strText_R1 += strPlayers[1].trim();
						String strText_R2 = "";
						if (eventBean.strShirtIn == null || eventBean.strShirtIn.equals("")) {
							strText_R2 += "";
						} else {
							strText_R2 += eventBean.strShirtIn.trim() + ". ";
						}
						strText_R2 += strPlayers[0].trim();
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "home sub1: " + strText_R1);
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "home sub2: " + strText_R2);
						holder.txtPlayerName_A.setText(strText_R1);
						holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out_icon_left_cn, 0, 0, 0);
						holder.txtPlayerName_2A.setText(strText_R2);
						holder.txtPlayerName_2A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.in_icon_left_cn, 0, 0, 0);
					} else {
						String[] strPlayers = eventBean.strSideBText.split(getResources().getString(R.string.detail_matchevent_split_sub));
						String strText_R1 = "";
						if (eventBean.strShirtOut == null || eventBean.strShirtOut.equals("")) {
							strText_R1 += "";
						} else {
							strText_R1 += eventBean.strShirtOut.trim() + ". ";
						}
						strText_R1 += strPlayers[1].trim();
						String strText_R2 = "";
						if (eventBean.strShirtIn == null || eventBean.strShirtIn.equals("")) {
							strText_R2 += "";
						} else {
							strText_R2 += eventBean.strShirtIn.trim() + ". ";
						}
						strText_R2 += strPlayers[0].trim();
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "away sub1: " + strText_R1);
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "away sub2: " + strText_R2);
						holder.txtPlayerName_B.setText(strText_R1);
						holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.out_icon_right_cn, 0);
						holder.txtPlayerName_2B.setText(strText_R2);
						holder.txtPlayerName_2B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.in_icon_right_cn, 0);
					}
				}
			}
			return convertView;

		}

		class Holder {
			TextView txtPlayerName_A;
			TextView txtPlayerName_B;
			TextView txtPlayerName_2A;
			TextView txtPlayerName_2B;
			TextView txtTime;
			LinearLayout llLine;
			LinearLayout row2;
			LinearLayout row3;
		}

	}

	/**
	 * MPassportLoginListener & MPassportLogoutListener
	 */
	private class MPassportLoginListener implements MPassportSessionEvents.AuthListener {

		/**
		 * After a successful passport login, dismisses the dialog and registers for push messages
		 * when a registrar exists. A confirm dialog then switches to the challenge tab and reloads
		 * it, so the login panel gives way to the list.
		 */
		@Override
		public void onAuthSucceed(_InterfaceMPassportRT mpp, String mediaType) {
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "MPassportLoginListener onAuthSucceed");
			dismissLoading();
			if (MatchDetailActivity.this.rat.getGCMRegister() != null) {
				MatchDetailActivity.this.rat.getGCMRegister().registerGCM(_self);
			}

			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.success_login);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nScrollView.setAllowIntercept(false);

							// With no tab checked, the challenge tab is simply checked. Otherwise
							// the old tab is unchecked first, keeping a single checked tab.
							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();

						}
					});
					// The dialog may be shown after the activity's window is gone; that exception
					// is swallowed so the callback does not crash.
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}

		/**
		 * A failed login signs out of all three social plugins before telling the user, so no
		 * half-open social session stays behind. The confirm again lands on the challenge tab,
		 * which shows the login panel.
		 */
		@Override
		public void onAuthFail(_InterfaceMPassportRT mpp, Exception error) {
			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
					MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
					MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);
					dismissLoading();
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.error_login_fail);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nScrollView.setAllowIntercept(false);
							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();
						}
					});
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}
	}

	private class MPassportLogoutListener implements MPassportSessionEvents.LogoutListener {

		@Override
		public void onLogoutBegin(_InterfaceMPassportRT mpp) {
			// Shows a logging-out dialog and signs out of the three social plugins. onLogoutFinish
			// or onLogoutError dismisses the dialog.
			MatchDetailActivity.this.showLoading("", MatchDetailActivity.this.getResources().getString(R.string.logouting), null);
			MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
			MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
			MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);
		}

		@Override
		public void onLogoutFinish(_InterfaceMPassportRT mpp) {
			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
					MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
					MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);

					dismissLoading();
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.success_logout);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nScrollView.setAllowIntercept(false);
							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();
						}
					});
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}

		@Override
		public void onLogoutError(_InterfaceMPassportRT mpp, Exception error) {
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "LogoutError", error);
			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
					MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
					MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);
					dismissLoading();
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.error_logout_fail);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nScrollView.setAllowIntercept(false);
							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();
						}
					});
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}
	}


	/**
	 * Odds 相關變數與 method
	 */
	class OddsAdapter extends BaseAdapter {
		/**
		 * type holds the view id of the chosen sub-title tab (txtSubTitle1, 2 or 3). It decides
		 * the row count, the row layout and which odds fields are shown.
		 */
		int type = 0;
		LayoutInflater inflater;
		
		/**
		 * Row layouts: four-column rows for win/draw/win and over/under, handicap rows, and the
		 * last-update footer.
		 */
		static final int ITEMTYPE_HAD = 0;
		static final int ITEMTYPE_HANDICAP = 1;
		static final int ITEMTYPE_FOOTER = 2;
		
		public OddsAdapter(int type) {
			super();
			this.type = type;
			inflater = getLayoutInflater();
		}
		
		public void setType(int type) {
			this.type = type;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Handicap lists have items plus a footer; the others add a header row. Three odds
			// give 4 handicap rows or 5 rows otherwise.
			return (type == R.id.txtSubTitle2 ? oddsList.size() + 1 : type == R.id.txtSubTitle3 ? oddsList.size() + 2 : oddsList.size() + 2 );
		}

		@Override
		public OddsBean getItem(int position) {
			return oddsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// The last row is always the footer. Every other row is a handicap row on the handicap
			// tab and a four-column row on the rest. Three view types let the list recycle each
			// layout separately.
			return (position == getCount() - 1 )? ITEMTYPE_FOOTER : type == R.id.txtSubTitle2 ? ITEMTYPE_HANDICAP : ITEMTYPE_HAD;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			int itemType = getItemViewType(position);

			if (convertView == null) {
				switch (itemType) {
				// The default case covers ITEMTYPE_HAD.
				case ITEMTYPE_HANDICAP:
					convertView = inflater.inflate(R.layout.listitem_odds_hchad, null);
					break;
				case ITEMTYPE_FOOTER:
					convertView = inflater.inflate(R.layout.listitem_reqdate, null);
					break;
					
				default:
					convertView = inflater.inflate(R.layout.listitem_odds_4_col, null);
					break;
				}
				
				holder = new Holder();
				holder.txtItem1 = (TextView) convertView.findViewById(R.id.txtItem1);
				holder.txtItem2 = (TextView) convertView.findViewById(R.id.txtItem2);
				holder.txtItem3 = (TextView) convertView.findViewById(R.id.txtItem3);
				holder.txtItem4 = (TextView) convertView.findViewById(R.id.txtItem4);
				holder.txtReqDate = (TextView) convertView.findViewById(R.id.txtReqDate);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// Lists other than the handicap one start with a header row
			int pos = type == R.id.txtSubTitle2 ? position : position - 1;
			
			// The footer shows the last-update label followed by strReqDate.
			if (position == getCount() - 1 ){
				holder.txtReqDate.setText(getResources().getString(R.string.odds_lastupdate) +" "+ oddsList.strReqDate);
			} else {		
				if (itemType == ITEMTYPE_HAD){
					if (type == R.id.txtSubTitle1)
					{
						// Row 0 is the column header: team names and draw for win/draw/win, or
						// goal line, over and under for over/under.
						if (position == 0){
							holder.txtItem1.setText("");
							holder.txtItem2.setText(matchEventList.strTeamA);
							holder.txtItem3.setText(R.string.draw);
							holder.txtItem4.setText(matchEventList.strTeamB);
							convertView.setBackgroundColor(getResources().getColor((R.color.background_bar)));
						} else {
							holder.txtItem1.setText(getItem(pos).strOddsTitle);
							holder.txtItem2.setText(getItem(pos).strOddsHADHome);
							holder.txtItem3.setText(getItem(pos).strOddsHADDrawn);
							holder.txtItem4.setText(getItem(pos).strOddsHADAway);
							convertView.setBackgroundColor(getResources().getColor((R.color.background_dark)));
						}
					} else if (type == R.id.txtSubTitle3)
					{
						if (position == 0){
							holder.txtItem1.setText("");
							holder.txtItem2.setText(R.string.odds_goal);
							holder.txtItem3.setText(R.string.odds_over);
							holder.txtItem4.setText(R.string.odds_under);
							convertView.setBackgroundColor(getResources().getColor((R.color.background_bar)));
						} else {
							holder.txtItem1.setText(getItem(pos).strOddsTitle);
							holder.txtItem2.setText(getItem(pos).strOddsOULine);
							holder.txtItem3.setText(getItem(pos).strOddsOUUnder);
							holder.txtItem4.setText(getItem(pos).strOddsOUOver);
							convertView.setBackgroundColor(getResources().getColor((R.color.background_dark)));
						}
					}
				} else if (itemType == ITEMTYPE_HANDICAP){
					holder.txtItem1.setText(getItem(pos).strOddsTitle);
					// The team name, handicap line and odds are joined on each side: "TeamA (-1)
					// 1.85" on the left and "2.00 (+1) TeamB" on the right.
					String strOddsHCHADHome = matchEventList.strTeamA +" ("+getItem(pos).strOddsHCHADHclineHome+") "+getItem(pos).strOddsHCHADHome;
					String strOddsHCHADAway = getItem(pos).strOddsHCHADAway +" ("+getItem(pos).strOddsHCHADHclineAway+") "+matchEventList.strTeamB;
					holder.txtItem2.setText(strOddsHCHADHome);
					holder.txtItem3.setText(strOddsHCHADAway);
					convertView.setBackgroundColor(getResources().getColor(R.color.background_dark));
				}			
			}
			return convertView;
		}

		class Holder {
			TextView txtItem1;
			TextView txtItem2;
			TextView txtItem3;
			TextView txtItem4;
			TextView txtReqDate;
		}
	}

	/**
	 * Match Statistics 相關變數與 method
	 */
	class StatisticAdapter extends BaseAdapter {
		/**
		 * Row codes built by showStat, in display order, with 0 to 6 mapping to the statistics
		 * named in the switch below.
		 */
		ArrayList<Integer> arrInt = new ArrayList<Integer>();
		LayoutInflater inflater;
		
		public StatisticAdapter(ArrayList<Integer> arrInt) {
			super();
			this.arrInt = arrInt;
			inflater = getLayoutInflater();
		}
		
		public void setArrInt(ArrayList<Integer> arrInt) {
			this.arrInt = arrInt;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return arrInt.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder viewHolder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_matchstat, null);
	            viewHolder = new Holder();
	            viewHolder.txtTeamAStat = (TextView) convertView.findViewById(R.id.txtTeamAStat);
	            viewHolder.txtTeamBStat = (TextView) convertView.findViewById(R.id.txtTeamBStat);
	            viewHolder.txtStatName = (TextView) convertView.findViewById(R.id.txtStatName);
	            viewHolder.txtLeftBar = (TextView) convertView.findViewById(R.id.txtLeftBar);
	            viewHolder.txtRightBar = (TextView) convertView.findViewById(R.id.txtRightBar);
	            viewHolder.llStatBar = (LinearLayout) convertView.findViewById(R.id.llStatBar);
	            convertView.setTag(viewHolder);
			} else {
	            viewHolder = (Holder) convertView.getTag();
			}
			
			convertView.setVisibility(View.VISIBLE);
			final Holder holder = viewHolder;

			// Each numeric case checks its values again and sizes its bar with updateLikeBar once
			// the row's bar has been laid out.
			switch (arrInt.get(position)) {
			case 0: // possession
				if (matchEventList.intPossessionA > -1 && matchEventList.intPossessionB > -1)
				{
					holder.txtStatName.setText(R.string.detail_stat_possession);
					final int intTeamAStat = matchEventList.intPossessionA;
					final int intTeamBStat = matchEventList.intPossessionB;
					holder.txtTeamAStat.setText(intTeamAStat +"%");
					holder.txtTeamBStat.setText(intTeamBStat +"%");
					
		            // A one-shot layout listener waits for the bar to have a width before
		            // splitting it, then removes itself.
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
		        }
				break;
			case 1: // total shots
				if ((matchEventList.intShotsOffGoalA > -1 && matchEventList.intShotsOffGoalB > -1) || 
						(matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1)){
					holder.txtStatName.setText(R.string.detail_stat_shots);
					// Missing values (-1) count as 0: 5 shots off goal and -1 on goal give a total
					// of 5.
					final int intTeamAStat = (matchEventList.intShotsOffGoalA > -1 ? matchEventList.intShotsOffGoalA : 0) + 
							(matchEventList.intShotsOnGoalA > -1 ? matchEventList.intShotsOnGoalA : 0);
					final int intTeamBStat = (matchEventList.intShotsOffGoalB > -1 ? matchEventList.intShotsOffGoalB : 0) + 
							(matchEventList.intShotsOnGoalB > -1 ? matchEventList.intShotsOnGoalB : 0);
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
		        }
				break;
			case 2: // shots on goal
				if (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1){
					holder.txtStatName.setText(R.string.detail_stat_shotsongoal);
					final int intTeamAStat = matchEventList.intShotsOnGoalA;
					final int intTeamBStat = matchEventList.intShotsOnGoalB;
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
				break;
			case 3: // corner kicks
				if (matchEventList.intCornerKickA > -1 && matchEventList.intCornerKickB > -1){
					holder.txtStatName.setText(R.string.detail_stat_corners);
					final int intTeamAStat = matchEventList.intCornerKickA;
					final int intTeamBStat = matchEventList.intCornerKickB;
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
				break;
			case 4: // fouls
				if (matchEventList.intFoulA > -1 && matchEventList.intFoulB > -1){
					holder.txtStatName.setText(R.string.detail_stat_fouls);
					final int intTeamAStat = matchEventList.intFoulA;
					final int intTeamBStat = matchEventList.intFoulB;
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
				break;
			case 5: // yellow cards
				int teamAYellow = 0;
				int teamBYellow = 0;
				
				// Yellow cards are counted from booking events; the home side counts for team A,
				// every other side for team B.
				Iterator<MatchEventBean> mIterator = matchEventList.iterator();
				while (mIterator.hasNext()){
					MatchEventBean eventBean = mIterator.next();
					String strEventType = eventBean.strType ;
					if (strEventType.equals("booking")){
						if (eventBean.strSide.equals("home")){
							teamAYellow = eventBean.strColor.equals("yellow") ? teamAYellow+1 : teamAYellow;
						} else {
							teamBYellow = eventBean.strColor.equals("yellow") ? teamBYellow+1 : teamBYellow;
						}
					}
				}
				
				holder.txtStatName.setText(R.string.detail_stat_yellowcard);
				final int intTeamAYellowStat = teamAYellow;
				final int intTeamBYellowStat = teamBYellow;
				holder.txtTeamAStat.setText(intTeamAYellowStat +"");
				holder.txtTeamBStat.setText(intTeamBYellowStat +"");
				
				// Card rows post the bar update to the view instead of waiting for a layout pass,
				// so the width is read after the row is attached.
				holder.llStatBar.post(new Runnable() {
					
					@Override
					public void run() {
						int statBarWidth = holder.llStatBar.getWidth();
						int statBarHeight = holder.llStatBar.getHeight();
						
						updateLikeBar(statBarWidth, statBarHeight, intTeamAYellowStat, intTeamBYellowStat, holder.txtLeftBar, holder.txtRightBar);
					}
				});
				break;
			case 6: // red cards
				int teamARed = 0;
				int teamBRed = 0;
				
				// Red cards are counted in the same way.
				Iterator<MatchEventBean> mIterator1 = matchEventList.iterator();
				while (mIterator1.hasNext()){
					MatchEventBean eventBean = mIterator1.next();
					String strEventType = eventBean.strType ;
					if (strEventType.equals("booking")){
						if (eventBean.strSide.equals("home")){
							teamARed = eventBean.strColor.equals("red") ? teamARed+1 : teamARed;
						} else {
							teamBRed = eventBean.strColor.equals("red") ? teamBRed+1 : teamBRed;
						}
					}
				}
				
				holder.txtStatName.setText(R.string.detail_stat_redcard);
				final int intTeamARedStat = teamARed;
				final int intTeamBRedStat = teamBRed;
				holder.txtTeamAStat.setText(intTeamARedStat +"");
				holder.txtTeamBStat.setText(intTeamBRedStat +"");
				
				holder.llStatBar.post(new Runnable() {
					
					@Override
					public void run() {
						int statBarWidth = holder.llStatBar.getWidth();
						int statBarHeight = holder.llStatBar.getHeight();
						
						updateLikeBar(statBarWidth, statBarHeight, intTeamARedStat, intTeamBRedStat, holder.txtLeftBar, holder.txtRightBar);
					}
				});

				break;
			default:
				break;
			}

			return convertView;
		}
		
		class Holder {
            TextView txtTeamAStat;
            TextView txtTeamBStat;
            TextView txtStatName;
            TextView txtLeftBar;
            TextView txtRightBar;
            LinearLayout llStatBar;
		}
	}
	
	/**
	 * Login 相關變數與 method
	 */
	
	private class WeiboAuthListener implements WeiboRTPlugin.WeiboAuthCallBack {
		
		/**
		 * Parses the Weibo token from the result. A valid session shows the logging-in dialog and
		 * starts the passport login with the Weibo plugin; an invalid one logs out of the
		 * passport.
		 */
		@Override
		public void onComplete(Bundle values) {
            // 從 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
				String strMsg = MatchDetailActivity.this.getResources().getString(R.string.logining);
				
				MatchDetailActivity.this.showLoading("", strMsg, null);
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
				rat.getPassport().mpassportLogin(_self, rat.getWeiboPlug());
            } else {
            	rat.getPassport().mpassportLogout();
            }
        }

		@Override
		public void onCancel() {
            // 用戶取消授權時不做處理
        }

		/**
		 * A Weibo error logs out of the passport, the same as an invalid token.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
        	if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "rat.getPassport().mpassportLogout");
        	rat.getPassport().mpassportLogout();
        }
	}

}
