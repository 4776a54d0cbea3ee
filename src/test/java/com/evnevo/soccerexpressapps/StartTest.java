/*
 * Walks the app's start-up and main-list screens under Robolectric against canned server answers.
 * serve files the league, region, match-date and match lists before each test. The overriding
 * write wraps every XML list in an rss envelope with a fixed request date, and a key with an
 * @query part gives a separate answer for that query. Screens are followed with StartApp.next and
 * checked by polling their visible texts through shows, so each check waits for the asynchronous
 * loads.
 */
package com.evnevo.soccerexpressapps;

import static com.evnevo.soccerexpressapps.StartApp.next;
import static com.evnevo.soccerexpressapps.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnevo.soccerexpressapps.cn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerCase {

	/**
	 * Request date placed before every list body by write; it matches the single match date
	 * 2026-12-13 served below.
	 */
	static final String INFO = "<itemsInfo><reqdate>2026-12-13</reqdate></itemsInfo>";

	@Before
	public void serve() throws Exception {
		write(S + "leaguelist.api", "<items>" + league(100, "EPL") + league(650, "LaLiga") + "</items>");
		write(S + "regionleaguelist.api", "<items><region><regionid>hot</regionid><leagueid>100</leagueid>"
				+ "<leagueid>650</leagueid></region></items>");
		write(S + "matchdate.api", "<items><item><date>2026-12-13</date><shortdate>13 Dec</shortdate></item></items>");
		write(S + "matchfull.api", "<items>" + match(7, "Arsenal", "Chelsea") + "</items>");
		// The answer for a query on 13 Dec in league 650 alone; the league-choice test expects its
		// Barcelona row once LaLiga is chosen.
		write(S + "matchfull.api@date=2026-12-13&league=650", "<items>" + match(8, "Barcelona", "Sevilla") + "</items>");
		write(S + "selectmatchoperation2.api", "<items/>");
	}

	@After
	public void tearDown() throws Exception {
		// The shared teardown runs first; then the ResourceTaker singleton is cleared and rebuilt
		// for the current application, without pointing it at any server.
		super.tearDown();
		StartApp.freshResourceTaker(null);
	}

	@Test
	public void firstStartWalksTheFirstRunChainThenALaterStartGoesStraightToTheMatches() throws Exception {
		write(S + "teamlist2.api", "<items><league><leagueid>100</leagueid><muiltgroup>false</muiltgroup>"
				+ "<item><id>1</id><team>Arsenal</team></item></league></items>");
		write(S + "selectteamoperation2.api", "<items/>");
		Activity terms = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
		assertEquals(TextInfoActivity.class, terms.getClass());
		WebView wv = (WebView) terms.findViewById(R.id.wvTextInfo);
		// The shadow WebView loads no page, so the client's page-finished callback is fired by
		// hand with the view's own URL.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, wv.getUrl());
		waitFor(idle(), 0);
		// From here the chain runs terms, welcome, team choice, league choice and then the match
		// list, each screen checked for a served name before its button is pressed.
		terms.findViewById(R.id.btnAccept).performClick();
		Activity welcome = next(terms);
		welcome.findViewById(R.id.txtStartNow).performClick();
		final Activity teams = next(welcome);
		assertEquals(SelectCustomTeamActivity.class, teams.getClass());
		assertTrue(waitFor(shows(teams, "Arsenal"), 10000));
		teams.findViewById(R.id.btnFinish).performClick();
		final Activity leagues = next(teams);
		assertEquals(SelectLeagueActivity.class, leagues.getClass());
		assertTrue(waitFor(shows(leagues, "EPL"), 10000));
		leagues.findViewById(R.id.btnConfirm).performClick();
		assertMatches(next(leagues), "Arsenal");

		// A second launch in the same test reuses the choices just made, so it must go straight to
		// MainActivity with the Arsenal row.
		assertMatches(next(Robolectric.buildActivity(LoadingActivity.class).setup().get()), "Arsenal");
	}

	@Test
	public void forcedUpdateAnswerShowsItsDialog() throws Exception {
		// Only the forced-update text, updateorexitmsg, is expected as the dialog message, with a
		// Leave button, so this answer must be taken as one the app cannot go on without.
		write("java/SoccerExpressAPI/apis/app/version.json", "{\"returnStatus\":\"OK\",\"code\":9,"
				+ "\"minworkedversioncode\":5,\"url\":\"http://127.0.0.1/app\",\"updatemsg\":\"New version\","
				+ "\"updateorexitmsg\":\"Update to go on\"}");
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update to go on", shadowOf(dialog).getMessage().toString());
		assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void sideMenusOpenAndALeagueChoiceReloadsTheList() throws Exception {
		MainActivity main = startMain();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
		main.findViewById(R.id.btnShowRightMenu).performClick();
		assertTrue(drawer.isDrawerOpen(GravityCompat.END));
		main.toggle();
		main.findViewById(R.id.btnShowLeftMenu).performClick();
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		final ListView lvMenu = (ListView) main.findViewById(R.id.lvMenu);
		assertTrue(waitFor(shows(main, "LaLiga"), 10000));
		// After the click the selected ids must be exactly 650, and the list must reload from the
		// league-650 answer, showing Barcelona.
		lvMenu.performItemClick(null, 2, 2);
		assertEquals("650", rat.getUserSelectedLeagueIdsInString());
		assertMatches(main, "Barcelona");
	}

	@Test
	public void bookmarkSendsItsOperationLikeAsksSignInRowOpensDetail() throws Exception {
		// Keyed on match id 7 and op=add, so only the add request for the Arsenal match gets this
		// answer.
		write(S + "selectmatchoperation2.api@matchid=7&op=add", "<items><item><id>7</id></item></items>");
		MainActivity main = startMain();
		final ImageView btnAdd = (ImageView) main.findViewById(R.id.btnAdd_V3);
		btnAdd.performClick();
		// The icon changes asynchronously, so its source drawable is polled for up to 10 s until
		// it is btn_alert_on.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(((ImageView) btnAdd).getDrawable()).getCreatedFromResId() == R.drawable.btn_alert_on;
			}
		}, 10000));
		assertEquals(main.getString(R.string.added_selectmatch), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.btnLeftLike).performClick();
		assertEquals("com.evnevo.soccerexpressapps.FBUserLoginActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ListView lvMatches = (ListView) main.findViewById(android.R.id.list);
		lvMatches.performItemClick(lvMatches.getChildAt(1), 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("com.evnevo.soccerexpressapps.MatchDetailActivity", detail.getComponent().getClassName());
		assertEquals(7, detail.getIntExtra("EXTRA_MATCHID", 0));
		// The row clicked is the match bookmarked above, so the detail screen is told the user
		// selected it.
		assertTrue(detail.getBooleanExtra("EXTRA_USERSELECTED", false));
	}

	@Test
	public void pullingTheMatchListDownFromItsTopReloadsIt() throws Exception {
		// Today's page (the day turns at 06:00) is fetched again on every load, not taken from the cache.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 6 * 3600000L));
		write(S + "matchdate.api", "<items><item><date>" + today + "</date><shortdate>Today</shortdate></item></items>");
		write(S + "matchfull.api", "<items>" + match(7, "Arsenal", "Chelsea") + match(17, "Leeds", "Wolves")
				+ match(27, "Burnley", "Watford") + "</items>");
		MainActivity main = startMain();
		// Swapped after the first load, so Everton appears only if the pull really fetches again.
		write(S + "matchfull.api", "<items>" + match(9, "Everton", "Fulham") + "</items>");
		View pull = (View) main.findViewById(android.R.id.list).getParent();
		long t = SystemClock.uptimeMillis();
		// Five events 100 ms apart drag the finger from y=50 to y=450 on the list's parent, then
		// the lift at 500 ms ends the pull.
		for (int y = 0; y <= 400; y += 100) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 50 + y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		assertMatches(main, "Everton");
	}

	private MainActivity startMain() throws Exception {
		// Marks the first-run screens as passed so MainActivity can be built directly, then waits
		// for the default answer's Arsenal row.
		StartApp.passFirstRun(rat);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		assertMatches(main, "Arsenal");
		return main;
	}

	private void assertMatches(Activity main, String strTeam) throws Exception {
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(waitFor(shows(main, strTeam), 10000));
	}

	private static Callable<Boolean> shows(final Activity act, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return texts(act.getWindow().getDecorView()).contains(s);
			}
		};
	}

	private static Callable<Boolean> idle() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		};
	}

	private static String league(int id, String name) {
		return "<item><leagueid>" + id + "</leagueid><leaguename>" + name + "</leaguename><leagueshortname>" + name
				+ "</leagueshortname><show>true</show><showinselectteam>true</showinselectteam></item>";
	}

	/**
	 * Every match is in league 100 at 20:00 on 13 Dec, Live at 1-0; only the id and team names
	 * vary.
	 */
	private static String match(int id, String a, String b) {
		return "<item><id>" + id + "</id><compid>100</compid><title>EPL</title><date>2026-12-13 20:00:00</date>"
				+ "<timing>20:00</timing><teama>" + a + "</teama><teamb>" + b + "</teamb><teamaid>1</teamaid>"
				+ "<teambid>2</teambid><scorea>1</scorea><scoreb>0</scoreb><matchstatus>Live</matchstatus>"
				+ "<cases>1</cases></item>";
	}

	@Override
	protected void write(String name, String body) throws Exception {
		// Bodies starting with <items get the envelope, so "<items/>" is stored as <rss>, INFO,
		// <items/>, </rss>; JSON such as version.json is written unchanged.
		super.write(name, body.startsWith("<items") ? "<rss>" + INFO + body + "</rss>" : body);
	}
}
