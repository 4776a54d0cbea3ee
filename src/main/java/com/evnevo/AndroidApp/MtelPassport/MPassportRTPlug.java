/*
 * Signs a user in to a passport web service by first fetching the user's profile from Facebook,
 * Weibo or QQ through a taker object. It then posts encrypted identity fields and the social
 * access token to the matching login endpoint, and stores the returned token, user id and login
 * type through the resource taker's settings. Requests that carry identity send the token
 * AES-encrypted under a key made from a fixed prefix plus a minute-resolution GMT+08:00 timestamp,
 * with that timestamp sent alongside as tm. The request helpers callAPI, callPostAPI and
 * callMultipartPostAPI each start a new thread per request, check the reply's status with Gson and
 * report to a BasicCallBack from that worker thread. Login and logout outcomes are announced
 * through MPassportSessionEvents, and friend lists can be pushed to the service, with Weibo
 * friends sent page by page.
 */
package com.evnevo.AndroidApp.MtelPassport;

import android.app.Activity;
import android.util.Log;

import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.Cache.GetCacheDir;
import com.evnevo.AndroidApp.FB.Bean.MyInfoBean;
import com.evnevo.AndroidApp.FB.Taker.MyFriendListTaker;
import com.evnevo.AndroidApp.FB.Taker.MyInfoTaker;
import com.evnevo.AndroidApp.FB._InterfaceFacebookRT;
import com.evnevo.AndroidApp.QQ.Bean.QQMyInfoBean;
import com.evnevo.AndroidApp.QQ.Taker.QQMyInfoTaker;
import com.evnevo.AndroidApp.QQ._InterfaceQQRT;
import com.evnevo.AndroidApp.Weibo.AccessTokenKeeper;
import com.evnevo.AndroidApp.Weibo.Bean.WBFriendBean;
import com.evnevo.AndroidApp.Weibo.Bean.WBMyInfoBean;
import com.evnevo.AndroidApp.Weibo.Taker.WeiboMyFriendListTaker;
import com.evnevo.AndroidApp.Weibo.Taker.WeiboMyInfoTaker;
import com.evnevo.AndroidApp.Weibo._InterfaceWeiboRT;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._InterfaceRTPlugin;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.encrypt.ExcryptException;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.sepp.bean.BasicResponse;
import com.evnevo.soccerexpressapps.sepp.bean.FriendSyncResponse;
import com.evnevo.soccerexpressapps.sepp.bean.LoginResponse;
import com.evnevo.soccerexpressapps.sepp.bean.LogoutResponse;
import com.tencent.connect.auth.QQToken;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Holds one session per passport app id; token, user id and login type live both in fields and in
 * settings, so a new instance picks up a login stored by an earlier one.
 */
public class MPassportRTPlug implements _InterfaceRTPlugin,_InterfaceMPassportRT{
	
	/**
	 * Static, so the domain passed to the most recently constructed instance is the one every
	 * instance uses when the request helpers build URLs.
	 */
	public static String HTTPAPI_DOMAIN;

	/**
	 * Inserted between the domain and each relative endpoint below; for example, domain plus this
	 * path plus "user/logout.json" gives the full logout URL.
	 */
	public static final String HTTPAPI_BASEPATH = "/java/SoccerExpressAPI/apis/pp/";
	
	public static final String HTTPAPI_LOGINWBAPI = "user/login/weibo.json";
	public static final String HTTPAPI_LOGINFBAPI = "user/login/fb.json";

	public static final String HTTPAPI_LOGOUTFBAPI = "user/logout.json";
	
	public static final String HTTPAPI_LOGINAGAINAPI = "user/login/again.json";
	
	public static final String HTTPAPI_LOGINQQAPI = "user/login/qq.json";
	
	public static final String HTTPAPI_SYNC_FB_FRIENDAPI = "user/sync/friend_facebook.json";
		
	public static final String HTTPAPI_SYNC_WB_FRIENDAPI = "user/sync/friend_weibo2.json";

	
	/**
	 * Stored as the login type through setUType and passed to onLoginSuccess, so listeners and
	 * later sessions can tell which network signed the user in.
	 */
	public static final String SOCIAL_MEDIA_FACEBOOK = "FACEBOOK";
	
	public static final String SOCIAL_MEDIA_WEIBO = "WEIBO";
	
	public static final String SOCIAL_MEDIA_QQ = "QQ";
	
			
	/**
	 * Settings keys are these prefixes joined by an underscore to the app id; for example, app id
	 * "abc" gives "SEPPUSERID_abc", so each passport app id has its own stored session.
	 */
	private static final String PREFS_SETTING_MPASSPORTUSERID_PREFIX = "SEPPUSERID";	
	private static final String PREFS_SETTING_MPASSPORTTOKEN_PREFIX = "SEPPTOKEN";
	private static final String PREFS_SETTING_MPASSPORTUSERTYPE_PREFIX = "SEPPUSERTYPE";

	    
    protected static boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;		  
    /**
     * Source of settings, language, device id, context and common query parameters; the
     * constructor reads settings from it at once, so it must not be null.
     */
    protected _AbstractResourceTaker rat=null;
    
    	        
    protected String  strMPassportAppId  = null;
    protected String  strMPassportToken  = null;
    /**
     * Held in memory only; unlike the token, user id and type, no setter in this class writes it
     * to settings.
     */
    protected String  strMPassportUsername = null;
    protected String  strMPassportUID  = null;
    protected String  strMPassportUType  = null;
    
    /**
     * Set true when any login starts; in this class only the three profile-fetch failure callbacks
     * set it back to false.
     */
    protected boolean bnLogining = false;
           
	private static final String TAG = "MPassportRTPlug";
	    
    /**
     * Restores a session stored by an earlier instance: a null token setting means no login, so
     * isMPassportLogin stays false until a login succeeds.
     */
    public MPassportRTPlug(_AbstractResourceTaker rt,String strDomain,String strSeppAppId){           		
	    this.rat = rt;	    
	    this.HTTPAPI_DOMAIN = strDomain;
	    this.strMPassportAppId = strSeppAppId;
			this.strMPassportToken     = rt.getSetting(PREFS_SETTING_MPASSPORTTOKEN_PREFIX + "_" + strMPassportAppId,null);
			this.strMPassportUID       = rt.getSetting(PREFS_SETTING_MPASSPORTUSERID_PREFIX + "_" + strMPassportAppId,null);
			this.strMPassportUType       = rt.getSetting(PREFS_SETTING_MPASSPORTUSERTYPE_PREFIX + "_" + strMPassportAppId,null);
    }
    
    
    @Override
    public String getMPassportDomain(){
    	return HTTPAPI_DOMAIN;
    }
    
