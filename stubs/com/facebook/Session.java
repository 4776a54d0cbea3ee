/*
 * Stand-in for the Facebook Android SDK 3.x com.facebook.Session (the SDK is not served).
 * Signing in completes only as the identity a test or run hands to setSignedInIdentity; with none
 * the login reports a cancel. As in the SDK, a login or permission request goes through the
 * activity's onActivityResult with request code 64206 (here the stand-in's login screen answers
 * at once) and the status callbacks run later on the main thread. As the SDK's default token
 * cache does, an opened session's token is kept in SharedPreferences, so a new Session finds it
 * (CREATED_TOKEN_LOADED) until closeAndClearTokenInformation.
 */
package com.facebook;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static final String SAVED_TOKEN = "com.facebook.standin.Session.token";
	private static final String TOKEN_CACHE = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";

	static final class Identity {
		final String accessToken;
		final JSONObject me;
		final JSONArray friends;

		Identity(String accessToken, JSONObject me, JSONArray friends) {
			this.accessToken = accessToken;
			this.me = me;
			this.friends = friends != null ? friends : new JSONArray();
		}
	}

	static volatile Identity identity;
	static final List<Bundle> sharedPosts = new ArrayList<Bundle>();
	private static volatile Session activeSession;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SharedPreferences tokenCache;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private volatile SessionState state = SessionState.CREATED;
	private volatile String accessToken;
	private AuthorizationRequest pendingRequest;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Who signs in from now on (null token: nobody, so logins are cancelled). Not called by the app. */
	public static void setSignedInIdentity(String accessToken, JSONObject me, JSONArray friends) {
		identity = accessToken == null ? null : new Identity(accessToken, me, friends);
	}

	/** What was posted to me/feed and me/photos, each with its graphPath. */
	public static List<Bundle> getSharedPosts() {
		synchronized (sharedPosts) {
			return new ArrayList<Bundle>(sharedPosts);
		}
	}

	public Session(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		tokenCache = app.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
		accessToken = tokenCache.getString("token", null);
		if (accessToken != null) state = SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Unlike the SDK, which opens a session with a cached token even when allowLoginUI is false
	 * and returns null when it opens nothing, this stub always makes the new session active, opens
	 * it only when allowLoginUI is true and always returns it.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(SAVED_TOKEN)) return null;
		Session session = new Session(context);
		if (bundle.getString(SAVED_TOKEN) != null) {
			session.accessToken = bundle.getString(SAVED_TOKEN);
			session.state = SessionState.CREATED_TOKEN_LOADED;
		}
		if (callback != null) session.callbacks.add(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) bundle.putString(SAVED_TOKEN, session.accessToken);
	}

	public final void open(AccessToken token, StatusCallback callback) {
		accessToken = token.getToken();
		if (callback != null) addCallback(callback);
		changeState(SessionState.OPENED, null);
	}

	public final void openForRead(OpenRequest request) {
		if (request.callback != null) addCallback(request.callback);
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			changeState(SessionState.OPENED, null);
		} else {
			authorize(request);
		}
	}

	public final void requestNewReadPermissions(NewPermissionsRequest request) {
		authorize(request);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		authorize(request);
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		AuthorizationRequest request;
		synchronized (this) {
			request = pendingRequest;
			if (request == null || requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE) return false;
			pendingRequest = null;
		}
		Identity who = identity;
		if (resultCode == Activity.RESULT_OK && who != null) {
			boolean update = state.isOpened();
			accessToken = who.accessToken;
			changeState(update ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		} else {
			// A cancel here is a plain FacebookException, while the SDK reports
			// FacebookOperationCanceledException, so instanceof checks on that subclass never
			// match.
			FacebookException cancel = new FacebookException("User canceled log in.");
			changeState(state.isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED, cancel);
		}
		return true;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		changeState(SessionState.CLOSED, null);
	}

	private synchronized void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) callbacks.add(callback);
	}

	private void changeState(final SessionState newState, final Exception exception) {
		state = newState;
		if (newState.isOpened()) {
			tokenCache.edit().putString("token", accessToken).commit();
		} else if (newState.isClosed()) {
			tokenCache.edit().clear().commit();
		}
		final List<StatusCallback> toCall;
		synchronized (this) {
			toCall = new ArrayList<StatusCallback>(callbacks);
		}
		handler.post(new Runnable() {
			public void run() {
				for (StatusCallback cb : toCall) cb.call(Session.this, newState, exception);
			}
		});
	}

	/** The login screen of the stand-in: it returns to the activity at once, OK only with an identity. */
	private void authorize(AuthorizationRequest request) {
		synchronized (this) {
			pendingRequest = request;
		}
		final Activity activity = request.activity;
		final int resultCode = identity != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		// No login activity is started as in the SDK; instead the activity's onActivityResult is
		// called by reflection on the main thread, with code 64206 and an empty Intent.
		handler.post(new Runnable() {
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, DEFAULT_AUTHORIZE_ACTIVITY_CODE, resultCode, new Intent());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public static class AuthorizationRequest {
		final Activity activity;
		StatusCallback callback;

		AuthorizationRequest(Activity activity) {
			this.activity = activity;
		}
	}

	public static final class OpenRequest extends AuthorizationRequest {
		public OpenRequest(Activity activity) {
			super(activity);
		}

		public final OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}
	}

	public static final class NewPermissionsRequest extends AuthorizationRequest {
		/**
		 * The permissions list is ignored, so a login grants the identity's token whatever is
		 * asked.
		 */
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
		}
	}
}
