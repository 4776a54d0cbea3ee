/*
 * Shows a league standings table for the league chosen through setLeagueId. That call shows a
 * loading dialog and clears the list through _handler. It then asks rat for the league's
 * TeamRankingList. When the data arrives, the list is stored in teamRankingList and a runnable on
 * the same handler fills the screen. For grouped standings (bnGroupRanking) it uses
 * GroupTeamItemAdapter, which puts a group header row before each run of teams. Otherwise it uses
 * TeamItemAdapter, which numbers teams by position. An empty list shows the no-data view instead,
 * and the loading dialog is dismissed on success, on empty data and on failure.
 */
package com.evnevo.soccerexpressapps.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._AbstractSlideFragmentActivity;
import com.evnevo.soccerexpressapps.beans.TeamRankingBean;
import com.evnevo.soccerexpressapps.beans.TeamRankingList;
import com.evnevo.soccerexpressapps.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 球隊積分榜顯示頁。
 */
public class TeamRankingListLayout extends _AbstractLeagueDataLayout {
	/**
	 * 球隊積分榜阿達伯。
	 */
	public class TeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		/**
		 * The list given at construction; getCount and getView index into it directly, so rows
		 * follow its order exactly.
		 */
		TeamRankingList teamRankingList;

		public TeamItemAdapter(TeamRankingList teamsRankingList) {
			super();
			teamRankingList = teamsRankingList;
		}

		@Override
		public int getCount() {
			return teamRankingList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the bean; code that needs the bean must look it up
			// in teamRankingList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the team's id from the bean, not the position.
			return teamRankingList.get(position).intTeamId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates only when the ListView offers no recycled row; a recycled row is fine
			// because every field below is overwritten.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.listitem_teamrankitem, null);
			}

			TeamRankingBean dataBean = teamRankingList.get(position);

			TextView txtView = (TextView) view.findViewById(R.id.teamRank);
			// The displayed rank comes from the 1-based position, so position 0 shows "1."; this
			// relies on the list already being in standings order.
			txtView.setText((position + 1) + ".");

			txtView = (TextView) view.findViewById(R.id.teamNameTextView);
			txtView.setText(dataBean.strName);

			txtView = (TextView) view.findViewById(R.id.playedTextView);
			// Concatenating with "" turns the int into text; passing a bare int to setText would
			// be read as a string resource id.
			txtView.setText("" + dataBean.intPlayed);

			txtView = (TextView) view.findViewById(R.id.winTextView);
			txtView.setText("" + dataBean.intWon);

			txtView = (TextView) view.findViewById(R.id.drawTextView);
			txtView.setText("" + dataBean.intDrawn);

			txtView = (TextView) view.findViewById(R.id.lossTextView);
			txtView.setText("" + dataBean.intLost);

			txtView = (TextView) view.findViewById(R.id.forTextView);
			txtView.setText("" + dataBean.intFor);

			txtView = (TextView) view.findViewById(R.id.againstTextView);
			txtView.setText("" + dataBean.intAgainst);

			txtView = (TextView) view.findViewById(R.id.pointTextView);
			txtView.setText("" + dataBean.intPoints);

