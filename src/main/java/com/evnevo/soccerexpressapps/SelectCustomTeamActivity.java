/*
 * Shows a screen where the user picks up to three favourite teams from a grid of checkboxes
 * grouped by league, then sends the choice to the server. onCreate reads where the screen was
 * opened from, builds the views and starts three requests: the league list, the teams of league
 * 100, and the saved selection (skipped when opened from loading). Each callback marks its slot in
 * isCalled and calls checkCompleted, which waits until all three are marked before it fills the
 * league tabs, the selection and the grid. The selection lives in selectedTeamIdList, whose order
 * decides slots A, B and C, and in mpTeamBean, which maps ids to names; checkboxes, slot taps and
 * league tabs all read and change these. The finish button submits the ids, then either closes the
 * screen or, when opened from loading, moves on to the main screen.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp.imageloader.ImageFetcher;
import com.evnevo.AndroidApp.imageloader.ImageWorker;
import com.evnevo.soccerexpressapps.beans.LeagueBean;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.LeagueTeamBean;
import com.evnevo.soccerexpressapps.beans.LeagueTeamList;
import com.evnevo.soccerexpressapps.beans.SelectedTeamBean;
import com.evnevo.soccerexpressapps.beans.SelectedTeamList;
import com.evnevo.soccerexpressapps.beans.TeamBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.utils.CommonUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class SelectCustomTeamActivity extends _AbstractADFragmentActivity
	implements _InterfaceActivity {
		
	LeagueList leagueList;
	LeagueTeamList leagueTeamList;
	SelectedTeamList selectedTeamList;
	/**
	 * Index 0 is the league list, 1 the team list and 2 the saved selection; only isCalled decides
	 * when checkCompleted goes ahead.
	 */
	boolean[] isCalling = new boolean[3];
	boolean[] isCalled = new boolean[3];
	CheckedTextView btnBPL, btnLaLiga, btnSerieA, btnBundesliga, btnOthers;
	/**
	 * The league tab that is checked now; it starts as the BPL tab, to match the default request
	 * for league 100.
	 */
	CheckedTextView btnLastChecked = null;
	LinearLayout llTeamList;
	LayoutInflater inflater;
	TextView txtTeamA, txtTeamB, txtTeamC, btnFinish;
	View btnBack;
	/**
	 * When EXTRA_FROM holds this value, back is hidden, finish reads Next, the saved selection is
	 * not fetched and a submit opens the main screen.
	 */
	public static final String EXTRADATA_FROM_LOADING = "EXTRADATA_FROM_LOADING";
	public static final String EXTRA_FROM = "EXTRA_FROM";
	String strFrom = "";
	/**
	 * Team ids as decimal strings; list order fills slots A, B and C, and
	 * TeamOnCheckedChangeListener keeps it at three ids or fewer.
	 */
	List<String> selectedTeamIdList = new ArrayList<String>();
	/**
	 * Ids of the leagues shown under the Others tab, collected in checkCompleted.
	 */
	List<Integer> otherLeagueId = new ArrayList<Integer>();
	/**
	 * Maps team id to name for the slot labels; entries are added but never removed, so a name can
	 * still be found after its league's grid is replaced.
	 */
	Map<String, String> mpTeamBean = new HashMap<String, String>();
	/**
	 * Maps league id to its bean; team groups whose league is missing here are not drawn.
	 */
	Map<Integer, LeagueBean> mpLeagueMap = new HashMap<Integer, LeagueBean>();
	/**
	 * Every checkbox put in the grid, so a tap on a slot label can find and uncheck the matching
	 * team.
	 */
	List<CheckBox> ltTeamCheckBox = new ArrayList<CheckBox>();
	TeamOnCheckedChangeListener teamOCCL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.logEvent("Custom Team Page");

		this.inflater = getLayoutInflater();
		
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras.getString(EXTRA_FROM) != null) {
				this.strFrom = extras.getString(EXTRA_FROM);
			}
		}
		this.strFrom = CommonUtil.stringRefill(this.strFrom);

        ((ImageFetcher)this.imageLoader).setImageSize(this.rat.getScreenWidth(), (int)(this.rat.getScreenWidth()/6.16));
        this.imageLoader.setLoadingImage(R.drawable.flag_awards);
        
		// Views must exist before initialData, whose callbacks lead to checkCompleted filling the
		// tabs and the grid.
		buildLayout();
		initialData();
	}

	@Override
	public void buildLayout() {
		super.setContentView(R.layout.activity_selectcustomteam);
		
		this.btnBack = findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		this.btnFinish = (TextView) findViewById(R.id.btnFinish);
        this.btnFinish.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View v) {
				submitSelectedTeam(selectedTeamIdList);
			}
        
        });

        this.txtTeamA = (TextView)findViewById(R.id.txtTeamA);
        this.txtTeamB = (TextView)findViewById(R.id.txtTeamB);
        this.txtTeamC = (TextView)findViewById(R.id.txtTeamC);
        
		this.btnBPL = (CheckedTextView) findViewById(R.id.btnBPL);
	    this.btnLaLiga = (CheckedTextView) findViewById(R.id.btnLaLiga);
	    this.btnSerieA = (CheckedTextView) findViewById(R.id.btnSerieA);
	    this.btnBundesliga = (CheckedTextView) findViewById(R.id.btnBundesliga);
	    this.btnOthers = (CheckedTextView) findViewById(R.id.btnOthers);
        
	    this.llTeamList = (LinearLayout)findViewById(R.id.llTeamList);
	    
		this.btnBPL.setChecked(true);
		this.btnLastChecked = this.btnBPL;
		
		// A tap on a slot label removes that team; the slot's tag holds its id, and empty slots
		// carry an empty tag that is never in the list, so a tap on them does nothing.
		View.OnClickListener teamNameOCL = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// remove the tapped team from the selection
				if (v.getTag() != null && v.getTag() instanceof String) {
					String strTeamIdToRemove = (String)v.getTag();
					if (selectedTeamIdList.contains(strTeamIdToRemove)) {
						for (CheckBox teamCheckBox : ltTeamCheckBox) {
							if (teamCheckBox.getTag() != null && teamCheckBox.getTag() instanceof TeamBean) {
								TeamBean team =  (TeamBean)teamCheckBox.getTag();
								String teamId = team.intTeamId+"";
								if (teamId.equals(strTeamIdToRemove)) {
									// Unchecking a checked box fires TeamOnCheckedChangeListener,
									// which already removes the id and refreshes the slots.
									teamCheckBox.setChecked(false);
								}
							}
						}
						
						// Covers a selected team whose checkbox is not in the current grid, for
						// example one from another league tab; for a team whose box was unchecked
						// above, this removes nothing.
						selectedTeamIdList.remove(strTeamIdToRemove);

						_Handler.post(new Runnable() {
							
							@Override
							public void run() {
								updateSelectedTeam();
							}
						});
					}
				}
			}
			
		};
		
		this.txtTeamA.setOnClickListener(teamNameOCL);
		this.txtTeamB.setOnClickListener(teamNameOCL);
		this.txtTeamC.setOnClickListener(teamNameOCL);
		
		View.OnClickListener ocl = new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				_Handler.post(new Runnable() {
					
					@Override
					public void run() {
						CheckedTextView clickView = (CheckedTextView)v;
						// A tap on the tab that is already checked does nothing, so the current
						// grid is not loaded again.
						if (clickView.getId() != btnLastChecked.getId()) {
							((CheckedTextView)v).toggle();
							// Toggling both the tapped and the previous tab moves the checked
							// state, so only one tab is checked at a time.
							btnLastChecked.toggle();
							btnLastChecked = (CheckedTextView)v;

							int clcikViewId = clickView.getId();
							
							
							// Each fixed tab asks for one league id; Others asks for every id that
							// checkCompleted collected.
							List<Integer> ltLeuageId = new ArrayList<Integer>();
							if (clcikViewId == R.id.btnBPL) {
								ltLeuageId.add(100);
							}
							else if (clcikViewId == R.id.btnLaLiga) {
								ltLeuageId.add(650);
							}
							else if (clcikViewId == R.id.btnSerieA) {
								ltLeuageId.add(635);
							}
							else if (clcikViewId == R.id.btnBundesliga) {
								ltLeuageId.add(625);
							}
							else if (clcikViewId == R.id.btnOthers) {
								ltLeuageId.addAll(otherLeagueId);
							}
							loadLeagueTeamList(ltLeuageId);
						}
					}
				});
			}
		};
		
		this.btnBPL.setOnClickListener(ocl);
		this.btnLaLiga.setOnClickListener(ocl);
		this.btnSerieA.setOnClickListener(ocl);
		this.btnBundesliga.setOnClickListener(ocl);
		this.btnOthers.setOnClickListener(ocl);
		
		// A single listener is shared by every team checkbox; it finds the team through the
		// checkbox tag.
		this.teamOCCL = new TeamOnCheckedChangeListener();
		
		if (this.strFrom.equals(EXTRADATA_FROM_LOADING)) {
			// INVISIBLE keeps the button's space in the layout, so the header does not shift.
			this.btnBack.setVisibility(View.INVISIBLE);
			this.btnFinish.setText(getResources().getString(R.string.btnNext));
		}
	}

	@Override
	public void initialData() {
		// This dialog stays up until checkCompleted finishes or a failure handler dismisses it.
		this.showLoading(getResources().getString(R.string.loading_win_title),
				 getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// Get league list
		this.isCalling[0] = this.rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>(){

			@Override
			public void recivedData(LeagueList leagues) {
				leagueList = leagues;
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"get league list fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				// Exception types not matched below keep the unknown-error message.
				if (ex instanceof SocketTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException) strMessage = getResources().getString(R.string.error_no_network);
				else if (ex instanceof SocketException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof ConnectTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof HttpHostConnectException) strMessage = getResources().getString(R.string.error_server_maintain);
				
				dismissLoading();
				// A failed league list is fatal: cancelling the error closes the screen.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
			
		});
		
		// get default team list
		List<Integer> ltLeuageId = new ArrayList<Integer>();
		// The first grid shows league 100, matching the BPL tab that buildLayout checks.
		ltLeuageId.add(100);
		this.isCalling[1] = this.rat.getLeagueTeamListTaker(ltLeuageId).getData(new BasicCallBack<LeagueTeamList>(){

			@Override
			public void recivedData(LeagueTeamList teamList) {

				leagueTeamList = teamList;
				if (_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"get leagueTeamList: "+ (leagueTeamList != null ? leagueTeamList.size():"null"));
				isCalling[1] = false;
				isCalled[1] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"get team list fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException) strMessage = getResources().getString(R.string.error_no_network);
				else if (ex instanceof SocketException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof ConnectTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof HttpHostConnectException) strMessage = getResources().getString(R.string.error_server_maintain);
				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
			
		});
		
		// get selected team list
		if (!this.strFrom.equals(EXTRADATA_FROM_LOADING)) {
			// Action "get" reads the saved selection; a failure counts as having no selection and
			// does not stop the screen.
			Map<String, String> key = new HashMap<String, String>();
			key.put("PARAMETER_ACTION","get");
			this.isCalling[2] = this.rat.getSelectedTeamTaker().getData(key, new BasicCallBack<SelectedTeamList>(){
	
				@Override
				public void recivedData(SelectedTeamList selectedList) {
					if (ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"SelectedTeamList got");
					selectedTeamList = selectedList;
					isCalling[2] = false;
					isCalled[2] = true;
					checkCompleted();
				}
	
				@Override
				public void onFail(Exception ex) {
					selectedTeamList = null;
					isCalling[2] = false;
					isCalled[2] = true;
					checkCompleted();
				}
				
			});
		}
		else {
			// Opened from loading there is nothing saved to read, so this slot is marked done at
			// once; checkCompleted does nothing until the other two requests also finish.
			this.selectedTeamList = null;
			this.isCalling[2] = false;
			this.isCalled[2] = true;
			checkCompleted();
		}
	}

	@Override
	public void checkCompleted() {
		// Goes ahead only after all three requests finish, whatever order they arrive in;
		// loadLeagueTeamList never calls this again.
		if (this.isCalled[0] && this.isCalled[1] && this.isCalled[2]) {
			this.showLoading(getResources().getString(R.string.loading_win_title),
				 getResources().getString(R.string.loading_msg_process), null);
			
			// Fill the league names, selection and team list
			this._Handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// Fill the league name at button
					for (LeagueBean league : leagueList) {
						// Others gets each league that is not one of the four tab leagues and has
						// bnShowCustom set; for example league 650 never goes there, while league
						// 300 with the flag set does.
						if (league.intLeagueId != 100 &&
								league.intLeagueId != 650 &&
								league.intLeagueId != 625 &&
								league.intLeagueId != 635 &&
								league.bnShowCustom) {
							otherLeagueId.add(league.intLeagueId);
						}
						
						if (league.intLeagueId == 100) btnBPL.setText(league.strShortName);
						if (league.intLeagueId == 650) btnLaLiga.setText(league.strShortName);
						if (league.intLeagueId == 635) btnSerieA.setText(league.strShortName);
						if (league.intLeagueId == 625) btnBundesliga.setText(league.strShortName);
						// Every league is mapped, tab leagues included, so bulidLeagueTeamList can
						// find each group's title.
						mpLeagueMap.put(league.intLeagueId, league);
					}
					
					// fill selected team id list
					if (selectedTeamList != null && selectedTeamList.size() > 0) {
						for (SelectedTeamBean selectedTeam : selectedTeamList) {
							selectedTeamIdList.add(selectedTeam.intTeamId+"");
							mpTeamBean.put(selectedTeam.intTeamId+"", selectedTeam.strTeamName);
						}
					}
					
					// The grid is built after the selection is filled, so its checkboxes start in
					// the right state, and the slots are filled once mpTeamBean has the names.
					bulidLeagueTeamList();
					updateSelectedTeam();

					dismissLoading();
				}
			});

		}
	}
	
	/**
	 * Rebuilds the grid from leagueTeamList: a title per known league, then rows of three team
	 * checkboxes checked by selectedTeamIdList.
	 */
	private void bulidLeagueTeamList() {
		// remove all view
		for(int i = this.llTeamList.getChildCount()-1; i >= 0 ; i--) {
			this.llTeamList.removeViewAt(i);
		}
		
        // clear image recycle
        if (this.alImageViewNeedRecycle != null) {
            if (this.alImageViewNeedRecycle != null && this.alImageViewNeedRecycle.size() > 0) {
                for (ImageView vwImage : this.alImageViewNeedRecycle) {
                    // Cancels any pending load and drops the drawable of each banner from the last
                    // build before its view is thrown away.
                    ImageWorker.cancelWork(vwImage);
                    vwImage.setImageDrawable(null);
                }
            }
        }
        this.alImageViewNeedRecycle.clear();

		// rebuild all teams
		for (LeagueTeamBean leagueTeamBean : leagueTeamList) {
			if (this.mpLeagueMap.get(leagueTeamBean.intLeagueId) != null) {
				LeagueBean leagueBean = this.mpLeagueMap.get(leagueTeamBean.intLeagueId);
				// add league title <league logo> <league name>
				
				View leagueTitle = inflater.inflate(R.layout.layout_leaguetitle, null);
				
				ImageView imgLeagueBanner = (ImageView)leagueTitle.findViewById(R.id.imgLeagueBanner);
				int bannerRes = this.rat.getLeagueBannerInResource(leagueBean.intLeagueId);
				// A built-in banner (a result above -1) comes first, then the league's URL through
				// the image loader, then the default flag.
				if (bannerRes > -1) imgLeagueBanner.setImageResource(bannerRes);
				else {
					if (leagueBean.strBannerUrl != null && leagueBean.strBannerUrl.length() > 0) {
						this.imageLoader.loadImage(leagueBean.strBannerUrl, imgLeagueBanner);
						// Only views loaded from a URL are tracked, so the next rebuild can cancel
						// them.
						if (!this.alImageViewNeedRecycle.contains(imgLeagueBanner))
							this.alImageViewNeedRecycle.add(imgLeagueBanner);
					}
		        	else imgLeagueBanner.setImageResource(R.drawable.flag_awards);
				}
				
		        TextView txtLeagueName = (TextView)leagueTitle.findViewById(R.id.txtLeagueName);
		        txtLeagueName.setText(leagueBean.strName);
		        
		        this.llTeamList.addView(leagueTitle);
				
				// loop teams
		        View row = inflater.inflate(R.layout.row_select_team, null);
		        View[] button = getRadioButton(row, 3);
		        int index = 0;

		        for (TeamBean team : leagueTeamBean.teamList) {
		        	// each row 3 team
		        	
			        if (index == 3) {
			        	this.llTeamList.addView(row);
			        	row = inflater.inflate(R.layout.row_select_team, null);
				        button = getRadioButton(row, 3);
				        index = 0;
					}
			        
			        CheckBox cbTeam = getCheckBox(button[index]);
			        cbTeam.setText(team.strName);
			        String strTeamId = team.intTeamId + "";
			        cbTeam.setTag(team);
			        // The checked state is set before the listener is attached, so this first
			        // setChecked does not add the id to the selection a second time.
			        if (this.selectedTeamIdList.contains(strTeamId))
			        	cbTeam.setChecked(true);
			        else cbTeam.setChecked(false);

			        cbTeam.setOnCheckedChangeListener(this.teamOCCL);
			        this.ltTeamCheckBox.add(cbTeam);
			        
			        index++;
				}

		        // Hides the unused slots of the last row; index is at most 3 here.
		        for (;index < 3; index++) {
		        	// hide the unused slots of the last row
		        	CheckBox cbTeam = getCheckBox(button[index]);
		        	cbTeam.setVisibility(View.INVISIBLE);
		        }
				this.llTeamList.addView(row);
			}
		}
	}
	
	/**
	 * Caps the selection at three: checking a fourth box unchecks it again. That nested call comes
	 * back with isChecked false and removes an id that is not in the list, so with 12, 40 and 7
	 * selected, checking 55 leaves the slots unchanged.
	 */
	private class TeamOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			TeamBean teamBean = (TeamBean)buttonView.getTag();
			String teamId = teamBean.intTeamId+"";
			if (isChecked) {
				if (selectedTeamIdList.size() >= 3) {
					buttonView.setChecked(false);
				}
				else {
					// New ids go to the end, so they take the first free slot.
					selectedTeamIdList.add(teamId);
					mpTeamBean.put(teamId, teamBean.strName);
				}
			}
			else {
				// Removes the id by value, the first matching string.
				selectedTeamIdList.remove(teamId);
			}
			
			updateSelectedTeam();
		}
		
	}
	
	/**
	 * Replaces leagueTeamList with the teams of the given leagues and rebuilds the grid; the
	 * selection is kept, so the new checkboxes show the teams already chosen.
	 */
	private void loadLeagueTeamList(List<Integer> ltLeuageId) {
		this.showLoading(getResources().getString(R.string.loading_win_title),
				 getResources().getString(R.string.loading_msg_downloadserver), null);
		this.isCalling[1] = false;
		this.isCalled[1] = false;
		
			this.rat.getLeagueTeamListTaker(ltLeuageId).getData(new BasicCallBack<LeagueTeamList>(){

				@Override
				public void recivedData(LeagueTeamList teamList) {
					leagueTeamList = teamList;
					if (_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"get leagueTeamList: "+ (leagueTeamList != null ? leagueTeamList.size():"null"));
					isCalling[1] = false;
					isCalled[1] = true;

					showLoading(getResources().getString(R.string.loading_win_title),
							 getResources().getString(R.string.loading_msg_process), null);

					// The rebuild runs 800 ms after the data arrives, under the processing
					// message.
					_Handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							bulidLeagueTeamList();
							dismissLoading();
						}
					}, 800);
				}

				@Override
				public void onFail(Exception ex) {
					if (_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"get team list fail", ex);
					String strMessage = getResources().getString(R.string.error_unknown);
					if (ex instanceof SocketTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
					else if (ex instanceof UnknownHostException) strMessage = getResources().getString(R.string.error_no_network);
					else if (ex instanceof SocketException) strMessage = getResources().getString(R.string.error_network_timeout);
					else if (ex instanceof ConnectTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
					else if (ex instanceof HttpHostConnectException) strMessage = getResources().getString(R.string.error_server_maintain);
					dismissLoading();
					// A failed tab load is fatal: cancelling the error closes the screen.
					showError("", strMessage, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
				}
				
			});
	}

	/**
	 * Returns the first intViewSize of the item_1 to item_3 views in a row; intViewSize must be at
	 * most 3, the length of rid.
	 */
	private View[] getRadioButton(View parent, int intViewSize) {
		View[] view = new View[intViewSize];
		int[] rid = new int[] { R.id.item_1, R.id.item_2, R.id.item_3, };
		for (int intIndex = 0; intIndex < intViewSize; intIndex++) {
			view[intIndex] = parent.findViewById(rid[intIndex]);
		}
		return view;
	}

	private CheckBox getCheckBox(View parent) {
		// Each slot view holds its checkbox under the id btnSelectItem.
		return (CheckBox) parent.findViewById(R.id.btnSelectItem);
	}
	
	/**
	 * Writes the names into slots A to C in list order and tags each slot with its id for slot
	 * taps; for example [12, 40] fills A and B and blanks C. Ids past the third are ignored by the
	 * default case.
	 */
	private void updateSelectedTeam() {
		if (ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "selectedTeamIdList size: "+selectedTeamIdList.size());
		int index = 0;
		for (String strTeamId : this.selectedTeamIdList) {
			String strTeamName = this.mpTeamBean.get(strTeamId);
			switch (index) {
			case 0:
				this.txtTeamA.setText(strTeamName);
				this.txtTeamA.setTag(strTeamId);
				break;
			case 1:
				this.txtTeamB.setText(strTeamName);
				this.txtTeamB.setTag(strTeamId);
				break;
			case 2:
				this.txtTeamC.setText(strTeamName);
				this.txtTeamC.setTag(strTeamId);
				break;
			default:
				break;
			}
			index++;
		}
		
		// Clears the unused slots with empty text and an empty tag, which slot taps ignore.
		for (; index < 3; index++) {
			switch (index) {
			case 0:
				this.txtTeamA.setText("");
				this.txtTeamA.setTag("");
				break;
			case 1:
				this.txtTeamB.setText("");
				this.txtTeamB.setTag("");
				break;
			case 2:
				this.txtTeamC.setText("");
				this.txtTeamC.setTag("");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Sends the selection with action "set" as ids joined by commas, so ["12", "40", "7"] becomes
	 * "12,40,7" and an empty list sends an empty string.
	 */
	private void submitSelectedTeam(List<String> selectedId) {
		this.showLoading(getResources().getString(R.string.loading_win_title),
				 getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// build the team id
		Map<String, String> mpKey = new HashMap<String, String>();
		mpKey.put("PARAMETER_ACTION","set");
		String strTeamIds = "";
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("Num Of Selected Team", selectedId.size()+"");
		// Logs the analytics event with the number of teams chosen.
		FlurryAgent.logEvent("Action-Team Change", parameter);
		for(String id : selectedId) {
			if (!strTeamIds.equals(""))strTeamIds += ",";
			strTeamIds += id;
		}
		mpKey.put("PARAMETER_TEAMID", strTeamIds);
		
		// set the server
		this.rat.getSelectedTeamTaker().getData(mpKey, new BasicCallBack<SelectedTeamList>(){
			@Override
			public void recivedData(SelectedTeamList selectedList) {
				// The flag is set after success and after failure alike.
				rat.setIsShowFirstTimeSelectTeam(true);
				dismissLoading();
				// Opened from loading, the next screen comes from rat; if that is null,
				// MainActivity opens with EXTRA_FROM set to FROM_LOADING. Otherwise the screen
				// simply closes.
				if (strFrom.equals(EXTRADATA_FROM_LOADING)) {
					Intent intent = rat.getMainActivityIntentOrFirstInitIntent(_self);
					if (intent != null) {
		            	startActivity (intent);
		            	finish();        		
		            }
		            else {
		            	intent = new Intent(_self, MainActivity.class);
		            	intent.putExtra("EXTRA_FROM", "FROM_LOADING");
		            	startActivity(intent);
		            	finish();
		            }
				}
				else {
					finish();
				}
			}

			@Override
			public void onFail(Exception ex) {
				rat.setIsShowFirstTimeSelectTeam(true);
				if (_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"get team list fail", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException) strMessage = getResources().getString(R.string.error_no_network);
				else if (ex instanceof SocketException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof ConnectTimeoutException) strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof HttpHostConnectException) strMessage = getResources().getString(R.string.error_server_maintain);
				dismissLoading();
				// Adds the update-failure text to the network message.
				strMessage += ", "+getResources().getString(R.string.select_error_fail_to_update);
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the error takes the same route as a success, so a failed save
						// does not keep the user on this screen.
						if (strFrom.equals(EXTRADATA_FROM_LOADING)) {
							Intent intent = rat.getMainActivityIntentOrFirstInitIntent(_self);
							if (intent != null) {
				            	startActivity (intent);
				            	finish();        		
				            }
				            else {
				            	intent = new Intent(_self, MainActivity.class);
				            	intent.putExtra("EXTRA_FROM", "FROM_LOADING");
				            	startActivity(intent);
				            	finish();
				            }
						}
						else {
							finish();
						}
					}
				});
			}
			
		});
	}


}
