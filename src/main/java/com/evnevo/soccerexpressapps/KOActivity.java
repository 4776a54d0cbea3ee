/*
 * Shows one challenge, whose integer id comes from the launching Intent. It loads three things in
 * parallel: the challenge detail, the user's status for it, and the user's settings, which hold
 * the token balance. It then picks one of six panel layouts from these facts: whether the user
 * played, whether a winning side is set, whether the challenge is completed, whether its end date
 * has passed, and its koType. checkCompleted fills the views once responses arrive, and setDisplay
 * switches the panels. Bets go through KOBetTokenActivity, while trophy entries are submitted
 * through the passport, falling back to KOSubmitActivity when more information is needed. Results
 * from those screens and from login come back through onActivityResult, which either adjusts the
 * cached balance or reloads everything.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp.MtelPassport.NotLoginException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.KOStatusKeyBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.response.KOBetSubmitResponse;
import com.evnevo.soccerexpressapps.response.KODetailResponse;
import com.evnevo.soccerexpressapps.response.KOUserInfoResponse;
import com.evnevo.soccerexpressapps.response.SettingResponse;
import com.evnevo.soccerexpressapps.sepp.bean.GuestUserBean;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * The NewApi lint check is suppressed for the whole class; the API-16 listener removal in
 * updateLikeBar is guarded by its own SDK_INT check.
 */
@SuppressLint("NewApi")
public class KOActivity extends _AbstractADSlideMenuActivity {
	
	/**
	 * Intent extra key for the challenge id; the same key is reused when launching
	 * KOBetTokenActivity and KOSubmitActivity so they receive the same id.
	 */
	public static final String EXTRA_KOID = "EXTRA_KOID";
	/**
	 * Read in onCreate with a default of -1, so -1 means the launching Intent carried no id.
	 */
	private int mKOId;
	/**
	 * Layout modes passed to setDisplay. checkCompleted chooses one from the response fields, and
	 * onActivityResult switches to TYPE_BETED once a bet is accepted.
	 */
	public static final int TYPE_WIN_BET = 0;
	public static final int TYPE_WIN_TROPHY = 1;
	public static final int TYPE_BETING = 2;
	public static final int TYPE_BETED = 3;
	public static final int TYPE_TROPHY_ING = 4;
	public static final int TYPE_KO_ENDED_NOTPLAYED = 5;
	
	/**
	 * Image and view helper; setTokenPanel rebinds its root, so later id lookups through it
	 * resolve inside the last panel passed there.
	 */
	AQuery mAquery;
	ImageView ivHeader;
	ImageView ivBackground;
	ImageView ivKOProfileImage;
	TextView tvKOTitle;
	View llKOing;
	TextView tvQuestion;
	View llKOBet;
	TextView tvOption1;
	TextView tvOption2;
	TextView tvOption1Joined;
	TextView tvOption2Joined;
	View llLikeBar;
	TextView tvLeftLikeBar;
	TextView tvRightLikeBar;
	View llPeoplePlayed;
	TextView tvPeoplePlayed;
	LinearLayout llFriendsIcon;
	TextView tvHavePutInToken;
	View llPickNum;
	TextView tvMyChoose;
	View llRate;
	TextView tvRate1;
	TextView tvRate2;
	TextView tvBtnYes;
	TextView tvBtnNO;
	View llKOTrophy;
	ImageView imgTrophy;
	TextView tvTrophyName;
	TextView tvTrophyTips;
	TextView tvBtnOK;
	TextView tvBtnOption1;
	TextView tvBtnOption2;
	TextView tvUserToken;
	View llKOWin;
	TextView tvResult;
	View llBetWin;
	View llPickNumWin;
	TextView tvTrophyWin;
	View llTrophyWin;
	ImageView imgWinTrophy;
	TextView tvWinTrophyName;
	View llKOEndedNotPlayed;
	TextView tvEndMessage;
	
	/**
	 * Tutorial overlay, made visible only the first time the shown-flag checked in checkCompleted
	 * is false.
	 */
	View imgTut;

	/**
	 * Written by the initData callbacks and read by checkCompleted, the click handlers and
	 * onActivityResult; mSettingResponse.point is the cached token balance, which is decremented
	 * locally after submissions rather than refetched.
	 */
	private KODetailResponse mDetailResponse;
	private KOUserInfoResponse mUserInfoResponse;
	private SettingResponse mSettingResponse;
	
