/*
 * Loads one page of the logged-in user's mutual-follow friends from the Weibo API, keyed by page
 * number, and turns the response into a WBFriendBean. loadData starts at most one request per page
 * at a time: bnCalling marks a page as in flight, and vtCallBack gathers every callback waiting on
 * that page. The result is then reported through processCompleted or processFail with the same
 * page key. The token and uid for the request come from AccessTokenKeeper, and isExpired returns
 * true for every page.
 */
package com.evnevo.AndroidApp.Weibo.Taker;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.Session;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.Weibo.AccessTokenKeeper;
import com.evnevo.AndroidApp.MtelPassport.MPassportRTPlug;
import com.evnevo.AndroidApp.Weibo.Bean.WBFriendBean;
import com.evnevo.AndroidApp.Weibo._InterfaceWeiboRT;
import com.evnevo.AndroidApp.Weibo.openapi.FriendsAPI;
import com.evnevo.AndroidApp.Weibo.openapi.models.ErrorInfo;
import com.evnevo.AndroidApp._AbstractKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class WeiboMyFriendListTaker extends _AbstractKeyTaker<WBFriendBean, Integer> {
    _InterfaceWeiboRT wbt = null;

    int page = 1;

    public WeiboMyFriendListTaker(_AbstractResourceTaker rt, _InterfaceWeiboRT wt) {
        super(rt);
        wbt = wt;
    }

    @Override
    protected String getDataKeyPrefix(Integer objKey) {
        // The key joins a fixed prefix, the active Facebook session's access token and the page
        // number, so page 2 gives a key ending in "_2".
        return "WEIBO_MYFRIENDLIST_" + Session.getActiveSession().getAccessToken() + "_" + objKey;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime, Integer objKey) {
        return true;
    }

    @Override
    protected boolean isRequiredLang() {
        return false;
    }

    @Override
    protected WBFriendBean loadingData(String strLang, Integer objKey) throws Exception {
        // Returns null because the data is fetched asynchronously in loadData instead.
        return null;
    }

    @Override
    protected void loadData(Integer page, BasicCallBack<WBFriendBean> cb) {
        // Avoid calling many times
        ArrayList<BasicCallBack<WBFriendBean>> arrayCb = new ArrayList<BasicCallBack<WBFriendBean>>();
        // This single-item list becomes the page's callback list only when a new request is
        // started below.
        arrayCb.add(cb);

        // While a request for this page is already running, no second request is sent and this
        // callback is added to the stored callback list for the page.
        if ((bnCalling.get(page) != null && bnCalling.get(page))) {
            vtCallBack.get(page).add(cb);
        } else {
            bnCalling.put(page, true);
            vtCallBack.put(page, arrayCb);

            // 获取当前已保存过的 Token
            Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(rt.getContext());
            // 对FriendsAPI实例化
            FriendsAPI mFriendsAPI = new FriendsAPI(mAccessToken);
            // The uid is read from the stored token with Long.parseLong, so a missing or
            // non-numeric uid throws NumberFormatException before the request is sent. Each page
            // asks for MPassportRTPlug.WEIBO_FD_MAX_COUNT users.
            mFriendsAPI.bilateral(Long.parseLong(mAccessToken.getUid()), MPassportRTPlug.WEIBO_FD_MAX_COUNT, page, new RequestListener() {
                @Override
                public void onComplete(String response) {
                    // An empty response is reported as a failure for this page.
                    if (!TextUtils.isEmpty(response)) {
                        WBFriendBean friendBean = new WBFriendBean(response);
                        LogUtil.i(getClass().getName(), response);

                        // The creation time is set only the first time a page is stored, not on
                        // later reloads of that page.
                        if (isSetDataCreationTime.get(page) == null || !isSetDataCreationTime.get(page))
                            setDataCreationTime(page, Calendar.getInstance());

                        // The page's bean is stored as current data before processCompleted is
                        // called with it.
                        setCurrentData(page, friendBean);
                        processCompleted(page, friendBean);
                    } else {
                        processFail(page, new WeiboException("Empty response"));
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    // A Weibo error is logged, recorded as the resource taker's last error, passed
                    // to onError and then to processFail for the page.
                    LogUtil.e(getClass().getName(), e.getMessage());
                    ErrorInfo.parse(e.getMessage());
                    if (ISDEBUG) {
                        Log.e(getClass().getName(), "load Weibo data fail", e);
                    }
                    rt.setLastError(e);
                    onError(page, e);
                    processFail(page, e);
                }
            });
        }
    }
}
