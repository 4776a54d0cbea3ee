package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.manuelpeinado.quickreturnheader.QuickReturnHeaderHelper;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp.MtelPassport.MPassportSessionEvents;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.Head2HeadDetailBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.beans.OddsBeanList;
import com.evnevo.soccerexpressapps.beans.SelectedMatchBean;
import com.evnevo.soccerexpressapps.beans.SelectedMatchList;
import com.evnevo.soccerexpressapps.beans.TeamLineUpList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;
import com.evnevo.soccerexpressapps.takers.SelectedMatchKeyBean;
import com.tencent.tauth.UiError;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener{
	public static final String EXTRA_MATCHID = "EXTRA_MATCHID";
	public static final String EXTRA_TEAMAID = "EXTRA_TEAMAID";
	public static final String EXTRA_TEAMBID = "EXTRA_TEAMBID";
	public static final String EXTRA_USERSELECTED = "EXTRA_USERSELECTED";
	
	RelativeLayout rlContent;
	NotifyingScrollView nScrollView;
	LinearLayout llContentList;
	
	View txtLikeBar;
	
	View qrHeader;
	View qrFooter;
	View dumTop;
	View dumBottom;
	boolean[] isCalling = new boolean[9];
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
	CheckedTextView lastHeaderButton = null;
	CheckedTextView lastSubTitleButton = null;
	
	CheckedTextView btnSubTitle1;
	CheckedTextView btnSubTitle2;
	CheckedTextView btnSubTitle3;
	
	LayoutInflater inflater;
	AQuery mAq;
	
	MatchEventList matchEventList;
	SelectedMatchList selectedMatchList;
	TeamLineUpList teamALineUpList;
	TeamLineUpList teamBLineUpList;
	Head2HeadDetailBean h2hDetail;
	OddsBeanList oddsList;
	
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
	boolean bnSelectedMatch = false;
	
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
	                if (t <= 0) {
	                	headerTop = 0;
	                	footerTop = 0;
	                }
	                lastHeaderTop = t;
	                lastFooterTop = t;
	            }

	            public void onScrollIdle() {
	            	MatchDetailActivity.this.onScrollIdle();
	            }
	        };

	        private int lastHeaderTop;
	        private int headerTop;
	        private int headerHeight;
	        
	        private int lastFooterTop;
	        private int footerTop;
	        private int footerHeight;
	        boolean scrollingUp;
	        
	private RelativeLayout.LayoutParams realHeaderLayoutParams;
	private RelativeLayout.LayoutParams realFooterLayoutParams;
	        
	private static final long ANIMATION_DURATION = 400;
	private static final String strTagHeader = "Scroll Header";
	private boolean bnWaitForHeight = true;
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
	FBUserLoginListener fbUserLoginListener;
	WeiboAuthListener weiboAuthListener;
	QQLoginListener QQLoginListener;
	
	int intCurrentViewType = -1;
	
	MatchLikedListResponse matchLikedListResp;
	View btnHKJCBet;
	
	List<String> ltSelectMatchIdList = new ArrayList<String>();
	Map<String, MatchLikedBean> mpMatchLikedBean = new HashMap<String, MatchLikedBean>();
	List<ChallengeBean> ltChallenges = new ArrayList<ChallengeBean>();
	int intCurrentPage = 0;
	boolean hasNextPage = true;
	boolean isLoadingMore = false;
	
	Session fbSession=null;
	int authCount=0;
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
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 64206: Facebook login request; 32973: Weibo SSO request
		if (requestCode == 64206) {
			rat.getFacebookPlug().setAllowCallback(false);
			
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			fbSession=Session.getActiveSession();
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
		}else if (requestCode == 32973){
			if (rat.getWeiboPlug().getSsoHandler() != null) {
				rat.getWeiboPlug().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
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
	MPassportLoginListener mPassportLoginListener;
	MPassportLogoutListener mPassportLogoutListener;

	@Override
	public void onResume() {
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
						public void recivedData(final SelectedMatchList a) {
							_Handler.post(new Runnable() {
								
								@Override
								public void run() {
									if(a!= null && a.size()>0){
										boolean bnFound = false;
										for (SelectedMatchBean selMatchBean : a) {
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
		
		nScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
		btnSubTitle1 = (CheckedTextView) findViewById(R.id.txtSubTitle1);
		btnSubTitle2 = (CheckedTextView) findViewById(R.id.txtSubTitle2);
		btnSubTitle3 = (CheckedTextView) findViewById(R.id.txtSubTitle3);
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAdd_V3.setOnClickListener(addButtonOCL);
		mAq = new AQuery(this);
	}
}
