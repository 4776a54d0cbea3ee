/*
 * Covers the profile, trophy room, profile match, friend list, chat room, right menu badge and
 * user event list, each built by Robolectric against answer files written per test. Before each
 * test the passport is given a stored token and user id for the passbook app id, so every screen
 * runs as the signed-in user u1, and an ad answer is served. Small builders produce the JSON for
 * profiles, trophies, friends, chats and events, and rows() with ServerCase.text() read texts from
 * row views built fresh from each adapter. Tests that page wait on the loading row, which asks for
 * the next page when it is built.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Profile, friend list and chat room against the app-server stand-in, signed in as u1. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerCase {

	@Before
	public void serve() throws Exception {
		// A session kept from an earlier sign-in, which the passport restores when it is made.
		write("java/ad/adsource.api", "<root><itemsInfo><adkey>NOAD</adkey></itemsInfo><items/></root>");
		// Keys are a fixed prefix joined with PASSBOOKAPPID; SettingsTest's logout checks that
		// this same token key is cleared.
		rat.setSetting("SEPPTOKEN_" + ResourceTaker.PASSBOOKAPPID, "T1");
		rat.setSetting("SEPPUSERID_" + ResourceTaker.PASSBOOKAPPID, "u1");
	}

	/**
	 * trophyCount 4 is expected as "Trophy room (4)" and the teams list as "Teams: Reds, Blues".
	 */
	static String profile(String uid, String name) {
		return "{\"returnStatus\":\"OK\",\"userInfo\":{\"strUserId\":\"" + uid + "\",\"strName\":\"" + name + "\"},"
				+ "\"trophyCount\":4,\"winRate\":60,\"level\":3,\"teams\":[\"Reds\",\"Blues\"]}";
	}

	/**
	 * next is the page number that follows, or -1 to end paging as page 1 does below; each name
	 * becomes one FIXED trophy.
	 */
	static String trophies(int next, String... names) {
		StringBuilder sb = new StringBuilder();
		// A comma is put before every entry but the first, since the builder is still empty when
		// the first one is added.
		for (String n : names) sb.append(sb.length() > 0 ? "," : "").append("{\"type\":\"FIXED\",\"trophyName\":\"" + n + "\"}");
		return "{\"returnStatus\":\"OK\",\"nextPage\":" + next + ",\"throphies\":[" + sb + "]}";
	}

	@Test
	public void profileShowsServedDataAndOpensTrophyRoom() throws Exception {
		write(PP + "se/profile/user/u1.json", profile("u1", "Sam"));
		// Both profiles are served because the own profile built at the end of this test fetches
		// u1.
		write(PP + "se/profile/user/u2.json", profile("u2", "Alex"));
		final ProfileActivity other = Robolectric.buildActivity(ProfileActivity.class,
				new Intent().putExtra("USERID", "u2")).setup().get();
		waitFor(() -> other.tvUserName.getText().length() > 0);
		assertEquals("Alex", other.tvUserName.getText().toString());
		assertEquals("Teams: Reds, Blues", other.tvTeams.getText().toString());
		assertEquals("Trophy room (4)", other.btnTrophyRoom.getText().toString());
		// The match button shows on another user's profile and is gone on the user's own, as
		// checked further down.
		assertEquals(View.VISIBLE, other.btnProfileMatch.getVisibility());

		other.btnTrophyRoom.performClick();
		Intent next = shadowOf(other).getNextStartedActivity();
		assertEquals("com.evnevo.soccerexpressapps.TrophyRoomActivity", next.getComponent().getClassName());
		assertEquals("u2", next.getStringExtra("USERID"));

		// The trophy room shows three trophies a row and fetches the next page at its loading row.
		write(PP + "se/profile/throphy/u2/0.json", trophies(1, "A", "B", "C", "D"));
		// Page 0 held A to D and said page 1 comes next; this page ends paging with -1 and adds E.
		write(PP + "se/profile/throphy/u2/1.json", trophies(-1, "E"));
		final TrophyRoomActivity room = Robolectric.buildActivity(TrophyRoomActivity.class, next).setup().get();
		final ListView lv = (ListView) room.findViewById(R.id.lvTrophy);
		waitFor(() -> lv.getAdapter() != null);
		// Building the last row, the loading row, is what makes the room ask for page 1.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// Five trophies at three a row: row 0 holds A, B and C, row 1 holds D and E, so the count
		// is 2.
		waitFor(() -> lv.getAdapter().getCount() == 2 && room.mTrophyList.size() == 5);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("E", text(row.findViewById(R.id.rlTrophy2), R.id.tvTrophyMsg));
		// Row 1 has only two trophies, so its third slot is hidden as INVISIBLE, which keeps its
		// place in the row.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.rlTrophy3).getVisibility());

		// Without USERID the profile is the signed-in user's own.
		final ProfileActivity own = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		waitFor(() -> own.tvUserName.getText().length() > 0);
		assertEquals("Sam", own.tvUserName.getText().toString());
		assertEquals(View.GONE, own.btnProfileMatch.getVisibility());
	}

	@Test
	public void profileMatchListsTheServedChoicesOfToday() throws Exception {
		write(PP + "se/profile/user/u1.json", profile("u1", "Sam"));
		write(PP + "se/profile/user/u2.json", profile("u2", "Alex"));
		// League 100 is selected, which is why the served file name carries league=100.
		rat.setUserSelectedLeagueIds(Arrays.asList("100"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today is formatted in GMT+08:00, so the answer file matches only when the app formats
		// today in the same zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String today = sdf.format(new Date());
		// Served only to a request whose date is today's alone, with the common parameters after it.
		write(S + "matchchoice.api@date=" + today + "&league=100&selectmatch=true&selectteam=true",
				"<rss><itemsInfo/><groupdate><groupid>1</groupid><date>" + today + "</date><items><item><compid>100</compid>"
				+ "<id>7</id><matchid>7</matchid><title>EPL</title><date>" + today + " 20:00:00</date><shortdate>Today</shortdate><timing>20:00</timing><teama>Reds</teama><teamb>Blues</teamb>"
				+ "<teamaid>1</teamaid><teambid>2</teambid></item></items></groupdate></rss>");
		ProfileActivity other = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("USERID", "u2")).setup().get();
		other.btnProfileMatch.performClick();
		// The match screen is built from the intent that the profile's match button started.
		ProfileMatchActivity act = Robolectric.buildActivity(ProfileMatchActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("Alex", ((TextView) act.findViewById(R.id.txtInviteeName)).getText().toString());
		// One served match, so one row whose team A is Reds.
		assertEquals("[Reds]", rows(lv, R.id.txtTeamA).toString());
	}

	/**
	 * played is drawn under the quantity text; in the win rate tab win divided by played is shown
	 * as a percentage.
	 */
	static String friend(String id, String name, int win, int played) {
		return "{\"strUserId\":\"" + id + "\",\"strName\":\"" + name + "\",\"challengeWin\":" + win + ",\"challengePlayed\":" + played + "}";
	}

	/**
	 * Builds every row fresh from the adapter, so texts can be read without laying out the list.
	 */
	static List<String> rows(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) out.add(text(a.getView(i, null, lv), id));
		return out;
	}

	@Test
	public void friendListOrdersAndSearches() throws Exception {
		// Win rates: Kim 3 of 4 is 75%, Alex 1 of 8 is 12.5% drawn as 13%, Khalid 0 of 2 is 0%.
		String alex = friend("u2", "Alex", 1, 8), kim = friend("u3", "Kim", 3, 4), khalid = friend("u4", "Khalid", 0, 2);
		// The oby parameter picks one of two answers, and the screen keeps each answer's order: by
		// played Alex comes first, by win rate Kim does.
		write(PP + "friend/list.json@bs=true&oby=played", "{\"returnStatus\":\"OK\",\"friends\":[" + alex + "," + kim + "," + khalid + "]}");
		write(PP + "friend/list.json@bs=true&oby=winrate", "{\"returnStatus\":\"OK\",\"friends\":[" + kim + "," + alex + "," + khalid + "]}");
		final FriendListActivity act = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lvFriends);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("[Alex, Kim, Khalid]", rows(lv, R.id.tvUserName).toString());
		// Alex's row shows his played count 8 followed by the quantity string.
		assertEquals("8" + act.getString(R.string.challenge_quantity), text(lv.getAdapter().getView(0, null, lv), R.id.tvQuantity));

		act.findViewById(R.id.tabWinRate).performClick();
		waitFor(() -> "Kim".equals(rows(lv, R.id.tvUserName).get(0)));
		assertEquals("[75%, 13%, 0%]", rows(lv, R.id.tvQuantity).toString());

		act.findViewById(R.id.btnSearch).performClick();
		((TextView) act.findViewById(R.id.etSearch)).setText(" AL ");
		// The first click comes before any text is typed; this second one searches for " AL ",
		// which matches Alex and Khalid but not Kim, so the spaces and the case are not counted.
		act.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("[Alex, Khalid]", rows(lv, R.id.tvUserName).toString());
	}

	/**
	 * The id fills the chat id, the nickname N plus the id, and the minute of the date, so each
	 * chat differs.
	 */
	static String chat(int id, String uid, String msg) {
		return "{\"chatId\":" + id + ",\"userId\":\"" + uid + "\",\"userNickName\":\"N" + id + "\",\"chatType\":\"MESSAGE\","
				+ "\"chatMessage\":\"" + msg + "\",\"addDate\":\"2026-12-13T15:1" + id + ":00.000+0800\"}";
	}

	@Test
	public void chatPostSendsMessageAndShowsServedList() throws Exception {
		// Page -1 is the first list request; chat.json is the answer to posting a message.
		write(PP + "chatroom/global/-1.json", "{\"returnStatus\":\"OK\",\"nextPage\":-1,\"chats\":[" + chat(1, "u2", "Hi all") + "]}");
		write(PP + "chatroom/global/chat.json", "{\"returnStatus\":\"OK\"}");
		final ChatroomActivity act = Robolectric.buildActivity(ChatroomActivity.class).setup().get();
		final ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) act.findViewById(R.id.lvNews)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null);
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; unwrapping it
		// leaves only the chat rows to count and draw.
		final Callable<ListAdapter> rows = () -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals("Hi all", text(rows.call().getView(0, null, lv), R.id.txtMsg));

		// An empty message is refused by the screen itself: nothing is sent.
		act.findViewById(R.id.btnSend).performClick();
		// The body the app posted is read back from a .posted file beside the answer file.
		File posted = new File(tmp.getRoot(), PP + "chatroom/global/chat.json.posted");
		assertFalse(posted.exists());

		// The list answer is replaced before sending, so the reload after posting gets both chats
		// with the newest first.
		write(PP + "chatroom/global/-1.json", "{\"returnStatus\":\"OK\",\"nextPage\":-1,\"chats\":[" + chat(2, "u1", "Go Reds") + ","
				+ chat(1, "u2", "Hi all") + "]}");
		final TextView edt = (TextView) act.findViewById(R.id.edtComment);
		edt.setText("Go Reds");
		act.findViewById(R.id.btnSend).performClick();
		// Sending clears the edit field and reloads the list, so both are waited for together.
		waitFor(() -> edt.getText().length() == 0 && rows.call().getCount() == 3);
		String sent = new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8);
		// Either form encoding of the space in the posted message is accepted.
		assertTrue(sent, sent.contains("messge=Go+Reds") || sent.contains("messge=Go%20Reds"));
		// Row 1 holds u1's own message, so it is drawn with the my-message layout because u1 is
		// signed in.
		View mine = rows.call().getView(1, null, lv);
		assertTrue(mine.findViewById(R.id.llMyChatMessage) != null);
		assertEquals("Go Reds", text(mine, R.id.txtMsg));
	}

	@Test
	public void rightMenuBadgeShowsPendingEventsUntilTheListOpens() throws Exception {
		// pendingMessage 2 should show as the badge text "2".
		write(PP + "user/pendingstatus.json", "{\"returnStatus\":\"OK\",\"pendingMessage\":2}");
		write(PP + "se/profile/user/u1.json", profile("u1", "Sam"));
		final ProfileActivity act = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		final View badge = act.findViewById(R.id.llNotice);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", ((TextView) act.findViewById(R.id.txtNotice)).getText().toString());

		act.findViewById(R.id.enterUserEvent).performClick();
		assertEquals(UserEventListActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Opening the event list hides the badge at once, without another server answer.
		assertEquals(View.GONE, badge.getVisibility());
	}

	/**
	 * Each page holds one COIN event; the action picks the row's target and next is the page that
	 * follows.
	 */
	static String events(int next, String id, String action, String date) {
		return "{\"returnStatus\":\"OK\",\"count\":1,\"nextPage\":" + next + ",\"events\":[{\"id\":\"" + id
				+ "\",\"eventType\":\"COIN\",\"action\":\"" + action + "\",\"message\":\"m" + id + "\",\"addDate\":\"" + date + "\"}]}";
	}

	@Test
	public void userEventsPageOnAndRowOpensItsTarget() throws Exception {
		// The first request is page -1 and names page 0 next; page 0 ends paging with -1.
		write(PP + "user/eventlist/-1.json", events(0, "7", "ko", "2026-12-10T11:00:00.000+0800"));
		write(PP + "user/eventlist/0.json", events(-1, "8", "chatroom", "2026-12-09T11:00:00.000+0800"));
		final UserEventListActivity act = Robolectric.buildActivity(UserEventListActivity.class).setup().get();
		final ListView lv = act.listView;
		waitFor(() -> lv.getAdapter() != null);
		// Two rows before page 0 arrives: the first event and the loading row.
		assertEquals(2, lv.getAdapter().getCount());
		// Building the loading row asks for page 0; afterwards the count is still 2, now both
		// events.
		lv.getAdapter().getView(1, null, lv);
		waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getAdapter().getView(1, null, lv).findViewById(R.id.txtMsg) != null);
		assertEquals("m8", text(lv.getAdapter().getView(1, null, lv), R.id.txtMsg));

		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(KOActivity.class.getName(), next.getComponent().getClassName());
		// A ko action opens KOActivity with the event id "7" passed as the int 7.
		assertEquals(7, next.getIntExtra("EXTRA_KOID", -1));
	}

	@Test
	public void userEventsLastPageWithoutNextPageIsShown() throws Exception {
		// With nextPage removed the single event is shown and no loading row follows it.
		write(PP + "user/eventlist/-1.json", events(0, "7", "ko", "2026-12-10T11:00:00.000+0800").replace("\"nextPage\":0,", ""));
		final UserEventListActivity act = Robolectric.buildActivity(UserEventListActivity.class).setup().get();
		waitFor(() -> act.listView.getAdapter() != null);
		assertEquals(1, act.listView.getAdapter().getCount());
	}
}
