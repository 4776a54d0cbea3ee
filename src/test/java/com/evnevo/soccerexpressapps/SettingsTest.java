/*
 * Exercises the settings screen, the notification switches, the carrier login and the goal SMS add
 * and delete lists, each built by Robolectric against answer files written per test. Several
 * answers are served only for one exact set of request parameters, so a screen that sends anything
 * else gets no answer and the wait for its finish or dialog times out. Results are checked through
 * stored preferences, started intents, result codes and the dialogs the screens raise.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings, notification switches, carrier login and the goal SMS alerts against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerCase {
	/**
	 * Same tree as ServerCase.S.
	 */
	static final String API = "java/develop/SoccerAPI/";
	/**
	 * List envelope for league 1; %s takes the item elements and may be empty for an empty list.
	 */
	static final String LIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><itemsInfo><compid>1</compid></itemsInfo><items>%s</items></root>";

	SettingActivity openSettings() throws Exception {
		final SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Waits until txtLastSelected is set, because the screen fills its views after it is
		// created.
		waitFor(() -> act.txtLastSelected != null);
		return act;
	}

	@Test
	public void languageChangeRestartsMainInTheNewLanguage() throws Exception {
		// Starts in en_US, so the click on txtCht is a real change to zh_TW.
		rat.setCurrentLang("en_US");
		SettingActivity act = openSettings();
		act.txtCht.performClick();
		assertEquals("zh_TW", rat.getCurrentLang());
		assertEquals("zh_TW", rat.getSetting(_AbstractResourceTaker.PREFS_SETTING_LANG, null));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Main is restarted with CLEAR_TOP and the settings screen finishes, so the new language
		// is used from the top.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(act.isFinishing());
	}

	@Test
	public void logoutClearsThePassportSession() throws Exception {
		write("java/SoccerExpressAPI/apis/pp/user/logout.json", "{\"returnStatus\":\"OK\"}");
		rat.getPassport().setAccessToken("T1");
		SettingActivity act = openSettings();
		act.txtLogout.performClick();
		// The logout answer is OK, so the success dialog is raised; its positive button ends the
		// flow.
		waitForDialog(act.getString(R.string.success_logout)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rat.getPassport().isMPassportLogin());
		// The stored token key seeded in ProfileTest is removed as well, not only the in-memory
		// session.
		assertNull(rat.getSetting("SEPPTOKEN_" + ResourceTaker.PASSBOOKAPPID, null));
		assertEquals(View.VISIBLE, act.llLogin.getVisibility());
	}

	@Test
	public void notificationSwitchesSaveWhatWasSet() throws Exception {
		// Served state: friend activity 1, challenge 0, live score team 1, live score match 0.
		write("java/SoccerExpressAPI/apis/app/setting.json", "{\"returnStatus\":\"OK\",\"push_FriendActivity\":1,"
				+ "\"push_Challenge\":0,\"push_LiveScore_Team\":1,\"push_LiveScore_Match\":0}");
		// answered only for exactly these switches
		write("java/SoccerExpressAPI/apis/app/setting/update.json@push_Challenge=1&push_FriendActivity=0"
				+ "&push_LiveScore_Match=0&push_LiveScore_Team=1", "{\"returnStatus\":\"OK\"}");
		final NotificationSettingActivity act = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
		final ToggleButton friends = act.findViewById(R.id.btnPushFriendActSetting);
		waitFor(() -> friends.isChecked());
		assertFalse(((ToggleButton) act.findViewById(R.id.btnPushChallengeSetting)).isChecked());
		assertTrue(((ToggleButton) act.findViewById(R.id.btnPushLSTeamSetting)).isChecked());
		act.findViewById(R.id.llPushFriendActSettingButton).performClick();
		// Two taps flip friend to 0 and challenge to 1, which together give exactly the parameters
		// of the update file above.
		act.findViewById(R.id.llPushChallengeSettingButton).performClick();
		act.findViewById(R.id.btnConfirm).performClick();
		// The screen has to finish after the update answer, or the wait times out.
		waitFor(() -> act.isFinishing());
	}

	@Test
	public void carrierLoginChecksTheNumberAndTakesTheServersAnswer() throws Exception {
		final ThreeLoginActivity act = Robolectric.buildActivity(ThreeLoginActivity.class).setup().get();
		EditText user = act.findViewById(R.id.textUsername);
		((EditText) act.findViewById(R.id.textPassword)).setText("pw");
		// An empty number and a 7-digit number are both refused with the phone error before
		// anything is sent; the 8-digit number below gets through.
		for (String number : new String[] { "", "1234567" }) {
			user.setText(number);
			act.findViewById(R.id.btn_Login).performClick();
			waitForDialog(act.getString(R.string.three_error_phone)).dismiss();
		}
		String answer = "<root><itemsInfo><status>OK</status><login>true</login><monthly>%s</monthly><token>TK9</token></itemsInfo></root>";
		// Login true but monthly false gives the monthly error and stores no token.
		write(API + "h3glogin.api", String.format(answer, "false"));
		user.setText("91234567");
		act.findViewById(R.id.btn_Login).performClick();
		waitForDialog(act.getString(R.string.three_error_monthly_false));
		assertNull(rat.getTokenFromPreferences());
		write(API + "h3glogin.api", String.format(answer, "true"));
		act.findViewById(R.id.btn_Login).performClick();
		waitFor(() -> act.isFinishing());
		// On success the screen finishes with result code 2201 and stores the token TK9 and the
		// number.
		assertEquals(2201, shadowOf(act).getResultCode());
		assertEquals("TK9", rat.getTokenFromPreferences());
		assertEquals("91234567", rat.getUsernameFromPreferences());
	}

	@Test
	public void goalSmsTeamAddedAndDeleted() throws Exception {
		rat.setTokentoPreferences("TK9");
		// League 1 has a single team, Reds with id 101.
		write(API + "teamlist.api", String.format(LIST, "<item><id>101</id><team>Reds</team></item>"));
		// No subscriptions to begin with, so Reds starts unticked.
		write(API + "h3gliveteamsmsop.api@leagueid=1&op=get", String.format(LIST, ""));
		String reds = String.format(LIST, "<item><id>101</id><title>Reds</title><compid>1</compid><league>L1</league></item>");
		// Adding team 101 to league 1 returns Reds as subscribed.
		write(API + "h3gliveteamsmsop.api@leagueid=1&op=add&teamid=101", reds);
		final GoalSmsListAddActivity add = Robolectric.buildActivity(GoalSmsListAddActivity.class,
				new Intent().putExtra(GoalSmsListAddActivity.EXTRA_LEAGUEID, 1)).setup().get();
		final ListView lv = add.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		// Picks the Reds row before confirming, so the add request carries teamid=101.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		add.findViewById(R.id.confirmButton).performClick();
		// once added, the team is drawn subscribed and locked
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0 && !lv.getChildAt(0).findViewById(R.id.checkBox).isClickable());

		// The delete screen's get request returns Reds as already subscribed.
		write(API + "h3gliveteamsmsop2.api@op=get", reds);
		write(API + "h3gliveteamsmsop2.api@leagueid=1&op=del&teamid=101", String.format(LIST, ""));
		final GoalSmsListDelActivity del = Robolectric.buildActivity(GoalSmsListDelActivity.class).setup().get();
		final ListView dl = del.findViewById(R.id.listView);
		waitFor(() -> dl.getAdapter() != null && dl.getChildCount() > 0);
		// Confirm is pressed once before the box is ticked and once after; the delete answer is
		// served only for league 1 and team 101.
		del.findViewById(R.id.confirmButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) dl.getChildAt(0).findViewById(R.id.checkBox)).performClick();
		del.findViewById(R.id.confirmButton).performClick();
		// Succeeds only when the delete success dialog is shown.
		waitForDialog(del.getString(R.string.delteamsuccess));
	}
}