    @Override
    public int getMPassportAPITimeout(){
    	// Passed as the timeout to every NetUtil call in the three request helpers.
    	return _AbstractResourceTaker.HTTP_TIMEOUT;
    }
    
    
    /**
     * A null token means no login, so code that builds signed requests gets NotLoginException
     * instead of sending a request without a token.
     */
    public String getAccessToken() throws NotLoginException{
    	if ( strMPassportToken==null )
    		throw new NotLoginException();
    	return strMPassportToken;
    }
    
    /**
     * Keeps the field and the stored setting in step, so a later instance built for the same app
     * id reads this token back.
     */
    public void setAccessToken(String token){
    	this.strMPassportToken=token;
    	rat.setSetting(PREFS_SETTING_MPASSPORTTOKEN_PREFIX + "_" + strMPassportAppId,strMPassportToken);
    }
    
    @Override
    public boolean isMPassportLogin(){
		// Login state is only whether a token is held; nothing here checks the token with the
		// server.
		return (this.strMPassportToken!=null);
    }
        
    @Override
    public String getTokenParameter() throws NotLoginException{
    	
		// The stamp has ten digits: two each for year, month, day, hour and minute in GMT+08:00,
		// so the key built from it changes once a minute; for example, 07:30 UTC gives the hour
		// and minute digits 1530.
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
		String strTM = df.format(new Date());
		// The AES key is the fixed prefix followed by the stamp, which is why the same stamp is
		// sent as tm next to the ciphertext.
		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes());
		
