/*
 * Fetches the logged-in user's own Graph "me" profile and caches it as a MyInfoBean per access
 * token. loadData sends one request at a time and queues extra callers; the callback parses the
 * reply, stamps the creation time once, stores the bean in dataMap and completes, or reports the
 * error through setLastError, onError and processFail.
 */
package com.evnevo.AndroidApp.FB.Taker;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.Bean.MyInfoBean;
import com.evnevo.AndroidApp.FB._InterfaceFacebookRT;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._AbstractTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyInfoTaker extends _AbstractTaker<MyInfoBean> {
	_InterfaceFacebookRT		fbt			= null;
	/**
	 * Beans keyed by getDataKeyPrefix, so each access token keeps its own entry.
	 */
	Map<String, MyInfoBean>		dataMap		= new HashMap<String, MyInfoBean>();
	ResourceTaker				rat;
	public MyInfoTaker(_AbstractResourceTaker rt, _InterfaceFacebookRT ft) {
		super(rt);
		this.fbt = ft;
		// The cast throws ClassCastException unless rt is a ResourceTaker.
		this.rat = (ResourceTaker) rt;
	}

	//==================== Overrident ====================//
	@Override
	protected boolean isRequiredLang() {
		return false;
	}
	@Override
	protected String getDataKeyPrefix() {
		return (new StringBuilder()).append("FACEBOOK_MYINFO_").append( Session.getActiveSession().getAccessToken() ).toString();
	}
	@Override
	protected MyInfoBean loadingData(final String strLang) throws Exception {
		return null;
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}
	@Override
	public MyInfoBean getCurrentData() {
		// Returns null when no bean has been stored for the current token yet.
		return dataMap.get( getDataKeyPrefix() );
	}
	@Override
	protected void		setCurrentData(final MyInfoBean data) {
		dataMap.put( getDataKeyPrefix(), data );
	}
	@Override
	protected void loadData(final BasicCallBack<MyInfoBean> cb) {
		if(!bnCalling) {
			bnCalling = true;
			vtCallBack.add(cb);
			Bundle params = new Bundle();
			// These fields match what MyInfoBean reads; picture comes back as an object whose
			// data.url MyInfoBean extracts.
			params.putString("fields", "id, name, picture, email, birthday, gender, location");
			Request request = new Request( Session.getActiveSession(), "me", params, HttpMethod.GET, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					if(response.getGraphObject()!=null) {
						try{
							GraphUser user = response.getGraphObjectAs(GraphUser.class);
							if(ISDEBUG)Log.d(getClass().getName(), (new StringBuilder()).append("response: ").append(response).toString());
							MyInfoBean newData = new MyInfoBean(user.getInnerJSONObject());
							// Stamps the creation time only when isSetDataCreationTime is still
							// false.
							if(!isSetDataCreationTime) setDataCreationTime(Calendar.getInstance());
							setCurrentData(newData);
							processCompleted(newData);
						} catch( JSONException ex ) {
							if(ISDEBUG)Log.e(getClass().getName(), "load Facebook data fail", ex);
							rt.setLastError(ex);
							onError(ex);
							processFail(ex);
						} finally {
							// Clears the in-flight flag after parsing succeeds or fails, so the
							// next loadData call sends a new request.
							bnCalling = false;
						}
					} else {
						FacebookException fbe = response.getError().getException();
						if(ISDEBUG)Log.e(getClass().getName(), "load Facebook data fail", fbe);
						rt.setLastError(fbe);
						// For example, code 190 of type OAuthException gives "Facebook Error: 190
						// - OAuthException", wrapping the SDK exception as cause.
						Exception e  = new Exception("Facebook Error: " + response.getError().getErrorCode() + " - " + response.getError().getErrorType(), fbe);
						onError(e);
						processFail(e);
					}
				}
			});
			try{
				// If the blocking batch call throws, the request is resent asynchronously and its
				// callback runs later.
				Request.executeBatchAndWait(request);
			}catch(Exception e){
				request.executeAsync();
			}
		} else {
			vtCallBack.add(cb);
		}
	}

}// end of public class MyInfoTaker extends _AbstractTaker<MyInfoBean>
