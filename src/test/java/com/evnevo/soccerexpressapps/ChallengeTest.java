/*
 * Robolectric tests of the challenge screens against files served by the local test server. Most
 * tests first sign in as the user "me" through the QQ plug-in and the passport login, then drive
 * the activities by clicks and check the dialogs shown and the requests posted. A challenge's JSON
 * comes from one builder in which "me" is the challenged second user. The screens covered are
 * create, accept, reject, rejecting from the news pager, the paged record and the stake-name
 * limit.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Challenges against the app-server stand-in: create, accept, reject and the record. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest extends ServerCase {

	@Before
	public void serve() throws Exception {
		// Every test gets a settings answer with 500 points.
		write("java/SoccerExpressAPI/apis/app/setting.json", "{\"returnStatus\":\"OK\",\"point\":500}");
	}

	/**
	 * Clicks the positive button of the latest alert dialog, then idles the main looper so the
	 * click's work runs before the test goes on.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in as "me" through QQ with a stand-in identity, then the passport login at the stand-in server. */
	void signIn() throws Exception {
		// The login answer gives user id "me", the same id the other answers' paths and challenge
		// data use.
		write(PP + "user/login/qq.json", "{\"returnStatus\":\"OK\",\"token\":\"T1\",\"userId\":\"me\"}");
		Tencent.setSignedInIdentity("openid1", "qqtoken", new JSONObject("{\"nickname\":\"Me\",\"gender\":\"男\"}"));
		final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final QQRTPlugin qq = rat.getQQPlug();
		qq.addCallback(new QQRTPlugin.QQIUiListener() {
			public void onComplete(Object response) { rat.getPassport().mpassportLogin(act, qq, qq.getTencent().getQQToken()); }
			public void onError(UiError e) {}
			public void onCancel() {}
		});
		qq.qqLogin(act);
		// Waits until the passport reports a login, so the screens built next see a signed-in
		// user.
		waitFor(() -> rat.getPassport().isMPassportLogin());
	}

	@Test
	public void createWithFixedStakeSendsSideHandicapAndItem() throws Exception {
		signIn();
		// The server lists one FIXED item, it7, yet the grid is expected to show two entries, with
		// it7 at position 1.
		write(PP + "challenge/challengeitem/1003/list.json", "{\"returnStatus\":\"OK\",\"count\":1,\"pointRequired_User\":10,"
				+ "\"challengeItems\":[{\"challengeItemId\":\"it7\",\"name\":\"Dinner\",\"type\":\"FIXED\",\"pointRequired\":30}]}");
		write(PP + "challenge/create/FIXED/1003/1.json", "{\"returnStatus\":\"OK\",\"message\":\"Challenge sent\",\"challengeId\":\"c9\"}");
		// The match answer's file name carries the query, matchid=1003, the same match id as the
		// create path.
		write("java/develop/SoccerAPI/match.api@matchid=1003", "<root><itemsInfo><matchid>1003</matchid><teama>Reds</teama>"
				+ "<teamb>Blues</teamb><matchstatistics/></itemsInfo><items/></root>");
		final ChallengeSelectActivity select = Robolectric.buildActivity(ChallengeSelectActivity.class, new Intent()
				.putExtra("MATCHID", 1003).putExtra("UID", "me").putExtra("UNAME", "Me").putExtra("CID", "u2").putExtra("CNAME", "Rival")).setup().get();
		// Team A's name appears only once the match data has loaded, so the test waits for it
		// before choosing sides.
		waitFor(() -> select.txtTeamA.getText().length() > 0);
		select.txtAwayChoice.performClick();
		select.txtHandicap.performClick();
		// Handicap wheel index 1 with the away choice is expected to be posted as side1=2, side2=0
		// and handicap=2.
		select.wheel.setCurrentItem(1);
		select.findViewById(R.id.txtHandicapEnter).performClick();
		select.txtNext.performClick();
		final ChallengeBetItemActivity items = Robolectric.buildActivity(ChallengeBetItemActivity.class,
				shadowOf(select).getNextStartedActivity()).setup().get();
		final GridView grid = items.gvBetItem;
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent toDetail = shadowOf(items).getNextStartedActivity();
		assertEquals("it7", toDetail.getStringExtra("DETAILID"));

		ChallengeBetDetailActivity detail = Robolectric.buildActivity(ChallengeBetDetailActivity.class, toDetail).setup().get();
		waitFor(() -> detail.txtPoint.getText().length() > 0);
		assertEquals("Dinner", detail.txtBetName.getText().toString());
		detail.findViewById(R.id.txtSubmitChallenge).performClick();
		confirm();
		waitForDialog("Challenge sent");
		String post = posted("challenge/create/FIXED/1003/1.json");
		// userid=u2 is the CID extra given to the select screen, the user being challenged.
		assertTrue(post, post.contains("side1=2") && post.contains("side2=0") && post.contains("handicap=2")
				&& post.contains("challengeitemid=it7") && post.contains("userid=u2"));
	}

	/**
	 * Builds one challenge with user1 u1 on side 0 and user2 "me" on side 2, so the signed-in user
	 * is the one who may accept or reject it.
	 */
	static String challenge(String id, boolean confirmed) {
		return "{\"challengeId\":\"" + id + "\",\"teamA\":\"Reds\",\"teamB\":\"Blues\",\"user1Side\":0,\"user2Side\":2,"
				+ "\"handicap\":1,\"confirmed\":" + confirmed + ",\"completed\":false,\"winUser\":0,"
				+ "\"user1Info\":{\"strUserId\":\"u1\",\"strName\":\"Sam\"},\"user2Info\":{\"strUserId\":\"me\",\"strName\":\"Me\"},"
				+ "\"challengeItem\":{\"challengeItemId\":\"it7\",\"name\":\"Dinner\",\"type\":\"FIXED\"}}";
	}

	/**
	 * Each call signs in again and serves an unconfirmed challenge, for which the submit button
	 * must be visible.
	 */
	ChallengeBetDetailActivity2 openChallenge(String id) throws Exception {
		signIn();
		write(PP + "challenge/detail/" + id + ".json", "{\"returnStatus\":\"OK\",\"detail\":" + challenge(id, false) + "}");
		final ChallengeBetDetailActivity2 act = Robolectric.buildActivity(ChallengeBetDetailActivity2.class,
				new Intent().putExtra(ChallengeBetDetailActivity2.EXTRA_CHALLENGEID, id)).setup().get();
		waitFor(() -> act.txtBetName.getText().length() > 0);
		assertEquals(View.VISIBLE, act.txtSubmitChallenge.getVisibility());
		return act;
	}

	@Test
	public void openedChallengeIsAcceptedAndRejected() throws Exception {
		write(PP + "challenge/accept/c1.json", "{\"returnStatus\":\"OK\",\"message\":\"Accepted\"}");
		// Accepting needs no confirm dialog, and the post carries side2=2, the side user2 holds in
		// the challenge data.
		openChallenge("c1").txtSubmitChallenge.performClick();
		waitForDialog("Accepted");
		assertTrue(posted("challenge/accept/c1.json").contains("side2=2"));

		write(PP + "challenge/reject/c2.json", "{\"returnStatus\":\"OK\",\"message\":\"Rejected\"}");
		openChallenge("c2").txtRejectChallenge.performClick();
		// Rejecting does go through a confirm dialog before anything is posted.
		confirm();
		waitForDialog("Rejected");
		// The request path appears in the record's head, so this shows a request for c2 was made.
		assertTrue(posted("challenge/reject/c2.json").contains("challenge/reject/c2.json"));
	}

	@Test
	public void challengePageInNewsPagerRejects() throws Exception {
		signIn();
		write(PP + "challenge/reject/c3.json", "{\"returnStatus\":\"OK\",\"message\":\"Rejected\"}");
		// Fills the shared static news list with one challenge parsed by Gson, which
		// NewsAllDetailActivity then shows as its page.
		ResourceTaker.ltNewsBean = new java.util.ArrayList<Object>(java.util.Collections.singletonList(
				new com.google.gson.Gson().fromJson(challenge("c3", false), ChallengeBean.class)));
		NewsAllDetailActivity news = Robolectric.buildActivity(NewsAllDetailActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		news.findViewById(R.id.txtRejectChallenge).performClick();
		confirm();
		waitForDialog("Rejected");
		assertTrue(posted("challenge/reject/c3.json").length() > 0);
	}

	@Test
	public void recordPagesOn() throws Exception {
		signIn();
		// Two pages of one challenge each; the first says hasNext true, the second false.
		write(PP + "challenge/list/byuid/me/0.json", "{\"returnStatus\":\"OK\",\"hasNext\":true,\"challenges\":[" + challenge("c1", true) + "]}");
		write(PP + "challenge/list/byuid/me/1.json", "{\"returnStatus\":\"OK\",\"hasNext\":false,\"challenges\":[" + challenge("c2", false) + "]}");
		ChallengeRecordActivity act = Robolectric.buildActivity(ChallengeRecordActivity.class).setup().get();
		final ListView lv = act.lvRecord;
		waitFor(() -> lv.getAdapter() != null);
		// After the first page the adapter already reports two rows.
		assertEquals(2, lv.getAdapter().getCount());
		// Asking for row 1's view is expected to fetch the next page, after which the count stays
		// 2 and hasMore turns false.
		lv.getAdapter().getView(1, null, lv);
		waitFor(() -> lv.getAdapter().getCount() == 2 && !act.hasMore);
		View row = lv.getAdapter().getView(1, null, lv);
		// Row 1 now holds c2, which is unconfirmed, so its waiting label shows.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvWaiting).getVisibility());
		lv.performItemClick(row, 1, 1);
		assertEquals("c2", shadowOf(act).getNextStartedActivity().getStringExtra(ChallengeBetDetailActivity2.EXTRA_CHALLENGEID));
	}

	@Test
	public void stakeNameOverTheLimitIsRefused() throws Exception {
		File photo = tmp.newFile("photo.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ChallengeBetUserActivity act = Robolectric.buildActivity(ChallengeBetUserActivity.class,
				new Intent().putExtra("bitmap", photo.getPath()).putExtra("ITEMTYPE", "USER")).setup().get();
		// Appending 25 characters is expected to leave 21, so the name field caps stake names at
		// 21 characters.
		for (int i = 0; i < 25; i++) act.edtPreviewName.append("a");
		assertEquals(21, act.edtPreviewName.getText().length());
		act.txtNext.performClick();
		// The capped 21-character name is what goes to the next screen as DETAILNAME.
		assertEquals("aaaaaaaaaaaaaaaaaaaaa", shadowOf(act).getNextStartedActivity().getStringExtra("DETAILNAME"));
	}
}
