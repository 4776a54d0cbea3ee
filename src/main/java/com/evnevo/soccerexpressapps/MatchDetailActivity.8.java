package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.facebook.SessionState;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchChallengeListResponse;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements
_InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener {

	List<ChallengeBean> ltChallenges = new ArrayList<ChallengeBean>();

	int intCurrentPage = 0;
	boolean hasNextPage = true;
	boolean isLoadingMore = false;

	AQuery mAq;

	View qrHeader;
	private RelativeLayout.LayoutParams realHeaderLayoutParams;
	private int headerTop;
	private int lastHeaderTop;
	private int headerHeight;
	Animation headerAnimation;

	View qrFooter;
	private RelativeLayout.LayoutParams realFooterLayoutParams;
	private int footerTop;
	private int footerHeight;
	Animation footerAnimation;

	int intMatchId;

	/**
	 * Moves the header by a scroll delta, clamped so headerTop stays within [-headerHeight, 0].
	 * Example: headerHeight 120, headerTop -100, delta -50 becomes -20, so headerTop ends at -120.
	 * A zero delta returns without touching scrollingUp.
	 */
	private void onNewScroll(int delta) {
		if (delta > 0) {
			if (headerTop + delta > 0) {
				delta = -headerTop;
			}
		} else if (delta < 0) {
			if (headerTop + delta < -headerHeight) {
				delta = -(headerHeight + headerTop);
			}
		} else {
			return;
		}

		// Direction is recorded from the clamped delta, so a delta clamped to zero counts as not
		// scrolling up; onScrollIdle uses this to pick hide or show.
		scrollingUp = delta < 0;
		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "delta=" + delta);
		}

		headerTop += delta;

		// setLayoutParams is only called when the margin actually changes, which avoids a relayout
		// on every scroll event once the header is pinned at either end.
		if (realHeaderLayoutParams.topMargin != headerTop) {
			realHeaderLayoutParams.topMargin = headerTop;

			if (ResourceTaker.ISDEBUG) {
				Log.v("Scroll Header", "topMargin=" + headerTop);
			}
			qrHeader.setLayoutParams(realHeaderLayoutParams);
		}
	}

	boolean scrollingUp;
	/**
	 * Same clamping as onNewScroll, applied to footerTop in [-footerHeight, 0]. It also overwrites
	 * the shared scrollingUp flag.
	 */
	private void onNewScrollFooter(int delta) {
		if (delta > 0) {
			if (footerTop + delta > 0) {
				delta = -footerTop;
			}
		} else if (delta < 0) {
			if (footerTop + delta < -footerHeight) {
				delta = -(footerHeight + footerTop);
			}
		} else {
			return;
		}

		scrollingUp = delta < 0;
		if (ResourceTaker.ISDEBUG) {
			Log.v(this.getClass().getName(), "footer delta=" + delta);
		}

		footerTop += delta;

		if (ResourceTaker.ISDEBUG) {
			Log.v(this.getClass().getName(), "footer footerTop=" + footerTop);
		}
		// The comparison is against footerTop while the stored margin is -footerTop, so the two
		// match only when footerTop is 0; otherwise the params are reapplied on every call.
		if (realFooterLayoutParams.topMargin != footerTop) {
			realFooterLayoutParams.topMargin = -footerTop;

			if (ResourceTaker.ISDEBUG) {
				Log.v(this.getClass().getName(), "footer topMargin="
						+ (-footerTop));
			}
			qrFooter.setLayoutParams(realFooterLayoutParams);
		}
	}
	/**
	 * Nothing to settle when the header is fully hidden (at or past -headerHeight) or above 0;
	 * only a partly visible header gets snapped.
	 */
	private void onScrollIdle() {
		if (headerTop > 0 || headerTop <= -headerHeight) {
			return;
		}

		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "onScrollIdle scrollingUp: " + scrollingUp);
		}
		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "onScrollIdle topMargin=" + headerTop);

			Log.v("Scroll Header", "onScrollIdle lastHeaderTop=" + lastHeaderTop);
		}

		// Within the range allowed above headerTop is never positive, so hiding depends on
		// scrollingUp together with lastHeaderTop being positive; every other case snaps the
		// header fully into view.
		if (scrollingUp && (headerTop > 0 || lastHeaderTop > 0)) {
			hideHeader();
		} else {
			showHeader();
		}
	}

	/**
	 * Animates the header margin from startTop to endTop, writing headerTop on every frame so
	 * later scroll deltas continue from the animated position.
	 */
	private void animateHeader(final float startTop, final float endTop) {
		if (ResourceTaker.ISDEBUG) {
			Log.v("Scroll Header", "animateHeader: from: " + startTop
					+ "/to: " + endTop);
		}
		// Any running header animation is cleared first so two animations never write headerTop at
		// once.
		cancelHeaderAnimation();

		final float deltaTop = (endTop - startTop);

		headerAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				headerTop = (int) (startTop + deltaTop * interpolatedTime);

				if (ResourceTaker.ISDEBUG) {
					Log.v("Scroll Header", "animateHeader: headerTop: "
							+ headerTop);
				}

				realHeaderLayoutParams.topMargin = headerTop;
				qrHeader.setLayoutParams(realHeaderLayoutParams);
			}
		};

		// Duration scales with the distance, at 400 ms for a full header height. Example:
		// headerHeight 120, moving 60 px gives 200 ms. Math.abs covers hiding, where deltaTop is
		// negative. A zero headerHeight divides a float by zero before the cast.
		long duration = (long) ((deltaTop / headerHeight) * 400);
		headerAnimation.setDuration(Math.abs(duration));
		qrHeader.startAnimation(headerAnimation);
	}

	private void cancelHeaderAnimation() {
		if (headerAnimation != null) {
			qrHeader.clearAnimation();
			headerAnimation = null;
		}
	}

	private void hideHeader() {
		animateHeader(headerTop, -headerHeight);
	}

	private void showHeader() {
		animateHeader(headerTop, 0);
	}

	/**
	 * These call animateHeader with footer positions, so they move the header view and headerTop,
	 * not the footer.
	 */
	private void hideFooter() {
		animateHeader(footerTop, footerHeight);
	}

	private void showFooter() {
		animateHeader(footerTop, 0);
	}

	private void cancelFooterAnimation() {
		if (footerAnimation != null) {
			qrFooter.clearAnimation();
			footerAnimation = null;
		}
	}

	private void animateFooter(final float startTop, final float endTop) {
		cancelFooterAnimation();
		final float deltaTop = (endTop - startTop);

		footerAnimation = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				footerTop = (int) (startTop + deltaTop * interpolatedTime);
				realFooterLayoutParams.topMargin = footerTop;
				qrFooter.setLayoutParams(realFooterLayoutParams);
			}
		};

		// The footer duration is also scaled by headerHeight, not footerHeight.
		long duration = (long) ((deltaTop / headerHeight) * 400);
		footerAnimation.setDuration(Math.abs(duration));
		qrFooter.startAnimation(footerAnimation);
	}


	/**
	 * Lists the loaded challenges followed by one loading row while hasNextPage is true. Reaching
	 * that row triggers the next page fetch.
	 */
	class ChallengeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		boolean isSingleMode = false;

		LayoutInflater inflater = getLayoutInflater();

		public ChallengeAdapter() {
		}

		@Override
		public int getCount() {
			// When nothing is loaded and no further page exists, the count is still 1 so the list
			// is not empty; isSingleMode marks that placeholder row, which getView hides.
			int size = ltChallenges.size() + (hasNextPage ? 1 : 0);
			if (size == 0) {
				size = 1;
				isSingleMode = true;
			} else {
				isSingleMode = false;
			}
			return size;
		}


		class Holder {

			View parent;
			View llUserL;
			View llUserR;
			View llBet;
			View spaceViewL;
			View spaceViewR;
			ImageView ivUser1;
			ImageView ivUser2;
			ImageView ivBet;
			View rlBetUser;
			ImageView ivBetUser1;
			ImageView ivBetUser2;
			TextView tvUser1;
			TextView tvUser2;
			TextView tvBet;
			TextView txtUserRight;
			View vUserRight;

			// type is the winning user (1 or 2); -1 and -2 use the draw style
			public void setType(int type) {
				LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) spaceViewL
						.getLayoutParams();
				LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) spaceViewR
						.getLayoutParams();
				llBet.setVisibility(View.VISIBLE);
				switch (type) {
				case 1:

					parent.setBackgroundResource(R.drawable.match_chagenge_green_win_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.highlight_cyan));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.grey));


					lpLeft.weight = 1;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 4;
					spaceViewR.setLayoutParams(lpRight);

					break;
				case 2:

					parent.setBackgroundResource(R.drawable.match_chagenge_orange_win_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.grey));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.highlight_orange));


					lpLeft.weight = 4;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 1;
					spaceViewR.setLayoutParams(lpRight);

					break;
				case -2:
				case -1:
					llBet.setVisibility(View.GONE);
					parent.setBackgroundResource(R.drawable.match_chagenge_draw_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.highlight_cyan));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.highlight_orange));

					lpLeft.weight = 1;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 1;
					spaceViewR.setLayoutParams(lpRight);
					break;

				default:
					parent.setBackgroundResource(R.drawable.match_chagenge_bg);
					ivUser1.setBackgroundColor(getResources().getColor(R.color.highlight_cyan));
					ivUser2.setBackgroundColor(getResources().getColor(R.color.highlight_orange));

					lpLeft.weight = 1;
					spaceViewL.setLayoutParams(lpLeft);
					lpRight.weight = 1;
					spaceViewR.setLayoutParams(lpRight);

					break;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		View loadingView;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The last row is the loading row whenever another page exists. Rendering it starts a
			// fetch, and isLoadingMore keeps repeated getView calls from sending duplicate
			// requests.
			if (position == getCount() - 1 && hasNextPage) {
				if (loadingView == null) {
					loadingView = (View) inflater.inflate(R.layout.listitem_loading,
							null);
				}
				convertView = loadingView;
				if (!isLoadingMore) {

					isLoadingMore = true;
					rat.getPassport().challengeListByMatch(
							String.valueOf(intMatchId),
							String.valueOf(intCurrentPage),
							new BasicCallBack<MatchChallengeListResponse>() {

								@Override
								public void recivedData(
										MatchChallengeListResponse response) {

									if (response.challenges != null
											&& response.challenges.size() > 0) {
										ltChallenges
												.addAll(response.challenges);
									}

									// The next request asks for the page after the one the server
									// returned, not a locally incremented counter.
									hasNextPage = response.hasNext;
									intCurrentPage = response.page + 1;
									isLoadingMore = false;
									// The callback may run off the UI thread, so the adapter
									// refresh is posted through _Handler.
									_Handler.post(new Runnable() {

										@Override
										public void run() {
											notifyDataSetChanged();
										}
									});
								}

								@Override
								public void onFail(Exception ex) {
									isLoadingMore = false;
									// A failed load stops paging, so the loading row disappears
									// instead of retrying endlessly.
									hasNextPage = false;
									_Handler.post(new Runnable() {

										@Override
										public void run() {
											notifyDataSetChanged();
										}
									});
								}
							});

				}
			} else {
				Holder holder = null;
				// The single loading view can come back as convertView for a normal row; it has no
				// Holder tag, so a fresh challenge row is inflated in that case.
				if (convertView == null || convertView == loadingView) {
					convertView = (View) inflater.inflate(
							R.layout.listitem_challenge2, null);
					holder = new Holder();
					holder.parent = convertView;

					holder.llUserL = convertView.findViewById(R.id.llUser1);
					holder.llUserR = convertView.findViewById(R.id.llUser2);
					holder.llBet = convertView.findViewById(R.id.llBet);
					holder.spaceViewL = convertView.findViewById(R.id.spaceLeft);
					holder.spaceViewR = convertView.findViewById(R.id.spaceRight);
					holder.ivUser1 = (ImageView) convertView.findViewById(R.id.imgUserLeft);
					holder.ivUser2 = (ImageView) convertView.findViewById(R.id.imgUserRight);
					holder.ivBet = (ImageView) convertView.findViewById(R.id.imgBet);

					holder.rlBetUser = convertView.findViewById(R.id.rlUserItem);
					holder.ivBetUser1 = (ImageView) convertView
							.findViewById(R.id.imgUserItem1);
					holder.ivBetUser2 = (ImageView) convertView
							.findViewById(R.id.imgUserItem2);

					holder.tvUser1 = (TextView) convertView.findViewById(R.id.tvUser1);
					holder.tvUser2 = (TextView) convertView.findViewById(R.id.tvUser2);
					holder.tvBet = (TextView) convertView.findViewById(R.id.tvBet);
					holder.txtUserRight = (TextView) convertView.findViewById(R.id.txtUserRight);
					holder.vUserRight = convertView.findViewById(R.id.vUserRight);

					convertView.setTag(holder);
				} else if (convertView != loadingView) {
					holder = (Holder) convertView.getTag();
				}

				if (isSingleMode) {
					convertView.setVisibility(View.GONE);
				} else {
					// Positions match ltChallenges indexes directly because the loading row is
					// always last and is handled above.
					ChallengeBean tempBean = ltChallenges.get(position);
					if (tempBean != null) {

						// AQuery is rebound to this row so its image loads target the recycled
						// views.
						mAq = mAq.recycle(convertView);

						if (tempBean.user1Info != null) {
							mAq.id(holder.ivUser1)
									.image(tempBean.user1Info.strUserImage,
											true, true, 0,
											R.drawable.icon, null,
											0,
											Float.MAX_VALUE);
							holder.tvUser1.setText(tempBean.user1Info.strName);
						}

						if (tempBean.user2Info != null) {
							mAq.id(holder.ivUser2)
									.image(tempBean.user2Info.strUserImage,
											true, true, 0,
											R.drawable.icon, null,
											0,
											Float.MAX_VALUE);
							holder.tvUser2.setText(tempBean.user2Info.strName);
						}

						if(tempBean.confirmed){
							holder.txtUserRight.setVisibility(View.INVISIBLE);
							holder.vUserRight.setVisibility(View.INVISIBLE);
						} else {
							holder.txtUserRight.setVisibility(View.VISIBLE);
							holder.vUserRight.setVisibility(View.VISIBLE);
						}

						if (tempBean.challengeItem != null) {
							if ("USER".equals(tempBean.challengeItem.type)) {
								holder.ivBet.setVisibility(View.GONE);
								holder.rlBetUser.setVisibility(View.VISIBLE);
								mAq.id(holder.ivBetUser1)
										.image(tempBean.challengeItem.user1Image,
												true, true, 0,
												0, null,
												0,
												Float.MAX_VALUE);
								// The second bet image is loaded only when a URL is present;
								// otherwise the view keeps whatever image it held before.
								if (!TextUtils
										.isEmpty(tempBean.challengeItem.user2Image)) {
									mAq.id(holder.ivBetUser2)
											.image(tempBean.challengeItem.user2Image,
													true, true, 0,
													0, null,
													0,
													Float.MAX_VALUE);
								}
							} else {
								holder.ivBet.setVisibility(View.VISIBLE);
								holder.rlBetUser.setVisibility(View.GONE);
								mAq.id(holder.ivBet)
										.image(tempBean.challengeItem.challengeImage,
												true, true, 0,
												R.drawable.icon, null,
												0,
												Float.MAX_VALUE);
							}
							holder.tvBet.setText(tempBean.challengeItem.name);
						}
						// setType runs on every bind so a recycled row never keeps the background
						// and weights of its previous challenge.
						holder.setType(tempBean.winUser);
					}
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// ListView positions include header views, so they are subtracted to index
			// ltChallenges.
			int pos = position;
			if(parent instanceof ListView) {
				pos = pos-((ListView) parent).getHeaderViewsCount();
			}

			// header views and the loading row have no challenge behind them
			if (pos < 0 || pos >= ltChallenges.size()) {
				return;
			}

			ChallengeBean tempBean = ltChallenges.get(pos);
			if(tempBean!=null){
				Intent intent = new Intent(_self,ChallengeBetDetailActivity2.class);
				intent.putExtra("EXTRA_KOID", tempBean.challengeId);
				startActivity(intent);
			}
		}
	}


	/**
	 * Logs in to the passport when the Facebook session opens and logs out when it closes, showing
	 * a loading message while the login runs.
	 */
	private class FBUserLoginListener implements FacebookRTPlugin.LoginCallBack {
    	@Override
    	public void call(Session session, SessionState state,Exception exception) {
    			if (session.isOpened()) {

    				String strMsg = getResources().getString(R.string.logining);
    				showLoading("", strMsg, null);
    				if (_AbstractResourceTaker.ISDEBUG)
    					Log.d(this.getClass().getName(), "rat.getPassport().mpassportLogin");

    				rat.getPassport().mpassportLogin(_self, rat.getFacebookPlug());
    			} else if (session.isClosed()) {
    				rat.getPassport().mpassportLogout();
    			}
    	}
    }

}
