/*
 * Shows a remotely stored list of selected teams and lets the user tick some and remove them with
 * one request. onCreate builds the views and then calls initData, which issues a "get" operation
 * through rat; the result is posted through _Handler, stored in selectedTeamList and turned into
 * rows by loadTeamList and TeamItemAdapter. The confirm button switches between view and edit
 * modes, and bnShowCheckBox tells the adapter whether to show checkboxes. Ticks fill three
 * position-aligned vectors, and leaving edit mode with any ticks sends a "del" operation, then
 * clears the vectors and rebuilds the list from the returned teams.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evnevo.soccerexpressapps.beans.GoalTeamBean;
import com.evnevo.soccerexpressapps.beans.GoalTeamList;
import com.evnevo.soccerexpressapps.cn.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class GoalSmsListDelActivity extends _AbstractActivity {

	/**
	 * intMode holds one of these two values; MODE_EDIT is entered only from the confirm button and
	 * only while teams are listed.
	 */
	public static final int MODE_VIEW = 1;
	public static final int MODE_EDIT = 2;
	
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	
	CheckedTextView addTeamTextView;
	CheckedTextView selectedTeamTextView;
	
	View vwMessage;
	ListView lvTeam;
	TextView txtTitle;
	TextView txtNoData;
	TextView txtSelectedTeam;
	TextView txtConfirmButton;
	TextView txtAddTeam;
	
	GoalTeamList selectedTeamList;
	
	int intMode = MODE_VIEW;
	int intLeagueId;
	
	TeamItemAdapter tia;
	
	protected Handler _handler = new Handler();
	
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = { false , false , true };
	
	/**
	 * Read by getView on every redraw, so changing it takes effect only after
	 * notifyDataSetChanged.
	 */
	Boolean bnShowCheckBox = false;
	
	/**
	 * vtDeletedTeamId and vtDeletedLeagueId hold the same ticked rows as vtDeletedItem, in the
	 * same order, so index i in each refers to one row.
	 */
	Vector<String> vtDeletedTeamId = new Vector<String>();
	Vector<String> vtDeletedLeagueId = new Vector<String>();
	Vector<String> vtSelectedTeamId = new Vector<String>();
	Vector<String> vtSelectedItem = new Vector<String>();
	// entries are "teamId_leagueId" of the teams ticked for removal
	Vector<String> vtDeletedItem = new Vector<String>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FlurryAgent.logEvent("Three Livescore Selected Team List");
		// buildLayout must run first, because the callbacks started by initData use lvTeam,
		// vwMessage and txtNoData.
		buildLayout();
		initData();
	}
	
	protected void buildLayout(){
		setContentView(R.layout.goalsmsteamlist);
		
		lvTeam = (ListView) this.findViewById(R.id.listView);
		vwMessage = this.findViewById(R.id.noDataView);
		// Stays hidden unless loadTeamList finds no teams to list.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) this.findViewById(R.id.noDataMessage);
		txtTitle = (TextView) this.findViewById(R.id.title);
		this.findViewById(R.id.backButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}	
				});
		txtConfirmButton = (TextView) this.findViewById(R.id.confirmButton);
		txtConfirmButton.setText(this.getResources().getString(R.string.btnEdit));
		txtConfirmButton.setOnClickListener(
				new OnClickListener(){
					@Override
					public void onClick(View v) {
						if(intMode == MODE_VIEW)
						{
							// With a null or empty list the button does nothing, so edit mode is
							// never shown without rows to tick.
							if(selectedTeamList != null && selectedTeamList.size() > 0)
							{
								intMode = MODE_EDIT;
								bnShowCheckBox = true;
								// Redraws every row so getView now shows the checkboxes.
								tia.notifyDataSetChanged();
								txtConfirmButton.setText(getResources().getString(R.string.btnConfirm));
							}
						}
						else
						{
							// The mode and label are reset before any request, so the screen is
							// back in view mode whether the removal succeeds or fails.
							intMode = MODE_VIEW;
							bnShowCheckBox = false;
							txtConfirmButton.setText(getResources().getString(R.string.btnEdit));
							
							// With nothing ticked no request is sent; the list is only redrawn so
							// the checkboxes disappear.
							if(vtDeletedTeamId.size() > 0)
							{
								FlurryAgent.logEvent("Action-Remove Three Livescore Team");
								
								showLoading(getResources().getString(R.string.loading_win_title),
										getResources().getString(R.string.loading_msg_update), null);
								
								// The ticked team ids and league ids are sent as two parallel
								// vectors; the reply is the updated team list.
								rat.getGoalSelectedTeamListOperation("del", vtDeletedTeamId,vtDeletedLeagueId,0, new BasicCallBack<GoalTeamList>() {
	
									@Override
									public void recivedData(final GoalTeamList teamList) {
										// The view updates run in a Runnable posted through
										// _Handler rather than directly inside the callback.
										_Handler.post(new Runnable() {
											
											@Override
											public void run() {
												selectedTeamList = teamList;
												
												if (selectedTeamList != null) {
													
													if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"selectedTeamList size: " + selectedTeamList.size());
													
													for (GoalTeamBean tb : selectedTeamList) {
														vtSelectedTeamId.add(""+tb.intTeamId);
													}
												}
												
												// New empty vectors, replaced together, so the next
												// edit session starts with no rows ticked and the
												// three stay aligned.
												vtDeletedTeamId = new Vector<String>();
												vtDeletedLeagueId = new Vector<String>();
												vtDeletedItem = new Vector<String>();
												
												// Detaches the old adapter, so no rows from the
												// previous list stay attached when loadTeamList
												// finds the new list empty and installs none.
												lvTeam.setAdapter(null);
												loadTeamList();
											
												dismissLoading();
												
												// The dialog is not cancelable, so only its button
												// closes it.
												AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
												alertBldr.setCancelable(false);
												alertBldr.setMessage(getString(R.string.delteamsuccess));
												alertBldr.setNegativeButton(getString(R.string.btnConfirm), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
													}
												});
												alertBldr.show();
											}
	
										});
	
									}
	
									@Override
									public void onFail(Exception ex) {
										if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"Del Goal SMS Team fail",ex);
										
										// Each listed exception type selects its own message; any
										// other exception keeps error_unknown.
										String strMessage = getResources().getString(R.string.error_unknown);
										if(ex instanceof SocketTimeoutException)
											strMessage = getResources().getString(R.string.error_network_timeout);
										else if(ex instanceof UnknownHostException)
											strMessage = getResources().getString(R.string.error_no_network);
										else if (ex instanceof java.net.SocketException)
											strMessage = getResources().getString(R.string.error_network_timeout);
										else if(ex instanceof HttpHostConnectException)
											strMessage = getResources().getString(R.string.error_server_maintain);					
										
										// The loading dialog stays up until the error dialog is
										// cancelled. The ticked vectors are not cleared here, so
										// those rows are still ticked on the next edit and are
										// sent again on the next confirm.
										showError("", strMessage,new OnCancelListener() {
											
											@Override
											public void onCancel(DialogInterface dialog) {
												dismissLoading();
											}
										});
									}
	
								});
							}
							else if(selectedTeamList.size() > 0)
							{
								tia.notifyDataSetChanged();
							}
						}
					}
		});
		
		txtAddTeam = (TextView) this.findViewById(R.id.addTeamTextView);
		txtAddTeam.setOnClickListener(
				new OnClickListener(){

					@Override
					public void onClick(View v) {
						// This screen is finished after starting the league list, so it is not
						// left in the back stack.
						Intent intent = new Intent(_self, GoalSmsLeagueListActivity.class);
						startActivity(intent);
						finish();
					}});
		
		// Same view as txtAddTeam, fetched again as a CheckedTextView.
		addTeamTextView = (CheckedTextView) this.findViewById(R.id.addTeamTextView);
		
		selectedTeamTextView = (CheckedTextView) this.findViewById(R.id.selectedTeamTextView);
		// The selected-team entry is shown as checked while this screen is open.
		selectedTeamTextView.setChecked(true);
	}
	
	protected void initData(){
	    showLoading(getResources().getString(R.string.loading_win_title),
					getResources().getString(R.string.loading_msg_downloadserver), null);
	    // "get" passes null for both id vectors, since nothing is being removed.
	    rat.getGoalSelectedTeamListOperation("get", null,null,0, new BasicCallBack<GoalTeamList>() {

			@Override
			public void recivedData(final GoalTeamList teamList) {
				_Handler.post(new Runnable() {
					
					@Override
					public void run() {
						selectedTeamList = teamList;
						
						// A null list skips the id loop, and loadTeamList then shows the no-teams
						// message.
						if (selectedTeamList != null) {
							
							if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"selectedTeamList size: " + selectedTeamList.size());
							
							for (GoalTeamBean tb : selectedTeamList) {
								vtSelectedTeamId.add(""+tb.intTeamId);
							}
						}

						loadTeamList();
					
						dismissLoading();
					}

				});

			}

			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"Del Goal SMS Team fail",ex);
				
				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof UnknownHostException)
					strMessage = getResources().getString(R.string.error_no_network);
				else if (ex instanceof java.net.SocketException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof HttpHostConnectException)
					strMessage = getResources().getString(R.string.error_server_maintain);					
				
				// As in the removal path, the loading dialog is dismissed only when the error
				// dialog is cancelled.
				showError("", strMessage,new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						dismissLoading();
					}
				});
			}

		});
	}
	

	/**
	 * Builds a new adapter around the current selectedTeamList each call; with no teams it hides
	 * the list and shows the no-teams message instead. It never sets lvTeam visible again.
	 */
	protected void loadTeamList()
	{
		if (selectedTeamList != null && selectedTeamList.size() > 0)
		{
			tia = new TeamItemAdapter(selectedTeamList);
			
			lvTeam.setAdapter(tia);
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		}
		else{
			lvTeam.setVisibility(View.GONE);
			txtNoData.setText(getResources().getText(R.string.noselectedteam));
			vwMessage.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Holds its own reference to the team list, so a later change to selectedTeamList reaches the
	 * screen only through a new adapter from loadTeamList.
	 */
	public class TeamItemAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

		GoalTeamList selectedteamlist;
		
		public TeamItemAdapter(GoalTeamList sldtlist){
			selectedteamlist = sldtlist;
		}
		public int getCount() {
			return selectedteamlist.size();
		}

		/**
		 * Returns the position itself, boxed, not the team bean.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GoalTeamBean tb = selectedteamlist.get(position);
			
			// A fresh row is inflated on every call and convertView is ignored, so no checkbox
			// state carries over from a recycled row; whether a box is ticked comes only from
			// vtDeletedItem.
			final LayoutInflater inflater = (LayoutInflater) GoalSmsListDelActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.goalsmsteamdelitem,null);
			
			CheckBox cbox= (CheckBox) view.findViewById(R.id.checkBox);
			if(bnShowCheckBox)
			{
				cbox.setVisibility(View.VISIBLE);
			}
			else
			{
				cbox.setVisibility(View.GONE);
			}
			
			TextView txtLeagueName = (TextView) view.findViewById(R.id.txtLeagueName);
			txtLeagueName.setText(tb.strLeagueName);
			
			TextView txtTeamName = (TextView) view.findViewById(R.id.txtTeamName);
			txtTeamName.setText(tb.strName);
			
			// The key joins team id and league id, so team 12 in league 3 gives "12_3", and the
			// same team listed under two leagues counts as two separate entries.
			if(vtDeletedItem.contains(tb.intTeamId + "_" + tb.intLeagueId))
			{
				cbox.setChecked(true);
			}
			
			if (cbox.isClickable())
				cbox.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View arg0) {
						// The three vectors are updated together, and vtDeletedItem is the one
						// that decides whether the row is ticked. Entries are removed by the
						// position of this row's item, so the team id and league id removed are
						// the ones added for this row.
						if (vtDeletedItem.contains(tb.intTeamId + "_" + tb.intLeagueId))
						{
							// Example: with vtDeletedItem ["12_3", "7_3"], unticking team 7 gives
							// idx 1, and removes "7_3", "7" and "3" from index 1 of the three
							// vectors.
							int idx = vtDeletedItem.indexOf(tb.intTeamId + "_" + tb.intLeagueId);
							vtDeletedItem.remove(idx);
							vtDeletedTeamId.remove(idx);
							vtDeletedLeagueId.remove(idx);
							
							if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"Remove Team: " + tb.strName);
							if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"Remove League: " + tb.intLeagueId);
						}
						else
						{
							// Appending to all three vectors in one step keeps their indexes
							// matched for the removal above.
							vtDeletedItem.add(tb.intTeamId + "_" + tb.intLeagueId);
							vtDeletedTeamId.add(tb.intTeamId +"");
							vtDeletedLeagueId.add(tb.intLeagueId +"");
							
							if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"Add Team: " + tb.strName);
							if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"Add League: " + tb.intLeagueId);
						}
					}
				});

			return view;
		}
        
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       	 	// Looks up the tapped row's team but does nothing else with it, so a row tap has no
       	 	// effect.
       	 	final GoalTeamBean bean = selectedteamlist.get(position);
		}

		/**
		 * loadTeamList registers the adapter only for item selection and clicks, not for long
		 * clicks.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}

}
