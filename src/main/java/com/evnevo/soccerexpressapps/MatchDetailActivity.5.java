package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.Head2HeadDetailBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.beans.TeamLineUpBean;
import com.evnevo.soccerexpressapps.beans.TeamLineUpList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.utils.CommonUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements
		_InterfaceActivity, OnGlobalLayoutListener {

	CheckedTextView btnSubTitle1;
	CheckedTextView btnSubTitle2;
	CheckedTextView btnSubTitle3;
	View llNoData;
	LinearLayout llContentList;
	TextView txtNoData;

	LayoutInflater inflater;

	private boolean bnWaitForHeight = true;
	int intMatchId;
	MatchEventList matchEventList;
	Head2HeadDetailBean h2hDetail;

	boolean[] isCalling = new boolean[9];
	boolean[] isCalled = new boolean[9];

	CheckedTextView lastHeaderButton = null;

	CheckedTextView lastSubTitleButton = null;

	private void drawForm(final int formPlanHeight, final LinearLayout llFormA,
			final LinearLayout llFormB, final LinearLayout llTeamASubList,
			final LinearLayout llTeamBSubList,
			final TeamLineUpList teamALineUpList,
			final TeamLineUpList teamBLineUpList) {
		// Runs on the UI handler because it adds views and changes layout params; callers may
		// arrive from a layout or data callback. Ends by dismissing the loading dialog, so every
		// path that shows loading before a lineup draw relies on this post completing.
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				// draw HomeForm
				int normalLineHeight = formPlanHeight / 4;

				// Build Position Map
				Map<String, TeamLineUpBean> mpPositionPlayer = new HashMap<String, TeamLineUpBean>();
				List<TeamLineUpBean> subPlayerList = new ArrayList<TeamLineUpBean>();
				for (TeamLineUpBean bean : teamALineUpList) {
					if (bean.intFormPosition > 0) {
						// Positions are keyed by their decimal string, so a later player with the
						// same position replaces an earlier one and is drawn on neither the pitch
						// nor the bench.
						mpPositionPlayer.put("" + bean.intFormPosition, bean);
					} else {
						subPlayerList.add(bean);
					}
				}

				// DrawSubForm
				int subRows = subPlayerList.size() / 4;
				// Bench rows hold four players, plus one row for the team name. For example 7
				// substitutes gives 1 full row + 1 partial row + 1 = 3 lines; 0 substitutes still
				// gives 1 bench line + 1 = 2, because an empty padded row is always added.
				int subLine = subRows
						+ ((subPlayerList.size() % 4) > 0 ? (+1) : (+0)) + 1; // +1
																				// is
																				// for
																				// teamName
				LayoutParams lla = (LayoutParams) llTeamASubList
						.getLayoutParams();
				// The bench height is set from the same quarter-of-plan line height as the rows,
				// so the count above must match the rows actually added below.
				lla.height = subLine * normalLineHeight;
				llTeamASubList.setLayoutParams(lla);

				LinearLayout llSubRow = new LinearLayout(_self);
				llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));
				llSubRow.setGravity(Gravity.CENTER);
				int index = 0;
				for (TeamLineUpBean bean : subPlayerList) {
					// subForm Draw
					if (index == 4) {
						index = 0;
						llTeamASubList.addView(llSubRow);
						llSubRow = new LinearLayout(_self);
						llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, normalLineHeight));
						llSubRow.setGravity(Gravity.CENTER);
					}
					View subPlayerView = inflater.inflate(
							R.layout.item_subplayer, null);
					TextView txtPlayerNo = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerNo);
					TextView txtPlayerName = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerName);
					txtPlayerNo.setText(bean.strShirt.trim());
					txtPlayerName.setText(bean.strName.trim());
					llSubRow.addView(subPlayerView);

					index++;
				}

				// Pads the last bench row with invisible cells to four, keeping the same widths as
				// full rows so players line up in columns. With an empty bench this fills a whole
				// row of blanks.
				if (index < 4)
					for (; index < 4; index++) {
						View subPlayerView = inflater.inflate(
								R.layout.item_subplayer, null);
						subPlayerView.setVisibility(View.INVISIBLE);
						llSubRow.addView(subPlayerView);
					}
				llTeamASubList.addView(llSubRow, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));

				LinearLayout llTeamName = (LinearLayout) inflater.inflate(
						R.layout.layout_lineup_teamname, null);
				TextView txtTeamName = (TextView) llTeamName
						.findViewById(R.id.txtTeamName);
				txtTeamName.setText(teamALineUpList.strTeamName);
				llTeamASubList
						.addView(llTeamName, new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, normalLineHeight));

				// Form
				String strForm = teamALineUpList.strTeamForm;
				// A form such as "4-4-2" becomes rows [1, 4, 4, 2]: the leading 1 is the
				// goalkeeper row. A part that is not a number parses to 0 and yields an empty row
				// that still takes a share of the height.
				String[] strLineForm = strForm.split("-");

				List<Integer> ltLineForm = new ArrayList<Integer>();
				ltLineForm.add(new Integer(1));
				for (int lineIndex = 0; lineIndex < strLineForm.length; lineIndex++) {
					ltLineForm.add(CommonUtil.parseInt(strLineForm[lineIndex],
							0));
				}

				int lines = ltLineForm.size();
				// Every formation row gets an equal slice, e.g. a 400px plan with rows [1,4,4,2]
				// gives 100px per row.
				int lineHeight = formPlanHeight / lines;
				// Home positions are read upward from 1, so the goalkeeper row is drawn first, at
				// the top of llFormA.
				index = 1;
				for (int lineIndex = 0; lineIndex < lines; lineIndex++) {
					int lineSize = ltLineForm.get(lineIndex);
					LinearLayout row = new LinearLayout(_self);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							rat.getScreenWidth(), lineHeight);
					llp.gravity = Gravity.CENTER;
					row.setGravity(Gravity.CENTER);
					row.setLayoutParams(llp);

					for (int k = 0; k < lineSize; k++) {

						// Each numbered form position from 1 to the sum of the form must exist in
						// the map; a gap gives a null bean and the next line throws.
						TeamLineUpBean playerBean = mpPositionPlayer.get(""
								+ index);
						View vwPlayer = inflater.inflate(
								R.layout.item_formplayer, null);
						TextView txtPlayerNo = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerNo);
						TextView txtPlayerName = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerName);
						txtPlayerNo.setText(playerBean.strShirt.trim());
						txtPlayerName.setText(playerBean.strName.trim());
						row.addView(vwPlayer);

						index++;
					}

					llFormA.addView(row, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, lineHeight));
				}

				mpPositionPlayer = new HashMap<String, TeamLineUpBean>();
				subPlayerList = new ArrayList<TeamLineUpBean>();
				for (TeamLineUpBean bean : teamBLineUpList) {
					if (bean.intFormPosition > 0) {
						mpPositionPlayer.put("" + bean.intFormPosition, bean);
					} else {
						subPlayerList.add(bean);
					}
				}

				// DrawSubForm
				subRows = subPlayerList.size() / 4;
				subLine = subRows
						+ ((subPlayerList.size() % 4) > 0 ? (+1) : (+0)) + 1; // +1
																				// is
																				// for
																				// teamName
				LayoutParams llb = (LayoutParams) llTeamBSubList
						.getLayoutParams();
				llb.height = subLine * normalLineHeight;
				llTeamBSubList.setLayoutParams(llb);

				// Form
				strForm = teamBLineUpList.strTeamForm;
				strLineForm = strForm.split("-");

				ltLineForm = new ArrayList<Integer>();
				ltLineForm.add(new Integer(1));
				for (int lineIndex = 0; lineIndex < strLineForm.length; lineIndex++) {
					ltLineForm.add(CommonUtil.parseInt(strLineForm[lineIndex],
							0));
				}

				lines = ltLineForm.size();
				lineHeight = formPlanHeight / lines;
				// Away positions are read downward from 11 while rows run from the last form row
				// to the goalkeeper row, mirroring the home side so the away goalkeeper is at the
				// bottom of llFormB. This assumes the away form sums to ten outfield positions.
				index = 11;
				for (int lineIndex = lines - 1; lineIndex >= 0; lineIndex--) {
					int lineSize = ltLineForm.get(lineIndex);
					LinearLayout row = new LinearLayout(_self);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							rat.getScreenWidth(), lineHeight);
					llp.gravity = Gravity.CENTER;
					row.setLayoutParams(llp);
					row.setGravity(Gravity.CENTER);

					for (int k = 0; k < lineSize; k++) {

						TeamLineUpBean playerBean = mpPositionPlayer.get(""
								+ index);
						View vwPlayer = inflater.inflate(
								R.layout.item_awayformplayer, null);
						TextView txtPlayerNo = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerNo);
						TextView txtPlayerName = (TextView) vwPlayer
								.findViewById(R.id.txtPlayerName);
						txtPlayerNo.setText(playerBean.strShirt.trim());
						txtPlayerName.setText(playerBean.strName.trim());
						row.addView(vwPlayer);

						index--;
					}

					llFormB.addView(row, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, lineHeight));
				}

				// Away team name goes above its bench, the reverse of the home side where the name
				// follows the bench rows.
				LinearLayout llTeamName1 = (LinearLayout) inflater.inflate(
						R.layout.layout_lineup_teamname, null);
				TextView txtTeamName1 = (TextView) llTeamName1
						.findViewById(R.id.txtTeamName);
				txtTeamName1.setText(teamBLineUpList.strTeamName);
				llTeamBSubList.addView(llTeamName1);

				llSubRow = new LinearLayout(_self);
				llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));
				llSubRow.setGravity(Gravity.CENTER);
				index = 0;
				for (TeamLineUpBean bean : subPlayerList) {
					// subForm Draw
					if (index == 4) {
						index = 0;
						llTeamBSubList.addView(llSubRow,
								new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										normalLineHeight));
						llSubRow = new LinearLayout(_self);
						llSubRow.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, normalLineHeight));
						llSubRow.setGravity(Gravity.CENTER);
					}
					View subPlayerView = inflater.inflate(
							R.layout.item_awaysubplayer, null);
					TextView txtPlayerNo = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerNo);
					TextView txtPlayerName = (TextView) subPlayerView
							.findViewById(R.id.txtPlayerName);
					txtPlayerNo.setText(bean.strShirt.trim());
					txtPlayerName.setText(bean.strName.trim());
					llSubRow.addView(subPlayerView);

					index++;
				}

				if (index < 4)
					for (; index < 4; index++) {

						View subPlayerView = inflater.inflate(
								R.layout.item_subplayer, null);
						subPlayerView.setVisibility(View.INVISIBLE);
						llSubRow.addView(subPlayerView);

					}
				llTeamBSubList.addView(llSubRow, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, normalLineHeight));

				dismissLoading();
			}
		});
	}

	private void buildLineUpInList(final TeamLineUpList teamALineUpList,
			final TeamLineUpList teamBLineUpList) {

		// Listeners are cleared and buttons unchecked first so no handler left from the
		// head-to-head tab fires while this tab is being set up.
		this.lastSubTitleButton = null;
		btnSubTitle1.setOnClickListener(null);
		btnSubTitle2.setOnClickListener(null);
		btnSubTitle3.setOnClickListener(null);
		btnSubTitle1.setChecked(false);
		btnSubTitle2.setChecked(false);
		btnSubTitle3.setChecked(false);
		btnSubTitle1.setVisibility(View.VISIBLE);
		btnSubTitle2.setVisibility(View.VISIBLE);
		btnSubTitle3.setVisibility(View.GONE);

		btnSubTitle1.setText(teamALineUpList.strTeamName);
		btnSubTitle2.setText(teamBLineUpList.strTeamName);

		View llSubHeader = findViewById(R.id.llSubHeader);
		llSubHeader.setVisibility(View.VISIBLE);

		View.OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean bnGotoShow = false;
				int viewID = v.getId();
				if (viewID == R.id.txtSubTitle1 || viewID == R.id.txtSubTitle2
						|| viewID == R.id.txtSubTitle3) {
					if (lastSubTitleButton == null) {
						((CheckedTextView) v).toggle();
						lastSubTitleButton = (CheckedTextView) v;
						bnGotoShow = true;
					} else {
						// Reselecting the current tab does nothing; only a different button swaps
						// the checked state and redraws.
						if (lastHeaderButton.getId() != viewID) {
							lastSubTitleButton.toggle();
							((CheckedTextView) v).toggle();
							lastSubTitleButton = (CheckedTextView) v;
							bnGotoShow = true;
						}
					}
				}

				if (bnGotoShow) {
					switch (viewID) {
					case R.id.txtSubTitle1:
						buildLineUpInList(teamALineUpList);
						break;
					case R.id.txtSubTitle2:
						buildLineUpInList(teamBLineUpList);
						break;
					}
				}

			}

		};
		btnSubTitle1.setOnClickListener(ocl);
		btnSubTitle2.setOnClickListener(ocl);

		// init showing
		btnSubTitle1.setChecked(true);
		lastSubTitleButton = btnSubTitle1;
		buildLineUpInList(teamALineUpList);
	}

	private void buildLineUpInList(TeamLineUpList teamLineUpList) {
		// Marks that the content list is being rebuilt and its height must be measured again once
		// layout finishes.
		bnWaitForHeight = true;
		int i = 0;
		// Removed from the end so the indices of the remaining children do not shift during the
		// loop.
		for (i = llContentList.getChildCount() - 1; i >= 0; i--) {
			llContentList.removeViewAt(i);
		}

		List<TeamLineUpBean> ltTeamAStartUpList = new ArrayList<TeamLineUpBean>();
		List<TeamLineUpBean> ltTeamASubList = new ArrayList<TeamLineUpBean>();

		// Separate SubList
		for (TeamLineUpBean bean : teamLineUpList) {
			// Any value other than exactly "No", case included, puts the player on the bench; a
			// null value throws.
			if (bean.strSubstitute.equals("No"))
				ltTeamAStartUpList.add(bean);
			else
				ltTeamASubList.add(bean);
		}

		// Build NormalList
		View header = inflater.inflate(R.layout.listitem_matchteamlineup_header,
				null);
		TextView txtTitle = (TextView) header.findViewById(R.id.txtTitle);
		txtTitle.setText(R.string.detail_submain);
		llContentList.addView(header);

		int index = 0;
		// Exactly eleven starter rows are always drawn; missing starters leave blank rows and any
		// beyond eleven are not shown.
		for (i = 0; i < 11; i++) {

			LinearLayout llLineUpRow = (LinearLayout) inflater.inflate(
					R.layout.listitem_matchteamlineup2, null);

			TeamLineUpBean playerA = null;

			if (ltTeamAStartUpList.size() > i) {
				playerA = ltTeamAStartUpList.get(i);
			}

			TextView teamAPosition = (TextView) llLineUpRow
					.findViewById(R.id.teamAPosition);
			TextView teamAShirt = (TextView) llLineUpRow
					.findViewById(R.id.teamAShirt);
			TextView teamAName = (TextView) llLineUpRow
					.findViewById(R.id.teamAName);

			if (playerA != null) {
				String strPositionName = getPositionName(playerA.strPosition);
				teamAPosition.setText(strPositionName);

				teamAShirt
						.setText(TextUtils.isEmpty(playerA.strShirt) ? ""
								: playerA.strShirt.trim() + ".");
				teamAName.setText(playerA.strName.trim());
			}

			// index keeps counting across both sections so the dark and bar row colours alternate
			// over the whole list, not restarting at the bench.
			if (index % 2 == 0) {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_dark));
			} else {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_bar));
			}
			llContentList.addView(llLineUpRow);
			index++;
		}

		// Build SubList
		header = inflater.inflate(R.layout.listitem_matchteamlineup_header,
				null);
		txtTitle = (TextView) header.findViewById(R.id.txtTitle);
		txtTitle.setText(R.string.detail_subsub);
		llContentList.addView(header);

		// With no substitutes the bench section shows only its header.
		int maxSubSize = Math.max(ltTeamASubList.size(), 0);
		for (i = 0; i < maxSubSize; i++) {

			LinearLayout llLineUpRow = (LinearLayout) inflater.inflate(
					R.layout.listitem_matchteamlineup2, null);

			TeamLineUpBean playerA = null;

			if (ltTeamASubList.size() > i) {
				playerA = ltTeamASubList.get(i);
			}

			TextView teamAPosition = (TextView) llLineUpRow
					.findViewById(R.id.teamAPosition);
			TextView teamAShirt = (TextView) llLineUpRow
					.findViewById(R.id.teamAShirt);
			TextView teamAName = (TextView) llLineUpRow
					.findViewById(R.id.teamAName);

			if (playerA != null) {

				// Bench players all get the same short label instead of their position name.
				teamAPosition.setText(R.string.detail_subsub_short);

				teamAShirt
						.setText(TextUtils.isEmpty(playerA.strShirt) ? ""
								: playerA.strShirt.trim() + ".");
				teamAName.setText(playerA.strName.trim());
			}

			if (index % 2 == 0) {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_dark));
			} else {
				llLineUpRow.setBackgroundColor(getResources().getColor(
						R.color.background_bar));
			}
			llContentList.addView(llLineUpRow);
			index++;
		}

		dismissLoading();
	}

	/**
	 * Maps the feed's position word to a localised label; unknown words give an empty label. A
	 * null position throws.
	 */
	private String getPositionName(String strPosition) {
		String cnt = "";

		if (strPosition.equals("GoalKeeper")) {
			cnt = getResources().getString(R.string.detail_subgoalkeeper);
		} else if (strPosition.equals("Defender")) {
			cnt = getResources().getString(R.string.detail_subdefender);
		} else if (strPosition.equals("Midfielder")) {
			cnt = getResources().getString(R.string.detail_submidfielder);
		} else if (strPosition.equals("Striker")) {
			cnt = getResources().getString(R.string.detail_substriker);
		}

		return cnt;
	}

	private void getH2H() {
		FlurryAgent.logEvent("Match Detail-H2H");
		// The request goes out only once per screen: after success or failure isCalled is set, so
		// later visits redraw from whatever is held, even a null result.
		if (h2hDetail == null && (!isCalled[2])) {
			showLoading(
					getResources().getString(R.string.loading_win_title),
					getResources().getString(
							R.string.loading_msg_downloadserver), null);

			// Holds whatever getData returns as the in-flight flag; both callbacks clear it.
			isCalling[2] = rat.getHead2HeadTaker(intMatchId).getData(
					new BasicCallBack<Head2HeadDetailBean>() {

						@Override
						public void recivedData(Head2HeadDetailBean detail) {
							h2hDetail = detail;
							isCalling[2] = false;
							isCalled[2] = true;
							showH2H();
						}

						@Override
						public void onFail(Exception ex) {
							// A failure is treated like an empty result, and showH2H decides what
							// to show from matchEventList rather than from the head-to-head data.
							h2hDetail = null;
							isCalling[2] = false;
							isCalled[2] = true;
							showH2H();
						}
					});
		} else {
			showH2H();
		}
	}

	private void showH2H() {
		bnWaitForHeight = true;
		// Posted to the UI handler because it may run from a network callback.
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				lastSubTitleButton = null;
				btnSubTitle1.setOnClickListener(null);
				btnSubTitle2.setOnClickListener(null);
				btnSubTitle3.setOnClickListener(null);
				btnSubTitle1.setChecked(false);
				btnSubTitle2.setChecked(false);
				btnSubTitle3.setChecked(false);
				llContentList.setVisibility(View.VISIBLE);
				llNoData.setVisibility(View.GONE);

				int i;
				for (i = llContentList.getChildCount() - 1; i >= 0; i--) {
					llContentList.removeViewAt(i);
				}

				// Without the match event list there are no team names for the tabs, so the
				// no-data panel is shown instead.
				if (matchEventList != null) {
					lastSubTitleButton = null;

					View llSubHeader = findViewById(R.id.llSubHeader);
					llSubHeader.setVisibility(View.VISIBLE);

					btnSubTitle1.setText(matchEventList.strTeamA);
					btnSubTitle2.setText(matchEventList.strTeamB);
					btnSubTitle3.setText(R.string.h2h_recentmatch);
					btnSubTitle1.setVisibility(View.VISIBLE);
					btnSubTitle2.setVisibility(View.VISIBLE);
					btnSubTitle3.setVisibility(View.VISIBLE);

					View.OnClickListener ocl = new OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean bnGotoShow = false;
							int viewID = v.getId();
							if (viewID == R.id.txtSubTitle1
									|| viewID == R.id.txtSubTitle2
									|| viewID == R.id.txtSubTitle3) {
								if (lastSubTitleButton == null) {
									((CheckedTextView) v).toggle();
									lastSubTitleButton = (CheckedTextView) v;
									bnGotoShow = true;
								} else {
									if (lastHeaderButton.getId() != viewID) {
										lastSubTitleButton.toggle();
										((CheckedTextView) v).toggle();
										lastSubTitleButton = (CheckedTextView) v;
										bnGotoShow = true;
									}
								}

								// Unlike the lineup listener, the redraw check sits inside the id
								// test, which gives the same result for these three buttons.
								if (bnGotoShow) {
									switch (viewID) {
									case R.id.txtSubTitle1:
										showH2HHome();
										break;
									case R.id.txtSubTitle2:
										showH2HAway();
										break;
									case R.id.txtSubTitle3:
										showH2HVS();
										break;
									}
								}
							}

						}

					};
					btnSubTitle1.setOnClickListener(ocl);
					btnSubTitle2.setOnClickListener(ocl);
					btnSubTitle3.setOnClickListener(ocl);

					// Opens on the home tab with lastSubTitleButton in step with the checked
					// button.
					btnSubTitle1.setChecked(true);
					lastSubTitleButton = btnSubTitle1;
					showH2HHome();
				} else {
					View llSubHeader = findViewById(R.id.llSubHeader);
					llSubHeader.setVisibility(View.GONE);
					llContentList.setVisibility(View.GONE);
					txtNoData.setText(R.string.nodataprovide);
					llNoData.setVisibility(View.VISIBLE);
				}
			}
		});

	}

}
