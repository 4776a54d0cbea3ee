/*
 * Shows one league's matches for one date, with links to the previous and next dates. setLeagueId
 * shows a loading dialog, detaches the list and calls getTargetDateMatchList. That method asks two
 * takers for the league list and the match list; each success callback stores its data, marks its
 * slot in isCalled and calls checkCompleted. Once both slots are set, checkCompleted fills the
 * list or shows a no-data message. The date links reload through the same path, using the dates
 * carried by the last MatchList, so setLeagueId must run first to set matchFullListTaker.
 */
package com.evnevo.soccerexpressapps.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._AbstractSlideFragmentActivity;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.MatchBean;
import com.evnevo.soccerexpressapps.beans.MatchList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.takers.MatchFullListTaker;
import com.evnevo.soccerexpressapps.takers.MatchListKeyBean;

public class MatchListLayout extends _AbstractLeagueDataLayout {
	LayoutInflater layoutInflater;
	LeagueList leagueList = null;
	MatchList matchList;
	ListView lvMatch;
	View vwMessage;
	TextView txtDate, txtPrevDate, txtNextDate, txtNoData;
	MatchFullListTaker matchFullListTaker;
	public MatchListLayout(_AbstractSlideFragmentActivity context,
			ResourceTaker rat) {
		this(context, rat, null);
	}

	private Handler _handler = new Handler();

	private boolean[] isCalling = new boolean[3];
	/**
	 * Slots 0 and 1 mark the league list and the match list as received; slot 2 starts true, so
	 * only the first two gate checkCompleted.
	 */
	private boolean[] isCalled = { false, false, true };

