/*
 * Receives push messages and turns each regular one into a status bar notification. onHandleIntent
 * checks the message type, reads title, text and the direct-enter flag from the extras, and calls
 * showNotification, which picks the target screen through getActionTarget and uses a shared,
 * cycling notification id. The static string helpers and text2Map parse delimited key=value text
 * and are not called on the notification path.
 */
package com.evnevo.soccerexpressapps.cn;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.GCMDialog;
import com.evnevo.soccerexpressapps.GcmBroadcastReceiver;
import com.evnevo.soccerexpressapps.LoadingActivity;
import com.evnevo.soccerexpressapps.ResourceTaker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * 
 * `GcmBroadcastReceiver` (a `WakefulBroadcastReceiver`) holds a partial wake
 * lock for this service while the service does its work. When the service is
 * finished, it calls `completeWakefulIntent()` to release the wake lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * Extras keys of the push payload; the debug logging and the direct-enter check use the
	 * literals "id", "act" and "de" directly.
	 */
	public final static String EXTRA_ID = "id";
	public final static String EXTRA_ACTION = "act";
	public final static String EXTRA_DIRECTENTER = "de";
	
	/**
	 * Values of the act extra; only matchdetail maps to a screen in getActionTarget, so web and
	 * any other value fall back to the dialog.
	 */
	public final static String ACTION_MATCHDETAIL = "matchdetail";
	public final static String ACTION_WEB = "web";
	
	
	/**
	 * Static, so it keeps counting across intents handled in this process; it stays within 3000 to
	 * 3999.
	 */
	private static int notiId = 3000;

    protected Handler _Handler;
    
	public GcmIntentService() {
		super("SOCCEREXPRESS");

		this._Handler = new Handler();
	}
	
   /**
    * IntentService runs this on a worker thread, one intent at a time.
    */
   @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

		if (ResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "GCM messageType: "+ messageType);
    
        // Empty extras skip all handling, but the wake lock is still released below because that
        // call sits outside this block.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; only regular GCM
             * messages are handled, send errors and deletions are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            // If it's a regular GCM message, do some work.
            } else if (extras != null && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	
        		if(_AbstractResourceTaker.ISDEBUG){
        	        Set<String>keySet= extras.keySet ();
        	        Iterator<String>itKey= keySet.iterator ();
        	        while(itKey.hasNext()){
        	        	if (ResourceTaker.ISDEBUG)
        					Log.d(this.getClass().getName(), "GCM Message Key: "+ itKey.next());
        	        }
        	        if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "GCM Message value(ttl): "+ extras.getString("ttl"));
        	        if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "GCM Message value(msg): "+ extras.getString("msg"));
        	        if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "GCM Message value(act): "+ extras.getString("act"));
        	        if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "GCM Message value(id): "+ extras.getString("id"));
        	        if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "GCM Message value(de): "+ extras.getString("de"));
        		}
        		
        		
            	
            	// ttl is the notification title and msg its text.
            	String strTitle= extras.getString("ttl");
            	String strMsg= extras.getString("msg");
            	String strAction = extras.getString(EXTRA_ACTION);
        		Boolean bnDirectEnter = false ;
        		
        		// Only the exact value "Y" enables direct entry; a missing or different value
        		// leads to the dialog.
        		if(extras.getString("de") != null && extras.getString("de").equals("Y"))
        			bnDirectEnter = true;
        		
                // Post notification of received message.
                showNotification(this,
                		 strTitle, strMsg, bnDirectEnter, extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void showNotification(Context ctx,
					    		String title,
					    		String msg,
					    		boolean bnDirectEnter,
					    		Bundle extras){

        NotificationManager mNM = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        
        String strAction = extras.getString(EXTRA_ACTION);
        
		Class targetClass = getActionTarget(strAction) ;
		// Opening the screen directly needs both a mapped action and direct entry: act=matchdetail
		// with de=Y opens LoadingActivity, while act=matchdetail without de, or act=web with de=Y,
		// opens GCMDialog.
		if(targetClass == null || !bnDirectEnter) targetClass = GCMDialog.class;
		
        Intent intent = new Intent(this, targetClass);

        // The dialog also receives the notification id, title and text under its own key names.
        if(targetClass.equals(GCMDialog.class)){
            intent.putExtra("NOTFID", notiId);
            intent.putExtra("TITLE", title);
            intent.putExtra("DESCRIPTION", msg);
        }
        
        // All original extras are copied as well, so either target can read id, act and de.
        intent.putExtras(extras);
		// A unique action keeps each PendingIntent distinct; otherwise FLAG_UPDATE_CURRENT would
		// match an earlier equal intent and overwrite that notification's extras with the newest
		// ones.
		intent.setAction(Long.toString(System.currentTimeMillis()));
		

		
		if(_AbstractResourceTaker.ISDEBUG){
			Log.d(this.getClass().getName(), "GCM noti title:"+ title);
			Log.d(this.getClass().getName(), "GCM noti msg:"+ msg);
		}
		
		
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
        		intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder  builder =     new NotificationCompat.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.icon);
        
		// A null or empty title falls back to the app name.
		if(title != null && !title.equals("")){
			builder.setContentTitle(title);
		}else{
			String strTitle = getResources().getString(R.string.app_name);
			builder.setContentTitle(strTitle);
		}
		
        
        builder.setContentText(msg);
        builder.setContentIntent(contentIntent);

		if (ResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "notiId: "+ notiId);
		
        // Posting with an id already in use replaces that notification, so ids repeat only after
        // 1000 posts.
        mNM.notify(notiId, builder.build());
        
        // Example: after posting with 3999 the counter reaches 4000 and resets to 3000, so the
        // next post replaces the one that used 3000 if it is still shown.
        notiId++;
        if(notiId >= 4000) notiId = 3000;
    }
    
    
    /**
     * Returns null for a null or unmapped action.
     */
    public static Class getActionTarget(String action){
    	Class desClass = null;
    	
    	if(action != null){
    		if(action.equals(ACTION_MATCHDETAIL)) desClass = LoadingActivity.class;
    	}
    	
    	
    	return desClass;
    }


    /**
     * Returns the trimmed text, or null when the input is null or trims to empty: "  abc " gives
     * "abc", "   " gives null. The exception from trimming null is caught.
     */
    public static String stringRepure(String inpStr) {
        String result = null;

        try {
            String s = stringClean(inpStr);
            if (s == null) {
                return result;
            }

            if (!s.equals("") || s.equalsIgnoreCase("null")) {
                result = s;
            }
        }
        catch (Exception e){

        }

        return result;
    }

    /**
     * Like stringRepure but gives "" instead of null: for null input the equals call throws after
     * result was set to "", and the exception is caught. Other text comes back trimmed.
     */
    public static String stringRefill(String inpStr) {
        String result = null;

        try {
            result = "";
            if (!inpStr.equals("") || inpStr.equalsIgnoreCase("null")) {
                result = stringClean(inpStr);
            }
        }
        catch (Exception e){

        }

        return result;
    }

    /**
     * Throws on null; both callers above catch it.
     */
    public static String stringClean(String inpStr)
    {
        return inpStr.trim();
    }

    /**
     * Splits text into entries by breakDelim and each entry into key and value by equalDelim,
     * defaulting to ";" and "=". String.split treats both as regular expressions. Null or empty
     * text gives an empty map.
     */
    public static Map text2Map(
            String  text,
            String  equalDelim,
            String  breakDelim){

        Map result;
        if(text==null)
        {
            result = new HashMap();
        }
        else
        {
            if(text.equals(""))
            {
                result = new HashMap();
            }
            else
            {
                if(breakDelim == null)
                {
                    breakDelim = ";";
                }

                if(equalDelim == null)
                {
                    equalDelim = "=";
                }
                result = new HashMap();
                String[] arrayText = text.split(breakDelim);
                for(int i = 0; i < arrayText.length; i++)
                {
                    String[] field = arrayText[i].split(equalDelim);
                    // Key and value are trimmed; a later duplicate key overwrites the earlier
                    // value.
                    if(field.length == 2)
                    {
                        String key = stringRefill(field[0]);
                        String value = stringRefill(field[1]);
                        result.put(key, value);
                    }
                    else if(field.length > 2)
                    {
                        // The first part is the key and the rest is joined back with equalDelim,
                        // so "b=x=y" gives key b and value "x=y".
                        String key = stringRefill(field[0]);
                        String value = field[1];
                        for(int j = 2;j < field.length;j++)
                        {
                            value = value + equalDelim + field[j];
                        }

                        value = stringRefill(value);
                        result.put(key, value);
                    }
                    else
                    {
                        // An entry without a delimiter is kept whole under a positional key: in
                        // "a=1;b=x=y;c" the entry "c" is stored as default2. Because split drops
                        // trailing empty strings, "a=" also lands here.
                        result.put("default"+i, arrayText[i]);
                    }
                }
            }
        }
        return result;
    }

}
