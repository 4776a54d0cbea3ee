/*
 * Fetches the logged-in Weibo user's profile through UsersAPI.show and wraps it in a WBMyInfoBean.
 * One bnCalling flag lets only one request run at a time. A caller arriving while a request runs
 * is only added to vtCallBack and waits for the same result. On success the bean is stored and
 * processCompleted is called. An empty response, a null from User.parse, or a Weibo error leads to
 * processFail instead.
 */
package com.evnevo.AndroidApp.Weibo.Taker;

import android.text.TextUtils;
import android.util.Log;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.Weibo.AccessTokenKeeper;
import com.evnevo.AndroidApp.Weibo.Bean.WBMyInfoBean;
import com.evnevo.AndroidApp.Weibo._InterfaceWeiboRT;
import com.evnevo.AndroidApp.Weibo.openapi.UsersAPI;
import com.evnevo.AndroidApp.Weibo.openapi.models.ErrorInfo;
import com.evnevo.AndroidApp.Weibo.openapi.models.User;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._AbstractTaker;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.Calendar;

public class WeiboMyInfoTaker extends _AbstractTaker<WBMyInfoBean> {
	_InterfaceWeiboRT wbt = null;

	public WeiboMyInfoTaker(_AbstractResourceTaker rt, _InterfaceWeiboRT wt) {
		super(rt);
		wbt = wt;
	}

	@Override
	protected String getDataKeyPrefix() {
		// The key is built from the stored access token, so a different login gives a different
		// key.
		return "WEIBO_MYINFO_" + AccessTokenKeeper.readAccessToken(rt.getContext()).getToken();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Always expired, so the data is reloaded every time.
		return true;
	}

	@Override
	protected WBMyInfoBean loadingData(String strLang) throws Exception {
		return null;
	}

	@Override
	protected boolean isRequiredLang() {
		return false;
	}

	@Override
	protected void loadData(BasicCallBack<WBMyInfoBean> cb) {
		// Only a caller arriving when no request is running starts one. Its callback is queued
		// before the request is sent, so it is already waiting when the listener fires.
		if (!bnCalling) {
			bnCalling = true;
			vtCallBack.add(cb);

			// 获取当前已保存过的 Token
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(rt.getContext());
			// 对UsersAPI实例化
			UsersAPI mUsersAPI = new UsersAPI(mAccessToken);
			// The uid is parsed from the stored token with Long.parseLong, so a missing or
			// non-numeric uid throws NumberFormatException before the request is sent.
			mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
				@Override
				public void onComplete(String response) {
					// An empty response or a failed User.parse is reported to the queued
					// callbacks as a failure.
					if (!TextUtils.isEmpty(response)) {
						LogUtil.i(getClass().getName(), response);
						User user = User.parse(response);
						if (user != null) {
							WBMyInfoBean newData = new WBMyInfoBean(user);
							// The creation time is set only on the first successful load, not on
							// later reloads.
							if (!isSetDataCreationTime)
								setDataCreationTime(Calendar.getInstance());

							setCurrentData(newData);
							processCompleted(newData);
							return;
						}
					}
					processFail(new WeiboException("Weibo user info response is empty or invalid"));
				}

				@Override
				public void onWeiboException(WeiboException e) {
					LogUtil.e(getClass().getName(), e.getMessage());
					ErrorInfo.parse(e.getMessage());
					if (ISDEBUG) {
						Log.e(getClass().getName(), "load Weibo data fail", e);
					}
					// A Weibo error is logged, stored as the resource taker's last error, passed
					// to onError and then to processFail.
					rt.setLastError(e);
					onError(e);
					processFail(e);
				}
			});
		} else {
			vtCallBack.add(cb);
		}
	}
}
