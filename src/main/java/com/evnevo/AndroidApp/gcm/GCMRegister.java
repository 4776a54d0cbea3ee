/*
 * Keeps one push registration id in shared preferences and reports it to a server. In
 * checkGCMRegId a stored id that is empty, older than the app version or past its expiry leads to
 * registerGCM, which gets a new id from GCM on a background thread. Either way callRegisterPush
 * sends the id as an HTTP GET to regUrl, and only a fresh id is stored, together with a new expiry
 * and version.
 */
package com.evnevo.AndroidApp.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.soccerexpressapps.ResourceTaker;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GCMRegister implements _InterfaceGCMRegister{
	String regUrl = null;
	String senderId = null;
	Context ctx = null;
	ResourceTaker rt = null;
	GoogleCloudMessaging gcm = null;
	protected SharedPreferences gcmsetting = null;
	
	/**
	 * getInstance builds the shared instance once; on later calls its arguments are ignored and
	 * the first context, sender id and URL stay in use.
	 */
	static GCMRegister _self = null;
	public GCMRegister(Context ctx, ResourceTaker rt, String strGCMSenderId, String strRegUrl){
		this.ctx = ctx;
		this.rt = rt;
		this.senderId = strGCMSenderId;
		this.regUrl = strRegUrl;
		gcm = this.getGoogleCloudMessaging(ctx);
		gcmsetting = ctx.getSharedPreferences(PREFS_GCMSETTING_NAME, 0);
	}
	public static GCMRegister getInstance(Context ctx, ResourceTaker rt, String strGCMSenderId, String strRegUrl){
		if(_self==null)
			_self = new GCMRegister(ctx, rt, strGCMSenderId, strRegUrl);
		return _self;
	}
    public void checkGCMRegId(){
    	 String strGCMRegId = getGCMRegisterId();
         if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "GCM strGCMRegId got in pref: " + strGCMRegId);
         if(strGCMRegId.equals(""))
         	registerGCM(ctx);
         else{
        	// A still-valid id is reported again with isUpdate false, so the stored id, expiry and
        	// version are left as they are.
        	final String gcmRegId = strGCMRegId;
	 		AsyncTask at = new AsyncTask<String, String, String>(){
				@Override
				protected String doInBackground(String... params) {
					callRegisterPush(gcmRegId,false);
					return null;
				}	
	 		};
			at.execute(new String[]{null,null,null});
         }
    }
	@Override
	public GoogleCloudMessaging getGoogleCloudMessaging(Context ctx) {
		if(gcm==null)
			gcm = GoogleCloudMessaging.getInstance(ctx);
		return gcm;
	}
	@Override
	public String getGCMRegisterId() {
		String regId = getPerfGCMRegisterId();
	    if (regId.equals("")) {
	        // Register Id is not found, app doesn't registered. Empty id tells the app to register.
	        return regId;
	    }
	    // Check if app was updated; if so, it must clear the Register Id since the existing Id
	    // is not guaranteed to work with the new app version.
	    int registeredVersion = new Integer(getSetting(PREF_GCM_APPVERSION, "0"));
	    int currentVersion = rt.getAppVersion();
	    if (currentVersion > registeredVersion) {
	        // app version changed
	        regId = "";
	        return regId;
	    }else if(isGCMRegisterExpiry()){
	    	regId = "";
	        return regId;
	    }
	    return regId;
	}
	@Override
	public String getPerfGCMRegisterId() {
		String regId = getSetting(PREF_GCM_REGISTERID, "");
		return regId;
	}
	@Override
	public boolean isGCMRegisterExpiry() {
	    long expirationTime =
	            getSetting(PREF_GCM_REGISTRATION_EXPIRY_TIME, new Long(-1));
	    return System.currentTimeMillis() > expirationTime;
	}
	@Override
	public void registerGCM(Context ctx) {
		if(gcm==null)
			gcm = GoogleCloudMessaging.getInstance(ctx);
		AsyncTask at = new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... params) {
				try {
					// register blocks on the network, which is why it runs in doInBackground. On
					// IOException nothing is reported or stored.
					String strGCMRegId = gcm.register(senderId);
					if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "GCM get RegId: " + strGCMRegId);
					callRegisterPush(strGCMRegId, true);
				} catch (IOException e) {
					if(ResourceTaker.ISDEBUG) Log.e(getClass().getName(), "GCM register Error Occur.",e);
				}
				return null;
			}	
		};
		at.execute(new String[]{null,null,null});
	}
	@Override
    public void callRegisterPush(String strGCMRegisterID, boolean isUpdate) {
		rt.getDeviceId();
		String strToken = strGCMRegisterID;
        try {
	        
	        // Minute-resolution timestamp in GMT+08:00. The same strTM goes into the key and into
	        // the tm parameter, so both carry one value.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			String strTM = sdf.format(new Date());
			
			String strSEPPToken = "";
			// The encrypted access token is added only for a logged-in passport; otherwise
			// strSEPPToken stays empty and no token parameter is sent.
			if(rt.getPassport().isMPassportLogin()){
				// AES key is the seed followed by the timestamp
				String s = ("<SEED>"+strTM);
				AesEcbEncrypt enc = new AesEcbEncrypt(s.getBytes());
				String strSEPP = enc.encrypt(rt.getPassport().getAccessToken());
				strSEPPToken = "&token="+URLEncoder.encode(strSEPP);
			}
			
       		URL url = new URL(regUrl+"?pushtoken="+strToken+"&appid="+ResourceTaker.PASSBOOKAPPID+"&"+rt.getCommonParameter()+"&tm="+strTM+strSEPPToken);
       		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "GCM callRegisterPush RegToken: URL: " + url);
       		NetUtil.getResult(url.toString(), ResourceTaker.HTTP_TIMEOUT);
       		// Preferences are written only after the request returns. Any exception above is
       		// caught below and leaves the old stale values, so the next check registers again.
       		if(isUpdate) updateGCMRegisterId(strToken);
        } catch (Exception ex) {
        	if(ResourceTaker.ISDEBUG) Log.e(getClass().getName(), "GCM Error Occur.",ex);
    	}
    }
	private void updateGCMRegisterId(String strGCMRegisterID) {
        setSetting(PREF_GCM_REGISTERID, strGCMRegisterID);
        setSetting(PREF_GCM_REGISTRATION_EXPIRY_TIME,
        		System.currentTimeMillis() + GCM_REGISTRATION_EXPIRY_TIME_MS);
        // Stored as a string because getGCMRegisterId reads the version through the String
        // overload of getSetting.
        setSetting(PREF_GCM_APPVERSION,rt.getAppVersion()+"");
	}
	/**
	 * The overload is chosen by the static type of the default: a String default reads a string
	 * entry and a Long default reads a long entry. A key must be read with the type it was written
	 * with.
	 */
	private String getSetting(String strKey, String strDefault){
		return gcmsetting.getString(strKey, strDefault);
	}
	private void setSetting(String strKey, String strValue){
		SharedPreferences.Editor e = gcmsetting.edit();
		e.putString(strKey, strValue);
		e.commit();
	}
	private Long getSetting(String strKey, Long lngDefault){
		return gcmsetting.getLong(strKey, lngDefault);
	}
	private void setSetting(String strKey, Long lngValue){
		SharedPreferences.Editor e = gcmsetting.edit();
		e.putLong(strKey, lngValue);
		e.commit();
	}
}
