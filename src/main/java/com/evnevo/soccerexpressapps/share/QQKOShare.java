/*
 * Shares to QQ through the Tencent QQShare API: a challenge bitmap as a local image, or an invite
 * carrying a target link. The constructor creates an image cache folder on external storage and
 * fixes one thumbnail path. shareChallenge writes the bitmap to that path, and doShareToQQ deletes
 * it when QQ reports complete, cancel or error. Both public methods fill a parameter Bundle and
 * hand it to doShareToQQ, which calls shareToQQ on a new thread. shareType is a shared field that
 * each call sets just before putting it in its Bundle.
 */
package com.evnevo.soccerexpressapps.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.caldroid.R;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp.QQ.Util;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;

import jodd.file.FileUtil;

public class QQKOShare {
    public static final int WECHAT_THUMB_SIZE = 100;

    /**
     * Sent as cflag in every request; zero sets no extra share flags.
     */
    private int mExtarFlag = 0x00;
    /**
     * Sent as req_type. inviteFd sets 1 and shareChallenge sets 5.
     */
    private int shareType = 1;
    ResourceTaker rat;

    Activity _self;

    QQRTPlugin qqPlugin;
    QQShare mQQShare;
    File flePath;
    File fleCachePath;
    File fleTemp;

    Resources resources;

    public QQKOShare(Activity act, QQRTPlugin qqPlugin) {
        this._self = act;
        rat = ResourceTaker.getInstance(act);
        resources = act.getResources();
        this.qqPlugin = qqPlugin;
        // QQShare is built from the token held by the ResourceTaker's QQ plugin. The qqPlugin
        // argument is only stored.
        mQQShare = new QQShare(_self, rat.getQQPlug().getTencent().getQQToken());

        flePath = Environment.getExternalStorageDirectory();
        // The folder is external storage/Android/data/package/cache/imgcache. The mkdirs result is
        // not checked, so a missing folder surfaces later as an IOException when the thumbnail is
        // written.
        fleCachePath = new File(flePath.getAbsolutePath()
                + "/Android/data/" + _self.getPackageName() + "/cache/imgcache");
        fleCachePath.mkdirs();
        // Every image share uses this one file name, so each share overwrites the previous image.
        fleTemp = new File(fleCachePath, "QQThumb.png");
    }

    /**
     * On a worker thread, writes the bitmap bytes to fleTemp, then sends its absolute path as
     * imageLocalUrl along with the app name, message and flags. A write failure goes to onFail and
     * returns before any QQ call.
     */
    public void shareChallenge(final Bitmap challengeBitmap, final String strMsg,
                               final BasicCallBack<Boolean> bc) {
        new Thread() {
            public void run() {

                shareType = 5;
                try {
                    if (!fleTemp.exists()) {
                        fleTemp.createNewFile();
                    }
                    // FileUtil.writeBytes replaces the file's contents rather than appending, so
                    // no earlier image bytes remain.
                    FileUtil.writeBytes(fleTemp, Util.bmpToByteArray(challengeBitmap, false));

                    if (ResourceTaker.ISDEBUG) {
                        Log.d(this.getClass().getSimpleName(), "log: fleTemp.getAPath(): " + fleTemp.getAbsolutePath());
                    }
                    if (ResourceTaker.ISDEBUG) {
                        Log.d(this.getClass().getSimpleName(), "log: fleTemp.getPath(): " + fleTemp.getPath());
                    }
                } catch (IOException e) {
                    bc.onFail(e);
                    return;
                }

                Bundle params = new Bundle();
                params.putString("imageLocalUrl", fleTemp.getAbsolutePath());
                params.putString("appName", _self.getString(R.string.app_name));
                params.putString("summary", strMsg);
                params.putInt("req_type", shareType);
                params.putInt("cflag", mExtarFlag);

                doShareToQQ(params, bc);
            }
        }.start();
    }

    /**
     * Runs on the caller's thread. The targetUrl is built by formatting the invite URL string
     * resource with the QQ parameter string resource. Exceptions while reading resources or
     * building the Bundle go to onFail.
     */
    public void inviteFd(final String strUserMessage, final BasicCallBack<Boolean> bc) {
            try {
                shareType = 1;
                Bundle params = new Bundle();

                params.putString("title", _self.getString(R.string.app_name));
                params.putString("targetUrl",String.format(_self.getString(com.evnevo.soccerexpressapps.cn.R.string.share_challenge_invite_fd_url), _self.getString(com.evnevo.soccerexpressapps.cn.R.string.share_parameter_qq)));
                params.putString("summary",
                        strUserMessage);
                params.putString("imageUrl","");
                params.putString("appName" ,
                        _self.getString(R.string.app_name));
                params.putInt("req_type", shareType);
                params.putInt("cflag", mExtarFlag);

                doShareToQQ(params, bc);
            } catch (Exception ex) {
                bc.onFail(ex);
            }
    }

    /**
     * Calls shareToQQ on a new thread with a listener. Complete reports true, and error wraps QQ's
     * code and message in an MPassportException for onFail. Each of the three outcomes deletes
     * fleTemp if present, falling back to deleteOnExit when delete fails.
     */
    private void doShareToQQ(final Bundle params, final BasicCallBack<Boolean> bc) {
        Activity activity = _self;
        new Thread(new Runnable() {

            @Override
            public void run() {
                mQQShare.shareToQQ(activity, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        if (fleTemp.exists()) {
                            if (!fleTemp.delete()) {
                                fleTemp.deleteOnExit();
                            }
                        }
                    }

                    @Override
                    public void onComplete(Object response) {
                        // The callback runs before the cleanup, so a later delete failure does not
                        // affect the reported result.
                        bc.recivedData(true);
                        if (fleTemp.exists()) {
                            if (!fleTemp.delete()) {
                                fleTemp.deleteOnExit();
                            }
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        MPassportException ex = new MPassportException(e.errorCode, e.errorMessage);
                        bc.onFail(ex);
                        if (fleTemp.exists()) {
                            if (!fleTemp.delete()) {
                                fleTemp.deleteOnExit();
                            }
                        }
                    }
                });
            }

        }).start();
    }

}
