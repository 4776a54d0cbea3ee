package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.OddsBeanList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchChallengeListResponse;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, OnGlobalLayoutListener {

	OddsAdapter mOddsAdapter;
	ChallengeAdapter mChallengeAdapter;
	OddsBeanList oddsList;
	ImageView btnAdd_V3;
	RelativeLayout rlContent;
	int intMatchId;
	View qrFooter;
	View qrHeader;
	View llNoData;
	View dumTop;
	View dumBottom;
	boolean bnSelectedMatch = false;
	private boolean bnWaitForHeight = true;
	private int headerHeight;
	private int footerHeight;
	
	private RelativeLayout.LayoutParams realHeaderLayoutParams;
	private RelativeLayout.LayoutParams realFooterLayoutParams;

	NotifyingScrollView nScrollView;
	TextView txtNoData;
	LinearLayout llContentList;
	List<ChallengeBean> ltChallenges = new ArrayList<ChallengeBean>();
	int intCurrentPage = 0;
	boolean hasNextPage = true;
	int authCount = 0;

	View.OnClickListener addButtonOCL;


	private void showOddsHAD() {
		// Posted to _Handler so the views are rebuilt on that handler's thread even when called
		// from a data callback.
		this._Handler.post(new Runnable() {

			@Override
			public void run() {
				// Children are removed from the last index down so each removal leaves the lower
				// indexes unchanged.
				for (int i = llContentList.getChildCount() - 1; i >= 0; i--)
					llContentList.removeViewAt(i);

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				// The list fills the scroll view's measured height, less the top spacer when it is
				// visible, because that spacer takes the header's height. If this runs before the
				// first layout both measures are 0, so the height is 0.
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvOdds = pullView.getRefreshableView();
				lvOdds.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				// One adapter is shared by all three odds tabs. The id passed here only applies on
				// first creation; setType below is what switches the tab.
				if (mOddsAdapter == null)
					mOddsAdapter = new OddsAdapter(R.id.txtSubTitle1);
				lvOdds.setAdapter(mOddsAdapter);
				mOddsAdapter.setType(R.id.txtSubTitle1);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						rat.getOddsTaker(intMatchId).getData(new BasicCallBack<OddsBeanList>() {
							@Override
							public void recivedData(OddsBeanList result) {
								// The new odds are stored in the field, but notifyDataSetChanged
								// is posted to _Handler because the adapter may only be refreshed
								// on that handler's thread.
								oddsList = result;
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										mOddsAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				// Dismisses the loading dialog once the list is built, whether or not any odds
				// have loaded.
				dismissLoading();
			}
		});
	}

	/**
	 * Same as showOddsHAD, but the shared adapter is switched to the txtSubTitle2 type.
	 */
	private void showOddsHCHAD() {
		this._Handler.post(new Runnable() {

			@Override
			public void run() {
				for (int i = llContentList.getChildCount() - 1; i >= 0; i--)
					llContentList.removeViewAt(i);

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvOdds = pullView.getRefreshableView();
				lvOdds.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				if (mOddsAdapter == null)
					mOddsAdapter = new OddsAdapter(R.id.txtSubTitle2);
				lvOdds.setAdapter(mOddsAdapter);
				mOddsAdapter.setType(R.id.txtSubTitle2);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						rat.getOddsTaker(intMatchId).getData(new BasicCallBack<OddsBeanList>() {
							@Override
							public void recivedData(OddsBeanList result) {
								oddsList = result;
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										mOddsAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				dismissLoading();
			}
		});
	}

	/**
	 * Same as showOddsHAD, but the shared adapter is switched to the txtSubTitle3 type.
	 */
	private void showOddsOU() {
		this._Handler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = llContentList.getChildCount() - 1; i >= 0; i--)
					llContentList.removeViewAt(i);

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvOdds = pullView.getRefreshableView();
				lvOdds.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				if (mOddsAdapter == null)
					mOddsAdapter = new OddsAdapter(R.id.txtSubTitle3);
				lvOdds.setAdapter(mOddsAdapter);
				mOddsAdapter.setType(R.id.txtSubTitle3);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						rat.getOddsTaker(intMatchId).getData(new BasicCallBack<OddsBeanList>() {
							@Override
							public void recivedData(OddsBeanList result) {
								oddsList = result;
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										mOddsAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				dismissLoading();
			}
		});
	}
	/**
	 * When not logged in, this builds a login prompt in place of the list; when logged in, it
	 * fetches the first page only if nothing is cached yet.
	 */
	private void getChallengeRecord() {
		if (!rat.getPassport().isMPassportLogin()) {
			llNoData.setVisibility(View.GONE);
			llContentList.setVisibility(View.VISIBLE);
			llContentList.removeAllViews();

			LinearLayout llLogin = new LinearLayout(this);
			llContentList.addView(llLogin);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llLogin.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			// The prompt uses the same height rule as the lists, so it centres in the visible area
			// below the header spacer.
			lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
			llLogin.setLayoutParams(lp);
			llLogin.setGravity(Gravity.CENTER);
			llLogin.setOrientation(LinearLayout.VERTICAL);

			TextView txtLoginHeader = new TextView(this);
			txtLoginHeader.setGravity(Gravity.CENTER);
			txtLoginHeader.setPadding(0, 0, 0, 15);
			txtLoginHeader.setTextColor(Color.WHITE);
			txtLoginHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			TextView txtLoginContent = new TextView(this);
			txtLoginContent.setGravity(Gravity.CENTER);
			txtLoginContent.setPadding(0, 0, 0, 15);
			txtLoginContent.setTextColor(Color.WHITE);
			txtLoginContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtLoginContent.setText(R.string.fblogin_msg_2);

			final TextView btnLogin = new TextView(this);
			btnLogin.setGravity(Gravity.CENTER);
			btnLogin.setPadding(0, 5, 0, 5);
			btnLogin.setTextColor(Color.WHITE);
			btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnLogin.setText(R.string.setting_weibo_login);

			LinearLayout llWeiboLogin = new LinearLayout(this);
			llWeiboLogin.setGravity(Gravity.CENTER);
			llWeiboLogin.setOrientation(LinearLayout.VERTICAL);
			llWeiboLogin.setBackgroundResource(R.drawable.btn_login_box);

			LinearLayout llQQLogin = new LinearLayout(this);
			llQQLogin.setGravity(Gravity.CENTER);
			llQQLogin.setOrientation(LinearLayout.VERTICAL);
			llQQLogin.setBackgroundResource(R.drawable.btn_login_box);

			final TextView btnQQLogin = new TextView(this);
			btnQQLogin.setGravity(Gravity.CENTER);
			btnQQLogin.setPadding(0, 5, 0, 5);
			btnQQLogin.setTextColor(Color.WHITE);
			btnQQLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnQQLogin.setText(R.string.setting_qq_login);

			// The HK build shows a single Facebook button. Other builds show a Weibo box and a QQ
			// box, and the QQ box is always hidden.
			if (ResourceTaker.isHKVersion) {
				txtLoginHeader.setText(R.string.fblogin_msg_1);
				btnLogin.setBackgroundResource(R.drawable.btn_login_fb);
				btnLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each login entry resets authCount before starting the platform login.
						authCount = 0;

						FlurryAgent.logEvent("Action-Facebook Login");
						rat.getFacebookPlug().facebookLogin(_self);
					}
				});
			} else {
				txtLoginHeader.setText(R.string.weibologin_msg_1);

				btnLogin.setCompoundDrawablePadding(10);
				btnLogin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_weibo_login, 0, 0, 0);
				llWeiboLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						authCount = 0;

						rat.getWeiboPlug().weiboLogin(_self);
					}
				});
				btnQQLogin.setCompoundDrawablePadding(10);
				btnQQLogin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_qq_login, 0, 0, 0);
				llQQLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						authCount = 0;

						rat.getQQPlug().qqLogin(_self);
					}
				});
				llQQLogin.setVisibility(View.GONE);

				llWeiboLogin.addView(btnLogin);
				llQQLogin.addView(btnQQLogin);

				// These casts rely on the buttons having just been added to a LinearLayout, which
				// gives them LinearLayout.LayoutParams.
				LinearLayout.LayoutParams paramsWeibo = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
				paramsWeibo.setMargins(0, 0, 0, 0);
				paramsWeibo.width = LayoutParams.WRAP_CONTENT;
				paramsWeibo.height = LayoutParams.WRAP_CONTENT;
				btnLogin.setLayoutParams(paramsWeibo);

				LinearLayout.LayoutParams paramsQQ = (LinearLayout.LayoutParams) btnQQLogin.getLayoutParams();
				paramsQQ.setMargins(0, 0, 0, 0);
				paramsQQ.width = LayoutParams.WRAP_CONTENT;
				paramsQQ.height = LayoutParams.WRAP_CONTENT;
				btnQQLogin.setLayoutParams(paramsQQ);
			}

			llLogin.addView(txtLoginHeader, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			llLogin.addView(txtLoginContent, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// In the HK build btnLogin is added directly; otherwise it already sits inside
			// llWeiboLogin and must not be added twice.
			if (ResourceTaker.isHKVersion)
				llLogin.addView(btnLogin, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			else {
				llLogin.addView(llWeiboLogin, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				llLogin.addView(llQQLogin, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				// Margins are set after addView because the LayoutParams only become
				// LinearLayout.LayoutParams once the views are attached.
				LinearLayout.LayoutParams paramsWeibo = (LinearLayout.LayoutParams) llWeiboLogin.getLayoutParams();
				paramsWeibo.setMargins(0, 10, 0, 0);
				llWeiboLogin.setLayoutParams(paramsWeibo);

				LinearLayout.LayoutParams paramsQQ = (LinearLayout.LayoutParams) llQQLogin.getLayoutParams();
				paramsQQ.setMargins(0, 10, 0, 0);
				llQQLogin.setLayoutParams(paramsQQ);
			}
		} else {
			FlurryAgent.logEvent("Match Detail-PK Challenge");

			// An empty list triggers a fetch of intCurrentPage, which is 0 on first entry; a
			// non-empty list is shown as is, with no new request.
			if (ltChallenges.size() <= 0) {

				showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

				rat.getPassport().challengeListByMatch(String.valueOf(intMatchId), String.valueOf(intCurrentPage), new BasicCallBack<MatchChallengeListResponse>() {
					@Override
					public void recivedData(MatchChallengeListResponse response) {
						// A null or empty challenges field adds nothing, but the paging fields are
						// still updated from the response.
						if (response.challenges != null && response.challenges.size() > 0)
							ltChallenges.addAll(response.challenges);
						hasNextPage = response.hasNext;
						// The next page to request is one past the page the server returned, e.g.
						// page 0 gives intCurrentPage 1.
						intCurrentPage = response.page + 1;

						showChallengeRecord();
					}

					@Override
					public void onFail(Exception ex) {
						// On failure the current list, possibly empty, is still shown, so the
						// loading dialog is dismissed there.
						showChallengeRecord();
					}
				});
			} else {
				showChallengeRecord();
			}
		}
	}

	private void showChallengeRecord() {
		this._Handler.post(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				findViewById(R.id.llSubHeader).setVisibility(View.GONE);

				ltChallenges.size();

				txtNoData.setText(R.string.nochallenge);

				// The no-data panel shows over the list only when there are no challenges.
				if (ltChallenges.size() <= 0)
					llNoData.setVisibility(View.VISIBLE);
				else
					llNoData.setVisibility(View.GONE);
				llContentList.setVisibility(View.VISIBLE);
				llContentList.removeAllViews();

				final PullToRefreshListView pullView = new PullToRefreshListView(_self, Mode.PULL_FROM_START);
				llContentList.addView(pullView);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
				pullView.setLayoutParams(lp);

				ListView lvChallenge = pullView.getRefreshableView();
				lvChallenge.setCacheColorHint(getResources().getColor(android.R.color.transparent));
				if (mChallengeAdapter == null)
					mChallengeAdapter = new ChallengeAdapter();
				lvChallenge.setAdapter(mChallengeAdapter);
				// The adapter also acts as the item click listener.
				lvChallenge.setOnItemClickListener(mChallengeAdapter);

				pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

						// A pull-to-refresh always reloads page 0 and replaces the list rather
						// than appending to it.
						rat.getPassport().challengeListByMatch(String.valueOf(intMatchId), String.valueOf(0), new BasicCallBack<MatchChallengeListResponse>() {
							@Override
							public void recivedData(MatchChallengeListResponse response) {
								// A new list object is assigned instead of clearing the old one,
								// so anything holding the old reference keeps the old data.
								ltChallenges = new ArrayList<ChallengeBean>();
								if (response.challenges != null && response.challenges.size() > 0)
									ltChallenges.addAll(response.challenges);
								hasNextPage = response.hasNext;
								intCurrentPage = response.page + 1;

								_Handler.post(new Runnable() {
									@Override
									public void run() {
										if (ltChallenges.size() <= 0) {
											txtNoData.setText(R.string.nodataprovide);
											llNoData.setVisibility(View.VISIBLE);
										} else {
											txtNoData.setText(R.string.nodataprovide);
											llNoData.setVisibility(View.GONE);
										}

										mChallengeAdapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								_Handler.post(new Runnable() {
									@Override
									public void run() {
										refreshView.onRefreshComplete();
									}
								});
							}
						});
					}
				});
				dismissLoading();
			}
		});
	}

	@Override
	public void onGlobalLayout() {
		_Handler.post(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// Only on the first layout: size the spacer views to the measured header and footer
				if (bnWaitForHeight) {
					bnWaitForHeight = false;

					headerHeight = qrHeader.getHeight();
					footerHeight = qrFooter.getHeight();

					// The spacers reserve room equal to the overlaid header and footer so content
					// is not hidden beneath them.
					dumTop.getLayoutParams().height = headerHeight;
					dumBottom.getLayoutParams().height = footerHeight;

					if (ResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "onGlobalLayout: qrheader height: " + headerHeight + "/ footer height: " + footerHeight + "/ dum height:"
								+ dumTop.getLayoutParams().height);

					// The header and footer layout params are kept in fields for later use.
					realHeaderLayoutParams = (RelativeLayout.LayoutParams) qrHeader.getLayoutParams();
					realFooterLayoutParams = (RelativeLayout.LayoutParams) qrFooter.getLayoutParams();

					// Needed so the new spacer heights take effect.
					rlContent.requestLayout();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void updateAddMatchButton() {
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				// The icon reflects bnSelectedMatch. The click listener is set again each time, so
				// a later change to addButtonOCL is picked up here.
				if (bnSelectedMatch)
					btnAdd_V3.setImageResource(R.drawable.btn_alert_on);
				else
					btnAdd_V3.setImageResource(R.drawable.btn_alert_off);
				btnAdd_V3.setOnClickListener(addButtonOCL);
			}
		});
	}

}
