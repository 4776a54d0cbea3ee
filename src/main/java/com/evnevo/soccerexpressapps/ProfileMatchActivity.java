/*
 * Shows the signed-in user (the host) beside another user whose id comes in the launching Intent,
 * and lists the matches the host can pick to challenge that user with. initialData starts three
 * asynchronous requests: the host profile, the other user's profile and a match list filtered by
 * league ids. Each success fills one slot of isCalled and calls checkCompleted, which fills the
 * header and the list only once all three slots are set. MatchListAdaptor flattens the
 * date-grouped match lists into one ListView, adding a date header where the target date changes.
 * Choosing new leagues in SelectLeagueActivity sets new league ids and reruns the three requests.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.ProfileMatchBean;
import com.evnevo.soccerexpressapps.beans.ProfileMatchDateBean;
import com.evnevo.soccerexpressapps.beans.ProfileMatchList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.SEProfileResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ProfileMatchActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity {
	/**
	 * Intent extra key holding the id of the other user; onCreate reads it into strUserId.
	 */
	public static final String INTENT_EXTRA_USERID = "USERID";

	/**
	 * Request code for SelectLeagueActivity; onActivityResult acts only on results carrying this
	 * code.
	 */
	public static final int REQUESTCODE_SELECTLEAGES = 2000;
	public static final int RESULTCODE_UPDATELEAGUES = 2001;

	View btnSelectLeagues;
	ListView lvMatch;
	ImageView imgHost;
	ImageView imgUser;

	TextView txtHostName;
	TextView txtUserName;
	TextView txtNodata;
	AQuery mAquery;
	private LayoutInflater inflater;

	String strHostId;
	String strUserId;

	SEProfileResponse mUserProfile;
	SEProfileResponse mHostProfile;
	ProfileMatchList profileMatchList;
	private boolean[] isCalling = new boolean[3];
	/**
	 * Completion flags by request: slot 0 is the host profile, slot 1 the other user's profile,
	 * slot 2 the match list; checkCompleted needs all three set.
	 */
	private boolean[] isCalled = new boolean[3];

	/**
	 * League ids sent with the match-list request. onCreate starts it from the user's saved
	 * selection, and a league pick replaces it.
	 */
	String strCurrentLeagueIds = null;
	String strCurrentTargetDate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is always the passport's signed-in user, so the host profile request uses this
		// uid.
		strHostId = rat.getPassport().getUID();
		strUserId = getIntent().getStringExtra(INTENT_EXTRA_USERID);
		mAquery = new AQuery(this);
		// Must be set before initialData runs, because the match-list request reads it.
		strCurrentLeagueIds = rat.getUserSelectedLeagueIdsInString();
		inflater = getLayoutInflater();

		// The views must exist before initialData, since the request callbacks end in
		// checkCompleted, which writes to them.
		buildLayout();

		initialData();
		initalADData();
	}

	@Override
	public void buildLayout() {
		super.setContentView(R.layout.activity_profilematch);
		txtHostName = (TextView) findViewById(R.id.txtInviterName);
		txtUserName = (TextView) findViewById(R.id.txtInviteeName);
		txtNodata = (TextView) findViewById(R.id.txtNodata);
		imgHost = (ImageView) findViewById(R.id.imgInviter);
		imgUser = (ImageView) findViewById(R.id.imgInvitee);

		lvMatch = (ListView) findViewById(R.id.listView);
		btnSelectLeagues = findViewById(R.id.btnSelectLeagues);
		btnSelectLeagues.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(_self, SelectLeagueActivity.class);
				// Asks SelectLeagueActivity for a single league; its result comes back through
				// onActivityResult under REQUESTCODE_SELECTLEAGES.
				i.putExtra("EXTRA_SINGLECHOICEMODE", true);
				startActivityForResult(i, REQUESTCODE_SELECTLEAGES);
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the exit uses the slide-right animation in place of the
				// default one.
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});
	}

	@Override
	public void initialData() {
		// The loading dialog stays up until checkCompleted fills the views, or until a request
		// fails.
		showLoading("", getString(R.string.loading), null);

		// The three requests run at the same time and may finish in any order. Only the completion
		// flags decide when the screen is filled.
		rat.getPassport().getUserProfile(strHostId, new BasicCallBack<SEProfileResponse>() {

			@Override
			public void recivedData(SEProfileResponse o) {
				mHostProfile = o;
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "get Host Profile fail", ex);
				// Turns the exception type into a readable message, falling back to the
				// unknown-error text. An MPassportException supplies its own message.
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof java.net.SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof java.net.UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof java.net.SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				} else if (ex instanceof MPassportException) {
					strMessage = ((MPassportException) ex).getErrorMessage();
				}
				dismissLoading();
				// Cancelling the error dialog closes the activity, so one failed request ends the
				// screen.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				});
			}
		});

		// Same flow as the host request, for the user named in the Intent; it fills slot 1.
		rat.getPassport().getUserProfile(strUserId, new BasicCallBack<SEProfileResponse>() {

			@Override
			public void recivedData(SEProfileResponse o) {
				mUserProfile = o;
				isCalling[1] = false;
				isCalled[1] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "get User Profile fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof java.net.SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof java.net.UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof java.net.SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				} else if (ex instanceof MPassportException) {
					strMessage = ((MPassportException) ex).getErrorMessage();
				}
				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				});
			}
		});

		// Loads the match list for strCurrentLeagueIds; it fills slot 2.
		rat.getProfileMatchListTaker().getData(strCurrentLeagueIds, new BasicCallBack<ProfileMatchList>() {

			@Override
			public void recivedData(ProfileMatchList o) {
				profileMatchList = o;
				isCalling[2] = false;
				isCalled[2] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "get Match List fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof java.net.SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof java.net.UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof java.net.SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				} else if (ex instanceof MPassportException) {
					strMessage = ((MPassportException) ex).getErrorMessage();
				}
				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				});
			}
		});
	}

	@Override
	public void checkCompleted() {
		// Each callback calls this method, but nothing happens until the last of the three flags
		// is set.
		if (isCalled[0] && isCalled[1] && isCalled[2]) {
			// The view updates are posted to _Handler instead of running inside the request
			// callback that ended the wait.
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					txtHostName.setText(mHostProfile.userInfo.strName);
					txtUserName.setText(mUserProfile.userInfo.strName);
					mAquery.id(imgHost).image(mHostProfile.userInfo.strUserImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
					mAquery.id(imgUser).image(mUserProfile.userInfo.strUserImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
					// Sums every date group's match count so an empty result shows the no-data
					// text. For example, groups of 0 and 0 give 0 and show txtNodata.
					int i, count = 0;
					for (i = 0; i < profileMatchList.size(); i++) {
						count += profileMatchList.get(i).list.size();
					}

					if (count == 0) {
						txtNodata.setVisibility(View.VISIBLE);
					} else {
						txtNodata.setVisibility(View.INVISIBLE);
					}
					// A new adapter is built on every completion, so a reload after a league
					// change replaces the whole list.
					MatchListAdaptor mla = new MatchListAdaptor(profileMatchList);
					lvMatch.setAdapter(mla);
					dismissLoading();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The league list is reloaded only for this request code with RESULTCODE_SELECTLEAGUE; any
		// other result leaves the list unchanged.
		if (requestCode == REQUESTCODE_SELECTLEAGES) {
			if (resultCode == SelectLeagueActivity.RESULTCODE_SELECTLEAGUE) {
				if (ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "updated selected leagues");
				// The new league ids replace the current ones before the reload, so initialData
				// requests matches for the chosen league.
				strCurrentLeagueIds = data.getStringExtra("RETURNEXTRA_LEAGUEID");
				updateMatchListData(null);
			}
		}
	}

	/**
	 * Clears the two profile flags (slots 0 and 1), then reruns initialData. That re-requests both
	 * profiles and the match list with the current strCurrentLeagueIds.
	 */
	public void updateMatchListData(Bundle b) {
		isCalling[0] = false;
		isCalling[1] = false;
		isCalled[0] = false;
		isCalled[1] = false;
		initialData();
	}

	private class MatchListAdaptor extends BaseAdapter {
		/**
		 * Both formats are pinned to GMT+08:00 in the constructor: sdf gives the weekday name for
		 * headers, and sdfDate gives a yyyy-MM-dd string compared against strTargetDate.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		ProfileMatchList profileMatchList;

		private MatchListAdaptor(ProfileMatchList profileMatchList) {
			this.profileMatchList = profileMatchList;
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			sdfDate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		}

		@Override
		public int getCount() {
			// Row count is the total of all group sizes. Group headers are not separate rows;
			// getView shows them inside the first row of each date.
			int count = 0;
			for (int i = 0; i < profileMatchList.size(); i++) {
				count += profileMatchList.get(i).list.size();
			}
			return count;
		}

		// Maps a flat list position onto the match lists grouped by date
		@Override
		public ProfileMatchBean getItem(int position) {
			// Starts with no item; the loop below finds the row in whichever group holds it, so
			// empty groups are skipped.
			ProfileMatchBean bean = null;
			int i, temp, count = position;
			for (i = 0; i < profileMatchList.size(); i++) {
				// A negative temp means the position falls inside group i. For example, with group
				// sizes 2, 0 and 3 and position 3: count goes 3, then 1, then skips the empty
				// group, then picks item 1 of the third group. A position past the total returns
				// null.
				temp = count - profileMatchList.get(i).list.size();
				if (temp < 0) {
					bean = profileMatchList.get(i).list.get(count);
					break;
				} else {
					count -= profileMatchList.get(i).list.size();
				}
			}
			return bean;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The flat position is turned back into a match bean, and every field below comes from
			// it.
			final ProfileMatchBean bean = this.getItem(position);
			// Reuses a recycled row when the ListView passes one. Every visibility below is
			// therefore set on each branch, or the old row's state would remain.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listitem_profilematch, parent, false);

			TextView txtTeamA, txtTeamB, txtSelect, txtWeekday, txtMatchLeagueTime, txtMonth, txtDay, txtDate, txtEngMonth;
			View txtChiMonth, txtChiDay;

			txtTeamA = (TextView) convertView.findViewById(R.id.txtTeamA);
			txtTeamB = (TextView) convertView.findViewById(R.id.txtTeamB);
			txtSelect = (TextView) convertView.findViewById(R.id.txtSelect);
			txtWeekday = (TextView) convertView.findViewById(R.id.txtWeekday);
			txtMatchLeagueTime = (TextView) convertView.findViewById(R.id.txtMatchLeagueDate);

			txtMonth = (TextView) convertView.findViewById(R.id.txtMonth);
			txtChiMonth = convertView.findViewById(R.id.txtChiMonth);
			txtEngMonth = (TextView) convertView.findViewById(R.id.txtEngMonth);
			txtDay = (TextView) convertView.findViewById(R.id.txtDay);
			txtChiDay = convertView.findViewById(R.id.txtChiDay);
			txtDate = (TextView) convertView.findViewById(R.id.txtDate);

			// A match counts as next-day unless its strDate begins with the group's strTargetDate
			// string.
			boolean isTomorrow = true;
			if (bean.strDate.startsWith(bean.strTargetDate)) {
				isTomorrow = false;
			}

			String strGameDesc = bean.strTitle + " | " + bean.strTiming;

			String strMatchTime = "";

			if (rat.getCurrentLang().equals("en_US")) {
				Calendar clMatchDate = Calendar.getInstance();
				clMatchDate.setTime(bean.dtDate);
				// The day of month comes from a Calendar in the device's default time zone, not
				// GMT+08:00.
				int intDate = clMatchDate.get(Calendar.DATE);

				String strNextDay = "";
				if (isTomorrow) {
					// For English, the next-day marker is the day with an ordinal suffix, for
					// example "(21st)".
					strNextDay = "(" + intDate + getNumberSuffix(intDate) + ")";
				}

				strMatchTime = bean.strTiming + " " + strNextDay + getResources().getString(R.string.match_start);

			} else {

				String strNextDayLang = "";
				if (isTomorrow) {
					// Other languages use a fixed next-day resource string in place of the numeric
					// date.
					strNextDayLang = "(" + getResources().getString(R.string.match_in_nextdate) + ")";
				}

				strMatchTime = bean.strTiming + " " + strNextDayLang + getResources().getString(R.string.match_start);

			}

			String dateleagueTime = bean.strTitle + " | " + strMatchTime;

			txtMatchLeagueTime.setText(dateleagueTime);
			txtTeamA.setText(bean.strTeamA);
			txtTeamB.setText(bean.strTeamB);

			GregorianCalendar gcRequestDate = new GregorianCalendar();
			gcRequestDate.setTime(bean.dtDate);

			int month = gcRequestDate.get(Calendar.MONTH);
			int day = gcRequestDate.get(Calendar.DAY_OF_MONTH);

			if (rat.getCurrentLang().equals("en_US")) {
				txtChiMonth.setVisibility(View.GONE);
				txtMonth.setVisibility(View.GONE);
				txtEngMonth.setVisibility(View.VISIBLE);


				SimpleDateFormat shortMonth = rat.getSimpleDateFormatLocale("en_US", "MMM");
				txtEngMonth.setText(shortMonth.format(bean.dtDate));


				txtChiDay.setVisibility(View.GONE);
			} else {
				txtChiMonth.setVisibility(View.VISIBLE);
				txtMonth.setVisibility(View.VISIBLE);
				txtEngMonth.setVisibility(View.GONE);
				// Calendar.MONTH counts from zero, so 1 is added; a date in March gives 2 and
				// shows "3".
				txtMonth.setText(month + 1 + "");

				txtChiDay.setVisibility(View.VISIBLE);
				txtDay.setText(day + "");
			}

			Date date = new Date();

			// When the group's target date is today in GMT+08:00, the txtDate view takes the place
			// of the day number and its marker.
			if (bean.strTargetDate.equals(sdfDate.format(date))) {
				txtDate.setVisibility(View.VISIBLE);
				txtDay.setVisibility(View.GONE);
				txtChiDay.setVisibility(View.GONE);

			} else {
				txtDate.setVisibility(View.GONE);
				txtDay.setVisibility(View.VISIBLE);
				txtChiDay.setVisibility(View.VISIBLE);
			}

			// The day number is always written, even when the branch above hid it, so a recycled
			// row that later shows it has the right value.
			txtDay.setText(day + "");

			// The date header shows only on the first row of each date group. It is found by
			// comparing this row's target date with the previous flat row's.
			if (position > 0) {
				if (bean.strTargetDate.equals(getItem(position - 1).strTargetDate)) {
					convertView.findViewById(R.id.dateHeader).setVisibility(View.GONE);
					txtWeekday.setText("");
				} else {
					convertView.findViewById(R.id.dateHeader).setVisibility(View.VISIBLE);
					txtWeekday.setText(sdf.format(bean.dtDate));
				}
			} else {
				convertView.findViewById(R.id.dateHeader).setVisibility(View.VISIBLE);
				txtWeekday.setText(sdf.format(bean.dtDate));
			}

			// Starts ChallengeSelectActivity for this match, with the host as challenger (UID
			// fields) and the other user as target (CID fields).
			txtSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(_self, ChallengeSelectActivity.class);
					// strMatchId is parsed as a decimal int; a non-numeric id throws
					// NumberFormatException here.
					i.putExtra("MATCHID", Integer.parseInt(bean.strMatchId));
					i.putExtra("UID", mHostProfile.userInfo.strUserId);
					i.putExtra("UNAME", mHostProfile.userInfo.strName);
					i.putExtra("UIMG", mHostProfile.userInfo.strUserImage);
					i.putExtra("CID", mUserProfile.userInfo.strUserId);
					i.putExtra("CNAME", mUserProfile.userInfo.strName);
					i.putExtra("CIMG", mUserProfile.userInfo.strUserImage);
					i.putExtra("CHALLENGERTYPE", ChallengeMainActivity.MODE_FD);
					startActivity(i);

				}
			});
			return convertView;
		}

		/**
		 * Returns the English ordinal suffix for a day of month.
		 */
		private String getNumberSuffix(int intDay) {
			String strNumberSuffix = "";
			// 11, 12 and 13 take "th" even though their last digits are 1 to 3; for example 12
			// gives "th" while 22 gives "nd".
			if ((intDay >= 11) && (intDay <= 13)) {
				strNumberSuffix = "th";
			} else {
				// Otherwise only the last digit counts: 1, 21 and 31 give "st"; 2 and 22 give
				// "nd"; 3 and 23 give "rd"; everything else gives "th".
				switch (intDay % 10) {
				case 1:
					strNumberSuffix = "st";
					break;
				case 2:
					strNumberSuffix = "nd";
					break;
				case 3:
					strNumberSuffix = "rd";
					break;
				default:
					strNumberSuffix = "th";
				}
			}

			return strNumberSuffix;
		}
	}
}
