/*
 * Shows a push message payload as a dialog with confirm and cancel buttons, and on confirm opens
 * the screen the payload points to. onCreate parses the JSON string from the intent into the
 * shared json field and takes the title and message from it; buildLayout then fills the views and
 * wires the buttons. On confirm, getExtraIntent maps the payload's action and id fields to a
 * target intent, and every payload key is copied onto it as a string extra. With no target,
 * LoadingActivity is started; otherwise a back stack is built and the target sits on top. Static
 * helpers for trimming strings and parsing delimited key/value text sit alongside.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a received push message in a dialog and opens the target screen on confirm.
 */
public class IDreamSkyReceiveActivity extends Activity {

	/**
	 * Key of the intent extra that carries the whole push payload as a JSON string.
	 */
	public final static String EXTRA = "extra";
	
	public final static Class DEFAULT_ACTIVITY = LoadingActivity.class;

	public final static String EXTRA_TITLE = "ttl";
	public final static String EXTRA_DESCRIPTION = "msg";
	public final static String EXTRA_ACTION = "act";
	public final static String EXTRA_ID = "id";
	public final static String EXTRA_BWR = "bwr";
	public final static String EXTRA_DIRECTENTER = "de";

	public final static String ACTION_MATCHLIST = "matchdetail";
	public final static String ACTION_MATCHDETAIL = "matchdetail";
	public final static String ACTION_WEBVIEW = "web";
	public final static String ACTION_CHALLENGE = "pk";
	public final static String ACTION_KO = "ko";
	public final static String ACTION_NEWS = "news";
	public final static String ACTION_USER = "user";
	public final static String ACTION_CHATROOM = "chatroom";
	public final static String ACTION_MATCHCHATROOM = "matchchat";

	private String strTitle = "";
	private String strDescription = "";

	/**
	 * Starts as an empty object, so the optString reads below still work when parsing throws
	 * JSONException.
	 */
	JSONObject json = new JSONObject();