    	String s;
    	try {
    		// The result has the form token=<URL-encoded ciphertext>&tm=<stamp>, ready to append
    		// to a query string; when no token is held, getAccessToken throws NotLoginException
    		// before anything is built.
    		s= "token=" + URLEncoder.encode(aes.encrypt(getAccessToken()))+"&tm="+strTM;
		} catch (ExcryptException ex) {
			if ( ISDEBUG )
				Log.d(getClass().getName(),"Cannot build token parameter!",ex);
			// On encryption failure the caller still gets a query fragment, carrying the error
			// text in place of the token and with no tm.
			s="tokenerror=" + URLEncoder.encode(ex.toString());
		}
		return s;
    }
    
    @Override
    public void addTokenParameter(Map mpParameter) throws NotLoginException{    	
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
		String strTM = df.format(new Date());
		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes());		
		addTokenParameter(mpParameter,strTM,aes);
    }
    /**
     * Takes a stamp and cipher from the caller so several values can share one key; strTM should
     * be the stamp aes was built from, since it is the only time value sent. NotLoginException
     * leaves the map unchanged because getAccessToken throws before any put.
     */
    public void addTokenParameter(Map mpParameter,String strTM,AesEcbEncrypt aes) throws NotLoginException{ 

		try {
			mpParameter.put("token",aes.encrypt(getAccessToken()));
			mpParameter.put("tm", strTM);
		} catch (ExcryptException ex) {
			if ( ISDEBUG )
				Log.d(getClass().getName(),"Cannot build token parameter!",ex);
			// On encryption failure tokenerror is added, and neither token nor tm is.
			mpParameter.put("tokenerror",ex.toString());
		}
    }
    
    /**
     * For endpoints that also work without a login: no exception reaches the caller either way.
     */
    public void addTokenParameterOptional(Map mpParameter){
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
		String strTM = df.format(new Date());
		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes()); 		

		addTokenParameterOptional(mpParameter,strTM,aes);
    }
    
    /**
     * tm is added in every case, including when no token is held or encryption fails; token is
     * added only when a token is held and encryption succeeds.
     */
    public void addTokenParameterOptional(Map mpParameter,String strTM,AesEcbEncrypt aes){
		try {
			mpParameter.put("token",aes.encrypt(getAccessToken()));			
		} catch (NotLoginException e) {
			//不處理。optional
		}catch (ExcryptException ex) {
			if ( ISDEBUG )
				Log.d(getClass().getName(),"Cannot build token parameter!",ex);
			mpParameter.put("tokenerror",ex.toString());
		}
		mpParameter.put("tm", strTM);
    }
    /**
     * Pairs with getAesEcbEncrypt, so callers can build the same stamp and key that the other
     * methods create inline and pass both to the three-argument overloads.
     */
    public String getTM(){
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
		return df.format(new Date());
    }
    public AesEcbEncrypt getAesEcbEncrypt(String strTM){
    	return new AesEcbEncrypt(("H3SESB" + strTM).getBytes());
    }

	@Override
	public void mpassportLogin(Activity activity,_InterfaceFacebookRT facebookPluginObj) {
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin: bnLogining:" + bnLogining);	
		bnLogining = true;
		
		// A new taker is made for each login attempt, tied to the resource taker and the Facebook
		// plugin.
		MyInfoTaker myInfoTaker = new MyInfoTaker(rat,facebookPluginObj);
		mpassporLogin(activity,facebookPluginObj, myInfoTaker);
	}
	
	/**
	 * getData delivers the profile to the callback below; success goes on to loginWithFacebook and
	 * failure ends the attempt with onLoginError. Taking the taker as a parameter lets a caller
	 * supply its own.
	 */
	public void mpassporLogin(Activity activity, _InterfaceFacebookRT facebookPluginObj,MyInfoTaker myInfoTaker) {
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin myInfoTaker.getData");
	
		myInfoTaker.getData(new com.evnevo.AndroidApp.BasicCallBack<MyInfoBean>(){

			@Override
			public void recivedData(MyInfoBean infoBean) {
				if ( _AbstractResourceTaker.ISDEBUG )
					Log.d(getClass().getName(),"mpassportLogin myInfoTaker got");
				// loginWithFacebook starts its own request thread, so this callback returns soon
				// after.
				loginWithFacebook(infoBean);
			}

			@Override
			public void onFail(Exception ex) {
				bnLogining = false;
				// Profile-fetch failures use the same onLoginError event as server rejections, so
				// the event alone does not show which stage failed.
				MPassportSessionEvents.onLoginError(MPassportRTPlug.this,ex);		
				
			}
			
		});
	}
	
	@Override
	public void mpassportLogin(Activity activity,_InterfaceWeiboRT weiboPluginObj) {
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin: bnLogining:" + bnLogining);	
		bnLogining = true;
		
		WeiboMyInfoTaker myInfoTaker = new WeiboMyInfoTaker(rat,weiboPluginObj);
		mpassporLogin(activity,weiboPluginObj, myInfoTaker);
	}
	
	/**
	 * Success passes the Weibo profile on to loginWithWeibo; failure clears bnLogining and reports
	 * onLoginError.
	 */
	public void mpassporLogin(Activity activity, _InterfaceWeiboRT weiboPluginObj,WeiboMyInfoTaker myInfoTaker) {
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin myInfoTaker.getData");
		myInfoTaker.getData(new com.evnevo.AndroidApp.BasicCallBack<WBMyInfoBean>(){

			@Override
			public void recivedData(WBMyInfoBean infoBean) {
				if ( _AbstractResourceTaker.ISDEBUG )
					Log.d(getClass().getName(),"mpassportLogin myInfoTaker got");
				loginWithWeibo(infoBean);			
			}

			@Override
			public void onFail(Exception ex) {
				bnLogining = false;
				MPassportSessionEvents.onLoginError(MPassportRTPlug.this,ex);		
				
			}
			
		});
	}
	@Override
	public void mpassportLogin(Activity activity,_InterfaceQQRT qqPluginObj,QQToken qqToken) {
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin: bnLogining:" + bnLogining);	
		bnLogining = true;
		QQMyInfoTaker myInfoTaker = new QQMyInfoTaker(rat,qqPluginObj,qqToken);
		mpassporLogin(activity,qqPluginObj, myInfoTaker);
	}
	
	public void mpassporLogin(Activity activity, _InterfaceQQRT qqPluginObj,QQMyInfoTaker myInfoTaker) {
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin myInfoTaker.getData");
		myInfoTaker.getData(new com.evnevo.AndroidApp.BasicCallBack<QQMyInfoBean>(){

			@Override
			public void recivedData(QQMyInfoBean infoBean) {
				if ( _AbstractResourceTaker.ISDEBUG )
					Log.d(getClass().getName(),"mpassportLogin myInfoTaker got");
				loginWithQQ(infoBean);			
			}

			@Override
			public void onFail(Exception ex) {
				bnLogining = false;
				MPassportSessionEvents.onLoginError(MPassportRTPlug.this,ex);		
				
			}
			
		});
	}
		
	
	/**
	 * Hashes the string's default-charset bytes and writes each of the 16 digest bytes as two
	 * uppercase hex digits, giving 32 characters; for example, a byte of 10 becomes "0A". Returns
	 * an empty string if MD5 is not available.
	 */
	private static String md5(String s) 
	{
		try {
		    // Create MD5 Hash
		    MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		    digest.update(s.getBytes());
		    StringBuffer hexString = new StringBuffer();
		    for ( byte aMessageDigest : digest.digest() )
		    hexString.append( String.format("%02X",aMessageDigest) );		        
		    
		    return hexString.toString();
		}
		catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		return "";
	}
	
	@Override
	public void mpassportLogout() {
				
		MPassportSessionEvents.onLogoutBegin(MPassportRTPlug.this);
  
        try{
       	 	    	
    		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
    		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
    		String strTM = df.format(new Date());
    		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes()); 

			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			// Throws NotLoginException when no token is held, which the outer catch turns into
			// onLogoutError without sending any request.
			addTokenParameter(mpParameter);
		
			if ( ISDEBUG )
				android.util.Log.d("MPassportRTPlug", "logoutfb mpParameter: " + new JSONObject(mpParameter).toString());

			callAPI(MPassportRTPlug.HTTPAPI_LOGOUTFBAPI+"?"+rat.getCommonParameter(), mpParameter, null,new BasicCallBack<String>(){

							@Override
							public void recivedData(String message) {
								Gson gson = new Gson();
								// A malformed body makes Gson throw here; that reaches callAPI's
								// catch, which then calls this callback's onFail and so reports
								// onLogoutError.
								LogoutResponse response = gson.fromJson(message, new TypeToken<LogoutResponse>(){}.getType());
                	    		
								if ( ISDEBUG )
									Log.d(getClass().getSimpleName(),"log: mpassportLogout: "+message);								
								// Clearing happens on the worker thread that ran the request.
								strMPassportToken = null;
								
								strMPassportUID = null;
								strMPassportUType = null;
								
								rat.setSetting(PREFS_SETTING_MPASSPORTTOKEN_PREFIX + "_" + strMPassportAppId,strMPassportToken);
								rat.setSetting(PREFS_SETTING_MPASSPORTUSERID_PREFIX + "_" + strMPassportAppId,strMPassportUID);
								rat.setSetting(PREFS_SETTING_MPASSPORTUSERTYPE_PREFIX + "_" + strMPassportAppId,strMPassportUType);
								// Listeners are notified only after the fields and settings have
								// been set to null, so they see the logged-out state.
								MPassportSessionEvents.onLogoutFinish(MPassportRTPlug.this);
							}

							@Override
							public void onFail(Exception ex) {
								if ( ISDEBUG )
									android.util.Log.d("MPassportRTPlug", "loginfb fail: " + ex);
								MPassportSessionEvents.onLogoutError(MPassportRTPlug.this,ex);
							}
	            });		
             } catch (Exception ex){
				 MPassportSessionEvents.onLogoutError(this,ex);
			 }
	}
        
    
	/**
	 * Query fields name the app, language, device and platform in plain form, while every identity
	 * value goes in the POST body, encrypted with the key built from tm. Every path returns null;
	 * the outcome arrives through MPassportSessionEvents.
	 */
	private String loginWithFacebook(MyInfoBean infoBean) {
		
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin loginWithFacebook");	
		 try{
		    		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
		    		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
		    		String strTM = df.format(new Date());
		    		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes());
		    		     		
			   		Map mpParameter = new HashMap();
			   		mpParameter.put("appid", strMPassportAppId);
			   		mpParameter.put("lang", rat.getCurrentLang());
			   		mpParameter.put("UDID", rat.getDeviceId());
		        	mpParameter.put("dt", "android");
		        	
		        	// The same stamp that built aes is sent as tm, so the body's ciphertexts and
		        	// the query agree on the key's time part.
		        	mpParameter.put("tm", strTM);
		        	mpParameter.put("cu", "0");
	        	    
			   		Map mpPostParameter = new HashMap();
			   		mpPostParameter.put("fbid", aes.encrypt(infoBean.strId,"UTF-8"));
					// The Facebook access token is read from the SDK's active session, not from
					// the profile bean.
					mpPostParameter.put("fbtkn", aes.encrypt(Session.getActiveSession().getAccessToken(),"UTF-8"));
					
		        	mpPostParameter.put("nm", aes.encrypt(infoBean.strName,"UTF-8"));
		        	// A missing e-mail is sent as an encrypted empty string, not left out.
		        	mpPostParameter.put("em", aes.encrypt(infoBean.strEMail!=null?infoBean.strEMail:"","UTF-8"));
		        
		        	// Fields this flow has no value for are still sent, each as an encrypted empty
		        	// string.
		        	mpPostParameter.put("t1", aes.encrypt("","UTF-8"));
		        	mpPostParameter.put("t2", aes.encrypt("","UTF-8"));
		        	
		        	mpPostParameter.put("username", aes.encrypt("","UTF-8"));
		        	mpPostParameter.put("password", aes.encrypt("","UTF-8"));
		        	    
		        	
		        	// Only a case-insensitive "male" maps to M; "female", any other value and null
		        	// all map to W.
		        	mpPostParameter.put("gd", infoBean.strGender!=null&&infoBean.strGender.equalsIgnoreCase("male")?"M":"W");
		        		
		        	if ( ISDEBUG )
						Log.d("MPassportRTPlug", "loginfb mpParameter: " + new JSONObject(mpParameter).toString());
		        	
		        	if ( ISDEBUG )
						Log.d("MPassportRTPlug", "loginfb mpPostParameter: " + new JSONObject(mpPostParameter).toString());

		        	 if ( ISDEBUG )
							android.util.Log.d("MPassportRTPlug", "loginfb success: token: " + (Session.getActiveSession().getAccessToken()!=null?"***":"null"));
		    	    
			        // Goes through callPostAPI, so the callback below runs on a new thread and
			        // only after the status check has passed.
			        callPostAPI(MPassportRTPlug.HTTPAPI_LOGINFBAPI+"?"+rat.getCommonParameter(), mpParameter, mpPostParameter,
			        	
						new com.evnevo.AndroidApp.BasicCallBack<String>(){

							@Override
							public void recivedData(String strResult) {
							    Gson gson = new Gson();
		                   	    LoginResponse result = gson.fromJson(strResult, new TypeToken<LoginResponse>(){}.getType());
		                   		// A reply without a token stores null, so isMPassportLogin is
		                   		// false even though onLoginSuccess is still sent.
		                   		String token = result.token;
		                   		String uid = result.userId;

								if ( ISDEBUG )
									android.util.Log.d("MPassportRTPlug", "loginfb success: token: " + (token!=null?"***":"null"));
						
					    		// Token, user id and type are stored before onLoginSuccess, so
					    		// listeners can already make signed calls.
					    		setAccessToken(token);
								setUID(uid);
								setUType(SOCIAL_MEDIA_FACEBOOK);
								
								MPassportSessionEvents.onLoginSuccess(MPassportRTPlug.this,SOCIAL_MEDIA_FACEBOOK);
				    		
							}

							@Override
							public void onFail(Exception ex) {
								if ( ISDEBUG )
									android.util.Log.d("MPassportRTPlug", "loginfb fail: " + ex);
								MPassportSessionEvents.onLoginError(MPassportRTPlug.this,ex);
	                			
							}
					 });

		} catch ( IOException ex){
			// Exceptions thrown while building the request, before any thread starts, end the
			// attempt through onLoginError.
			MPassportSessionEvents.onLoginError(this,ex);
		} catch (ExcryptException ex) {
			MPassportSessionEvents.onLoginError(this,ex);	
		}
	    
	    return null;
	}
	
	/**
	 * Builds the same request shape as the Facebook login, with weiboid and weibotkn as the
	 * identity fields and the Weibo token read from AccessTokenKeeper.
	 */
	private String loginWithWeibo(WBMyInfoBean infoBean) {
		
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin loginWithWeibo");	
		 try{
		    		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
		    		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
		    		String strTM = df.format(new Date());
		    		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes());
		    		     		
			   		Map mpParameter = new HashMap();
			   		mpParameter.put("appid", strMPassportAppId);
			   		mpParameter.put("lang", rat.getCurrentLang());
			   		mpParameter.put("UDID", rat.getDeviceId());
			   		
		        	mpParameter.put("dt", "android");
		        	
		        	mpParameter.put("tm", strTM);
		        	mpParameter.put("cu", "0");
	        	    
			   		Map mpPostParameter = new HashMap();
			   		mpPostParameter.put("weiboid", aes.encrypt(infoBean.strId,"UTF-8"));
					mpPostParameter.put("weibotkn", aes.encrypt(AccessTokenKeeper.readAccessToken(rat.getContext()).getToken(),"UTF-8"));
					
		        	mpPostParameter.put("nm", aes.encrypt(infoBean.strName,"UTF-8"));
		        	// This flow always sends e-mail as an encrypted empty string.
		        	mpPostParameter.put("em", aes.encrypt("","UTF-8"));
		        
		        	mpPostParameter.put("t1", aes.encrypt("","UTF-8"));
		        	mpPostParameter.put("t2", aes.encrypt("","UTF-8"));
		        	
		        	mpPostParameter.put("username", aes.encrypt("","UTF-8"));
		        	mpPostParameter.put("password", aes.encrypt("","UTF-8"));
		        	    
		        	// Weibo gender maps to M only for a case-insensitive "m"; for example, "f" or
		        	// null gives W.
		        	mpPostParameter.put("gd", infoBean.strGender!=null&&infoBean.strGender.equalsIgnoreCase("m")?"M":"W");
		        		
		        	if ( ISDEBUG )
						Log.d("MPassportRTPlug", "loginwb mpParameter: " + new JSONObject(mpParameter).toString());
		        	
		        	if ( ISDEBUG )
						Log.d("MPassportRTPlug", "loginwb mpPostParameter: " + new JSONObject(mpPostParameter).toString());

		        	 if ( ISDEBUG )
							android.util.Log.d("MPassportRTPlug", "loginwb success: token: " + (AccessTokenKeeper.readAccessToken(rat.getContext()).getToken()!=null?"***":"null"));
		    		
			        // Targets the Weibo login endpoint; on success the session is stored with type
			        // WEIBO.
			        callPostAPI(MPassportRTPlug.HTTPAPI_LOGINWBAPI+"?"+rat.getCommonParameter(), mpParameter, mpPostParameter,
			        	
						new com.evnevo.AndroidApp.BasicCallBack<String>(){

							@Override
							public void recivedData(String strResult) {
							    Gson gson = new Gson();
		                   	    LoginResponse result = gson.fromJson(strResult, new TypeToken<LoginResponse>(){}.getType());
		                   		String token = result.token;
		                   		String uid = result.userId;

								if ( ISDEBUG )
									android.util.Log.d("MPassportRTPlug", "loginwb success: token: " + (token!=null?"***":"null"));
						
					    		setAccessToken(token);
								setUID(uid);
								setUType(SOCIAL_MEDIA_WEIBO);
								
								MPassportSessionEvents.onLoginSuccess(MPassportRTPlug.this,SOCIAL_MEDIA_WEIBO);
				    		
							}

							@Override
							public void onFail(Exception ex) {
								if ( ISDEBUG )
									android.util.Log.d("MPassportRTPlug", "loginwb fail: " + ex);
								if ( ISDEBUG )
									ex.printStackTrace();
								MPassportSessionEvents.onLoginError(MPassportRTPlug.this,ex);
	                			
							}
					 });
		} catch ( IOException ex){
			MPassportSessionEvents.onLoginError(this,ex);
		} catch (ExcryptException ex) {
			MPassportSessionEvents.onLoginError(this,ex);	
		}
	    
	    return null;
	}

	/**
	 * QQ variant: identity is openid plus openkey, and unlike the other two flows it also sends
	 * the profile image URL as img.
	 */
	private String loginWithQQ(QQMyInfoBean infoBean) {
		
		if ( _AbstractResourceTaker.ISDEBUG )
			Log.d(getClass().getName(),"mpassportLogin loginWithQQ");	
		 try{
		    		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
		    		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
		    		String strTM = df.format(new Date());
		    		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes());
		    		     		
			   		Map mpParameter = new HashMap();
			   		mpParameter.put("appid", strMPassportAppId);
			   		mpParameter.put("lang", rat.getCurrentLang());
			   		mpParameter.put("UDID", rat.getDeviceId());
			   		
		        	mpParameter.put("dt", "android");
		        	
		        	mpParameter.put("tm", strTM);
		        	mpParameter.put("cu", "0");
	        	    
			   		Map mpPostParameter = new HashMap();
			   		mpPostParameter.put("openid", aes.encrypt(infoBean.strId,"UTF-8"));
					// The QQ access token comes from the token object carried in the profile bean.
					mpPostParameter.put("openkey", aes.encrypt(infoBean.qqToken.getAccessToken(),"UTF-8"));
					
		        	mpPostParameter.put("nm", aes.encrypt(infoBean.strName,"UTF-8"));
		        	mpPostParameter.put("img", aes.encrypt(infoBean.strImageURL,"UTF-8"));
		        	mpPostParameter.put("em", aes.encrypt("","UTF-8"));
		        
		        	mpPostParameter.put("t1", aes.encrypt("","UTF-8"));
		        	mpPostParameter.put("t2", aes.encrypt("","UTF-8"));
		        	
		        	mpPostParameter.put("username", aes.encrypt("","UTF-8"));
		        	mpPostParameter.put("password", aes.encrypt("","UTF-8"));
		        	    
		        	// Gender is M only when the QQ value equals 男; anything else, including null,
		        	// gives W.
		        	mpPostParameter.put("gd", infoBean.strGender!=null&&infoBean.strGender.equalsIgnoreCase("男")?"M":"W");
		        		
		        	if ( ISDEBUG )
						Log.d("MPassportRTPlug", "loginwb mpParameter: " + new JSONObject(mpParameter).toString());
		        	
		        	if ( ISDEBUG )
						Log.d("MPassportRTPlug", "loginwb mpPostParameter: " + new JSONObject(mpPostParameter).toString());

		        	 if ( ISDEBUG )
							android.util.Log.d("MPassportRTPlug", "loginwb success: token: " + (AccessTokenKeeper.readAccessToken(rat.getContext()).getToken()!=null?"***":"null"));
		    		
			        // Targets the QQ login endpoint; on success the session is stored with type
			        // QQ.
			        callPostAPI(MPassportRTPlug.HTTPAPI_LOGINQQAPI+"?"+rat.getCommonParameter(), mpParameter, mpPostParameter,
			        	
						new com.evnevo.AndroidApp.BasicCallBack<String>(){

							@Override
							public void recivedData(String strResult) {
							    Gson gson = new Gson();
		                   	    LoginResponse result = gson.fromJson(strResult, new TypeToken<LoginResponse>(){}.getType());
		                   		String token = result.token;
		                   		String uid = result.userId;

								if ( ISDEBUG )
									android.util.Log.d("MPassportRTPlug", "loginwb success: token: " + (token!=null?"***":"null"));
						
					    		setAccessToken(token);
								setUID(uid);
								setUType(SOCIAL_MEDIA_QQ);
								
								MPassportSessionEvents.onLoginSuccess(MPassportRTPlug.this,SOCIAL_MEDIA_QQ);
				    		
							}

							@Override
							public void onFail(Exception ex) {
								if ( ISDEBUG )
									android.util.Log.d("MPassportRTPlug", "loginwb fail: " + ex);
								if ( ISDEBUG )
									ex.printStackTrace();
								MPassportSessionEvents.onLoginError(MPassportRTPlug.this,ex);
	                			
							}
					 });
		} catch ( IOException ex){
			MPassportSessionEvents.onLoginError(this,ex);
		} catch (ExcryptException ex) {
			MPassportSessionEvents.onLoginError(this,ex);	
		}
	    
	    return null;
	}
	
	/**
	 * Checks the stored token with the login-again endpoint and hands the parsed LoginResponse to
	 * bc. An OK status also stores the returned user id; any other status stores a null user id
	 * and leaves the token as it is.
	 */
	public void getMyProfile(final BasicCallBack<LoginResponse> bc) {
		try {
					
	    	Map mpParameter = new HashMap();
	    	mpParameter.put("appid", strMPassportAppId);
	    	addTokenParameter(mpParameter);
	    	
	        callAPI(MPassportRTPlug.HTTPAPI_LOGINAGAINAPI+"?"+rat.getCommonParameter(), mpParameter, null,
	    			new com.evnevo.AndroidApp.BasicCallBack<String>(){
	
	    				@Override
	    				public void recivedData(String strResult) {
	    					 try {
	        	    		    Gson gson = new Gson();
	        	    		    LoginResponse result = gson.fromJson(strResult, new TypeToken<LoginResponse>(){}.getType()); 
	        	    		    
								if ( ISDEBUG )
									Log.d(getClass().getSimpleName(),"log: getMyProfile: "+strResult);
	        	    		    
	        	    		    if( result.getReturnStatus().equalsIgnoreCase("OK")) {
	                           // bc receives the profile before the user id is stored, so a getUID
	                           // call from inside bc still returns the earlier value.
	                           bc.recivedData(result);
	                           setUID(result.userId);
	                       } else {
	                    	   MPassportException ex = new MPassportException(result);
	
	                           ex.printStackTrace();
	            		    	bc.onFail(ex);
	            		    	
	                           setUID(null);
	                           
	                       }
	                                                        
	                  } catch (Exception ex){
	    					// Parse failures and exceptions thrown by bc.recivedData itself are
	    					// reported here as bc.onFail.
	    					bc.onFail(ex);
	                   	} 
	    				}
	
						@Override
						public void onFail(Exception ex) {
							bc.onFail(ex);
						}
	            });  
	    			
	    
		} catch (Exception ex){
			// Reached when addTokenParameter throws NotLoginException, so no request is sent and
			// bc learns of it at once on the calling thread.
			bc.onFail(ex);
		} 
    
	}

	/**
	 * Facebook friend sync: the request carries only app id, token and stamp, with no friend data
	 * in it.
	 */
	public void syncFriendList(_InterfaceFacebookRT facebookPluginObj) {		
		MyFriendListTaker myFriendListTaker = new MyFriendListTaker(rat,facebookPluginObj);
		syncFriendList(facebookPluginObj,myFriendListTaker);
	}
	
	/**
	 * Sends ResourceTaker.PASSBOOKAPPID as appid, not this instance's app id. Results and failures
	 * are only logged in debug builds, and nothing is reported to the caller.
	 */
	public void syncFriendList(_InterfaceFacebookRT facebookPluginObj,MyFriendListTaker myFriendListTaker) {
	    	    	try {
	        	    	 
	    	    		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
	    	    		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
	    	    		String strTM = df.format(new Date());
	    	    		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes()); 
	
	        		   	Map mpParameter = new HashMap();
	        		   	mpParameter.put("appid", ResourceTaker.PASSBOOKAPPID);
	        		   	mpParameter.put("token", aes.encrypt(getAccessToken()));
	        		   	mpParameter.put("tm", strTM);
	
	        	    	//call api
	       			    callAPI(MPassportRTPlug.HTTPAPI_SYNC_FB_FRIENDAPI+"?"+rat.getCommonParameter(), mpParameter, null,
	       			    			new com.evnevo.AndroidApp.BasicCallBack<String>(){
	
	       									@Override
	       									public void recivedData(String message) {
												Gson gson = new Gson();
												// The reply is parsed only for the friend count
												// written to the debug log.
												FriendSyncResponse friendSyncResponse = gson.fromJson(message, new TypeToken<FriendSyncResponse>(){}.getType());

	       										if ( ISDEBUG )
	       											android.util.Log.d("MPassportRTPlug", "sync friend success");
	       										if ( ISDEBUG )
	       											android.util.Log.d("MPassportRTPlug", "no of friend successfully sync: " + friendSyncResponse.intFriendFound);
	       									}
	       	
	       									@Override
	       									public void onFail(Exception ex) {
	       										if ( ISDEBUG )
	       											android.util.Log.d("MPassportRTPlug", "sync friend fail : " + ex);
	       									}
	        	    	 });
	        	    	
	        	    	} catch (Exception ex){
	    					if ( ISDEBUG )
	    						android.util.Log.d("MPassportRTPlug", "sync friend fail2 : " + ex);
	    	    		}
	}
	
	/**
	 * Starts the Weibo sync at page 1.
	 */
	public void syncFriendList(_InterfaceWeiboRT weiboPluginObj) {
		WeiboMyFriendListTaker myFriendListTaker = new WeiboMyFriendListTaker(rat,weiboPluginObj);
		syncFriendList(weiboPluginObj,myFriendListTaker, 1);
	}
	
	/**
	 * Fetches one page of friends and posts it; when the page was full, the upload's success
	 * callback calls this method for the next page, so pages go strictly one after another. A
	 * failed upload ends the chain.
	 */
	public void syncFriendList(final _InterfaceWeiboRT weiboPluginObj, final WeiboMyFriendListTaker myFriendListTaker, final Integer page) {
	
		myFriendListTaker.getData(page,
		new com.evnevo.AndroidApp.BasicCallBack<WBFriendBean>(){

			@Override
			public void recivedData(WBFriendBean friendBean) {
			    try {
	        	    	SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); 
	    	    		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));      
	    	    		String strTM = df.format(new Date());
	    	    		// A fresh stamp and key are built for each page, so each upload's token is
	    	    		// encrypted for the minute it is sent.
	    	    		AesEcbEncrypt aes = new AesEcbEncrypt(("H3SESB" + strTM).getBytes()); 
	
	        		   	Map mpParameter = new HashMap();
	        		   	mpParameter.put("appid", ResourceTaker.PASSBOOKAPPID);
	        		   	// Without a login, getAccessToken throws here and the outer catch only
	        		   	// logs in debug builds, which ends the sync.
	        		   	mpParameter.put("token", aes.encrypt(getAccessToken()));
	        		   	mpParameter.put("tm", strTM);
	      				
	        	    	Map mpPostParameter = new HashMap();
	        	    	// Each field carries the whole page's array from the bean.
	        	    	mpPostParameter.put("weiboid",friendBean.strWeiboIds);
	        	    	mpPostParameter.put("name",friendBean.strNames);
	        	    	mpPostParameter.put("image",friendBean.strImageURLs);
	        	    	mpPostParameter.put("gender",friendBean.strGenders);
	       			    
	        	    	if ( ISDEBUG ) {
			      				android.util.Log.d("MPassportRTPlug", "sync friend a.strWeiboIds: " + friendBean.strWeiboIds.length);
			      				for ( String id: friendBean.strWeiboIds){
					      				android.util.Log.d("MPassportRTPlug", "sync friend id: " + id);
			       				}
					      		android.util.Log.d("MPassportRTPlug", "sync friend a.strNames: " + friendBean.strNames.length);
			      				for ( String strName: friendBean.strNames){
					      				android.util.Log.d("MPassportRTPlug", "sync friend name: " + strName);
			       				}
					      		android.util.Log.d("MPassportRTPlug", "sync friend a.strImageURLs: " + friendBean.strImageURLs.length);
			      				for ( String strUrl: friendBean.strImageURLs){
					      				android.util.Log.d("MPassportRTPlug", "sync friend url: " + strUrl);
			       				}
					      		android.util.Log.d("MPassportRTPlug", "sync friend a.strGenders: " + friendBean.strGenders.length);
			      				for ( String strGender: friendBean.strGenders){						      				
					      				android.util.Log.d("MPassportRTPlug", "sync friend gender: " + strGender);
			       				}
	        	    	}
						
						// a full page means the friend list may continue on the next page
						final boolean haveNextPage = (friendBean.strWeiboIds.length >= WEIBO_FD_MAX_COUNT);						
	       			    // With WEIBO_FD_MAX_COUNT at 50, a page of 50 ids sets haveNextPage and
	       			    // asks for page+1 after a successful upload; a page of 49 ends the sync.
	       			    callMultipartPostAPI(MPassportRTPlug.HTTPAPI_SYNC_WB_FRIENDAPI +"?"+rat.getCommonParameter(),
	       			    			mpParameter,
	       			    			mpPostParameter,
	       			    			new com.evnevo.AndroidApp.BasicCallBack<String>(){
	
	       									@Override
	       									public void recivedData(String message) {
												Gson gson = new Gson();
												FriendSyncResponse friendSyncResponse = gson.fromJson(message, new TypeToken<FriendSyncResponse>(){}.getType());
	       										
	       										if ( ISDEBUG )
	       											android.util.Log.d("MPassportRTPlug", "sync friend success");
	       										if ( ISDEBUG )
	       											android.util.Log.d("MPassportRTPlug", "no of friend successfully sync: " + friendSyncResponse.intFriendFound);
	       										
	       										// The next page is fetched only after the server
	       										// accepted this one; return then ends this callback.
	       										if (haveNextPage) {
		       										syncFriendList(weiboPluginObj, myFriendListTaker, page+1);	    		
		       										return;
	       										}							    					
	       									}
	       	
	       									@Override
	       									public void onFail(Exception ex) {
	    	    	    	    	    	    	ex.printStackTrace();
	       										if ( ISDEBUG )
	       											android.util.Log.d("MPassportRTPlug", "sync friend fail : " + ex);
	       									}
	        	    	 });
	        	    	
	        	    	} catch (Exception ex){
	    					if ( ISDEBUG )
	    						android.util.Log.d("MPassportRTPlug", "sync friend fail2 : " + ex);
	    		}
			
			}

			@Override
			public void onFail(Exception ex) {
			}
			
		});
		 
	}
	
	/**
	 * Chooses POST when mpPostParameter has entries, and otherwise, for null or an empty map, GETs
	 * with mpParameter as the query. Runs on a new thread and returns at once, so bc is called
	 * from that thread, not the caller's.
	 */
	protected void callAPI(final String strAPI, final Map mpParameter,final Map mpPostParameter,final BasicCallBack<String> bc) {
	    		
    	class APIThread extends Thread {
		    	   	
    		public APIThread(){
    			
    			super();
    					
    		}
    		public void run() {			

            	boolean bnIsPost = (mpPostParameter!=null && mpPostParameter.size() > 0);
            	String strUrl = strAPI.toLowerCase().startsWith("http://")?strAPI:getMPassportDomain()+MPassportRTPlug.HTTPAPI_BASEPATH+strAPI;
            	try {
                    String strResult = null;
		    	    	   	    
                    NetUtil.setDefEncoding("UTF-8");
                    if ( bnIsPost ) {                   
	            		strResult = NetUtil.getPostResult(strUrl,mpParameter,mpPostParameter,getMPassportAPITimeout());                    
	            		if ( _AbstractResourceTaker.ISDEBUG )
	        				Log.d(TAG,"callAPI:" + strAPI + ":parameter:" + mpParameter + "result: " + strResult);

	                } else {
	                	
	                	strResult = NetUtil.getResult(strUrl,mpParameter,getMPassportAPITimeout());
	            		if ( _AbstractResourceTaker.ISDEBUG )
	        				Log.d(TAG,"callAPI:" + strAPI + ":parameter:" + mpParameter + "result: " + strResult);

	                }
                
                	Gson gson = new Gson();
               	    // The reply is parsed as BasicResponse only to read its status; the raw
               	    // string, not this object, goes to bc, so callers can parse their own type.
               	    BasicResponse result = gson.fromJson(strResult, new TypeToken<BasicResponse>(){}.getType());
                    if ( ISDEBUG )
						Log.d(getClass().getSimpleName(),"log: callAPI: "+strResult);

                    
               	    String strStatus = result.getReturnStatus();
               	    // A missing status counts as success; otherwise only the exact, case-sensitive
               	    // "OK" passes, and any other value goes to onFail wrapped in
               	    // MPassportException.
               	    if ( strStatus==null || strStatus.equals("OK") )
               	    	bc.recivedData(strResult);
               	    else
               	    	bc.onFail(new MPassportException(result));
               	    
            	}
            	catch(Exception ex){
            		ex.printStackTrace();
            		// Network, parse and callback exceptions all end here, including ones thrown
            		// inside bc.recivedData, after which bc also gets onFail.
            		bc.onFail(ex);
            		return;
            	}

			}
    	}
	    	
    	APIThread t = new APIThread();
		// The thread is not kept or joined, so nothing here can cancel or wait on the request.
		t.start();
		   	
    }
    
    /**
     * Always POSTs, even when mpPostParameter is empty, using the NetUtil overload that takes
     * UTF-8 as an explicit charset.
     */
    protected void callPostAPI(final String strAPI, final Map mpParameter,final Map mpPostParameter,final BasicCallBack<String> bc) {
	    		
    	class APIThread extends Thread {
		    	   	
    		public APIThread(){
    			
    			super();
    					
    		}
    		public void run() {			

            	String strUrl = strAPI.toLowerCase().startsWith("http://")?strAPI:getMPassportDomain()+MPassportRTPlug.HTTPAPI_BASEPATH+strAPI;
            	try {
                    String strResult = null;
		    	    	   	    
                    // Unlike callAPI, the charset is passed per call here instead of through
                    // NetUtil.setDefEncoding.
                    strResult = NetUtil.getPostResult(strUrl, mpParameter, mpPostParameter, getMPassportAPITimeout(), null, null, "UTF-8");
            		if ( _AbstractResourceTaker.ISDEBUG )
            			Log.d(TAG,"callPostAPI "+strAPI+" result: "+strResult);
                
                	Gson gson = new Gson();
               	    BasicResponse result = gson.fromJson(strResult, new TypeToken<BasicResponse>(){}.getType());                    
               	    String strStatus = result.getReturnStatus();
               	    if ( strStatus==null || strStatus.equals("OK") )
               	    	bc.recivedData(strResult);
               	    else
               	    	bc.onFail(new MPassportException(result));
               	    
            	}
            	catch(Exception ex){
            		ex.printStackTrace();
            		bc.onFail(ex);
            		return;
            	}

			}
    	}
	    	
    	APIThread t = new APIThread();
		t.start();
		   	
    }
    
    /**
     * Same thread, status and error handling as callPostAPI, but sends through NetUtil's multipart
     * post call.
     */
    protected void callMultipartPostAPI(final String strAPI, final Map mpParameter,final Map mpPostParameter,final BasicCallBack<String> bc) {
	    		
    	class APIThread extends Thread {
		    	   	
    		public APIThread(){
    			
    			super();
    					
    		}
    		public void run() {			

            	String strUrl = strAPI.toLowerCase().startsWith("http://")?strAPI:getMPassportDomain()+MPassportRTPlug.HTTPAPI_BASEPATH+strAPI;
            	try {
                    String strResult = null;
		    	    	   	    
                    strResult = NetUtil.getMultipartPostResult(strUrl, mpParameter, mpPostParameter, getMPassportAPITimeout(), null, null, "UTF-8");
            		if ( _AbstractResourceTaker.ISDEBUG )
            			Log.d(TAG,"callPostAPI "+strAPI+" result: "+strResult);
        		    
        		    // The parameter maps are logged only after the reply has arrived.
        		    if ( ISDEBUG )
    					Log.d("MPassportRTPlug", "loginwb mpParameter: " + new JSONObject(mpParameter).toString());
    	        	
    	        	if ( ISDEBUG )
    					Log.d("MPassportRTPlug", "loginwb mpPostParameter: " + new JSONObject(mpPostParameter).toString());
                
                	Gson gson = new Gson();
               	    BasicResponse result = gson.fromJson(strResult, new TypeToken<BasicResponse>(){}.getType());                    
               	    String strStatus = result.getReturnStatus();
               	    if ( strStatus==null || strStatus.equals("OK") )
               	    	bc.recivedData(strResult);
               	    else
               	    	bc.onFail(new MPassportException(result));
               	    
            	}
            	catch(Exception ex){
            		ex.printStackTrace();
            		bc.onFail(ex);
            		return;
            	}

			}
    	}
	    	
    	APIThread t = new APIThread();
		t.start();
		   	
    }
    
    private File getTempFolder() 
    {
    	// The folder is the temp subfolder under the context's external cache directory; mkdirs
    	// also creates any missing parents.
    	File fleTempFolder = new File(GetCacheDir.wrap(this.rat.getContext()).getExternalCacheDir().getAbsolutePath() + "/temp/");
    	if(!fleTempFolder.exists()) fleTempFolder.mkdirs();
    	
		return fleTempFolder;
    }
    
    public void setUsername(String strMPassportUsername)
    {  	
    	// Kept in memory only; a new instance starts with a null username.
    	this.strMPassportUsername= strMPassportUsername;

    }

    public String getUsername()
    {
    	return strMPassportUsername;
    }
    
    /**
     * Writes through to settings like setAccessToken; getMyProfile passes null here when the
     * server rejects the profile request.
     */
    public void setUID(String strMPassportUID)
    {  	
    	this.strMPassportUID= strMPassportUID;
    	this.rat.setSetting(PREFS_SETTING_MPASSPORTUSERID_PREFIX + "_" + strMPassportAppId,strMPassportUID);

    }

    public String getUID()
    {
    	return strMPassportUID;
    }
    
    public void setUType(String strMPassportUType)
    {  	
    	// Written after each successful login with one of the three network constants, and cleared
    	// on logout.
    	this.strMPassportUType= strMPassportUType;
    	this.rat.setSetting(PREFS_SETTING_MPASSPORTUSERTYPE_PREFIX + "_" + strMPassportAppId,strMPassportUType);

    }

    public String getUType()
    {
    	return strMPassportUType;
    }
    
    /**
     * Page-size threshold for the Weibo sync: a page holding at least this many ids is taken to
     * mean more may follow.
     */
    public static final int WEIBO_FD_MAX_COUNT = 50;



}
