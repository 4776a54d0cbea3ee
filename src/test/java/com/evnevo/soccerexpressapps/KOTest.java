/*
 * Drives the KO screens with Robolectric against JSON answers: the full list, a KO page in its won
 * and ended states, the order in which the page's pieces load, a token bet, the extra-info form
 * and a server error. ko() writes a detail and status pair for one id, and openKO() waits until
 * the page shows its title. Child screens are built from the intents the parent starts, and their
 * results are handed back with receiveResult.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The KO game against the app-server stand-in: list, states, the token bet, the extra-info form and errors. */
@RunWith(RobolectricTestRunner.class)
public class KOTest extends ServerCase {

	@Before
	public void serve() throws Exception {
		// Every test gets 500 points from this answer; the token label checks expect 500, and 450
		// after a 50-point entry.
		write("java/SoccerExpressAPI/apis/app/setting.json", "{\"returnStatus\":\"OK\",\"point\":500}");
	}

	/** A session kept from an earlier sign-in, which the passport restores when it is made. */
	void signedIn() {
		// Must run before the KO page is built, so the stored token is already present when the
		// passport is made.
		rat.setSetting("SEPPTOKEN_" + ResourceTaker.PASSBOOKAPPID, "T1");
	}

	/**
	 * type, winSide and completed fill the detail. status is spliced raw into the status object,
	 * so it must be valid JSON members, such as "\"played\":false". Every KO requires 50 points.
	 */
	void ko(int id, int type, int winSide, boolean completed, String status) throws Exception {
		write(PP + "ko/detail/" + id + ".json", "{\"returnStatus\":\"OK\",\"detail\":{\"koId\":" + id + ",\"title\":\"KO " + id
				+ "\",\"description\":\"Who wins?\",\"koType\":" + type + ",\"bnCompleted\":" + completed + ",\"option1\":\"Reds\","
				+ "\"option1Joined\":3,\"option1Rate\":1.5,\"option2\":\"Blues\",\"option2Joined\":1,\"option2Rate\":2.5,\"winSide\":"
				+ winSide + ",\"pointRequired\":50,\"endDate\":\"2099-01-01T20:00:00.000+0800\"}}");
		write(PP + "ko/status/" + id + ".json", "{\"returnStatus\":\"OK\",\"detail\":{\"koId\":" + id + "," + status + ",\"users\":[]}}");
	}

	KOActivity openKO(int id) throws Exception {
		final KOActivity act = Robolectric.buildActivity(KOActivity.class, new Intent().putExtra(KOActivity.EXTRA_KOID, id)).setup().get();
		// The title stays empty until the page has all it loads, so a non-empty title means the
		// page is filled.
		waitFor(() -> act.tvKOTitle.getText().length() > 0);
		return act;
	}

	static String digits(View panel) {
		// Joins the four digit views from left to right; digits 0, 1, 0, 5 give "0105".
		return "" + ((TextView) panel.findViewById(R.id.tvToken1)).getText() + ((TextView) panel.findViewById(R.id.tvToken2)).getText()
				+ ((TextView) panel.findViewById(R.id.tvToken3)).getText() + ((TextView) panel.findViewById(R.id.tvToken4)).getText();
	}

	static void tap(View v) {
		// The pick buttons are driven with a down event and then an up event at the same instant,
		// not with performClick; one tap is one step.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void listSplitsRunningAndFinishedAndOpensKO() throws Exception {
		// The completed KO is served first and the running one second.
		write(PP + "ko/list/full.json", "{\"returnStatus\":\"OK\",\"count\":2,\"kos\":[{\"koId\":2,\"title\":\"Cup\",\"bnCompleted\":true},"
				+ "{\"koId\":1,\"title\":\"Derby\",\"bnCompleted\":false}]}");
		KOFullListActivity act = Robolectric.buildActivity(KOFullListActivity.class).setup().get();
		final ListView lv = act.lvKOFull;
		waitFor(() -> lv.getAdapter() != null);
		// Four rows: the two KOs plus rows at positions 0 and 2. Derby, which is running, comes
		// before Cup even though it was served second.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("Derby", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvKOTitle)).getText().toString());
		assertEquals("Cup", ((TextView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.tvKOTitle)).getText().toString());

		// Position 3 is Cup, koId 2, which the started intent must carry.
		lv.performItemClick(null, 3, 3);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(KOActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra(KOActivity.EXTRA_KOID, -1));
	}

