/*
 * Receives WeChat callbacks: onCreate and onNewIntent pass the current intent to the WeChat API
 * reached through rat. That API then calls back onReq for requests coming from WeChat and onResp
 * for results of requests this app sent. A show-message request is parsed for a challengeId. With
 * an id, it opens the challenge detail screen when the passport is logged in, or the login screen
 * otherwise; without one, it starts the loading screen. Each response shows a toast for its result
 * code and closes the activity.
 */
package com.evnevo.soccerexpressapps.cn.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnevo.soccerexpressapps.ChallengeBetDetailActivity2;
import com.evnevo.soccerexpressapps.FBUserLoginActivity;
import com.evnevo.soccerexpressapps.LoadingActivity;
import com.evnevo.soccerexpressapps._AbstractActivity;
import com.evnevo.soccerexpressapps.cn.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends _AbstractActivity implements IWXAPIEventHandler{

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		rat.getWeChat().getWeChatAPI().handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that first
		// launched the activity.
		setIntent(intent);
		rat.getWeChat().getWeChatAPI().handleIntent(intent, this);
	}
	
	
	@Override
	public void onReq(BaseReq req) {
		// Only the case cast to ShowMessageFromWX.Req is acted on; other request types are ignored
		// and the activity is left open.
		switch (req.getType()) {
		// 微信要求显示消息
		case 4:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}
	
	

	@Override
	public void onResp(BaseResp resp) {
		// Every error code ends up as a string resource id: the three known codes map to their own
		// messages, and any other code maps to the unknown text.
		int result = 0;
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.wechat_return_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.wechat_return_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.wechat_return_deny;
			break;
		default:
			result = R.string.wechat_return_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		
		finish();
	}
	
	// 处理微信传来的消息，按其中的 challengeId 打开对应页面
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		
		WXMediaMessage wxMsg = showReq.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		// Starts as an empty object so that malformed extInfo still leaves a usable object, and
		// optString then yields "" so the home-screen branch runs.
		JSONObject jobj = new JSONObject();
		try {
			jobj = new JSONObject(obj.extInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		byte[] fileData = obj.fileData;
		
		String strId = jobj.optString("challengeId");
		
		// KOID 是否有效
		
		if (!TextUtils.isEmpty(strId)) {
			// 転去 Challenge 詳細頁
			if (rat.getPassport().isMPassportLogin()) {
				Intent intent = new Intent(this, ChallengeBetDetailActivity2.class);
				intent.putExtra("EXTRA_KOID", strId);
				startActivity(intent);
				finish();

			} else {
				Intent i = new Intent(this, FBUserLoginActivity.class);
				i.putExtra("EXTRA_KOID", strId);
				startActivity(i);

				// Only the login path replaces the default transition with a slide-in from the
				// bottom.
				this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
				finish();
			}

			
		} else {
			// 転去首頁
			
			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
			
			finish();
		}
	}
}
