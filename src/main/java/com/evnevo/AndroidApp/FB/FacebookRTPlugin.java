package com.evnevo.AndroidApp.FB;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._InterfaceRTPlugin;

import java.util.ArrayList;

/**
 * Resource taker plugin that keeps the Facebook session and notifies
 * registered login callbacks.
 */
public class FacebookRTPlugin implements
						_InterfaceRTPlugin,
						_InterfaceFacebookRT {

	//////////////////////////////////////// Common Constants ///////////////////////////////////////
	// Log tag
	@SuppressWarnings("unused")
	private	String	TAG							=	getClass().getSimpleName();
	///////////////////////////////////////////// Variables /////////////////////////////////////////
	// ResourceTaker instance
	protected _AbstractResourceTaker			rat					= null;
	// Facebook related
	private	String								strFaceBookAppId	= null;
	// Facebook Permission
	private	String[]							strFacebookReadPermission	= null;
	/**
	 * Returned as is by getFacebookPublishPermissions; the constructor stores the caller's array
	 * without copying it.
	 */
	private	String[]							strFacebookPublishPermission	= null;
	private	Session								session				= null;
	/**
	 * One shared callback instance, so every login attempt reports through SessionCallback.
	 */
	private	Session.StatusCallback				callback			= new SessionCallback();
	// Calling Activity
	private	Activity							activity			= null;
	// Registered login callbacks
	private ArrayList<LoginCallBack>			callbacks			= new ArrayList<LoginCallBack>();
	// Flag for allowing callback
	private boolean								allowCallback		= false;

	//////////////////////////////////////////// Constructor ////////////////////////////////////////
	public FacebookRTPlugin(Activity activity,					// Main Parent Activity
							_AbstractResourceTaker rt,			// ResourceTaker
							Bundle savedInstanceState,			// savedInstanceState
							String strFaceBookAppId, 			// String: Facebook App Id
							String[] fbReadPermission,			// String[]: Facebook Permission String List
							String[] fbPublishPermission) {		// String[]: Facebook Permission String List
		// Keep a copy of resource taker
		rat = rt;
		// Save Facebook Id & Permission to variables
		this.strFaceBookAppId = strFaceBookAppId;
		strFacebookReadPermission = fbReadPermission;
		strFacebookPublishPermission = fbPublishPermission;

		// Load default shared_preference
		SharedPreferences mPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
		// A saved token is used once: it is cleared from preferences before being applied below.
		String access_token = mPrefs.getString("access_token", null);

		// Assign session if existed
		session = Session.getActiveSession(); //initialize with the last state
		// Only builds a new session when none is active; an already active session is kept as is.
		if (session == null) {
			// If session got no token
			session = new Session(activity.getApplicationContext());
			if (access_token != null) {
				// If there is access_token saved, then apply it for preventing re-login
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("access_token", null);
				editor.commit();

				// Facebook session access_token working
				AccessToken accessToken = AccessToken.createFromExistingAccessToken(access_token, null, null, null, null);
				// Opens directly from the stored token, so no login UI is shown for this path.
				session.open(accessToken, null);
				Session.setActiveSession(session);
			}
		}

		// Keeps access tokens out of the SDK logs.
		Settings.removeLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		// Assign session if still existed
		session = Session.getActiveSession();
		// Still null only when no saved token was applied above; restore from the bundle first,
		// then fall back to a fresh session.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null, null, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
			// A token cached by the SDK lets the session open silently; the null request callback
			// means listeners are not told.
			if ((session != null) && (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))) {
				Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(null);
				session.openForRead(request);
			}
		}
	}

	//////////////////////////////////////////////// Others /////////////////////////////////////////
	public	boolean		isSessionValid() {
		Session session = Session.getActiveSession();
		// Throws if no session is active; the constructor always sets one, so this must run after
		// construction.
		if(session.isOpened()) {
			return true;
		} else {
			return false;
		}
	}

	////////////////////////////////////// Facebook Handling ////////////////////////////////////////

	// Interface implementation
	@Override
	public	String[]	getFacebookReadPermissions() {
		return	strFacebookReadPermission;
	}
	@Override
	public	String[]	getFacebookPublishPermissions() {
		return	strFacebookPublishPermission;
	}
	@Override
	public	void		facebookLogin(Activity activity) {
		session = Session.getActiveSession();
		this.activity = activity;
		// A session neither opened nor closed can still be opened; a closed one cannot be reused,
		// so a new active session is opened instead.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity).setCallback(callback));
		} else {
			session = Session.openActiveSession(activity, true, callback);
		}
	}
	@Override
	public void facebookLogout(Activity activity) {
		// Uses the field, not the active session, so it acts on whichever session was last stored
		// here.
		session.closeAndClearTokenInformation();
	}

	private class SessionCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only open states are handled; closing is ignored and listeners hear nothing.
			if (state.isOpened()) {
				Session.setActiveSession(session);
				FacebookRTPlugin.this.session = Session.getActiveSession();

				// Listeners fire only after setAllowCallback(true); logins before that still
				// update the session silently.
				if(allowCallback) {
					for(LoginCallBack cb : new ArrayList<LoginCallBack>(callbacks))
						cb.call(session, state, exception);
				}
			} else if (state.isClosed()) {
			}
		}
	}

	public void setAllowCallback(boolean value) {
		allowCallback = value;
	}

	public interface LoginCallBack{
		public void call(Session session, SessionState state, Exception exception);
	}

	public void addCallback(LoginCallBack cb) {
		// The list is created at field init and never nulled here, so these guards never trigger
		// in this class.
		if(callbacks==null) return;
		// Duplicates are skipped, so each listener is called at most once per login event.
		if(!callbacks.contains(cb)) callbacks.add(cb);
	}

	public void removeCallback(LoginCallBack cb) {
		if(callbacks==null) return;
		if(callbacks.contains(cb)) callbacks.remove(cb);
	}

	public void removeCallbacks() {
		if(callbacks==null) return;
		callbacks.clear();
	}

}// end of public class FacebookRTPlugin implements _InterfaceRTPlugin, _InterfaceFacebookRT
