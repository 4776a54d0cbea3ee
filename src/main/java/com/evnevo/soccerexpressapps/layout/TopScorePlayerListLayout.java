/*
 * Shows a player ranking list for one of four statistics, chosen by the constructor's type string:
 * "score", "assist", "yellowcard" or "redcard". The constructor sets the title and count-column
 * labels for that type. setLeagueId then picks the matching taker from rat, shows a loading
 * dialog, clears the list through the activity's _Handler and requests the data.
 * PlayerRankingListCallBack stores the result in playerRankingList, which PlayerItemAdapter reads
 * directly. It then posts a runnable on the same handler that shows the list, or the no-data view
 * when the list is empty.
 */
package com.evnevo.soccerexpressapps.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._AbstractSlideFragmentActivity;
import com.evnevo.soccerexpressapps.beans.PlayerRankingBean;
import com.evnevo.soccerexpressapps.beans.PlayerRankingList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.takers.PlayerRankingListTaker;

/**
 * 射手榜列表.
 */
public class TopScorePlayerListLayout extends _AbstractLeagueDataLayout {

	/**
	 * Writes the outer playerRankingList field before building a PlayerItemAdapter, which reads
	 * that field rather than holding its own copy.
	 */
	public class PlayerRankingListCallBack implements BasicCallBack<PlayerRankingList> {

		@Override
		public void recivedData(PlayerRankingList rankingList) {
			playerRankingList = rankingList;
			// The size is logged only when ResourceTaker.ISDEBUG is set.
			if (ResourceTaker.ISDEBUG) {
				Log.d(getClass().getName(), "playerRankingList size: " + playerRankingList.size());
			}
			// Posts to the same _Handler that setLeagueId used to clear the list, so the clearing
			// runs first.
			ctx._Handler.post(new Runnable() {

				@Override
				public void run() {

					if (playerRankingList.size() > 0) {
						vwMessage.setVisibility(View.GONE);
						lvPlayer.setVisibility(View.VISIBLE);
						PlayerItemAdapter pm = new PlayerItemAdapter();
						lvPlayer.setAdapter(pm);
						ctx.dismissLoading();
					} else {
						lvPlayer.setVisibility(View.GONE);
						txtNoData.setText(R.string.nodata);
						vwMessage.setVisibility(View.VISIBLE);
						ctx.dismissLoading();
					}
				}
			});
		}

		@Override
		public void onFail(Exception ex) {
			// On failure only the dialog is dismissed; the list stays cleared.
			ctx.dismissLoading();
		}
	}

	/**
	 * 建構子。
	 * 
	 * @param context
	 *            layout所使用的activity。
	 * @param rat
	 *            解析資料用的ResourceTaker。
	 */
	public TopScorePlayerListLayout(_AbstractSlideFragmentActivity context, ResourceTaker rat, String strTitleType) {
		this(context, rat, strTitleType, null);
	}

	/**
	 * 建構子。
	 * 
	 * @param context
	 *            layout所使用的activity。
	 * @param rat
	 *            解析資料用的ResourceTaker。
	 * @param attrs
	 *            AttributeSet。
	 */
	public TopScorePlayerListLayout(_AbstractSlideFragmentActivity context, ResourceTaker rat, String strTitleType, AttributeSet attrs) {
		super(context, rat, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		addView(inflater.inflate(R.layout.layout_topscoreplayerlist, null));

		txtTitle = (TextView) main.findViewById(R.id.contentListTitleTextView);
		txtCounterTitle = (TextView) main.findViewById(R.id.counterTitleTextView);

		// strTitleType is matched exactly against four strings and must not be null. Any other
		// value leaves the labels as inflated.
		if (strTitleType.equals("score")) {
			txtTitle.setText(R.string.topscorer);
			txtCounterTitle.setText(R.string.goal);
		} else if (strTitleType.equals("assist")) {
			txtTitle.setText(R.string.topassist);
			txtCounterTitle.setText(R.string.assist);
		} else if (strTitleType.equals("yellowcard")) {
			txtTitle.setText(R.string.topyellowcard);
			txtCounterTitle.setText(R.string.yellowcard);
		} else if (strTitleType.equals("redcard")) {
			txtTitle.setText(R.string.topredcard);
			txtCounterTitle.setText(R.string.redcard);
		}

		// 設定顯示球員的ListView
		lvPlayer = (ListView) main.findViewById(R.id.scrollContentListView);

		// 如果沒有資料，要用到的「無資料」頁 - 被初始為不顯示
		vwMessage = main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
		// Kept so setLeagueId can choose the matching taker with the same four strings.
		strType = strTitleType;
	}

	@Override
	public void setLeagueId(int intLeagueId) {
		super.setLeagueId(intLeagueId);
		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		// For a type outside the four strings, playerRankingListTaker keeps whatever it held
		// before this call.
		if (strType.equals("score")) {
			playerRankingListTaker = rat.getTopSoccerListTaker(intLeagueId);
		} else if (strType.equals("assist")) {
			playerRankingListTaker = rat.getTopAssistListTaker(intLeagueId);
		} else if (strType.equals("yellowcard")) {
			playerRankingListTaker = rat.getTopBookingListTaker(intLeagueId);
		} else if (strType.equals("redcard")) {
			playerRankingListTaker = rat.getTopRedListTaker(intLeagueId);
		}

		ctx._Handler.post(new Runnable() {

			@Override
			public void run() {
				lvPlayer.setAdapter(null);
			}
		});

		// Each call passes a fresh callback, and every callback writes the same shared field.
		playerRankingListTaker.getData(new PlayerRankingListCallBack());
	}

	PlayerRankingList playerRankingList;

	PlayerRankingListTaker playerRankingListTaker;

	TextView txtTitle;

	TextView txtCounterTitle;

	ListView lvPlayer;

	// 如果沒有資料，要用到的「無資料」頁
	View vwMessage;

	TextView txtNoData;

	String strType;

	public class PlayerItemAdapter extends BaseAdapter {

		public PlayerItemAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Reads the outer field, so the count always reflects the list most recently assigned.
			return playerRankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// The id is the player's team id, so players from the same club share an id.
			return playerRankingList.get(position).intTeamId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.listitem_topplayeritem, null);
			}

			PlayerRankingBean prb = playerRankingList.get(position);

			TextView txt = (TextView) view.findViewById(R.id.playerNameTextView);
			// The rank comes from the bean, not the position: intRank 3 with name "X" shows "3.
			// X".
			txt.setText("" + prb.intRank + ". " + prb.strName);

			txt = (TextView) view.findViewById(R.id.playerClubTextView);
			txt.setText(prb.strTeam);

			txt = (TextView) view.findViewById(R.id.playerTypeCountTextView);
			// Shows the player's total for the chosen statistic as text.
			txt.setText(new StringBuilder("" + prb.intTotal).toString());

			// Rows alternate colours the same way as the team table: even positions are dark and
			// odd ones use the bar colour.
			if (position % 2 == 0) {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_dark));
			} else {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_bar));
			}

			return view;
		}
	}

}