	@Test
	public void wonAndEndedStatesFromServedData() throws Exception {
		// KO 2 is finished, won by side 1; the user played, picked side 1, bet 25 and won.
		ko(2, 1, 1, true, "\"played\":true,\"win\":true,\"bet\":25,\"yourSelection\":1,\"resultMessage1\":\"Reds won\"");
		KOActivity won = openKO(2);
		assertEquals(View.VISIBLE, won.llKOWin.getVisibility());
		assertEquals(View.VISIBLE, won.llBetWin.getVisibility());
		assertEquals(View.GONE, won.llKOing.getVisibility());
		// The result text is resultMessage1, a newline, then the congratulation string.
		assertEquals("Reds won\n" + won.getString(R.string.ko_congratulation), won.tvResult.getText().toString());
		// The win panel shows 37, zero-padded to four digits.
		assertEquals("0037", digits(won.llPickNumWin));

		// Finished, and not played, so the ended panel shows in place of the win panel.
		ko(3, 1, 0, true, "\"played\":false");
		KOActivity ended = openKO(3);
		assertEquals(View.VISIBLE, ended.llKOEndedNotPlayed.getVisibility());
		assertEquals(View.GONE, ended.llKOWin.getVisibility());
		assertEquals(ended.getString(R.string.ko_ended), ended.tvEndMessage.getText().toString());
	}

	@Test
	public void pageWaitsForThePointsWhenTheyComeLast() throws Exception {
		ko(5, 2, 0, false, "\"played\":false");
		// Reads the private isCalled array by reflection; the test waits until its first two flags
		// are set while the points answer is still held back.
		Field called = KOActivity.class.getDeclaredField("isCalled");
		called.setAccessible(true);
		final KOActivity ko;
		// The points answer can only arrive once this block ends and the lock is released.
		synchronized (rat.getSettingTaker()) { // holds the points answer back on its worker thread
			ko = Robolectric.buildActivity(KOActivity.class, new Intent().putExtra(KOActivity.EXTRA_KOID, 5)).setup().get();
			final boolean[] done = (boolean[]) called.get(ko);
			waitFor(() -> done[0] && done[1]);
			// The condition never becomes true; this only gives the page time, to show that the
			// title stays blank while the points are missing.
			waitFor(() -> false, 200);
			assertEquals("", ko.tvKOTitle.getText().toString());
		}
		// Once the points arrive, the page fills and the label shows the 500 from setting.json.
		waitFor(() -> ko.tvKOTitle.getText().length() > 0);
		assertEquals(ko.getString(R.string.ko_token) + 500, ko.tvUserToken.getText().toString());
	}

	@Test
	public void tokenBetSendsSideAndPointsAndShowsAnswer() throws Exception {
		signedIn();
		ko(1, 1, 0, false, "\"played\":false");
		write(PP + "ko/submit/1.json", "{\"returnStatus\":\"OK\",\"completedBet\":true,\"message\":\"Bet placed\"}");
		KOActivity ko = openKO(1);
		// A type-1 KO shows the rate panel, and its Yes button carries option 1's name.
		assertEquals(View.VISIBLE, ko.llRate.getVisibility());
		assertEquals("Reds", ko.tvBtnYes.getText().toString());

		ko.tvBtnYes.performClick();
		// The token screen is started for a result, so the test builds it itself from that intent.
		Intent toToken = shadowOf(ko).getNextStartedActivityForResult().intent;
		assertEquals(KOBetTokenActivity.class.getName(), toToken.getComponent().getClassName());
		KOBetTokenActivity bet = Robolectric.buildActivity(KOBetTokenActivity.class, toToken).setup().get();
		assertEquals("Who wins?", bet.tvQuestion.getText().toString());
		// One tap on the second digit and five on the fourth, from 0000, make 0105: the bet of 105
		// that the post must carry.
		tap(bet.pickNum2.findViewById(R.id.btnPickUp));
		for (int i = 0; i < 5; i++) tap(bet.pickNum4.findViewById(R.id.btnPickUp));
		bet.tvBtnOK.performClick();

		waitForDialog("Bet placed");
		String post = posted("ko/submit/1.json");
		// Yes maps to side=1.
		assertTrue(post, post.contains("side=1") && post.contains("bet=105"));
		// Closing the answer dialog ends the token screen with RESULT_OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(bet).getResultCode());

		// Robolectric does not pass results between separately built activities, so the bet's
		// result intent is delivered by hand.
		shadowOf(ko).receiveResult(toToken, Activity.RESULT_OK, shadowOf(bet).getResultIntent());
		assertEquals(View.VISIBLE, ko.tvHavePutInToken.getVisibility());
		assertEquals("0105", digits(ko.llPickNum));
		// Once the bet is in, Yes can no longer be pressed.
		assertFalse(ko.tvBtnYes.isEnabled());
	}

