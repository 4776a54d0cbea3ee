/*
 * Shows one match's support bar and a grid of users that the signed-in user can pick to challenge,
 * with tabs for friends, home fans and away fans. onCreate builds the views and starts six
 * asynchronous loads. Each load marks its slot in isCalling and isCalled, then calls
 * checkCompleted. When all six slots are done, checkCompleted sorts the events, merges the like
 * maps, draws the match through showMatchInfo and attaches FriendsAdapter. The like buttons change
 * the display at once, then confirm with the server and write a not-liked state on failure. A
 * tapped user opens ChallengeSelectActivity, and the header button offers share targets for
 * inviting friends.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.Bean.MyInfoBean;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp.Weibo.Bean.WBMyInfoBean;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchEventBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.FriendListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.GuestUserBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchUserListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.TeamUserList;
import com.evnevo.soccerexpressapps.share.FacebookShare;
import com.evnevo.soccerexpressapps.share.QQKOShare;
import com.evnevo.soccerexpressapps.share.WeChatShare;
import com.evnevo.soccerexpressapps.share.WeiboShare;
import com.evnevo.soccerexpressapps.utils.ShareUtil;
import com.evnevo.soccerexpressapps.widget.ResizeTextView;
import com.munix.gridviewheader.GridViewHeader;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Relies on _AbstractActivity for rat, _self, _Handler, showLoading, dismissLoading and showError.
 * The class itself is the click listener for the back button, the three tab buttons and the invite
 * button in the grid header.
 */
@SuppressLint("NewApi")
public class ChallengeMainActivity extends _AbstractActivity implements View.OnClickListener{

	/**
	 * Tab modes for the user grid. mode picks which list FriendsAdapter reads, and the chosen
	 * value is also sent to ChallengeSelectActivity as the CHALLENGER_TYPE extra, so the three
	 * values must stay distinct.
	 */
	public static final int MODE_HOME = 0x10000;
	public static final int MODE_FD = 0x10001;
	public static final int MODE_AWAY = 0x10002;
	
	//みんなのチャレンジへのキー
	public static final String CHALLENGE_TYPE_USER = "USER";
	public static final String CHALLENGE_TYPE_ORGAN = "ORGAN";
	public static final String CHALLENGE_TYPE_PROMOTION = "PROMOTION";	
	public static final String CHALLENGE_TYPE_FIXED = "FIXED";
	
	public static final String SIDE_1 = "SIDE1";
	public static final String SIDE_2 = "SIDE2";
	
	//試合ID
	public static final String MATCH_ID = "MATCHID";
	
	//ユーザーIDとユーザー名前
	public static final String USER_ID = "UID";
	/**
	 * Together with USER_ID, these extras carry the signed-in user's own profile. onItemClick
	 * fills them from the Facebook profile when it has one and from the Weibo profile otherwise.
	 */
	public static final String USER_NAME = "UNAME";
	public static final String USER_IMG = "UIMG";

	//チャレンジコンテンツのキー
	public static final String CHALLENGE_ID = "CID";
	/**
	 * Extras for the user being challenged. onItemClick fills them from the tapped GuestUserBean's
	 * strUserId, strName and strUserImage.
	 */
	public static final String CHALLENGE_NAME = "CNAME";
	public static final String CHALLENGE_IMG = "CIMG";	
	
	//マッチ詳細のコンテンツのキー
	public static final String CHALLENGE_DETAIL_ID = "DETAILID";
	public static final String CHALLENGE_DETAIL_NAME = "DETAILNAME";
	public static final String CHALLENGE_DETAIL_IMG = "DETAILIMG";		
	public static final String CHALLENGE_ITEM_POINT = "ITEMPOINT";
	public static final String CHALLENGE_ITEM_TYPE = "ITEMTYPE";
	public static final String HOSTTEAM_NAME = "HOSTTEAM";	
	public static final String HANDICAP = "HANDICAP";
	public static final String INVITEDTEAM_NAME = "INVITEDTEAM";	
	
	//みんなのチャレンジのタイプ
	public static final String CHALLENGER_TYPE = "CHALLENGERTYPE";
	
	/**
	 * Zoom animation loaded once in onCreate. It is cleared and restarted on a like button each
	 * time that button's tap is accepted.
	 */
	Animation aniZoomInAndOut;
	ImageView btnLeftLike, btnRightLike;
	TextView txtLeftLike, txtRightLike;
	
	TextView txtMatchLeague, txtMatchLeagueDate;
	TextView txtTeamA, txtTeamB;
	/**
	 * Container whose measured width and height set the total size shared by the two halves,
	 * txtLeftLikeBar and txtRightLikeBar.
	 */
	View txtLikeBar; 
	TextView txtLeftLikeBar, txtRightLikeBar;
	/**
	 * Tutorial overlay, made visible by checkCompleted only while rat.getShownChallengeMain()
	 * reports false. Tapping the overlay hides it.
	 */
	View imgTut;
	
	private GridViewHeader gridView;
    private LayoutInflater inflater;
	private Button btnHomeFans, btnFd, btnAwayFans;
	
	/**
	 * Empty-state labels. FriendsAdapter.getCount hides both and then shows the one for the
	 * current tab when that tab has no users.
	 */
	TextView txtEmptyFdView;
	TextView txtEmptyFansView;
	
	/**
	 * AQuery used for the grid icons. getView rebinds it to each recycled row before loading that
	 * row's image.
	 */
	AQuery mAquery;
	/**
	 * Match shown on this screen, read from the MATCH_ID extra. It is 0 when the extra is missing,
	 * and it is sent to the server as a decimal string.
	 */
	private int intMatchId;
	/**
	 * Friends tab by default. buildLayout selects btnFd to match, so the first grid shown is the
	 * friend list.
	 */
	private int mode = MODE_FD;// default is set as friend

