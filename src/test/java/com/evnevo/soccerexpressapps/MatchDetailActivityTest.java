/*
 * Opens the match detail screen for match 5 and checks the header and each tab (live events,
 * challenges, lineup, statistics, head-to-head and odds), a like, and the prompt shown when signed
 * out. serve() writes XML for the match, both lineups, h2h and odds, and JSON for likes and
 * challenges. content(), list() and adapter() dig into llContentList to reach the current tab's
 * adapter, unwrapping header wrappers so it can be compared with the activity's adapter fields.
 * This class has its own waitFor, which advances the main looper between checks.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchDetailActivityTest extends ServerCase {
	/**
	 * Set by open(), which every test calls first.
	 */
	MatchDetailActivity act;

	@Before
	public void serve() throws Exception {
		// Lions (10) against Tigers (20), live at 70', score 2-1, with likes of 3 and 1. The
		// events are served as booking 55', goal 12', then substitution 60'.
		write(S + "match.api@matchid=5", "<match><itemsInfo><matchid>5</matchid><teamaid>10</teamaid><teambid>20</teambid>"
				+ "<teama>Lions</teama><teamb>Tigers</teamb><matchstatus>Live</matchstatus><timing>70'</timing>"
				+ "<scorea>2</scorea><scoreb>1</scoreb><liketeama>3</liketeama><liketeamb>1</liketeamb>"
				+ "<allowchallenge>1</allowchallenge><title>PL</title><cases>2</cases><matchstatistics>"
				+ "<shotsongoala>5</shotsongoala><shotsongoalb>2</shotsongoalb><shotsoffgoala>4</shotsoffgoala>"
				+ "<shotsoffgoalb>3</shotsoffgoalb><foulsa>7</foulsa><foulsb>9</foulsb><cornerkicksa>6</cornerkicksa>"
				+ "<cornerkicksb>1</cornerkicksb><ballpossessiona>60</ballpossessiona><ballpossessionb>40</ballpossessionb>"
				+ "</matchstatistics></itemsInfo><items>"
				+ "<item type=\"booking\" side=\"away\"><sideb>Jones</sideb><timing>55'</timing><color>yellow</color><shirt>4</shirt></item>"
				+ "<item type=\"goal\" side=\"home\"><sidea>Smith</sidea><timing>12'</timing><shirt>9</shirt></item>"
				+ "<item type=\"substitution\" side=\"home\"><sidea>Brown/Green</sidea><timing>60'</timing>"
				+ "<shirtin>14</shirtin><shirtout>7</shirtout></item></items></match>");
		write(S + "selectmatchoperation2.api", "<r><itemsInfo/><items/></r>");
		// Writes a lineup for team 10, then for team 20.
		for (int team = 10; team <= 20; team += 10) {
			StringBuilder sb = new StringBuilder("<r><itemsInfo><teamid>" + team + "</teamid><team>T" + team
					+ "</team><matchid>5</matchid><teamform>4-4-2</teamform></itemsInfo><items>");
			for (int p = 1; p <= 12; p++) {
				// Players 1 to 11 start, with formposition equal to their number; player 12 is a
				// substitute with formposition 0.
				sb.append("<item type=\"Defender\" side=\"home\"><title>P" + team + "-" + p + "</title><sub>"
						+ (p > 11 ? "Yes" : "No") + "</sub><formposition>" + (p > 11 ? 0 : p)
						+ "</formposition><shirt>" + p + "</shirt></item>");
			}
			write(S + "matchteamlineup.api@matchid=5&teamid=" + team, sb + "</items></r>");
		}
		// Lions' recent match is against Bears, Tigers' recent match is against Wolves, and there
		// are two head-to-head records.
		write(S + "h2h.api@matchid=5", "<h2h><items>"
				+ "<teama><teamaname>Lions</teamaname>" + h2hMatch("match", "Lions", "Bears") + "</teama>"
				+ "<teamb><teambname>Tigers</teambname>" + h2hMatch("match", "Wolves", "Tigers") + "</teamb>"
				+ "<vsrecord>" + h2hMatch("record", "Tigers", "Lions") + h2hMatch("record", "Lions", "Tigers")
				+ "</vsrecord></items></h2h>");
		// One bookmaker row with three markets: home/draw/away, handicap, and over/under.
		write(S + "oddsrate.api@matchid=5", "<r><itemsInfo><reqdate>2026-12-13 16:00</reqdate></itemsInfo><items><item>"
				+ "<title>Book</title><oddshadhome>1.80</oddshadhome><oddshaddraw>3.40</oddshaddraw>"
				+ "<oddshadaway>4.20</oddshadaway><oddshchadhome>1.90</oddshchadhome><oddshchadaway>1.95</oddshchadaway>"
				+ "<oddshchadhcline>-0.5</oddshchadhcline><oddsououline>2.5</oddsououline><oddsouover>1.85</oddsouover>"
				+ "<oddsouunder>2.05</oddsouunder></item></items></r>");
		// No existing likes, and liking team 10 in match 5 answers OK.
		write(PP + "match/like/you/byid.json", "{\"returnStatus\":\"OK\",\"matches\":[]}");
		write(PP + "match/like/5/10.json", "{\"returnStatus\":\"OK\"}");
		// One confirmed challenge between Ann and Bob.
		write(PP + "challenge/list/5/0.json", "{\"returnStatus\":\"OK\",\"page\":0,\"hasNext\":false,\"challenges\":["
				+ "{\"challengeId\":\"c1\",\"confirmed\":true,\"winUser\":0,\"user1Info\":{\"strName\":\"Ann\"},"
				+ "\"user2Info\":{\"strName\":\"Bob\"},\"challengeItem\":{\"type\":\"FIXED\",\"name\":\"Cake\"}}]}");
	}

	@Test
	public void servedMatchShowsHeaderAndEachTab() throws Exception {
		open(true);
		assertEquals("Lions", text(R.id.txtTeamA));
		assertEquals("Tigers", text(R.id.txtTeamB));
		assertEquals("2", text(R.id.txtTeamAScore));
		assertEquals("1", text(R.id.txtTeamBScore));
		// The league title and the timing are joined with " | ".
		assertEquals("PL | 70'", text(R.id.txtMatchLeagueDate));
		assertEquals("3", text(R.id.txtLeftLike));

		ListAdapter live = adapter();
		// The rows come out in minute order (12', 55', 60'), although the booking was served
		// first.
		assertEquals(3, live.getCount());
		assertEquals("9. Smith", rowText(live, 0, R.id.txtPlayerName_A));
		assertEquals("4. Jones", rowText(live, 1, R.id.txtPlayerName_B));
		// "Brown/Green" with shirtin 14 and shirtout 7: Green gets 7 in the main column and Brown
		// gets 14 in the second.
		assertEquals("7. Green", rowText(live, 2, R.id.txtPlayerName_A));
		assertEquals("14. Brown", rowText(live, 2, R.id.txtPlayerName_2A));

		tab(R.id.btnHeaderChallenge, () -> adapter() == act.mChallengeAdapter);
		ListView challenges = list();
		assertEquals("Ann", rowText(adapter(), 0, R.id.tvUser1));
		// Positions count the list's header views, so the first challenge sits at
		// getHeaderViewsCount().
		challenges.performItemClick(null, challenges.getHeaderViewsCount(), 0);
		Intent bet = shadowOf(act).getNextStartedActivity();
		assertEquals(ChallengeBetDetailActivity2.class.getName(), bet.getComponent().getClassName());
		// The challengeId is passed under the "EXTRA_KOID" key.
		assertEquals("c1", bet.getStringExtra("EXTRA_KOID"));

		tab(R.id.btnLineup, () -> ((ViewGroup) act.findViewById(R.id.llFormA)).getChildCount() > 0);
		LinearLayout formA = (LinearLayout) act.findViewById(R.id.llFormA);
		assertEquals(4, formA.getChildCount());
		// The first entry of the first formation row is P10-1, team 10's player with formposition
		// 1.
		assertEquals("P10-1", ((TextView) ((ViewGroup) formA.getChildAt(0)).getChildAt(0).findViewById(R.id.txtPlayerName)).getText().toString());

		tab(R.id.btnStat, () -> adapter() == act.mStatisticAdapter);
		ListAdapter stat = adapter();
		assertEquals(7, stat.getCount());
		// Possession is shown with a percent sign: 60 becomes "60%".
		assertEquals("60%", rowText(stat, 0, R.id.txtTeamAStat));
		// Row 1 shows 9, which is team A's 5 shots on goal plus 4 off.
		assertEquals("9", rowText(stat, 1, R.id.txtTeamAStat));

		// The first head-to-head sub-tab shows Lions' match, whose team B is Bears.
		tab(R.id.btnHead2Head, () -> content().getChildCount() == 2 && h2hRowTeamB(1) != null);
		assertEquals("Bears", h2hRowTeamB(1));
		tab(R.id.txtSubTitle2, null);
		assertEquals("Wolves", h2hRowTeamA(1));
		tab(R.id.txtSubTitle3, null);
		// The third sub-tab shows the two head-to-head records, with four children in all.
		assertEquals(4, content().getChildCount());

		tab(R.id.btnOdds, () -> adapter() == act.mOddsAdapter);
		ListAdapter odds = adapter();
		assertEquals("1.80", rowText(odds, 1, R.id.txtItem2));
		tab(R.id.txtSubTitle2, null);
		// Handicap row: team A's name, the line -0.5 shown as (-0.50), then the home odds 1.90.
		assertEquals("Lions (-0.50) 1.90", rowText(adapter(), 0, R.id.txtItem2));
		tab(R.id.txtSubTitle3, null);
		assertEquals("1.85", rowText(adapter(), 1, R.id.txtItem3));
		assertEquals("2.05", rowText(adapter(), 1, R.id.txtItem4));
	}

	@Test
	public void likingASideSendsTheLikeAndUpdatesTheBar() throws Exception {
		open(true);
		// The left like is for team 10, which the like/5/10.json answer covers.
		act.findViewById(R.id.btnLeftLike).performClick();
		idle();
		// Idling the looper does not wait for request threads, so the test joins any thread whose
		// class name ends in APIThread, for up to 10 s each.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("APIThread")) t.join(10000);
		}
		idle();
		// The left like count goes from 3 to 4.
		assertEquals("4", text(R.id.txtLeftLike));
		assertEquals(R.drawable.like_button_on_left,
				shadowOf(((android.widget.ImageView) act.findViewById(R.id.btnLeftLike)).getDrawable()).getCreatedFromResId());
		int bar = act.findViewById(R.id.txtLikeBar).getWidth();
		assertTrue(bar > 0);
		// The left bar takes 4 of the 5 likes, so it is 4/5 of the full bar, give or take 1 px for
		// rounding.
		assertEquals(bar * 4 / 5, act.findViewById(R.id.txtLeftLikeBar).getWidth(), 1);
	}

	@Test
	public void signedOutChallengeTabShowsSignInPrompt() throws Exception {
		open(false);
		tab(R.id.btnHeaderChallenge, null);
		ViewGroup prompt = (ViewGroup) content().getChildAt(0);
		assertEquals(act.getString(R.string.fblogin_msg_2), ((TextView) prompt.getChildAt(1)).getText().toString());
	}

	void open(boolean signedIn) throws Exception {
		// A null token makes the screen signed out, which the challenge tab checks.
		rat.getPassport().setAccessToken(signedIn ? "tok" : null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
		i.putExtra(MatchDetailActivity.EXTRA_MATCHID, 5);
		act = Robolectric.buildActivity(MatchDetailActivity.class, i).setup().get();
		// The live tab is shown first, so open() returns once its adapter is in place.
		waitFor(() -> adapter() == act.mLiveAdapter);
	}

	void tab(int id, Callable<Boolean> ready) throws Exception {
		act.findViewById(id).performClick();
		idle();
		if (ready != null) waitFor(ready);
	}

	LinearLayout content() {
		return (LinearLayout) act.findViewById(R.id.llContentList);
	}

	ListView list() {
		// Throws ClassCastException while child 0 is not the pull-to-refresh list; waitFor treats
		// that as not ready yet.
		return ((PullToRefreshListView) content().getChildAt(0)).getRefreshableView();
	}

	ListAdapter adapter() {
		ListAdapter a = list().getAdapter();
		// Lists with header views wrap their adapter, so the inner one is returned for comparison
		// with the activity's fields.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static String rowText(ListAdapter a, int pos, int id) {
		return ((TextView) a.getView(pos, null, null).findViewById(id)).getText().toString();
	}

	String h2hRowTeamA(int child) {
		return ((TextView) content().getChildAt(child).findViewById(R.id.txtTeamA)).getText().toString();
	}

	String h2hRowTeamB(int child) {
		return ((TextView) content().getChildAt(child).findViewById(R.id.txtTeamB)).getText().toString();
	}

	static String h2hMatch(String tag, String a, String b) {
		// Every record made here ends 1-0.
		return "<" + tag + "><date>2026-01-01</date><league>PL</league><recordteamaname>" + a
				+ "</recordteamaname><recordteambname>" + b + "</recordteambname><recordteamascore>1</recordteamascore>"
				+ "<recordteambscore>0</recordteambscore></" + tag + ">";
	}

	static void idle() {
		// Advances the paused main looper by 100 ms, so posts delayed up to that time also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Polls up to 1000 times. Each round idles the looper, checks the condition and sleeps 10 ms
	 * so worker threads can move on. A RuntimeException counts as not ready. After the last round,
	 * one more check either passes, fails with "timed out", or lets its exception out.
	 */
	protected static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 1000; i++) {
			idle();
			try {
				if (c.call()) return;
			} catch (RuntimeException notYet) {
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", c.call());
	}
}
