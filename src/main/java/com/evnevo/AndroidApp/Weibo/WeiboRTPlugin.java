/*
 * Drives Sina Weibo login and logout and relays the authorization results to registered callbacks.
 * weiboLogin builds a fresh WeiboAuth and SsoHandler for the calling activity and starts
 * authorization with an inner listener. When the token is valid, that listener saves it through
 * AccessTokenKeeper before notifying the callbacks, so isSessionValid, which reads the saved token
 * back, reflects the login. Logout sends the saved token to the logout API and clears it only when
 * the server answers with a true result.
 */
package com.evnevo.AndroidApp.Weibo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnevo.AndroidApp.Weibo.openapi.LogoutAPI;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._InterfaceRTPlugin;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboRTPlugin implements _InterfaceRTPlugin,_InterfaceWeiboRT {

	private String TAG = this.getClass().getSimpleName();
	
	public static final int REQUEST_CODE_SSO_AUTH = 0x80CD;
	
	protected _AbstractResourceTaker rat = null;
	private String strWeiboAppId = null;
	private String strWeiboRedirectURL = null;
	private String strWeiboPermission = null;
	private Context ctx = null;
	private ArrayList<WeiboAuthCallBack> callbacks = new ArrayList<WeiboAuthCallBack>();
	// 认证掌握的令牌
	private Oauth2AccessToken mAccessToken;
	
	/** 注销请求监听器 */
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	private boolean allowCallback = false;
	
	/** 微博认证信息 */
	private WeiboAuth mWeiboAuth;
	/** 单点登录处理器 */
	private SsoHandler mSsoHandler;
	
	/**
	 * Only stores configuration; nothing contacts Weibo until weiboLogin. The activity is kept as
	 * the context used to save and clear the token.
	 */
	public WeiboRTPlugin(Activity ctx, _AbstractResourceTaker rt, String strWeiboAppId, String strWeiboRedirectURL, String strWeiboPermission) {
		this.rat = rt;
		this.strWeiboAppId = strWeiboAppId;
		this.strWeiboRedirectURL = strWeiboRedirectURL;
		this.strWeiboPermission = strWeiboPermission;
		this.ctx = ctx;
	}
	
	/**
	 * 判斷是否登入
	 */
	public boolean isSessionValid() {
		// Reads the persisted token on each call rather than using mAccessToken, so a token saved
		// in an earlier run still counts as logged in.
		return AccessTokenKeeper.readAccessToken(ctx).isSessionValid();
	}
	
	/**
	 * 返回微博登录所需的请求服务器权限
	 */
	@Override
	public String getWeiboPermissions() { return strWeiboPermission; };
	
	/**
	 * 登入微博
	 */
	public void weiboLogin(Activity activity) {
		
		// The WeiboAuth and the SsoHandler are made for the activity that logs in, each time.
		mWeiboAuth = new WeiboAuth(activity, strWeiboAppId, strWeiboRedirectURL, strWeiboPermission);
		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		// Results go to a new AuthListener, which dispatches to whichever callbacks are registered
		// when each result arrives.
		mSsoHandler.authorize(new AuthListener());
	}
	
	public void weiboLogout(Activity activity) {
		// Logs out with the persisted token, read through the given activity, rather than the
		// token held in memory.
		LogoutAPI mLogoutAPI = new LogoutAPI(AccessTokenKeeper.readAccessToken(activity));
		mLogoutAPI.logout(mLogoutListener);
	}
	
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}
	
	/**
	 * Returns true only if the Weibo client package is installed; a missing package makes
	 * getPackageInfo throw NameNotFoundException.
	 */
	boolean checkApkExist(Context context) {
	    try {
	        context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	    return true;
	}
	
	public void setAllowCallback(boolean flag) {
		allowCallback = flag;
	}
	
	// 授权认证所使用的监听器
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid token is neither saved nor reported, so no callback runs in that case.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(ctx, mAccessToken);

				// Iterates over a copy so that a callback can unregister itself during dispatch.
				for(WeiboAuthCallBack callback : new ArrayList<WeiboAuthCallBack>(callbacks))
				{
					// Callbacks receive the raw Bundle, not the parsed token.
					callback.onComplete(values);
				}
			}
		}

		@Override
		public void onCancel() {
			for(WeiboAuthCallBack callback : new ArrayList<WeiboAuthCallBack>(callbacks))
			{
				callback.onCancel();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			for(WeiboAuthCallBack callback : new ArrayList<WeiboAuthCallBack>(callbacks))
			{
				callback.onWeiboException(e);
			}
		}
	}
	
	public void addCallback(WeiboAuthCallBack callback) {
		// Duplicates are ignored, so each callback is notified at most once per event.
		if ( (callbacks != null) && (!callbacks.contains(callback)) ) callbacks.add(callback);
	}
	
	public void removeCallback(WeiboAuthCallBack l) {
		if ( (callbacks != null) && (callbacks.contains(l)) ) callbacks.remove(l);
	}
	
	public void removeCallbacks() {
		if (callbacks != null) callbacks.clear();
	}
	
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty response leaves the saved token in place.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					// getString throws JSONException when "result" is absent; that is caught
					// below, and the token is kept.
					String value = obj.getString("result");
					
					// Compared case-insensitively, so both "TRUE" and "true" clear the saved
					// token.
					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(ctx);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
	
	/**
	 * Contract for code that wants Weibo authorization outcomes; register an implementation with
	 * addCallback to receive them.
	 */
	public interface WeiboAuthCallBack
	{
		public void onComplete(Bundle values);
		
		/**
		 * Callback when the authorization exception occurs.
		 * 
		 * @param e Exception object
		 */
		public void onWeiboException(WeiboException e);
		
		/**
		 * Callback when the authorization cancelled by user.
		 */
		public void onCancel();
	};

}
