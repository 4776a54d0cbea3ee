/*
 * Drives the sign-in activity for one provider under Robolectric. Each test files a canned login
 * answer with the test server and gives the Facebook or Weibo session class a signed-in identity.
 * signIn then clicks that provider's button, accepts the success dialog and checks the activity
 * finished with the success result code. The passport kept by rat is checked afterwards. tearDown
 * resets the build flag and both identities so no test sees another's sign-in.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evnevo.soccerexpressapps.cn.R;
import com.facebook.Session;
import com.sina.weibo.sdk.auth.WeiboAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in screen: the build's provider signs in through its stand-in, then the passport at the app server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerCase {

	@Before
	@Override
	public void setUp() throws Exception {
		// The Facebook session is cleared before the shared setup runs, so the activity starts
		// with no open session.
		Session.setActiveSession(null);
		super.setUp();
	}

	@After
	public void tearDown() throws Exception {
		ResourceTaker.isHKVersion = false;
		Session.setSignedInIdentity(null, null, null);
		WeiboAuth.setSignedInIdentity(null, null, null, null);
		super.tearDown();
	}

	/** Signs in from the screen's first shown provider and confirms the success dialog. */
	FBUserLoginActivity signIn(Intent intent, int provider) throws Exception {
		FBUserLoginActivity act = Robolectric.buildActivity(FBUserLoginActivity.class, intent).setup().get();
		View button = act.findViewById(provider);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		waitForDialog(act.getString(R.string.success_login)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive click left queued on the main looper before the result code
		// and finishing state are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FBUserLoginActivity.RESULTCODE_LOGINSUCCESS, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
		return act;
	}

	@Test
	public void weiboSignInInTheCnBuildOpensAPassportSession() throws Exception {
		write(PP + "user/login/weibo.json", "{\"returnStatus\":\"OK\",\"token\":\"T2\",\"userId\":\"U2\"}");
		WeiboAuth.setSignedInIdentity("2001", "wbtoken", new JSONObject("{\"id\":2001,\"idstr\":\"2001\",\"name\":\"Wei\","
				+ "\"gender\":\"f\",\"avatar_large\":\"http://img/wb.png\"}"), new JSONArray());
		signIn(new Intent(), R.id.llWeiboLogin);
		// The passport's user id comes from the canned answer's userId, U2, not from the Weibo id
		// 2001.
		assertTrue(rat.getPassport().isMPassportLogin());
		assertEquals("U2", rat.getPassport().getUID());
	}

	@Test
	public void facebookSignInInTheHkBuildGoesOnToTheChallenge() throws Exception {
		ResourceTaker.isHKVersion = true;
		write(PP + "user/login/fb.json", "{\"returnStatus\":\"OK\",\"token\":\"T1\",\"userId\":\"U1\"}");
		Session.setSignedInIdentity("fbtoken", new JSONObject("{\"id\":\"fb1\",\"name\":\"Fan\",\"gender\":\"male\",\"picture\":{\"data\":{\"url\":\"http://img/fb1.png\"}}}"), null);
		// EXTRA_KOID 77 goes in with the intent; in the HK build the sign-in must hand that same
		// value on to the challenge screen it starts next.
		FBUserLoginActivity act = signIn(new Intent().putExtra("EXTRA_KOID", "77"), R.id.btnFBLogin);
		assertEquals("U1", rat.getPassport().getUID());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ChallengeBetDetailActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals("77", next.getStringExtra("EXTRA_KOID"));
	}
}
