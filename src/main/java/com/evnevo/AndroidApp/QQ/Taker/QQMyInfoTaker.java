/*
 * Fetches the logged-in QQ user's profile with the SDK's UserInfo request and turns the JSON reply
 * into a QQMyInfoBean for the base taker. loadData batches concurrent requests. The first call
 * starts the request and queues its callback, and later calls made while the flag is set only
 * queue theirs. The result then goes to processCompleted or processFail. Data is keyed per token
 * and always reported as expired, so any cached copy counts as stale.
 */
package com.evnevo.AndroidApp.QQ.Taker;

import android.util.Log;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp.QQ.Bean.QQMyInfoBean;
import com.evnevo.AndroidApp.QQ._InterfaceQQRT;
import com.evnevo.AndroidApp.Weibo.openapi.models.ErrorInfo;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._AbstractTaker;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Calendar;

import org.json.JSONObject;

public class QQMyInfoTaker extends _AbstractTaker<QQMyInfoBean> {

	_InterfaceQQRT qqt = null;
	QQToken qqToken = null;

	public QQMyInfoTaker(_AbstractResourceTaker rt,_InterfaceQQRT qqt, QQToken token) {
		super(rt);
		this.qqt = qqt;
		this.qqToken = token;

	}
	
	@Override
	protected String getDataKeyPrefix() {
		// Appends the token through its string form, which keeps stored profiles for different
		// tokens under separate keys.
		return "QQ_MYINFO_"+qqToken;
	}

	@Override
	protected boolean isRequiredLang() { return false; }
	
	@Override
	protected boolean isExpired(Calendar cal) { return true;  }

	@Override 
	protected void loadData(BasicCallBack<QQMyInfoBean> cb){
		// Only a call made while no request is flagged as outstanding starts a network request.
		if(!bnCalling) {
			bnCalling = true;
			
			vtCallBack.add(cb);
			UserInfo mInfo = new UserInfo(rt.getContext(), qqToken);

			mInfo.getUserInfo(new IUiListener() {

				@Override
				public void onError(UiError e) {
					ErrorInfo.parse(e.errorMessage);
					if(ISDEBUG) Log.e(getClass().getName(), "load QQ data fail");
					// Wraps the SDK's error code and message so that the same error is recorded on
					// the resource taker and then passed to the error hook and to the queued
					// callbacks.
					MPassportException error = new MPassportException(e.errorCode, e.errorMessage);
					rt.setLastError(error);
					QQMyInfoTaker.this.onError(error);
					processFail(error);
				}

				@Override
				public void onComplete(Object response) {
					if(ISDEBUG) Log.d(this.getClass().getSimpleName(), "log:\u3000" + "onComplete: " + ((JSONObject) response).toString());
					if(ISDEBUG) Log.d(this.getClass().getSimpleName(), "log:\u3000" + "onComplete: " + qqToken.getAppId());
					if(ISDEBUG) Log.d(this.getClass().getSimpleName(), "log:\u3000" + "onComplete: " + qqToken.getOpenId());
					
					// The SDK response is cast to JSONObject, and the bean reads its profile
					// fields from it.
					QQMyInfoBean newData = new QQMyInfoBean(qqToken, (JSONObject) response);
					// Keeps the first recorded creation time; later reloads only replace the data.
					if(!isSetDataCreationTime)
						setDataCreationTime(Calendar.getInstance());
					setCurrentData(newData);
					processCompleted(newData);
				}

				@Override
				public void onCancel() {
				}
			});
		}
		else {
			vtCallBack.add(cb);
		}
	}

	@Override
	protected QQMyInfoBean loadingData(String strLang) throws Exception {
		// Returns null; the data comes from the asynchronous request in loadData instead.
		return null;
	}
}
