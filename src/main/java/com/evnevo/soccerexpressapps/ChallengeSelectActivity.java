/*
 * Screen where a user picks a side and a handicap for a match challenge, shows two users' names
 * and pictures taken from the launching intent, and lets a logged-in user back either team with a
 * like. On create it builds the views, then fetches the match's event list and, only when the
 * passport is logged in, the user's like for this match. The isCalled flags make checkCompleted
 * fill the screen only after both requests have settled. showMatchInfo draws team names, like
 * counts and a two-part like bar, and runs again after every local or server change to a like.
 * Choosing home or away enables a seven-row handicap wheel whose position indexes the handicap
 * string arrays, and Next passes the side, team order and wheel index on to
 * ChallengeBetItemActivity.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchEventBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * The activity is its own click listener for the side, handicap, enter, previous and next buttons,
 * and onClick dispatches on the view id.
 */
@SuppressLint("NewApi") 
public class ChallengeSelectActivity extends _AbstractActivity implements View.OnClickListener
{

	// Views
	TextView 
		txtMatchLeagueDate,
		txtTeamA,
		txtTeamB,
		txtLeftLikeBar,
		txtRightLikeBar,
		txtLeftLike,
		txtRightLike,
		txtCName,
		txtUName
		;
	
	View txtLikeBar;
	
	ImageView 
		btnLeftLike, btnRightLike,
		imgCName, imgUName
		;
	
	WheelView wheel;
	LinearLayout llHandicap, llBlock;
	TextView txtHomeChoice, txtAwayChoice, txtHandicap, txtNext, txtHandicapResult;
	Animation aniZoomInAndOut;
	
	LinearLayout llTop, llBottom;
	
	private LayoutInflater	inflater;
	String[] arrAwayWin; String[] arrHomeWin;
	/**
	 * Index 0 tracks the match event list request and index 1 the like lookup; checkCompleted
	 * waits for isCalled to be true at both.
	 */
	boolean[] isCalling = new boolean[3],isCalled = new boolean[3];
	
	/**
	 * Read from the "MATCHID" extra, defaulting to 0, and turned into a decimal string whenever it
	 * keys a like map or a passport call.
	 */
	private int intMatchId;
	
	public String strUName, strUImg, strUID, strCName, strCImg, strCID;
	
	MatchEventList matchEventList;
	MatchLikedListResponse matchLikedListResp;
	AQuery mAquery;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = getLayoutInflater();
		// The resource arrays below are read before buildLayout because buildLayout's preset
		// branches already index handicap by the wheel position.
		intMatchId = getIntent().getIntExtra("MATCHID", 0);
		
		// Replayed on a like button each time a like is applied locally.
		aniZoomInAndOut = AnimationUtils.loadAnimation(_self, R.anim.zoomin_out);
		
		strUID = getIntent().getStringExtra("UID");
		strUName = getIntent().getStringExtra("UNAME");
		strUImg = getIntent().getStringExtra("UIMG");
		strCID = getIntent().getStringExtra("CID");
		strCName = getIntent().getStringExtra("CNAME");
		strCImg = getIntent().getStringExtra("CIMG");
		
		mAquery = new AQuery(this);
		// handicap, arrHomeWin and arrAwayWin are all indexed by wheel position, so each needs at
		// least vectorHandicap.length (seven) entries.
		handicap = getResources().getStringArray(R.array.handicap);
		homeWin = getString(R.string.challenge_home_win);
		awayWin = getString(R.string.challenge_away_win);
		arrHomeWin = getResources().getStringArray(R.array.handicap_home_win);
		arrAwayWin = getResources().getStringArray(R.array.handicap_away_win);
		
		// Views must exist before initialData, because the not-logged-in path can reach
		// checkCompleted and showMatchInfo right away.
		buildLayout();
		
