/*
 * Checks that push messages reach the right screens and that each share path delivers to its
 * service. push hands a Bundle to GoogleCloudMessaging as the platform would, idles the main
 * looper so the receiver runs, then runs the started GcmIntentService by hand and returns the
 * newest notification. The share tests first sign an identity in through each SDK class's
 * setSignedInIdentity. They then share, wait on a latch, and inspect the requests those classes
 * record. Robolectric's main looper runs only when idled, so waits idle it in a loop.
 */
package com.evnevo.soccerexpressapps.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.GCMDialog;
import com.evnevo.soccerexpressapps.GCMTargetAction;
import com.evnevo.soccerexpressapps.LoadingActivity;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.StartApp;
import com.evnevo.soccerexpressapps.cn.wxapi.WXEntryActivity;
import com.evnevo.soccerexpressapps.share.FacebookShare;
import com.evnevo.soccerexpressapps.share.QQKOShare;
import com.evnevo.soccerexpressapps.share.WeChatShare;
import com.evnevo.soccerexpressapps.share.WeiboShare;
import com.facebook.AccessToken;
import com.facebook.Session;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages from the platform to their screens, and sharing through the share stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshResourceTaker() throws Exception {
		StartApp.freshResourceTaker(null);
	}

	/** Delivers a message as the platform does and runs the service the receiver starts. */
	Notification push(Bundle data) {
		GoogleCloudMessaging.sendMessageToApp(app, data);
		// Idling runs the receiver, which must start exactly the service the next line checks for.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, started).create().get();
		// onHandleIntent is called directly on the test thread, so the notification exists once it
		// returns.
		service.onHandleIntent(started);
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	/**
	 * Title and text are fixed; only the act, id and de fields vary between messages.
	 */
	static Bundle message(String act, String id, String de) {
		Bundle b = new Bundle();
		b.putString("ttl", "Goal!");
		b.putString("msg", "1 - 0");
		b.putString("act", act);
		b.putString("id", id);
		b.putString("de", de);
		return b;
	}

	@Test
	public void pushMessageBecomesNotificationAndDialogLeadsToItsScreen() {
		// The two messages differ in both act and de, so this test does not show which field
		// chooses the direct route over the dialog.
		Notification direct = push(message("matchdetail", "11", "Y"));
		Intent open = shadowOf(direct.contentIntent).getSavedIntent();
		assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("11", open.getStringExtra("id"));

		Notification viaDialog = push(message("ko", "7", "N"));
		Intent dialogIntent = shadowOf(viaDialog.contentIntent).getSavedIntent();
		assertEquals(GCMDialog.class.getName(), dialogIntent.getComponent().getClassName());
		GCMDialog dialog = Robolectric.buildActivity(GCMDialog.class, dialogIntent).setup().get();
		// Pressing OK must open LoadingActivity marked as coming from a push and finish the
		// dialog.
		dialog.findViewById(R.id.btnOk).performClick();
		Intent next = shadowOf(dialog).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("push", next.getStringExtra("EXTRA_FROM"));
		assertTrue(dialog.isFinishing());

		// what the loading screen then opens for each act
		String[][] targets = { { "matchdetail", "MatchDetailActivity" }, { "web", "CustomWebActivity" },
				{ "pk", "ChallengeBetDetailActivity2" }, { "ko", "KOActivity" }, { "news", "NewsDetailActivity" },
				{ "chatroom", "ChatroomActivity" } };
		// The act string doubles as the assertion message, so a failure names the act whose screen
		// was wrong.
		for (String[] t : targets) {
			Intent target = GCMTargetAction.getTargetActivity(app, message(t[0], "12", "Y"), false);
			assertEquals(t[0], "com.evnevo.soccerexpressapps." + t[1], target.getComponent().getClassName());
		}
	}

	/**
	 * Tries up to 500 passes of about 10 ms each, idling the main looper every time because
	 * callbacks posted there run only when it is idled.
	 */
	static void await(final CountDownLatch latch) throws InterruptedException {
		for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			latch.await(10, TimeUnit.MILLISECONDS);
		}
		assertEquals(0, latch.getCount());
	}

	/**
	 * A failure is rethrown as AssertionError on whichever thread reports it, instead of leaving
	 * the latch to time out.
	 */
	static BasicCallBack<Boolean> done(final CountDownLatch latch) {
		return new BasicCallBack<Boolean>() {
			public void recivedData(Boolean data) {
				latch.countDown();
			}

			public void onFail(Exception ex) {
				throw new AssertionError(ex);
			}
		};
	}

	@Test
	public void weChatShareCarriesChallengeBackToItsScreen() throws Exception {
		WXAPIFactory.setSignedInIdentity("wx-user");
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ResourceTaker rat = ResourceTaker.getInstance(act);
		CountDownLatch latch = new CountDownLatch(1);
		new WeChatShare(act, rat.getWeChat()).shareChallenge("C42", "Challenge", "Join me",
				Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888), done(latch));
		await(latch);
		// The newest recorded WeChat request is the one this share just sent.
		List<?> sent = WXAPIFactory.getSentRequests();
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);

		// WeChat hands the message back to the app's entry screen, which opens the challenge
		ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
		show.message = req.message;
		Bundle extras = new Bundle();
		show.toBundle(extras);
		extras.putInt("_wxapi_command_type", ShowMessageFromWX.TYPE);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
		Intent next = shadowOf(entry).getNextStartedActivity();
		// not signed in to the passport: the sign-in screen gets the challenge to open afterwards
		assertEquals("com.evnevo.soccerexpressapps.FBUserLoginActivity", next.getComponent().getClassName());
		assertEquals("C42", next.getStringExtra("EXTRA_KOID"));
	}

	@Test
	public void weiboQQAndFacebookSharesReachTheirServices() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ResourceTaker rat = ResourceTaker.getInstance(act);
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);

		// The Weibo runner answers only calls that carry the token "WBT", so this share and invite
		// succeed only if the app sends the signed-in token.
		WeiboAuth.setSignedInIdentity("1001", "WBT", new JSONObject().put("id", 1001), new JSONArray());
		CountDownLatch weibo = new CountDownLatch(1);
		new WeiboShare(act, rat.getWeiboPlug()).shareChallenge("Beat me", bmp, done(weibo));
		await(weibo);
		List<?> wb = WeiboShareSDK.getSentRequests();
		assertEquals("Beat me", ((SendMultiMessageToWeiboRequest) wb.get(wb.size() - 1)).multiMessage.textObject.text);
		// Logs in and idles the looper before inviting, so the invite runs with the login's
		// result.
		rat.getWeiboPlug().weiboLogin(act);
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch invited = new CountDownLatch(1);
		new WeiboShare(act, rat.getWeiboPlug()).inviteFd(done(invited));
		await(invited);
		// The runner stores each invite.json message in the identity's invitations, which lets the
		// test read the text the app sent.
		assertEquals("Come and challenge me! (weibo)", WeiboAuth.identity.invitations.getJSONObject(0).getString("text"));

		Tencent.setSignedInIdentity("OPENID", "QQT", new JSONObject().put("nickname", "Q"));
		CountDownLatch qq = new CountDownLatch(1);
		new QQKOShare(act, rat.getQQPlug()).shareChallenge(bmp, "QQ challenge", done(qq));
		await(qq);
		List<Bundle> qqs = QQShare.getSharedBundles();
		assertEquals("QQ challenge", qqs.get(qqs.size() - 1).getString("summary"));

		// The Facebook session is opened with the same "FBT" token and made active before
		// FacebookShare runs.
		Session.setSignedInIdentity("FBT", new JSONObject().put("id", "77").put("name", "F"), new JSONArray());
		Session session = new Session(act);
		session.open(AccessToken.createFromExistingAccessToken("FBT", null, null, null, null), null);
		Session.setActiveSession(session);
		CountDownLatch fb = new CountDownLatch(1);
		new FacebookShare(act, rat.getFacebookPlug(), rat.getPassport()).shareChallenge("FB challenge", bmp, done(fb));
		await(fb);
		// The post may be recorded after the callback fires, so this polls for up to 200 × 10 ms
		// while idling the looper.
		for (int i = 0; i < 200 && Session.getSharedPosts().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<Bundle> posts = Session.getSharedPosts();
		assertEquals("FB challenge", posts.get(posts.size() - 1).getString("message"));
	}
}
