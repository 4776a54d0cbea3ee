/*
 * Shows one two-player challenge, fetched by the id passed in the launching intent, and lets the
 * viewer act on it. onCreate reads the id, buildLayout binds the views, and initialData requests
 * the detail; checkCompleted then fills the screen and decides which controls are shown. Taps go
 * through onClick. The invited user can accept, or reject. For a "USER" bet, accepting first needs
 * a photo: camera or gallery, then onActivityResult, cropBitmap and submitAcceptByUser. Any viewer
 * of a confirmed challenge can share a snapshot. challengeDetailResponse, strType and bitmap are
 * shared across these steps, and every handler except topCancel assumes the detail has loaded.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.AcceptChallengeResponse;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeDetailResponse;
import com.evnevo.soccerexpressapps.sepp.bean.RejectChallengeResponse;
import com.evnevo.soccerexpressapps.share.FacebookShare;
import com.evnevo.soccerexpressapps.share.QQKOShare;
import com.evnevo.soccerexpressapps.share.WeChatShare;
import com.evnevo.soccerexpressapps.share.WeiboShare;
import com.evnevo.soccerexpressapps.utils.ShareUtil;
import com.evnevo.soccerexpressapps.widget.FadingRelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("NewApi")
public class ChallengeBetDetailActivity2 extends _AbstractActivity implements OnClickListener {
	
	/**
	 * Intent extra key for the challenge id. Its value differs from the constant's name, so
	 * callers should pass the constant rather than retype the string.
	 */
	public static final String EXTRA_CHALLENGEID = "EXTRA_KOID";
	
	ShareUtil shareUtil;
	AQuery mAquery;
	
	String strType;
	
	String[] handicap;
	String[] handicapBall;
	
	String[] handicapHomeWin;
	String[] handicapAwayWin;
	
	/**
	 * Slot 0 tracks the challenge-detail request. The success callback clears isCalling[0] and
	 * sets isCalled[0]. checkCompleted logs both isCalled slots but renders only once slot 0 is
	 * set.
	 */
	private boolean[] isCalling = new boolean[2];
	private boolean[] isCalled = new boolean[2];
	
	/**
	 * Square photo chosen by the invited user for a "USER" bet. It is shown in imgUserItem2,
	 * encoded and uploaded by submitAcceptByUser, and recycled in finish.
	 */
	private Bitmap bitmap;
	private static final int THUMB_SIZE=150;
	
	/**
	 * Challenge id from the intent extra. It keys the detail, accept and reject requests and the
	 * WeChat share.
	 */
	String strChallengeId;
	
	TextView txtRight;
	TextView txtLeft;
	TextView txtLeftComment;
	TextView txtRightComment;
	
	TextView txtNameLeft;
	TextView txtNameRight;
	TextView txtTopTitle;
	
	TextView txtRejectChallenge;
	TextView txtSubmitChallenge;
	
	TextView txtBetName;
	TextView txtWinHandicap;
	
	TextView txtTeamLeft;
	TextView txtTeamRight;
	
	ImageView imgProfileLeft;
	ImageView imgProfileRight;
	
	ImageView imgLeftBottomItem;
	ImageView imgRightTopItem;
	
	TextView txtLeftBottomItem;
	TextView txtRightTopItem;
	
	RelativeLayout rlUserItem;
	ImageView imgUserItem1;
	ImageView imgUserItem2;
	
	/**
	 * Right-bottom panel whose alpha index checkCompleted sets: 77 (dimmed) for viewers who are
	 * not the invited user on an unconfirmed challenge, 255 otherwise.
	 */
	FadingRelativeLayout rlRightBottom;
	
	/**
	 * Area whose drawing cache becomes the image sent to every share target.
	 */
	RelativeLayout bgAera2;
	
	ImageView bgProfile;
	ImageView imgBetItem;
	
	/**
	 * Null until the detail request succeeds. The profile-tap, comment, share and accept handlers
	 * all dereference it, and they only become reachable once checkCompleted wires them or makes
	 * them visible.
	 */
	ChallengeDetailResponse challengeDetailResponse;
	
	/**
	 * Detaches the photo from imgUserItem2 before recycling it, so the view is not left holding a
	 * recycled bitmap. When no photo was chosen, bitmap is null and this is skipped.
	 */
	@Override
	public void finish() {
		if (bitmap != null) {
			imgUserItem2.setImageBitmap(null);
			bitmap.recycle();
		}
		super.finish();
	}
	
	/**
	 * Reads resources and the challenge id. A missing or empty id closes the screen at once,
	 * without building the layout or issuing any request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		shareUtil = new ShareUtil(_self);
		
		mAquery = new AQuery(this);
		
		// These arrays load before the id check, so they are read even when the activity finishes
		// immediately.
		handicap        = getResources().getStringArray(R.array.handicap_detail);
		handicapBall    = getResources().getStringArray(R.array.handicap_ball);
		
		handicapHomeWin = getResources().getStringArray(R.array.handicap_home_win);
		handicapAwayWin = getResources().getStringArray(R.array.handicap_away_win);
		
		strChallengeId  = this.getIntent().getStringExtra(EXTRA_CHALLENGEID);
		if (TextUtils.isEmpty(strChallengeId)) {
			finish();
		} else {
			buildLayout();
			initialData();
		}
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back from the camera, gallery, login or share screens
		// logs this analytics event again.
		FlurryAgent.logEvent("PK Challenge - Detail");
	}
	
	/**
	 * Sets the content view first, because every findViewById below, and later in this class,
	 * depends on this layout.
	 */
	public void buildLayout() {
		super.setContentView(R.layout.activity_challenge_betdetail);
		
		txtLeft        = (TextView) findViewById(R.id.txtLeft);
		txtTeamLeft    = (TextView) findViewById(R.id.txtTeamLeft);
		txtNameLeft    = (TextView) findViewById(R.id.txtNameLeft);
		
		txtRight       = (TextView) findViewById(R.id.txtRight);
		txtTeamRight   = (TextView) findViewById(R.id.txtTeamRight);
		txtNameRight   = (TextView) findViewById(R.id.txtNameRight);
		
		txtWinHandicap = (TextView) findViewById(R.id.txtWinHandicap);
		txtBetName     = (TextView) findViewById(R.id.txtBetName);
		
		imgProfileLeft  = (ImageView) findViewById(R.id.imgProfileLeft);
		imgProfileRight = (ImageView) findViewById(R.id.imgProfileRight);
		imgBetItem      = (ImageView) findViewById(R.id.imgBetItem);
		
		bgProfile       = (ImageView) findViewById(R.id.bgProfile);
		
		txtTopTitle     = (TextView) findViewById(R.id.txtTopTitle);
		
		rlUserItem      = (RelativeLayout) findViewById(R.id.rlUserItem);
		imgUserItem1    = (ImageView) findViewById(R.id.imgUserItem1);
		imgUserItem2    = (ImageView) findViewById(R.id.imgUserItem2);
		
		txtLeftComment  = (TextView) findViewById(R.id.txtLeftComment);
		txtRightComment = (TextView) findViewById(R.id.txtRightComment);
		
		txtRejectChallenge  = (TextView) findViewById(R.id.txtRejectChallenge);
		txtSubmitChallenge  = (TextView) findViewById(R.id.txtSubmitChallenge);
		
		rlRightBottom = (FadingRelativeLayout) findViewById(R.id.rlRightBottom);
		
		bgAera2       = (RelativeLayout) findViewById(R.id.bgAera2);
		
		imgLeftBottomItem = (ImageView) findViewById(R.id.imgLeftBottomItem);
		imgRightTopItem = (ImageView) findViewById(R.id.imgRightTopItem);
		txtLeftBottomItem = (TextView) findViewById(R.id.txtLeftBottomItem);
		txtRightTopItem = (TextView) findViewById(R.id.txtRightTopItem);
		
		// Only cancel, accept and reject get listeners here. The profile images, the right comment
		// and the share button are wired in checkCompleted after the data arrives.
		findViewById(R.id.topCancel).setOnClickListener(this);
		
		txtSubmitChallenge.setOnClickListener(this);
		txtRejectChallenge.setOnClickListener(this);
		
		txtTopTitle.setText(R.string.challenge_look_challenge);
		
		// Accept and reject start with text but are hidden again by checkCompleted, and are shown
		// only to the invited user on an unconfirmed challenge.
		txtSubmitChallenge.setText(R.string.challenge_accept);
		txtRejectChallenge.setText(R.string.challenge_reject);
		
		// The point labels stay in the layout (INVISIBLE keeps their space) but are not shown on
		// this screen. The cancel control's text is blanked to a single space.
		findViewById(R.id.txtPoint).setVisibility(View.INVISIBLE);
		findViewById(R.id.txtPointTitle).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.topCancel)).setText(" ");
		
	}
	
	/**
	 * Shows a loading dialog and starts the detail request. The result is handled asynchronously,
	 * either through checkCompleted or through an error dialog.
	 */
	private void initialData() {
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		rat.getPassport().getChallengeDetail(strChallengeId, new BasicCallBack<ChallengeDetailResponse>() {
			
			@Override
			public void recivedData(ChallengeDetailResponse response) {
				// The response is stored before the flags are set, so checkCompleted finds the
				// data ready when it sees isCalled[0].
				challengeDetailResponse = response;
				isCalling[0] = false;
				isCalled[0] = true;
	            checkCompleted();
			}
			
			@Override
            public void onFail(Exception ex) {
				
				// Starts from the generic unknown-error text and replaces it by matching the
				// exception type in order. An MPassportException supplies its own message from the
				// server side.
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) {
		        	strMessage = getResources().getString(R.string.error_network_timeout);
		        } else if (ex instanceof UnknownHostException) {
		        	strMessage = getResources().getString(R.string.error_no_network);
		        } else if (ex instanceof java.net.SocketException) {
		        	strMessage = getResources().getString(R.string.error_network_timeout);
		        } else if (ex instanceof ConnectTimeoutException) {
		        	strMessage = getResources().getString(R.string.error_network_timeout);
		        } else if (ex instanceof HttpHostConnectException) {
		        	strMessage = getResources().getString(R.string.error_server_maintain);
		        } else if (ex instanceof MPassportException) {
		        	strMessage = ((MPassportException)ex).getErrorMessage();
		        }
				
                dismissLoading();
                // Cancelling this error dialog closes the whole screen, because nothing can be
                // shown without the detail.
                showError("", strMessage, new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						ChallengeBetDetailActivity2.this.finish();
					}
				});
            }
		});
		
	}
	
    /**
     * Renders the loaded challenge into the views and sets which controls are visible and active.
     * It is a no-op until isCalled[0] is true.
     */
    private void checkCompleted() {
        
        if (ResourceTaker.ISDEBUG)  Log.d(this.getClass().getSimpleName(), "log: checkCompleted: " + isCalled[0] + ", " + isCalled[1]);
        
        if (isCalled[0]) {
            
        	// All view updates are posted through _Handler rather than run directly inside the
        	// request callback.
        	_Handler.post(new Runnable() {
                
                @Override
                public void run() {
                	
                	txtNameLeft.setText(challengeDetailResponse.detail.user1Info.strName);
                	txtNameRight.setText(challengeDetailResponse.detail.user2Info.strName);
                	
                	txtTeamLeft.setText(challengeDetailResponse.detail.teamA);
                	txtTeamRight.setText(challengeDetailResponse.detail.teamB);
                	
                	txtBetName.setText(challengeDetailResponse.detail.challengeItem.name);
                	
                	// AQuery arguments: memory and file caching on, no target width, no fallback
                	// or preset image, no animation. Float.MAX_VALUE asks AQuery to keep the
                	// image's own aspect ratio.
                	mAquery.id(imgProfileLeft).image(challengeDetailResponse.detail.user1Info.strUserImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                	mAquery.id(imgProfileRight).image(challengeDetailResponse.detail.user2Info.strUserImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                	

                	// Each profile image opens ProfileActivity for its own user id, passed under
                	// the "USERID" extra, with a right-to-left slide.
                	imgProfileLeft.setOnClickListener(new OnClickListener() {
                		@Override
                		public void onClick(View v) {
                	    	Intent intent = new Intent(_self, ProfileActivity.class);
                	    	intent.putExtra("USERID", challengeDetailResponse.detail.user1Info.strUserId);
                	    	startActivity(intent);
							overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                		}
                	});
                	imgProfileRight.setOnClickListener(new OnClickListener() {
                		@Override
                		public void onClick(View v) {
                	    	Intent intent = new Intent(_self, ProfileActivity.class);
                	    	intent.putExtra("USERID", challengeDetailResponse.detail.user2Info.strUserId);
                	    	startActivity(intent);
							overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                		}
                	});
                	
                	// The host's message is shown as plain text. Hint and background are cleared
                	// so it does not look like an editable field.
                	txtLeftComment.setText(challengeDetailResponse.detail.user1Message);
                	txtLeftComment.setHint("");
                	txtLeftComment.setBackgroundDrawable(null);
                	
                	// user1Side "0" puts teamA and the home-win label on the left, and "2" puts
                	// teamB and the away-win label. Any other value leaves the team text set above
                	// and txtLeft untouched. A zero handicap shows only the label. Otherwise the
                	// number is placed into challenge_bet_detail_side1.
                	if (String.valueOf(challengeDetailResponse.detail.user1Side).equals("0")) {
                		txtTeamLeft.setText(challengeDetailResponse.detail.teamA);
                    	
                    	if (challengeDetailResponse.detail.handicap == 0) {
                    		txtLeft.setText(getString(R.string.challenge_home_win));
                    	} else if (challengeDetailResponse.detail.handicap > 0) {
                    		// On the home side a positive handicap gets a leading "+". A negative
                    		// one keeps its own minus sign through the empty-string concatenation.
                    		txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), "+" + challengeDetailResponse.detail.handicap, getString(R.string.challenge_home_win)));
                    	} else {
                    		txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), "" + challengeDetailResponse.detail.handicap, getString(R.string.challenge_home_win)));
						}
                	} else if (String.valueOf(challengeDetailResponse.detail.user1Side).equals("2")) {
                		txtTeamLeft.setText(challengeDetailResponse.detail.teamB);
                    	
                    	if (challengeDetailResponse.detail.handicap == 0) {
                    		txtLeft.setText(getString(R.string.challenge_away_win));
                    	} else if (challengeDetailResponse.detail.handicap > 0) {
                    		// On the away side the sign is shown flipped. A positive handicap is
                    		// printed after "-", and a negative one is multiplied by -1 and
                    		// printed after "+", so -1 becomes "+1".
                    		txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), "-" + challengeDetailResponse.detail.handicap, getString(R.string.challenge_away_win)));
                    	} else {
                    		txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), "+" + challengeDetailResponse.detail.handicap * -1, getString(R.string.challenge_away_win)));
						}
                	}
                	
                	// Same side and handicap rules as the left column, applied to user2Side and
                	// formatted with challenge_bet_detail_side2.
                	if (String.valueOf(challengeDetailResponse.detail.user2Side).equals("0")) {
                		txtTeamRight.setText(challengeDetailResponse.detail.teamA);
                    	
                    	if (challengeDetailResponse.detail.handicap == 0) {
                    		txtRight.setText(getString(R.string.challenge_home_win));
                    	} else if (challengeDetailResponse.detail.handicap > 0) {
                    		txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), "+" + challengeDetailResponse.detail.handicap, getString(R.string.challenge_home_win)));
                    	} else {
                    		txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), "" + challengeDetailResponse.detail.handicap, getString(R.string.challenge_home_win)));
						}
                	} else if (String.valueOf(challengeDetailResponse.detail.user2Side).equals("2")) {
                		txtTeamRight.setText(challengeDetailResponse.detail.teamB);
                    	
                    	if (challengeDetailResponse.detail.handicap == 0) {
                    		txtRight.setText(getString(R.string.challenge_away_win));
                    	} else if (challengeDetailResponse.detail.handicap > 0) {
                    		txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), "-" + challengeDetailResponse.detail.handicap, getString(R.string.challenge_away_win)));
                    	} else {
                    		txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), "+" + challengeDetailResponse.detail.handicap * -1, getString(R.string.challenge_away_win)));
						}
                	}
                	
                	// Kept in a field because onClick uses the item type to choose between photo
                	// accept and direct accept, and to pick the analytics label.
                	strType = challengeDetailResponse.detail.challengeItem.type;
                	
                	// A finished challenge swaps the comment and item areas for the result item
                	// slots and a result background chosen by winUser. No branch matches an
                	// unknown winUser, so none of those backgrounds is shown for it.
                	if (challengeDetailResponse.detail.completed) {
                        findViewById(R.id.imgRightTop).setVisibility(View.INVISIBLE);
                        findViewById(R.id.rlLeftBottom).setVisibility(View.INVISIBLE);
                        findViewById(R.id.rlLeftComment).setVisibility(View.INVISIBLE);
                        findViewById(R.id.rlRightComment).setVisibility(View.INVISIBLE);
                        findViewById(R.id.llLeftBottomItem).setVisibility(View.VISIBLE);
                        findViewById(R.id.llRightTopItem).setVisibility(View.VISIBLE);
                        
                        // Host wins: the background uses user2's picture. The right-top slot shows
                        // user2's own item image for "USER" bets, otherwise the shared list image,
                        // with the challenge_item_lose text. The subtitle names user1.
                        if (challengeDetailResponse.detail.winUser == ChallengeBean.WINUSER_HOST) {
                            findViewById(R.id.bgHostWin).setVisibility(View.VISIBLE);
                            
                            mAquery.id(bgProfile).image(challengeDetailResponse.detail.user2Info.strUserImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                            if (strType.equals("USER")) {
                            	mAquery.id(imgRightTopItem).image(challengeDetailResponse.detail.challengeItem.user2Image, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                            } else {
                            	mAquery.id(imgRightTopItem).image(challengeDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
							}
                            txtRightTopItem.setText(String.format(getString(R.string.challenge_item_lose), challengeDetailResponse.detail.challengeItem.name));
							txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle_complete), challengeDetailResponse.detail.user1Info.strName));
                        } else if (challengeDetailResponse.detail.winUser == ChallengeBean.WINUSER_INVITEDUSER) {
                        	findViewById(R.id.bgInvitedUserWin).setVisibility(View.VISIBLE);
                        	
                        	mAquery.id(bgProfile).image(challengeDetailResponse.detail.user1Info.strUserImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                        	if (strType.equals("USER")) {
                            	mAquery.id(imgLeftBottomItem).image(challengeDetailResponse.detail.challengeItem.user1Image, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                        	} else {
                            	mAquery.id(imgLeftBottomItem).image(challengeDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
							}
                        	txtLeftBottomItem.setText(String.format(getString(R.string.challenge_item_lose), challengeDetailResponse.detail.challengeItem.name));
							txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle_complete), challengeDetailResponse.detail.user2Info.strName));
                        } else if (challengeDetailResponse.detail.winUser == ChallengeBean.WINUSER_BOTHLOST) {
                        	findViewById(R.id.bgDraw).setVisibility(View.VISIBLE);
                        	if (strType.equals("USER")) {
                            	mAquery.id(imgLeftBottomItem).image(challengeDetailResponse.detail.challengeItem.user1Image, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                            	mAquery.id(imgRightTopItem).image(challengeDetailResponse.detail.challengeItem.user2Image, true, true, 0, 0, null, 0, Float.MAX_VALUE);
							} else {
								mAquery.id(imgLeftBottomItem).image(challengeDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
								mAquery.id(imgRightTopItem).image(challengeDetailResponse.detail.challengeItem.listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
							}
                        	txtLeftBottomItem.setText(String.format(getString(R.string.challenge_item_draw), challengeDetailResponse.detail.challengeItem.name));
                        	txtRightTopItem.setText(String.format(getString(R.string.challenge_item_draw), challengeDetailResponse.detail.challengeItem.name));
							txtWinHandicap.setText(R.string.challenge_item_subtitle_draw);
                        }
                	} else {
                		// Open challenge: a "USER" bet shows both users' item photos side by side.
                		// Any other type shows one challengeImage in imgBetItem.
                		if (strType.equals("USER")) {
                			rlUserItem.setVisibility(View.VISIBLE);
                			imgBetItem.setVisibility(View.INVISIBLE);
                			
                			mAquery.id(imgUserItem1).image(challengeDetailResponse.detail.challengeItem.user1Image, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                        	mAquery.id(imgUserItem2).image(challengeDetailResponse.detail.challengeItem.user2Image, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                		} else {
                			rlUserItem.setVisibility(View.INVISIBLE);
                			imgBetItem.setVisibility(View.VISIBLE);
                			mAquery.id(imgBetItem).image(challengeDetailResponse.detail.challengeItem.challengeImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
                		}
                		// Builds the subtitle. strTeam is the host's chosen team from user1Side
                		// and stays null for other side values. strOtherTeam and strHandcap stay
                		// null when the handicap is zero.
                		String strTeam = null;
                		String strOtherTeam = null;
                		String strHandcap = null;
                		if (String.valueOf(challengeDetailResponse.detail.user1Side).equals("0")) {
                    		strTeam = challengeDetailResponse.detail.teamA;
                    	} else if (String.valueOf(challengeDetailResponse.detail.user1Side).equals("2")) {
                    		strTeam = challengeDetailResponse.detail.teamB;
                    	}
                		// The sign of the handicap picks the team named opposite, and the number
                		// is shown unsigned. A handicap of -2 gives strHandcap from its absolute
                		// value 2 and strOtherTeam teamA. A handicap of +2 gives teamB.
                		if (challengeDetailResponse.detail.handicap != 0) {
                			if (challengeDetailResponse.detail.handicap > 0) {
                				strHandcap = Math.abs(challengeDetailResponse.detail.handicap) + "";
                				strOtherTeam = challengeDetailResponse.detail.teamB;
                        	} else {
                        		strHandcap = Math.abs(challengeDetailResponse.detail.handicap) + "";
                            	strOtherTeam = challengeDetailResponse.detail.teamA;
							}
                		}
                    	
                    	// A non-null strOtherTeam means a non-zero handicap, so the longer
                    	// subtitle with both teams and the handicap is used.
                    	if (strOtherTeam != null) {
                    		txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle_with_handicap), challengeDetailResponse.detail.user1Info.strName, strTeam, strOtherTeam, strHandcap));
                    	} else {
                    		txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle), challengeDetailResponse.detail.user1Info.strName, strTeam));
                    	}
                	}
                	
                	// Both action buttons are hidden first and then re-shown only for the invited
                	// user below, so no other viewer ends up with them visible.
                	txtRejectChallenge.setVisibility(View.INVISIBLE);
                	txtSubmitChallenge.setVisibility(View.INVISIBLE);
                	
                	// While unconfirmed, the share button is hidden and its listener removed. Only
                	// the invited user sees the right-bottom panel at full strength.
                	if (!challengeDetailResponse.detail.confirmed) {
                		if (!challengeDetailResponse.detail.user2Info.strUserId.equals(rat.getPassport().getUID())) {
                			// Math.round(255 * 0.3f) is round(76.5), which gives an alpha index of
                			// 77.
                			rlRightBottom.setAlphaIndex(Math.round(255 * 0.3f));
                		} else {
                			rlRightBottom.setAlphaIndex(255);
                		}
                		findViewById(R.id.imgBigShare).setOnClickListener(null);
                		findViewById(R.id.imgBigShare).setVisibility(View.INVISIBLE);
            		} else {
            			rlRightBottom.setAlphaIndex(255);
            			// Once confirmed, the panel is shown at full alpha for everyone, and the
            			// share button becomes visible and routes to onClick.
            			findViewById(R.id.imgBigShare).setOnClickListener(ChallengeBetDetailActivity2.this);
                		findViewById(R.id.imgBigShare).setVisibility(View.VISIBLE);
            		}
                	
                	// The invited user on an unconfirmed challenge gets accept, reject and a
                	// tappable comment placeholder: light grey on white, opened through the
                	// txtRightComment case in onClick.
                	if (challengeDetailResponse.detail.user2Info.strUserId.equals(rat.getPassport().getUID()) && !challengeDetailResponse.detail.confirmed) {
                		txtRejectChallenge.setVisibility(View.VISIBLE);
                    	txtSubmitChallenge.setVisibility(View.VISIBLE);
                		txtRightComment.setHint(R.string.challenge_bet_detail_commnet_hint);
                		txtRightComment.setBackgroundColor(Color.WHITE);
                		txtRightComment.setTextColor(Color.LTGRAY);
                		txtRightComment.setOnClickListener(ChallengeBetDetailActivity2.this);
                	} else {
                		// Every other viewer sees the invited user's stored message as plain text.
                		txtRightComment.setText(challengeDetailResponse.detail.user2Message);
                		txtRightComment.setHint("");
                	}
                	// The loading dialog from initialData is dismissed only after all views are
                	// filled.
                	dismissLoading();
                }
            });
        }
    }
	
	/**
	 * Handles the two picture sources for a "USER" bet. REQUEST_CAMERA is the camera capture and
	 * SELECT_FILE is the gallery pick, matching the codes passed in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmapTmp = null;
		// A cancelled or failed picker leaves bitmap and the screen unchanged, and sends nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == ChallengeBetItemActivity.REQUEST_CAMERA) {
				// Looks for temp.jpg directly under the storage root, where the camera intent in
				// onClick writes it. If no such file is listed, f stays the storage root itself.
				File f = new File(Environment.getExternalStorageDirectory().toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				try {
					int rotate = 0;
					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
					// Add Compress to control OutOfMemory
					btmapOptions.inSampleSize = 1;
					btmapOptions.inJustDecodeBounds = false;
					// Allows the decoded pixels to be purgeable. On HONEYCOMB and later the bitmap
					// is decoded mutable as well.
					btmapOptions.inPurgeable = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						btmapOptions.inMutable = true;
					}
					boolean isOOM = false;
					// Retries the decode after each OutOfMemoryError with the sample size doubled:
					// 1, then 2, then 4 and so on. Each step quarters the pixel count.
					do {
						try {
							bitmapTmp = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
							isOOM = false;
						} catch (OutOfMemoryError e) {
							isOOM = true;
							e.printStackTrace();
							btmapOptions.inSampleSize *= 2;
						}
					} while (isOOM);
					// Natural rotation from EXIF orientation
					try {
						ExifInterface exif = new ExifInterface(f.getAbsolutePath());
						String orientStr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
						// A missing orientation tag counts as normal. Only the 90, 180 and 270
						// tags change rotate, and every other value keeps 0.
						int orientation = orientStr != null ? Integer.parseInt(orientStr) : ExifInterface.ORIENTATION_NORMAL;
						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotate = 90;
						if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotate = 180;
						if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotate = 270;
					} catch (IOException e) {
						e.printStackTrace();
					}
					Matrix mat = new Matrix();
					// Rotates about the centre. createBitmap fits the output to the rotated
					// bounds, so a 4000x3000 image rotated by 90 comes out 3000x4000.
					mat.setRotate(rotate, bitmapTmp.getWidth() / 2f, bitmapTmp.getHeight() / 2f);
					bitmapTmp = Bitmap.createBitmap(bitmapTmp, 0, 0, bitmapTmp.getWidth(), bitmapTmp.getHeight(), mat, true);
					
					// Kept photos go into a hidden folder under this app's Android/data directory
					// on external storage.
					String  mRootPath = Environment.getExternalStorageDirectory()
							+ File.separator + "Android" + File.separator + "data"
							+ File.separator + _self.getPackageName()
							+ File.separator + ".chellenge_user";
					// Current-millis file name, so each capture gets its own file instead of
					// overwriting the last.
					String fileName =String.valueOf(System.currentTimeMillis())+".jpg";
					// The temporary capture is deleted once it has been decoded, because
					// everything after this works from the in-memory bitmap.
					f.delete();
					// Save tmp to sdcard
					File dir = new File(mRootPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(mRootPath, fileName);
					if (!file.exists()) {
						file.createNewFile();
					}
					try {
				        OutputStream fOut = new FileOutputStream(file);
				        // The whole rotated image is written to the file, and only the cropped
				        // square goes into the bitmap field.
				        bitmapTmp.compress(Bitmap.CompressFormat.PNG, 85, fOut);
				        fOut.flush();
				        fOut.close();
				        
				        // bitmap must be assigned before submitAcceptByUser, which compresses this
				        // field for the upload.
				        bitmap = cropBitmap (bitmapTmp);
				        
				        imgUserItem2.setImageBitmap(bitmap);
				        submitAcceptByUser();
				    } catch (FileNotFoundException e) {
				        e.printStackTrace();
				    } catch (IOException e) {
				        e.printStackTrace();
				    }catch (Exception e) {
				    	 e.printStackTrace();
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (requestCode == ChallengeBetItemActivity.SELECT_FILE) {
				// Gallery pick: the content Uri is resolved to a file path and decoded at full
				// size, without the sampling retry used for the camera path.
				Uri selectedImageUri = data.getData();
				String tempPath = getPath(selectedImageUri, _self);
				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
				bitmapTmp = BitmapFactory.decodeFile(tempPath, btmapOptions);
				// A file that cannot be decoded ends here, before any crop or upload.
				if (bitmapTmp == null) {
					return;
				}
				bitmap = cropBitmap (bitmapTmp);
				imgUserItem2.setImageBitmap(bitmap);
				submitAcceptByUser();
			}
		}
	}
	/**
	 * Resolves a content Uri to its file path on storage.
	 */
	public String getPath(Uri uri, Activity activity) {
		// Queries the MediaStore DATA column for the given Uri and returns the value from the
		// first row. managedQuery ties the cursor's lifetime to the activity.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	/**
	 * Crop Bitmap
	 * @param srcBmp
	 * @return dstBmp
	 */
	public Bitmap cropBitmap (Bitmap srcBmp) {
		Bitmap dstBmp;
		// Takes the largest centred square. A 4000x3000 landscape image starts at x = 2000 - 1500
		// = 500 and is cut to 3000x3000. A 600x800 portrait image starts at y = 400 - 300 = 100
		// and is cut to 600x600.
		if (srcBmp.getWidth() >= srcBmp.getHeight()) {
			dstBmp = Bitmap.createBitmap(srcBmp,
					srcBmp.getWidth()/2 - srcBmp.getHeight()/2, 0,srcBmp.getHeight(), srcBmp.getHeight());
		} else {
			dstBmp = Bitmap.createBitmap(srcBmp,
					0, srcBmp.getHeight()/2 - srcBmp.getWidth()/2, srcBmp.getWidth(), srcBmp.getWidth());
		}
		// Squares larger than 300 pixels are scaled down to exactly 300x300. For a 3000x3000 crop
		// both scale factors are 0.1. Squares of 300 or less are returned as cropped.
		if (dstBmp.getHeight() > 300) {
			int width  = dstBmp.getWidth();
    		int height = dstBmp.getHeight();
    		float scaleWidth  = ((float) 300) / width;
    		float scaleHeight = ((float) 300) / height;
    		Matrix matrix = new Matrix();
    		matrix.postScale(scaleWidth, scaleHeight);
    		dstBmp = Bitmap.createBitmap(dstBmp, 0, 0, width, height, matrix, false);
		}
		return dstBmp;
	}
	
	/**
	 * Sends the accept for a "USER" bet together with the chosen photo. It depends on the bitmap
	 * field and the loaded challengeDetailResponse being set.
	 */
	private void submitAcceptByUser() {
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		/** Convert bmp to byte array */
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        // Encodes the cropped photo as PNG. The photo is at most 300x300, so the byte array stays
        // small.
        bitmap.compress(CompressFormat.PNG, 100, bos);  
        byte[] image = bos.toByteArray(); 
		// Sends the invited user's side as a string and the right comment's current text. This is
		// the placeholder-free text entered through the comment dialog, or an empty string.
		rat.getPassport().submitChallengeAcceptByUser(strChallengeId, challengeDetailResponse.detail.user2Side+"", 
				txtRightComment.getText().toString(), image, new BasicCallBack<AcceptChallengeResponse>() {
			@Override
			public void recivedData(final AcceptChallengeResponse response) {
								
				// The result dialog cannot be cancelled, so the only way on is its confirm button.
				_Handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                		AlertDialog.Builder builder = new AlertDialog.Builder(_self);
        				builder.setMessage(response.getMessage());
        				builder.setCancelable(false);
        				builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface arg0, int arg1) {
        						Intent i = new Intent(_self, MainActivity.class);
        						// Returns to MainActivity with CLEAR_TOP, which finishes the
        						// activities above an existing MainActivity, including this one.
        						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        						startActivity(i);
        					}
        				});
        				builder.show();
                    }
                });
				
				// This runs right after the post, so the loading dialog is dismissed without
				// waiting for the result dialog to appear.
				dismissLoading();
			}
			
			@Override
            public void onFail(Exception ex) {
                if (_AbstractResourceTaker.ISDEBUG) {
                    Log.d(getClass().getName(), "get match event list fail", ex);
                }
                
                // Same exception-to-message mapping as initialData. Here cancelling the error
                // leaves the user on this screen with the photo still set.
                String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) {
		        	strMessage = getResources().getString(R.string.error_network_timeout);
		        } else if (ex instanceof UnknownHostException) {
		        	strMessage = getResources().getString(R.string.error_no_network);
		        } else if (ex instanceof java.net.SocketException) {
		        	strMessage = getResources().getString(R.string.error_network_timeout);
		        } else if (ex instanceof ConnectTimeoutException) {
		        	strMessage = getResources().getString(R.string.error_network_timeout);
		        } else if (ex instanceof HttpHostConnectException) {
		        	strMessage = getResources().getString(R.string.error_server_maintain);
		        } else if (ex instanceof MPassportException) {
		        	strMessage = ((MPassportException)ex).getErrorMessage();
		        }
                
                dismissLoading();
                showError("", strMessage, new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
            }
		});
	}
	
	/**
	 * Appends the current millis to the given prefix, so "img" at 1000 ms gives "img1000". A null
	 * prefix yields the millis alone.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	private void showNotInstallAlert(String strAppName) {
	    AlertDialog.Builder adb = new AlertDialog.Builder(_self);
	    // Puts the app name in place of the ==APPNAME== placeholder in the not-installed message.
	    String strmsg = getResources().getString(R.string.invite_notinstalled).replace("==APPNAME==", strAppName);
	    adb.setMessage(strmsg);
	    adb.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
	    adb.create().show();
	}
	
	@Override
	public void onClick(View v) {
		// Routes every click registered with this activity by view id. Ids without a case fall
		// through to default and do nothing.
		switch (v.getId()) {
			case R.id.topCancel:
				finish();
				break;
			// Opens an edit dialog prefilled with the current comment. The result is written back
			// to txtRightComment only on confirm, and that text is what the accept requests send.
			case R.id.txtRightComment:
				AlertDialog.Builder commentBuilder = new AlertDialog.Builder(_self);
				View promptsView = LayoutInflater.from(_self).inflate(R.layout.dialog_challenge_comment, null);
				commentBuilder.setView(promptsView);
				final EditText userInput = (EditText) promptsView.findViewById(R.id.edtChallengeComment);
				userInput.setText(txtRightComment.getText().toString());
				// Moves the cursor to the end of the prefilled text so typing continues the
				// existing comment.
				userInput.setSelection(userInput.getText().toString().length());
				userInput.addTextChangedListener(new TextWatcher() {
					
					// The limit counts CJK characters as 2 and all others as 1, so it allows 36
					// Latin letters or 18 CJK characters.
					private int LIMIT_LENGTH = 36;
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						int byteLength = calculateByteLength(s);
						if (byteLength > LIMIT_LENGTH) {
							InputFilter[] fArray = new InputFilter[1];
							// Once the weighted length passes 36, a LengthFilter one below the
							// current character count is installed. New input is then rejected,
							// but the existing text is left alone. Under the limit the filter is
							// reset to 100 characters, so deleting re-enables typing.
							fArray[0] = new InputFilter.LengthFilter(s.length() - 1);
							userInput.setFilters(fArray);
						} else {
							InputFilter[] fArray = new InputFilter[1];
							fArray[0] = new InputFilter.LengthFilter(100); // length of 100 characters
							userInput.setFilters(fArray);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
					
				    // Sums 2 for each character in a CJK block and 1 for anything else, so "ab"
				    // followed by one ideograph gives 1 + 1 + 2 = 4.
				    private int calculateByteLength(CharSequence msg) {
				        int length = 0;
				        //get the length of bytes by unicode
				        for(int i=0; i<msg.length(); i++){
				            if(isChinese(msg.charAt(i))){
				                //chinese with 2 bytes
				                length += 2;
				            }else{
				                //letters with 1 byte
				                length += 1;
				            }
				           
				        }
				        return length;
				    }
				    
				    // Treats a char as double-width when its Unicode block is one of the listed
				    // CJK blocks: ideographs, their extensions, compatibility forms, radicals and
				    // CJK punctuation.
				    public boolean isChinese(char c) {
				        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
				        if (ub == Character.UnicodeBlock.CJK_COMPATIBILITY
				            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
				            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
				            || ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
				            || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				            || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				            || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				            || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B){
				            return true;
				        }
				        return false;
				    }
				});
				commentBuilder.setMessage(R.string.challenge_bet_detail_enter_commnet);
				// Not cancellable, so back cannot dismiss the dialog. It closes only through
				// confirm or cancel.
				commentBuilder.setCancelable(false);
				commentBuilder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String inputText = userInput.getText().toString();
						txtRightComment.setText(inputText);
						// An empty comment restores the placeholder look from checkCompleted. Any
						// text is shown white on a transparent background.
						if ( inputText.length() <= 0) {
							txtRightComment.setTextColor(Color.LTGRAY);
							txtRightComment.setBackgroundColor(Color.WHITE);
						} else {
							txtRightComment.setTextColor(Color.WHITE);
							txtRightComment.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						}
						dialog.dismiss();
					}
				});
				commentBuilder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				commentBuilder.show();
				break;
			case R.id.txtRejectChallenge:
				// Asks for confirmation before sending the reject request. The request starts only
				// from the positive button.
				AlertDialog.Builder rejectBuilder = new AlertDialog.Builder(_self);
				rejectBuilder.setMessage(R.string.challenge_confirm_reject);
				rejectBuilder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
						rat.getPassport().submitChallengeReject(strChallengeId, new BasicCallBack<RejectChallengeResponse>() {
							@Override
							public void recivedData(final RejectChallengeResponse response) {
												
								_Handler.post(new Runnable() {
			                        
			                        @Override
			                        public void run() {
			                    		AlertDialog.Builder builder = new AlertDialog.Builder(_self);
			            				builder.setMessage(response.getMessage());
			            				builder.setCancelable(false);
			            				builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
			            					@Override
			            					public void onClick(DialogInterface arg0, int arg1) {
			            						// After a successful reject, confirming the server's
			            						// message just closes this screen. This differs from
			            						// accept, which returns to MainActivity.
			            						finish();
			            					}
			            				});
			            				builder.show();
			                        }
			                    });
								
								dismissLoading();
							}
							
							@Override
				            public void onFail(Exception ex) {
				                if (_AbstractResourceTaker.ISDEBUG) {
				                    Log.d(getClass().getName(), "get match event list fail", ex);
				                }
				                
				                String strMessage = getResources().getString(R.string.error_unknown);
								if (ex instanceof SocketTimeoutException) {
						        	strMessage = getResources().getString(R.string.error_network_timeout);
						        } else if (ex instanceof UnknownHostException) {
						        	strMessage = getResources().getString(R.string.error_no_network);
						        } else if (ex instanceof java.net.SocketException) {
						        	strMessage = getResources().getString(R.string.error_network_timeout);
						        } else if (ex instanceof ConnectTimeoutException) {
						        	strMessage = getResources().getString(R.string.error_network_timeout);
						        } else if (ex instanceof HttpHostConnectException) {
						        	strMessage = getResources().getString(R.string.error_server_maintain);
						        } else if (ex instanceof MPassportException) {
						        	strMessage = ((MPassportException)ex).getErrorMessage();
						        }
				                
				                dismissLoading();
				                showError("", strMessage, new OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
									}
								});
				            }
						});
					}
				});
				rejectBuilder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				rejectBuilder.show();
				break;
			case R.id.txtSubmitChallenge:
				Map<String, String> params = new HashMap<String, String>();
				// Maps the item type to an analytics label. An event is logged only when the type
				// is one of the three known values.
				if ("USER".equals(strType)) {
					params.put("Bet Item", "Choose Photo");
				} else if ("PROMOTION".equals(strType)) {
					params.put("Bet Item", "Promotion");
				} else if ("FIXED".equals(strType)) {
					params.put("Bet Item", "Fix");
				}
				if (params.size() >0) {
					FlurryAgent.logEvent("Action-Submit PK", params);
				}
				// "USER" bets need a photo first. Item 0 launches the camera and item 1 the
				// gallery, and the accept is sent later from onActivityResult.
				if (strType.equals("USER")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setItems(R.array.challenge_bet_user, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The capture is written to temp.jpg in the storage root,
									// which is the file onActivityResult looks for under request
									// code REQUEST_CAMERA.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
									startActivityForResult(intent, ChallengeBetItemActivity.REQUEST_CAMERA);
									break;
								case 1:
									// Gallery pick limited to images. The result comes back under
									// SELECT_FILE, and the chooser title is the literal "Select
									// File".
									Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									i.setType("image/*");
									startActivityForResult(Intent.createChooser(i, "Select File"), ChallengeBetItemActivity.SELECT_FILE);
									break;
							}
							dialog.dismiss();
						}
					});
					builder.show();
				} else {
					// Other item types are accepted at once with the side and comment, without a
					// photo. The callbacks mirror submitAcceptByUser.
					rat.getPassport().submitChallengeAccept(strChallengeId, challengeDetailResponse.detail.user2Side+"", 
							txtRightComment.getText().toString(), new BasicCallBack<AcceptChallengeResponse>() {
						@Override
						public void recivedData(final AcceptChallengeResponse response) {
											
							_Handler.post(new Runnable() {
		                        
		                        @Override
		                        public void run() {
		                    		AlertDialog.Builder builder = new AlertDialog.Builder(_self);
		            				builder.setMessage(response.getMessage());
		            				builder.setCancelable(false);
		            				builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
		            					@Override
		            					public void onClick(DialogInterface arg0, int arg1) {
		            						Intent i = new Intent(_self, MainActivity.class);
		            						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            						startActivity(i);
		            					}
		            				});
		            				builder.show();
		                        }
		                    });
							
							dismissLoading();
						}
						
						@Override
			            public void onFail(Exception ex) {
			                if (_AbstractResourceTaker.ISDEBUG) {
			                    Log.d(getClass().getName(), "get match event list fail", ex);
			                }
			                
			                String strMessage = getResources().getString(R.string.error_unknown);
							if (ex instanceof SocketTimeoutException) {
					        	strMessage = getResources().getString(R.string.error_network_timeout);
					        } else if (ex instanceof UnknownHostException) {
					        	strMessage = getResources().getString(R.string.error_no_network);
					        } else if (ex instanceof java.net.SocketException) {
					        	strMessage = getResources().getString(R.string.error_network_timeout);
					        } else if (ex instanceof ConnectTimeoutException) {
					        	strMessage = getResources().getString(R.string.error_network_timeout);
					        } else if (ex instanceof HttpHostConnectException) {
					        	strMessage = getResources().getString(R.string.error_server_maintain);
					        } else if (ex instanceof MPassportException) {
					        	strMessage = ((MPassportException)ex).getErrorMessage();
					        }
			                
			                dismissLoading();
			                showError("", strMessage, new OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							});
			            }
					});
				}
				break;
			case R.id.imgBigShare:
				// Offers the share targets from the challenge_share_weibo array. The index chosen
				// selects the case in the switch below.
				AlertDialog.Builder builder = new AlertDialog.Builder(_self);
				builder.setItems(R.array.challenge_share_weibo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Map<String, String> params = new HashMap<String, String>();
						// Default text, replaced below by a letter chosen from the viewer's role
						// and the result. The "===user===" placeholder becomes the other
						// participant's trimmed name.
						String msg = getString(R.string.share_challenge_invite_fd_weibo_msg);
						
						// Participants get a personal letter: winner, loser or draw once the
						// challenge is completed, otherwise host or guest. For an unknown winUser
						// the default text is kept.
						if (challengeDetailResponse.detail.user1Info.strUserId.equals(rat.getPassport().getUID()) || challengeDetailResponse.detail.user2Info.strUserId.equals(rat.getPassport().getUID())) {

			        		if (challengeDetailResponse.detail.completed) {
			        			if (challengeDetailResponse.detail.winUser == ChallengeBean.WINUSER_HOST) {
			        				if (challengeDetailResponse.detail.user1Info.strUserId.equals(rat.getPassport().getUID())) {
			        					msg = getString(R.string.share_challenge_letter_winner);
			        					msg = msg.replace("===user===", challengeDetailResponse.detail.user2Info.strName.trim());
			        				} else if (challengeDetailResponse.detail.user2Info.strUserId.equals(rat.getPassport().getUID())) {
			        					msg = getString(R.string.share_challenge_letter_loser);
			        					msg = msg.replace("===user===", challengeDetailResponse.detail.user1Info.strName.trim());
			        				}
			        			} else if (challengeDetailResponse.detail.winUser == ChallengeBean.WINUSER_INVITEDUSER) {
			        				if (challengeDetailResponse.detail.user1Info.strUserId.equals(rat.getPassport().getUID())) {
			        					msg = getString(R.string.share_challenge_letter_loser);
			        					msg = msg.replace("===user===", challengeDetailResponse.detail.user2Info.strName.trim());
			        				} else if (challengeDetailResponse.detail.user2Info.strUserId.equals(rat.getPassport().getUID())) {
			        					msg = getString(R.string.share_challenge_letter_winner);
			        					msg = msg.replace("===user===", challengeDetailResponse.detail.user1Info.strName.trim());
			        				}
			        			} else if (challengeDetailResponse.detail.winUser == ChallengeBean.WINUSER_BOTHLOST) {
			        				msg = getString(R.string.share_challenge_letter_draw);
			        				if (challengeDetailResponse.detail.user1Info.strUserId.equals(rat.getPassport().getUID())) {
			        					msg = msg.replace("===user===", challengeDetailResponse.detail.user2Info.strName.trim());
			        				} else if (challengeDetailResponse.detail.user2Info.strUserId.equals(rat.getPassport().getUID())) {
			        					msg = msg.replace("===user===", challengeDetailResponse.detail.user1Info.strName.trim());
			        				}
			        			}
			        		} else {
			        			if (challengeDetailResponse.detail.user1Info.strUserId.equals(rat.getPassport().getUID())) {
			        				msg = getString(R.string.share_challenge_letter_host);
			        				msg = msg.replace("===user===", challengeDetailResponse.detail.user2Info.strName.trim());
			        			} else if (challengeDetailResponse.detail.user2Info.strUserId.equals(rat.getPassport().getUID())) {
			        				msg = getString(R.string.share_challenge_letter_guest);
			        				msg = msg.replace("===user===", challengeDetailResponse.detail.user1Info.strName.trim());
			        			}
			        		}
					    
						} else {
							// Viewers who are neither participant get a neutral letter naming the
							// host and the guest through the "===host===" and "===guest==="
							// placeholders.
							msg = getString(R.string.share_challenge_letter_other);
							msg = msg.replace("===host===", challengeDetailResponse.detail.user1Info.strName.trim()).replace("===guest===", challengeDetailResponse.detail.user2Info.strName.trim());
						}
						switch (which) 
						{
							case 0:
								// Index 0 is Facebook when ResourceTaker.isHKVersion is set and
								// Weibo otherwise. Without a valid session, both open
								// FBUserLoginActivity instead of sharing.
								if (ResourceTaker.isHKVersion) {
									params.put("Target","Facebook");
									if (!rat.getFacebookPlug().isSessionValid()) {
										Intent in = new Intent(_self, FBUserLoginActivity.class);
										_self.startActivity(in);
									} else {
										AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
										alertBldr.setTitle(R.string.share_facebook_dialogtitle);
										// The Facebook post uses whatever the user types into this
										// dialog, not the prepared msg.
										final EditText input = new EditText(_self);
										alertBldr.setView(input);
										alertBldr.setPositiveButton(R.string.btnShare, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												FacebookShare facebookShare = new FacebookShare(_self, rat.getFacebookPlug(), rat.getPassport());
												showLoading(R.string.loading, R.string.loading_msg_downloadimage , null);
												// Enabling the drawing cache on bgAera2 and reading
												// it gives a bitmap of the challenge card as
												// currently drawn. That bitmap is the shared image.
												bgAera2.setDrawingCacheEnabled(true);
												Bitmap b = bgAera2.getDrawingCache();
												facebookShare.shareChallenge(input.getText().toString(), b , new BasicCallBack<Boolean>() {

													@Override
													public void recivedData(Boolean result) {
														dismissLoading();
														final AlertDialog.Builder alertBldr = new AlertDialog.Builder(getParentActivity());
														alertBldr.setTitle(R.string.btnShare);
														alertBldr.setMessage(R.string.share_challenge_facebook_success);										 
														
														alertBldr.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(
																	DialogInterface dialog, int which) {
																dialog.dismiss();
															}
														});
														// The success dialog is built in the callback but
														// shown through _Handler.
														_Handler.post(new Runnable() {
															
															@Override
															public void run() {
																alertBldr.show();
															}
														});
													}
													
													@Override
													public void onFail(Exception ex) {
														rat.setLastError(ex);
														String strMessage = getResources().getString(R.string.error_unknown);
														
														if (ex instanceof SocketTimeoutException) {
														    strMessage = getResources().getString(R.string.error_network_timeout);
														} else if (ex instanceof UnknownHostException) {
														    strMessage = getResources().getString(R.string.error_no_network);
														} else if (ex instanceof java.net.SocketException) {
														    strMessage = getResources().getString(R.string.error_network_timeout);
														} else if (ex instanceof HttpHostConnectException) {
														    strMessage = getResources().getString(R.string.error_server_maintain);
														} else if (ex instanceof MPassportException) {
														    strMessage = ((MPassportException) ex).getErrorMessage();
														}
														
														showError("", strMessage);
														
														dismissLoading();
													}
												});  
												dialog.dismiss();
											}
										});
										
										alertBldr.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										
										alertBldr.show();
									}
								} else {
									params.put("Target", "Weibo");
									if (!rat.getWeiboPlug().isSessionValid()) {
										Intent in = new Intent(_self, FBUserLoginActivity.class);
										_self.startActivity(in);
									} else {
										WeiboShare weiboShare = new WeiboShare(_self, rat.getWeiboPlug());
										showLoading(R.string.loading, R.string.loading_msg_downloadimage , null);
										bgAera2.setDrawingCacheEnabled(true);
										Bitmap b = bgAera2.getDrawingCache();
										// msg is used as a format string, so the Weibo-specific
										// parameter fills its placeholder. The WeChat and QQ cases
										// do the same with their own parameter.
										weiboShare.shareChallenge(String.format(msg, getString(R.string.share_parameter_weibo)), b, new BasicCallBack<Boolean>() {

											@Override
											public void recivedData(Boolean result) {
												dismissLoading();
											}
											
											@Override
											public void onFail(Exception ex) {
												String strMessage = getResources().getString(R.string.error_unknown);
												
												if (ex instanceof SocketTimeoutException) {
												    strMessage = getResources().getString(R.string.error_network_timeout);
												} else if (ex instanceof UnknownHostException) {
												    strMessage = getResources().getString(R.string.error_no_network);
												} else if (ex instanceof java.net.SocketException) {
												    strMessage = getResources().getString(R.string.error_network_timeout);
												} else if (ex instanceof HttpHostConnectException) {
												    strMessage = getResources().getString(R.string.error_server_maintain);
												} else if (ex instanceof MPassportException) {
												    strMessage = ((MPassportException) ex).getErrorMessage();
												}
												
												showError("", strMessage);
												
												dismissLoading();
											}
										});  
									}
								}
								break;
							case 1: // Whatsapp
								params.put("Target", "Whatsapp");		
								if (ShareUtil.isPackageExist(_self, "com.whatsapp")) {
									ShareUtil shareUtil = new ShareUtil(_self);
									bgAera2.setDrawingCacheEnabled(true);
									Bitmap b = bgAera2.getDrawingCache();
									try {
										// The snapshot is written to a fixed share.png under a
										// hidden .share folder, overwriting the previous share,
										// and that file is handed to the WhatsApp package.
										String path = Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + File.separator + "data" + File.separator + _self.getPackageName() + File.separator + ".share";
										File fileFolder = new File(path);
										File file = new File(path, "share.png");
										if (!fileFolder.exists()) {
											fileFolder.mkdirs();
										}
										if (!file.exists()) {
											file.createNewFile();
										}
										FileOutputStream out = new FileOutputStream(file);
										b.compress(Bitmap.CompressFormat.PNG, 90, out);
										out.flush();
										out.close();
										shareUtil.shareImage("com.whatsapp", file, "");
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									showNotInstallAlert(getResources().getString(R.string.invite_by_whatsapp));
								}
								break;
							case 2: // Wechat
								params.put("Target", "Wechat");
								bgAera2.setDrawingCacheEnabled(true);
								Bitmap bmp = bgAera2.getDrawingCache();
								
								// WeChat sharing needs the app installed. It sends the challenge
								// id, a title and the formatted text along with the snapshot.
								if (rat.getWeChat().isWeChatInstalled()) {
									final WeChatShare wechatShare = new WeChatShare(_self, rat.getWeChat());
									showLoading(R.string.loading, R.string.loading_msg_downloadimage, null);
									String title = getString(R.string.share_challenge_letter_title);
									wechatShare.shareChallenge(strChallengeId, title, String.format(msg, getString(R.string.share_parameter_wechat)), bmp, new BasicCallBack<Boolean>() {
										
										@Override
										public void recivedData(Boolean result) {
											dismissLoading();
											_Handler.post(new Runnable() {
												
												@Override
												public void run() {
													
												}
											});
										}
	
										@Override
										public void onFail(Exception ex) {
											rat.setLastError(ex);
											if (_AbstractResourceTaker.ISDEBUG) {
												Log.d(getClass().getName(), "Share Challenge to WeChat fail", ex);
											}
											
											String strMessage = getResources().getString(R.string.error_unknown);
											if (ex instanceof SocketTimeoutException)
											{
												strMessage = getResources().getString(R.string.error_network_timeout);
											} 
											else if (ex instanceof UnknownHostException)
											{
												strMessage = getResources().getString(R.string.error_no_network);
											}
											else if (ex instanceof java.net.SocketException)
											{
												strMessage = getResources().getString(R.string.error_network_timeout);
											}
											else if (ex instanceof HttpHostConnectException)
											{
												strMessage = getResources().getString(R.string.error_server_maintain);
											}
											else if (ex instanceof MPassportException)
											{
												strMessage = ((MPassportException)ex).getErrorMessage();
											}
											showError("", strMessage);
											
											dismissLoading();
										}
									});
								} else {
									// When WeChat is missing, offers an install button that opens
									// the store page. Cancel just closes the dialog.
									AlertDialog.Builder adb = new AlertDialog.Builder(_self);
									adb.setPositiveButton(R.string.btnInstall, new DialogInterface.OnClickListener() {
	
										public void onClick(DialogInterface dialog, int intSelectionIndex) { 
											Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm"));
											startActivity(in);
										}
									});
									adb.setNegativeButton(R.string.btnCancel, null);
									adb.setTitle(R.string.error_no_wechatinstalled);
									adb.show();
								}
								break;
							case 3: // QQ
								params.put("Target", "Wechat");
								bgAera2.setDrawingCacheEnabled(true);
								Bitmap bmpTemp = bgAera2.getDrawingCache();
								QQKOShare qqShare = new QQKOShare(_self, rat.getQQPlug());
								showLoading(R.string.loading, R.string.loading_msg_downloadimage, null);
								// QQ share takes the snapshot first and the formatted message
								// second, the reverse of the WeChat call.
								qqShare.shareChallenge(bmpTemp, String.format (msg, getString(R.string.share_parameter_qq)), new BasicCallBack<Boolean>() {
									@Override
									public void recivedData(Boolean result) {
										dismissLoading();
										_Handler.post(new Runnable() {
											@Override
											public void run() {
												
											}
										});
									}
	
									@Override
									public void onFail(Exception ex) {
										rat.setLastError(ex);
										if (_AbstractResourceTaker.ISDEBUG) {
											Log.d(getClass().getName(), "Share Challenge to QQ fail", ex);
										}
										
										String strMessage = getResources().getString(R.string.error_unknown);
										if (ex instanceof SocketTimeoutException)
										{
											strMessage = getResources().getString(R.string.error_network_timeout);
										} 
										else if (ex instanceof UnknownHostException)
										{
											strMessage = getResources().getString(R.string.error_no_network);
										}
										else if (ex instanceof java.net.SocketException)
										{
											strMessage = getResources().getString(R.string.error_network_timeout);
										}
										else if (ex instanceof HttpHostConnectException)
										{
											strMessage = getResources().getString(R.string.error_server_maintain);
										}
										else if (ex instanceof MPassportException)
										{
											strMessage = ((MPassportException)ex).getErrorMessage();
										}
										showError("", strMessage);
										
										dismissLoading();
									}
								});
								break;
						}
						// Every listed target puts a "Target" entry before its own checks, so the
						// share event is logged even when the user was sent to log in or install
						// instead.
						if (params.size() > 0) {
							FlurryAgent.logEvent("Action-Share PK", params);
						}
						dialog.dismiss();
					}
				});
				builder.show();
				break;
			default:
				break;
		}
	}
}
