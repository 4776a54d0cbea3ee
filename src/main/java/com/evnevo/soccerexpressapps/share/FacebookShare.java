/*
 * Posts to the signed-in user's Facebook wall through the active Session: a challenge image to
 * me/photos, or a text message to me/feed. The public methods run on a new worker thread and build
 * the request Bundle there. They then post a Runnable to the Handler, and the Runnable creates the
 * Request and starts a RequestAsyncTask on the Handler's thread. The Bundles live in fields that
 * the queued Runnable reads when it runs. The callback's success fires once the request is queued;
 * Facebook's reply is only logged in debug builds.
 */
package com.evnevo.soccerexpressapps.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp.FB.Taker.MyInfoTaker;
import com.evnevo.AndroidApp.MtelPassport.MPassportRTPlug;
import com.evnevo.soccerexpressapps.ResourceTaker;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookShare {
    public static final  boolean ISDEBUG = ResourceTaker.ISDEBUG ;
    private Bundle postFeedParams;
    private Bundle postPhotoParams;

    /**
     * new Handler() binds to the constructing thread's Looper, so this object must be built on a
     * thread that has one. The requests are then started on that thread.
     */
    private Handler mHandler = new Handler();
    ResourceTaker rat;
    MPassportRTPlug meppPlug;
    Activity _self;

    FacebookRTPlugin facebookPlugin;
    MyInfoTaker myInfoTaker;
    Resources resources;
    private Resources getResources() {
        return resources;
    }
    /**
     * Takes the Resources and the ResourceTaker singleton from the activity and builds its own
     * MyInfoTaker, which setMyInfoTaker can replace. meppPlug is only stored.
     */
    public FacebookShare(Activity act, FacebookRTPlugin facebookPlugin,
                         MPassportRTPlug meppPlug) {
        this._self = act;
        rat = ResourceTaker.getInstance(act);
        resources = act.getResources();
        this.facebookPlugin = facebookPlugin;

        myInfoTaker = new MyInfoTaker(rat, facebookPlugin);
        this.meppPlug = meppPlug;

    }
    public void setMyInfoTaker(MyInfoTaker myInfoTaker) {
        this.myInfoTaker = myInfoTaker;
    }
    /**
     * On a worker thread, copies the bitmap into a new ARGB_8888 bitmap of the same size, so a
     * 640x480 source yields a 640x480 copy. The copy is what gets uploaded.
     */
    public void shareChallenge(final String strUserMessage,
                               final Bitmap bitmap, final BasicCallBack<Boolean> bc) {
        new Thread() {
            public void run() {
                try {
                    int intWidth = bitmap.getWidth();
                    int intHeight = bitmap.getHeight();
                    Bitmap finalBmp = Bitmap.createBitmap(intWidth, intHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas bigCanvas = new Canvas(finalBmp);
                    bigCanvas.drawBitmap(bitmap, 0, 0, null);

                    facebookPostImageToWall(strUserMessage, finalBmp, "", "");
                    // Recycling here is possible because facebookPostImageToWall has already
                    // compressed the copy to PNG bytes before returning.
                    finalBmp.recycle();
                    // Success is reported after the request is queued, not after Facebook answers.
                    // Only exceptions from the copy step reach onFail, since
                    // facebookPostImageToWall catches its own.
                    bc.recivedData(true);
                } catch (Exception ex) {
                    bc.onFail(ex);
                }

            }
        }.start();
    }
    /**
     * Posts a plain text message to the feed with no name, link, description or picture. Any
     * exception raised while building the request goes to onFail.
     */
    public void inviteFd(final String strUserMessage,
                         final BasicCallBack<Boolean> bc) {
        new Thread() {
            public void run() {
                try {
                    facebookPostFeedToWall(strUserMessage, null, null, null, null);
                    bc.recivedData(true);
                } catch (Exception ex) {
                    bc.onFail(ex);
                }
            }
        }.start();
    }
    protected void facebookPostFeedToWall(String strMessage, String strUrlName,
                                          String strUrl, String strUrlDescription, String strImageUrl)
            throws FileNotFoundException, MalformedURLException, IOException {
        // Optional keys are added only when non-null, so a null argument leaves that field out of
        // the Graph request entirely.
        postFeedParams = new Bundle();
        postFeedParams.putString("message", strMessage);
        if (strUrlName != null)
            postFeedParams.putString("name", strUrlName);
        if (strUrl != null)
            postFeedParams.putString("link", strUrl);
        if (strUrlDescription != null)
            postFeedParams.putString("description", strUrlDescription);
        if (strImageUrl != null)
            postFeedParams.putString("picture", strImageUrl);

        // Session.getActiveSession() is read when the Runnable runs on the Handler's thread, not
        // when this method is called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Request requestfeed = new Request(Session.getActiveSession(),
                        "me/feed", postFeedParams, HttpMethod.POST,
                        new Request.Callback() {
                            public void onCompleted(Response response) {
                                if (ISDEBUG) {
                                    Log.d(getClass().getName(), "Post to wall result: " + response.toString());
                                }
                            }
                        });
                RequestAsyncTask task = new RequestAsyncTask(requestfeed);
                task.execute();
            }
        });
    }
    protected void facebookPostImageToWall(String msg, Bitmap bitmapImage,
                                           String strImageName, String strImageCapture) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect; the whole image goes into the
            // picture byte array.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            postPhotoParams = new Bundle();
            postPhotoParams.putString("message", msg);
            postPhotoParams.putString("filename", strImageName);
            postPhotoParams.putByteArray("picture", byteArray);
            postPhotoParams.putString("caption", strImageCapture);

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    Request requestphoto = new Request(
                            Session.getActiveSession(), "me/photos",
                            postPhotoParams, HttpMethod.POST,
                            new Request.Callback() {
                                public void onCompleted(Response response) {

                                    if (ISDEBUG) {
                                        Log.d(getClass().getName(), "Post to wall result: " + response.toString());
                                    }
                                }
                            });
                    RequestAsyncTask task = new RequestAsyncTask(requestphoto);
                    task.execute();
                }
            });

        } catch (Exception e) {
            // Errors while compressing or queuing are printed here and not rethrown, so they never
            // reach the caller.
            e.printStackTrace();
        }
    }

}