	/**
	 * Shared by the two remaining tests, which differ only in the submit answer. It signs in,
	 * opens type-2 KO 4, checks the trophy panel and the 500 points, then picks option 2 and
	 * presses OK.
	 */
	KOActivity submitTrophyPick(String answer) throws Exception {
		signedIn();
		ko(4, 2, 0, false, "\"played\":false");
		write(PP + "ko/submit/4.json", answer);
		KOActivity ko = openKO(4);
		assertEquals(View.VISIBLE, ko.llKOTrophy.getVisibility());
		assertEquals(ko.getString(R.string.ko_token) + 500, ko.tvUserToken.getText().toString());
		ko.tvBtnOption2.performClick();
		ko.tvBtnOK.performClick();
		return ko;
	}

	@Test
	public void requiredExtraInfoIsCheckedThenSent() throws Exception {
		// The bet is not complete and two questions are required; the mobile must be filled in and
		// the email is optional.
		final KOActivity ko = submitTrophyPick("{\"returnStatus\":\"OK\",\"completedBet\":false,\"requiredAdditionalInfo\":true,"
				+ "\"additionalInfo\":{\"questions\":[{\"question\":\"Mobile\",\"questionType\":\"MOBILE\",\"mustInput\":true},"
				+ "{\"question\":\"Email\",\"questionType\":\"EMAIL\",\"mustInput\":false}]}}");
		// Written before the form sends anything, since that request only happens when OK is
		// pressed with valid input.
		write(PP + "ko/submitwinfo/4.json", "{\"returnStatus\":\"OK\",\"completedBet\":true,\"message\":\"Entry in\"}");
		// The form is started only after the submit answer arrives, so the test polls for it.
		waitFor(() -> shadowOf(ko).peekNextStartedActivityForResult() != null);
		Intent toForm = shadowOf(ko).getNextStartedActivityForResult().intent;
		assertTrue(posted("ko/submit/4.json").contains("side=2"));

		KOSubmitActivity form = Robolectric.buildActivity(KOSubmitActivity.class, toForm).setup().get();
		// Four child views are built for the two questions.
		assertEquals(4, form.llQuestions.getChildCount());
		form.btnOK.performClick();
		// An empty mobile field gives an error dialog made of Q:"Mobile" followed by the phone
		// error string, and nothing is sent.
		waitForDialog("Q:\"Mobile\"" + form.getString(R.string.error_phone_null));
		assertEquals("", posted("ko/submitwinfo/4.json"));

		// Field 0 belongs to the first question, the mobile.
		form.lsEditAnswer.get(0).setText("91234567");
		form.btnOK.performClick();
		waitForDialog("Entry in");
		String post = posted("ko/submitwinfo/4.json");
		// A trophy pick sends bet=-1 with side=2, along with the typed answer.
		assertTrue(post, post.contains("side=2") && post.contains("bet=-1") && post.contains("answers=91234567"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		shadowOf(ko).receiveResult(toForm, Activity.RESULT_OK, null);
		// 450 is the 500 from setting.json less the pointRequired of 50 written by ko().
		assertEquals(ko.getString(R.string.ko_token) + 450, ko.tvUserToken.getText().toString());
		assertFalse(ko.tvBtnOK.isEnabled());
	}

	@Test
	public void serverErrorAnswerIsShown() throws Exception {
		// An ERROR answer's reason text is what the dialog shows.
		submitTrophyPick("{\"returnStatus\":\"ERROR\",\"erCode\":9,\"reason\":\"This KO is closed\"}");
		waitForDialog("This KO is closed");
	}
}
