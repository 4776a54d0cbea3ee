/*
 * Shows a user's trophies in a list with three per row, loading them page by page from the
 * passport service. A logged-in user is required: onCreate either loads straight away or opens the
 * login screen, and onActivityResult either resumes loading or closes. initData fetches the first
 * page into mTrophyList, and checkCompleted then attaches a TrophyAdapter. While more pages
 * remain, the adapter's last row is a loading row; drawing that row requests the next page, and
 * isLoadingMore keeps that to one request at a time. Tapping a trophy opens its challenge or KO
 * screen, but only on the user's own trophy room.
 */
package com.evnevo.soccerexpressapps;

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
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.SETrophyListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.TrophyBean;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class TrophyRoomActivity extends _AbstractADSlideMenuActivity {
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	public static final int REQUESTCODE_LOGIN = 5673;

	ListView lvTrophy;
	TextView tvEmptyMsg;
	TrophyAdapter mAdapter;

	AQuery mAq;

	SETrophyListResponse mTrophyListResponse;

	boolean isCalling = false, isCalled = true;

	/**
	 * Page number sent with the next request; each response supplies the following page number, or
	 * -1 when no pages remain.
	 */
	int nextPage = 0;

	/**
	 * isLoadingMore is true while a later page is being fetched; hasMore adds the loading row to
	 * the list's count.
	 */
	boolean isLoadingMore = false, hasMore = true;
	/**
	 * Every trophy loaded so far, in arrival order across pages; the adapter maps rows to it by
	 * index.
	 */
	ArrayList<TrophyBean> mTrophyList = new ArrayList<TrophyBean>();

	/**
	 * Whose trophies are shown: the USERID extra if given, otherwise initData fills in the
	 * logged-in user's UID.
	 */
	String strUserId = null;
	/**
	 * Decides in TrophyAdapter.onClick whether tapping a trophy opens a detail screen.
	 */
	boolean isSelf = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULTCODE_LOGINSUCCESS counts as a successful login; any other result closes the screen,
		// since the trophy list cannot be fetched without a user.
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

		buildLayout();
		// Read before the login check, so the extra is already in place when initData runs,
		// whether that is now or after login.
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
		FlurryAgent.logEvent("User Trophy List");
	}

	private void buildLayout() {
		setContentView(R.layout.activity_trophyroom);

		lvTrophy = (ListView) findViewById(R.id.lvTrophy);
		tvEmptyMsg = (TextView) findViewById(R.id.tvEmptyMsg);
		// The empty message shows when getCount is zero, that is, when no trophies were loaded and
		// no pages remain.
		lvTrophy.setEmptyView(tvEmptyMsg);

		mAq = new AQuery(this);

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// The dialog stays up until checkCompleted or onFail dismisses it.
		showLoading("", getString(R.string.loading), null);
		if (strUserId == null) {
			strUserId = rat.getPassport().getUID();
		}

		// For example, with no USERID extra, strUserId becomes the user's own UID here, so isSelf
		// is true.
		if (strUserId.equals(rat.getPassport().getUID())) {
			isSelf = true;
		} else {
			isSelf = false;
		}

		isCalling = true;

		rat.getPassport().getTrophyList(strUserId, String.valueOf(nextPage),
				new BasicCallBack<SETrophyListResponse>() {

					@Override
					public void recivedData(SETrophyListResponse object) {
						if (object.throphies != null)
							mTrophyList.addAll(object.throphies);
						// A nextPage of -1 ends paging, which removes the loading row from
						// getCount.
						hasMore = -1 != object.nextPage;
						nextPage = object.nextPage;
						isCalling = false;
						isCalled = true;
						checkCompleted();
					}

					@Override
					public void onFail(Exception ex) {
						if (_AbstractResourceTaker.ISDEBUG) {
							Log.d(getClass().getName(),
									"get Trophy list fail,page:" + nextPage, ex);
						}
						// The first instanceof branch that matches picks the message; an
						// MPassportException carries its own text from the service, and anything
						// else shows the unknown error.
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
							strMessage = ((MPassportException) ex).getErrorMessage();
						}
						dismissLoading();
						// Cancelling this dialog closes the screen, because without a first page
						// there is nothing to show.
						showError("", strMessage,
								new DialogInterface.OnCancelListener() {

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
			// Posted to _Handler, so the adapter is set and the dialog dismissed there rather than
			// inside the network callback.
			_Handler.post(new Runnable() {

				@Override
				public void run() {
					// The adapter holds no copy of the data; it reads mTrophyList, hasMore and
					// nextPage from the activity each time.
					mAdapter = new TrophyAdapter();
					lvTrophy.setAdapter(mAdapter);
					dismissLoading();
				}
			});
		}
	}

	/**
	 * Builds rows of three trophy cells and serves as the click listener for every cell.
	 */
	class TrophyAdapter extends BaseAdapter implements View.OnClickListener {
		LayoutInflater mInflater = getLayoutInflater();
		/**
		 * One loading row view, inflated once and returned every time the loading row is drawn.
		 */
		View loadingView;

		public TrophyAdapter() {
		}

		/**
		 * For example, 7 trophies with more pages left give 7/3 = 2 full rows, plus 1 for the
		 * remainder, plus 1 loading row, so 4 rows.
		 */
		@Override
		public int getCount() {
			// rows of three trophies, plus a loading row while more pages remain
			return (//
			mTrophyList.size() / 3 + ((mTrophyList.size() % 3 == 0) ? 0 : 1)
			) + ((!hasMore) ? 0 : 1);
		}

		@Override
		public Object getItem(int position) {
			// The row position is returned as it is; getView works out which trophies belong to
			// the row.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The last row is the loading row while hasMore is true, and drawing it is what starts
			// the request for the next page.
			if (position == getCount() - 1 && hasMore) {
				if (null == loadingView) {
					loadingView = mInflater.inflate(R.layout.listitem_loading,
							null);
				}
				convertView = loadingView;

				// The flag stays set until the response arrives or the error is cancelled, so
				// redrawing the loading row does not send the same request twice.
				if (!isLoadingMore) {
					isLoadingMore = true;
					rat.getPassport().getTrophyList(strUserId,
							String.valueOf(nextPage),
							new BasicCallBack<SETrophyListResponse>() {

								@Override
								public void recivedData(final SETrophyListResponse object) {
									// Posted to the handler so the list changes and the adapter
									// is told about them on the handler thread, not in the callback.
									_Handler.post(new Runnable() {

										@Override
										public void run() {
											if (object.throphies != null)
												mTrophyList.addAll(object.throphies);
											hasMore = -1 != object.nextPage;
											nextPage = object.nextPage;
											isLoadingMore = false;
											// Recomputes getCount; once nextPage is -1 the loading
											// row drops out, and the new trophies fill the rows.
											notifyDataSetChanged();
										}
									});

								}

								@Override
								public void onFail(Exception ex) {
									if (_AbstractResourceTaker.ISDEBUG) {
										Log.d(getClass().getName(),
												"get Trophy list fail,page:"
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
										strMessage = ((MPassportException) ex).getErrorMessage();
									}
									// Cancelling clears isLoadingMore, so the next time the
									// loading row is drawn the same page is requested again.
									showError(
											"",
											strMessage,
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
				Holder holder;
				// loadingView carries no Holder tag, so it is never reused for a trophy row, and a
				// new row is inflated in its place.
				if (convertView != null && convertView != loadingView) {
					holder = (Holder) convertView.getTag();
				} else {
					convertView = mInflater
							.inflate(R.layout.listitem_trophy, null);
					holder = new Holder();
					// Each of the three cells has the same child ids, so each cell's text and icon
					// are found inside that cell.
					holder.trophy[0] = convertView.findViewById(R.id.rlTrophy1);

					holder.tvMsg[0] = (TextView) holder.trophy[0]
							.findViewById(R.id.tvTrophyMsg);
					holder.ivTrophy[0] = (ImageView) holder.trophy[0]
							.findViewById(R.id.ivTrophyIcon);

					holder.trophy[1] = convertView.findViewById(R.id.rlTrophy2);

					holder.tvMsg[1] = (TextView) holder.trophy[1]
							.findViewById(R.id.tvTrophyMsg);
					holder.ivTrophy[1] = (ImageView) holder.trophy[1]
							.findViewById(R.id.ivTrophyIcon);

					holder.trophy[2] = convertView.findViewById(R.id.rlTrophy3);

					holder.tvMsg[2] = (TextView) holder.trophy[2]
							.findViewById(R.id.tvTrophyMsg);
					holder.ivTrophy[2] = (ImageView) holder.trophy[2]
							.findViewById(R.id.ivTrophyIcon);

					holder.trophy[0].setOnClickListener(this);
					holder.trophy[1].setOnClickListener(this);
					holder.trophy[2].setOnClickListener(this);

					convertView.setTag(holder);
				}

				// 多個
				int index = 0;
				// Row n covers indices 3n to 3n+2; for example, with 7 trophies row 2 shows index
				// 6 and hides 7 and 8. INVISIBLE keeps the spacing of the hidden cells.
				for (int i = position * 3; i < position * 3 + 3; i++) {
					if (i >= mTrophyList.size()) {
						// 隱藏
						holder.trophy[index].setVisibility(View.INVISIBLE);
					} else {
						TrophyBean tempTrophyBean = mTrophyList.get(i);
						holder.tvMsg[index].setText(tempTrophyBean.trophyName);
						// Points AQuery at this cell's ImageView before the image request.
						mAq = mAq.recycle(holder.ivTrophy[index]);

						// USER trophies show user1Image and all others show listImage, with the
						// app icon used as the fallback.
						if (tempTrophyBean.type.equals("USER")) {
							mAq.image(tempTrophyBean.user1Image, true, true,
									0, R.drawable.icon, null, 0, Float.MAX_VALUE);
						} else {
							mAq.image(tempTrophyBean.listImage, true, true, 0,
									R.drawable.icon, null, 0, Float.MAX_VALUE);
						}

						// onClick reads the trophy from this tag.
						holder.trophy[index].setTag(tempTrophyBean);
						holder.trophy[index].setVisibility(View.VISIBLE);
					}
					index++;
				}
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// A non-empty challengeId wins; otherwise a koId other than -1 opens the KO screen;
			// otherwise the tap does nothing.
			if (isSelf) {
				FlurryAgent.logEvent("Action - Click User Trophy");
				TrophyBean trophyBean = (TrophyBean) v.getTag();
				if (null != trophyBean.challengeId && trophyBean.challengeId.length() > 0) {
					Intent intent = new Intent(_self, ChallengeBetDetailActivity2.class);
					intent.putExtra("EXTRA_KOID", trophyBean.challengeId);
					startActivity(intent);
				} else if (-1 != trophyBean.koId) {
					Intent intent = new Intent(_self, KOActivity.class);
					intent.putExtra("EXTRA_KOID", trophyBean.koId);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Caches the three cells of a row view and their text and icon views, stored as the row's tag.
	 */
	class Holder {
		public View[] trophy = new View[3];
		public TextView[] tvMsg = new TextView[3];
		public ImageView[] ivTrophy = new ImageView[3];
	}

	@Override
	public void finish() {
		super.finish();
		// Applied on every finish, including the back button, a cancelled error dialog and a
		// failed login.
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}
}
