/*
 * Shows one head-to-head bet between a host (user1) and an invited user (user2), read from a
 * serialized ChallengeBean, and lets the invited user accept or reject it or lets a viewer share
 * it. onCreate reads the bean from the arguments. onCreateView fills the layout and picks the
 * open, completed or confirmed look, using the viewer's id from rat.getPassport().getUID(). Clicks
 * go to onClick. Accepting a bet of type "USER" first needs a photo, which comes back through
 * onActivityResult, is squared by cropBitmap and is uploaded by submitAcceptByUser. Server and
 * share callbacks post their result dialogs through _Handler and cast the host activity to
 * NewsAllDetailActivity for the loading and error dialogs.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evnevo.soccerexpressapps.sepp.bean.RejectChallengeResponse;
import com.evnevo.soccerexpressapps.share.FacebookShare;
import com.evnevo.soccerexpressapps.share.QQKOShare;
import com.evnevo.soccerexpressapps.share.WeChatShare;
import com.evnevo.soccerexpressapps.share.WeiboShare;
import com.evnevo.soccerexpressapps.utils.ShareUtil;
import com.evnevo.soccerexpressapps.widget.FadingRelativeLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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

/**
 * The fragment is its own View.OnClickListener, so one onClick method serves every view that is
 * given `this` as a listener and tells them apart by view id.
 */
@SuppressLint("NewApi")
public class ChallengeBetDetailFragment extends _AbstractFragment implements View.OnClickListener {
	/**
	 * Bundle keys written by the create factories; ARG_BEAN carries the serialized ChallengeBean
	 * that onCreate reads back.
	 */
	public static final String ARG_PAGE = "page";
	public static final String ARG_BEAN = "bean";
	ImageView imgProfileLeft,imgProfileRight,imgBetItem, imgUserItem1, imgUserItem2, bgProfile;
	TextView txtTeamLeft,txtNameLeft,txtTeamRight,txtNameRight,txtLeft,txtRight,txtWinHandicap,txtBetName, txtLeftComment, txtRightComment;
	/**
	 * Null when the fragment was built with create(int) alone; onCreateView then inflates the
	 * layout but binds none of its views.
	 */
	private ChallengeBean mChallengeBean;
	/**
	 * Last image captured or picked for a USER bet, after cropBitmap; submitAcceptByUser encodes
	 * whatever this holds, so it must be assigned before that call.
	 */
	private Bitmap bitmap;
	AQuery mAquery;
	RelativeLayout rlUserItem, bgAera2;
	TextView txtLeftBottomItem, txtRightTopItem, txtRejectChallenge, txtSubmitChallenge;
	FadingRelativeLayout rlRightBottom;
	ImageView imgLeftBottomItem, imgRightTopItem;
	String[] handicap, handicapBall, handicapHomeWin, handicapAwayWin;
	private IWXAPI api;
	/**
	 * Id sent with the accept and reject requests and with the chat share; onCreate sets it only
	 * when a bean is present.
	 */
	String strChallengeId;
	/**
	 * Item type of the challenge, set in onCreateView; the code branches on "USER", and the accept
	 * analytics also recognise "PROMOTION" and "FIXED".
	 */
	String strType;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs it; the
	 * passport and share callbacks show their result dialogs through it.
	 */
	Handler _Handler = new Handler();
	ShareUtil shareUtil;
	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	public static ChallengeBetDetailFragment create(int pageNumber,ChallengeBean beanChallenge) {
		ChallengeBetDetailFragment fragment = new ChallengeBetDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE,  pageNumber);
		args.putSerializable(ARG_BEAN,beanChallenge);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a fragment with no bean, so it has no challenge id and shows its layout unfilled.
	 */
	public static ChallengeBetDetailFragment create(int pageNumber) {
		ChallengeBetDetailFragment fragment = new ChallengeBetDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE,  pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is set by both factories; a fragment created any other way has no
		// arguments to read here.
		mChallengeBean = (ChallengeBean) getArguments().getSerializable(ARG_BEAN);
		if (mChallengeBean != null) strChallengeId = mChallengeBean.challengeId;
		mAquery = new AQuery(getActivity());
		shareUtil = new ShareUtil(getActivity());
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		handicap = getResources().getStringArray(R.array.handicap_detail);
		handicapBall = getResources().getStringArray(R.array.handicap_ball);
		handicapHomeWin = getResources().getStringArray(R.array.handicap_home_win);
		handicapAwayWin = getResources().getStringArray(R.array.handicap_away_win);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout containing some stuff
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_challengedetail, container, false);
		// Every view lookup and binding below depends on the bean; without it the inflated layout
		// is returned as it is.
		if(mChallengeBean!=null){
			txtLeft = (TextView) rootView.findViewById(R.id.txtLeft);
			txtTeamLeft = (TextView) rootView.findViewById(R.id.txtTeamLeft);
			txtNameLeft = (TextView) rootView.findViewById(R.id.txtNameLeft);
			txtRight = (TextView) rootView.findViewById(R.id.txtRight);
			txtTeamRight = (TextView) rootView.findViewById(R.id.txtTeamRight);
			txtNameRight = (TextView) rootView.findViewById(R.id.txtNameRight);
			txtWinHandicap = (TextView) rootView.findViewById(R.id.txtWinHandicap);
			txtBetName = (TextView) rootView.findViewById(R.id.txtBetName);
			imgProfileLeft = (ImageView) rootView.findViewById(R.id.imgProfileLeft);
			imgProfileRight = (ImageView) rootView.findViewById(R.id.imgProfileRight);
			imgBetItem = (ImageView) rootView.findViewById(R.id.imgBetItem);
			bgProfile = (ImageView) rootView.findViewById(R.id.bgProfile);
			rlUserItem = (RelativeLayout) rootView.findViewById(R.id.rlUserItem);
			imgUserItem1 = (ImageView) rootView.findViewById(R.id.imgUserItem1);
			imgUserItem2 = (ImageView) rootView.findViewById(R.id.imgUserItem2);
			txtLeftComment = (TextView) rootView.findViewById(R.id.txtLeftComment);
			txtRightComment = (TextView) rootView.findViewById(R.id.txtRightComment);
			txtRejectChallenge = (TextView) rootView.findViewById(R.id.txtRejectChallenge);
			txtSubmitChallenge = (TextView) rootView.findViewById(R.id.txtSubmitChallenge);
			rlRightBottom = (FadingRelativeLayout) rootView.findViewById(R.id.rlRightBottom);
			bgAera2 = (RelativeLayout) rootView.findViewById(R.id.bgAera2);
			imgLeftBottomItem = (ImageView) rootView.findViewById(R.id.imgLeftBottomItem);
			imgRightTopItem = (ImageView) rootView.findViewById(R.id.imgRightTopItem);
			txtLeftBottomItem = (TextView) rootView.findViewById(R.id.txtLeftBottomItem);
			txtRightTopItem = (TextView) rootView.findViewById(R.id.txtRightTopItem);
			// Both buttons get listeners and labels here but are hidden further down, and they are
			// shown again only for the invited user on an unconfirmed challenge.
			txtSubmitChallenge.setOnClickListener(this);
			txtRejectChallenge.setOnClickListener(this);
			txtSubmitChallenge.setText(R.string.challenge_accept);
			txtRejectChallenge.setText(R.string.challenge_reject);
			// The points fields are never filled by this fragment; INVISIBLE hides them but keeps
			// their space in the layout.
			rootView.findViewById(R.id.txtPoint).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.txtPointTitle).setVisibility(View.INVISIBLE);

