/*
 * Lets the user pick football leagues from region tabs, either as a multi-select list saved
 * through rat or as a single pick returned to the caller. onCreate reads the mode extras, seeds
 * the selection, builds the views, then initialData fetches the league list and the region list in
 * parallel. Each fetch callback sets its isCalled flag and calls checkCompleted, which waits for
 * both before indexing leagues and showing the "hot" region. filterLeagues rebuilds the rows for
 * one region, and checkbox listeners keep ltUserSelectedLeagues in step with what is ticked.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.LeagueBean;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.RegionLeagueBean;
import com.evnevo.soccerexpressapps.beans.RegionLeagueList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.utils.CommonUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class SelectLeagueActivity extends _AbstractADFragmentActivity implements _InterfaceActivity {
	/**
	 * Boolean extra; when true, ticking one league returns it at once instead of going through
	 * Confirm.
	 */
	public static final String EXTRA_SINGLECHOICEMODE = "EXTRA_SINGLECHOICEMODE";	
	
	/**
	 * Extra key and result code used only by the single-choice return path in filterLeagues.
	 */
	public static final String RETURNEXTRA_LEAGUEID = "RETURNEXTRA_LEAGUEID";
	public static final int RESULTCODE_SELECTLEAGUE = 2101;
	
	LayoutInflater inflater;
	
	LeagueList leagueList;
	RegionLeagueList regionLeagueList;
	
	/**
	 * Index 0 tracks the league list fetch and index 1 the region list fetch; checkCompleted
	 * proceeds only once both isCalled entries are true.
	 */
	boolean[] isCalling = new boolean[2];
	boolean[] isCalled = new boolean[2];
	
	/**
	 * Region id to its league list, read by filterLeagues before it falls back to building the
	 * list from regionLeagueList.
	 */
	Map<String, List<LeagueBean>> mpGroupedLeagueList= new HashMap<String, List<LeagueBean>>();
	/**
	 * Every fetched league keyed by its id as a string, filled in checkCompleted so region id
	 * lists can be resolved to beans.
	 */
	Map<String, LeagueBean> mpLeague = new HashMap<String, LeagueBean>();
	
	LinearLayout llLeaguesList;
	CheckBox btnSelectAll;
	boolean bnListEmtSelectAll = false;
	CompoundButton.OnCheckedChangeListener selectAllOCCListener;
	TextView btnConfirm;
	TextView btnCancel;
	
	CheckedTextView btnFilterHot;
	CheckedTextView btnFilterEurope;
	CheckedTextView btnFilterAsia;
	CheckedTextView btnFilterAmericas;
	/**
	 * The region tab currently shown; the filter click handler toggles it off when another tab is
	 * picked, so only one tab stays checked.
	 */
	CheckedTextView btnLastChecked;
	
	
	/**
	 * League ids as strings; addLeagueId refuses duplicates, so each id appears at most once.
	 */
	List<String> ltUserSelectedLeagues = new ArrayList<String>();
	/**
	 * Checkboxes of the region now on screen only, so select-all and unselect-all touch just that
	 * region.
	 */
	List<CheckBox> ltCheckBox = new ArrayList<CheckBox>();
	
	boolean bnSingleChoiceMode = false;
	public static final String EXTRA_FROM = "EXTRA_FROM";
	public static final String EXTRADATA_FROM_LOADING = "FROM_LOADING";
	boolean bnFromLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);

		inflater = getLayoutInflater();
		
		if (getIntent().getExtras() != null){
			Bundle extras = getIntent().getExtras();

			bnSingleChoiceMode = extras.getBoolean(EXTRA_SINGLECHOICEMODE, false);
			
			// stringRefill is applied before equals, so a missing EXTRA_FROM gives false rather
			// than a null call.
			bnFromLoading = CommonUtil.stringRefill(extras.getString(EXTRA_FROM)).equals(EXTRADATA_FROM_LOADING);
		}
		
		ltUserSelectedLeagues = rat.getUserSelectedLeagueIdsInList();
		// Coming from loading, the saved selection is replaced by the single id "100"; in
		// single-choice mode it is emptied so no box starts ticked.
		if (bnFromLoading){
			ltUserSelectedLeagues = new ArrayList<String>();
			ltUserSelectedLeagues.add(100+"");
		}else if (bnSingleChoiceMode){
			ltUserSelectedLeagues = new ArrayList<String>();
		}
		
		FlurryAgent.logEvent("Select League Page");
		
		buildLayout();
		
		initialData();
	}
	
	/**
	 * Turns the selection into analytics parameters: the count plus a True/False flag for each of
	 * six fixed league ids, e.g. ["100","650"] gives count "2" with those two flags "True".
	 */
	private Map<String, String> getFlurryMap(List<String> _ltUserSelectedLeagues){
		Map<String, String> mpParamenter = new HashMap<String, String>();				
		mpParamenter.put("Num Of Selected League",  _ltUserSelectedLeagues.size()+"");
		mpParamenter.put("Selected BPL",  _ltUserSelectedLeagues.contains("100") ? "True" : "False");				
		mpParamenter.put("Selected UEFA CL",  _ltUserSelectedLeagues.contains("500") ? "True" : "False");
		mpParamenter.put("Selected Bundesliga",  _ltUserSelectedLeagues.contains("625") ? "True" : "False");
		mpParamenter.put("Selected Serie A",  _ltUserSelectedLeagues.contains("635") ? "True" : "False");
		mpParamenter.put("Selected La Liga",  _ltUserSelectedLeagues.contains("650") ? "True" : "False");	
		mpParamenter.put("Selected WorldCup",  _ltUserSelectedLeagues.contains("700") ? "True" : "False");																	
		return mpParamenter;
	}
	
	@Override
	public void buildLayout() {
		super.setContentView(R.layout.activity_selectleagues);
		
	
		llLeaguesList = (LinearLayout) findViewById(R.id.llLeaguesList);
		
		btnConfirm = (TextView) findViewById(R.id.btnConfirm);
		
		btnCancel = (TextView) findViewById(R.id.btnCancel);
	
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty selection only shows an alert and keeps the screen open.
				if(ltUserSelectedLeagues.size()<1){
					 AlertDialog.Builder buidler = new AlertDialog.Builder(_self);
		     		 buidler.setMessage(getResources().getString(R.string.pleaseselect_league));
		     		 buidler.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
		     			 @Override
		     			 public void onClick(DialogInterface dialog, int which) {
		     				 dialog.dismiss();
		     			 } 
		     		 });
		     		 buidler.show();
				}else{
					Map parameter = getFlurryMap(ltUserSelectedLeagues);					
					FlurryAgent.logEvent("Action-League Change", parameter);
					
					// From loading, the choice is saved and MainActivity replaces this screen;
					// otherwise in multi-select mode the choice is saved and returned with result
					// code 2001. Single-choice mode hides Confirm, so neither branch runs there.
					if (bnFromLoading){
						rat.setUserSelectedLeagueIds(ltUserSelectedLeagues);
						rat.setIsShowFirstTimeSelectLeague(true);
						
						Intent intent = new Intent(_self,MainActivity.class);
						startActivity(intent);
						finish();
					}else if (!bnSingleChoiceMode){
						
						rat.setUserSelectedLeagueIds(ltUserSelectedLeagues);
					
						Intent data = new Intent();
						// The returned extra is the saved ids as rat formats them, read back after
						// setUserSelectedLeagueIds.
						data.putExtra("EXTRA_LEAGUEIDS", rat.getUserSelectedLeagueIdsInString());
						setResult(2001, data);
						finish();
					}
				}
			}
		});
		
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		btnSelectAll = (CheckBox) findViewById(R.id.btnSelectAll);
		
		// Kept in a field so filterLeagues can detach and reattach it while it sets the box to
		// match the region.
		selectAllOCCListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					if (isChecked){
						selectAll();						
					}else{
						unselectAll();						
					}
			}
		};
		btnSelectAll.setOnCheckedChangeListener(selectAllOCCListener);
		
		// Loading mode has no Cancel, since nothing is behind it; single-choice mode hides
		// select-all and Confirm because a tick returns right away.
		if (bnFromLoading){
			btnCancel.setVisibility(View.GONE);
			btnSelectAll.setVisibility(View.VISIBLE);
			btnConfirm.setVisibility(View.VISIBLE);
		}else if (bnSingleChoiceMode){
			btnCancel.setVisibility(View.VISIBLE);
			btnSelectAll.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);
		}else{
			btnCancel.setVisibility(View.VISIBLE);
			btnSelectAll.setVisibility(View.VISIBLE);
			btnConfirm.setVisibility(View.VISIBLE);
		}
	
		View.OnClickListener ocl = new View.OnClickListener() {					
			@Override
			public void onClick(final View v) {
				_Handler.post(new Runnable() {
					@Override
					public void run() {						
						CheckedTextView clickView = ((CheckedTextView)v);
						// Clicking the tab that is already active does nothing; otherwise the new
						// tab is checked, the old one unchecked, and the region name picked by
						// view id is passed to filterLeagues.
						if(clickView.getId() != btnLastChecked.getId()){
							
							((CheckedTextView)v).toggle();
							btnLastChecked.toggle();
							btnLastChecked = (CheckedTextView)v;					
							
							int intId = clickView.getId();
							
							if(intId ==btnFilterHot.getId())
								filterLeagues("hot");
							else if (intId==btnFilterEurope.getId())
								filterLeagues("europe");
							else if (intId==btnFilterAsia.getId())
								filterLeagues("asia");
							else if (intId==btnFilterAmericas.getId())
								filterLeagues("americas");
						}	
					}
				});		
			}
		};
		
		btnFilterHot = (CheckedTextView) findViewById(R.id.btnFilterHot);
		btnFilterEurope = (CheckedTextView) findViewById(R.id.btnFilterEurope);
		btnFilterAsia = (CheckedTextView) findViewById(R.id.btnFilterAsia);
		btnFilterAmericas = (CheckedTextView) findViewById(R.id.btnFilterAmericas);
		
		// Hot starts as the active tab, matching the first filterLeagues("hot") call in
		// checkCompleted.
		btnLastChecked = btnFilterHot;

		btnFilterHot.setOnClickListener(ocl);
		btnFilterEurope.setOnClickListener(ocl);
		btnFilterAsia.setOnClickListener(ocl);
		btnFilterAmericas.setOnClickListener(ocl);		
		
	}
	
	

	@Override
	public void initialData() {
		showLoading(
				getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);	
		
		// Both fetches start here and finish in any order; whichever callback arrives second makes
		// checkCompleted go ahead.
		isCalling[0] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>() {
			@Override
			public void recivedData(LeagueList _leagues) {		
				isCalling[0] = false;
				isCalled[0] = true;
				leagueList = _leagues;
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(), "get league list fail", ex);
				
				// Maps the failure to a message: timeouts and other socket errors share the
				// timeout text, unknown host means no network, a refused connection means
				// maintenance, and anything else is unknown.
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if (ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}else if (ex instanceof SocketException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if (ex instanceof HttpHostConnectException){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}	
				
				
				dismissLoading();
				// Cancelling the error dialog closes the screen, since there is no data to show.
				showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
			}
		});
		
		isCalling[1] = rat.getRegionLeagueListTaker().getData(new BasicCallBack<RegionLeagueList>() {
			@Override
			public void recivedData(RegionLeagueList _regions) {
				regionLeagueList = _regions;
				isCalling[1] = false;
				isCalled[1] = true;
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(), "get region league list fail", ex);
				
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if (ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}else if (ex instanceof SocketException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if (ex instanceof HttpHostConnectException){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}	
				
				
				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
			}
		});
	}


	
	@Override
	public void checkCompleted() {
		// Runs nothing until both lists are in, so leagueList and regionLeagueList are non-null
		// inside the posted task.
		if (isCalled[0] && isCalled[1])
			_Handler.post(new Runnable() {

				@Override
				public void run() {				
					boolean selectedLeaguesIsEmtpy = (ltUserSelectedLeagues.size()==0);
					for(LeagueBean leagueBean : leagueList){
						mpLeague.put(leagueBean.intLeagueId+"", leagueBean);
						// In plain multi-select mode with no saved selection, every fetched league
						// starts selected.
						if ( selectedLeaguesIsEmtpy && !bnSingleChoiceMode && !bnFromLoading)
							addLeagueId(leagueBean.intLeagueId+"");
					}
								
					filterLeagues("hot");				
				}
			});
		
	}
	
	private void filterLeagues(String strRegion){
		
		showLoading(
				getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_process),
				null);		
		
		// A fresh list, so select-all no longer reaches checkboxes of the region shown before.
		ltCheckBox = new ArrayList<CheckBox>();
		if (ResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "filterLeagues for "+strRegion);
		List<LeagueBean> filteredLeagueList = mpGroupedLeagueList.get(strRegion);
		if (filteredLeagueList == null){
			filteredLeagueList = new ArrayList<LeagueBean>();
			
			// Finds the first region whose id matches and keeps only the ids that exist in
			// mpLeague, in the region's order; an unknown region gives an empty list.
			for (RegionLeagueBean regionLeagueBean : regionLeagueList){
				if (regionLeagueBean.strRegionid.equals(strRegion)){
					
					for(String strLeagueId : regionLeagueBean.ltLeagueList){
						if (mpLeague.get(strLeagueId)!=null){
							filteredLeagueList.add(mpLeague.get(strLeagueId));
						}	
					}
					break;
				}
			}
		}
		
		// Removes children from the last index down so the indexes still to be removed do not
		// shift.
		for (int intCounter = llLeaguesList.getChildCount()-1 ; intCounter >= 0 ; intCounter--){
			llLeaguesList.removeViewAt(intCounter);
		}
		
		View row = inflater.inflate(R.layout.row_select_league, null);
		View[] button = getRadioButton(row,2); 
		
		boolean isSelectAllUnderFilter = true;
		int intCouter = 0;
		for(LeagueBean leagueBean : filteredLeagueList){
			// Each row holds one league: once a slot is used, the row is added and a fresh row is
			// inflated before the next league.
			if(intCouter == 1){
				llLeaguesList.addView(row);
				row = inflater.inflate(R.layout.row_select_league, null);
				button = getRadioButton(row,1); 
				intCouter = 0;
			}
			
			CheckBox rbLeague = getCheckBox(button[intCouter]);
			rbLeague.setText(leagueBean.strShortName);
			
			String strLeagueId = leagueBean.intLeagueId+"";
			rbLeague.setTag(strLeagueId);
			
			// The flag stays true only while every league so far is selected; with selection
			// ["100"] and leagues 100 then 500 it ends false, leaving select-all unchecked.
			if (isSelectAllUnderFilter == true && ltUserSelectedLeagues.contains(strLeagueId)){
				isSelectAllUnderFilter = true;				
			}else{
				isSelectAllUnderFilter = false;
			}
			
			if ((ltUserSelectedLeagues.contains(strLeagueId))){
				if (ResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(), "ltUserSelectedLeagues.contains("+strLeagueId);
				
				// Only re-adds an id already present, so addLeagueId's duplicate check leaves the
				// list unchanged.
				addLeagueId(strLeagueId);				
				rbLeague.setChecked(true);
			}else{				
				rbLeague.setChecked(false);
			}
		
			// Attached after the initial setChecked so filling the rows does not fire it.
			rbLeague.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String strLeagueId = (String) buttonView.getTag();
					if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), isChecked + " user check button for league: "+strLeagueId);
					
					// In single-choice mode any tick ends the screen with that league id instead
					// of changing the selection.
					if (!bnSingleChoiceMode){
						if (isChecked)
							addLeagueId(strLeagueId);	
						else
							removeLeagueId(strLeagueId);
					}else{
						Intent data = new Intent();
						data.putExtra(RETURNEXTRA_LEAGUEID, strLeagueId);
						setResult(RESULTCODE_SELECTLEAGUE, data);
						finish();
					}
				}
			});
			
			
			
			ltCheckBox.add(rbLeague);
			intCouter++;
		}
		
		// hide the unused slots of the last row
		for(; intCouter < 1; intCouter++){
			CheckBox rbLeague = getCheckBox(button[intCouter]);
			rbLeague.setVisibility(View.INVISIBLE);
		}	
	
		llLeaguesList.addView(row);
		
		if (!bnSingleChoiceMode){
			// Detaching the listener stops this programmatic setChecked from running selectAll or
			// unselectAll over the region.
			btnSelectAll.setOnCheckedChangeListener(null);
			if (isSelectAllUnderFilter == true){
				btnSelectAll.setChecked(true);
			}else{
				btnSelectAll.setChecked(false);
			}
			btnSelectAll.setOnCheckedChangeListener(selectAllOCCListener);
		}
		
		dismissLoading();
	}
	
	private void selectAll(){
		// setChecked fires each box's listener, which updates ltUserSelectedLeagues through
		// addLeagueId or removeLeagueId.
		for (CheckBox leagueBox : ltCheckBox){
			String strLeagueId = (String) leagueBox.getTag();
			if (ResourceTaker.ISDEBUG)
				Log.d(this.getClass().getName(), "select all add: "+strLeagueId);
			leagueBox.setChecked(true);
		}
	}
	
	private void unselectAll(){
		for (CheckBox leagueBox : ltCheckBox){
			String strLeagueId = (String) leagueBox.getTag();
			leagueBox.setChecked(false);
		}
	}
	
	private void addLeagueId(String strLeagueId){
		if (ResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "addLeagueId: "+strLeagueId);
		if (!ltUserSelectedLeagues.contains(strLeagueId))
			ltUserSelectedLeagues.add(strLeagueId);		
	}
	private void removeLeagueId(String strLeagueId){
		if (ResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "removeLeagueId: "+strLeagueId);
		// Removes the string object, not an index, so an id not in the list is a no-op.
		ltUserSelectedLeagues.remove(strLeagueId);
	}
	
	/**
	 * Returns the first intViewSize of the row's three item slots; a size above three would run
	 * past rid.
	 */
	private View[] getRadioButton(View parent, int intViewSize){
		View[] view = new View[intViewSize];

		int[] rid = new int[]{
				R.id.item_1,
				R.id.item_2,
				R.id.item_3
		};
		for(int intIndex = 0 ; intIndex < intViewSize; intIndex++){
			view[intIndex] =  parent.findViewById(rid[intIndex]);
		}
		return view;
	}
	
	private CheckBox getCheckBox(View parent){
		// Each item slot holds its checkbox under the same id.
		return (CheckBox) parent.findViewById(R.id.btnSelectItem);
	}
}