	/**
	 * One slot per startup load: 0 match events, 1 liked list, 2 friends, 3 match users, 4
	 * Facebook profile, 5 Weibo profile. checkCompleted proceeds only once every isCalled slot is
	 * true.
	 */
	boolean isCalling[] = new boolean[6];
	boolean isCalled[] = new boolean[6];
	
	MatchEventList matchEventList;
	MatchLikedListResponse matchLikedListResp;
	/**
	 * Like state keyed by match id string. It is filled from the server's liked list, then
	 * overlaid with rat's locally held likes in showMatchInfo. It is replaced at once whenever a
	 * like button is tapped.
	 */
	Map<String, MatchLikedBean> mpMatchLikedBean = new HashMap<String, MatchLikedBean>();
	MatchUserListResponse matchUserListResponse;
	FriendListResponse friendListResponse;
	
    /**
     * One adapter for all three tabs. A tab switch changes mode and calls notifyDataSetChanged
     * rather than swapping adapters.
     */
    private FriendsAdapter fa = new FriendsAdapter();
   
	/**
	 * Facebook profile of the signed-in user. It stays null when not logged in, when the Facebook
	 * session is invalid or when the fetch fails.
	 */
	MyInfoBean myInfo = null;

	/**
	 * Weibo counterpart of myInfo, null under the same conditions. onItemClick falls back to it
	 * when myInfo is null.
	 */
	WBMyInfoBean wbMyInfo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a passport login, the login page is opened and this screen finishes. finish()
		// does not end this method, so the layout is still built and the loads still start below.
		if(!this.rat.getPassport().isMPassportLogin()){
			//not logged in: open the login page
			Intent i = new Intent(this, FBUserLoginActivity.class);
			startActivity(i);
			finish();
			this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			
		}
		
		// Kept for FriendsAdapter.getView, which inflates grid rows with it.
		inflater = getLayoutInflater();
		
		//get the match id passed
		intMatchId = getIntent().getIntExtra(ChallengeMainActivity.MATCH_ID, 0);
		
		// Loaded before any like tap can happen; the click handlers still check for null before
		// starting it.
		aniZoomInAndOut = AnimationUtils.loadAnimation(_self, R.anim.zoomin_out);
		
        // Created before buildLayout and initialData, since the grid rows use it once the adapter
        // is attached.
        mAquery = new AQuery(this);		
		
		// Must run before initialData, because the load callbacks end in checkCompleted, which
		// uses the views found in buildLayout.
		buildLayout();
		