			txtNameLeft.setText(mChallengeBean.user1Info.strName);
			txtNameRight.setText(mChallengeBean.user2Info.strName);
			txtTeamLeft.setText(mChallengeBean.teamA);
			txtTeamRight.setText(mChallengeBean.teamB);
			txtBetName.setText(mChallengeBean.challengeItem.name);

			// Profile pictures load asynchronously through AQuery with memory and file caching on;
			// each view is filled when its download ends.
			mAquery.id(imgProfileLeft).image(mChallengeBean.user1Info.strUserImage,true,true,0,0,null,0,Float.MAX_VALUE);
			mAquery.id(imgProfileRight).image(mChallengeBean.user2Info.strUserImage,true,true,0,0,null,0,Float.MAX_VALUE);
			// Tapping either avatar opens ProfileActivity for that player, passing the player's id
			// as the "USERID" extra.
			imgProfileLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent1 = new Intent(
							getActivity(),
							ProfileActivity.class);
					intent1.putExtra("USERID",
							mChallengeBean.user1Info.strUserId);

					startActivity(intent1);

					// The transition is set right after startActivity, which is when the platform
					// applies it to the new screen.
					getActivity().overridePendingTransition(
							R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);


				}
			});
			imgProfileRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(
							getActivity(),
							ProfileActivity.class);
					intent1.putExtra("USERID",
							mChallengeBean.user2Info.strUserId);

					startActivity(intent1);

					getActivity().overridePendingTransition(
							R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);


				}
			});
			// The host's message is read-only, so the hint and background are cleared to show it
			// as plain text.
			txtLeftComment.setText(mChallengeBean.user1Message);
			txtLeftComment.setHint("");
			txtLeftComment.setBackgroundDrawable(null);
			// show win/lose item
			if (String.valueOf(mChallengeBean.user1Side).equals("0")) {
				txtTeamLeft.setText(mChallengeBean.teamA);
				if(mChallengeBean.handicap.intValue()==0){
					txtLeft.setText(getString(R.string.challenge_home_win));
				}else if(mChallengeBean.handicap.intValue()>0){
					txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), "+"+mChallengeBean.handicap,getString(R.string.challenge_home_win)));
				}else
					txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), ""+mChallengeBean.handicap,getString(R.string.challenge_home_win)));
			} else if (String.valueOf(mChallengeBean.user1Side).equals("2")) {
				txtTeamLeft.setText(mChallengeBean.teamB);
				if(mChallengeBean.handicap.intValue()==0){
					txtLeft.setText(getString(R.string.challenge_away_win));
				}else if(mChallengeBean.handicap.intValue()>0){
					txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), "-"+mChallengeBean.handicap,getString(R.string.challenge_away_win)));
				}else
					txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), "+"+mChallengeBean.handicap.intValue()*-1,getString(R.string.challenge_away_win)));
			}

			// Same mapping for the invited user on the right, with the side2 format string.
			if (String.valueOf(mChallengeBean.user2Side).equals("0")) {
				txtTeamRight.setText(mChallengeBean.teamA);
				if(mChallengeBean.handicap.intValue()==0){
					txtRight.setText(getString(R.string.challenge_home_win));
				}else if(mChallengeBean.handicap.intValue()>0){
					txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), "+"+mChallengeBean.handicap,getString(R.string.challenge_home_win)));
				}else
					txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), ""+mChallengeBean.handicap,getString(R.string.challenge_home_win)));
			} else if (String.valueOf(mChallengeBean.user2Side).equals("2")) {
				txtTeamRight.setText(mChallengeBean.teamB);
				if(mChallengeBean.handicap.intValue()==0){
					txtRight.setText(getString(R.string.challenge_away_win));
				}else if(mChallengeBean.handicap.intValue()>0){
					txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), "-"+mChallengeBean.handicap,getString(R.string.challenge_away_win)));
				}else
					txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), "+"+mChallengeBean.handicap.intValue()*-1,getString(R.string.challenge_away_win)));
			}



			// Read here because both branches below pick per-player images for "USER" and a shared
			// list or challenge image for every other type.
			strType = mChallengeBean.challengeItem.type;

			// A completed challenge swaps the comment bubbles and the invite control for the two
			// stake rows, plus a result background chosen by winUser.
			if (mChallengeBean.completed) {
				// hide comment and show bet detail

				// close invite friend
				rootView.findViewById(R.id.imgRightTop).setVisibility(View.INVISIBLE);

				rootView.findViewById(R.id.rlLeftBottom).setVisibility(View.INVISIBLE);

				rootView.findViewById(R.id.rlLeftComment).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.rlRightComment).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.llLeftBottomItem).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.llRightTopItem).setVisibility(View.VISIBLE);

				// host wins
				if (mChallengeBean.winUser.intValue() == ChallengeBean.WINUSER_HOST) {
					rootView.findViewById(R.id.bgHostWin).setVisibility(View.VISIBLE);

					mAquery.id(bgProfile).image(mChallengeBean.user2Info.strUserImage,true,true,0,0,null,0,Float.MAX_VALUE);

					if (strType.equals("USER")) {
						mAquery.id(imgRightTopItem).image(mChallengeBean.challengeItem.user2Image,true,true,0,0,null,0,Float.MAX_VALUE);
					} else{
						mAquery.id(imgRightTopItem).image(mChallengeBean.challengeItem.listImage,true,true,0,0,null,0,Float.MAX_VALUE);
					}

					txtRightTopItem.setText(String.format(getString(R.string.challenge_item_lose), mChallengeBean.challengeItem.name));
					txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle_complete), mChallengeBean.user1Info.strName));
				} else if (mChallengeBean.winUser.intValue() == ChallengeBean.WINUSER_INVITEDUSER) {
					rootView.findViewById(R.id.bgInvitedUserWin).setVisibility(View.VISIBLE);
					mAquery.id(bgProfile).image(mChallengeBean.user1Info.strUserImage,true,true,0,0,null,0,Float.MAX_VALUE);
					if (strType.equals("USER")) {
						mAquery.id(imgLeftBottomItem).image(mChallengeBean.challengeItem.user1Image,true,true,0,0,null,0,Float.MAX_VALUE);
					} else{
						mAquery.id(imgLeftBottomItem).image(mChallengeBean.challengeItem.listImage,true,true,0,0,null,0,Float.MAX_VALUE);
					}

					txtLeftBottomItem.setText(String.format(getString(R.string.challenge_item_lose), mChallengeBean.challengeItem.name));
					txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle_complete), mChallengeBean.user2Info.strName));
				} else if (mChallengeBean.winUser.intValue() == ChallengeBean.WINUSER_BOTHLOST) {
					rootView.findViewById(R.id.bgDraw).setVisibility(View.VISIBLE);

					if (strType.equals("USER")) {
						mAquery.id(imgLeftBottomItem).image(mChallengeBean.challengeItem.user1Image,true,true,0,0,null,0,Float.MAX_VALUE);
						mAquery.id(imgRightTopItem).image(mChallengeBean.challengeItem.user2Image,true,true,0,0,null,0,Float.MAX_VALUE);
					} else {
						mAquery.id(imgLeftBottomItem).image(mChallengeBean.challengeItem.listImage,true,true,0,0,null,0,Float.MAX_VALUE);
						mAquery.id(imgRightTopItem).image(mChallengeBean.challengeItem.listImage,true,true,0,0,null,0,Float.MAX_VALUE);
					}
					txtLeftBottomItem.setText(String.format(getString(R.string.challenge_item_draw), mChallengeBean.challengeItem.name));
					txtRightTopItem.setText(String.format(getString(R.string.challenge_item_draw), mChallengeBean.challengeItem.name));
					txtWinHandicap.setText(R.string.challenge_item_subtitle_draw);
				}

			} else {

				// Open challenge: a USER bet shows each player's own item image side by side, and
				// other types show one challenge image in place of that pair.
				if (strType.equals("USER")) {
					rlUserItem.setVisibility(View.VISIBLE);
					imgBetItem.setVisibility(View.INVISIBLE);
					mAquery.id(imgUserItem1).image(mChallengeBean.challengeItem.user1Image,true,true,0,0,null,0,Float.MAX_VALUE);
					mAquery.id(imgUserItem2).image(mChallengeBean.challengeItem.user2Image,true,true,0,0,null,0,Float.MAX_VALUE);
				} else {
					rlUserItem.setVisibility(View.INVISIBLE);
					imgBetItem.setVisibility(View.VISIBLE);
					mAquery.id(imgBetItem).image(mChallengeBean.challengeItem.challengeImage,true,true,0,0,null,0,Float.MAX_VALUE);
				}

				// The subtitle is built from the host's backed team and, when there is a handicap,
				// the team receiving it. Example: side "0" with handicap 2 gives strTeam = teamA,
				// strOtherTeam = teamB and strHandcap "2"; handicap -3 gives strOtherTeam = teamA
				// and "3". Only side codes "0" and "2" set strTeam.
				String strTeam = null;
				String strOtherTeam = null;
				String strHandcap = null;
				if (String.valueOf(mChallengeBean.user1Side).equals("0")) {
					strTeam = mChallengeBean.teamA;
				} else if (String.valueOf(mChallengeBean.user1Side).equals("2")) {
					strTeam = mChallengeBean.teamB;
				}

				if(mChallengeBean.handicap.intValue()!=0){
					if (mChallengeBean.handicap.intValue()>0) {
						strHandcap = Math.abs(mChallengeBean.handicap.intValue())+"";
						strOtherTeam = mChallengeBean.teamB;
					} else {
						strHandcap = Math.abs(mChallengeBean.handicap.intValue())+"";
						strOtherTeam = mChallengeBean.teamA;
					}
				}

				// set subtitle
				if(strOtherTeam != null) {
					// strOtherTeam is non-null exactly when the handicap is non-zero, and that
					// case selects the four-argument handicap format.
					txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle_with_handicap), mChallengeBean.user1Info.strName, strTeam,strOtherTeam,strHandcap));
				}else{
					txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle), mChallengeBean.user1Info.strName, strTeam));
				}
			}

			// Hidden by default; the identity check below shows them only for the invited user
			// while the challenge is unconfirmed.
			txtRejectChallenge.setVisibility(View.INVISIBLE);
			txtSubmitChallenge.setVisibility(View.INVISIBLE);


			// Until confirmation, sharing is turned off (listener removed, icon hidden), and the
			// right-bottom panel is faded for every viewer except the invited user:
			// Math.round(76.5f) is 77, about 30% of the full 255 alpha.
			if (!mChallengeBean.confirmed) {


				if (!mChallengeBean.user2Info.strUserId.equals(rat.getPassport().getUID())) {
					rlRightBottom.setAlphaIndex(Math.round(76.5f));
				} else {
					rlRightBottom.setAlphaIndex(255);
				}

				rootView.findViewById(R.id.imgBigShare).setOnClickListener(null);
				rootView.findViewById(R.id.imgBigShare).setVisibility(View.INVISIBLE);
			} else{
				rlRightBottom.setAlphaIndex(255);
				rootView.findViewById(R.id.imgBigShare).setOnClickListener(this);
				rootView.findViewById(R.id.imgBigShare).setVisibility(View.VISIBLE);
			}

			// The right comment becomes editable (hint, white box, a click opens the comment
			// dialog) only for the invited user on an unconfirmed challenge; everyone else sees
			// the invited user's stored message.
			if (mChallengeBean.user2Info.strUserId.equals(rat.getPassport().getUID())
					&&!mChallengeBean.confirmed) {

				txtRejectChallenge.setVisibility(View.VISIBLE);
				txtSubmitChallenge.setVisibility(View.VISIBLE);

				txtRightComment.setHint(R.string.challenge_bet_detail_commnet_hint);
				txtRightComment.setBackgroundColor(Color.WHITE);
				txtRightComment.setTextColor(Color.LTGRAY);

				txtRightComment.setOnClickListener(this);
			} else {
				txtRightComment.setText(mChallengeBean.user2Message);
				txtRightComment.setHint("");
			}


		}
		return rootView;
	}

	/**
	 * Receives the photo for a USER bet from the camera or gallery started in onClick. A result
	 * other than RESULT_OK, such as a cancel, does nothing, so no accept request is sent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Returning with RESULT_OK and code REQUEST_CAMERA means the camera capture started by the
			// submit dialog's first item, which was told to write "temp.jpg" in the external
			// storage root. If no file of that name is listed, f stays the root directory, and
			// decoding it gives no bitmap. listFiles() returns null when the root can't be read,
			// which fails the loop before the try.
			if (requestCode == ChallengeBetItemActivity.REQUEST_CAMERA) { // 表示拍照
				File f = new File(Environment.getExternalStorageDirectory().toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}

				try {
					// Decode at full scale first; inPurgeable lets older platforms reclaim the
					// pixel memory, and inMutable (API 11 and up) asks for a mutable bitmap.
					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
					btmapOptions.inSampleSize = 1;
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inPurgeable = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						btmapOptions.inMutable = true;
					}
					// Retry loop for large photos: each OutOfMemoryError doubles inSampleSize (1,
					// 2, 4, ...), which halves width and height and so quarters the memory. The
					// loop ends at the first decode that does not throw.
					while(true){
						try {
							bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
							break;

						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							btmapOptions.inSampleSize *= 2;
						}

					}
					// EXIF orientation maps to a clockwise angle: ROTATE_90 gives 90, ROTATE_180
					// gives 180 and ROTATE_270 gives 270; a missing tag or an IOException leaves
					// 0.
					int rotationAngle = 0;
					try {
						ExifInterface exifReader;
						exifReader = new ExifInterface(f.getAbsolutePath());
						String orientString =  exifReader.getAttribute(ExifInterface.TAG_ORIENTATION);
						int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
						if(orientation ==ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
						if(orientation ==ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
						if(orientation ==ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
					} catch (IOException e) {
						e.printStackTrace();    
					}
					// Rotation is about the centre, and createBitmap fits the turned result, so a
					// 90-degree turn of a 4000x3000 image yields 3000x4000 with filtering on.
					Matrix matrixRotate = new Matrix();
					matrixRotate.setRotate(rotationAngle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixRotate, true);
					// The copy goes to a hidden folder in the app's directory on external storage,
					// named by the current time in milliseconds, so each capture gets its own
					// file.
					String path = Environment.getExternalStorageDirectory() 
							+ File.separator + "Android" + File.separator + "data" + File.separator 
							+ getActivity().getPackageName() + File.separator + ".chellenge_user";
					String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

					// delete old image
					f.delete();

					// store the file to sdcard
					File outFile = new File(path);
					if (!outFile.exists()) {
						outFile.mkdirs();
					}
					File file = new File(path, fileName);
					if (!file.exists()) {
						file.createNewFile();
					}
					try {
						// The full rotated image is written before cropping; only the cropped copy
						// is shown and uploaded.
						OutputStream fOut = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
						fOut.flush();
						fOut.close();

						// The field now holds the square version of at most 300 pixels, which
						// submitAcceptByUser encodes and sends.
						bitmap = cropBitmap(bitmap);
						imgUserItem2.setImageBitmap(bitmap);

						submitAcceptByUser();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == ChallengeBetItemActivity.SELECT_FILE) { // 从相册选择图片
				// Gallery result from the chooser started with code SELECT_FILE. The path comes from
				// the MediaStore DATA column; if no file path can be decoded, bitmap is null and
				// nothing more is done. No sampling or EXIF rotation is applied here, unlike the
				// camera branch.
				Uri selectedImageUri = data.getData();
				// Turns the content URI into a file path through MediaStore so that BitmapFactory
				// can open it.
				String tempPath = getPath(selectedImageUri, getActivity());
				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(tempPath, btmapOptions);
				if (bitmap == null) {
					return;
				}
				bitmap = cropBitmap(bitmap);
				imgUserItem2.setImageBitmap(bitmap);

				submitAcceptByUser();
			}
		}
	}

	/*
	 * 获取SD卡上图片文件路径
	 */
	public String getPath(Uri uri, Activity activity) {
		// Queries only the DATA column for the URI and returns its value from the first row;
		// managedQuery ties the cursor to the activity's lifecycle. An empty result makes
		// getString throw.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 
	 * 功能：图片裁剪居中部分并缩放
	 */
	public Bitmap cropBitmap(Bitmap srcBmp) {
		Bitmap dstBmp;

		// Takes the largest centred square, then scales it to 300x300 if it is bigger. Example:
		// 800x600 starts at x = 400 - 300 = 100 for a 600x600 crop, scaled by 0.5 to 300x300;
		// 600x1000 starts at y = 500 - 300 = 200. A 200x150 source yields 150x150 and is returned
		// unscaled.
		if (srcBmp.getWidth() >= srcBmp.getHeight()) {

			dstBmp = Bitmap.createBitmap(srcBmp, srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2, 0, srcBmp.getHeight(), srcBmp.getHeight());

		} else {

			dstBmp = Bitmap.createBitmap(srcBmp, 0, srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2, srcBmp.getWidth(), srcBmp.getWidth());
		}

		// Only the height is tested because the crop is square; both scale factors are equal, e.g.
		// 300 / 600 = 0.5.
		if (dstBmp.getHeight() > 300) {
			int width = dstBmp.getWidth();
			int height = dstBmp.getHeight();

			// 设置想要的大小
			int newWidth = 300;
			int newHeight = 300;

			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			// 得到新的图片
			dstBmp = Bitmap.createBitmap(dstBmp, 0, 0, width, height, matrix, false);
		}
		return dstBmp;
	}

	/**
	 * Sends the acceptance with a photo: the field bitmap is PNG-encoded into bytes and passed
	 * with the challenge id and the current right comment text. The loading dialog opened first is
	 * closed in both callbacks.
	 */
	private void submitAcceptByUser() {
		((NewsAllDetailActivity) getActivity()).showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//参数100表示不压缩
		byte[] imageData = bos.toByteArray(); 

		// The accepting side sent is the invited user's own side from the bean.
		rat.getPassport().submitChallengeAcceptByUser(strChallengeId, ""+mChallengeBean.user2Side, txtRightComment.getText().toString(), imageData, new BasicCallBack<AcceptChallengeResponse>() {

			@Override
			public void recivedData(final AcceptChallengeResponse response) {

				// The result dialog is posted through _Handler and cannot be cancelled; its button
				// starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the
				// task comes forward and the activities above it are cleared.
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(response.getMessage());
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// return to the main screen
								Intent i = new Intent(getActivity(), MainActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
						});
						builder.show();
					}
				});
				((NewsAllDetailActivity) getActivity()).dismissLoading();

			}

			@Override
			public void onFail(Exception ex) {

				if (_AbstractResourceTaker.ISDEBUG) {
					Log.d(this.getClass().getName(), "get match event list fail", ex);
				}
				// Error text: the first instanceof test that matches wins, and unmatched
				// exceptions keep the generic unknown-error string; an MPassportException supplies
				// its own message.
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

				((NewsAllDetailActivity) getActivity()).dismissLoading();
				((NewsAllDetailActivity) getActivity()).showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
					}
				});
			}
		});

	}

	/**
	 * Shows a one-button notice that the named app is missing, putting strAppName in place of the
	 * ==APPNAME== token in the resource text.
	 */
	private void showNotInstallAlert(String strAppName) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		String strmsg = getResources().getString(R.string.invite_notinstalled).replace("==APPNAME==", strAppName);
		adb.setMessage(strmsg);
		adb.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		adb.create().show();

	}

	/**
	 * Cancel finishes the activity, the right comment opens the comment editor, reject and accept
	 * go to the server, and the share icon opens the list of share targets.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topCancel:
			getActivity().finish();
			break;
		case R.id.txtRightComment:
			// show challenge comment dialog
			AlertDialog.Builder commentBuilder = new AlertDialog.Builder(getActivity());

			// set dialog_challenge_comment.xml to AlertDialog builder
			View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_challenge_comment, null);
			commentBuilder.setView(promptsView);

			// The editor starts with the current comment and the cursor placed at its end.
			final EditText userInput = (EditText) promptsView.findViewById(R.id.edtChallengeComment);
			userInput.setText(txtRightComment.getText().toString());
			userInput.setSelection(userInput.getText().toString().length());
			userInput.addTextChangedListener(new TextWatcher() {
				// Width rule for the comment: CJK characters count 2 and all others 1, against a
				// budget of 36, so 18 CJK or 36 Latin characters fit. When a change pushes the
				// count past 36, a LengthFilter of one less than the current length limits later
				// edits; under the budget the limit goes back to 100 characters.
				private int LIMIT_LENGTH = 36;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int byteLength = calculateByteLength(s);
					if (byteLength > LIMIT_LENGTH) {
						InputFilter[] fArray = new InputFilter[1];
						fArray[0] = new InputFilter.LengthFilter(s.length() - 1);
						userInput.setFilters(fArray);
					} else {
						InputFilter[] fArray = new InputFilter[1];
						fArray[0] = new InputFilter.LengthFilter(100);
						userInput.setFilters(fArray);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

				// Example: "ab" followed by two CJK ideographs counts 1 + 1 + 2 + 2 = 6.
				private int calculateByteLength(CharSequence msg) {
					int length = 0;
					for (int i = 0; i < msg.length(); i++) {
						if (isChinese(msg.charAt(i))) {
							length += 2;
						} else {
							length += 1;
						}
					}
					return length;
				}

				// Tests only the character's Unicode block against the listed CJK blocks; kana and
				// fullwidth Latin forms are outside them and count as 1.
				public boolean isChinese(char c) {
					Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
					if (ub == Character.UnicodeBlock.CJK_COMPATIBILITY || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
							|| ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) {
						return true;
					}
					return false;
				}
			});
			commentBuilder.setMessage(R.string.challenge_bet_detail_enter_commnet);
			commentBuilder.setCancelable(false);
			// Confirm copies the text back; an empty comment gets the grey-on-white prompt look
			// again, and a non-empty one shows white text on a transparent background.
			commentBuilder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					String inputText = userInput.getText().toString();
					txtRightComment.setText(inputText);
					if (inputText.length() <= 0) {
						txtRightComment.setTextColor(Color.LTGRAY);
						txtRightComment.setBackgroundColor(Color.WHITE);
					} else {
						txtRightComment.setTextColor(Color.WHITE);
						txtRightComment.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					}
					dialog.dismiss();
				}
			});

			// Cancel leaves the comment shown on the card unchanged.
			commentBuilder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			commentBuilder.show();
			break;
		case R.id.txtRejectChallenge:
			// Reject asks for confirmation first; only the positive button sends
			// submitChallengeReject, and its success dialog finishes the host activity instead of
			// returning to the main screen.
			AlertDialog.Builder rejectBuilder = new AlertDialog.Builder(getActivity());
			rejectBuilder.setMessage(R.string.challenge_confirm_reject);
			rejectBuilder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					((NewsAllDetailActivity) getActivity()).showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
					rat.getPassport().submitChallengeReject(strChallengeId, new BasicCallBack<RejectChallengeResponse>() {
						@Override
						public void recivedData(final RejectChallengeResponse response) {

							_Handler.post(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setMessage(response.getMessage());
									builder.setCancelable(false);
									builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// close activity
											getActivity().finish();

										}
									});
									builder.show();
								}
							});
							((NewsAllDetailActivity) getActivity()).dismissLoading();

						}

						@Override
						public void onFail(Exception ex) {

							if (_AbstractResourceTaker.ISDEBUG) {
								Log.d(this.getClass().getName(), "get match event list fail", ex);
							}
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

							((NewsAllDetailActivity) getActivity()).dismissLoading();
							((NewsAllDetailActivity) getActivity()).showError("", strMessage, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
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

			// Analytics for the accept tap, keyed by item type; a type other than the three listed
			// logs no event.
			Map<String, String> params = new HashMap<String, String>();
			if ("USER".equals(strType)) {
				params.put("Bet Item", "Choose Photo");
			} else if ("PROMOTION".equals(strType)) {
				params.put("Bet Item", "Promotion");

			} else if ("FIXED".equals(strType)) {
				params.put("Bet Item", "Fix");
			}
			if (params.size() > 0) {
				FlurryAgent.logEvent("Action-Submit PK", params);
			}


			// A USER bet needs a photo first: item 0 starts the camera with code REQUEST_CAMERA, and
			// item 1 opens the gallery with code SELECT_FILE. The accept request is sent from
			// onActivityResult. Other types are accepted at once, with no image.
			if (strType.equals("USER")) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
				builder1.setItems(R.array.challenge_bet_user, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item

						switch (which) {
						case 0:
							// The camera writes directly to temp.jpg at the root of external
							// storage, the name onActivityResult searches for.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpg")));
							startActivityForResult(intent, ChallengeBetItemActivity.REQUEST_CAMERA);
							break;
						case 1:
							// The gallery pick is limited to images and wrapped in a chooser, so
							// the user picks which app to use.
							Intent intent2 = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent2.setType("image/*");
							startActivityForResult(Intent.createChooser(intent2,
									"Select File"), ChallengeBetItemActivity.SELECT_FILE);
							break;

						default:
							break;
						}
						dialog.dismiss();
					}
				});

				builder1.show();
			} else {

				// Non-USER bets are accepted at once with the invited user's side and comment and
				// no image; the success dialog returns to MainActivity the same way the photo path
				// does.
				rat.getPassport().submitChallengeAccept(strChallengeId, ""+mChallengeBean.user2Side, txtRightComment.getText().toString(), new BasicCallBack<AcceptChallengeResponse>() {

					@Override
					public void recivedData(final AcceptChallengeResponse response) {

						_Handler.post(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage(response.getMessage());
								builder.setCancelable(false);
								builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// return to the main screen
										Intent i = new Intent(getActivity(), MainActivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);

									}
								});
								builder.show();
							}
						});
						((NewsAllDetailActivity) getActivity()).dismissLoading();

					}

					@Override
					public void onFail(Exception ex) {

						if (_AbstractResourceTaker.ISDEBUG) {
							Log.d(this.getClass().getName(), "get match event list fail", ex);
						}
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

						((NewsAllDetailActivity) getActivity()).dismissLoading();
						((NewsAllDetailActivity) getActivity()).showError("", strMessage, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
							}
						});
					}
				});
			}
			break;

		case R.id.imgBigShare:
			// The share list comes from a string array; the message text is built from the
			// viewer's role before the chosen index picks the target.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setItems(R.array.challenge_share_weibo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Map<String, String> params = new HashMap<String, String>();
					String msg = getString(R.string.share_challenge_invite_fd_weibo_msg );

					// The default is the friend-invite text. A viewer who is neither player gets
					// the onlooker text, with ===host=== and ===guest=== replaced by both names. A
					// player on a completed challenge gets the winner, loser or draw text naming
					// the opponent, and a player on an open one gets the host or guest text. If
					// winUser matches no constant, the default stays.
					if(!mChallengeBean.user1Info.strUserId.equals(rat.getPassport().getUID()) && !mChallengeBean.user2Info.strUserId.equals(rat.getPassport().getUID())){
						msg = getString(R.string.share_challenge_letter_other);
						msg = msg.replace("===host===", mChallengeBean.user1Info.strName).trim().replace("===guest===", mChallengeBean.user2Info.strName.trim());
					}else if(mChallengeBean.completed){
						if(mChallengeBean.winUser.intValue()==ChallengeBean.WINUSER_HOST){
							if(mChallengeBean.user1Info.strUserId.equals(rat.getPassport().getUID())){
								msg = getString(R.string.share_challenge_letter_winner);
								msg = msg.replace("===user===", mChallengeBean.user2Info.strName.trim());
							}else if(mChallengeBean.user2Info.strUserId.equals(rat.getPassport().getUID())){	
								msg = getString(R.string.share_challenge_letter_loser);
								msg = msg.replace("===user===", mChallengeBean.user1Info.strName.trim());
							}
						}else if(mChallengeBean.winUser.intValue()==ChallengeBean.WINUSER_INVITEDUSER){
							if(mChallengeBean.user1Info.strUserId.equals(rat.getPassport().getUID())){
								msg = getString(R.string.share_challenge_letter_loser);
								msg = msg.replace("===user===", mChallengeBean.user2Info.strName.trim());
							}else if(mChallengeBean.user2Info.strUserId.equals(rat.getPassport().getUID())){	
								msg = getString(R.string.share_challenge_letter_winner);
								msg = msg.replace("===user===", mChallengeBean.user1Info.strName.trim());
							}
						}else if(mChallengeBean.winUser.intValue()==ChallengeBean.WINUSER_BOTHLOST){
							msg = getString(R.string.share_challenge_letter_draw);
							if(mChallengeBean.user1Info.strUserId.equals(rat.getPassport().getUID())){
								msg = msg.replace("===user===", mChallengeBean.user2Info.strName.trim());
							}else if(mChallengeBean.user2Info.strUserId.equals(rat.getPassport().getUID())){	
								msg = msg.replace("===user===", mChallengeBean.user1Info.strName.trim());
							}
						}
					}else{
						if(mChallengeBean.user1Info.strUserId.equals(rat.getPassport().getUID())){
							msg = getString(R.string.share_challenge_letter_host);
							msg = msg.replace("===user===", mChallengeBean.user2Info.strName.trim());
						}else if(mChallengeBean.user2Info.strUserId.equals(rat.getPassport().getUID())){	
							msg = getString(R.string.share_challenge_letter_guest);
							msg = msg.replace("===user===", mChallengeBean.user1Info.strName.trim());
						}	
					}


					// Index 0 goes to Facebook when ResourceTaker.isHKVersion is set and to Weibo
					// otherwise, 1 to WhatsApp, 2 to WeChat and 3 to QQ; each case adds a "Target"
					// entry to params for the event logged after the switch.
					switch (which) {

					case 0:
						if(ResourceTaker.isHKVersion){
							params.put("Target", "Facebook");
							// Without a valid session the login activity opens and nothing is
							// shared; the user has to pick the target again after logging in.
							if(!rat.getFacebookPlug().isSessionValid()){
								Intent in = new Intent(getActivity(), FBUserLoginActivity.class);
								getActivity().startActivity(in);
							}
							else{
								// Facebook posts the text the user types in this dialog, together
								// with the panel snapshot, rather than the built msg.
								AlertDialog.Builder alertBldr = new AlertDialog.Builder(getActivity());
								alertBldr.setTitle(R.string.share_facebook_dialogtitle);
								final EditText input = new EditText(getActivity());
								alertBldr.setView(input);

								alertBldr.setPositiveButton(R.string.btnShare, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										FacebookShare facebookShare = new FacebookShare(getActivity(),rat.getFacebookPlug(),rat.getPassport());
										((NewsAllDetailActivity)getActivity()).showLoading(R.string.loading,R.string.loading_msg_downloadimage,null);

										// Turning on the drawing cache makes getDrawingCache
										// return a bitmap of bgAera2 as it is drawn now; every
										// share target sends this snapshot.
										bgAera2.setDrawingCacheEnabled(true);
										Bitmap b = bgAera2.getDrawingCache();
										facebookShare.shareChallenge(input.getText().toString(),b, new BasicCallBack<Boolean>() {

											@Override
											public void recivedData(Boolean result) {
												((NewsAllDetailActivity)getActivity()).dismissLoading();
												
												final AlertDialog.Builder alertBldr = new AlertDialog.Builder(getActivity());
												alertBldr.setTitle(R.string.btnShare);
												alertBldr.setMessage(R.string.share_challenge_facebook_success);
												alertBldr.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
												// Only show() is posted through _Handler; the
												// builder was assembled in the callback itself.
												_Handler.post(new Runnable() {
													
													@Override
													public void run() {
														alertBldr.show();
														
													}
												});
												
											}

											@Override
											public void onFail(Exception ex) {
												// The failure is recorded on rat before it is turned
												// into a message for the error dialog.
												rat.setLastError(ex);
												String strMessage = getResources().getString(R.string.error_unknown);
												if (ex instanceof SocketTimeoutException) {
													strMessage = getResources().getString(R.string.error_network_timeout);
												}
												// no network
												else if (ex instanceof UnknownHostException) {
													strMessage = getResources().getString(R.string.error_no_network);
												} else if (ex instanceof SocketException) {
													strMessage = getResources().getString(R.string.error_network_timeout);
												} else if (ex instanceof HttpHostConnectException) {
													strMessage = getResources().getString(R.string.error_server_maintain);
												} else if (ex instanceof MPassportException) {
													strMessage = ((MPassportException) ex).getErrorMessage();
												}
												((NewsAllDetailActivity)getActivity()).showError("", strMessage);
												((NewsAllDetailActivity)getActivity()).dismissLoading();
											}
										});
										dialog.dismiss();
									}
								});
								alertBldr.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Canceled.
										dialog.dismiss();
									}
								});
								alertBldr.show();
							}
						}else{
							params.put("Target", "Weibo");
							
							if(!rat.getWeiboPlug().isSessionValid()){
								Intent in = new Intent(getActivity(), FBUserLoginActivity.class);
								getActivity().startActivity(in);
							}
							else{
								WeiboShare weiboShare = new WeiboShare(getActivity(),rat.getWeiboPlug());
								((NewsAllDetailActivity)getActivity()).showLoading(R.string.loading,R.string.loading_msg_downloadimage,null);
								bgAera2.setDrawingCacheEnabled(true);
								Bitmap b = bgAera2.getDrawingCache();
								// msg serves as a format string whose single argument is the
								// parameter text for that share target.
								weiboShare.shareChallenge(String.format(msg, getString(R.string.share_parameter_weibo)),b, new BasicCallBack<Boolean>() {

									@Override
									public void recivedData(Boolean result) {

										((NewsAllDetailActivity)getActivity()).dismissLoading();

									}

									@Override
									public void onFail(Exception ex) {
										String strMessage = getResources().getString(R.string.error_unknown);
										if (ex instanceof SocketTimeoutException) {
											strMessage = getResources().getString(R.string.error_network_timeout);
										}
										// no network
										else if (ex instanceof UnknownHostException) {
											strMessage = getResources().getString(R.string.error_no_network);
										} else if (ex instanceof SocketException) {
											strMessage = getResources().getString(R.string.error_network_timeout);
										} else if (ex instanceof HttpHostConnectException) {
											strMessage = getResources().getString(R.string.error_server_maintain);
										} else if (ex instanceof MPassportException) {
											strMessage = ((MPassportException) ex).getErrorMessage();
										}
										((NewsAllDetailActivity)getActivity()).showError("", strMessage);
										((NewsAllDetailActivity)getActivity()).dismissLoading();
									}
								});
							}
						}
						break;
					case 1:
						params.put("Target", "Whatsapp");
						// Needs WhatsApp installed: the panel snapshot is saved as share.png in a
						// hidden share folder of the app's directory, overwriting the last share,
						// and handed to ShareUtil.shareImage; otherwise the not-installed notice
						// appears.
						if(ShareUtil.isPackageExist(getActivity(), "com.whatsapp")){
							ShareUtil shareUtil = new ShareUtil(getActivity());
							bgAera2.setDrawingCacheEnabled(true);
							Bitmap b = bgAera2.getDrawingCache();
							FileOutputStream out;
							try {
								String path = Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + File.separator + "data"  + File.separator + getActivity().getPackageName() + File.separator + ".share";
								File fileFolder = new File(path);
								File file = new File(path, "share.png");
								if (!fileFolder.exists()) {
									fileFolder.mkdirs();
								}
								if (!file.exists()) {
									file.createNewFile();
								}
								out = new FileOutputStream(file);
								b.compress(Bitmap.CompressFormat.PNG, 90, out);
								out.flush();
								out.close();
								shareUtil.shareImage("com.whatsapp", file, "");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else{
							showNotInstallAlert(getResources().getString(R.string.invite_by_whatsapp));
						}
						break;

					case 2:
						params.put("Target", "Wechat");
						bgAera2.setDrawingCacheEnabled(true);
						// The snapshot is taken before the install check, so it is made even when
						// the chat app is missing.
						Bitmap bmp = bgAera2.getDrawingCache() ;
						if(rat.getWeChat().isWeChatInstalled()){
							WeChatShare wechatShare = new WeChatShare(getActivity(),rat.getWeChat());
							((NewsAllDetailActivity)getActivity()).showLoading(R.string.loading,R.string.loading_msg_downloadimage,null);
							// Sends the challenge id, a fixed title, the formatted msg and the
							// snapshot.
							wechatShare.shareChallenge(strChallengeId, getString(R.string.share_challenge_letter_title), String.format(msg, getString(R.string.share_parameter_wechat)), bmp, new BasicCallBack<Boolean>() {

								@Override
								public void recivedData(Boolean result) {

									((NewsAllDetailActivity)getActivity()).dismissLoading();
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
										Log.d(this.getClass().getName(), "Share Challenge to WeChat fail", ex);
									}
									String strMessage = getResources().getString(R.string.error_unknown);
									if (ex instanceof SocketTimeoutException) {
										strMessage = getResources().getString(R.string.error_network_timeout);
									}
									// no network
									else if (ex instanceof UnknownHostException) {
										strMessage = getResources().getString(R.string.error_no_network);
									} else if (ex instanceof SocketException) {
										strMessage = getResources().getString(R.string.error_network_timeout);
									} else if (ex instanceof HttpHostConnectException) {
										strMessage = getResources().getString(R.string.error_server_maintain);
									} else if (ex instanceof MPassportException) {
										strMessage = ((MPassportException) ex).getErrorMessage();
									}
									((NewsAllDetailActivity)getActivity()).showError("", strMessage);
									((NewsAllDetailActivity)getActivity()).dismissLoading();
								}
							});	
							

						}else{
							// Without the chat app installed, this dialog offers to open its store
							// listing through ACTION_VIEW.
							AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
							adb.setPositiveButton(R.string.btnInstall, new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int intSelectionIndex) {
									Intent in = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm"));
									startActivity(in);
								}
							});
							adb.setNegativeButton(R.string.btnCancel, null);
							adb.setTitle(R.string.error_no_wechatinstalled);
							adb.show();
						}






						break;
					case 3:
						params.put("Target", "Wechat");
						bgAera2.setDrawingCacheEnabled(true);
						Bitmap bmpTemp = bgAera2.getDrawingCache();
						// This case calls showLoading, dismissLoading and showError on the
						// fragment itself instead of through NewsAllDetailActivity.
						QQKOShare qqShare = new QQKOShare(_self.getActivity(),rat.getQQPlug());
						showLoading(R.string.loading,R.string.loading_msg_downloadimage,null);
						qqShare.shareChallenge(bmpTemp,String.format(msg, getString(R.string.share_parameter_qq)) , new BasicCallBack<Boolean>() {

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
									Log.d(this.getClass().getName(), "Share Challenge to QQ fail", ex);
								}
								String strMessage = getResources().getString(R.string.error_unknown);
								if (ex instanceof SocketTimeoutException) {
									strMessage = getResources().getString(R.string.error_network_timeout);
								}
								// no network
								else if (ex instanceof UnknownHostException) {
									strMessage = getResources().getString(R.string.error_no_network);
								} else if (ex instanceof SocketException) {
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
						break;


					default:
						break;
					}
					// One analytics event per chosen target, then the list closes; the share
					// itself carries on in the callbacks started above.
					if (params.size() > 0) {
						FlurryAgent.logEvent("Action-Share PK", params);
					}
					dialog.dismiss();
				}
			});
			builder1.show();
			break;
		}

	}

}
