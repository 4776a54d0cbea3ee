/*
 * Lets the user choose more teams in one league to subscribe to odds SMS for. The league id comes
 * from the launching intent. initData fires two requests, one for the league's teams and one for
 * the teams already subscribed, and checkCompleted builds the list only after both have returned.
 * Rows are checkboxes: subscribed teams show checked and locked, while the others toggle their id
 * in vtAddedTeamId. The confirm button sends those ids with an "add" operation, then rebuilds the
 * list from the returned subscription set.
 */
package com.evnevo.soccerexpressapps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.OddsTeamBean;
import com.evnevo.soccerexpressapps.beans.OddsTeamList;
import com.evnevo.soccerexpressapps.beans.TeamBean;
import com.evnevo.soccerexpressapps.beans.TeamList;
import com.evnevo.soccerexpressapps.cn.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class OddsSmsListAddActivity extends _AbstractActivity {

	/**
	 * Intent extra key for the league id; the league list screen puts an int under it.
	 */
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	
	CheckedTextView addTeamTextView;            //Add Team
	CheckedTextView selectedTeamTextView;       //Selected Team    
	ListView lvTeam;
	
	int intLeagueId;
	/**
	 * All teams of the league, from the team-list request; its size is the row count.
	 */
	TeamList leagueTeamList;
	/**
	 * Teams already subscribed, set by the "get" request and later replaced by the "add" response.
	 */
	OddsTeamList selectedTeamList;
	
	/*---Flag---*/
	protected Handler _handler = new Handler();
	private boolean[] isCalling = new boolean[3];
	/**
	 * Slot 2 starts true and nothing waits on it; only slots 0 and 1 gate checkCompleted.
	 */
	private boolean[] isCalled = new boolean[]{false, false, true};
	
	
	/**
	 * Ids the user has ticked but not yet sent, stored as decimal strings (team 42 is stored as
	 * "42"), so contains and remove compare by value.
	 */
	Vector<String> vtAddedTeamId = new Vector<String>();
	/**
	 * Ids of subscribed teams, in the same string form; rows with these ids are locked. Entries
	 * are only ever added, and any duplicates do not change contains results.
	 */
	Vector<String> vtSelectedTeamId = new Vector<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bnExtras = this.getIntent().getExtras();
		if(bnExtras != null){
			// getInt yields 0 when the key is absent. If there are no extras at all, the field
			// keeps its default of 0.
			intLeagueId = bnExtras.getInt(EXTRA_LEAGUEID);
		}
		
		FlurryAgent.logEvent("Three Odds Team List");
		
		buildLayout();
		initData();

	}
	
	protected void buildLayout(){
		this.setContentView(R.layout.oddssmsteamlist);
		
		lvTeam = (ListView)findViewById(R.id.listView);
		
		// back button
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						finish();
					}
		});
		
		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Nothing is sent when no new team is ticked, so a tap with an empty selection
				// does nothing.
				if(vtAddedTeamId.size()>0){
					FlurryAgent.logEvent("Action-Add Three Odds Team");
					
					showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_update), null);
					rat.getOddsSelectedTeamListOperation("add", vtAddedTeamId, null, intLeagueId, new BasicCallBack<OddsTeamList>() {
						
						public void recivedData(final OddsTeamList result) {
								_Handler.post(new Runnable() {
									
									public void run() {
										// Set updated instance.
										selectedTeamList = result;
										// A null result leaves vtSelectedTeamId as it was, but the
										// pending selection is still cleared and the list rebuilt.
										if(selectedTeamList!=null){
											if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
											for(OddsTeamBean tb : selectedTeamList){
												vtSelectedTeamId.add(tb.intTeamId+"");
											}
										}
										// A fresh vector drops the pending ticks, so the rebuilt
										// rows show only the subscribed set as checked.
										vtAddedTeamId = new Vector<String>();
										// The old adapter is detached before loadTeamList attaches
										// a new one built from the updated selectedTeamList.
										lvTeam.setAdapter(null);
										loadTeamList();
										dismissLoading();
									}
								});
						}
						
						public void onFail(Exception ex) {
							if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Add Odds SMS Team fail", ex);
							String strMessage = getResources().getString(R.string.error_unknown);
							// Uses the same first-match exception mapping as the load failures;
							// loading stays until the error dialog is cancelled.
							if(ex instanceof SocketTimeoutException)
								strMessage = getResources().getString(R.string.error_network_timeout);
							else if(ex instanceof UnknownHostException)
								strMessage = getResources().getString(R.string.error_no_network);
							else if(ex instanceof SocketException)
								strMessage = getResources().getString(R.string.error_network_timeout);
							else if(ex instanceof HttpHostConnectException)
								strMessage = getResources().getString(R.string.error_server_maintain);
							showError("", strMessage, new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									dismissLoading();
								}
							});
						}
					});
				}
			}
		});
		
		// Selected Team Textview
		findViewById(R.id.selectedTeamTextView).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent(_self, OddsSmsListDelActivity.class);
						startActivity(intent);

						// Finishing swaps this screen for the selected-team screen instead of
						// leaving it on the back stack.
						finish();
					}
		});
		
		addTeamTextView = (CheckedTextView)findViewById(R.id.addTeamTextView); 
		selectedTeamTextView = (CheckedTextView)findViewById(R.id.selectedTeamTextView); 
		addTeamTextView.setChecked(true);
	}
	
	
	/**
	 * 初始化內容
	 */
	protected void initData(){
		
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		// Both requests start together. Each success sets its own isCalled slot and calls
		// checkCompleted, and the list is built once both slots are true.
		isCalling[0] = rat.getTeamListTaker(intLeagueId).getData(new BasicCallBack<TeamList>() {
			public void recivedData(TeamList result) {
				leagueTeamList = result;
				/*---Release occupied Flag and do another handling---*/
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
			}
			public void onFail(Exception ex){
				if(_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "TeamList fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof UnknownHostException)
					strMessage = getResources().getString(R.string.error_no_network);
				else if(ex instanceof SocketException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof HttpHostConnectException)
					strMessage = getResources().getString(R.string.error_server_maintain);
				// On failure the slot stays false, so the list is never built and loading closes
				// only when the error dialog is cancelled.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissLoading();
					}
				});
			}
		});
		
		// This flag is set by hand, because the return value of this call is not stored.
		isCalling[1] = true;
		rat.getOddsSelectedTeamListOperation("get", null, null, intLeagueId, new BasicCallBack<OddsTeamList>() {
			public void recivedData(OddsTeamList result) {
				selectedTeamList = result;
				/*---Release occupied Flag and do another handling---*/
				isCalling[1] = false;
				isCalled[1] = true;
				checkCompleted();
			}
			public void onFail(Exception ex){
				if(_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "OddsTeamList fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof UnknownHostException)
					strMessage = getResources().getString(R.string.error_no_network);
				else if(ex instanceof SocketException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof HttpHostConnectException)
					strMessage = getResources().getString(R.string.error_server_maintain);
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissLoading();
					}
				});
			}
		});
	}
	
	/**
	 * Called from both request callbacks. It does nothing until both results are in, then posts
	 * the UI work through _Handler.
	 */
	private void checkCompleted(){
		if(isCalled[0]&&isCalled[1])
			_Handler.post(new Runnable() {
				
				public void run() {
					if(selectedTeamList!=null){
						if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
						// Copies the subscribed ids into string form before loadTeamList, so
						// getView can lock those rows.
						for(OddsTeamBean tb : selectedTeamList){
							vtSelectedTeamId.add(tb.intTeamId+"");
						}
					}
					loadTeamList();
					dismissLoading();
				}
			});
	}
	
	/**
	 * Builds a new adapter over the current team and subscribed lists; used for the first load and
	 * again after an add.
	 */
	protected void loadTeamList(){
			TeamItemAdapter tia = new TeamItemAdapter(leagueTeamList, selectedTeamList);
			lvTeam.setAdapter(tia);
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
	}
	

	public class TeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, 
	AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		
		TeamList teamlist;
		OddsTeamList selectedteamlist;
		
		public TeamItemAdapter(TeamList tlist, OddsTeamList sldtlist){
			teamlist = tlist;
			selectedteamlist = sldtlist;
		}
		
		public int getCount() {
			return teamlist.size();
		}
	
		public Object getItem(int position) {
			return position;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Inflates a fresh row on every call instead of reusing convertView, so each checkbox's
		 * state comes only from the two id vectors. For example, team 7 in vtSelectedTeamId shows
		 * checked and unclickable even if it is also in vtAddedTeamId.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final TeamBean tb = teamlist.get(position);
			
			View view;
			
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.oddssmsteamitem, null);

			final CheckBox cbox = (CheckBox)view.findViewById(R.id.checkBox);
			
			TextView txtTeamName = (TextView)view.findViewById(R.id.txtTeamName);
			txtTeamName.setText(tb.strName);
			
			if(vtAddedTeamId.contains(tb.intTeamId+"")){
				cbox.setChecked(true);
			}else cbox.setChecked(false);
			
			// Already subscribed teams stay checked and are locked
			if(vtSelectedTeamId.contains(tb.intTeamId+"")){
				cbox.setChecked(true);
				cbox.setClickable(false);
			}
			
			// Subscribed rows had clickable turned off above, so only the other rows get the
			// toggle listener.
			if(cbox.isClickable()){	
				cbox.setOnClickListener(new View.OnClickListener(){
		
					public void onClick(View arg0) {
						// Ticking the box directly toggles the same vector entry that a row click
						// does.
						if(vtAddedTeamId.contains(tb.intTeamId+"")){
							vtAddedTeamId.remove(tb.intTeamId+"");
							if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Remove Team: " + tb.strName);
						}
						else {
							vtAddedTeamId.add(tb.intTeamId+"");
							if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Add Team: " + tb.strName);
						}
						
					}
				});
			}
			return view;
		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

		public void onNothingSelected(AdapterView<?> parent) {
		}

		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}

		/**
		 * Row taps mirror the checkbox: they flip the box and keep vtAddedTeamId in step, while
		 * taps on subscribed teams are ignored.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TeamBean tb = teamlist.get(position);
			CheckBox cbox = (CheckBox)view.findViewById(R.id.checkBox);
			if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Click Team: " + tb.strName);
			// Only teams not yet subscribed can be toggled
			if(!vtSelectedTeamId.contains(tb.intTeamId+""))
			{
				if(cbox.isChecked()){
					cbox.setChecked(false);
					if(vtAddedTeamId.contains(tb.intTeamId+"")){
						vtAddedTeamId.remove(tb.intTeamId+"");
						if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Remove Team: " + tb.strName);
					}
				}
				else{
					cbox.setChecked(true);
					vtAddedTeamId.add(tb.intTeamId+"");
					if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Add Team: " + tb.strName);
				}
			}
		}
		
	}

}
