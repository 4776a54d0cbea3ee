/*
 * Lists the leagues that can be picked for goal alerts and routes the user to adding or reviewing
 * teams. onCreate builds the layout and then starts an asynchronous league fetch through rat. The
 * success callback keeps only leagues flagged bnShowCustom in leagueList and posts the adapter
 * setup to _handler. The isCalling and isCalled arrays track request state and decide when the
 * loading dialog closes. Tapping a league opens GoalSmsListAddActivity with that league's id,
 * while the selected-teams tab replaces this screen with GoalSmsListDelActivity.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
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
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.LeagueBean;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.cn.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 進球快訊聯賽列表
 */
public class GoalSmsLeagueListActivity extends _AbstractActivity {
	/**
	 * Created while the Activity is constructed on the main thread, so Runnables posted here run
	 * where views may be touched.
	 */
	protected Handler _handler = new Handler();
	private boolean[] isCalling = new boolean[3];
	/**
	 * Slots 1 and 2 start as already called, so only the league request in slot 0 gates
	 * dismissLoading; another request would need its slot set false here and true in its callback.
	 */
	private boolean[] isCalled = new boolean[] { false, true, true };
	
	ListView lvLeague;
	List<LeagueBean> leagueList =new ArrayList<LeagueBean>();
	CheckedTextView addTeamTextView;
	CheckedTextView selectedTeamTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		FlurryAgent.logEvent("Three Livescore League List");
		// buildLayout must run first because the data callback posts work that uses lvLeague.
		buildLayout();
		initData();
	}	

	protected void buildLayout() {
		setContentView(R.layout.goalsmsleaguelist);
		lvLeague = (ListView)findViewById(R.id.listView);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(_self);
				ab.setMessage(R.string.goalsms_info);
				ab.setPositiveButton(getResources().getString(R.string.btnConfirm), 
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ab.show();	
			}
		});
	
		findViewById(R.id.selectedTeamTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (_self,GoalSmsListDelActivity.class);
				startActivity(intent);
				// Finishing after starting the selected-teams screen makes the two screens replace
				// each other instead of stacking.
				finish();
			}
		});	
		addTeamTextView = (CheckedTextView)findViewById(R.id.addTeamTextView);
		selectedTeamTextView = (CheckedTextView)findViewById(R.id.selectedTeamTextView);
		// The add tab is shown checked because this screen is the add side of the two tabs.
		addTeamTextView.setChecked(true);
	}

	protected boolean initData() {
		// 加載進度的動畫
		showLoading(
				getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);
		
		// getData's boolean result is stored as slot 0's in-flight flag, which the success
		// callback resets to false.
		isCalling[0] = rat.getLeagueListTaker().getData(
				new BasicCallBack<LeagueList>() {
					public void recivedData(LeagueList result) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "LeagueList got");
						// Entries are appended to the existing list, not replaced, and leagues
						// without bnShowCustom are dropped; if none qualify, an empty list is
						// shown.
						for(LeagueBean lb : result){
							if(lb.bnShowCustom){
								leagueList.add(lb);
							}
						}
						isCalling[0] = false;
						isCalled[0] = true;
						_handler.post(new Runnable() {
							public void run() {
								// The adapter is given this same list object, so it and the
								// Activity share one collection.
								LeagueItemAdapter la= new LeagueItemAdapter(leagueList);
								lvLeague.setAdapter(la);
								lvLeague.setOnItemSelectedListener(la);
								lvLeague.setOnItemClickListener(la);
							}
						});
						// This check runs right after posting, so the loading dialog can close
						// before the posted adapter setup has run.
						if (isCalled[0] && isCalled[1] && isCalled[2])
							dismissLoading();
					}

					public void onFail(Exception ex) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "LeagueList fail", ex);

						// 失敗的話，show error msg，取消時 dismiss dialog
						String strMessage = getResources().getString(
								R.string.error_unknown);
						// Maps the exception type to a message; any type not matched below keeps
						// error_unknown.
						if (ex instanceof SocketTimeoutException) {
							// connection timeout
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof UnknownHostException) {
							// 網絡不通
							strMessage = getResources().getString(
									R.string.error_no_network);
						} else if (ex instanceof SocketException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof HttpHostConnectException) {
							strMessage = getResources().getString(
									R.string.error_server_maintain);
						}
						// The loading dialog stays open behind the error and is dismissed only
						// when the error dialog is cancelled; no retry is started.
						showError(
								"",
								strMessage,
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface arg0) {
										dismissLoading();
									}
								});
					}
				});
		return true;
	}

	/**
	 * Serves as both the row adapter and the click handler, with list positions indexing straight
	 * into leaguelist.
	 */
	public class LeagueItemAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {
		List<LeagueBean> leaguelist = new ArrayList<LeagueBean>();

		public LeagueItemAdapter(List<LeagueBean>llist){
			leaguelist = llist;
		}
		@Override
		public int getCount() {
			return leaguelist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LeagueBean lb = leaguelist.get(position);
			int intLeagueId = lb.intLeagueId;
			// Inflates the item layout only when no recycled view is given; in both cases only the
			// league's short name is filled in.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.goalsmsleaguelistitem, null);
			}
			ImageView imgLeagueImage = (ImageView) view
					.findViewById(R.id.imgLeagueImage);
			TextView txtLeagueName = (TextView) view.findViewById(R.id.txtLeagueName);				
			txtLeagueName.setText(lb.strShortName);	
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
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// The tapped row's position picks the league, and its int id goes under "LEAGUEID";
			// unlike the selected-teams tab, this screen stays in the back stack.
			LeagueBean lb = leaguelist.get(position);
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "Click LeagueShortName: "
						+ lb.strShortName);
			Intent intent = new Intent(_self,GoalSmsListAddActivity.class);
			intent.putExtra("LEAGUEID",lb.intLeagueId);
			startActivity(intent);
		}}
}