	/**
	 * =========================== Override Methods ===========================
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(ResourceTaker.ISDEBUG){
			Log.d(getClass().getName(), "IDS Message getStringExtra: "+getIntent().getStringExtra(EXTRA));
		}

		// A JSONException is only printed and json stays empty, so the title and message both
		// become "".
		try {
			json = new JSONObject(getIntent().getStringExtra(EXTRA));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// optString returns "" for an absent key, so neither field is null after this.
		strTitle = json.optString(EXTRA_TITLE);
		strDescription = json.optString(EXTRA_DESCRIPTION);

		if (ResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "IDS Message Key: " + EXTRA_TITLE + ": " + strTitle);
		}
		if (ResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "IDS Message Key: " + EXTRA_DESCRIPTION + ": " + strDescription);
		}

		buildLayout();
	}

	private void buildLayout() {
		this.setContentView(R.layout.c2dm_dialog);
		this.setTitle(getResources().getString(R.string.app_name));

		TextView txtTitle = ((TextView) findViewById(R.id.txtTitle));
		if (txtTitle != null) {
			txtTitle.setText(strTitle);
		} else {
			txtTitle.setVisibility(View.GONE);
		}

		TextView txtMessage = ((TextView) findViewById(R.id.txtMessage));
		if (strDescription != null) {
			txtMessage.setText(strDescription);
		} else {
			txtMessage.setText("");
		}

		Button btnOk = ((Button) findViewById(R.id.btnOk));
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// Resolved before extras are filled; the choice depends only on the payload's act,
				// id, de and bwr fields.
				Intent intent = getExtraIntent(json);

				// Get Message Key
				for (Iterator<String> itKey = json.keys(); itKey.hasNext();) {
					String key = itKey.next();

					if (ResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(), "IDS Message Key: " + key + ": " + extras.getString(key));
					}

					extras.putString(key, json.optString(key));
				}

				if (intent == null) {
					/* find default */
					intent = new Intent(IDreamSkyReceiveActivity.this, DEFAULT_ACTIVITY);
					// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward
					// and drops activities above it, rather than stacking another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Tags the launch as coming from a push so the target screen can tell.
					intent.putExtra("EXTRA_FROM", "push");
					if (extras != null) {
						intent.putExtras(extras);
					}
					if (intent != null) {
						startActivity(intent);
					}
					finish();
				} else {
					/* detail */
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("EXTRA_FROM", "push");
					if (extras != null) {
						intent.putExtras(extras);
					}
					
					// The synthetic back stack always comes from MatchDetailActivity's declared
					// parents, whichever target was chosen, with the target intent pushed last.
					TaskStackBuilder.create(IDreamSkyReceiveActivity.this)
			    	.addParentStack(MatchDetailActivity.class)
			    	.addNextIntent(intent)
			    	.startActivities();
					finish();
				}
			}
		});

		View btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Returns null when the action is unknown, the id is empty, or a match-detail payload fails.
	 * For example, act="matchdetail", id="123" with "de" present gives MatchDetailActivity with
	 * EXTRA_MATCHID 123, while id="abc" throws NumberFormatException, is swallowed, and yields
	 * null, so the default screen opens. For ko and news, an unparseable id still opens the
	 * screen, just without the id extra. chatroom needs no id at all.
	 */
	private Intent getExtraIntent(JSONObject json) {
		Intent intent = null;

		String strAction = json.optString(EXTRA_ACTION);
		String strId = json.optString(EXTRA_ID);

		if (ResourceTaker.ISDEBUG) {
			Log.d("GCMTarget", "strAction: " + strAction + "/ strId: " + strId);
		}

		if (ACTION_MATCHDETAIL.equals(strAction) && !TextUtils.isEmpty(strId)) {
			try {
				int intMatchId = Integer.parseInt(strId);
				// throws when the direct-enter key is missing, leaving no target intent
				json.getString(EXTRA_DIRECTENTER);
				intent = new Intent(this, MatchDetailActivity.class);
				intent.putExtra("EXTRA_MATCHID", intMatchId);
			} catch (Exception e) {

			}
		} else if (ACTION_WEBVIEW.equals(strAction) && !TextUtils.isEmpty(strId)) {
			String strBWR = json.optString(EXTRA_BWR);
			if(strBWR!=null){
				// "t" in any case opens the id as a URI through whatever handles ACTION_VIEW. Any
				// other value loads it in CustomWebActivity.
				if(strBWR.toLowerCase().equals("t")){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strId));
				}else{
					intent = new Intent(this, CustomWebActivity.class);
					intent.putExtra("EXTRA_URL", strId);
				}
			}else{
				intent = new Intent(this, CustomWebActivity.class);
				intent.putExtra("EXTRA_URL", strId);
			}
		} else if (ACTION_CHALLENGE.equals(strAction) && !TextUtils.isEmpty(strId)) {
			intent = new Intent(this, ChallengeBetDetailActivity2.class);
			// The challenge id stays a string here, while ko and news parse theirs to numbers.
			intent.putExtra("EXTRA_KOID", strId);

		} else if (ACTION_KO.equals(strAction) && !TextUtils.isEmpty(strId)) {
			intent = new Intent(this, KOActivity.class);
			try {
				int intKOId = Integer.parseInt(strId);
				intent.putExtra("EXTRA_KOID", intKOId);
			} catch (Exception e) {

			}

		} else if (ACTION_NEWS.equals(strAction) && !TextUtils.isEmpty(strId)) {
			intent = new Intent(this, NewsDetailActivity.class);
			try {
				Long lngNewsId = Long.parseLong(strId);
				intent.putExtra("EXTRA_NEWSID", lngNewsId);
			} catch (Exception e) {

			}
		} else if (ACTION_CHATROOM.equals(strAction)) {
			intent = new Intent(this, ChatroomActivity.class);
		}

		return intent;
	}

	/**
	 * 裁切空白字元
	 */
	public static String stringRepure(String inpStr) {
		// Trims the input. A string that trims to "" gives null, and a null input also gives null
		// because trim throws and the catch leaves result null. E.g. " a " gives "a" and "   "
		// gives null.
		String result = null;
		try {
			String s = stringClean(inpStr);
			if (s.equals("") && !s.equalsIgnoreCase("null")) {
				result = null;
			} else {
				result = s;
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Like stringRepure, but empty results become "" instead of null. A null input gives ""
	 * because s is set before inpStr.equals throws.
	 */
	public static String stringRefill(String inpStr) {
		String s = null;
		try {
			s = "";
			if (inpStr.equals("") && !inpStr.equalsIgnoreCase("null")) {
				s = "";
			} else {
				s = stringClean(inpStr);
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Throws NullPointerException on null; both callers swallow it.
	 */
	public static String stringClean(String inpStr) {
		return inpStr.trim();
	}

	/**
	 * Splits on breakDelim and then each entry on equalDelim; both are regular expressions, as
	 * String.split treats them. With defaults, "a=1; b = 2=3 ;c" gives a="1", b="2=3" (extra
	 * delimiters are rejoined into the value) and default2="c" untrimmed. "a=" splits to one
	 * field, so it lands under a default key. Null or empty text gives an empty map.
	 */
	public static Map text2Map(String text, String equalDelim, String breakDelim) {
		Map result = null;
		if (text == null) {
			result = new HashMap();
		} else {
			if (text.equals("")) {
				result = new HashMap();
			} else {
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
						result.put(("default" + i), arrayText[i]);
					}
				}
			}
		}
		return result;
	}

}