			// Rows alternate colours: even positions (0, 2, ...) are dark and odd ones use the bar
			// colour. The colour is set every time because recycled rows keep their old colour.
			if (position % 2 == 0) {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_dark));
			} else {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_bar));
			}

			return view;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Returning false leaves the long click unconsumed.
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}

	}

	public class GroupTeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		/**
		 * Raw list that mixes String group headers and TeamRankingBean rows; getView and
		 * onItemClick use instanceof to tell them apart.
		 */
		List teamRankingList = new ArrayList();

		public GroupTeamItemAdapter(TeamRankingList teamsRankingList) {
			super();
			// A header is inserted each time a bean's group differs from the previous one. For
			// example, groups A, A, B give ["A", beanA1, beanA2, "B", beanB1]. Only consecutive
			// runs are detected, so a group appearing again after another group gets a second
			// header.
			String strGroup = "";
			for (TeamRankingBean trb : teamsRankingList) {
				if (!strGroup.equals(trb.strGroup)) {
					strGroup = trb.strGroup;
					teamRankingList.add(strGroup);
				}
				teamRankingList.add(trb);
			}
		}

		@Override
		public int getCount() {
			return teamRankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, because header rows have no team id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			Object objTarget = teamRankingList.get(position);

			// The adapter keeps BaseAdapter's single view type, so the ListView may offer either
			// kind of row for reuse. A view containing leagueSeasonTextView is a header. A
			// mismatched recycled view is dropped so the right layout is inflated below.
			if (view != null) {
				if (objTarget instanceof TeamRankingBean) {
					if (view.findViewById(R.id.leagueSeasonTextView) != null) {
						view = null;
					}
				} else {
					if (view.findViewById(R.id.leagueSeasonTextView) == null) {
						view = null;
					}
				}
			}

			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (objTarget instanceof TeamRankingBean) {
					view = layoutInflater.inflate(R.layout.listitem_teamrankitem, null);
				} else {
					view = layoutInflater.inflate(R.layout.listitem_teamrankgroupitem, null);
				}
			}

			if (objTarget instanceof TeamRankingBean) {
				TeamRankingBean dataBean = (TeamRankingBean) objTarget;

				TextView txtView = (TextView) view.findViewById(R.id.teamRank);
				// The rank column is hidden because positions here also count header rows and
				// would not give a standing.
				txtView.setVisibility(View.GONE);

				txtView = (TextView) view.findViewById(R.id.teamNameTextView);
				txtView.setText(dataBean.strName);

				txtView = (TextView) view.findViewById(R.id.playedTextView);
				txtView.setText("" + dataBean.intPlayed);

				txtView = (TextView) view.findViewById(R.id.winTextView);
				txtView.setText("" + dataBean.intWon);

				txtView = (TextView) view.findViewById(R.id.drawTextView);
				txtView.setText("" + dataBean.intDrawn);

				txtView = (TextView) view.findViewById(R.id.lossTextView);
				txtView.setText("" + dataBean.intLost);

				txtView = (TextView) view.findViewById(R.id.forTextView);
				txtView.setText("" + dataBean.intFor);

				txtView = (TextView) view.findViewById(R.id.againstTextView);
				txtView.setText("" + dataBean.intAgainst);

				txtView = (TextView) view.findViewById(R.id.pointTextView);
				txtView.setText("" + dataBean.intPoints);

				// In grouped mode every team row is dark and every header uses the bar colour,
				// rather than alternating by position.
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_dark));
			} else {
				String strGroup = (String) objTarget;

				TextView txtView = (TextView) view.findViewById(R.id.leagueSeasonTextView);
				txtView.setText(strGroup);

				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_bar));
			}

			return view;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object objTarget = teamRankingList.get(position);
			if (objTarget instanceof TeamRankingBean) {

			}
		}

	}

	/**
	 * 建構子。
	 * 
	 * @param context
	 *            顯示內容所使用的Context。
	 * @param rat
	 *            ResourceTaker，用以取得剖析資料。
	 */
	public TeamRankingListLayout(_AbstractSlideFragmentActivity context, ResourceTaker rat) {
		// Delegates with no AttributeSet.
		this(context, rat, null);
	}

	/**
	 * 建構子。
	 * 
	 * @param context
	 *            顯示內容所使用的Context。
	 * @param rat
	 *            ResourceTaker，用以取得剖析資料。
	 * @param attrs
	 *            AttributeSet。
	 */
	public TeamRankingListLayout(_AbstractSlideFragmentActivity context, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflates the table and adds it as a child. main refers to this layout, so the lookups
		// below search the inflated content and must come after addView.
		addView(inflater.inflate(R.layout.layout_teamranktable, null));

		titleView = main.findViewById(R.id.subTitlelinearLayout);
		// 顯示聯盟賽季的Title
		txtLeagueSeanTitle = (TextView) main.findViewById(R.id.leagueSeasonTextView);

		// 設定顯示的ListView
		lvTeamRankTableList = (ListView) main.findViewById(R.id.scrollContentListView);

		// 如果沒有資料，要用到的「無資料」頁 - 被初始為不顯示
		vwMessage = main.findViewById(R.id.noDataView);
		// The no-data view starts hidden and is shown only when a received list is empty.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs the layout. Runnables posted
	 * here run on that thread, one after another in posting order.
	 */
	protected Handler _handler = new Handler();

	View titleView;

	// 顯示聯盟賽季的Title
	TextView txtLeagueSeanTitle;

	ListView lvTeamRankTableList;

	// 如果沒有資料，要用到的「無資料」頁
	View vwMessage;

	TextView txtNoData;

	/**
	 * Latest list received; it is set on the callback and read by the runnable posted from it.
	 */
	TeamRankingList teamRankingList;

	@Override
	public void setLeagueId(int intLeagueId) {
		super.setLeagueId(intLeagueId);
		// Every outcome below dismisses this dialog: the non-empty and empty branches and onFail.
		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		// The clearing is posted before getData is called. Posts on one handler run in order, so
		// it runs before the result runnable posted later.
		_handler.post(new Runnable() {

			@Override
			public void run() {
				lvTeamRankTableList.setAdapter(null);
				lvTeamRankTableList.setOnItemClickListener(null);
			}
		});
		rat.getTeamRankingListTaker(intLeagueId).getData(new BasicCallBack<TeamRankingList>() {

			@Override
			public void recivedData(TeamRankingList rankingList) {
				// Stored before posting, so the runnable reads this list when it runs.
				teamRankingList = rankingList;

				_handler.post(new Runnable() {

					@Override
					public void run() {
						if (teamRankingList.size() > 0) {
							vwMessage.setVisibility(View.GONE);
							lvTeamRankTableList.setVisibility(View.VISIBLE);

							txtLeagueSeanTitle.setText(teamRankingList.strSeason);

							// Grouped standings hide the column title bar. Only the flat adapter
							// is registered as the click listener.
							if (teamRankingList.bnGroupRanking) {
								GroupTeamItemAdapter ma = new GroupTeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ma);
								titleView.setVisibility(View.GONE);
							} else {
								TeamItemAdapter ma = new TeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ma);
								lvTeamRankTableList.setOnItemClickListener(ma);
								titleView.setVisibility(View.VISIBLE);
							}
							ctx.dismissLoading();
						} else {
							// An empty list clears the season title, hides the list and shows the
							// no-data message.
							txtLeagueSeanTitle.setText("");
							lvTeamRankTableList.setVisibility(View.GONE);
							titleView.setVisibility(View.VISIBLE);

							txtNoData.setText(R.string.nodata);
							vwMessage.setVisibility(View.VISIBLE);
							ctx.dismissLoading();
						}

					}
				});

			}

			@Override
			public void onFail(Exception ex) {
				// On failure only the dialog is dismissed; the list stays cleared by the earlier
				// post.
				ctx.dismissLoading();
			}
		});
	}

}
