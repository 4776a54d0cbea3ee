/*
 * Shows one user's profile: name, picture, level, win rate, teams and trophy count. Reading it
 * needs a signed-in passport user. onCreate therefore either loads at once, or first opens the
 * sign-in screen and loads only if that returns success, finishing otherwise. The user id comes
 * from the USERID extra or falls back to the signed-in id in initData. Each UserScreenListener
 * passes the same id on to the trophy room, challenge record and shared-match screens.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.SEProfileResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * A user's profile (the USERID extra, or the signed-in user without it), leading to the user's
 * trophy room, challenge record and the matches shared with the signed-in user.
 */
public class ProfileActivity extends _AbstractADSlideMenuActivity {
	/**
	 * Request code for the sign-in screen started from onCreate; onActivityResult checks it.
	 */
	public static final int REQUESTCODE_LOGIN = 6006;

	ImageView ivProfile;
	TextView tvUserName, tvLevel, tvWinRate, tvTeams, btnTrophyRoom;
	View btnProfileMatch;
	AQuery mAq;

	/**
	 * Null until set from the intent. initData fills it with the signed-in id when the extra was
	 * absent.
	 */
	String strUserId = null;
	/**
	 * The last profile received; the callback writes it and the posted Runnable reads it.
	 */
	SEProfileResponse mProfile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULTCODE_LOGINSUCCESS, including a back press, closes the
		// profile.
		if (requestCode == REQUESTCODE_LOGIN) {
			if (resultCode == FBUserLoginActivity.RESULTCODE_LOGINSUCCESS) {
				initData();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built before the sign-in check, so initData can use them in either branch.
		buildLayout();
		strUserId = getIntent().getStringExtra("USERID");
		if (rat.getPassport().isMPassportLogin()) {
			initData();
		} else {
			ResourceTaker.gotoFBLoginActivity(this, REQUESTCODE_LOGIN, false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs the analytics event each time the screen becomes visible, including returns from
		// the screens it opens.
		FlurryAgent.logEvent("User Profile");
	}

	private void buildLayout() {
		setContentView(R.layout.activity_profile);
		mAq = new AQuery(this);
		ivProfile = (ImageView) findViewById(R.id.ivProfile);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvWinRate = (TextView) findViewById(R.id.tvWinRate);
		tvTeams = (TextView) findViewById(R.id.tvTeams);
		btnTrophyRoom = (TextView) findViewById(R.id.btnTrophyRoom);
		btnProfileMatch = findViewById(R.id.btnProfileMatch);

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTrophyRoom.setOnClickListener(new UserScreenListener(TrophyRoomActivity.class));
		findViewById(R.id.btnChallengeRecord).setOnClickListener(new UserScreenListener(ChallengeRecordActivity.class));
		btnProfileMatch.setOnClickListener(new UserScreenListener(ProfileMatchActivity.class));
	}

	private void initData() {
		// The loading dialog is closed both in the success Runnable and in onFail.
		showLoading("", getString(R.string.loading), null);
		// With no USERID extra the signed-in id is used. Once set it stays, including when
		// initData runs after sign-in.
		if (strUserId == null) {
			strUserId = rat.getPassport().getUID();
		}
		// Matches shared with oneself mean nothing, so that entry is for other users only.
		btnProfileMatch.setVisibility(strUserId.equals(rat.getPassport().getUID()) ? View.GONE : View.VISIBLE);

		rat.getPassport().getUserProfile(strUserId, new BasicCallBack<SEProfileResponse>() {

			@Override
			public void recivedData(SEProfileResponse response) {
				mProfile = response;
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						// Name and picture are set only when userInfo is present; the other fields
						// are set in every case.
						if (mProfile.userInfo != null) {
							tvUserName.setText(mProfile.userInfo.strName);
							// AQuery loads the image with memory and file caching and falls back
							// to R.drawable.icon.
							mAq.id(ivProfile).image(mProfile.userInfo.strUserImage, true, true, 0, R.drawable.icon);
						}
						tvLevel.setText(getString(R.string.profile_level) + ": " + mProfile.level);
						tvWinRate.setText(getString(R.string.profile_winrate) + ": " + mProfile.winRate + "%");
						// Team names are joined with ", ", so two teams read "A, B".
						tvTeams.setText(getString(R.string.profile_teams) + ": " + TextUtils.join(", ", mProfile.teams));
						btnTrophyRoom.setText(getString(R.string.profile_trophyroom) + " (" + mProfile.trophyCount + ")");
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				// The message is picked by exception type and stays error_unknown for any type not
				// listed. An MPassportException supplies its own text.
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
				dismissLoading();
				// Cancelling the error dialog closes the screen, since there is no profile to
				// show.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		});
	}

	/**
	 * Opens a screen about the shown user.
	 */
	class UserScreenListener implements View.OnClickListener {
		Class<?> screen;

		UserScreenListener(Class<?> screen) {
			this.screen = screen;
		}

		@Override
		public void onClick(View v) {
			// strUserId is read at click time, so it carries the id that initData resolved.
			Intent intent = new Intent(_self, screen);
			intent.putExtra("USERID", strUserId);
			startActivity(intent);
			// Slides the new screen in from the right; finish below plays the reverse.
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including the one after a failed sign-in, slides out to the right.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
