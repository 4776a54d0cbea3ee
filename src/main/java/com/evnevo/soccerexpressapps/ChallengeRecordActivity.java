/*
 * Shows a paged list of one user's challenges: either the user id passed in "USERID" or, without
 * one, the signed-in user. onCreate builds the layout, then loads at once if a passport login
 * exists; otherwise it starts the login screen and loads only after onActivityResult reports
 * success. initData fetches the first page into ltChallenge, and checkCompleted then attaches a
 * fresh adapter on _Handler. While hasMore is true, the adapter adds a trailing loading row, and
 * drawing that row fetches page nextPage, guarded by isLoadingMore. The list, the paging fields
 * and the flags are shared between the activity's callbacks and the adapter. Tapping a challenge
 * opens its detail screen by challenge id.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchChallengeListResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ChallengeRecordActivity extends _AbstractADSlideMenuActivity {

	ListView lvRecord;
	ChallengeRecordAdapter mAdapter;
	boolean isCalling = false;
	boolean isCalled = false;
	boolean isLoadingMore = false;
	/**
	 * True until a response says there is no next page; while true, the adapter shows one extra
	 * loading row at the end.
	 */
	boolean hasMore = true;
	/**
	 * The page number that is sent as a string with the next request; it starts at 0 and only
	 * advances when the server reports hasNext.
	 */
	int nextPage = 0;
	ArrayList<ChallengeBean> ltChallenge = new ArrayList<ChallengeBean>();
	TextView tvEmptyMsg;
	/**
	 * The user whose records are listed; null until initData fills it with the signed-in user's id
	 * when no "USERID" extra was given.
	 */
	String strUserId = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUESTCODE_LOGIN is the request code passed to the login screen in onCreate;
		// RESULTCODE_LOGINSUCCESS means login succeeded, and anything else closes this screen.
		if (requestCode == FBUserLoginActivity.REQUESTCODE_LOGIN) {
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

		buildLayout();
		strUserId = getIntent().getStringExtra("USERID");

		if (rat.getPassport().isMPassportLogin()) {
			initData();
		} else {
			ResourceTaker.gotoFBLoginActivity(ChallengeRecordActivity.this,
					FBUserLoginActivity.REQUESTCODE_LOGIN, false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.logEvent("User Challenge Record List");
	}

	private void buildLayout() {

		setContentView(R.layout.activity_challenge_record);
		lvRecord = (ListView) findViewById(R.id.lvChallengeRecord);
		tvEmptyMsg = (TextView) findViewById(R.id.tvEmptyMsg);
		lvRecord.setEmptyView(tvEmptyMsg);

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// The loading dialog stays up until the posted adapter setup or the failure path dismisses
		// it.
		this.showLoading("", this.getString(R.string.loading), null);

		if (strUserId == null) {
			strUserId = rat.getPassport().getUID();
		}

		isCalling = true;
		rat.getPassport().challengeListByUser(strUserId,
				String.valueOf(nextPage),
				new BasicCallBack<MatchChallengeListResponse>() {

					@Override
					public void recivedData(MatchChallengeListResponse response) {

						// A page without a challenges list adds nothing, but its hasNext flag is
						// still applied.
						if (response.challenges != null)
							ltChallenge.addAll(response.challenges);

						hasMore = response.hasNext;

						// For example, a first response with hasNext true moves nextPage from 0 to
						// 1, so the loading row then requests page 1.
						if (hasMore) {
							nextPage = nextPage + 1;
						}

						isCalling = false;
						isCalled = true;
						// The list and flags are updated inside the callback itself; only the view
						// work is posted to _Handler, by checkCompleted.
						checkCompleted();

					}

					@Override
					public void onFail(Exception ex) {

						if (_AbstractResourceTaker.ISDEBUG) {
							Log.d(getClass().getName(),
									"get challenge list fail,page:" + nextPage,
									ex);
						}

						// The message defaults to the unknown error and is replaced by a network
						// message according to the exception type, or by the passport exception's
						// own message.
						String strMessage = getResources().getString(
								R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof UnknownHostException) {
							strMessage = getResources().getString(
									R.string.error_no_network);
						} else if (ex instanceof SocketException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof ConnectTimeoutException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof HttpHostConnectException) {
							strMessage = getResources().getString(
									R.string.error_server_maintain);
						} else if (ex instanceof MPassportException) {
							strMessage = ((MPassportException) ex)
									.getErrorMessage();
						}

						dismissLoading();
						// Cancelling this error closes the screen, because a failed first page
						// leaves nothing to show.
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
		if (isCalled) {
			// Each call builds a new adapter over the shared ltChallenge and registers it as the
			// item-click handler too.
			_Handler.post(new Runnable() {

				@Override
				public void run() {
					mAdapter = new ChallengeRecordAdapter();
					lvRecord.setAdapter(mAdapter);
					lvRecord.setOnItemClickListener(mAdapter);
					dismissLoading();
				}
			});

		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays a slide-out transition for every way this screen closes, including the back button
		// and a failed first load.
		this.overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * Reads and writes the activity's fields directly, so it shares the paging state with
	 * initData.
	 */
	class ChallengeRecordAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		LayoutInflater inflater;
		View loadingView;

		public ChallengeRecordAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			int size = ltChallenge.size();
			// For example, 10 loaded challenges with hasMore give 11 rows, and row 10 is the
			// loading row.
			return size + (hasMore ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return ltChallenge.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (position == getCount() - 1 && hasMore) {
				// loading
				if (loadingView == null) {
					loadingView = inflater.inflate(R.layout.listitem_loading,
							null);
				}
				convertView = loadingView;
				// getView can run many times for the loading row, so the flag keeps only one page
				// request in flight.
				if (!isLoadingMore) {
					isLoadingMore = true;

					rat.getPassport().challengeListByUser(
							strUserId,
							String.valueOf(nextPage),
							new BasicCallBack<MatchChallengeListResponse>() {

								@Override
								public void recivedData(
										final MatchChallengeListResponse response) {

									// The new items, the paging update and notifyDataSetChanged
									// all run together in one posted runnable, so the adapter
									// never sees a half-applied page.
									_Handler.post(new Runnable() {

										@Override
										public void run() {
											if (response.challenges != null)
												ltChallenge.addAll(response.challenges);

											hasMore = response.hasNext;

											if (hasMore) {
												nextPage = nextPage + 1;
											}

											isLoadingMore = false;
											notifyDataSetChanged();
										}
									});

								}

								@Override
								public void onFail(Exception ex) {

									if (_AbstractResourceTaker.ISDEBUG) {
										Log.d(getClass().getName(),
												"get challenge list fail,page:"
														+ nextPage, ex);
									}

									String strMessage = getResources()
											.getString(R.string.error_unknown);
									if (ex instanceof SocketTimeoutException) {
										strMessage = getResources().getString(
												R.string.error_network_timeout);
									} else if (ex instanceof UnknownHostException) {
										strMessage = getResources().getString(
												R.string.error_no_network);
									} else if (ex instanceof SocketException) {
										strMessage = getResources().getString(
												R.string.error_network_timeout);
									} else if (ex instanceof ConnectTimeoutException) {
										strMessage = getResources().getString(
												R.string.error_network_timeout);
									} else if (ex instanceof HttpHostConnectException) {
										strMessage = getResources().getString(
												R.string.error_server_maintain);
									} else if (ex instanceof MPassportException) {
										strMessage = ((MPassportException) ex)
												.getErrorMessage();
									}

									// isLoadingMore stays true while the error is shown, so no
									// refetch starts. After the dialog is cancelled, the next draw
									// of the loading row retries the same nextPage.
									showError("", strMessage,
											new DialogInterface.OnCancelListener() {

												@Override
												public void onCancel(
														DialogInterface dialog) {
													isLoadingMore = false;
													dialog.dismiss();
												}
											});
								}
							});

				}
			} else {

				Holder holder = null;

				// A recycled loading view carries no Holder tag, so it is replaced by a fresh
				// challenge row rather than reused.
				if (convertView == null || convertView == loadingView) {
					convertView = inflater.inflate(R.layout.listitem_challenge,
							null);
					holder = new Holder();
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tvChallengeTitle);
					holder.tvDetail = (TextView) convertView
							.findViewById(R.id.tvChallengeDetail);
					holder.tvStatus = (TextView) convertView
							.findViewById(R.id.tvChallengeStatus);
					holder.tvWaiting = (TextView) convertView
							.findViewById(R.id.tvWaiting);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				ChallengeBean tempBean = ltChallenge.get(position);

				String strTitle = new StringBuilder()
						.append(tempBean.teamA).append(" vs ")
						.append(tempBean.teamB).toString();

				holder.tvTitle.setText(strTitle);

				// The detail line is worded from the signed-in user's view: whichever side they
				// are on becomes "you", and otherwise both names are shown.
				if (tempBean.user1Info.strUserId.equals(rat.getPassport()
						.getUID())) {
					holder.tvDetail.setText(String
							.format(getString(R.string.challenge_who_to_who2),
									getString(R.string.challenge_big_you),
									tempBean.user2Info.strName,
									tempBean.challengeItem.name));
				} else if (tempBean.user2Info.strUserId.equals(rat.getPassport()
						.getUID())) {
					holder.tvDetail.setText(String
							.format(getString(R.string.challenge_who_to_who2),
									tempBean.user1Info.strName,
									getString(R.string.challenge_small_you),
									tempBean.challengeItem.name));
				} else {
					holder.tvDetail.setText(String
							.format(getString(R.string.challenge_who_to_who2),
									tempBean.user1Info.strName,
									tempBean.user2Info.strName,
									tempBean.challengeItem.name));
				}

				// isUser1 is relative to strUserId, the user whose records are listed, which may
				// not be the signed-in user; if neither side matches, it stays false.
				boolean isUser1 = false;

				if (tempBean.user1Info.strUserId.equals(strUserId)) {
					isUser1 = true;
				} else if (tempBean.user2Info.strUserId.equals(strUserId)) {
					isUser1 = false;
				}

				holder.setStatus(tempBean.winUser, isUser1, tempBean.confirmed);
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only rows backed by a loaded challenge respond, so taps on the trailing loading row
			// are ignored.
			if ((!isLoadingMore || position != getCount() - 1)
					&& position < ltChallenge.size()) {

				FlurryAgent.logEvent("Action - Click User Challenge");
				ChallengeBean tempChallenge = ltChallenge.get(position);
				Intent intent = new Intent(_self,
						ChallengeBetDetailActivity2.class);
				intent.putExtra("EXTRA_KOID", tempChallenge.challengeId);
				startActivity(intent);

			}
		}

	}

	class Holder {
		public TextView tvTitle;
		public TextView tvDetail;
		public TextView tvStatus;
		public TextView tvWaiting;

		public void setStatus(int status, boolean isUser1, boolean isConfirmed) {
			// tvWaiting is hidden first so that a recycled row never keeps it; only an undecided,
			// unconfirmed challenge shows it again.
			tvWaiting.setVisibility(View.GONE);
			switch (status) {
			// Unlike the other cases, -2 shows no status text, so the status text is cleared.
			case ChallengeBean.WINUSER_INVALIDED:
				tvDetail.setTextColor(getResources().getColor(R.color.grey));
				tvStatus.setBackgroundResource(R.drawable.ic_profile_waiting);
				tvStatus.setText("");
				break;
			case ChallengeBean.WINUSER_BOTHLOST:
				tvDetail.setTextColor(getResources().getColor(R.color.grey));
				tvStatus.setBackgroundResource(R.drawable.ic_profile_draw);
				tvStatus.setText(R.string.challenge_draw);
				break;
			case ChallengeBean.WINUSER_UNDEFINED:
				tvDetail.setTextColor(getResources().getColor(R.color.white));
				tvStatus.setBackgroundResource(R.drawable.ic_profile_lose);
				tvStatus.setText(R.string.vs);
				if(!isConfirmed){
				tvWaiting.setVisibility(View.VISIBLE);
				}
				break;
			// A host win reads as a win only when the listed user is user1; the invited-user case
			// below is the mirror image.
			case ChallengeBean.WINUSER_HOST:
				if (isUser1) {
					tvDetail.setTextColor(getResources().getColor(
							R.color.highlight_cyan));
					tvStatus.setBackgroundResource(R.drawable.ic_profile_win);
					tvStatus.setText(R.string.win);

				} else {
					tvDetail.setTextColor(getResources()
							.getColor(R.color.grey));
					tvStatus.setBackgroundResource(R.drawable.ic_profile_waiting);
					tvStatus.setText(R.string.challenge_loss);
				}
				break;
			case ChallengeBean.WINUSER_INVITEDUSER:
				if (isUser1) {
					tvDetail.setTextColor(getResources()
							.getColor(R.color.grey));
					tvStatus.setBackgroundResource(R.drawable.ic_profile_waiting);
					tvStatus.setText(R.string.challenge_loss);
				} else {
					tvDetail.setTextColor(getResources().getColor(
							R.color.highlight_cyan));
					tvStatus.setBackgroundResource(R.drawable.ic_profile_win);
					tvStatus.setText(R.string.win);
				}

				break;
			}
		}

	}

}
