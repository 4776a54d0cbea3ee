/*
 * Sends shares to WeChat through the WeChat SDK: a challenge as app data carrying its id, a
 * challenge as a plain image, or an invite as a webpage link. Each builds a WXMediaMessage with a
 * thumbnail and wraps it in a SendMessageToWX.Req tagged by buildTransaction. Each sends it
 * through the API returned by rat.getWeChat(). Both shareChallenge overloads work on a new thread,
 * while inviteFd runs on the caller's thread. Success is reported once sendReq returns, and any
 * exception along the way goes to onFail.
 */
package com.evnevo.soccerexpressapps.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.WeChat.WeChatRTPlugin;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import jodd.file.FileUtil;

import org.json.JSONObject;

public class WeChatShare {
    public static final boolean ISDEBUG = ResourceTaker.ISDEBUG;
    /**
     * Thumbnails are scaled to this size on each side, ignoring the source's aspect ratio, so a
     * 400x300 bitmap becomes 100x100.
     */
    public static final int WECHAT_THUMB_SIZE = 100;
    ResourceTaker rat;

    Activity _self;

    WeChatRTPlugin wechatPlugin;
    Resources resources;
    private Resources getResources() {
        return resources;
    }
    /**
     * Keeps the activity, its Resources for loading the invite icon, the ResourceTaker singleton
     * and the plugin. The plugin is used only by the image-only shareChallenge.
     */
    public WeChatShare(Activity act, WeChatRTPlugin wechatPlugin) {
        this._self = act;
        rat = ResourceTaker.getInstance(act);
        resources = act.getResources();
        this.wechatPlugin = wechatPlugin;
    }
    /**
     * App-data share: puts the challenge id in a JSON object that becomes extInfo, so id 42 gives
     * {"challengeId":"42"}. That JSON string is also written into a temp file whose bytes become
     * fileData.
     */
    public void shareChallenge(final String challengeId,
                               final String strTitle,
                               final String strMsg,
                               final Bitmap challengeBitmap,
                               final BasicCallBack<Boolean> bc) {
        new Thread() {
            public void run() {
                try {
                    WXAppExtendObject appObj = new WXAppExtendObject();

                    JSONObject obj = new JSONObject();
                    obj.put("challengeId", challengeId);
                    appObj.extInfo = obj.toString();
                    // createTempFile picks a new unique name in the default temp folder on each
                    // call, so concurrent shares get separate files.
                    File fleTemp = File.createTempFile("KOWeChatData", ".json");
                    try {
                        // ObjectOutputStream writes a Java serialization header and a string
                        // record, not raw JSON text, so fileData holds serialized bytes.
                        ObjectOutputStream outputStream = new ObjectOutputStream
                                (
                                        new FileOutputStream(fleTemp)
                                );
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "log:　Start Writings");
                        }
                        outputStream.writeObject(obj.toString());
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "log:　Error： ", e);
                        }
                    }
                    appObj.fileData = FileUtil.readBytes(fleTemp);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = appObj;

                    Bitmap bmp = Bitmap.createScaledBitmap(challengeBitmap, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE, true);

                    msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(bmp, true);  // 设置缩略图
                    msg.description = strMsg;
                    msg.title = strTitle;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = rat.getWeChat().buildTransaction("appdata"); // transaction字段用于唯一标识一个请求
                    req.message = msg;
                    if (ISDEBUG) {
                        Log.d(getClass().getName(), "sending Req");
                    }
                    rat.getWeChat().getWeChatAPI().sendReq(req);
                    if (ISDEBUG) {
                        Log.d(getClass().getName(), "finish Req");
                    }
                    bc.recivedData(true);

                } catch (Exception ex) {
                    bc.onFail(ex);
                }

            }
        }.start();
    }

    /**
     * Image-only share: registers the app on the plugin's API on the caller's thread. Then, on a
     * worker thread, it sends the full bitmap as a WXImageObject with a scaled thumbnail and no
     * title or description.
     */
    public void shareChallenge(final Bitmap challengeBitmap,
                               final BasicCallBack<Boolean> bc) {
        wechatPlugin.getWeChatAPI().registerApp("YOUR_WECHAT_APP_ID");
        new Thread() {
            public void run() {
                try {

                    WXImageObject imgObj = new WXImageObject(challengeBitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    Bitmap bmp = Bitmap.createScaledBitmap(challengeBitmap, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE, true);

                    msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(bmp, true);  // 设置缩略图

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = rat.getWeChat().buildTransaction("img"); // transaction字段用于唯一标识一个请求
                    req.message = msg;
                    if (ISDEBUG) {
                        Log.d(getClass().getName(), "sending Req");
                    }
                    rat.getWeChat().getWeChatAPI().sendReq(req);
                    if (ISDEBUG) {
                        Log.d(getClass().getName(), "finish Req");
                    }
                    bc.recivedData(true);

                } catch (Exception ex) {
                    bc.onFail(ex);
                }

            }
        }.start();
    }
    /**
     * Webpage share sent on the caller's thread. The thumbnail is the app icon decoded from
     * resources, and strUrl becomes the page URL the message links to.
     */
    public void inviteFd(final String strTitle, final String strUserMessage, final String strUrl, final BasicCallBack<Boolean> bc) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = strUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = strTitle;
            msg.description = strUserMessage;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = rat.getWeChat().buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            rat.getWeChat().getWeChatAPI().sendReq(req);
            bc.recivedData(true);
        } catch (Exception ex) {
            bc.onFail(ex);
        }
    }


}