        initialData();
         
	}

	public void buildLayout(){
		// The content view has to be set before any findViewById call below, or they would all
		// return null.
		super.setContentView(R.layout.activity_challenge_main);
		
		gridView = (GridViewHeader) findViewById(R.id.gridView);
		
 		btnHomeFans = (Button)findViewById(R.id.btnHomeFans);
		btnFd = (Button)findViewById(R.id.btnFd);
		btnAwayFans = (Button)findViewById(R.id.btnAwayFans);
		
		txtTeamA = (TextView)findViewById(R.id.txtTeamA);
		txtTeamB = (TextView)findViewById(R.id.txtTeamB);
		txtLikeBar = findViewById(R.id.txtLikeBar);
		txtLeftLikeBar = (TextView)findViewById(R.id.txtLeftLikeBar);
		txtRightLikeBar = (TextView)findViewById(R.id.txtRightLikeBar);
		btnLeftLike = (ImageView)findViewById(R.id.btnLeftLike);
		txtLeftLike = (TextView)findViewById(R.id.txtLeftLike);
		btnRightLike = (ImageView)findViewById(R.id.btnRightLike);
		txtRightLike = (TextView)findViewById(R.id.txtRightLike);
		
		txtMatchLeague = (TextView)findViewById(R.id.txtMatchLeague);
		txtMatchLeagueDate = (TextView)findViewById(R.id.txtMatchLeagueDate);
		
		txtEmptyFdView = (TextView)findViewById(R.id.txtEmptyFdView);
		txtEmptyFansView = (TextView)findViewById(R.id.txtEmptyFansView);
		imgTut = findViewById(R.id.imgTut);
		
		
		// The invite header is added before checkCompleted attaches the adapter. Its button goes
		// to this activity's onClick under R.id.btnInviteFd.
		View header = View.inflate(this, R.layout.header_challenge_invitefd, null);
		header.findViewById(R.id.btnInviteFd).setOnClickListener(this);
		
		gridView.addHeaderView(header);
		
 		btnHomeFans.setOnClickListener(this);
		btnFd.setOnClickListener(this);
		btnAwayFans.setOnClickListener(this);
		// Marks the Friends tab as selected to match the default mode.
		btnFd.setSelected(true);
		
		this.findViewById(R.id.btnBack).setOnClickListener(this);
	}
	
	public void initialData(){
		// This dialog stays up until checkCompleted's final step runs, or until a failing load
		// dismisses it.
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		//get match event list
		isCalling[0] = rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>() {
			
			@Override
			public void recivedData(MatchEventList data) {
				if(ResourceTaker.ISDEBUG){
					Log.d(getClass().getName(), "got MatchEventList");
				}
				// The events are only stored here. Sorting and drawing wait in checkCompleted
				// until all six loads are done.
				matchEventList = data;
				isCalling[0] = false;
				isCalled[0] = true;
				
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG){
					Log.d(getClass().getName(), "get match event list fail", ex);
				}
				
				// The first matching type in this chain picks the message. MPassportException
				// supplies its own text, and any type not listed keeps error_unknown.
				String strMessage = getResources().getString(R.string.error_unknown);

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}else if(ex instanceof SocketException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof ConnectTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof HttpHostConnectException){
					strMessage = getResources().getString(R.string.error_server_maintain);			
				}else if(ex instanceof MPassportException){
					strMessage = ((MPassportException)ex).getErrorMessage();
				}						
				dismissLoading();
				// Cancelling the error closes the screen, since slot 0 is never marked done and
				// checkCompleted could not go further.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				});						
				
			}
		});
		
		//get match liked list
		if(rat.getPassport().isMPassportLogin()){
			// The liked list is asked for only by a logged-in user. Otherwise the else branch
			// marks slot 1 done with no data, so checkCompleted is not held up.
			isCalling[1] = true;
			// The call takes an array of ids. Here it holds just this match, so match 123 becomes
			// {"123"}.
			String[] matchIds = {intMatchId + ""};
			rat.getPassport().getYouLikeByMatchIDs(matchIds, new BasicCallBack<MatchLikedListResponse>() {
				@Override
				public void recivedData(MatchLikedListResponse data) {
					if(ResourceTaker.ISDEBUG){
						Log.d(getClass().getName(), "got MatchLikedListResponse");
					}
					matchLikedListResp = data;
					isCalling[1] = false;
					isCalled[1] = true;
					
					matchLikedListResp = data;
					
					checkCompleted();
				}
				
				@Override
				public void onFail(Exception ex) {
					// A failure is not shown to the user. The slot is marked done with no liked
					// data, and the like buttons then start in the off state unless rat holds a
					// local like.
					isCalling[1] = false;
					isCalled[1] = true;
					
					matchLikedListResp = null;					
					
					checkCompleted();
				}
			});
		}else{
			if(ResourceTaker.ISDEBUG){
				Log.d(getClass().getName(), "got MatchLikedListResponse: not login");
			}
			
			isCalling[1] = false;
			isCalled[1] = true;
			
			matchLikedListResp = null;
			
			checkCompleted();
		}
		
		//Get Users of friends
		rat.getPassport().getFriendList(new BasicCallBack<FriendListResponse>() {
			@Override
			public void recivedData(FriendListResponse data) {
				// Stored for the Friends tab. FriendsAdapter reads friendListResponse.friends
				// directly once the adapter is attached.
				friendListResponse = data;
				isCalling[2] = false;
				isCalled[2] = true;
				
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception ex) {
				String strMessage = getResources().getString(R.string.error_unknown);

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}else if(ex instanceof SocketException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof ConnectTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof HttpHostConnectException){
					strMessage = getResources().getString(R.string.error_server_maintain);			
				}else if(ex instanceof MPassportException){
					strMessage = ((MPassportException)ex).getErrorMessage();
				}						
				dismissLoading();
				// As with the event load, cancelling this error closes the screen, because slot 2
				// is only marked done on success.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				});						
			}
			
		});
		
		//Get User List with a match id
		rat.getPassport().getUserByMatchID(intMatchId+"", new BasicCallBack<MatchUserListResponse>() {
			@Override
			public void recivedData(MatchUserListResponse data) {
				matchUserListResponse = data;
				isCalling[3] = false;
				isCalled[3] = true;
				
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception ex) {
				ex.printStackTrace();
				String strMessage = getResources().getString(R.string.error_unknown);

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}else if(ex instanceof SocketException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof ConnectTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof HttpHostConnectException){
					strMessage = getResources().getString(R.string.error_server_maintain);			
				}else if(ex instanceof MPassportException){
					strMessage = ((MPassportException)ex).getErrorMessage();
				}	
				dismissLoading();
					
				// A match-user failure still completes slot 3. The grid then appears, and both fan
				// tabs show the empty label because matchUserListResponse stays null.
				isCalling[3] = false;
				isCalled[3] = true;
				
				checkCompleted();
			}
		});

		
		//FB: my info
		if(rat.getPassport().isMPassportLogin()){
			// The Facebook profile is fetched only with a valid session. Otherwise slot 4 is
			// completed with a null profile.
			if(rat.getFacebookPlug().isSessionValid()){
				isCalling[4] = true;
				rat.facebookGetMyInfo(new BasicCallBack<MyInfoBean>() {
					
					@Override
					public void recivedData(MyInfoBean info) {
						myInfo = info;
						if(ResourceTaker.ISDEBUG){
							Log.d(getClass().getName(), "got my info: " + (myInfo!=null?"not null":"null"));
						}
						isCalling[4] = false;
						isCalled[4] = true;
						
						checkCompleted();
					}
					
					@Override
					public void onFail(Exception ex) {
						if(ResourceTaker.ISDEBUG){
							Log.d(getClass().getName(), "fail got my info");
						}
						myInfo = null;
						isCalling[4] = false;
						isCalled[4] = true;
						
						checkCompleted();
					}
				});
			}else{
				myInfo = null;
				isCalling[4] = false;
				isCalled[4] = true;
				
				checkCompleted();				
			}
			
			// Same pattern for Weibo in slot 5. This runs independently of the Facebook branch, so
			// both profiles can be present.
			if(rat.getWeiboPlug().isSessionValid()){
				isCalling[5] = true;
				rat.weiboGetMyInfo(new BasicCallBack<WBMyInfoBean>() {
					
					@Override
					public void recivedData(WBMyInfoBean info) {
						wbMyInfo = info;
						if(ResourceTaker.ISDEBUG){
							Log.d(getClass().getName(), "got my info: " + (wbMyInfo!=null?"not null":"null"));
						}
						isCalling[5] = false;
						isCalled[5] = true;
						
						checkCompleted();
					}
					
					@Override
					public void onFail(Exception ex) {
						if(ResourceTaker.ISDEBUG){
							Log.d(getClass().getName(), "fail got my info");
						}
						wbMyInfo = null;
						isCalling[5] = false;
						isCalled[5] = true;
						
						checkCompleted();
					}
				});
			}else{
				wbMyInfo = null;
				isCalling[5] = false;
				isCalled[5] = true;
				
				checkCompleted();				
			}			
		}else{
			// Without a login, neither profile is fetched. Slots 4 and 5 are completed together
			// with a single checkCompleted call.
			myInfo = null;
			wbMyInfo = null;
			
			isCalling[4] = false;
			isCalled[4] = true;
			
			isCalling[5] = false;
			isCalled[5] = true;
			
			checkCompleted();				
		}		
		
				
	}
	
	/**
	 * Called after every load result. It does nothing until all six isCalled flags are true, then
	 * queues the one-time screen setup on _Handler.
	 */
	public void checkCompleted(){
		if(ResourceTaker.ISDEBUG){
			Log.d(getClass().getName(), "checkCompleted: " + (isCalled[0]&&isCalled[1]));
		}
		if(isCalled[0]&&isCalled[1]&&isCalled[2]&&isCalled[3]&&isCalled[4]&&isCalled[5]){
			// Queued on _Handler because it touches views, and checkCompleted is reached from load
			// callbacks.
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					
					//check last tutorial
					if(!rat.getShownChallengeMain()){
						//not show yet
						rat.setShownChallengeMain(true);
						imgTut.setVisibility(View.VISIBLE);
						imgTut.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				                imgTut.setVisibility(View.GONE);
				            }
				        });				
					}
					
					// Guards against a null event payload, which would make showMatchInfo fail on
					// its first field read.
					if(matchEventList != null){
						//sort the match events
						Collections.sort(matchEventList, new MatchEventComparator());
						
                        //create map for easy reference
                        if(matchLikedListResp != null && matchLikedListResp.matches != null && matchLikedListResp.matches.size()>0){
                        	// Keys each server entry by its match id as a string, the same key
                        	// form used for intMatchId everywhere else.
                        	for(MatchLikedBean bean : matchLikedListResp.matches){
                        		mpMatchLikedBean.put(bean.matchId+"", bean);
                        	}
                        }						
						
						// Runs after the map is filled, since showMatchInfo reads mpMatchLikedBean
						// to pick the highlighted button.
						showMatchInfo();
					}
					// The adapter is attached only now because getCount reads the friend and
					// match-user responses, which are ready at this point.
					gridView.setAdapter(fa); 
			        gridView.setOnItemClickListener(fa);
					
					dismissLoading();
				}
			});
		}
	}
	
	/**
	 * Recomputes the like counts, highlights and bar widths, and rebinds both like buttons. It
	 * runs again after every like change, so each run resets the button images and adds a fresh
	 * one-shot layout listener.
	 */
	private void showMatchInfo(){
		//if match is liked
        Map<String, MatchLikedBean> mpMatchUserLiked = rat.getUserLikedMatchMap(); 
        int leftCount = matchEventList.intLikeTeamA;
        int rightCount = matchEventList.intLikeTeamB;
        
        final int intTeamAId = (int) matchEventList.intTeamAId;
        final int intTeamBId = (int) matchEventList.intTeamBId;
        final String strTeamAId = matchEventList.intTeamAId+"";
        final String strTeamBId = matchEventList.intTeamBId+"";
        
        // One is added for a like held in rat for this match. Example: server counts 5 and 3 with
        // rat holding team A gives 6 and 3; an entry with any other team id raises the right count
        // instead.
        if(mpMatchUserLiked.get(intMatchId+"")!=null){
        	MatchLikedBean likebean = mpMatchUserLiked.get(intMatchId+"");
        	
        	if(strTeamAId.equals(likebean.teamId+"")){
        		leftCount++;
        	}else{
        		rightCount++;
        	}
        }
        
		txtMatchLeague.setText(matchEventList.strLeagueShortName);
		txtMatchLeagueDate.setText(matchEventList.strTiming);
		txtTeamA.setText(matchEventList.strTeamA);
		txtTeamB.setText(matchEventList.strTeamB);
		
		// Both buttons are reset to off first, so a reverted like loses its highlight on the next
		// run.
		btnLeftLike.setImageResource(R.drawable.like_button_off_left);
		btnRightLike.setImageResource(R.drawable.like_button_off_right);
		
		// Merged after the server entries, so rat's local entry wins when both hold the same match
		// id.
		mpMatchLikedBean.putAll(mpMatchUserLiked);
		
		if(mpMatchLikedBean.get(intMatchId+"")!=null){
			MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId+"");
			
			String likedTeamID = likebean.teamId + "";
			
			// Only a bean with isLiked set is highlighted. The "< 1" guard makes the liked side
			// show at least 1. Example: a server count of 0 with team A liked displays 1.
			if(likebean.isLiked){
				if(likedTeamID.equals(strTeamAId)){
					if(leftCount < 1){
						leftCount++;
					}
					btnLeftLike.setImageResource(R.drawable.like_button_on_left);
				}else{
					if(rightCount < 1){
						rightCount++;
					}					
					btnRightLike.setImageResource(R.drawable.like_button_on_right); 
				}
			}
		}	
		
		// With no login, the tap opens the login page. If team A is already liked it does nothing.
		// Otherwise the like is shown at once and then sent to the server.
		btnLeftLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				if(rat.getPassport().isMPassportLogin()){
					// Blocked only when the stored bean is a like for team A. A tap while team B
					// is liked is accepted and switches the like to team A.
					final boolean allowToLike;
					if(mpMatchLikedBean.get(intMatchId+"")!=null){
						MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId+"");				
						if(likebean.teamId == intTeamAId && likebean.isLiked){
							allowToLike = false;
						}else{
							allowToLike = true;
						}
					}else{
						allowToLike = true;
					}	
					
					if(allowToLike){
						FlurryAgent.logEvent("Action-Support Team");
						
						//Change instantly first
						_Handler.post(new Runnable() {
							@Override
							public void run() {
								// Optimistic update. The bean is stored both here and in rat, so
								// showMatchInfo, which overlays rat's map, draws the liked state
								// before the server replies.
								MatchLikedBean likebean = new MatchLikedBean();
								likebean.isLiked = true;
								likebean.matchId = intMatchId;
								likebean.teamId = intTeamAId;
								
								mpMatchLikedBean.put(intMatchId+"", likebean);	
								rat.putUserLikedMatchBean(intMatchId+"", likebean);
								
								// The animation is cleared first so that a repeated tap restarts
								// it from the beginning.
								v.clearAnimation();
								if(aniZoomInAndOut != null){
									v.startAnimation(aniZoomInAndOut);
								}
								showMatchInfo();
							}
						});
						// Sends the match id and team A's id as strings. The result only confirms
						// or undoes the state already drawn above.
						rat.getPassport().likeMatch(intMatchId+"", strTeamAId, new BasicCallBack<Boolean>() {
							@Override
							public void recivedData(Boolean rst) {
								// Only a non-null true counts as success. A null or false result
								// takes the same revert path as onFail.
								if(rst != null && rst){
									_Handler.post(new Runnable() {
										@Override
										public void run() {
											showMatchInfo();						
										}
									});
								}else{
									//revert the like
									_Handler.post(new Runnable() {
										@Override
										public void run() {
											// The revert writes a not-liked bean for team A rather
											// than restoring whatever bean was stored before the
											// tap.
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
								//revert the like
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
		
		// Mirrors the left button using team B's id. The two handlers must be changed together to
		// keep their behaviour the same.
		btnRightLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				if(rat.getPassport().isMPassportLogin()){
					final boolean allowToLike;
					if(mpMatchLikedBean.get(intMatchId+"")!=null){
						MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId+"");				
						if(likebean.teamId == intTeamBId && likebean.isLiked){
							allowToLike = false;
						}else{
							allowToLike = true;
						}
					}else{
						allowToLike = true;
					}			
					
					if(allowToLike){
						FlurryAgent.logEvent("Action-Support Team");
						
						//Change instantly first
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
							if(aniZoomInAndOut != null){
								v.startAnimation(aniZoomInAndOut);
							}
							showMatchInfo();
							}
						});
					
						rat.getPassport().likeMatch(intMatchId+"", strTeamBId, new BasicCallBack<Boolean>() {
							@Override
							public void recivedData(Boolean rst) {
								if(rst != null && rst){
									_Handler.post(new Runnable() {
										@Override
										public void run() {
											showMatchInfo();
										}
									});
								}else{
									//revert the like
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
								//revert the like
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
		
		// Copied into final locals so the layout listener below can capture the counts computed in
		// this run.
		final int finalLeftCount = leftCount;
		final int finalRightCount = rightCount;
		
		txtLeftLike.setText(finalLeftCount+"");
		txtRightLike.setText(finalRightCount+"");
		

		// The bar's size is known only after layout, so the widths are applied from a global
		// layout listener. The listener removes itself after its first call.
		txtLikeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	int likeBarWidth = txtLikeBar.getWidth();
            	int likeBarHeight = txtLikeBar.getHeight();
            	
            	updateLikeBar(likeBarWidth, likeBarHeight, finalLeftCount, finalRightCount, txtLeftLikeBar, txtRightLikeBar);    
                
            	// Before Jelly Bean only removeGlobalOnLayoutListener exists.
            	// removeOnGlobalLayoutListener is the name used from that API level on.
            	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            		txtLikeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            	}else{
            		txtLikeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            	}
            }
        });			
		
	}
		
	/**
	 * Splits intTotalWidth between the two halves in proportion to the counts. Example: width 300
	 * with counts 2 and 1 gives 200 and 100. The work is queued on _Handler.
	 */
	private void updateLikeBar(final int intTotalWidth, final int intHeight, final int leftCount, final int rightCount, final TextView left, final TextView right){
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				int intBarLeftWidth = 0;
				int intBarRightWidth = 0;
				
				float intBarLeftPct = 0.5f;
				float intBarRightPct = 0.5f;
				
				// Both halves get the container's height. Their widths are then set separately
				// through setWidth.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, intHeight);
				
				int totalCount = leftCount + rightCount;
				
				// When both counts are 0, nothing is changed and the halves keep the widths from
				// the layout file.
				if(leftCount > 0 || rightCount > 0){
					
					intBarLeftPct = (totalCount>0) ? ((leftCount*1.0f/totalCount)*1.0f) : 0.5f;
					intBarRightPct = (totalCount>0) ? ((rightCount*1.0f/totalCount)*1.0f) : 0.5f;
					
					// The int cast truncates each half. Example: width 301 with counts 1 and 2
					// gives 100 and 200, leaving one pixel uncovered.
					intBarLeftWidth = (int) (intTotalWidth * intBarLeftPct);
					intBarRightWidth = (int) (intTotalWidth * intBarRightPct);					
					
					if(ResourceTaker.ISDEBUG){
						Log.d(getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth + " /" + "intBarRightWidth: " + intBarRightWidth);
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
	 * Feeds the grid from the friend list or from one team's fans, depending on mode. It also
	 * handles taps on grid items.
	 */
	private class FriendsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		/**
		 * Caches the row's views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder { 
			ImageView icon;
			ResizeTextView name;
		}

		/**
		 * Besides counting, this updates the empty labels: both are hidden, and then the current
		 * tab's label is shown when the count is 0.
		 */
		@Override
		public int getCount() {
			int count = 0;
			
			txtEmptyFdView.setVisibility(View.INVISIBLE);
			txtEmptyFansView.setVisibility(View.INVISIBLE);
			
			switch(mode){
			case MODE_HOME:
				if(matchUserListResponse != null){
					for(TeamUserList teamList : matchUserListResponse.teams){
						// A team list counts as home when its id equals team A's id or is 1. If
						// several lists match, the last one in the loop sets the count.
						if(matchEventList.intTeamAId == teamList.teamId.longValue() || teamList.teamId.longValue() == 1){//home
							count = teamList.users.size();
						}
					}
				}
				if(count == 0){
					txtEmptyFansView.setVisibility(View.VISIBLE);
				}
				break;
			case MODE_AWAY:
				if(matchUserListResponse != null){
					for(TeamUserList teamList : matchUserListResponse.teams){
						if(matchEventList.intTeamBId == teamList.teamId.longValue() || teamList.teamId.longValue() == 2){//away
							count = teamList.users.size();
						}
					}
				}
				if(count == 0){
					txtEmptyFansView.setVisibility(View.VISIBLE);
				}				
				break;
			default:
				// Used for MODE_FD. It reads the friend list directly, which is safe to reach only
				// after a successful friend load, as checkCompleted requires.
				count = friendListResponse.friends.size();
				if(count == 0){
					txtEmptyFdView.setVisibility(View.VISIBLE);
				}				
				break;
			}
			
			return count;
		}

		/**
		 * Uses the same team rules as getCount, but stops at the first matching list.
		 */
		@Override
		public GuestUserBean getItem(int position) {
			GuestUserBean bean = null;
			
			switch(mode){
			case MODE_HOME:
				for(TeamUserList teamList : matchUserListResponse.teams){
					if(matchEventList.intTeamAId == teamList.teamId.longValue() || teamList.teamId.longValue() == 1){//home
						bean = teamList.users.get(position); 
						break;
					}
				}				
				break;
			case MODE_AWAY:
				for(TeamUserList teamList : matchUserListResponse.teams){
					if(matchEventList.intTeamBId == teamList.teamId.longValue() || teamList.teamId.longValue() == 2){//away
						bean = teamList.users.get(position);
						break;
					}
				}					
				break;
			default:
				bean = friendListResponse.friends.get(position);
				break;
			}
			
			return bean;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id; no stable ids are kept.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its holder stored only when there is no view to recycle.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
				holder.name = (ResizeTextView)convertView.findViewById(R.id.txtName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebinding AQuery to the row makes its following calls act on this row's views.
			mAquery = mAquery.recycle(convertView); 
			holder.name.setResizeText(getItem(position).strName.trim());	


            // The icon drawable, taken as a bitmap from AQuery's cache, is shown while a user
            // image loads or when it fails.
            final Bitmap placeHolder = mAquery.getCachedImage(R.drawable.icon);
            String url = getItem(position).strUserImage;

            // download the image
            // will be placed on the placeholder if the image is being fetched
            // or if it's not in the cache and has been disabled
            if(mAquery.shouldDelay(position, convertView, parent, url)){
                // When AQuery advises delaying, for example during a fast scroll with an uncached
                // image, only the placeholder is set.
                mAquery.id(holder.icon).image(placeHolder, Float.MAX_VALUE);
            } else {
            	// Loads with both memory and file caching, no target width, the icon as fallback
            	// and the placeholder as preset. Float.MAX_VALUE is AQuery's ratio value for
            	// keeping the image's own aspect ratio.
            	mAquery.id(holder.icon).image(url, true, true, 0, R.drawable.icon, placeHolder, 0, Float.MAX_VALUE);
            }		
            
            final TextView txtView = holder.name;
            // The relayout is posted so it runs after the current pass, letting the resizing name
            // view measure itself with its new text.
            txtView.post(new Runnable() {
				@Override
				public void run() {
					txtView.requestLayout();
				}
			});

			return convertView;
		}


		/**
		 * Logs the tab that was used, then opens ChallengeSelectActivity with the match, the
		 * user's own profile and the chosen user's details.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			Map<String, String> params = new HashMap<String, String>();
			
			switch(mode){
			case MODE_HOME:
				params.put("User Type", "Home");
				break;
			case MODE_AWAY:
				params.put("User Type", "Away");
				break;
			case MODE_FD:
				params.put("User Type", "Friends");
				break;
			}
			// params stays empty only when mode is none of the three tabs; in that case nothing is
			// logged.
			if(params.size()>0){
				FlurryAgent.logEvent("Action-Choose User", params);
			}
			
			Intent i = new Intent(ChallengeMainActivity.this, ChallengeSelectActivity.class);
			//ユーザーIDとユーザー名前
			i.putExtra(ChallengeMainActivity.MATCH_ID, intMatchId);
			// Uses the Facebook profile when it is present and otherwise the Weibo one. When
			// neither is present, the login page is opened instead.
			if(myInfo==null && wbMyInfo==null){
				startActivity(new Intent(ChallengeMainActivity.this, FBUserLoginActivity.class));
				return;
			}
			// Each ternary tests myInfo, so the id, name and image always come from the same
			// profile.
			i.putExtra(ChallengeMainActivity.USER_ID, myInfo!=null?myInfo.strId:wbMyInfo.strId);
			i.putExtra(ChallengeMainActivity.USER_NAME, myInfo!=null?myInfo.strName:wbMyInfo.strName);
			i.putExtra(ChallengeMainActivity.USER_IMG, myInfo!=null?myInfo.strImageURL:wbMyInfo.strImageURL);
			//チャレンジコンテンツのキー
			i.putExtra(ChallengeMainActivity.CHALLENGE_ID, getItem(position).strUserId);
			i.putExtra(ChallengeMainActivity.CHALLENGE_NAME, getItem(position).strName);
			i.putExtra(ChallengeMainActivity.CHALLENGE_IMG, getItem(position).strUserImage);
			
			// The int mode value, not a CHALLENGE_TYPE string, is what is sent as CHALLENGER_TYPE.
			i.putExtra(ChallengeMainActivity.CHALLENGER_TYPE, mode);
			
			startActivity(i);			
		}

	}	
	
	/**
	 * Orders events by ascending intSort.
	 */
	private class MatchEventComparator implements Comparator<MatchEventBean> {  
	    @Override  
	    public int compare(MatchEventBean o1, MatchEventBean o2) {  
	        return Integer.valueOf(o1.intSort).compareTo(Integer.valueOf(o2.intSort));  
	    }  
	}
	
	/**
	 * Tells the user that the chosen app is not installed. strAppName is inserted where the
	 * message resource has ==APPNAME==.
	 */
	private void showNotInstallAlert(String strAppName){
		AlertDialog.Builder adb = new AlertDialog.Builder(_self);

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
	
	/**
	 * Handles the back button, the three tab buttons and the invite header button.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnHomeFans:
			FlurryAgent.logEvent("Action-Click Home Fans Tab");
			btnHomeFans.setSelected(true);
			btnFd.setSelected(false);
			btnAwayFans.setSelected(false);
			// Each tab selects its own button, deselects the other two and sets mode.
			// notifyDataSetChanged then makes the adapter reread counts and items for that mode.
			mode = MODE_HOME;
	        fa.notifyDataSetChanged();
			break;
		case R.id.btnFd:
			FlurryAgent.logEvent("Action-Click Friends Tab");
			btnHomeFans.setSelected(false);
			btnFd.setSelected(true);
			btnAwayFans.setSelected(false);
			mode = MODE_FD;
	        fa.notifyDataSetChanged();
			break;
		case R.id.btnAwayFans:
			FlurryAgent.logEvent("Action-Click Away Fans Tab");
			btnHomeFans.setSelected(false);
			btnFd.setSelected(false);
			btnAwayFans.setSelected(true);
			mode = MODE_AWAY;
	        fa.notifyDataSetChanged();
			break;
			
		case R.id.btnInviteFd:
			AlertDialog.Builder adb = new AlertDialog.Builder(_self);
			// Shows the invite choices from R.array.challenge_share_less. The dialog position
			// picks the target below.
			adb.setItems(R.array.challenge_share_less, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int pos) {
					// Created per choice, and used only by the WhatsApp branch.
					final ShareUtil shareUtil = new ShareUtil(_self);
					Map<String, String> params = new HashMap<String, String>();

					switch(pos){
						case 0:
							params.put("Target", "Whatsapp");
							// WhatsApp is used only when its package is installed; otherwise the
							// not-installed alert is shown.
							if(ShareUtil.isPackageExist(_self, "com.whatsapp")){
								// The formatted message goes through Html.fromHtml and toString,
								// so any markup in the resource becomes plain text.
								shareUtil.shareMessage("com.whatsapp", Html.fromHtml(String.format(getString(R.string.share_challenge_invite_fd_weibo_msg), getString(R.string.share_parameter_whatsapp))).toString());
							}else{
								showNotInstallAlert(getResources().getString(R.string.invite_by_whatsapp));
							}
							break;
						case 1://Wechat
							params.put("Target", "Wechat");
							// If WeChat is not installed, a dialog offers its store page instead
							// of the invite.
							if(rat.getWeChat().isWeChatInstalled()){
								WeChatShare wechatShare = new WeChatShare(_self, rat.getWeChat());
								showLoading(R.string.loading, R.string.loading_msg_downloadimage, null);
								// Sends a title, the invite message and a URL built from
								// share_challenge_invite_fd_url with the WeChat parameter.
								wechatShare.inviteFd(getString(R.string.share_challenge_letter_title), getString(R.string.share_invite_msg), String.format(getString(R.string.share_challenge_invite_fd_url), getString(R.string.share_parameter_wechat)).toString(), new BasicCallBack<Boolean>() {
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
										if(_AbstractResourceTaker.ISDEBUG){
											Log.d(getClass().getName(), "Share Movie to WeChat fail", ex);
										}
										
										String strMessage = getResources().getString(R.string.error_unknown);
										if(ex instanceof SocketTimeoutException){
											strMessage = getResources().getString(R.string.error_network_timeout);
										}else if(ex instanceof UnknownHostException){
											strMessage = getResources().getString(R.string.error_no_network);
										}else if(ex instanceof SocketException){
											strMessage = getResources().getString(R.string.error_network_timeout);
										}else if(ex instanceof HttpHostConnectException){
											strMessage = getResources().getString(R.string.error_server_maintain);			
										}else if(ex instanceof MPassportException){
											strMessage = ((MPassportException)ex).getErrorMessage();
										}							
										showError("", strMessage);
										dismissLoading();
									}
								});							
							}else{
								AlertDialog.Builder adb = new AlertDialog.Builder(_self);
								adb.setPositiveButton(R.string.btnInstall, new DialogInterface.OnClickListener() {
									@Override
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
						case 2:
							// The QQ branch sets no Target, so params stays empty and no
							// "Action-Invite Friend" event is logged for it.
							QQKOShare qqShare = new QQKOShare(_self, rat.getQQPlug());
							showLoading(R.string.loading, R.string.loading_msg_downloadimage, null);
							qqShare.inviteFd(getString(R.string.share_challenge_invite_fd_new_msg),  new BasicCallBack<Boolean>() {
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
									if(_AbstractResourceTaker.ISDEBUG){
										Log.d(getClass().getName(), "Invite fd to QQ fail", ex);
									}
									
									String strMessage = getResources().getString(R.string.error_unknown);
									if(ex instanceof SocketTimeoutException){
										strMessage = getResources().getString(R.string.error_network_timeout);
									}else if(ex instanceof UnknownHostException){
										strMessage = getResources().getString(R.string.error_no_network);
									}else if(ex instanceof SocketException){
										strMessage = getResources().getString(R.string.error_network_timeout);
									}else if(ex instanceof HttpHostConnectException){
										strMessage = getResources().getString(R.string.error_server_maintain);			
									}else if(ex instanceof MPassportException){
										strMessage = ((MPassportException)ex).getErrorMessage();
									}							
									showError("", strMessage);
									dismissLoading();
								}
							});							
							break;
						// Position -1 uses Facebook when ResourceTaker.isHKVersion is true and
						// Weibo otherwise. Without a valid session for that network, the login
						// page opens instead.
						case -1:
							if(ResourceTaker.isHKVersion){
								params.put("Target", "Facebook");
								if(rat.getFacebookPlug().isSessionValid()){
									FacebookShare facebookShare = new FacebookShare(_self, rat.getFacebookPlug(), rat.getPassport());
									showLoading(R.string.loading, R.string.loading_msg_downloadimage, null);
									facebookShare.inviteFd(Html.fromHtml(getString(R.string.share_challenge_invite_fd)).toString(), new BasicCallBack<Boolean>() {
										@Override
										public void recivedData(Boolean result) {
											dismissLoading();
											// The confirmation is built in the callback, and its
											// show is queued on _Handler.
											final AlertDialog.Builder alertBldr = new AlertDialog.Builder(getParentActivity());
							
											alertBldr.setTitle(R.string.btnShare);
											alertBldr.setMessage(R.string.share_challenge_msg_facebook);
											alertBldr.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											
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
											if(ex instanceof SocketTimeoutException){
												strMessage = getResources().getString(R.string.error_network_timeout);
											}else if(ex instanceof UnknownHostException){
												strMessage = getResources().getString(R.string.error_no_network);
											}else if(ex instanceof SocketException){
												strMessage = getResources().getString(R.string.error_network_timeout);
											}else if(ex instanceof HttpHostConnectException){
												strMessage = getResources().getString(R.string.error_server_maintain);			
											}else if(ex instanceof MPassportException){
												strMessage = ((MPassportException)ex).getErrorMessage();
											}							
											showError("", strMessage);
											dismissLoading();
										}
									});
								}else{
									Intent in = new Intent(_self, FBUserLoginActivity.class);
									_self.startActivity(in);
								}
								break;								
							}else{
								params.put("Target", "Weibo");
								if(rat.getWeiboPlug().isSessionValid()){
									WeiboShare weiboShare = new WeiboShare(_self, rat.getWeiboPlug());
									showLoading(R.string.loading, R.string.loading_msg_downloadimage, null);
									weiboShare.inviteFd(new BasicCallBack<Boolean>() {
										@Override
										public void recivedData(Boolean result) {
											dismissLoading();
											final AlertDialog.Builder alertBldr = new AlertDialog.Builder(getParentActivity());
							
											alertBldr.setTitle(R.string.btnShare);
											alertBldr.setMessage(R.string.share_challenge_msg_weibo);
											alertBldr.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											
											_Handler.post(new Runnable() {
												@Override
												public void run() {
													alertBldr.show();
												}
											});
										}
										@Override
										public void onFail(Exception ex) {
											String strMessage = getResources().getString(R.string.error_unknown);
											if(ex instanceof SocketTimeoutException){
												strMessage = getResources().getString(R.string.error_network_timeout);
											}else if(ex instanceof UnknownHostException){
												strMessage = getResources().getString(R.string.error_no_network);
											}else if(ex instanceof SocketException){
												strMessage = getResources().getString(R.string.error_network_timeout);
											}else if(ex instanceof HttpHostConnectException){
												strMessage = getResources().getString(R.string.error_server_maintain);			
											}else if(ex instanceof MPassportException){
												strMessage = ((MPassportException)ex).getErrorMessage();
											}							
											showError("", strMessage);
											dismissLoading();
										}
									});
								}else{
									Intent in = new Intent(_self, FBUserLoginActivity.class);
									_self.startActivity(in);
								}
								break;								
							}
					}
					// The invite event is logged only for branches that set a Target.
					if(params.size()>0){
						FlurryAgent.logEvent("Action-Invite Friend", params);
					}
					// The chooser is dismissed after every choice, whether or not a share was
					// started.
					dialog.dismiss();
				}
			});
			adb.setTitle(getResources().getString(R.string.invite));
			adb.setNegativeButton(getResources().getText(R.string.btnCancel), null);

			AlertDialog alertDialog = adb.create();
			alertDialog.show();		
			break;				
		}
	}
}
