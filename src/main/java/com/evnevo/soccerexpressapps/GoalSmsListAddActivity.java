/*
 * Shows the teams of one league as a checkable list and sends the newly checked team ids to the
 * server as an "add" operation. On start, two requests run side by side: one fetches the league's
 * teams and one ("get") fetches the teams already selected. Each success sets its flag in isCalled
 * and calls checkCompleted, which builds the list only once both results have arrived. The id
 * vectors vtSelectedTeamId and vtAddedTeamId are shared between the adapter and the confirm
 * button: locked rows come from the first and user picks go into the second. A successful add
 * moves the returned ids into the first and clears the second before the list is rebuilt.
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
import com.evnevo.soccerexpressapps.beans.GoalTeamBean;
import com.evnevo.soccerexpressapps.beans.GoalTeamList;
import com.evnevo.soccerexpressapps.beans.TeamBean;
import com.evnevo.soccerexpressapps.beans.TeamList;
import com.evnevo.soccerexpressapps.cn.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class GoalSmsListAddActivity extends _AbstractActivity {

	/**
	 * Intent extra key for the league id; if it is absent, intLeagueId stays 0 and both requests
	 * run with 0.
	 */
	public static final String EXTRA_LEAGUEID = "LEAGUEID";

	/**
	 * In-flight flags per request, with slot 0 for the league team list and slot 1 for the
	 * selected list, matching isCalled.
	 */
	private boolean[] isCalling = new boolean[3];
	/**
	 * Done flags per request; checkCompleted reads only slots 0 and 1, so slot 2 starting true has
	 * no effect there.
	 */
	private boolean[] isCalled = new boolean[] { false, false, true };

	protected Handler _handler = new Handler();

	int intLeagueId;

	TeamList leagueTeamList;

	GoalTeamList selectedTeamList;
	/**
	 * Ids the user has checked on this screen but not yet sent, held as decimal strings (team 57
	 * is "57"); the confirm button sends exactly these.
	 */
	Vector<String> vtAddedTeamId = new Vector<String>();
	/**
	 * Ids already subscribed, also held as strings; rows with these ids show checked and cannot be
	 * toggled. Entries are only ever appended, so an id may appear twice, which contains()
	 * tolerates.
	 */
	Vector<String> vtSelectedTeamId = new Vector<String>();

	ListView lvTeam;
	TextView txtNoData;
	View vwMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intLeagueId = extras.getInt(EXTRA_LEAGUEID);
		}

		FlurryAgent.logEvent("Three Livescore Team List");

		buildLayout();
		initData();
	}

	protected void buildLayout() {
		setContentView(R.layout.goalsmsteamlist);

		lvTeam = (ListView) findViewById(R.id.listView);

		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With nothing checked the button does nothing, so no empty add request is sent.
				if (vtAddedTeamId.size() > 0) {
					FlurryAgent.logEvent("Action-Add Three Livescore Team");
					// Add the checked teams
					showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_update), null);
					rat.getGoalSelectedTeamListOperation("add", vtAddedTeamId, null, intLeagueId, new BasicCallBack<GoalTeamList>() {
						public void recivedData(final GoalTeamList selectedList) {
							// The view updates below are posted through _Handler rather than done
							// inside the callback itself.
							_Handler.post(new Runnable() {
								public void run() {
									dismissLoading();
									selectedTeamList = selectedList;
									if (selectedTeamList != null) {
										if (_AbstractResourceTaker.ISDEBUG) {
											Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
										}
										// Returned teams join the locked set, so after the rebuild
										// they show as checked and locked. A null result leaves
										// that set unchanged but still clears the picks.
										for (GoalTeamBean tb : selectedTeamList) {
											vtSelectedTeamId.add(tb.intTeamId + "");
										}
									}
									// Picks are cleared by replacing the vector; the adapter reads
									// this field on every row, so the rebuilt rows see the empty
									// one.
									vtAddedTeamId = new Vector<String>();
									// rebuild list
									lvTeam.setAdapter(null);
									loadTeamList();
									dismissLoading();
								}
							});
						}

						public void onFail(Exception ex) {
							if (_AbstractResourceTaker.ISDEBUG) {
								Log.d(getClass().getName(), "Add Goal SMS Team fail", ex);
							}

							// Chooses a user message from the exception type, falling back to the
							// generic unknown-error text. Cancelling the dialog closes the loading
							// view shown before the request.
							String strMessage = getResources().getString(R.string.error_unknown);
							if (ex instanceof java.net.SocketTimeoutException) {
								strMessage = getResources().getString(R.string.error_network_timeout);
							} else if (ex instanceof UnknownHostException) {
								strMessage = getResources().getString(R.string.error_no_network);
							} else if (ex instanceof SocketException) {
								strMessage = getResources().getString(R.string.error_network_timeout);
							} else if (ex instanceof HttpHostConnectException) {
								strMessage = getResources().getString(R.string.error_server_maintain);
							}

							showError("", strMessage, new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface arg0) {
									dismissLoading();
								}
							});
						}
					});
				}
			}
		});
		// Opens the screen of already selected teams; because of finish(), pressing Back there
		// does not return to this screen.
		findViewById(R.id.selectedTeamTextView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_self, GoalSmsListDelActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// addTeamTextView is set checked to mark this screen as the active one of the two tabs.
		addTeamTextView = (CheckedTextView) findViewById(R.id.addTeamTextView);
		selectedTeamTextView = (CheckedTextView) findViewById(R.id.selectedTeamTextView);
		addTeamTextView.setChecked(true);
		vwMessage = findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) findViewById(R.id.noDataMessage);
	}

	CheckedTextView addTeamTextView;
	CheckedTextView selectedTeamTextView;

	/**
	 * One loading dialog covers both requests; it closes in checkCompleted once both succeed, or
	 * when an error dialog is cancelled.
	 */
	protected void initData() {
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		// For the team list, the in-flight flag takes the value returned by getData, while the
		// second request sets its flag by hand.
		isCalling[0] = rat.getTeamListTaker(intLeagueId).getData(new BasicCallBack<TeamList>() {
			public void recivedData(TeamList teamList) {
				leagueTeamList = teamList;
				if (ResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "got team list in (" + intLeagueId + ") : " + leagueTeamList.size());
				}

				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
			}

			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "TeamList fail", ex);
				}

				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof java.net.SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				showError("", strMessage, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						dismissLoading();
					}
				});
			}
		});

		isCalling[1] = true;
		rat.getGoalSelectedTeamListOperation("get", null, null, intLeagueId, new BasicCallBack<GoalTeamList>() {
			public void recivedData(GoalTeamList selectedList) {
				selectedTeamList = selectedList;
				isCalling[1] = false;
				isCalled[1] = true;
				checkCompleted();
			}

			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "TeamList fail", ex);
				}

				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof java.net.SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				showError("", strMessage, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						dismissLoading();
					}
				});
			}
		});
	}

	/**
	 * Called from each success callback. The first result to arrive finds the other flag still
	 * false and does nothing, and the second posts the list build. If either request fails, this
	 * never fires and no list is shown.
	 */
	private void checkCompleted() {
		if (isCalled[0] && isCalled[1]) {
			_Handler.post(new Runnable() {
				public void run() {
					// The initial locked set comes from the "get" result; null means no team is
					// locked.
					if (selectedTeamList != null) {
						for (GoalTeamBean tb : selectedTeamList) {
							vtSelectedTeamId.add(tb.intTeamId + "");
						}
					}
					loadTeamList();
					dismissLoading();
				}
			});
		}
	}

	/**
	 * Rebuilds the list from leagueTeamList on each call; a null or empty team list shows the
	 * no-data message and hides the list instead.
	 */
	protected void loadTeamList() {
		if (leagueTeamList != null && leagueTeamList.size() > 0) {
			vwMessage.setVisibility(View.GONE);
			TeamItemAdapter tia = new TeamItemAdapter(leagueTeamList, selectedTeamList);
			lvTeam.setAdapter(tia);
			// The adapter handles row events itself, so taps on a row reach its onItemClick.
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		} else {
			txtNoData.setText(R.string.nodatacurrently);
			vwMessage.setVisibility(View.VISIBLE);
			lvTeam.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter over the league teams. Each row's check state comes from the activity's two id
	 * vectors, not from the selectedteamlist it stores.
	 */
	public class TeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		TeamList teamlist;
		GoalTeamList selectedteamlist;

		public TeamItemAdapter(TeamList tlist, GoalTeamList sldtlist) {
			teamlist = tlist;
			selectedteamlist = sldtlist;
		}

		public int getCount() {
			return teamlist.size();
		}

		/**
		 * Returns the position, not the team; the handlers below look teams up in teamlist by
		 * position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView. Check state is rebuilt from
		 * the vectors each time, so it survives scrolling.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final TeamBean tb = teamlist.get(position);
			
			LayoutInflater appInflater = (LayoutInflater) GoalSmsListAddActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = appInflater.inflate(R.layout.goalsmsteamitem, null);

			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
			TextView txtTeamName = (TextView) view.findViewById(R.id.txtTeamName);
			txtTeamName.setText(tb.strName);

			// Default state: the box is checked only if the user picked this team on this screen.
			if(vtAddedTeamId.contains(tb.intTeamId+"")){
				cbox.setChecked(true);
			}else{
				cbox.setChecked(false);
			}
			
			// teams already subscribed stay checked and locked
			if(vtSelectedTeamId.contains(tb.intTeamId+"")){
				// Overrides the pick state: subscribed teams are always checked and made
				// non-clickable, so taps on the box do nothing.
				cbox.setChecked(true);
				cbox.setClickable(false);
			}
			
			// Only unlocked boxes get a listener. The box flips its own checked state, and the
			// listener flips the id in vtAddedTeamId to match.
			if(cbox.isClickable()){
				cbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
	
						// Toggle by membership: a second tap on the same team removes the id it
						// added.
						if(vtAddedTeamId.contains(tb.intTeamId+"")){
							vtAddedTeamId.remove(tb.intTeamId+"");
							if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"Remove Team: "+tb.strName);}
						}else{
							vtAddedTeamId.add(tb.intTeamId+"");
							if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"Add Team: "+tb.strName);}
						}
	
					}
				});
			}

			return view;
		}

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
			return false;
		}

		/**
		 * Taps on a row outside the box arrive here. For a team not yet subscribed, it flips the
		 * box and keeps vtAddedTeamId in step; locked teams ignore the tap.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TeamBean tb = teamlist.get(position);
			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
			if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"Click Team: "+tb.strName);}
			
			if(!vtSelectedTeamId.contains(tb.intTeamId+"")){
				if(cbox.isChecked()){
					//cancel
					cbox.setChecked(false);
					// Removal is guarded, so a box checked without a matching entry just clears.
					if(vtAddedTeamId.contains(tb.intTeamId+"")){
						vtAddedTeamId.remove(tb.intTeamId+"");
						if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"Remove Team: "+tb.strName);}
					}					
				}else{
					//select
					cbox.setChecked(true);
					vtAddedTeamId.add(tb.intTeamId+"");
					if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"Add Team: "+tb.strName);}
				}
			}
			
		}
	}

}
