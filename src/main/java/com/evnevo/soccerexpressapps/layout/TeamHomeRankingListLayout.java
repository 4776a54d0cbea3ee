/*
 * Shows the home-ranking table for one league and reloads it through the ResourceTaker whenever
 * setLeagueId is called. Construction inflates layout_teamranktable and keeps references to the
 * title row, season label, list and no-data views. setLeagueId opens a loading dialog, posts a
 * list clear and requests data from the home-ranking taker. The callback stores the
 * TeamRankingList and posts a runnable that installs GroupTeamItemAdapter when bnGroupRanking is
 * set, TeamItemAdapter otherwise, or shows the no-data panel for an empty list. The dialog is
 * dismissed on success, on an empty result and on failure.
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

public class TeamHomeRankingListLayout extends _AbstractLeagueDataLayout{
	/**
	 * Holds the most recent list from the taker; the posted runnable reads this field, not its
	 * parameter, so a later delivery overwrites what an earlier pending runnable will show.
	 */
	TeamRankingList teamRankingList;
	/**
	 * Built with no arguments, so it posts to the looper of the thread that constructed the
	 * layout.
	 */
	protected Handler _handler = new Handler();
    View titleView;
	TextView txtLeagueSeanTitle;
	ListView lvTeamRankTableList;
	View vwMessage;
	TextView txtNoData;
	
	public TeamHomeRankingListLayout(
			_AbstractSlideFragmentActivity context,
			ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null root means the inflater applies no layout params from the XML root; the views
        // are then found through the inherited main field.
        addView(inflater.inflate(R.layout.layout_teamranktable, null));
        
		titleView = main.findViewById(R.id.subTitlelinearLayout);
		txtLeagueSeanTitle = (TextView) main.findViewById(R.id.leagueSeasonTextView);
		lvTeamRankTableList = (ListView) main.findViewById(R.id.scrollContentListView); 
		vwMessage = main.findViewById(R.id.noDataView);
		// Hidden at start; only an empty result from setLeagueId shows it.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}

	
	public TeamHomeRankingListLayout(_AbstractSlideFragmentActivity context,
                                     ResourceTaker rat) {
		this(context, rat, null);
	}
	
	/**
	 * Fetches the home ranking for intLeagueId and replaces the current list content with it.
	 */
	@Override
	public void setLeagueId(final int intLeagueId) {
		super.setLeagueId(intLeagueId);
		ctx.showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
                null);
		// Queued before the request is made; the result runnable goes to the same Handler later,
		// so the clear always runs before the new adapter is set.
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				lvTeamRankTableList.setAdapter(null);
				lvTeamRankTableList.setOnItemClickListener(null);
			}
		});
		
		rat.getTeamHomeRankingListTaker(intLeagueId).getData(new BasicCallBack<TeamRankingList>(){

			@Override
			public void recivedData(TeamRankingList rankingList) {
				teamRankingList = rankingList;
				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						// An empty list clears the season title, hides the list and shows the
						// nodata message.
						if(teamRankingList.size()>0){
							vwMessage.setVisibility(View.GONE);
							lvTeamRankTableList.setVisibility(View.VISIBLE);
							txtLeagueSeanTitle.setText(teamRankingList.strSeason);

							// The grouped layout drops the column-title row and installs no click
							// listener; the flat table keeps the title row and uses its adapter as
							// click listener.
							if(teamRankingList.bnGroupRanking){
								GroupTeamItemAdapter ma = new GroupTeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ma);
								titleView.setVisibility(View.GONE);
							}else{
								TeamItemAdapter ma = new TeamItemAdapter(teamRankingList);
					        	lvTeamRankTableList.setAdapter(ma);
					        	lvTeamRankTableList.setOnItemClickListener(ma);
								titleView.setVisibility(View.VISIBLE);
							}

							ctx.dismissLoading();
						}else{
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

			// Only the dialog closes here; the list keeps the cleared state from the earlier post.
			@Override
			public void onFail(Exception ex) {
				ctx.dismissLoading();
				
			}
			
		});
 }
	
	/**
	 * Turns a grouped ranking into one list mixing String group headers with TeamRankingBean rows.
	 */
	public class GroupTeamItemAdapter extends BaseAdapter 
	implements AdapterView.OnItemSelectedListener,
	AdapterView.OnItemLongClickListener,
	AdapterView.OnItemClickListener{
		List teamRankingList = new ArrayList();
		
		public GroupTeamItemAdapter(TeamRankingList teamsRankingList){
			
			// A header is added whenever the group differs from the previous bean's: groups X, X,
			// Y give [X, x1, x2, Y, y1], and X, Y, X repeats the X header.
			String strGroup = "";
			for(TeamRankingBean trb:teamsRankingList){
				if(!strGroup.equals(trb.strGroup)){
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

		/**
		 * Both getItem and getItemId return the position, since header strings have no team id.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
            return position;
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			android.view.View view = convertView;
			Object objTarget = teamRankingList.get(position);

			// Drop a recycled view whose layout does not match this row type
			if(view != null){
				// No view types are declared, so a recycled view may have either layout; a view
				// holding leagueSeasonTextView is treated as a header, one without it as a team
				// row.
				if(objTarget instanceof TeamRankingBean){
					if(view.findViewById(R.id.leagueSeasonTextView) != null)
						view = null;
				}else{
					if(view.findViewById(R.id.leagueSeasonTextView) == null)
						view = null;
				}
			}

            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			if(objTarget instanceof TeamRankingBean)
    				view = layoutInflater.inflate(R.layout.listitem_teamrankitem, null);
    			else
    				view = layoutInflater.inflate(R.layout.listitem_teamrankgroupitem, null);
            }

            if(objTarget instanceof TeamRankingBean){
				TeamRankingBean dataBean = (TeamRankingBean)objTarget;
				
				TextView txtView = (TextView) view.findViewById(R.id.teamRank);
				// The position includes header entries, so it can't be shown as a rank; the rank
				// cell is hidden.
				txtView.setVisibility(View.GONE);

				txtView = (TextView) view
						.findViewById(R.id.teamNameTextView);
				txtView.setText(dataBean.strName);

				txtView = (TextView) view
						.findViewById(R.id.playedTextView);
				txtView.setText(dataBean.intPlayed + "");
				
				txtView = (TextView) view
						.findViewById(R.id.winTextView);
				txtView.setText(dataBean.intWon + "");				

				txtView = (TextView) view
						.findViewById(R.id.drawTextView);
				txtView.setText(dataBean.intDrawn + "");				

				txtView = (TextView) view
						.findViewById(R.id.lossTextView);
				txtView.setText(dataBean.intLost + "");				

				txtView = (TextView) view
						.findViewById(R.id.forTextView);
				txtView.setText(dataBean.intFor + "");

				txtView = (TextView) view
						.findViewById(R.id.againstTextView);
				txtView.setText(dataBean.intAgainst + "");

				txtView = (TextView) view
						.findViewById(R.id.pointTextView);
				txtView.setText(dataBean.intPoints + "");

				// Every grouped team row uses the dark background, with no alternation.
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_dark));
			}else{
				String strGroup = (String)objTarget;
				TextView txtView = (TextView) view.findViewById(R.id.leagueSeasonTextView);
				txtView.setText(strGroup);
			}

            return view;
		}
		

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			Object objTarget = teamRankingList.get(position);
			if(objTarget instanceof TeamRankingBean){
			}
		}
	}
	/**
	 * Shows a flat ranking straight from the TeamRankingList, one row per team.
	 */
	public class TeamItemAdapter extends BaseAdapter 
	implements AdapterView.OnItemSelectedListener,
	AdapterView.OnItemLongClickListener,
	AdapterView.OnItemClickListener{
		TeamRankingList teamRankingList;
		
		public TeamItemAdapter(TeamRankingList teamsRankingList){
			teamRankingList = teamsRankingList;
		}

		@Override
		public int getCount() {
			return teamRankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Row ids are the team's intTeamId, so they track teams rather than positions.
		 */
		@Override
		public long getItemId(int position) {
			return teamRankingList.get(position).intTeamId;
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			android.view.View view = convertView;
            // Only listitem_teamrankitem is ever inflated, so any recycled view can be refilled as
            // is.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.listitem_teamrankitem, null);
            }


			TeamRankingBean dataBean = teamRankingList.get(position);

			TextView txtView = (TextView) view.findViewById(R.id.teamRank);
			// Rank is position + 1, e.g. position 2 shows "3.", so it relies on the list already
			// being in ranking order.
			txtView.setText((position + 1) + ".");

			txtView = (TextView) view
					.findViewById(R.id.teamNameTextView);
			txtView.setText(dataBean.strName);

			txtView = (TextView) view
					.findViewById(R.id.playedTextView);
			txtView.setText(dataBean.intPlayed + "");
			
			txtView = (TextView) view
					.findViewById(R.id.winTextView);
			txtView.setText(dataBean.intWon + "");				

			txtView = (TextView) view
					.findViewById(R.id.drawTextView);
			txtView.setText(dataBean.intDrawn + "");				

			txtView = (TextView) view
					.findViewById(R.id.lossTextView);
			txtView.setText(dataBean.intLost + "");				

			txtView = (TextView) view
					.findViewById(R.id.forTextView);
			txtView.setText(dataBean.intFor + "");

			txtView = (TextView) view
					.findViewById(R.id.againstTextView);
			txtView.setText(dataBean.intAgainst + "");

			txtView = (TextView) view
					.findViewById(R.id.pointTextView);
			txtView.setText(dataBean.intPoints + "");

			// Even positions get background_dark and odd ones background_bar, alternating row
			// colours.
			if(position % 2 == 0){
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_dark));
			}else{
				view.setBackgroundColor(ctx.getResources().getColor(R.color.background_bar));
			}
		
			
			return view;
		}
		

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
		}
	}

}