		initialData();
		
	}
	
	public void buildLayout() {
		super.setContentView(R.layout.activity_challenge_select);
		txtTeamA = (TextView) findViewById(R.id.txtTeamA);
		txtTeamB = (TextView) findViewById(R.id.txtTeamB);
		txtLikeBar = findViewById(R.id.txtLikeBar);
		txtLeftLikeBar = (TextView) findViewById(R.id.txtLeftLikeBar);
		txtRightLikeBar = (TextView) findViewById(R.id.txtRightLikeBar);
		btnLeftLike = (ImageView) findViewById(R.id.btnLeftLike); txtLeftLike = (TextView) findViewById(R.id.txtLeftLike);
		btnRightLike = (ImageView)  findViewById(R.id.btnRightLike); txtRightLike = (TextView) findViewById(R.id.txtRightLike);
		txtUName = (TextView) findViewById(R.id.txtUName); txtCName = (TextView) findViewById(R.id.txtCName);
		imgUName = (ImageView) findViewById(R.id.imgUImg); imgCName = (ImageView) findViewById(R.id.imgCImg);
		
		txtMatchLeagueDate = (TextView) findViewById(R.id.txtMatchLeagueDate);
		
		wheel = (WheelView) findViewById(R.id.wheel);
		
		llHandicap = (LinearLayout) findViewById(R.id.llHandicap);
		llBlock = (LinearLayout) findViewById(R.id.llBlock);
		txtHomeChoice = (TextView) findViewById(R.id.txtHomeChoice);
		txtHandicap = (TextView) findViewById(R.id.txtHandicap);
		txtAwayChoice = (TextView) findViewById(R.id.txtAwayChoice);
		
		txtHandicapResult = (TextView) findViewById(R.id.txtHandicapResult);
		txtNext = (TextView) findViewById(R.id.txtNext);
		
		llTop = (LinearLayout) findViewById(R.id.llTop);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		
		llTop.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
		llBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
		
		txtUName.setText(strUName); txtCName.setText(strCName);
		// AQuery loads the avatar URL in the background with memory and file caching, keeping the
		// aspect ratio.
		mAquery.id(imgUName).image(strUImg, true,true,0,0, null, 0, AQuery.RATIO_PRESERVE);
		mAquery.id(imgCName).image(strCImg, true,true,0,0, null, 0, AQuery.RATIO_PRESERVE);
		
		wheel.setViewAdapter(new HandicapAdapter(_self));
		// Row 3 is the middle "0"/"0" pair of vectorHandicap, so the picker starts at no handicap.
		wheel.setCurrentItem(3);
		wheel.addChangingListener(changedListener);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		wheel.setCenterDrawable(null);
		wheel.setBackgroundDrawable(null);
		// Three zero colors are fully transparent, so the wheel draws no visible shadow.
		wheel.setShadowColor(new int[3]);
		
		// 255 × 0.30 = 76.5, which rounds to 77, so all three choice buttons start dimmed until a
		// side is chosen.
		txtHomeChoice.getBackground().setAlpha(Math.round(intFullAlpha*opacity));
		txtHandicap.getBackground().setAlpha(Math.round(intFullAlpha*opacity));
		txtAwayChoice.getBackground().setAlpha(Math.round(intFullAlpha*opacity));
		
		txtHomeChoice.setOnClickListener(this);
		txtHandicap.setOnClickListener(this);
		txtAwayChoice.setOnClickListener(this);
		findViewById(R.id.txtHandicapEnter).setOnClickListener(this);
		findViewById(R.id.txtPrevious).setOnClickListener(this);
		
		// Returning true consumes every touch, so while the handicap panel is shown, views under
		// the blocker get no input.
		llBlock.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		txtHomeChoice.setSelected(false);
		txtAwayChoice.setSelected(false);
		
		// Preset side selection; the fixed mode matches neither preset
		int mode = ChallengeMainActivity.MODE_FD;
		// A preset mode would fix the side: each case gives full alpha to the handicap button and
		// to one side, sets the result text, selects that side and removes both side listeners so
		// it cannot be changed; the default leaves everything unselected.
		switch(mode){
		case ChallengeMainActivity.MODE_HOME:
			txtHomeChoice.getBackground().setAlpha(Math.round(intFullAlpha*opacity));
			txtHandicap.getBackground().setAlpha(intFullAlpha);
			txtHandicap.setEnabled(true);
			txtAwayChoice.getBackground().setAlpha(intFullAlpha);
			txtHandicapResult.setText(awayWin + handicap[wheel.getCurrentItem()]);
			txtHomeChoice.setSelected(false);
			txtAwayChoice.setSelected(true);
			
			txtHomeChoice.setOnClickListener(null);
			txtAwayChoice.setOnClickListener(null);
			
			txtNext.setBackgroundResource(R.drawable.btn_next_orange);
			txtNext.setOnClickListener(this);
			break;
		case ChallengeMainActivity.MODE_AWAY:
			txtHomeChoice.getBackground().setAlpha(intFullAlpha);
			txtHandicap.getBackground().setAlpha(intFullAlpha);
			txtHandicap.setEnabled(true);
			txtAwayChoice.getBackground().setAlpha(Math.round(intFullAlpha*opacity));
			txtHandicapResult.setText(homeWin + handicap[wheel.getCurrentItem()]);
			txtHomeChoice.setSelected(true);
			txtAwayChoice.setSelected(false);
				
			txtHomeChoice.setOnClickListener(null);
			txtAwayChoice.setOnClickListener(null);
			
			txtNext.setBackgroundResource(R.drawable.btn_next_orange);
			txtNext.setOnClickListener(this);
			break;
		default:
			break;
		}
		
	}
	
	public void initialData() {

		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// getData's return value is kept as the in-flight flag; completion is only reported
		// through the callback.
		isCalling[0] = rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>() {	
			
			@Override
			public void recivedData(MatchEventList data) {
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "got MatchEventList");	
				matchEventList = data;
				isCalling[0] = false;
				isCalled[0] = true;
				
				checkCompleted();	
			}

			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "get match event list fail", ex);

				// Unrecognized exceptions fall back to the generic message; the chain checks
				// specific network types, and a passport error supplies its own text.
				String strMessage = getResources().getString(R.string.error_unknown);

				if (ex instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				} else if (ex instanceof MPassportException) {
					strMessage = ((MPassportException) ex).getErrorMessage();
				}

				// isCalled[0] stays false on this path, so checkCompleted never dismisses the
				// loading dialog and it must be dismissed here.
				dismissLoading();
				// Cancelling the error dialog closes the screen, because nothing can be shown
				// without the event list.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});				
			}
		});
		
		if(rat.getPassport().isMPassportLogin()){
			isCalling[1] = true;
			// The like lookup takes an array of ids; here it holds only this match's id as a
			// decimal string.
			String[] matchIds = {new StringBuilder().append(intMatchId).toString()};
			rat.getPassport().getYouLikeByMatchIDs(matchIds,new BasicCallBack<MatchLikedListResponse>() {

				@Override
				public void recivedData(MatchLikedListResponse response) {
					if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "got MatchLikedListResponse");
					matchLikedListResp = response;	
					isCalling[1] = false;
					isCalled[1] = true;
					matchLikedListResp = response;
					
					checkCompleted();
				}
				
				// A failed lookup still counts as settled, with no like data, so the screen
				// renders without the user's like.
				@Override
				public void onFail(Exception ex) {
					isCalling[1] = false;
					isCalled[1] = true;
					matchLikedListResp = null;
					
					checkCompleted();
				}
				
			});
		}else{
			// Without login there is nothing to fetch; marking index 1 done lets the event list
			// reply alone trigger rendering, and the checkCompleted call here does nothing if that
			// reply has not arrived yet.
			if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "got MatchLikedListResponse: not login");	
			isCalling[1] = false;
			isCalled[1] = true;
			matchLikedListResp = null;
			checkCompleted();
		}
	}
	
	/**
	 * Runs from each callback; only the call that finds both flags set posts the render work to
	 * _Handler.
	 */
	public void checkCompleted(){
		if(isCalled[0] && isCalled[1]){
			_Handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(matchEventList != null){
						// Events are ordered by ascending intSort before display.
						Collections.sort(matchEventList, new MatchEventComparator());
						if(matchLikedListResp != null && matchLikedListResp.matches != null && matchLikedListResp.matches.size() > 0){
							for(MatchLikedBean bean : matchLikedListResp.matches){
								// Server likes are keyed by match id as a string, the same key
								// format used by rat's user map and by the like handlers.
								mpMatchLikedBean.put(bean.matchId+"",bean);
							}
						}
						showMatchInfo();
					}
					
					// Loading is dismissed even when the event list came back null, leaving the
					// match info unfilled.
					dismissLoading();
				}
			});
		}
	}
	
	Map<String, MatchLikedBean> mpMatchLikedBean = new HashMap<String, MatchLikedBean>();
	
	/**
	 * Recomputes counts from the server totals every time, so it can be re-run after any like
	 * change without the counts building up; it also re-registers both like listeners and adds a
	 * new layout listener on each call.
	 */
	private void showMatchInfo(){
		
		Map<String, MatchLikedBean> mpMatchUserLiked = rat.getUserLikedMatchMap();
		int		intTeamALiked = matchEventList.intLikeTeamA,
			intTeamBLiked	= matchEventList.intLikeTeamB,
			intTeamAId		= (int) matchEventList.intTeamAId,
			intTeamBId		= (int) matchEventList.intTeamBId;
		String	strTeamAId = matchEventList.intTeamAId+"",
				strTeamBId = matchEventList.intTeamBId+""
				;
		
		
		// If rat's cached map has an entry for this match, the team it names gains one like
		// whether or not isLiked is set: for example, totals 5 and 3 with a cached like for team A
		// show 6 and 3.
		if(mpMatchUserLiked.get(intMatchId+"") != null){
			MatchLikedBean likebean = mpMatchUserLiked.get(intMatchId+"");
				if(strTeamAId.equals(likebean.teamId+"")){
					intTeamALiked++;
				}else{
					intTeamBLiked++;
				}
		}
		
		StringBuilder strbLeagueAndTime = new StringBuilder();
		strbLeagueAndTime.append(matchEventList.strLeagueShortName).append(" | ").append(matchEventList.strTiming);
		
		txtMatchLeagueDate.setText(strbLeagueAndTime.toString());
		txtTeamA.setText(matchEventList.strTeamA);
		txtTeamB.setText(matchEventList.strTeamB);
		btnLeftLike.setImageResource(R.drawable.like_button_off_left);
		btnRightLike.setImageResource(R.drawable.like_button_off_right);
		
		// Entries from rat's map overwrite server entries with the same match key, so a local like
		// or revert wins over the lookup result.
		mpMatchLikedBean.putAll(mpMatchUserLiked);
		if(mpMatchLikedBean.get(intMatchId+"") != null){
			MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId+"");
			
				String likedTeamID = likebean.teamId+"";
				
				// For an active like, the liked team's count is raised to at least 1 so the user's
				// own like never shows as zero; the matching button switches to its "on" image.
				if(likebean.isLiked){
					if(likedTeamID.equals(strTeamAId)){
						if(intTeamALiked < 1) intTeamALiked++;
						btnLeftLike.setImageResource(R.drawable.like_button_on_left);
					}else{
						if(intTeamBLiked < 1) intTeamBLiked++;
						btnRightLike.setImageResource(R.drawable.like_button_on_right);
					}
				}
		}
		
		// Left button likes team A; a user who is not logged in is sent to the login screen
		// instead.
		btnLeftLike.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if(rat.getPassport().isMPassportLogin()){	
					boolean allowToLike = true;
					if(mpMatchLikedBean.get(intMatchId+"") != null){
						MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId+"");
						
							// Pressing the team that is already liked does nothing; pressing it
							// after a revert, or pressing the other team, switches the like.
							if(likebean.teamId == intTeamAId && likebean.isLiked)
								allowToLike = false;
					}
					
					if(allowToLike){
						FlurryAgent.logEvent("Action-Support Team");
						// The like is applied locally first (stored in both maps, animated and
						// redrawn) before the server answers.
						_Handler.post(new Runnable() {

							@Override
							public void run() {
								MatchLikedBean likebean = new MatchLikedBean();
								likebean.isLiked = true;
								likebean.matchId = intMatchId;
								likebean.teamId = intTeamAId;
								mpMatchLikedBean.put(intMatchId+"", likebean);
								rat.putUserLikedMatchBean(intMatchId+"", likebean);
								
								v.clearAnimation();
								if(aniZoomInAndOut != null)
									v.startAnimation(aniZoomInAndOut);
								
								showMatchInfo();
							}
						});
						// The server is told the team by its id string; the reply decides whether
						// the local like stays.
						rat.getPassport().likeMatch(intMatchId+"", strTeamAId, new BasicCallBack<Boolean>() {

							@Override
							public void recivedData(Boolean result) {
								// Only a non-null true keeps the like; null and false both go to
								// the revert branch.
								if(result != null && result){
									_Handler.post(new Runnable() {
										
										@Override
										public void run() {
											showMatchInfo();
										}
									});
									
								}else{
									// A rejected like is stored as an unliked entry for the same
									// team, which removes the count bump added by the active-like
									// path and turns the button off on redraw.
									_Handler.post(new Runnable() {
										
										@Override
										public void run() {
											
											MatchLikedBean likebean = new MatchLikedBean();
											likebean.isLiked = false;
											likebean.matchId = intMatchId;
											likebean.teamId = intTeamAId;
											mpMatchLikedBean.put(intMatchId+"", likebean);
											rat.putUserLikedMatchBean(intMatchId+"", likebean);
											showMatchInfo();
										}
									});
								
								}
							}
							
							@Override
							public void onFail(Exception ex) {
								// A failed request reverts the like the same way as a rejection.
								_Handler.post(new Runnable() {
									
									@Override
									public void run() {
										
										MatchLikedBean likebean = new MatchLikedBean();
										likebean.isLiked = false;
										likebean.matchId = intMatchId;
										likebean.teamId = intTeamAId;
										mpMatchLikedBean.put(intMatchId+"", likebean);
										rat.putUserLikedMatchBean(intMatchId+"", likebean);
										
										showMatchInfo();
									}
								});
								
							}
						});
					}
				}else{
					Intent i = new Intent(_self, FBUserLoginActivity.class);
					startActivity(i);
				}
				
					
			}
		});
		int finalLeftCount = intTeamALiked;
		// Mirrors the left handler with team B's id and the right button.
		btnRightLike.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{	
				if(rat.getPassport().isMPassportLogin()){	
					boolean allowToLike = true;
					if(mpMatchLikedBean.get(intMatchId+"") != null){
						MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId+"");
							if(likebean.teamId == intTeamBId && likebean.isLiked)
								allowToLike = false;
					}
					
					if(allowToLike){
						FlurryAgent.logEvent("Action-Support Team");
						_Handler.post(new Runnable() {

							@Override
							public void run() {
								MatchLikedBean likebean = new MatchLikedBean();
								likebean.isLiked = true;
								likebean.matchId = intMatchId;
								likebean.teamId = intTeamBId;
								mpMatchLikedBean.put(intMatchId+"", likebean);
								rat.putUserLikedMatchBean(intMatchId+"", likebean);
								v.clearAnimation();
								if(aniZoomInAndOut != null)
									v.startAnimation(aniZoomInAndOut);
								showMatchInfo();
							}
						});
						rat.getPassport().likeMatch(intMatchId+"", strTeamBId, new BasicCallBack<Boolean>() {

							@Override
							public void recivedData(Boolean result) {
								if(result != null && result){
									
									_Handler.post(new Runnable() {
										
										@Override
										public void run() {
											showMatchInfo();
										}
									});
									
								}else{
									
									_Handler.post(new Runnable() {
										
										@Override
										public void run() {
											MatchLikedBean likebean = new MatchLikedBean();
											likebean.isLiked = false;
											likebean.matchId = intMatchId;
											likebean.teamId = intTeamBId;
											mpMatchLikedBean.put(intMatchId+"", likebean);
											rat.putUserLikedMatchBean(intMatchId+"", likebean);
											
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
										mpMatchLikedBean.put(intMatchId+"", likebean);
										rat.putUserLikedMatchBean(intMatchId+"", likebean);
										
										showMatchInfo();
									}
								});
								
							}
						});
					}
				}else{
					Intent i = new Intent(_self, FBUserLoginActivity.class);
					startActivity(i);
				}
				
			}
		});
		
		// The counts are copied into final locals because the layout listener below captures them.
		final int finalLeftCount1 = finalLeftCount, finalRightCount = intTeamBLiked;
		txtLeftLike.setText(finalLeftCount1+"");
		txtRightLike.setText(finalRightCount+"");
		
		// Waits for the next layout pass so txtLikeBar has a measured width and height before the
		// bar is split.
		ViewTreeObserver vto = txtLikeBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()   
        {
            @Override
            public void onGlobalLayout() 
            {
            	int intTotalWidth = txtLikeBar.getWidth();
            	int intHeight = txtLikeBar.getHeight();
            	updateLikeBar(intTotalWidth, intHeight, finalLeftCount1, finalRightCount, txtLeftLikeBar, txtRightLikeBar);
                // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older devices
                // need the deprecated name. Removing the listener keeps later layouts from
                // resizing the bar again.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
                {
	                    txtLikeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else 
                {
	                    txtLikeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }  
            }
        });
		
	}
	
	/**
	 * Splits intTotalWidth between the two bar halves in proportion to the like counts and gives
	 * both the bar's height.
	 */
	private void updateLikeBar(final int intTotalWidth, final int intHeight , final int leftCount, final int rightCount, final TextView left , final TextView right){
		_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				float intBarLeftPct = 0.5f, intBarRightPct = 0.5f;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, intHeight);
				
				int totalCount = leftCount+rightCount;
				
				// With zero likes on both sides nothing is changed, so the halves keep whatever
				// widths the layout gave them.
				if(leftCount > 0 || rightCount > 0){
					
					intBarLeftPct = (totalCount > 0) ? 1.0f * leftCount / totalCount: 0.5f;
					intBarLeftPct *= 1.0f;
					
					intBarRightPct = (totalCount > 0) ? 1.0f * rightCount / totalCount: 0.5f;
					intBarRightPct *= 1.0f;
					
					// Example: width 300 with counts 6 and 3 gives 200 and 100; casting truncates,
					// so the two widths can total a pixel less than the bar.
					int intBarLeftWidth = (int) (intTotalWidth * intBarLeftPct);
					int intBarRightWidth = (int) (intTotalWidth * intBarRightPct);
					
					if (ResourceTaker.ISDEBUG)
						Log.d(getClass().getName(),
								"intBarLeftWidth: " + intBarLeftWidth + " /"
										+ "intBarRightWidth: "
										+ intBarRightWidth);
					
					// WRAP_CONTENT params set the height; setWidth then pins each half to its
					// computed pixel width.
					left.setLayoutParams(lp);
					right.setLayoutParams(lp);
					   left.setWidth(intBarLeftWidth);
					   right.setWidth(intBarRightWidth);
				}
				
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txtPrevious:
			finish();
			break;
		case R.id.txtNext:
			// txtNext only gets this listener once a side is chosen, and this check also requires
			// a selection.
			if (txtHomeChoice.isSelected() || txtAwayChoice.isSelected()){
				Intent i = new Intent(_self,ChallengeBetItemActivity.class);
				// All extras from the launching intent, including the user and match ids, are
				// passed on.
				i.putExtras(getIntent().getExtras());
				Map<String,String> params = new HashMap<String,String>();
				// Host and invited teams swap with the chosen side: home makes team A the host,
				// and away makes team B the host with the SIDE values reversed.
				if(txtHomeChoice.isSelected()){
					params.put("Side","Home");
					i.putExtra("HOSTTEAM", matchEventList.strTeamA); 
					i.putExtra("INVITEDTEAM", matchEventList.strTeamB);
					i.putExtra("SIDE1","0");
					i.putExtra("SIDE2","2");
					
				}else{
					params.put("Side","Away");
					i.putExtra("HOSTTEAM", matchEventList.strTeamB); 
					i.putExtra("INVITEDTEAM", matchEventList.strTeamA);
					i.putExtra("SIDE1","2");
					i.putExtra("SIDE2","0");
				}
				// The wheel index, not the label, is passed as the handicap.
				i.putExtra("HANDICAP",wheel.getCurrentItem());
				// The analytics label comes from the home-win array at the wheel index for either
				// side.
				params.put("HDC",arrHomeWin[wheel.getCurrentItem()]);
				
				FlurryAgent.logEvent("Action-Choose PK Side",params);
				startActivity(i);
			}
			break;
		// Selecting home gives it and the handicap button full alpha, dims away and enables the
		// handicap picker.
		case R.id.txtHomeChoice:
			txtHomeChoice.getBackground().setAlpha(intFullAlpha);
			txtHandicap.getBackground().setAlpha(intFullAlpha);
			txtHandicap.setEnabled(true);
			txtAwayChoice.getBackground().setAlpha(Math.round(intFullAlpha*opacity));
			txtHandicapResult.setText(homeWin + handicap[wheel.getCurrentItem()]);
			txtHomeChoice.setSelected(true);
			txtAwayChoice.setSelected(false);
			
			txtNext.setBackgroundResource(R.drawable.btn_next_orange);
			txtNext.setOnClickListener(this);
			break;
		case R.id.txtHandicap:
			// The handicap button stays disabled in the layout path until a side is selected, so
			// the panel only opens after a choice.
			if(v.isEnabled()){
				llHandicap.setVisibility(View.VISIBLE);
				llBlock.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txtAwayChoice:
			txtHomeChoice.getBackground().setAlpha(Math.round(intFullAlpha*opacity));
			txtHandicap.getBackground().setAlpha(intFullAlpha);
			txtHandicap.setEnabled(true);
			txtAwayChoice.getBackground().setAlpha(intFullAlpha);
			txtHandicapResult.setText(awayWin + handicap[wheel.getCurrentItem()]);
			txtHomeChoice.setSelected(false);
			txtAwayChoice.setSelected(true);
			
			txtNext.setBackgroundResource(R.drawable.btn_next_orange);
			txtNext.setOnClickListener(this);
			break;
		// Closing the panel relabels both side buttons with their win text plus the per-side
		// handicap at the chosen wheel row; trim drops the edge spaces a blank array entry would
		// leave.
		case R.id.txtHandicapEnter:
			llHandicap.setVisibility(View.INVISIBLE);
			llBlock.setVisibility(View.INVISIBLE);
			txtHomeChoice.setText((homeWin + arrHomeWin[wheel.getCurrentItem()]).trim());
			txtAwayChoice.setText((awayWin + arrAwayWin[wheel.getCurrentItem()]).trim());
			break;
		}
	}

	
	boolean wheelHomeScrolled = false, wheelAwayScrolled = false;
	
	/**
	 * Row index is the wheel position; column 0 is the home handicap and column 1 the mirrored
	 * away handicap, so row 0 shows "+3" against "-3".
	 */
	String[][] vectorHandicap = 
		{
			{"+3","-3"},
			{"+2","-2"},
			{"+1","-1"},
			{"0","0"},
			{"-1","+1"},
			{"-2","+2"},
			{"-3","+3"}
		};
	int homeHandicap = 0;
	
	String[] handicap;
	String homeWin, awayWin;
	
	/**
	 * Keeps the result text in step with the wheel; with no side selected the away label is used.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			switch(wheel.getId()){
			case R.id.wheel:
				if(txtHomeChoice.isSelected())
					txtHandicapResult.setText(homeWin + handicap[wheel.getCurrentItem()]);
				else
					txtHandicapResult.setText(awayWin + handicap[wheel.getCurrentItem()]);
			}
		}
	};
	/**
	 * Full alpha for the selected side and handicap button; the opacity factor dims the rest.
	 */
	int intFullAlpha = 255; float opacity = 0.30f;

	/**
	 * Wheel adapter showing the home/away handicap pairs.
	 */
	private class HandicapAdapter extends AbstractWheelAdapter {

		Context context;
		
		public HandicapAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * Reuses a recycled row through its ViewHolder tag, so a row is inflated and its two
		 * labels looked up only once.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ViewHolder holder;
			if(cachedView == null){
				cachedView = inflater.inflate(R.layout.wheelitem_handicap, null);
				holder = new ViewHolder();
				holder.txtHome = (TextView) cachedView.findViewById(R.id.txtHandicapHome);
				holder.txtAway = (TextView) cachedView.findViewById(R.id.txtHandicapAway);
				cachedView.setTag(holder);
			}else{
				holder = (ViewHolder) cachedView.getTag();
			}
			
			// Both labels come from the same vectorHandicap row, so a wheel item always shows a
			// home and away pair.
			holder.txtHome.setText(vectorHandicap[index][0]);
			holder.txtAway.setText(vectorHandicap[index][1]);
			
			return cachedView;
		}
		
		class ViewHolder{
			TextView txtHome,txtAway;
		}
		
		/**
		 * The wheel length follows vectorHandicap, which bounds every index used into the resource
		 * arrays.
		 */
		@Override
		public int getItemsCount() {
			return vectorHandicap.length;
		}
	}
	
	/**
	 * Orders match events by ascending sort index.
	 */
	private class MatchEventComparator implements Comparator<MatchEventBean> {
		@Override
		public int compare(MatchEventBean first, MatchEventBean second) {
			// Comparing boxed values avoids the overflow that subtracting two large ints could
			// cause.
			return Integer.valueOf(first.intSort).compareTo(Integer.valueOf(second.intSort));
		}
	}

}
