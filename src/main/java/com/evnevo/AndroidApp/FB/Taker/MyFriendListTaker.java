/*
 * Fetches the logged-in user's Facebook friends through a Graph "me/friends" request and turns
 * each entry into a FriendBean. loadData sends one request, queues later callers on vtCallBack
 * while it is in flight, and the request callback stores the list with setCurrentData before
 * passing it to processCompleted; failures go to onError and processFail. The cache key carries
 * the current access token, so an active Session must exist before any call.
 */
package com.evnevo.AndroidApp.FB.Taker;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.Bean.FriendBean;
import com.evnevo.AndroidApp.FB._InterfaceFacebookRT;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._AbstractTaker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendListTaker extends _AbstractTaker<List<FriendBean>> {
	_InterfaceFacebookRT		fbt			= null;
	public MyFriendListTaker(	_AbstractResourceTaker rt, _InterfaceFacebookRT ft) {
		super(rt);
		this.fbt = ft;
	}

	//==================== Overrident ====================//
	@Override
	protected boolean isRequiredLang() {
		return false;
	}
	@Override
	protected String getDataKeyPrefix() {
		// Appending the access token gives each login its own key, e.g. token "abc" yields
		// "FACEBOOK_MYFRIENDLIST_abc".
		return (new StringBuilder()).append("FACEBOOK_MYFRIENDLIST_").append( Session.getActiveSession().getAccessToken() ).toString();
	}
	@Override
	protected List<FriendBean> loadingData(final String strLang) throws Exception {
		return null;
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Any stored list counts as expired, whatever its creation time.
		return true;
	}
	@Override
	protected void loadData(final BasicCallBack<List<FriendBean>> cb) {
		// Only the first caller starts a request; while bnCalling is set, others are only queued
		// and receive the same result.
		if(!bnCalling) {
			bnCalling = true;
			vtCallBack.add(cb);

			Bundle params = new Bundle();
			params.putString("fields", "name, picture, email, birthday, gender");
			Request friendsRequest = new Request( Session.getActiveSession(), "me/friends", params, HttpMethod.GET, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					if(response.getGraphObject()!=null) {
						GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
						GraphObjectList<GraphObject> data = multiResult.getData();
						// Views the "data" array of the paged result as GraphUser objects.
						List<GraphUser> friends = data.castToListOf(GraphUser.class);
						try{
							List<FriendBean> newDataList = new ArrayList<FriendBean>();
							// An empty or missing friend list still stores and completes with an
							// empty list rather than null.
							if(friends!=null && friends.size() > 0) {
								for(GraphUser graphUser : friends ) {
									JSONObject jsonobject = graphUser.getInnerJSONObject();
									// getString throws JSONException when "id" is absent, which
									// drops the whole list and takes the failure path below.
									if(jsonobject.getString("id")!=null) {
										FriendBean bean = new FriendBean(jsonobject);
										newDataList.add(bean);
									}
								}
								setCurrentData(newDataList);
								processCompleted(newDataList);
							} else {
								// For friends not existed case
								setCurrentData(newDataList);
								processCompleted(newDataList);
							}
						}catch(JSONException ex){
							// Malformed friend data is reported to queued callbacks as a failure.
							ex.printStackTrace();
							onError(ex);
							processFail(ex);
						}
					} else {
						// With no graph object the response is treated as an error; its code and
						// type go into the message, e.g. "Facebook Error: 190 - OAuthException",
						// with the SDK exception kept as cause and saved via setLastError.
						FacebookException fbe = response.getError().getException();
						if(ISDEBUG)Log.e(getClass().getName() ,"load Facebook data fail", fbe);
						rt.setLastError(fbe);
						Exception e  = new Exception("Facebook Error: " + response.getError().getErrorCode() + " - " + response.getError().getErrorType(), fbe);
						onError(e);
						processFail(e);
					}
				}// end of public void onCompleted(Response response) {
			});// end of Request friendsRequest = new Request( ... )
			try{
				// Sends the request and blocks for its reply; if that throws, the same request is
				// sent asynchronously instead, so the callback runs later.
				Request.executeBatchAndWait(friendsRequest);
			}catch(Exception e){
				friendsRequest.executeAsync();
			}
		} else {
			vtCallBack.add(cb);
		}
	}// end of protected void loadData(final BasicCallBack<List<FriendBean>> cb)

}// end of public class MyFriendListTaker extends _AbstractTaker<List<FriendBean>>
