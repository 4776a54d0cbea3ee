/*
 * Shows the leagues that offer odds SMS subscriptions and lets the user pick one to add teams
 * from. onCreate logs an analytics event and sets up the tab-style header in buildLayout. initData
 * then requests the league list in the background while a loading dialog is shown. The callback
 * keeps only leagues flagged bnShowCustom and posts the adapter setup to the UI handler. Tapping a
 * league starts OddsSmsListAddActivity with its league id, and the selected-team tab switches to
 * OddsSmsListDelActivity and closes this screen.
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

public class OddsSmsLeagueListActivity extends _AbstractActivity {

	CheckedTextView addTeamTextView;            //Add Team
	CheckedTextView selectedTeamTextView;       //Selected Team    
	ListView lvLeague;
	
	/*---Flag---*/
	protected Handler _handler = new Handler();
	/**
	 * Per-request busy flags; only slot 0 is used here, for the league request.
	 */
	private boolean[] isCalling = new boolean[3];
	/**
	 * Completion flags for up to three requests. Slots 1 and 2 start true because this screen
	 * makes only one request, so the loading dialog can close as soon as slot 0 is set.
	 */
	private boolean[] isCalled = new boolean[]{false, true, true};
	
	/**
	 * Leagues kept after filtering. The data callback fills this list, and the adapter is handed
	 * this same list object.
	 */
	List<LeagueBean> leagueList = new ArrayList<LeagueBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FlurryAgent.logEvent("Three Odds League List");
		
		// The layout must exist before initData runs, since the data callback sets an adapter on
		// lvLeague.
		buildLayout();
		initData();

	}
	
	protected void buildLayout(){
		this.setContentView(R.layout.oddssmsleaguelist);
		
		lvLeague = (ListView)findViewById(R.id.listView);
		
		// back button
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						finish();
					}
		});
		// Info button
		findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
						
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(_self);
				ab.setMessage(R.string.oddssms_info);
				ab.setPositiveButton(getResources().getString(
						R.string.btnConfirm),
						new DialogInterface.OnClickListener() {
		
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
		
						});
				ab.show();
			}
		});
		
		// Selected Team Textview
		findViewById(R.id.selectedTeamTextView).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent(_self, OddsSmsListDelActivity.class);
						startActivity(intent);

						// Finishing here means that pressing back on the selected-team screen does
						// not return to this list.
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
	protected boolean initData(){

		// The dialog stays up until the request succeeds, or on failure until the user cancels the
		// error dialog.
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		isCalling[0] = rat.getOddsSmsSubLeagueListTaker().getData(new BasicCallBack<LeagueList>() {
			public void recivedData(LeagueList result) {
				if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Odds SMS Sub LeagueList got");

				// Leagues without bnShowCustom are dropped, so a result where every flag is false
				// leaves the ListView empty.
				for(LeagueBean lb : result){
					if (lb.bnShowCustom)
						leagueList.add(lb);
				}
				
				/*---Release occupied Flag and do another handling---*/
				isCalling[0] = false;
				isCalled[0] = true;
				// The adapter and listeners are set through _handler, which was created with the
				// activity on the main thread, so the ListView is touched only there.
				_handler.post(new Runnable(){

					@Override
					public void run() {
						LeagueItemAdapter la = new LeagueItemAdapter(leagueList);
						lvLeague.setAdapter(la);
						lvLeague.setOnItemSelectedListener(la);
						lvLeague.setOnItemClickListener(la);
					}
				});

				// Because slots 1 and 2 are preset to true, this test reduces to isCalled[0],
				// which was just set, so every success dismisses the dialog.
				if(isCalled[0]&&isCalled[1]&&isCalled[2])
					dismissLoading();
			}
			public void onFail(Exception ex){
				if(_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "LeagueList fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				// The checks run in order and the first matching type wins; any other exception
				// keeps the unknown-error text.
				if(ex instanceof SocketTimeoutException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof UnknownHostException)
					strMessage = getResources().getString(R.string.error_no_network);
				else if(ex instanceof SocketException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if(ex instanceof HttpHostConnectException)
					strMessage = getResources().getString(R.string.error_server_maintain);
				// Loading is dismissed only when the error dialog is cancelled, so the progress
				// dialog stays behind it until then.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissLoading();
					}
				});
			}
		});
		return true;
	}

	/**
	 * Acts as both the adapter and the list listener: rows show league short names, and a row
	 * click opens the team picker for that league.
	 */
	public class LeagueItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, 
	AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		
		List<LeagueBean> leaguelist = new ArrayList<LeagueBean>();
		
		
		
		public LeagueItemAdapter(List<LeagueBean> llist){
			leaguelist = llist;
		}
		
		public int getCount() {
			return leaguelist.size();
		}
	
		/**
		 * Returns the boxed position, not the LeagueBean; callers that need the bean must index
		 * leaguelist themselves.
		 */
		public Object getItem(int position) {
			return position;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, and rewrites only the name text.
			View view = convertView;
			final LeagueBean lb = leaguelist.get(position);

			final int intLeagueId = lb.intLeagueId;
			
			
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi
						.inflate(R.layout.oddssmsleaguelistitem, null);
					
			}
			
			ImageView imgLeague = (ImageView)view.findViewById(R.id.imgLeagueImage);
			
			TextView txtLeagueName = (TextView)view.findViewById(R.id.txtLeagueName);
			txtLeagueName.setText(lb.strShortName);
			
			return view;
		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return true;
		}

		/**
		 * Passes the league id as an int extra; OddsSmsListAddActivity reads it back under the
		 * same key.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LeagueBean lb = leaguelist.get(position);
			if(_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "Click LeagueShortName: " + lb.strShortName);
			Intent intent = new Intent(_self, OddsSmsListAddActivity.class);
			intent.putExtra(OddsSmsListAddActivity.EXTRA_LEAGUEID, lb.intLeagueId);
			startActivity(intent);
		}
		
	}


}