	public MatchListLayout(_AbstractSlideFragmentActivity context,
			ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		addView(layoutInflater.inflate(R.layout.layout_oldmatchlist, null));
		txtDate = (TextView) main.findViewById(R.id.dateTextView);
		txtPrevDate = (TextView) main.findViewById(R.id.prevDateTextView);
		txtNextDate = (TextView) main.findViewById(R.id.nextDateTextView);
		txtPrevDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onMenuPrev();
			}
		});
		
		txtNextDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onMenuNext();
			}
		});
		
		lvMatch = (ListView) main.findViewById(R.id.scrollContentListView);
		vwMessage = main.findViewById(R.id.noDataView);
		// Hidden until a load returns an empty match list.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}

	@Override
	public void onChangeViewOut() {
		// The adapter and click listener are cleared inside a Runnable posted to ctx._Handler
		// rather than inline.
		ctx._Handler.post(new Runnable() {
			@Override
			public void run() {
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});

	}

	@Override
	public void setLeagueId(int intLeagueId) {
		super.setLeagueId(intLeagueId);
		MatchListKeyBean keyBean = new MatchListKeyBean(
				String.valueOf(intLeagueId));
		// Must be assigned before initData, because getTargetDateMatchList calls getData on this
		// taker.
		matchFullListTaker = rat.getMatchFullListTaker();

		ctx.showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);
		ctx._Handler.post(new Runnable() {
			@Override
			public void run() {
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});
		initData();
	}

	protected boolean initData() {
		// Passes a null date, unlike onMenuPrev and onMenuNext, which pass a date taken from the
		// loaded MatchList.
		getTargetDateMatchList(null);
		return true;
	}

	protected boolean getTargetDateMatchList(String strTargetDate) {
		
		// Both arrays are reset for each request, so checkCompleted waits for two fresh results;
		// slot 2 is set to true again.
		isCalling = new boolean[3];
		isCalled = new boolean[] { false, false, true };
		
		// getData's return value is stored in isCalling[0], and the success callback later sets it
		// to false.
		isCalling[0] = rat.getLeagueListTaker().getData(
				new BasicCallBack<LeagueList>() {
					@Override
					public void recivedData(LeagueList data) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "LeagueList got");
						leagueList = data;
						isCalling[0] = false;
						isCalled[0] = true;
						checkCompleted();
					}

					@Override
					public void onFail(Exception ex) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "LeagueList fail", ex);
						// Checked in order: SocketTimeoutException, UnknownHostException, any
						// other SocketException, then HttpHostConnectException. The first match
						// picks the message; if none match, the unknown-error text stays.
						String strMessage = ctx.getResources().getString(R.string.error_unknown);
						if (ex instanceof java.net.SocketTimeoutException) {
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						}else if (ex instanceof java.net.UnknownHostException) {
							strMessage = ctx.getResources().getString(R.string.error_no_network);
						}else if (ex instanceof java.net.SocketException) {
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						}else if (ex instanceof org.apache.http.conn.HttpHostConnectException) {
							strMessage = ctx.getResources().getString(R.string.error_server_maintain);
						}
						
						// The loading dialog is dismissed only when this error dialog is
						// cancelled. If both requests fail, each one shows its own dialog.
						ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								ctx.dismissLoading();
							}
						});
					}
				});
		// The key carries the league id, a null second field and the target date.
		MatchListKeyBean keyBean = new MatchListKeyBean(
				String.valueOf(intLeagueId), null, strTargetDate);
		isCalling[1] = matchFullListTaker.getData(keyBean,
				new BasicCallBack<MatchList>() {
					@Override
					public void recivedData(MatchList data) {
						// A null result still marks slot 1 as received, but checkCompleted then
						// skips rendering because matchList is null.
						matchList = data;
						isCalling[1] = false;
						isCalled[1] = true;
						checkCompleted();
					}

					@Override
					public void onFail(Exception ex) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "LeagueList fail", ex);
						String strMessage = ctx.getResources().getString(R.string.error_unknown);
						if (ex instanceof java.net.SocketTimeoutException) {
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						}else if (ex instanceof java.net.UnknownHostException) {
							strMessage = ctx.getResources().getString(R.string.error_no_network);
						}else if (ex instanceof java.net.SocketException) {
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						}else if (ex instanceof org.apache.http.conn.HttpHostConnectException) {
							strMessage = ctx.getResources().getString(R.string.error_server_maintain);
						}
						
						ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								ctx.dismissLoading();
							}
						});
					}
				});
		
		return true;
	}
	
	private void checkCompleted() {
		// Example: the league list arrives first, giving isCalled {true, false, true}, so nothing
		// happens. When the match list arrives, all three are true, and with a non-null matchList
		// the view is updated.
		if (isCalled[0] && isCalled[1] && isCalled[2] && matchList != null) {

			// The view changes run in a Runnable posted to ctx._Handler and read the matchList
			// field at the time the Runnable runs.
			ctx._Handler.post(new Runnable() {
				@Override
				public void run() {
					if (matchList.size() > 0) {
						vwMessage.setVisibility(View.GONE);
						lvMatch.setVisibility(View.VISIBLE);
						// Each date link is shown only when its date string is non-null and
						// non-empty.
						if (matchList.strPrevDate != null
								&& ! matchList.strPrevDate.equals("")) {
							txtPrevDate.setVisibility(View.VISIBLE);
						} else {
							txtPrevDate.setVisibility(View.GONE);
						}
						if (matchList.strNextDate != null
								&& !matchList.strNextDate.equals("")) {
							txtNextDate.setVisibility(View.VISIBLE);
						} else {
							txtNextDate.setVisibility(View.GONE);
						}

						txtDate.setText(matchList.strReqDate);
						// A new adapter is built for every load; it is also set as the item click
						// listener.
						MatchItemAdapter ma = new MatchItemAdapter(matchList);
						lvMatch.setAdapter(ma);
						lvMatch.setOnItemClickListener(ma);
						ctx.dismissLoading();
					} else {
						// In the empty case the list is hidden and the prev/next links keep
						// whatever visibility they had from the last non-empty load.
						lvMatch.setVisibility(View.GONE);
						txtNoData.setText(R.string.nodata);
						vwMessage.setVisibility(View.VISIBLE);
						ctx.dismissLoading();
					}
				}
			});

		}
	}

	
	@Override
	public void onMenuNext() {
		// Does nothing until a MatchList has loaded; when a date is empty its link is hidden, so
		// this is only reached through a visible link.
		if (matchList != null) {
			ctx.showLoading(getResources().getString(R.string.loading_win_title),
							getResources().getString(R.string.loading_msg_downloadserver),
							null);
			getTargetDateMatchList(matchList.strNextDate);
		}	
	}

	@Override
	public void onMenuPrev() {
		if (matchList != null) {
			ctx.showLoading(getResources().getString(R.string.loading_win_title),
							getResources().getString(R.string.loading_msg_downloadserver),
							null);
			getTargetDateMatchList(matchList.strPrevDate);
		}		
	}
	
	/**
	 * Adapter that binds each MatchBean of the given MatchList to one row; it is also registered
	 * as the list's click listener.
	 */
	public class MatchItemAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener,
			AdapterView.OnItemClickListener {
		MatchList matchList = null;

		public MatchItemAdapter(MatchList matchList) {
			this.matchList = matchList;
		}

		@Override
		public int getCount() {
			return matchList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position rather than the MatchBean; rows are read with
			// matchList.get(position).
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowSpan = convertView;
			// A recycled row is reused as is; only a null convertView is inflated, with no parent
			// attached.
			if (rowSpan == null) {
				rowSpan = layoutInflater.inflate(
						R.layout.listitem_match_v1, null);
			}
			MatchBean matchBean = matchList.get(position);

			TextView txtTeamA, txtTeamB;
			View lnLikeBar;
			TextView txtLeftLikeBar, txtRightLikeBar, txtLeftLike, txtRightLike;
			ImageView btnLeftLike, btnRightLike, btnAdd;
			View llChallenge, llScore;
			TextView txtTeamAScore, txtTeamBScore;
			ImageView imgLiveGrow;
			TextView txtMatchLeagueTime;

			txtTeamA = (TextView) rowSpan.findViewById(R.id.txtTeamA);
			txtTeamB = (TextView) rowSpan.findViewById(R.id.txtTeamB);
			lnLikeBar = rowSpan.findViewById(R.id.txtLikeBar);
			txtLeftLikeBar = (TextView) rowSpan
					.findViewById(R.id.txtLeftLikeBar);
			txtRightLikeBar = (TextView) rowSpan
					.findViewById(R.id.txtRightLikeBar);
			btnLeftLike = (ImageView) rowSpan.findViewById(R.id.btnLeftLike);
			txtLeftLike = (TextView) rowSpan.findViewById(R.id.txtLeftLike);
			btnRightLike = (ImageView) rowSpan.findViewById(R.id.btnRightLike);
			txtRightLike = (TextView) rowSpan.findViewById(R.id.txtRightLike);
			// new Version
			llChallenge = rowSpan.findViewById(R.id.llChallenge_V3);
			btnAdd = (ImageView) rowSpan.findViewById(R.id.btnAdd);

			rowSpan.findViewById(R.id.btnChallenge);

			llScore = rowSpan.findViewById(R.id.llScore);
			txtTeamAScore = (TextView) rowSpan.findViewById(R.id.txtTeamAScore);
			txtTeamBScore = (TextView) rowSpan.findViewById(R.id.txtTeamBScore);
			imgLiveGrow = (ImageView) rowSpan.findViewById(R.id.imgLiveGrow);
			txtMatchLeagueTime = (TextView) rowSpan
					.findViewById(R.id.txtMatchLeagueDate);

			// ============================================================
			// Special ( Remove Old Version UI
			// ============================================================
			llChallenge.setVisibility(View.GONE);
			// These visibilities are set on every bind, so a recycled row always shows the score
			// block and hides the challenge and like widgets.
			btnLeftLike.setVisibility(View.GONE);
			txtLeftLike.setVisibility(View.GONE);
			btnRightLike.setVisibility(View.GONE);
			txtRightLike.setVisibility(View.GONE);
			lnLikeBar.setVisibility(View.GONE);
			llScore.setVisibility(View.VISIBLE);

			txtTeamA.setText(matchBean.strTeamA);
			txtTeamB.setText(matchBean.strTeamB);
			
			// Example: strDate "2-1" style text is not used here; a row with strDate "Sat" and
			// strTiming "20:00" shows "Sat | 20:00".
			String strLeagueAndTime = matchBean.strDate
					+ " | " + matchBean.strTiming;
			txtMatchLeagueTime.setText(strLeagueAndTime);
			
			txtTeamAScore.setText(matchBean.strScoreA);
			txtTeamBScore.setText(matchBean.strScoreB);

			return rowSpan;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Returning false leaves the long press unconsumed.
			return false;
		}
		
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		};
	}
}
