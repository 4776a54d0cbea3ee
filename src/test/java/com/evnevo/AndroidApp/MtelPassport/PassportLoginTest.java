/*
 * Robolectric tests that sign in through the Facebook, Weibo and QQ plug-ins against signed-in
 * identities set on each SDK class, then run the passport login against files served by the local
 * test server. A single latch is released by whichever auth callback fires, recording either the
 * media type or the error. The posted login request is read back from the server's record file,
 * split into fields, and the encrypted ones are checked by re-encrypting the expected text with
 * the app's cipher. The failure and logout tests check that no login is left behind.
 */
package com.evnevo.AndroidApp.MtelPassport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp.Weibo.WeiboRTPlugin;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.ServerCase;
import com.facebook.Session;
import com.facebook.SessionState;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Sign-in through each provider's plug-in, then the passport login, failure and logout at the app server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportLoginTest extends ServerCase {

	/** Hands the sign-in screen's result to the Facebook session, as the app's login screen does. */
	public static class SignInActivity extends Activity {
		/**
		 * Without this forwarding, the sign-in result would never reach the Facebook session, and
		 * its login callback would not fire.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	Activity activity;
	MPassportRTPlug passport;
	/**
	 * Count 1, so the first auth success or failure releases it; each test instance has its own
	 * latch.
	 */
	final CountDownLatch done = new CountDownLatch(1);
	String mediaType;
	Exception error;

	/**
	 * Both callbacks record their outcome before counting down, so after await the test can read
	 * mediaType or error.
	 */
	final MPassportSessionEvents.AuthListener auth = new MPassportSessionEvents.AuthListener() {
		public void onAuthSucceed(_InterfaceMPassportRT mpp, String type) { mediaType = type; done.countDown(); }
		public void onAuthFail(_InterfaceMPassportRT mpp, Exception ex) { error = ex; done.countDown(); }
	};

	@Before
	public void setUpSignIn() throws Exception {
		// Clears any Facebook session left from an earlier test before a new one is signed in.
		Session.setActiveSession(null);
		activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		ResourceTaker.getInstance(activity);
		passport = new MPassportRTPlug(rat, rat.getMtelSoccerAPIDomain(), ResourceTaker.PASSBOOKAPPID);
		// Listeners are registered through static methods, so the listener must be removed after
		// each test or it would keep receiving later tests' events.
		MPassportSessionEvents.addAuthListener(auth);
	}

	@After
	public void removeAuthListener() {
		MPassportSessionEvents.removeAuthListener(auth);
	}

	/**
	 * Polls up to 1000 times at 10 ms, about 10 seconds, running main-looper work each time so
	 * callbacks posted there can complete, then fails with a message if the latch is still open.
	 */
	void await(CountDownLatch latch) throws Exception {
		for (int i = 0; i < 1000 && latch.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("no answer in time", 0, latch.getCount());
	}

	/** The fields of the last login POST, decoded; the encrypted ones checked against the app's own cipher. */
	Map<String, String> loginFields(String api) throws Exception {
		// The record holds the request head and the body separated by a blank line.
		String rec = new String(Files.readAllBytes(new File(tmp.getRoot(), PP + api + ".posted").toPath()), StandardCharsets.UTF_8);
		String[] parts = rec.trim().split("\n\n");
		Map<String, String> m = new HashMap<String, String>();
		// Takes the query string after '?' up to the end of the request line and joins it to the
		// body with '&'. For example, a head of "POST /x?a=1" and a body of "b=2" give {a=1, b=2};
		// a name sent in both places keeps the body's value, because it is put last.
		for (String pair : (parts[0].substring(parts[0].indexOf('?') + 1).split("\n")[0] + "&" + parts[1]).split("&")) {
			int eq = pair.indexOf('=');
			m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	/**
	 * The key is a fixed prefix followed by the request's own tm field, so the expected cipher
	 * text can only be rebuilt from the fields actually posted.
	 */
	static String enc(Map<String, String> m, String plain) throws Exception {
		return new AesEcbEncrypt(("H3SESB" + m.get("tm")).getBytes()).encrypt(plain, "UTF-8");
	}

	void loginWithFacebook() throws Exception {
		// Sets the identity the Facebook session reports: id fb1, token fbtoken and name Fan,
		// which the tests later find encrypted in the post.
		Session.setSignedInIdentity("fbtoken", new JSONObject("{\"id\":\"fb1\",\"name\":\"Fan\",\"gender\":\"male\","
				+ "\"picture\":{\"data\":{\"url\":\"http://img/fb1.png\"}}}"), null);
		final FacebookRTPlugin fb = new FacebookRTPlugin(activity, rat, null, "app", new String[0], new String[0]);
		fb.setAllowCallback(true);
		fb.addCallback(new FacebookRTPlugin.LoginCallBack() {
			public void call(Session session, SessionState state, Exception exception) {
				// The passport login runs on a new thread started from the Facebook callback,
				// while await keeps idling the main looper.
				new Thread() {
					public void run() { passport.mpassportLogin(activity, fb); }
				}.start();
			}
		});
		fb.facebookLogin(activity);
		await(done);
	}

	@Test
	public void facebookLogin() throws Exception {
		write(PP + "user/login/fb.json", "{\"returnStatus\":\"OK\",\"token\":\"T1\",\"userId\":\"U1\"}");
		loginWithFacebook();
		assertEquals(MPassportRTPlug.SOCIAL_MEDIA_FACEBOOK, mediaType);
		Map<String, String> m = loginFields("user/login/fb.json");
		assertEquals(enc(m, "fb1"), m.get("fbid"));
		assertEquals(enc(m, "fbtoken"), m.get("fbtkn"));
		assertEquals(enc(m, "Fan"), m.get("nm"));
		// A male Facebook gender is expected to be sent as gd M.
		assertEquals("M", m.get("gd"));
		assertEquals("T1", passport.getAccessToken());
		assertEquals("U1", passport.getUID());
	}

	@Test
	public void weiboLogin() throws Exception {
		write(PP + "user/login/weibo.json", "{\"returnStatus\":\"OK\",\"token\":\"T2\",\"userId\":\"U2\"}");
		WeiboAuth.setSignedInIdentity("2001", "wbtoken", new JSONObject("{\"id\":2001,\"idstr\":\"2001\",\"name\":\"Wei\","
				+ "\"gender\":\"f\",\"avatar_large\":\"http://img/wb.png\"}"), new JSONArray());
		final WeiboRTPlugin wb = new WeiboRTPlugin(activity, rat, "app", "http://redirect", "all");
		wb.addCallback(new WeiboRTPlugin.WeiboAuthCallBack() {
			public void onComplete(Bundle values) {
				new Thread() {
					public void run() { passport.mpassportLogin(activity, wb); }
				}.start();
			}
			public void onWeiboException(WeiboException e) {}
			public void onCancel() {}
		});
		wb.weiboLogin(activity);
		await(done);
		// With Weibo gender "f", the post is expected to carry gd W, and the Weibo id and token
		// are encrypted like the Facebook ones.
		assertEquals(MPassportRTPlug.SOCIAL_MEDIA_WEIBO, mediaType);
		Map<String, String> m = loginFields("user/login/weibo.json");
		assertEquals(enc(m, "2001"), m.get("weiboid"));
		assertEquals(enc(m, "wbtoken"), m.get("weibotkn"));
		assertEquals("W", m.get("gd"));
		assertEquals("U2", passport.getUID());
	}

	@Test
	public void qqLogin() throws Exception {
		write(PP + "user/login/qq.json", "{\"returnStatus\":\"OK\",\"token\":\"T3\",\"userId\":\"U3\"}");
		Tencent.setSignedInIdentity("openid3", "qqtoken", new JSONObject("{\"nickname\":\"Q\",\"gender\":\"男\","
				+ "\"figureurl_qq_2\":\"http://img/qq.png\"}"));
		final QQRTPlugin qq = new QQRTPlugin(rat, activity, "app");
		qq.addCallback(new QQRTPlugin.QQIUiListener() {
			// Unlike the Facebook and Weibo tests, QQ starts the passport login directly in its
			// callback and also passes the plug-in's QQ token.
			public void onComplete(Object response) { passport.mpassportLogin(activity, qq, qq.getTencent().getQQToken()); }
			public void onError(UiError e) {}
			public void onCancel() {}
		});
		qq.qqLogin(activity);
		await(done);
		assertEquals(MPassportRTPlug.SOCIAL_MEDIA_QQ, mediaType);
		Map<String, String> m = loginFields("user/login/qq.json");
		assertEquals(enc(m, "openid3"), m.get("openid"));
		assertEquals(enc(m, "qqtoken"), m.get("openkey"));
		// For QQ, the avatar URL is sent encrypted as img as well.
		assertEquals(enc(m, "http://img/qq.png"), m.get("img"));
		assertEquals("M", m.get("gd"));
		assertEquals("U3", passport.getUID());
	}

	@Test
	public void failedLoginGivesServersError() throws Exception {
		// The server's erCode and reason are expected to reach the auth-fail listener as an
		// MPassportException's code and message.
		write(PP + "user/login/fb.json", "{\"returnStatus\":\"FAIL\",\"erCode\":301,\"reason\":\"banned\"}");
		loginWithFacebook();
		assertEquals(301, ((MPassportException) error).getErrorCode());
		assertEquals("banned", ((MPassportException) error).getErrorMessage());
		assertFalse(passport.isMPassportLogin());
	}

	@Test
	public void logout() throws Exception {
		write(PP + "user/logout.json", "{\"returnStatus\":\"OK\"}");
		// Gives the passport an access token first, so the logout call has a session to end.
		passport.setAccessToken("T9");
		final CountDownLatch out = new CountDownLatch(1);
		MPassportSessionEvents.LogoutListener l = new MPassportSessionEvents.LogoutListener() {
			public void onLogoutBegin(_InterfaceMPassportRT mpp) {}
			public void onLogoutFinish(_InterfaceMPassportRT mpp) { out.countDown(); }
			public void onLogoutError(_InterfaceMPassportRT mpp, Exception e) {}
		};
		MPassportSessionEvents.addLogoutListener(l);
		// The finally block removes the static logout listener even when await fails.
		try {
			passport.mpassportLogout();
			await(out);
		} finally {
			MPassportSessionEvents.removeLogoutListener(l);
		}
		assertFalse(passport.isMPassportLogin());
		// A new passport object is expected to read no user id after logout, so logout also clears
		// the stored id, not just this object's fields.
		assertTrue(new MPassportRTPlug(rat, rat.getMtelSoccerAPIDomain(), ResourceTaker.PASSBOOKAPPID).getUID() == null);
	}
}