	/**
	 * Per-request flags indexed 0 for detail, 1 for status and 2 for settings; isCalling holds
	 * what getData returned until the success callback clears it, and isCalled is set there, with
	 * checkCompleted reading isCalled[0].
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[3];
	
	/**
	 * Request codes that tell onActivityResult which child screen is returning.
	 */
	public static final int REQUESTCODE_TOKEN = 5101;
	public static final int REQUESTCODE_SUBMIT_WINFO = 5102;
	public static final int REQUESTCODE_LOGIN = 5103;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Return from KOSubmitActivity after a trophy entry that needed extra information; on
		// success the option and OK buttons are locked and pointRequired is taken off the cached
		// balance, the same as the completedBet path in the OK handler.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE_SUBMIT_WINFO) {
			if(resultCode == RESULT_OK) {
				tvBtnOption1.setEnabled(false);
				tvBtnOption2.setEnabled(false);
				tvBtnOK.setEnabled(false);
				mSettingResponse.point = mSettingResponse.point - mDetailResponse.detail.pointRequired;
				tvUserToken.setText(getString(R.string.ko_token) + mSettingResponse.point);
			}
		} else if(requestCode == REQUESTCODE_TOKEN) {
			if(resultCode == RESULT_OK) {
				// Bet accepted: switch to the placed-bet layout and redraw the counts, bar and
				// friend icons from the detail response cached at load time, since nothing is
				// refetched here.
				setDisplay(TYPE_BETED);
				tvOption1Joined.setText(""+mDetailResponse.detail.option1Joined);
				tvOption2Joined.setText(""+mDetailResponse.detail.option2Joined);
				updateLikeBar(llLikeBar, mDetailResponse.detail.option1Joined, mDetailResponse.detail.option2Joined, tvLeftLikeBar, tvRightLikeBar);
				updateFriendIcons();
				
				// EXTRA_KOBET carries the staked amount, defaulting to 0; it is shown digit by
				// digit in the stake panel and subtracted from the cached balance.
				setTokenPanel(llPickNum, data.getIntExtra(KOSubmitActivity.EXTRA_KOBET, 0));
				mSettingResponse.point = mSettingResponse.point - data.getIntExtra(KOSubmitActivity.EXTRA_KOBET, 0);
				tvBtnYes.setEnabled(false);
				tvBtnNO.setEnabled(false);
			} else {
				// Bet screen cancelled: clear the selection that onBetClick set, so neither side
				// looks chosen.
				tvBtnYes.setSelected(false);
				tvBtnNO.setSelected(false);
			}
		} else if(requestCode == REQUESTCODE_LOGIN) {
			// The login screen reports success with RESULTCODE_LOGINSUCCESS rather than RESULT_OK.
			if(resultCode == FBUserLoginActivity.RESULTCODE_LOGINSUCCESS) {
				// After a successful login, all three requests run again so the status reflects
				// the logged-in user.
				initData();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mKOId = getIntent().getIntExtra(EXTRA_KOID, -1);
		if(mKOId == -1) {
			// Cancelling this dialog finishes the screen, but buildLayout and initData below still
			// run.
			showError("", getString(R.string.error_getko_fail), new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
		
		// Views must exist before initData, because every response callback ends up writing into
		// them through checkCompleted.
		buildLayout();
		initData();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Logged on every start, including when returning from the bet, submit or login screens.
		FlurryAgent.logEvent("KO Challenge Detail");
	}
	
	/**
	 * Inflates activity_ko and caches every view reference the rest of the class uses, then wires
	 * the back button.
	 */
	private void buildLayout() {
		
		setContentView(R.layout.activity_ko);
		
		mAquery = new AQuery(this);
		
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		ivKOProfileImage = (ImageView) findViewById(R.id.ivKOProfileImage);
		tvKOTitle = (TextView) findViewById(R.id.tvKOTitle);
		
		llKOing = findViewById(R.id.llKOing);
		tvQuestion = (TextView) findViewById(R.id.tvQuestion);
		llKOBet = findViewById(R.id.llKOBet);
		tvOption1 = (TextView)findViewById(R.id.tvOption1);
		tvOption2 = (TextView)findViewById(R.id.tvOption2);
		tvOption1Joined = (TextView)findViewById(R.id.tvOption1Joined);
		tvOption2Joined = (TextView)findViewById(R.id.tvOption2Joined);
		llLikeBar = findViewById(R.id.txtLikeBar);
		tvLeftLikeBar = (TextView)findViewById(R.id.txtLeftLikeBar);
		tvRightLikeBar = (TextView)findViewById(R.id.txtRightLikeBar);
		llPeoplePlayed = findViewById(R.id.llPeoplePlayed);
		tvPeoplePlayed = (TextView)findViewById(R.id.txtPeoplePlayed);
		llFriendsIcon = (LinearLayout) findViewById(R.id.llFriendsIcon);
		tvHavePutInToken = (TextView) findViewById(R.id.tvHavePutInToken);
		// Both the bet panel and the win panel contain a child with id llPickNum, so each is
		// looked up inside its own parent; an activity-wide lookup would find only one of them.
		llPickNum = llKOBet.findViewById(R.id.llPickNum);
		tvMyChoose = (TextView) findViewById(R.id.tvMyChoose);
		llRate = findViewById(R.id.llRate);
		tvRate1 = (TextView) findViewById(R.id.tvRate1);
		tvRate2 = (TextView) findViewById(R.id.tvRate2);
		tvBtnYes = (TextView) findViewById(R.id.btnYes);
		tvBtnNO = (TextView) findViewById(R.id.btnNo);
		
		llKOTrophy = findViewById(R.id.llKOTrophy);
		tvTrophyTips = (TextView)findViewById(R.id.tvTrophyTips);
		tvBtnOK = (TextView)findViewById(R.id.btnOK);
		tvBtnOption1 = (TextView)findViewById(R.id.btnOption1);
		tvBtnOption2 = (TextView)findViewById(R.id.btnOption2);
		tvUserToken = (TextView)findViewById(R.id.tvUserToken);
		
		llKOWin = findViewById(R.id.llKOWin);
		tvResult = (TextView) findViewById(R.id.tvResult);
		llBetWin = findViewById(R.id.llBetWin);
		llPickNumWin = llBetWin.findViewById(R.id.llPickNum);
		tvTrophyWin = (TextView) findViewById(R.id.tvTrophyWin);
		llKOEndedNotPlayed = findViewById(R.id.llKOEndedNotPlayed);
		tvEndMessage = (TextView) findViewById(R.id.tvEndMessage);
		
		imgTrophy = (ImageView) findViewById(R.id.imgTrophy);
		tvTrophyName = (TextView) findViewById(R.id.tvTrophyName);
		llTrophyWin = findViewById(R.id.llTrophyWin);
		imgWinTrophy = (ImageView) findViewById(R.id.imgWinTrophy);
		tvWinTrophyName = (TextView) findViewById(R.id.tvWinTrophyName);
		
		imgTut = findViewById(R.id.imgTut);
		
		// Back leaves through the overridden finish, so the reverse slide animation plays.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Shows the loading dialog and fires the three requests without waiting for each other. Each
	 * success stores its response and calls checkCompleted. Any failure dismisses loading and
	 * shows an error whose cancel closes the screen.
	 */
	private void initData() {
		
		showLoading(R.string.loading_win_title, R.string.loading, null);
		
		isCalling[0] = rat.getKODetailTaker().getData(mKOId, new BasicCallBack<KODetailResponse>(){

			@Override
			public void recivedData(KODetailResponse response) {
				mDetailResponse = response;
				
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "get ko detail fail", ex);
				}
				// Starts from the generic error_unknown text and replaces it when the exception is
				// one of the listed network types; any other exception keeps the generic text.
				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		});
		
		// The status request is keyed by the challenge id plus a query string taken from the
		// passport when a login exists.
		KOStatusKeyBean koStatusKey = new KOStatusKeyBean();
		koStatusKey.koId = mKOId;
		String strTM;
		try {
			koStatusKey.encryptParams = rat.getPassport().getTokenParameter();
		} catch (NotLoginException e) {
			e.printStackTrace();
			// not logged in: send only the current HK time with an empty token
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
			// Formatting with yyMMddHHmm in the GMT+08:00 zone gives a ten-digit string with
			// minute precision, sent with an empty token value.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			strTM = sdf.format(new Date());
			koStatusKey.encryptParams = "tm=" + strTM + "&token=";
		}
		
		// Status request, stored in slot 1; it says whether and how the user played and lists the
		// users who joined.
		isCalling[1] = rat.getKOStatusTaker().getData(koStatusKey, new BasicCallBack<KOUserInfoResponse>(){

			@Override
			public void recivedData(KOUserInfoResponse response) {
				mUserInfoResponse = response;
				
				isCalling[1] = false;
				isCalled[1] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "get ko status fail", ex);
				}
				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		});
		
		// Settings request, stored in slot 2; its point field is the token balance shown and
		// checked before trophy submissions.
		isCalling[2] = rat.getSettingTaker().getData(new BasicCallBack<SettingResponse>(){

			@Override
			public void recivedData(SettingResponse response) {
				mSettingResponse = response;
				
				isCalling[2] = false;
				isCalled[2] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "get ko status fail", ex);
				}
				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		});
	}
	
	private void checkCompleted() {
		// Only the detail response gates this step; the page content is filled only when the
		// detail, user info and setting responses have all arrived.
		if(isCalled[0]) {
			// Each of the three callbacks calls checkCompleted. Once the detail is in, every later
			// arrival posts this runnable again, so the page is rebuilt after whichever response
			// lands last.
			_Handler.post(new Runnable(){

				@Override
				public void run() {
					// The shown-flag is set before the overlay appears, so the tutorial shows only
					// once even if the screen is closed right away; tapping it hides it.
					if(!rat.getShownKOMain()) {
						rat.setShownKOMain(true);
						imgTut.setVisibility(View.VISIBLE);
						imgTut.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								imgTut.setVisibility(View.GONE);
							}
						});
					}
					// If the detail is present but the status or settings are still missing, only
					// the tutorial check and dismissLoading run on this pass.
					if(mDetailResponse != null && mDetailResponse.detail != null) {
						if(mUserInfoResponse != null && mUserInfoResponse.detail != null && mSettingResponse != null) {
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"played: "+mUserInfoResponse.detail.played+" /winside: "+mDetailResponse.detail.winSide+" /completed: "+mDetailResponse.detail.bnCompleted);
							
							// Header image is loaded with memory and file caching, and a tap on it
							// opens the challenge url.
							mAquery.id(ivHeader).image(mDetailResponse.detail.headerImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
							ivHeader.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// An empty url makes the tap do nothing; bnWebview chooses
									// between the in-app CustomWebActivity and a system
									// ACTION_VIEW intent.
									if(!TextUtils.isEmpty(mDetailResponse.detail.url)) {
										if(mDetailResponse.detail.bnWebview) {
											Intent intent = new Intent(_self, CustomWebActivity.class);
											intent.putExtra("EXTRA_URL", mDetailResponse.detail.url);
											startActivity(intent);
										} else {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(mDetailResponse.detail.url));
											startActivity(intent);
										}
									}
								}
							});
							// Profile image falls back to R.drawable.icon when it cannot be shown.
							mAquery.id(ivKOProfileImage).image(mDetailResponse.detail.profileImage, true, true, 0, R.drawable.icon, null, 0, Float.MAX_VALUE);
							tvKOTitle.setText(mDetailResponse.detail.title);
							
							// Decision tree: a played challenge with a nonzero winSide shows win
							// or loss, and a played one without a result shows the user's pending
							// choice. An unplayed one shows open or closed entry, depending on the
							// end date, or the ended message once decided or completed.
							if(mUserInfoResponse.detail.played) {
								//有玩
								
								if(mDetailResponse.detail.winSide != 0) {
									// The win flag comes from the status response, and a non-empty
									// resultMessage1 is placed above the congratulation text.
									boolean bnUserWin = mUserInfoResponse.detail.win;
									if(bnUserWin) {
										String strCongraMsg = getResources().getString(R.string.ko_congratulation);
										if(!TextUtils.isEmpty(mUserInfoResponse.detail.resultMessage1)) {
											tvResult.setText(mUserInfoResponse.detail.resultMessage1 + "\n" + strCongraMsg);
										} else {
											tvResult.setText(strCongraMsg);
										}
										// koType 1 is the token-bet kind; every other value is
										// handled as the trophy kind.
										if(mDetailResponse.detail.koType == 1) {
											setDisplay(TYPE_WIN_BET);
											int yourSelection = mUserInfoResponse.detail.yourSelection;
											int winSide = mDetailResponse.detail.winSide;
											// The payout is the winning side's rate times the
											// stake, truncated to an int; for example rate 1.5
											// with a stake of 100 gives 150, and rate 2.35 with 30
											// gives 70.
											float lowerRate = (winSide == 1 ? mDetailResponse.detail.option1Rate: mDetailResponse.detail.option2Rate);
											double winToken = ((int)((double)lowerRate * mUserInfoResponse.detail.bet));
											setTokenPanel(llPickNumWin, (int)winToken);
										} else {
											setDisplay(TYPE_WIN_TROPHY);
											// The trophy image and name are filled only when
											// challengeItem is present.
											if(mDetailResponse.detail.challengeItem != null) {
												mAquery.id(imgWinTrophy).image(mDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
												tvWinTrophyName.setText(mDetailResponse.detail.challengeItem.name);
											}
										}
									} else {
										// A played-and-lost challenge reuses the ended layout,
										// with the loss message in place of the ended text.
										setDisplay(TYPE_KO_ENDED_NOTPLAYED);
										tvEndMessage.setText(getResources().getString(R.string.ko_user_loss));
									}
								} else {
									//沒生成結果
									tvQuestion.setText(mDetailResponse.detail.description);
									// Played but undecided bet: show the placed-bet layout with
									// the stored stake and choice, with both side buttons
									// disabled.
									if(mDetailResponse.detail.koType == 1) {
										setDisplay(TYPE_BETED);
										tvOption1.setText(mDetailResponse.detail.option1);
										tvOption2.setText(mDetailResponse.detail.option2);
										tvOption1Joined.setText(""+mDetailResponse.detail.option1Joined);
										tvOption2Joined.setText(""+mDetailResponse.detail.option2Joined);
										updateLikeBar(llLikeBar, mDetailResponse.detail.option1Joined, mDetailResponse.detail.option2Joined, tvLeftLikeBar, tvRightLikeBar);
										updateFriendIcons();
										setTokenPanel(llPickNum, mUserInfoResponse.detail.bet);
										tvBtnYes.setText(mDetailResponse.detail.option1);
										tvBtnNO.setText(mDetailResponse.detail.option2);
										tvBtnYes.setEnabled(false);
										tvBtnNO.setEnabled(false);
										// yourSelection 1 highlights option 1; any other value
										// highlights option 2.
										if(mUserInfoResponse.detail.yourSelection == 1) {
											tvBtnYes.setSelected(true);
											tvBtnNO.setSelected(false);
										} else {
											tvBtnYes.setSelected(false);
											tvBtnNO.setSelected(true);
										}
									} else {
										// Played but undecided trophy entry: show the trophy
										// layout with the chosen option highlighted and every
										// control disabled.
										setDisplay(TYPE_TROPHY_ING);
										// The icon depends on pointRequired; amounts without a
										// matching icon get id 0, which leaves no drawable.
										tvTrophyTips.setCompoundDrawablesWithIntrinsicBounds(getTrophyDrawableId(mDetailResponse.detail.pointRequired), 0, 0, 0);
										if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"mDetailResponse.detail.challengeItem: "+(mDetailResponse.detail.challengeItem == null ? " null " : " not null"));
										if(mDetailResponse.detail.challengeItem != null) {
											mAquery.id(imgTrophy).image(mDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
											tvTrophyName.setText(mDetailResponse.detail.challengeItem.name);
										}
										// ===TOKEN=== in ko_token_request is replaced by the
										// required amount inside a colored font tag, and
										// Html.fromHtml renders it.
										String tips = getString(R.string.ko_token_request).replace("===TOKEN===", "<font color=#00C2BF>"+mDetailResponse.detail.pointRequired+"</font>");
										tvTrophyTips.setText(Html.fromHtml(tips));
										tvUserToken.setText(getString(R.string.ko_token) + mSettingResponse.point);
										tvBtnOption1.setEnabled(false);
										tvBtnOption2.setEnabled(false);
										tvBtnOK.setEnabled(false);
										tvBtnOption1.setText(mDetailResponse.detail.option1);
										tvBtnOption2.setText(mDetailResponse.detail.option2);
										if(mUserInfoResponse.detail.yourSelection == 1) {
											tvBtnOption1.setSelected(true);
											tvBtnOption2.setSelected(false);
										} else {
											tvBtnOption1.setSelected(false);
											tvBtnOption2.setSelected(true);
										}
									}
								}
							} else {
								//沒玩
								if(mDetailResponse.detail.winSide == 0 && !mDetailResponse.detail.bnCompleted) {
									//進行中
									if(mDetailResponse.detail.getDtEndDate().before(new Date(System.currentTimeMillis()))) {
										//下注已結束
										if(mDetailResponse.detail.koType == 1) {
											// End date passed but no result yet: the same layout
											// as open betting, with rates shown but both side
											// buttons disabled and no click listener attached.
											setDisplay(TYPE_BETING);
											tvQuestion.setText(mDetailResponse.detail.description);
											tvOption1.setText(mDetailResponse.detail.option1);
											tvOption2.setText(mDetailResponse.detail.option2);
											tvOption1Joined.setText(""+mDetailResponse.detail.option1Joined);
											tvOption2Joined.setText(""+mDetailResponse.detail.option2Joined);
											updateLikeBar(llLikeBar, mDetailResponse.detail.option1Joined, mDetailResponse.detail.option2Joined, tvLeftLikeBar, tvRightLikeBar);
											updateFriendIcons();
											tvRate1.setText("" + mDetailResponse.detail.option1Rate);
											tvRate2.setText("" + mDetailResponse.detail.option2Rate);
											tvBtnYes.setText(mDetailResponse.detail.option1);
											tvBtnNO.setText(mDetailResponse.detail.option2);
											tvBtnYes.setEnabled(false);
											tvBtnNO.setEnabled(false);
										} else {
											//非支援籌碼型態
											setDisplay(TYPE_TROPHY_ING);
											// Trophy entry after the end date: the trophy layout
											// with option and OK buttons all disabled and no
											// listeners attached.
											tvQuestion.setText(mDetailResponse.detail.description);
											tvTrophyTips.setCompoundDrawablesWithIntrinsicBounds(getTrophyDrawableId(mDetailResponse.detail.pointRequired), 0, 0, 0);
											String tips = getString(R.string.ko_token_request).replace("===TOKEN===", "<font color=#00C2BF>"+mDetailResponse.detail.pointRequired+"</font>");
											if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"mDetailResponse.detail.challengeItem: "+(mDetailResponse.detail.challengeItem == null ? " null " : " not null"));
											if(mDetailResponse.detail.challengeItem != null) {
												mAquery.id(imgTrophy).image(mDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
												tvTrophyName.setText(mDetailResponse.detail.challengeItem.name);
											}
											tvTrophyTips.setText(Html.fromHtml(tips));
											tvUserToken.setText(getString(R.string.ko_token) + mSettingResponse.point);
											tvBtnOption1.setEnabled(false);
											tvBtnOption2.setEnabled(false);
											tvBtnOK.setEnabled(false);
											tvBtnOption1.setText(mDetailResponse.detail.option1);
											tvBtnOption2.setText(mDetailResponse.detail.option2);
										}
									} else {
										//下注中
										if(mDetailResponse.detail.koType == 1) {
											// Open betting: both side buttons are enabled and
											// share one click listener.
											setDisplay(TYPE_BETING);
											tvQuestion.setText(mDetailResponse.detail.description);
											tvOption1.setText(mDetailResponse.detail.option1);
											tvOption2.setText(mDetailResponse.detail.option2);
											tvOption1Joined.setText(""+mDetailResponse.detail.option1Joined);
											tvOption2Joined.setText(""+mDetailResponse.detail.option2Joined);
											updateLikeBar(llLikeBar, mDetailResponse.detail.option1Joined, mDetailResponse.detail.option2Joined, tvLeftLikeBar, tvRightLikeBar);
											updateFriendIcons();
											tvRate1.setText("" + mDetailResponse.detail.option1Rate);
											tvRate2.setText("" + mDetailResponse.detail.option2Rate);
											tvBtnYes.setText(mDetailResponse.detail.option1);
											tvBtnNO.setText(mDetailResponse.detail.option2);
											tvBtnYes.setEnabled(true);
											tvBtnNO.setEnabled(true);
											View.OnClickListener onBetClick = new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// Without a passport login, the login screen opens;
													// its result returns as REQUESTCODE_LOGIN, and
													// onActivityResult then reloads.
													if(!rat.getPassport().isMPassportLogin()) {
														ResourceTaker.gotoFBLoginActivity(_self, REQUESTCODE_LOGIN, false);
													} else {
														// The pressed button is marked selected while
														// KOBetTokenActivity is open; onActivityResult
														// clears it if that screen is cancelled.
														v.setSelected(true);
														Intent intent = new Intent(_self, KOBetTokenActivity.class);
														intent.putExtra(KOActivity.EXTRA_KOID, mKOId);
														intent.putExtra(KOSubmitActivity.EXTRA_KOREQUESTIONS, mDetailResponse.detail.description);
														// Side 1 for btnYes and 2 for btnNo, the same
														// encoding yourSelection uses when showing a stored
														// choice.
														if(v.getId() == R.id.btnYes) {
															intent.putExtra(KOSubmitActivity.EXTRA_KOSIDE, 1);
														} else if(v.getId() == R.id.btnNo){
															intent.putExtra(KOSubmitActivity.EXTRA_KOSIDE, 2);
														}
														startActivityForResult(intent, REQUESTCODE_TOKEN);
														// Opening slide animation, the counterpart of the
														// one played in finish.
														overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
													}
												}
											};
											tvBtnYes.setOnClickListener(onBetClick);
											tvBtnNO.setOnClickListener(onBetClick);
										} else {
											//非支援籌碼型態
											setDisplay(TYPE_TROPHY_ING);
											// Open trophy entry: both options are enabled, and OK
											// stays disabled until one is chosen.
											tvQuestion.setText(mDetailResponse.detail.description);
											tvTrophyTips.setCompoundDrawablesWithIntrinsicBounds(getTrophyDrawableId(mDetailResponse.detail.pointRequired), 0, 0, 0);
											String tips = getString(R.string.ko_token_request).replace("===TOKEN===", "<font color=#00C2BF>"+mDetailResponse.detail.pointRequired+"</font>");
											if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"mDetailResponse.detail.challengeItem: "+(mDetailResponse.detail.challengeItem == null ? " null " : " not null"));
											if(mDetailResponse.detail.challengeItem != null) {
												mAquery.id(imgTrophy).image(mDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
												tvTrophyName.setText(mDetailResponse.detail.challengeItem.name);
											}
											tvTrophyTips.setText(Html.fromHtml(tips));
											tvUserToken.setText(getString(R.string.ko_token) + mSettingResponse.point);
											tvBtnOption1.setEnabled(true);
											tvBtnOption2.setEnabled(true);
											tvBtnOK.setEnabled(false);
											tvBtnOption1.setText(mDetailResponse.detail.option1);
											tvBtnOption2.setText(mDetailResponse.detail.option2);
											tvBtnOption1.setOnClickListener(new View.OnClickListener(){

												@Override
												public void onClick(View v) {
													// The two option buttons toggle as a pair: tapping
													// the selected one clears it and disables OK, and
													// tapping the other selects it, clears its partner
													// and enables OK, so OK is enabled only while one
													// option is selected.
													if(tvBtnOption1.isSelected()) {
														tvBtnOption1.setSelected(false);
														tvBtnOK.setEnabled(false);
													} else {
														tvBtnOption1.setSelected(true);
														tvBtnOption2.setSelected(false);
														tvBtnOK.setEnabled(true);
													}
												}
												
											});
											tvBtnOption2.setOnClickListener(new View.OnClickListener(){

												@Override
												public void onClick(View v) {
													if(tvBtnOption2.isSelected()) {
														tvBtnOption2.setSelected(false);
														tvBtnOK.setEnabled(false);
													} else {
														tvBtnOption2.setSelected(true);
														tvBtnOption1.setSelected(false);
														tvBtnOK.setEnabled(true);
													}
												}
												
											});
											tvBtnOK.setOnClickListener(new View.OnClickListener(){

												@Override
												public void onClick(View v) {
													
													// The event is logged on every tap, before the login
													// and balance checks.
													FlurryAgent.logEvent("Action - Submit KO Challenge");
													
													if(!rat.getPassport().isMPassportLogin()) {
														ResourceTaker.gotoFBLoginActivity(_self, REQUESTCODE_LOGIN, false);
													} else {
														// Checked against the cached balance with no
														// request; for example pointRequired 100 with 50
														// points shows error_token_less.
														if(mDetailResponse.detail.pointRequired > mSettingResponse.point) {
															//余額不足
															showError("", getString(R.string.error_token_less), new DialogInterface.OnCancelListener(){

																@Override
																public void onCancel(DialogInterface dialog) {
																	dialog.dismiss();
																}}
															);
														} else {
															// OK can only be enabled while one option is
															// selected, so anything other than option 1 here
															// means option 2.
															final int finalSide;
															if(tvBtnOption1.isSelected()) {
																finalSide = 1;
															} else {
																finalSide = 2;
															}
															
															showLoading("", getString(R.string.loading), null);
															// The trophy entry is submitted with pointRequired
															// as the amount spent.
															rat.getPassport().submitKO(mKOId, finalSide, mDetailResponse.detail.pointRequired, new BasicCallBack<KOBetSubmitResponse>() {

																@Override
																public void recivedData(final KOBetSubmitResponse response) {
																	dismissLoading();
																	// Three outcomes: accepted, more information needed,
																	// or refused with a server message.
																	if(response.completedBet) {
																		_Handler.post(new Runnable(){

																			@Override
																			public void run() {
																				tvBtnOK.setEnabled(false);
																				tvBtnOption1.setEnabled(false);
																				tvBtnOption2.setEnabled(false);
																				// Local deduction without refetching; for example
																				// 500 points minus a pointRequired of 100 shows 400.
																				mSettingResponse.point = mSettingResponse.point - mDetailResponse.detail.pointRequired;
																				tvUserToken.setText(getString(R.string.ko_token) + mSettingResponse.point);
																				new AlertDialog.Builder(_self)
																				.setMessage(response.getMessage())
																				.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

																					@Override
																					public void onClick(DialogInterface dialog, int which) {
																						dialog.dismiss();
																					}
																				}).create().show();
																			}}
																		);
																	} else if(response.requiredAdditionalInfo) {
																		// Opens KOSubmitActivity with EXTRA_KOBET set to -1
																		// and the whole response object under
																		// EXTRA_KOREQUESTIONS, the key the bet flow uses for
																		// the description string; the result returns as
																		// REQUESTCODE_SUBMIT_WINFO.
																		Intent intent = new Intent(_self, KOSubmitActivity.class);
																		intent.putExtra(KOActivity.EXTRA_KOID, mKOId);
																		intent.putExtra(KOSubmitActivity.EXTRA_KOSIDE, finalSide);
																		intent.putExtra(KOSubmitActivity.EXTRA_KOBET, -1);
																		intent.putExtra(KOSubmitActivity.EXTRA_KOREQUESTIONS, response);
																		startActivityForResult(intent, REQUESTCODE_SUBMIT_WINFO);
																	} else {
																		// Neither accepted nor needing information: the
																		// server message is shown and the controls stay as
																		// they were.
																		showError("", response.getMessage(), new DialogInterface.OnCancelListener(){

																			@Override
																			public void onCancel(DialogInterface dialog) {
																				dialog.dismiss();
																			}});
																	}
																}

																@Override
																public void onFail(Exception ex) {
																	dismissLoading();
																	if(_AbstractResourceTaker.ISDEBUG) {
																		Log.d(getClass().getName(), "sumbmit ko fail", ex);
																	}
																	// Same mapping as the load failures, plus
																	// MPassportException, which supplies its own error
																	// message.
																	String strMessage = getResources().getString(R.string.error_unknown);
																	if(ex instanceof SocketTimeoutException) {
																		strMessage = getResources().getString(R.string.error_network_timeout);
																	} else if(ex instanceof UnknownHostException) {
																		strMessage = getResources().getString(R.string.error_no_network);
																	} else if(ex instanceof SocketException) {
																		strMessage = getResources().getString(R.string.error_network_timeout);
																	} else if(ex instanceof ConnectTimeoutException) {
																		strMessage = getResources().getString(R.string.error_network_timeout);
																	} else if(ex instanceof HttpHostConnectException) {
																		strMessage = getResources().getString(R.string.error_server_maintain);
																	} else if(ex instanceof MPassportException) {
																		strMessage = ((MPassportException)ex).getErrorMessage();
																	}
																	showError("", strMessage, new DialogInterface.OnCancelListener(){

																		@Override
																		public void onCancel(DialogInterface dialog) {
																			dialog.dismiss();
																		}});
																}
															});
														}
													}
													
												}
												
											});
										}
									}
								} else {
									//已結束
									setDisplay(TYPE_KO_ENDED_NOTPLAYED);
									// Unplayed and either decided or completed: show the ended
									// layout with the ended text.
									tvEndMessage.setText(getResources().getString(R.string.ko_ended));
								}
							}
							
						}
					}
					// Loading is dismissed at the end of every posted pass, including passes where
					// the status or settings are still missing.
					dismissLoading();
				}});
		}
	}
	
	/**
	 * Widths are known only after layout, so this registers a global layout listener that reads
	 * the bar's size, hands it to the second overload and removes itself, running once per call;
	 * before JELLY_BEAN the removal method has its older name.
	 */
	private void updateLikeBar(final View llLikeBar, final int leftCount, final int rightCount, final TextView left, final TextView right) {
		ViewTreeObserver vto = llLikeBar.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {

			@Override
			public void onGlobalLayout() {
				int intTotalWidth = llLikeBar.getWidth();
				int intHeight = llLikeBar.getHeight();
				updateLikeBar(intTotalWidth, intHeight, leftCount, rightCount, left, right);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					llLikeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					llLikeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
			
		});
	}

	/**
	 * Posted to _Handler; sizes the two bar halves in proportion to the two counts.
	 */
	private void updateLikeBar(final int intTotalWidth, final int intHeight, final int leftCount, final int rightCount, final TextView left, final TextView right) {
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				int totalCount = leftCount + rightCount;
				// When both counts are 0 nothing is changed, and the halves keep their layout
				// widths.
				if(leftCount > 0 || rightCount > 0) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, // width
							intHeight);
					
					float intBarLeftPct;
					float intBarRightPct;
					if(totalCount > 0) {
						// For example, counts 3 and 1 on a 400-pixel bar give 0.75 and 0.25, so
						// widths of 300 and 100; truncation can lose a pixel, as counts 1 and 2 on
						// 100 pixels give 33 and 66.
						intBarLeftPct = (float)leftCount * 1f / (float)totalCount * 1f;
					} else {
						intBarLeftPct = 0.5f;
					}
					if(totalCount > 0) {
						intBarRightPct = (float)rightCount * 1f / (float)totalCount * 1f;
					} else {
						intBarRightPct = 0.5f;
					}
					int intBarLeftWidth = (int) ((float)intTotalWidth * intBarLeftPct);
					int intBarRightWidth = (int) ((float)intTotalWidth * intBarRightPct);
					if (_AbstractResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),
								"intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: " + intBarRightWidth);
					}
					// Both halves share one LayoutParams with WRAP_CONTENT width and the bar's
					// height, then setWidth fixes each pixel width.
					left.setLayoutParams(lp);
					right.setLayoutParams(lp);
					left.setWidth(intBarLeftWidth);
					right.setWidth(intBarRightWidth);
				}
			}
			
		});
	}

	/**
	 * Builds one 50-by-50-pixel icon per user in the status response, appends it to llFriendsIcon
	 * and assembles a comma-joined name list for the joined-players message.
	 */
	public void updateFriendIcons() {
		if(mUserInfoResponse != null && mUserInfoResponse.detail != null) {
			if(mUserInfoResponse.detail.users.size() > 0) {
				String strFriendList = "";
				for(int i=0;i<mUserInfoResponse.detail.users.size();i++ ) {
					GuestUserBean user = mUserInfoResponse.detail.users.get(i);
	
					if (_AbstractResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),
								"userId: " + user.strUserId + "/ "
										+ user.strName + "/ "
										+ user.strUserImage + "/ ");
					}
					// The first name goes in without a separator, and later ones are prefixed with
					// a comma and space.
					if(strFriendList.equals("")) {
						strFriendList += user.strName;
					} else {
						strFriendList += ", " + user.strName;
					}
					ImageView imgIcon = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 50);
					imageLoader.loadImage(user.strUserImage, imgIcon);
					llFriendsIcon.addView(imgIcon, lp);
					// Icons are tracked in alImageViewNeedRecycle, and the contains check keeps
					// each view listed once.
					if(!alImageViewNeedRecycle.contains(imgIcon)) {
						alImageViewNeedRecycle.add(imgIcon);
					}
				}
				String shortFriendList; 
				// A list longer than 15 characters is cut to its first 14 plus "...", so a
				// 20-character list becomes 17 characters; a list of exactly 15 is kept whole.
				if(strFriendList.length() > 15) {
					shortFriendList = strFriendList.substring(0, 14) + "...";
				} else {
					shortFriendList = strFriendList;
				}
				String msg = getResources().getString(R.string.people_joined_game);
				// isFriendList switches to the friends wording instead of the general people
				// wording.
				if(mUserInfoResponse.detail.isFriendList) {
					msg = getResources().getString(R.string.friends_joined_game);
				}
				if(mUserInfoResponse.detail.users.size() == 0) {
					msg = getResources().getString(R.string.one_person_joined_game);
				}
				// ===FRIENDS=== takes the shortened name list and ===NUM=== takes totalUsers, the
				// total number of joined users.
				msg = msg.replace("===FRIENDS===", shortFriendList);
				msg = msg.replace("===NUM===", mUserInfoResponse.detail.totalUsers+"");
				tvPeoplePlayed.setText(msg);
				llFriendsIcon.setVisibility(View.VISIBLE);
			} else {
				// The icon row is hidden when the user list is empty or the status response is
				// missing.
				llFriendsIcon.setVisibility(View.GONE);
			}
		} else {
			llFriendsIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each case sets visibility on only some panels, and the rest keep their previous state; for
	 * example TYPE_WIN_BET leaves llKOBet untouched and TYPE_TROPHY_ING leaves tvHavePutInToken
	 * untouched. The win types use the ko_win_bg image, and the others use the grid_background
	 * color.
	 */
	private void setDisplay(int type) {
		switch(type) {
		case TYPE_WIN_BET:
			//赢/赌注赢型
			ivBackground.setBackgroundResource(R.drawable.ko_win_bg);
			llKOing.setVisibility(View.GONE);
			llKOWin.setVisibility(View.VISIBLE);
			llBetWin.setVisibility(View.VISIBLE);
			llTrophyWin.setVisibility(View.GONE);
			llKOEndedNotPlayed.setVisibility(View.GONE);
			llKOTrophy.setVisibility(View.GONE);
			break;
		case TYPE_WIN_TROPHY:
			//赢/奖品赢型
			ivBackground.setBackgroundResource(R.drawable.ko_win_bg);
			llKOing.setVisibility(View.GONE);
			llKOWin.setVisibility(View.VISIBLE);
			llBetWin.setVisibility(View.GONE);
			llTrophyWin.setVisibility(View.VISIBLE);
			llKOEndedNotPlayed.setVisibility(View.GONE);
			llKOTrophy.setVisibility(View.GONE);
			break;
		case TYPE_BETING:
		// Unknown type values fall through to the open-betting layout.
		default:
			//进行中 / 賭注型
			ivBackground.setBackgroundColor(getResources().getColor(R.color.grid_background));
			llKOing.setVisibility(View.VISIBLE);
			llKOWin.setVisibility(View.GONE);
			llKOBet.setVisibility(View.VISIBLE);
			llKOTrophy.setVisibility(View.GONE);
			tvHavePutInToken.setVisibility(View.GONE);
			llPickNum.setVisibility(View.GONE);
			tvMyChoose.setVisibility(View.GONE);
			llRate.setVisibility(View.VISIBLE);
			llKOEndedNotPlayed.setVisibility(View.GONE);
			break;
		// Placed-bet layout: show the stake panel, the "have put in" label and the user's choice,
		// and hide the rates.
		case TYPE_BETED:
			//进行中 / 賭注已下注型
			ivBackground.setBackgroundColor(getResources().getColor(R.color.grid_background));
			llKOing.setVisibility(View.VISIBLE);
			llKOWin.setVisibility(View.GONE);
			llKOBet.setVisibility(View.VISIBLE);
			llKOTrophy.setVisibility(View.GONE);
			tvHavePutInToken.setVisibility(View.VISIBLE);
			llPickNum.setVisibility(View.VISIBLE);
			tvMyChoose.setVisibility(View.VISIBLE);
			llRate.setVisibility(View.GONE);
			llKOEndedNotPlayed.setVisibility(View.GONE);
			break;
		case TYPE_TROPHY_ING:
			//进行中 / 非赌注型
			ivBackground.setBackgroundColor(getResources().getColor(R.color.grid_background));
			llKOing.setVisibility(View.VISIBLE);
			llKOWin.setVisibility(View.GONE);
			llKOBet.setVisibility(View.GONE);
			llKOTrophy.setVisibility(View.VISIBLE);
			llKOEndedNotPlayed.setVisibility(View.GONE);
			break;
		case TYPE_KO_ENDED_NOTPLAYED:
			//已结束 & 没有玩
			ivBackground.setBackgroundColor(getResources().getColor(R.color.grid_background));
			llKOing.setVisibility(View.GONE);
			llKOWin.setVisibility(View.GONE);
			llKOBet.setVisibility(View.GONE);
			llKOTrophy.setVisibility(View.GONE);
			llKOEndedNotPlayed.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Maps exact required amounts (10, 50, 100, 1000, 5000) to token icons; any other amount
	 * returns 0, which setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
	 */
	private int getTrophyDrawableId(int intToken) {
		int id = 0;
		switch(intToken) {
		case 10:
			id = R.drawable.token10_s;
			break;
		case 50:
			id = R.drawable.token50_s;
			break;
		case 100:
			id = R.drawable.token100_s;
			break;
		case 1000:
			id = R.drawable.token1000_s;
			break;
		case 5000:
			id = R.drawable.token5000_s;
			break;
		default:
			break;
		}
		return id;
	}
	
	/**
	 * Splits the amount into thousands, hundreds, tens and units for the four digit boxes; for
	 * example 2357 gives 2, 3, 5, 7 and 40 gives 0, 0, 4, 0. Amounts of 10000 or more keep the
	 * extra digits in the first box, so 12345 gives 12, 3, 4, 5.
	 */
	private void setTokenPanel(View llPickNum, int intToken) {
		// Rebinds the helper's root to the given panel so the tvToken ids resolve inside it,
		// because the bet and win panels contain identically named digit boxes.
		mAquery = mAquery.recycle(llPickNum);
		int intToken1 = intToken / 1000;
		int intToken2 = (intToken - (intToken1 * 1000)) / 100;
		int intToken3 = (intToken - (intToken1 * 1000)-(intToken2 * 100)) / 10;
		int intToken4 = intToken - (intToken1 * 1000)-(intToken2 * 100)-(intToken3 * 10);
		mAquery.id(R.id.tvToken1).text("" + intToken1);
		mAquery.id(R.id.tvToken2).text("" + intToken2);
		mAquery.id(R.id.tvToken3).text("" + intToken3);
		mAquery.id(R.id.tvToken4).text("" + intToken4);
	}

	/**
	 * Every exit path, including the back button and the error dialogs, plays the reverse slide
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

}
