/*
 * Shows a push notification's title and message, taken from the launching intent's extras, and
 * lets the user act on it or dismiss it. Both buttons first cancel the posted notification by its
 * id. OK then starts the target that GCMTargetAction derives from the extras, or else the default
 * activity, passing the extras along. The static helpers trim strings and split delimited
 * key=value text into a map, independently of the dialog.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GCMDialog extends Activity {

    /**
     * Id of the notification to cancel; it stays -1 when the extra is absent, which skips
     * cancelling.
     */
    private int intNotfId = -1;
    private String strTitle = null;
    private String strDescription = "";

    /**
     * Defaults to opening the app when the extras carry no action.
     */
    private String strAction = ACTION_OPENAPPLICATION;
    private String strActionValue = null;
    private String strActionTarget = null;
    private String strActionName = null;

	public static final String EXTRA_NOTIFI = "NOTFID";
	public static final String EXTRA_TITLE = "TITLE";
	public static final String EXTRA_DESCRIPTION = "DESCRIPTION";
	public static final String ACTION_OPENAPPLICATION = "OPENAPP";
	public static final String ACTION_VIDEO = "OPENVIDEO";

    public static final String ACTION_OPENWEB = "OPENWEB";

	public static final String EXTRA_ACTION = "action";

    public static final Class DEFAULT_ACTIVITY = LoadingActivity.class;

	Bundle extras = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		// Only string extras that are present override the defaults, so a missing title leaves it
		// null and a missing description leaves it empty.
		if(extras != null){
			intNotfId = extras.getInt(EXTRA_NOTIFI, -1);
			if(extras.getString(EXTRA_TITLE) != null){
                strTitle = extras.getString(EXTRA_TITLE);
            }
            if(extras.getString(EXTRA_DESCRIPTION) != null){
                strDescription = extras.getString(EXTRA_DESCRIPTION);
            }
            if (extras.getString(EXTRA_ACTION) != null) {
                strAction = extras.getString(EXTRA_ACTION);
			}
			// Get All Information
            Set<String> keySet = extras.keySet();
            Iterator<String> itKey = keySet.iterator();
            while (itKey.hasNext()) {
                String key = itKey.next();
				if(ResourceTaker.ISDEBUG){
					Log.d(getClass().getName(), "GCM Message Key: "+key+": "+extras.getString(key));
				}
            }

		}
		buildLayout();
	}

	private void buildLayout(){
		setContentView(R.layout.c2dm_dialog);
		setTitle(getResources().getString(com.caldroid.R.string.app_name));
		TextView txtTitle = (TextView) this.findViewById(R.id.txtTitle);	
		if(txtTitle != null){
			txtTitle.setText(strTitle);
		}else{
			txtTitle.setVisibility(View.GONE);
		}
		
		TextView txtMessage = (TextView) this.findViewById(R.id.txtMessage);
		if(strDescription != null){
			txtMessage.setText(strDescription);
		}else{
			txtMessage.setText("");
		}

		Button btnOk = (Button) this.findViewById(R.id.btnOk);
        // The button label changes only when strActionName is set, and it starts as null.
        if (strActionName != null) {
            btnOk.setText(strActionName);
        }
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				discardNotification();
				// The extras decide the target, and a null result falls back to DEFAULT_ACTIVITY.
				Intent intent = GCMTargetAction.getTargetActivity(GCMDialog.this, extras, true);
                if(intent == null){
                	 intent = new Intent(GCMDialog.this, DEFAULT_ACTIVITY);
                     // NEW_TASK, CLEAR_TOP and SINGLE_TOP reuse an existing instance in the task
                     // instead of stacking another copy. Because the extras are copied after
                     // EXTRA_FROM is set, they overwrite it if they contain that key.
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                     intent.putExtra("EXTRA_FROM", "push");
                     if(extras != null){
 						intent.putExtras(extras);
 					}
                     if(intent != null){
						startActivity(intent);
					}
                     finish();

           		}else{

   		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
   		            intent.putExtra("EXTRA_FROM", "push");
   					if(extras != null){
   						intent.putExtras(extras);
   					}
                    // Places MatchDetailActivity's declared parent activities beneath the target,
                    // so that back and up navigation land inside the app.
                    TaskStackBuilder.create(GCMDialog.this)
                                                .addParentStack(MatchDetailActivity.class)//Add support for up navigation
                                                .addNextIntent(intent)
                                                .startActivities();
                    finish();
   		        }
			}
		});
		
		View btnCancel = this.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				discardNotification();
				finish();
			}
		});
		
	}

	private void discardNotification() {
		if(ResourceTaker.ISDEBUG){
			Log.d(getClass().getName(), "to cancel notiId: " + intNotfId);
		}
		// An id below zero means no notification was identified, so nothing is cancelled.
		if (intNotfId >= 0) {
			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNM.cancel(intNotfId);
		}

	}
	
	/**
	 * Returns the trimmed input, or null when it trims to empty or when the input is null, since
	 * the exception is swallowed. For example, " ab " gives "ab" and "  " gives null.
	 */
	public static String stringRepure(String inpStr) {
		String result = null;
		try {
			String s = stringClean(inpStr);
			if (s.equals("") == false || s.equalsIgnoreCase("null")) {
				result = s;
			}
		} catch (Exception exc) {

		}
		return result;
	}

	/**
	 * Works like stringRepure but returns "" instead of null. A null input throws inside the try
	 * after s has been set to "", so "" is returned.
	 */
	public static String stringRefill(String inpStr) {
		String s = null;
		try {
			s = "";
			if (inpStr.equals("") == false || inpStr.equalsIgnoreCase("null")) {
				s = stringClean(inpStr);
			}
		} catch (Exception exc) {

		}
		return s;
	}

	public static String stringClean(String inpStr) {
		return inpStr.trim();
	}

	/**
	 * Splits text into entries on breakDelim (default ";") and each entry on equalDelim (default
	 * "="); both are regular expressions because String.split is used. Null or empty text gives an
	 * empty map.
	 */
	public static Map text2Map(String text, String equalDelim,
			String breakDelim) {
		Map result = null;
		if (text == null) {
			return new HashMap();
		} else if (text.equals("")) {
			return new HashMap();
		}
		
		if (breakDelim == null) {
			breakDelim = ";";
		}
		if (equalDelim == null) {
			equalDelim = "=";
		}

		result = new HashMap();
		String[] arrayText = text.split(breakDelim);
		for (int i = 0; i < arrayText.length; i++) {
			String[] field = arrayText[i].split(equalDelim);
			// An entry with exactly one delimiter gets a trimmed key and value; for example, "a =
			// 1" gives key "a" and value "1".
			if (field.length == 2) {
				String key = stringRefill(field[0]);
				String value = stringRefill(field[1]);
				result.put(key, value);
			} else if (field.length > 2) {
				String key = stringRefill(field[0]);
				String value = field[1];
				for (int j = 2; j < field.length; j++) {
					value += equalDelim + field[j];
				}
				value = stringRefill(value);
				result.put(key, value);
			} else {
				result.put("default" + i, arrayText[i]);
			}
		}
		return result;
	}
}
