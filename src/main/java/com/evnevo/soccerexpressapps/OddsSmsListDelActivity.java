/*
 * Shows the teams already chosen for odds SMS and lets the user tick some and delete them.
 * onCreate builds the layout, then initData sends a "get" request through rat. The reply is posted
 * to _Handler, stored in selectedTeamList, and passed to loadTeamList, which either shows a
 * no-data message or installs a new TeamItemAdapter. The confirm button switches between view and
 * edit modes. In edit mode each row shows a checkbox, and ticking it fills three position-paired
 * vectors; confirming with any ticks sends a "del" request, whose reply replaces the list and
 * empties those vectors.
 */
package com.evnevo.soccerexpressapps;

import android.content.Context;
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
import com.evnevo.soccerexpressapps.cn.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class OddsSmsListDelActivity extends _AbstractActivity {
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	int intLeagueId;
	public static final int MODE_VIEW = 1;
	public static final int MODE_EDIT = 2;
	/**
	 * Switched only by the confirm button; MODE_EDIT means checkboxes are shown and the next press
	 * confirms.
	 */
	int intMode = MODE_VIEW;
	ListView lvTeam;
	protected Handler _handler = new Handler();
	TextView txtTitle;
	View vwMessage;
	TextView txtNoData;
	TextView txtConfirmButton;
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = { false, false, true };
	OddsTeamList selectedTeamList;
	CheckedTextView selectedTeamTextView;
	CheckedTextView addTeamTextView;
	/**
	 * Read by getView on every redraw, so changing it has no visible effect until
	 * notifyDataSetChanged is called.
	 */
	Boolean bnShowCheckBox = false;

	/**
	 * Parallel to vtDeletedLeagueId and vtDeletedItem: index i in all three describes the same
	 * ticked row.
	 */
	Vector<String> vtDeletedTeamId = new Vector<String>();
	Vector<String> vtDeletedLeagueId = new Vector<String>();
	Vector<String> vtSelectedTeamId = new Vector<String>();
	Vector<String> vtSelectedItem = new Vector<String>();
	/**
	 * Holds "teamId_leagueId" keys for ticked rows, so a team that appears under two leagues is
	 * ticked separately for each.
	 */
	Vector<String> vtDeletedItem = new Vector<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlurryAgent.logEvent("Three Odds Selected Team List");
		buildLayout();
		initData();
	}

	protected void buildLayout() {
		setContentView(R.layout.oddssmsteamlist);
		lvTeam = (ListView) findViewById(R.id.listView);
		vwMessage = findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) findViewById(R.id.noDataMessage);
		txtTitle = (TextView) findViewById(R.id.title);
		findViewById(R.id.backButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		txtConfirmButton = (TextView) findViewById(R.id.confirmButton);
		txtConfirmButton.setText(getResources().getString(R.string.btnEdit));

		txtConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is entered only when the list is non-null and non-empty, which also
				// means loadTeamList has already set tia; otherwise the press does nothing.
				if (intMode == MODE_VIEW) {
					if (selectedTeamList != null && selectedTeamList.size() > 0) {
						intMode = MODE_EDIT;
						bnShowCheckBox = true;
						tia.notifyDataSetChanged();
						txtConfirmButton.setText(getResources().getString(
								R.string.btnConfirm));
					}
				} else {
					// Leaving edit mode happens before the request, so the button shows Edit again
					// even if the delete then fails.
					intMode = MODE_VIEW;
					bnShowCheckBox = false;
					txtConfirmButton.setText(getResources().getString(
							R.string.btnEdit));
					// The server is called only when at least one row is ticked; with none ticked
					// the list is just redrawn without checkboxes.
					if (vtDeletedTeamId.size() > 0) {
						FlurryAgent.logEvent("Action-Remove Three Odds Team");
						showLoading(
								getResources().getString(
										R.string.loading_win_title),
								getResources().getString(
										R.string.loading_msg_update), null);
						rat.getOddsSelectedTeamListOperation("del",
								vtDeletedTeamId, vtDeletedLeagueId, 0,
								new BasicCallBack<OddsTeamList>() {

									@Override
									public void recivedData(
											final OddsTeamList teamList) {
										// The list update and all view changes run inside the
										// posted Runnable rather than directly in the callback.
										_Handler.post(new Runnable() {

											@Override
											public void run() {
												selectedTeamList = teamList;
												if (selectedTeamList != null) {
													if (_AbstractResourceTaker.ISDEBUG) {
														Log.d(getClass()
																.getName(),
																"selectedTeamList size: "
																		+ selectedTeamList
																				.size());
													}
													for (OddsTeamBean tb : selectedTeamList) {
														vtSelectedTeamId
																.add(""
																		+ tb.intTeamId);
													}
												}

												// Clean up deleted team
												vtDeletedTeamId = new Vector<String>();
												// New vectors replace the old ones rather than
												// clearing them in place; row listeners read the
												// fields, so they see the new empty vectors.
												vtDeletedLeagueId = new Vector<String>();
												vtDeletedItem = new Vector<String>();
												// Detaching the old adapter first means that if the
												// reply is null or empty, the stale rows are not
												// left in the list while the no-data message shows.
												lvTeam.setAdapter(null);
												loadTeamList();
												dismissLoading();
											}
										});

									}

									@Override
									public void onFail(Exception ex) {
										if (_AbstractResourceTaker.ISDEBUG)
											Log.d(getClass().getName(),
													"Del Odds SMS Team fail",
													ex);
										// Starts as the unknown-error text; the first matching
										// check below wins. A timeout is tested before the broader
										// SocketException, and both give the timeout text.
										String strMessage = getResources()
												.getString(R.string.error_unknown);
										if (ex instanceof java.net.SocketTimeoutException) {
											strMessage = getResources()
													.getString(
															R.string.error_network_timeout);
										} else if (ex instanceof java.net.UnknownHostException) {
											strMessage = getResources()
													.getString(
															R.string.error_no_network);
										} else if (ex instanceof SocketException) {
											strMessage = getResources()
													.getString(
															R.string.error_network_timeout);
										} else if (ex instanceof HttpHostConnectException) {
											strMessage = getResources()
													.getString(
															R.string.error_server_maintain);
										}
										// The loading dialog stays up under the error and is
										// dismissed only when the error dialog is cancelled.
										showError(
												"",
												strMessage,
												new android.content.DialogInterface.OnCancelListener() {

													@Override
													public void onCancel(
															android.content.DialogInterface arg0) {
														dismissLoading();
													}
												});

									}

								});
					} else if (selectedTeamList.size() > 0) {
						// Nothing was ticked, so a redraw with bnShowCheckBox now false simply
						// hides the checkboxes.
						tia.notifyDataSetChanged();
					}
				}

			}
		});

		findViewById(R.id.addTeamTextView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(_self,
								OddsSmsLeagueListActivity.class);

						startActivity(intent);
						// finish() removes this screen, so the league list does not return here
						// with the old team list still loaded.
						finish();
					}

				});
		addTeamTextView = (CheckedTextView) findViewById(R.id.addTeamTextView);
		selectedTeamTextView = (CheckedTextView) findViewById(R.id.selectedTeamTextView);
		// Marks this screen's tab as the active one of the two tab views.
		selectedTeamTextView.setChecked(true);
	}

	/**
	 * Shows a loading dialog, then requests the current list with "get", null id vectors and 0;
	 * the reply handling matches the delete path except that no vectors are reset.
	 */
	protected void initData() {
		showLoading(
				getResources().getString(R.string.loading_win_title),
				getResources()
						.getString(R.string.loading_msg_downloadserver),
				null);
		// Get Odds Selected List
		rat.getOddsSelectedTeamListOperation("get", null, null, 0,
				new BasicCallBack<OddsTeamList>() {

					@Override
					public void recivedData(final OddsTeamList teamList) {
						_Handler.post(new Runnable() {

							@Override
							public void run() {
								selectedTeamList = teamList;
								if (selectedTeamList != null) {
									if (_AbstractResourceTaker.ISDEBUG) {
										Log.d(getClass().getName(),
												"selectedTeamList size: "
														+ selectedTeamList
																.size());
									}
									for (OddsTeamBean tb : selectedTeamList) {
										vtSelectedTeamId.add("" + tb.intTeamId);
									}
								}
								loadTeamList();
								dismissLoading();
							}

						});
					}

					@Override
					public void onFail(Exception ex) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(),
									"Del Odds SMS Team fail", ex);
						String strMessage = getResources().getString(
								R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof UnknownHostException) {
							strMessage = getResources().getString(
									R.string.error_no_network);
						} else if (ex instanceof SocketException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof HttpHostConnectException) {
							strMessage = getResources().getString(
									R.string.error_server_maintain);
						}
						showError("", strMessage,
								new android.content.DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(
											android.content.DialogInterface arg0) {
										dismissLoading();
									}

								});
					}

				});
	}

	protected void loadTeamList() {
		// A null reply and an empty list are treated alike and show the no-selected-team message
		// instead of rows.
		if (selectedTeamList == null || selectedTeamList.size() <= 0) {
			lvTeam.setVisibility(View.GONE);
			txtNoData.setText(getResources().getText(R.string.noselectedteam));
			vwMessage.setVisibility(View.VISIBLE);
		} else {
			// A new adapter is built on every load and bound to that exact list object; it is also
			// set as the item-selected and item-click listener.
			tia = new TeamItemAdapter(selectedTeamList);
			lvTeam.setAdapter(tia);
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		}
	}

	TeamItemAdapter tia;

	/**
	 * Renders one row per team in the list it was given, and adds or removes that row's key in the
	 * deletion vectors as its checkbox is clicked.
	 */
	public class TeamItemAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		OddsTeamList selectedteamlist;

		public TeamItemAdapter(OddsTeamList sldtlist) {
			selectedteamlist = sldtlist;
		}

		@Override
		public int getCount() {
			return selectedteamlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the bean; rows read the bean from selectedteamlist
			// directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View arg1, ViewGroup arg2) {
			final OddsTeamBean tb = selectedteamlist.get(pos);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call and the recycled view in arg1 is not used, so
			// no checkbox state carries over between rows.
			View v = inflater.inflate(R.layout.oddssmsteamdelitem, null);
			CheckBox cbox = (CheckBox) v.findViewById(R.id.checkBox);
			if (bnShowCheckBox) {
				cbox.setVisibility(View.VISIBLE);
			} else {
				cbox.setVisibility(View.GONE);
			}
			TextView txtLeagueName = (TextView) v
					.findViewById(R.id.txtLeagueName);
			txtLeagueName.setText(tb.strLeagueName);
			TextView txtTeamName = (TextView) v.findViewById(R.id.txtTeamName);
			txtTeamName.setText(tb.strName);
			// Items marked for deletion are keyed as "teamId_leagueId"
			if (vtDeletedItem.contains(tb.intTeamId + "_" + tb.intLeagueId)) {
				cbox.setChecked(true);
			}
			if (cbox.isClickable()) {
				cbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Toggles membership. Ticking team 12 in league 5 appends "12_5", "12" and
						// "5" at the same index. Unticking finds that index in vtDeletedItem and
						// removes it from all three, which keeps the pairing intact.
						if (vtDeletedItem
								.contains(tb.intTeamId + "_" + tb.intLeagueId)) {
							int idx = vtDeletedItem.indexOf(tb.intTeamId + "_"
									+ tb.intLeagueId);
							vtDeletedItem.remove(idx);
							// The same position is removed from each vector, so the remaining team
							// and league ids stay paired by position.
							vtDeletedTeamId.remove(idx);
							vtDeletedLeagueId.remove(idx);
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(),
										"Remove Team: " + tb.strName);
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(),
										"Remove League: " + tb.intLeagueId);
						} else {
							vtDeletedItem.add(tb.intTeamId + "_"
									+ tb.intLeagueId);
							vtDeletedTeamId.add(tb.intTeamId + "");
							vtDeletedLeagueId.add(tb.intLeagueId + "");
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(),
										"Add Team: " + tb.strName);
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(),
										"Add League: " + tb.intLeagueId);
						}

					}
				});
			}
			return v;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
				long id) {
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			OddsTeamBean bean = selectedteamlist.get(position);
		}

	}
}
