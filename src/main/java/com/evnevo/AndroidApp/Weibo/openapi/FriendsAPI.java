/*
 * Wraps the Weibo friendships bilateral endpoint, which reads a user's mutual-follow list. The
 * endpoint URL is registered once in a static SparseArray keyed by an int constant. bilateral
 * builds the query and sends it asynchronously through AbsOpenAPI.requestAsync.
 */
package com.evnevo.AndroidApp.Weibo.openapi;

import android.util.SparseArray;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 好友关系的 SDK 封装。该类封装了读取当前登录用户的互粉列表接口。
 */
public class FriendsAPI extends AbsOpenAPI {
    /**
     * 当前 API 的基础 URL。
     */
    private static final String API_BASE_URL = "https://api.weibo.com/2/friendships/friends";
    /**
     * 读取与当前登录用户互相关注的用户列表
     */
    private static final int READ_FRIENDSHIPS_BILATERAL = 0;

    private static final SparseArray<String> sAPIList = new SparseArray<String>();
    static {
        sAPIList.put(READ_FRIENDSHIPS_BILATERAL, API_BASE_URL + "/bilateral.json");
    }

    /**
     * 构造函数。
     * 
     * @param accessToken
     *            Oauth2AccessToken
     */
    public FriendsAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * 获取互粉列表。
     * 
     * @param uid
     *            需要查询的用户ID。
     * @param count
     *            单页返回的记录条数。
     * @param page
     *            返回结果的页码。
     * @param listener
     *            异步请求回调接口
     */
    public void bilateral(long uid, int count, int page, RequestListener listener) {
        // The uid, the page size and the page number are sent as GET parameters; for example,
        // count 50 and page 2 ask for the second page of up to 50 users. The listener receives
        // either the raw response in onComplete or a WeiboException.
        WeiboParameters params = new WeiboParameters();
        params.put("uid", uid);
        params.put("count", count);
        params.put("page", page);
        requestAsync(sAPIList.get(READ_FRIENDSHIPS_BILATERAL), params, "GET",
                listener);
    }

}
