/*
 * Posts content to Sina Weibo through the Weibo share SDK and sends friend invitations through
 * InviteAPI, reporting outcomes to a BasicCallBack<Boolean>. Before doing any work, shareChallenge
 * and inviteFd each create and register a fresh IWeiboShareAPI and store it in the shared
 * mWeiboShareAPI field. Sharing builds a WeiboMultiMessage from optional text and image parts
 * using the two private builders. Inviting reads the saved OAuth token, takes the uid from it, and
 * handles the server's JSON reply asynchronously.
 */
package com.evnevo.soccerexpressapps.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp.Weibo.AccessTokenKeeper;
import com.evnevo.AndroidApp.Weibo.WeiboRTPlugin;
import com.evnevo.AndroidApp.Weibo.openapi.InviteAPI;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShare {
	Activity _self;
	ResourceTaker rat;
	Resources resources;
	WeiboRTPlugin weiboPlugin;
	public static final boolean ISDEBUG = ResourceTaker.ISDEBUG;
	public static final int WECHAT_THUMB_SIZE = 100;

	private IWeiboShareAPI  mWeiboShareAPI = null;

	public WeiboShare(Activity act, WeiboRTPlugin weiboPlugin){
		_self=act;
		rat = ResourceTaker.getInstance(act);
		resources = act.getResources();
		this.weiboPlugin = weiboPlugin;
	}
	
	private Resources getResources(){
		return resources;
	}
	
	/**
	 * Either part may be left out: empty or null text skips the text object, and a null bitmap
	 * skips the image object. Any exception thrown while registering, building or sending is
	 * passed to onFail instead of propagating.
	 */
	public void shareChallenge(String text,  android.graphics.Bitmap challengeBitmap, final BasicCallBack<Boolean> bc){
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(_self, "YOUR_WEIBO_APP_KEY");
        try {
        	
            if (mWeiboShareAPI.registerApp()) {
                
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                if(!TextUtils.isEmpty(text))
                	weiboMessage.textObject = getTextObj(text);
                if(challengeBitmap!=null)
                	weiboMessage.imageObject = getImageObj(challengeBitmap);
                

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The transaction string is the current time in milliseconds, so two requests
                // built in the same millisecond carry the same value.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;  
                if(ISDEBUG)
                	Log.d(getClass().getName(), "sending Req");
                boolean isSucess = mWeiboShareAPI.sendRequest(request);
                if(ISDEBUG)
                	Log.d(getClass().getName(), "finish Req "+isSucess);
                bc.recivedData(true);
            }
        } catch (WeiboShareException e){
             bc.onFail(e);
        }catch(Exception ex){
        	bc.onFail(ex);
        }
	}
	
	/**
	 * Only NumberFormatException from parsing the uid is caught here, and the invite outcome
	 * arrives later on the RequestListener rather than by the time this method returns.
	 */
	public void inviteFd(final BasicCallBack<Boolean> bc)
	{
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(_self, "YOUR_WEIBO_APP_KEY");
        if (mWeiboShareAPI.registerApp()) {
        	Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(_self);
        	
			InviteAPI mInviteAPI = new InviteAPI(mAccessToken);
			// Long.parseLong throws NumberFormatException when the stored uid is null or not
			// numeric; that is reported through the callback.
			long uid;
			try {
				uid = Long.parseLong(mAccessToken.getUid());
			} catch (NumberFormatException e) {
				bc.onFail(e);
				return;
			}
			// Both the message and the URL are String.format templates from resources, and each is
			// filled with the share_parameter_weibo string.
			mInviteAPI.inviteFd(uid, 
					String.format(_self.getString(R.string.share_challenge_invite_fd_weibo_msg), _self.getString(R.string.share_parameter_weibo)), 
					String.format(_self.getString(R.string.share_challenge_invite_fd_url),_self.getString(R.string.share_parameter_weibo)), 
			new RequestListener() {
				@Override
				public void onComplete(String response) {
					if (ResourceTaker.ISDEBUG) {
						Log.d(this.getClass().getSimpleName(), "log: " + response);
					}
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject obj = new JSONObject(response);
							// A non-empty "error" field marks a server-side failure. optInt gives
							// 0 for a missing or non-numeric error_code, so the MPassportException
							// may carry code 0.
							if (!TextUtils.isEmpty(obj.optString("error"))) {
								MPassportException ex=new MPassportException(obj.optInt("error_code"),obj.optString("error"));
								bc.onFail(ex);
							}else{
								bc.recivedData(true);
							}
						} catch (JSONException e) {
							bc.recivedData(false);
							e.printStackTrace();
						}
					} else {
						bc.recivedData(false);
					}
				}
				@Override
				public void onWeiboException(WeiboException e) {
					if (ResourceTaker.ISDEBUG) {
						Log.d(this.getClass().getSimpleName(), "log: " + e.getMessage());
					}
					if(ISDEBUG)
						Log.e(getClass().getName(), "load Weibo data fail", e);
					// SDK or network failures go both to rat.setLastError and to onFail, whereas a
					// JSON error reply only reaches onFail.
					rat.setLastError(e);
					bc.onFail(e);
				}
			});
        }
        
	}
	
	private TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * 创建多媒体（图片）消息
     */
    private ImageObject getImageObj(android.graphics.Bitmap challengeBitmap) {
        // Wraps the bitmap in a BitmapDrawable built with the activity's resources and passes that
        // drawable's bitmap to setImageObject, so the ImageObject receives the bitmap that was
        // passed in.
        ImageObject imageObject = new ImageObject();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, challengeBitmap);
        imageObject.setImageObject(bitmapDrawable.getBitmap());
        return imageObject;
    }
}
