/*
 * Splash screen that registers the device for push in the background, logs an app-start event,
 * then starts several data loads at once and waits for them before moving on. Each step owns one
 * index in isCalling/isCalled. Each success or failure callback, except the league-list failure,
 * marks its isCalled slot and calls checkCompleted, which goes on only once every required slot is
 * set. It then initializes the ad SDK from any loaded ad settings and compares the server version
 * with the installed one. After that it shows an update dialog or routes to the main or
 * push-target screen.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.zennenex.plugin.PluginAPI;
import com.mobgi.android.MobgiAd;
import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.response.SettingResponse;
import com.evnevo.soccerexpressapps.response.VersionResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends _AbstractActivity implements _InterfaceActivity {
	
	/**
	 * Intent extra key naming the launch source; an absent or empty value becomes "normal", and
	 * "push" makes start2MainActivity build a back stack.
	 */
	public static final String EXTRA_FROM =  "EXTRA_FROM";
	
	ImageView	loading_background;
	
	/**
	 * Launch source read from EXTRA_FROM, sent with the start event and checked again when
	 * routing.
	 */
	String strFrom;
	
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		
		// Must be opened before getPerfIDSRegisterId is called just below, since that reads from
		// this preferences object; mode 0 is private to the app.
		idssetting = getSharedPreferences(PREFS_IDSSETTING_NAME, 0);
		
		// call IDS to bind uid to token
        final String strRegisterID;
        if (TextUtils.isEmpty(getPerfIDSRegisterId())) {
        	strRegisterID = "MTEL_KICKOFF_" + rat.getDeviceId();
        } else {
        	strRegisterID = "MTEL_KICKOFF_" + rat.getDeviceId();
        }
        // The ID goes to the plugin here on the main thread, while the server registration runs on
        // a background task because callRegisterPush does blocking network I/O.
        PluginAPI.bindUidAndUdid(_self, strRegisterID);
        AsyncTask<String,String,String> aTaskRegisterUID = new AsyncTask<String,String,String>(){
        	@Override
			protected String doInBackground(String... params) {
				callRegisterPush(strRegisterID);
				return null;
			}
        };
        // The three null parameters are ignored; doInBackground uses the captured strRegisterID
        // instead.
        aTaskRegisterUID.execute(null, null, null);
        
		buildLayout();
		
		// Kept in a field so start2MainActivity can later turn the launch extras into a target
		// screen.
		extras = getIntent().getExtras();
		
		Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("Language", rat.getCurrentLang());
        parameter.put("App Version", rat.getApplicationVersion());
        
        strFrom = getIntent().getStringExtra(EXTRA_FROM);
        if (TextUtils.isEmpty(strFrom)) {
        	strFrom = "normal";
        }
        parameter.put("FROM", strFrom);
        FlurryAgent.logEvent("App Start", parameter);
		
        rat.setIsShowFirstTimeSelectLang( true );
        
		if( !rat.getIsShowFirstTimeSelectLang() )  {
			dumpyInitial();
		} else {
			initialData();
		}
		
	}

	@Override
	public void buildLayout() {
		super.setContentView(R.layout.activity_loading);
		
		loading_background	= (ImageView) findViewById(R.id.loading_background);
		
		// Reads the stored promo flag, which the setting load in initialData updates after this
		// layout is built, so a changed value shows from the next launch.
		if (rat.getPromoConvoy()) {
			loading_background.setImageResource(R.drawable.landing_4_convoy);
		} else {
			loading_background.setImageResource(R.drawable.landing_4);
		}
	}
	
	private void dumpyInitial(){
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Posts to the UI thread a single-choice dialog of three languages with the current one
	 * preselected; a pick saves that language as default, sets the first-time flag and starts
	 * initialData.
	 */
	private void selectLanguage(){
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				final CharSequence[] items = {	getResources().getString( R.string.setting_langvalue_zhtw ),
												getResources().getString( R.string.setting_langvalue_zhcn ),
												getResources().getString( R.string.setting_langvalue_enus )	};
				AlertDialog.Builder builder = new AlertDialog.Builder( LoadingActivity.this );
				builder.setTitle( R.string.setting_langfield );
				
				// Stays -1 when the current language matches none of the three codes, so no item
				// is preselected.
				int intCurrentLang = -1;
				if( rat.getCurrentLang().equals( "zh_TW" ) ) {
					intCurrentLang = 0;
				} else if( rat.getCurrentLang().equals( "zh_CN" ) ) {
					intCurrentLang = 1;
				} else if( rat.getCurrentLang().equals( "en_US" ) ) {
					intCurrentLang = 2;
				}
				
				builder.setSingleChoiceItems( items, intCurrentLang, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
				        if( item == 0 ) {
				        	if( ResourceTaker.ISDEBUG ) Log.i( getClass().getName(), "set language: zh_TW" );
				        	rat.setCurrentLang( "zh_TW" );
				        } else if( item == 1 ) {
				        	if( ResourceTaker.ISDEBUG ) Log.i( getClass().getName(), "set language: zh_CN" );
				        	rat.setCurrentLang( "zh_CN" );
				        }  else if( item == 2 ) {
				        	if( ResourceTaker.ISDEBUG ) Log.i( getClass().getName(), "set language: en_US" );
				        	rat.setCurrentLang( "en_US" );
				        }
				        rat.saveCurrentLanguageAsDefault();
				        rat.setIsShowFirstTimeSelectLang( true );
				        initialData();
				        dialog.dismiss();
				    }
				});
		    	// Not cancelable, so the user must choose a language before loading goes on.
		    	builder.setCancelable(false);
				builder.show();
			}
		});
	}

	/**
	 * Index 0 is a minimum splash timer, index 7 has no load, and the others each track one remote
	 * load. Every load reports through a BasicCallBack, and the remove-ads check runs on its own
	 * thread that checkCompleted does not wait for.
	 */
	@Override
	public void initialData() {
		
		// Marked in progress before the timer thread starts.
		isCalling[0] = true;
		
		Thread splashThread = new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Only after the 3000 ms sleep does slot 0 count as done, so checkCompleted cannot
				// pass until at least three seconds after initialData starts.
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
				
			}
		};
		splashThread.start();
		
		// isCalling[1] holds whatever getData returns until the callback sets it to false.
		isCalling[1] = rat.getLeagueListTaker().getData( new BasicCallBack<LeagueList>() {
			@Override
			public void recivedData(LeagueList leagueList) {
				if( _AbstractResourceTaker.ISDEBUG ) Log.d( getClass().getName(), "LeagueList got" );
				isCalling[1] = false;
				isCalled[1] = true;
				checkCompleted();
				
			}
			
			@Override
			public void onFail(Exception ex) {
				if( _AbstractResourceTaker.ISDEBUG ) Log.d( getClass().getName(), "LeagueList fail", ex );
				// The first matching exception type picks the message and anything else keeps
				// error_unknown. This branch never marks slot 1 as called, so checkCompleted
				// cannot pass; cancelling the error dialog finishes the activity instead.
				String strMessage = getResources().getString( R.string.error_unknown );
				if( ex instanceof SocketTimeoutException ) {
					strMessage = getResources().getString( R.string.error_network_timeout );
				} else if( ex instanceof UnknownHostException ) {
					strMessage = getResources().getString( R.string.error_no_network );
				} else if( ex instanceof SocketException ) {
					strMessage = getResources().getString( R.string.error_network_timeout );
				} else if( ex instanceof ConnectTimeoutException ) {
					strMessage = getResources().getString( R.string.error_network_timeout );
				} else if( ex instanceof HttpHostConnectException ) {
					strMessage = getResources().getString( R.string.error_server_maintain );
				}
				
				showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		});
		
		isCalling[2] = rat.getSettingTaker().getData(new BasicCallBack<SettingResponse>() {

			@Override
			public void recivedData(SettingResponse settingResponse) {
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "get setting: " + settingResponse.promo_convoy);
				if (settingResponse.push_FriendActivity != null && settingResponse.push_FriendActivity.intValue() > 0) {
				}
				if (settingResponse.push_Challenge != null && settingResponse.push_Challenge.intValue() > 0) {
				}
				if (settingResponse.push_LiveScore_Team != null && settingResponse.push_LiveScore_Team.intValue() > 0) {
				}
				if (settingResponse.push_LiveScore_Match != null && settingResponse.push_LiveScore_Match.intValue() > 0) {
				}
				
				// The default push settings are applied only once: the persisted flag is set
				// before the update, so later launches skip this block.
				if (!rat.isSetDefaulPushSetting_Phase2()) {
					rat.setDefaulPushSetting_Phase2(true);
					rat.updateUserSetting(true, true, true, true, null);
				}
				
				// This is the flag buildLayout reads to choose the background.
				rat.setPromoConvoy(settingResponse.promo_convoy);
				
				isCalling[2] = false;
				isCalled[2] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "get setting fail: ", ex);
				
				// A failed setting load still counts as done, so it does not block leaving the
				// splash.
				isCalling[2] = false;
				isCalled[2] = true;
				checkCompleted();
			}
		});
		
		isCalling[3] = rat.getVersionCheckTaker().getData(new BasicCallBack<VersionResponse> (){
			@Override
			public void recivedData(VersionResponse versionResponse) {
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "VersionResponse got: " + (versionResponse != null ? "not null" : "null"));
				// checkCompleted reads this; null, as set on failure, means no update prompt.
				versionBean = versionResponse;
				
				isCalled[3] = true;
				isCalling[3] = false;
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception e) {
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "version check fail: ", e);
				versionBean = null;
				
				isCalled[3] = true;
				isCalling[3] = false;
				checkCompleted();
			}
		});
		
		isCalling[4] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String,String>>(){
			@Override
			public void recivedData(Map<String, String> adSource) {
				// Kept for checkCompleted, which reads its ADSETTING entry.
				mapAd = adSource;
				isCalling[4] = false;
				isCalled[4] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isCalling[4] = false;
				isCalled[4] = true;
				checkCompleted();
			}});
		
		// The list passed to this callback is not stored, and checkCompleted does not test
		// isCalled[5], so this load does not hold up routing.
		isCalling[5] = rat.getADTaker().getData(new BasicCallBack<List<ADBean>>(){
			@Override
			public void recivedData(List<ADBean> adList) {
				isCalling[5] = false;
				isCalled[5] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isCalling[5] = false;
				isCalled[5] = true;
				checkCompleted();
			}});
		
		isCalling[6] = rat.getCrazyADSourceTaker().getData(new BasicCallBack<Map<String,String>>(){
			@Override
			public void recivedData(Map<String, String> adSource) {
				mapCrazyAd = adSource;
				isCalling[6] = false;
				isCalled[6] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isCalling[6] = false;
				isCalled[6] = true;
				checkCompleted();
			}});
		
		// Slot 7 has no load; both flags are set at once so the isCalled[7] test in checkCompleted
		// passes.
		isCalling[7] = true;
		isCalled[7] = true;
		
		isCalling[8] = rat.getMegaADSourceTaker().getData(new BasicCallBack<Map<String,String>>(){
			@Override
			public void recivedData(Map<String, String> adSource) {
				mapMegaAd = adSource;
				isCalling[8] = false;
				isCalled[8] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isCalling[8] = false;
				isCalled[8] = true;
				checkCompleted();
			}});
		
		isCalling[9] = rat.getMatchADSourceTaker().getData(new BasicCallBack<Map<String,String>>(){
			@Override
			public void recivedData(Map<String, String> adSource) {
				mapMatchAd = adSource;
				isCalling[9] = false;
				isCalled[9] = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isCalling[9] = false;
				isCalled[9] = true;
				checkCompleted();
			}});
		
		new Thread(){
			@Override
			public void run() {
				try {
					rat.checkRemoveAdsExpire(LoadingActivity.this);
				} catch (Exception e) {
					// If the check throws, the remove-ads flag is cleared so ads stay on.
					rat.bnRemoveAds = false;
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void checkCompleted(){
		if(		 isCalled[0]
				&& isCalled[1]
				&& isCalled[2]
				&& isCalled[3]
				&& isCalled[4]
				&& isCalled[6]
				&& isCalled[7]
				&& isCalled[8]
				&& isCalled[9]
				) {
			
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					
					// Each of the four ad maps is handled the same way: its ADSETTING value is
					// parsed as JSON, and a non-empty mobgi_appkey initializes the ad SDK. A JSON
					// error skips only that map.
					if (mapAd != null) {
        				try {
        					String strAPPKey = new JSONObject(mapAd.get("ADSETTING")).optString("mobgi_appkey");
	        				if (ResourceTaker.ISDEBUG) {
	        					Log.d(getClass().getSimpleName(), "log:\u3000mobgi_appkey: " + strAPPKey);
	        				}
	        				if (!TextUtils.isEmpty(strAPPKey)) {
	        					MobgiAd.initialize(_self, strAPPKey, new MobgiAd.InitializeListener() {
	            					@Override
	            					public void onInitializeFinish() {
	            					}
	            				});
	        				}
	        			} catch (JSONException e) {
	        				
	        			}
					}
					
					if (mapCrazyAd != null) {
        				try {
        					String strAPPKey = new JSONObject(mapCrazyAd.get("ADSETTING")).optString("mobgi_appkey");
	        				if (ResourceTaker.ISDEBUG) {
	        					Log.d(getClass().getSimpleName(), "log:\u3000mobgi_appkey: " + strAPPKey);
	        				}
	        				if (!TextUtils.isEmpty(strAPPKey)) {
	        					MobgiAd.initialize(_self, strAPPKey, new MobgiAd.InitializeListener() {
	            					@Override
	            					public void onInitializeFinish() {
	            					}
	            				});
	        				}
	        			} catch (JSONException e) {
	        				
	        			}
					}
					
					if (mapMegaAd != null) {
        				try {
        					String strAPPKey = new JSONObject(mapMegaAd.get("ADSETTING")).optString("mobgi_appkey");
	        				if (ResourceTaker.ISDEBUG) {
	        					Log.d(getClass().getSimpleName(), "log:\u3000mobgi_appkey: " + strAPPKey);
	        				}
	        				if (!TextUtils.isEmpty(strAPPKey)) {
	        					MobgiAd.initialize(_self, strAPPKey, new MobgiAd.InitializeListener() {
	            					@Override
	            					public void onInitializeFinish() {
	            					}
	            				});
	        				}
	        			} catch (JSONException e) {
	        				
	        			}
					}
					
					
					if (mapMatchAd != null) {
        				try {
        					String strAPPKey = new JSONObject(mapMatchAd.get("ADSETTING")).optString("mobgi_appkey");
	        				if (ResourceTaker.ISDEBUG) {
	        					Log.d(getClass().getSimpleName(), "log:\u3000mobgi_appkey: " + strAPPKey);
	        				}
	        				if (!TextUtils.isEmpty(strAPPKey)) {
	        					MobgiAd.initialize(_self, strAPPKey, new MobgiAd.InitializeListener() {
	            					@Override
	            					public void onInitializeFinish() {
	            					}
	            				});
	        				}
	        			} catch (JSONException e) {
	        				
	        			}
					}
					
					// A missing response, a missing status or any status other than "OK" goes
					// straight to checkInit with no prompt.
					if (   versionBean == null
						|| versionBean.getReturnStatus() == null
						|| !versionBean.getReturnStatus().equals("OK")) {
						checkInit();
						return;
					}
					
					// Stays 0 if the package lookup fails, so any server code above 0 then counts
					// as newer.
					int intCurrentVersionCode = 0;
					try {
						intCurrentVersionCode = _self.getPackageManager().getPackageInfo(_self.getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {}
					final int currentVersionCode = intCurrentVersionCode;
					
					// Example: server code 12 with installed 12 skips the prompt, while installed
					// 11 goes on to the dialog.
					if (versionBean.code <= currentVersionCode) {
						checkInit();
						return;
					}
					
		            _Handler.post(new Runnable(){
						@Override
						public void run() {
							final String strUpdateUrl = versionBean.url;
							int intMinVersionCode = versionBean.minworkedversioncode;
							String strMessage= "";
							// Example: with minimum 10, installed 9 gets the update-or-exit
							// message and a leave button, while installed 10 or 11 gets the plain
							// update message and a later button.
							if (intMinVersionCode > currentVersionCode) {
								strMessage = versionBean.updateorexitmsg;
							} else {
								strMessage = versionBean.updatemsg;
							}
							AlertDialog.Builder dialog = new AlertDialog.Builder(_self);
				    		dialog.setMessage(strMessage);
				            // Not cancelable, so the user must press one of the two buttons.
				            dialog.setCancelable(false);
				            if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "intMinVersionCode: " + intMinVersionCode);
				            dialog.setPositiveButton(getResources().getString(R.string.update_now), new DialogInterface.OnClickListener() {
				            	@Override
				                public void onClick(DialogInterface dialog, int which) {
				            		// Opens the update URL with the standard view action and
				            		// closes the splash.
				            		Intent  intent = new Intent("android.intent.action.VIEW", Uri.parse(strUpdateUrl));
				            		startActivity(intent);
				        			finish();
				            	}
				            });
				            
				            if (currentVersionCode >= intMinVersionCode) {
				            	dialog.setNegativeButton(getResources().getString(R.string.update_later), new DialogInterface.OnClickListener() {
					            	@Override
					                public void onClick(DialogInterface dialog, int which) {
					                	dialog.dismiss();
					                	// Choosing later continues normal routing as if no update
					                	// existed.
					                	checkInit();
					            	}
					            });
				            } else {
				            	dialog.setNegativeButton(getResources().getString(R.string.leave), new DialogInterface.OnClickListener() {
					            	@Override
					                public void onClick(DialogInterface dialog, int which) {
				            			// Ends the whole process, not just this activity.
				            			System.exit(0);
					            	}
					            });
				            }
				            // The loading indicator is removed before the dialog appears so the
				            // dialog is not hidden behind it.
				            dismissLoading();
				            dialog.show();
						}
					});
				}
			});
			
			
		}
	}
	
	private void checkInit(){
		// Reads the first-time flag, then always goes on to routing.
		boolean bnFirstTimeStart = rat.getIsShowFirstTimeSelectLang();
		start2MainActivity();
	}
	
	private void start2MainActivity(){
		// Routing tries the intent from rat first, then a target built from the launch extras, and
		// falls back to MainActivity marked FROM_LOADING.
		Intent	intent = rat.getMainActivityIntentOrFirstInitIntent(_self); 
		if (intent == null) {
			if (extras != null) {
				extras.getString("act");
				extras.getString("id");
			
				intent = getTargetIntent(extras);
			}
		}
		
		if (intent == null) {
			intent = new Intent(_self, MainActivity.class);
			intent.putExtra(EXTRA_FROM, "FROM_LOADING");
			startActivity(intent);
			finish();
		} else {
			// Push launches get MatchDetailActivity's parent screens placed beneath the target, so
			// Back leads into the app rather than out of it; this path starts the stack without
			// calling finish here.
			if (strFrom != null && strFrom.equals("push")) {
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
				
				// Adds the back stack for the Intent (but not the Intent itself)
				stackBuilder.addParentStack(MatchDetailActivity.class);

				// Adds the Intent that starts the Activity to the top of the stack
				stackBuilder.addNextIntent(intent);
				stackBuilder.startActivities();
			} else {
				startActivity(intent);
				finish();
			}
		}
	}
	
	private Intent getTargetIntent(Bundle extras){
		// Delegates to GCMTargetAction with the launch extras; the result may be null, which
		// start2MainActivity checks before its fallback.
		Intent intent = GCMTargetAction.getTargetActivity(_self, extras, false);
		return intent;
	}
	
	
	/**
	 * Private preferences holding the last push ID sent to the server; opened in onCreate before
	 * any read.
	 */
	protected SharedPreferences idssetting;
	final String PREF_IDS_REGISTERID = "PREF_IDS_REGISTERID";
	final String PREFS_IDSSETTING_NAME = "PREFS_IDSSETTING_NAME";
	
	/**
	 * Runs on the background task from onCreate. It builds a GET URL from the push token, app ID,
	 * common parameters and a GMT+8 timestamp in yyMMddHHmm form. A logged-in user's access token
	 * is added encrypted and URL-encoded. The reply is only logged, and the stored ID records
	 * success.
	 */
	public void callRegisterPush (String strRegisterID) {
    	String strUniqueID = rat.getDeviceId();
    	try {
            String strToken = strRegisterID;
            // The pattern gives a 10-digit stamp at minute resolution, which is both sent as tm
            // and used in the key below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            
            String strTM = sdf.format(new Date());
            String strSEPPToken = "";
            if (rat.getPassport().isMPassportLogin()) {
               // The key is a 6-character prefix plus the 10-digit stamp, 16 bytes in all, so it
               // changes every minute.
               AesEcbEncrypt enc = new AesEcbEncrypt(("SECRET" + strTM).getBytes());
               strSEPPToken = "&token=" + URLEncoder.encode( enc.encrypt( rat.getPassport().getAccessToken()));
            }  
            URL url = new URL(rat.HTTPAPI_REGISTER_PUSH + "?"
                     + "pushtoken=" + strToken
                     + "&appid=" + ResourceTaker.PASSBOOKAPPID
                     + "&" + rat.getCommonParameter()
                     + "&tm=" + strTM
                     + strSEPPToken
                     + "&pushpf=ids");
            
            if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "IDS callRegisterPush RegToken: URL: " + url);
            
            try {
               // The whole body is read line by line into sb only so it can be logged; a full read
               // marks the registration as stored.
               InputStream in = NetUtil.getResultInputStream(url.toString(), 30000, null, null);
 
               InputStreamReader is = new InputStreamReader(in);
               StringBuilder sb = new StringBuilder();
               BufferedReader br = new BufferedReader(is);
               String read = br.readLine();
               while (read != null) {
                  sb.append(read);
                  read = br.readLine();
               }
               if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "IDS callRegisterPush return: " + sb.toString());
               setSetting(PREF_IDS_REGISTERID, strRegisterID);
            } catch (IllegalStateException e) {
            	if (ResourceTaker.ISDEBUG) Log.e(getClass().getName(), "IDS Error Occur.", e);
            	// On an I/O, protocol or state failure the stored ID is cleared, so it no longer
            	// records a successful registration.
            	setSetting(PREF_IDS_REGISTERID, "");
            } catch (ClientProtocolException e) {
            	if (ResourceTaker.ISDEBUG) Log.e(getClass().getName(), "IDS Error Occur.", e);
            	setSetting(PREF_IDS_REGISTERID, "");
            } catch (IOException e) {
            	if (ResourceTaker.ISDEBUG) Log.e(getClass().getName(), "IDS Error Occur.", e);
            	setSetting(PREF_IDS_REGISTERID, "");
            }
            
         } catch (Exception ex) {
        	// Any other exception, such as a malformed URL, is only logged and leaves the stored
        	// ID as it was.
        	if (ResourceTaker.ISDEBUG) Log.e(getClass().getName(), "IDS Error Occur.", ex);
         }
    }
	private String getSetting(String strKey, String strDefault) {
		return idssetting.getString(strKey, strDefault);
	}
	public String getPerfIDSRegisterId() {
		return getSetting(PREF_IDS_REGISTERID, "");
	}
	private void setSetting(String strKey, String strValue){
		SharedPreferences.Editor editor = idssetting.edit();
		editor.putString(strKey, strValue);
	    // commit writes synchronously, which is acceptable because callRegisterPush runs off the
	    // main thread.
	    editor.commit();
	}

	/**
	 * Index 0 is the timer, 1 league list, 2 settings, 3 version, 4 ad source, 5 ad list, 6 crazy
	 * ad source, 7 unused, 8 mega ad source and 9 match ad source. isCalling marks a step in
	 * progress and isCalled marks it finished, whether it succeeded or failed.
	 */
	boolean[] isCalling = new boolean[10];
	boolean[] isCalled = new boolean[10];
	
	/**
	 * Written by the version callback and read in checkCompleted; stays null when the check fails.
	 */
	VersionResponse versionBean;
	
	Bundle extras = null;
	
	/**
	 * Each ad map stays null until its load succeeds, and checkCompleted skips a null map.
	 */
	Map<String,String> mapAd = null;
	Map<String,String> mapCrazyAd = null;
	Map<String,String> mapMegaAd = null;
	Map<String,String> mapMatchAd = null;
	
}
