/*
 * Opens the league info screen against XML answers: a league table and its top scorers, then a
 * switch through the league picker to a league shown by rounds. serve() writes two leagues: league
 * 1 with system loop_system and a table, and league 2 with system out_system and rounds.
 * shownList() finds the list inside the current content view. The second test serves only a league
 * with another system and checks that no list appears and that loading ends.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** League info: a league's table, top scorers and, after switching league, its rounds. */
@RunWith(RobolectricTestRunner.class)
public class LeagueInfoTest extends ServerCase {

	/**
	 * One finished match in league 2, used as the only item of the rounds answer.
	 */
	static final String MATCH = "<item><id>1001</id><compid>2</compid><title>CC</title><date>2026-12-13 15:00:00</date><shortdate>12-13</shortdate>"
			+ "<timing>FT</timing><teama>Reds</teama><teamb>Blues</teamb><teamaid>101</teamaid><teambid>102</teambid><scorea>2</scorea><scoreb>1</scoreb>"
			+ "<status>Result</status><matchstatus>Result</matchstatus><cases>2</cases></item>";

	@Before
	public void serve() throws Exception {
		write("java/ad/adsource.api", "<root><itemsInfo><adkey>NOAD</adkey></itemsInfo><items/></root>");
		// The short names PL and CC are what the header shows for each league.
		write(S + "leaguelist.api", "<root><itemsInfo/><items>"
				+ "<item><leagueid>1</leagueid><leaguename>Premier League</leaguename><leagueshortname>PL</leagueshortname><leaguesystem>loop_system</leaguesystem><show>true</show><subitems/></item>"
				+ "<item><leagueid>2</leagueid><leaguename>Champions Cup</leaguename><leagueshortname>CC</leagueshortname><leaguesystem>out_system</leaguesystem><show>true</show><subitems/></item>"
				+ "</items></root>");
		write(S + "teamranking.api@leagueid=1&oldmode=true", "<root><itemsInfo><muiltgroup>false</muiltgroup><season>2026/27</season></itemsInfo><items>"
				+ "<item><rank>1</rank><id>101</id><team>Reds</team><played>16</played><won>11</won><drawn>3</drawn><lost>2</lost><for>30</for><against>12</against><points>36</points></item>"
				+ "</items></root>");
		write(S + "topsoccer.api@leagueid=1", "<root><itemsInfo/><items>"
				+ "<item><rank>1</rank><tid>101</tid><id>500</id><player>J. Smith</player><team>Reds</team><score>14</score></item></items></root>");
		// League 2's rounds answer: the round named Final with the single MATCH item.
		write(S + "roundlist.api@leagueid=2", "<root><itemsInfo><roundname>Final</roundname><leg>0</leg></itemsInfo><items>" + MATCH + "</items></root>");
	}

	static ListView shownList(LeagueInfoActivity act) {
		// Returns null while no content view is shown, which the waits treat as not ready yet.
		return act.vwCurrentContentView == null ? null : (ListView) act.vwCurrentContentView.findViewById(R.id.scrollContentListView);
	}

	@Test
	public void tableTopScorersThenPickedLeaguesRounds() throws Exception {
		rat.setUserSelectedLeagueIds(Arrays.asList("1", "2"));
		final LeagueInfoActivity act = Robolectric.buildActivity(LeagueInfoActivity.class).setup().get();
		waitFor(() -> shownList(act) != null && shownList(act).getAdapter() != null);
		// The screen opens on league 1, shown by its short name.
		assertEquals("PL", ((TextView) act.findViewById(R.id.txtLeagueName)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.llTut).getVisibility());
		View row = shownList(act).getAdapter().getView(0, null, shownList(act));
		assertEquals("Reds", text(row, R.id.teamNameTextView));
		assertEquals("36", text(row, R.id.pointTextView));

		// Switching to top scorers replaces the list, so the test waits for the new list's
		// adapter.
		act.findViewById(R.id.topscorer).performClick();
		waitFor(() -> shownList(act).getAdapter() != null);
		row = shownList(act).getAdapter().getView(0, null, shownList(act));
		// The rank is prefixed to the player name as "1. ".
		assertEquals("1. J. Smith", text(row, R.id.playerNameTextView));
		assertEquals("14", text(row, R.id.playerTypeCountTextView));

		act.findViewById(R.id.txtLeagueName).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(SelectLeagueActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is opened in single-choice mode.
		assertTrue(pick.intent.getBooleanExtra("EXTRA_SINGLECHOICEMODE", false));
		// Returns league id "2" with result code 2101, as the picker would.
		shadowOf(act).receiveResult(pick.intent, 2101, new Intent().putExtra("RETURNEXTRA_LEAGUEID", "2"));
		waitFor(() -> shownList(act).getAdapter() != null);
		assertEquals("CC", ((TextView) act.findViewById(R.id.txtLeagueName)).getText().toString());
		// dateTextView shows the round name.
		assertEquals("Final", ((TextView) act.vwCurrentContentView.findViewById(R.id.dateTextView)).getText().toString());
		row = shownList(act).getAdapter().getView(0, null, shownList(act));
		assertEquals("Reds", text(row, R.id.txtTeamA));
		// The chosen league is saved, so getLeagueIdFromPreferences now gives 2.
		assertEquals(2, rat.getLeagueIdFromPreferences());
	}

	@Test
	public void leagueOfAnUnknownSystemShowsNoPanelAndStopsLoading() throws Exception {
		// cup_system is neither of the two systems served in serve().
		write(S + "leaguelist.api", "<root><itemsInfo/><items><item><leagueid>3</leagueid><leaguename>Cup</leaguename><leagueshortname>XC</leagueshortname>"
				+ "<leaguesystem>cup_system</leaguesystem><show>true</show><subitems/></item></items></root>");
		rat.setUserSelectedLeagueIds(Arrays.asList("3"));
		// The stored league id makes the screen open on league 3.
		rat.setLeagueIdtoPreferences(3);
		final LeagueInfoActivity act = Robolectric.buildActivity(LeagueInfoActivity.class).setup().get();
		final TextView name = (TextView) act.findViewById(R.id.txtLeagueName);
		// A null topPd means the progress dialog is gone, so loading has stopped even though no
		// panel was built.
		waitFor(() -> "XC".equals(name.getText().toString()) && act.topPd == null);
		assertEquals(null, shownList(act));
	}
}
