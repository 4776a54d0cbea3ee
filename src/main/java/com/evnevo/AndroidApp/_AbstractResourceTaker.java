/*
 * Gathers app-wide resources and device facts for an Android app: preferences, assets, screen
 * metrics, language, a device id, a user-agent string and a small image download pool. The
 * constructor must run first. It loads the saved language, or falls back to the OS locale, and
 * applies it to Resources. It then resolves a device id, caches display metrics and the time zone,
 * builds the user agent, and records the install date and version code in the "Setting"
 * preferences. Subclasses supply the app name, version and supported languages. The constructor
 * already calls these, so their implementations must not rely on subclass fields that are assigned
 * after super() returns.
 */
package com.evnevo.AndroidApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class _AbstractResourceTaker {
	
	/**
	 * Shared instance handed out by getRunningInstance; while it is null that method throws
	 * IllegalStateException.
	 */
	protected static _AbstractResourceTaker _self = null;
	
	protected static final String PREFS_CURRENTVERSION = "PREFS_CURRENTVERSION";
	
	protected static final String PREFS_CURRENTVERSION_DATE = "PREFS_CURRENTVERSION_DATE";
	
	protected static final String PREFS_INSTALLATION_DATE = "PREFS_INSTALLATION_DATE";
	
	public static final String PREFS_SETTING_NAME = "Setting";
	
	public static final String PREFS_DATA_MIDFIX = "_";
	
	public static final String PREFS_DATA_MIDFIX_DATA = "_DATA";
	
	public static final String PREFS_DATA_MIDFIX_LASTCALL = "_LASTCALL";
	
	public static final String PREFS_DATA_MIDFIX_LASTMOD = "_LASTMOD";
	
	public static final String PREFS_DATA_MIDFIX_ETAG = "_ETAG";
	
	private static final String PREFS_SETTING_DEVICEID = "DEVICEID";
	
	/**
	 * Holds an int from String.hashCode() of the stored device id; the constructor makes a new id
	 * whenever the two disagree.
	 */
	private static final String PREFS_SETTING_DEVICEIDCHECKSUM = "DEVICEIDMD5";
	
	public static final String PREFS_SETTING_LANG = "LANGUAGE";
	
	public static final String PREFS_LOGTOOL_NAME = "Logtool";
	
	public static final String CLIENTTYPE="android";
	
	public final static String LANG_ZH_CN = "zh_CN";
	
	public final static String LANG_ZH_TW = "zh_TW";
	
	public final static String LANG_EN_US = "en_US";
	
	public static final String PREFS_HTTPCACHE_NAME = "HttpData";
	
	/**
	 * Passed to NetUtil.getResultInputStream as the timeout for each image download.
	 */
	public static int HTTP_TIMEOUT = 40000;
	
	public static boolean ISDEBUG = false;
	
	public static boolean HTTP_USEETAG = true;
	
	/**
	 * Initial value of strLang and strSystemLang; field initializers run before the constructor
	 * body, which then overwrites both.
	 */
	public static String LANG_DEFAULT = _AbstractResourceTaker.LANG_ZH_CN;
	
    public static final int HTTPDOWNLOADPOOL_POOLSIZE = 2;
	
	public static final int HTTPDOWNLOADPOOL_MAXPOOLSIZE = 4;
	
	public static final int HTTPDOWNLOADPOOL_KEEPALIVETIME = 3;
	
	public static final int HTTPDOWNLOADPOOL_MAXQUEUEITEMS = 100;
	
	/**
	 * The Constructor Class for caller, only the application will easy extend the 
	 * Class with Android Official Resource required param
	 */
	protected _AbstractResourceTaker(final Context ctx) {
		_ctx = ctx;
		
		// The preferences must be opened before the language lookup, because setCurrentLang and
		// saveCurrentLanguageAsDefault read and write setting.
		setting = ctx.getSharedPreferences(_AbstractResourceTaker.PREFS_SETTING_NAME, Context.MODE_PRIVATE);
		
		logtoolsp = ctx.getSharedPreferences(_AbstractResourceTaker.PREFS_LOGTOOL_NAME, Context.MODE_PRIVATE);
		
		// rs has to be assigned before setCurrentLang, since setLanguageInApp changes the
		// configuration of getResources().
		rs = ctx.getResources();
		
		this.strSystemLang = _AbstractResourceTaker.getOSLang(ctx);
		
		this.locSystemLocale = _AbstractResourceTaker.getOSLocale(ctx);
		
		// A saved language wins over the OS one. With none saved, the OS locale string goes
		// through setCurrentLang and the result is persisted. If it is unsupported, for example
		// "fr_FR", strLang keeps LANG_DEFAULT, so "zh_CN" is what gets saved.
		String strLang = setting.getString(_AbstractResourceTaker.PREFS_SETTING_LANG, null);
		
		if(strLang != null){
			
			if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Using preference language: "+strLang);
			
			this.setCurrentLang(strLang);
			
		} else {
			
			strLang = this.locSystemLocale.toString();
			
			if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Using default language: "+strLang);
			
			this.setCurrentLang(strLang);
			
			this.saveCurrentLanguageAsDefault();
			
		}
		
		// Resources are fetched again after the language change, and fixCurrentLanguage reapplies
		// the current locale if their configuration still differs.
		rs = ctx.getResources();
		
		this.fixCurrentLanguage(rs);
		
		// The telephony id is used when present. Otherwise a stored UUID is reused only if its
		// stored hashCode matches, and a missing or mismatched id is replaced by a fresh random
		// UUID written with commit().
		String strDeviceId = _AbstractResourceTaker.getDeviceID(ctx);
		
		if(strDeviceId==null) {
			
			strDeviceId = setting.getString(_AbstractResourceTaker.PREFS_SETTING_DEVICEID, null);
			
			int intHash = setting.getInt(_AbstractResourceTaker.PREFS_SETTING_DEVICEIDCHECKSUM, 0);
			
			if(strDeviceId == null || intHash != strDeviceId.hashCode() ){
				
				strDeviceId = UUID.randomUUID().toString();
				
				if(ISDEBUG) Log.d(getClass().getName(),"Generate new DeviceID: " + strDeviceId);
				
				Editor editor = setting.edit();
				
				editor.putString(_AbstractResourceTaker.PREFS_SETTING_DEVICEID, strDeviceId);
				
				editor.putInt(_AbstractResourceTaker.PREFS_SETTING_DEVICEIDCHECKSUM, strDeviceId.hashCode());
				
				editor.commit();

			} else {
				
				if(ISDEBUG) Log.d(getClass().getName(),"Using existing DeviceID in preference: "+strDeviceId);
				
			}
			
		}
		
		am = ctx.getAssets();
		
		httpCacheSet = ctx.getSharedPreferences(_AbstractResourceTaker.PREFS_HTTPCACHE_NAME, Context.MODE_PRIVATE);
		
		//cache screen density
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		
		this.intScreenWidth = display.widthPixels;
		
		this.intScreenHeight = display.heightPixels;
		
		this.ftXDpi = display.xdpi;
		
		this.ftYDpi = display.ydpi;
		
		//caculate the TimeZone
		
		this.timezone = _AbstractResourceTaker.getTimeZone(ctx);
		
		this.strDeviceId = strDeviceId;
		
		this.strAppName = this.getApplicationName();
		
		this.strVersion = this.getApplicationVersion();
		
		// Built once from the SDK level, brand and model, the subclass app name and version, and
		// the pixel size, for example ending in "SS/1080x1920".
		this.strUserAgent = 
			"Mozilla/1.0 (Linux; Java; android; Android SDK " + Build.VERSION.SDK_INT + "; " + Build.BRAND + "-" + Build.MODEL + "; Mobile Safari;" + this.strAppName + " " + this.strVersion + ") NetUtil/2.0 HTTPCore/1.0"
			+" SS/"+this.intScreenWidth+"x"+this.intScreenHeight;
		
		// A positive stored timestamp means the install date is already recorded, so it is written
		// only when none exists.
		if(this.getInstallationDate() == null) this.setInstallationDate(Calendar.getInstance());
		
		this.tryToUpdateVersion();
	}
	
	/**
	 * Returns the running instance
	 * @throws IllegalStateException - if no instance has been created yet
	 */
	public static _AbstractResourceTaker getRunningInstance() throws IllegalStateException { 
		if(_self == null) throw new IllegalStateException("ResourceTaker do not init yet, you must getInstance once with Activity");
		return _self;
	}
	
	/**
	 * Returns just the language part of the OS locale, e.g. "en" for en_US, while getOSLocale
	 * keeps the region.
	 */
	private static String getOSLang(Context ctx){
		Resources sys = ctx.getResources();
		Configuration defConf = sys.getConfiguration();
		Locale defLoc = defConf.locale;
		return defLoc.getLanguage();
	}
	
	private static Locale getOSLocale(Context ctx){
		Resources sys = ctx.getResources();
		Configuration defConf = sys.getConfiguration();
		Locale defLoc = defConf.locale;
		return defLoc;
	}
	
	/**
	 * May return null, which sends the constructor to the stored or generated UUID.
	 */
	private static String getDeviceID(Context ctx) {
		TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}
	
	/**
	 * Calendar.getInstance(Locale) uses the default time zone; the locale argument does not change
	 * which zone comes back.
	 */
	private static TimeZone getTimeZone(Context ctx){
		Calendar c = Calendar.getInstance(_AbstractResourceTaker.getOSLocale(ctx));
		return c.getTimeZone();
	}
	
	public Context getContext(){
		return _ctx;
	}
	
	public int getScreenWidth(){
		return this.intScreenWidth;
	}
	
	public int getScreenHeight(){
		return this.intScreenHeight;
	}
	
	public float getScreenAspectRatio(){
		// The cast applies to the width before dividing, so 1080 by 1920 gives 0.5625 rather than
		// integer 0.
		return (float) this.intScreenWidth/this.intScreenHeight;
	}
	
	public float getXDpi(){
		return this.ftXDpi;
	}
	
	public float getYDpi(){
		return this.ftYDpi;
	}
	
	public int xdp2pixels(int intDp){
		// Converts dp to pixels against the 160 dpi baseline: at xdpi 320, 10 dp gives 10 * 2.0 =
		// 20 pixels, truncated toward zero.
		return (int)(intDp*(ftXDpi/160));
	}
	
	public int ydp2pixels(int intDp){
		return (int)(intDp*(ftYDpi/160));
	}
	
	public int pixels2xdp(int intPixels){
		// Inverse of xdp2pixels: 20 pixels at xdpi 320 gives 20 * 160 / 320 = 10 dp; the product
		// is computed in int before the float division.
		return (int)(intPixels*160/ftXDpi);
	}
	
	public int pixels2ydp(int intPixels){
		return (int)(intPixels*160/ftYDpi);
	}

	public String getSystemLang(){
		return this.strSystemLang;
	}
	
	public Locale getSystemLocale(){
		return this.locSystemLocale;
	}
	
	public String getDeviceId(){
		return this.strDeviceId;
	}
	
	public TimeZone getTimeZone(){
		return this.timezone;
	}
	
	public static String fixNCRStr(String input){
		try {
			
			// Html.fromHtml decodes character references and drops markup; on any exception the
			// input is returned unchanged.
			input = Html.fromHtml(input).toString();
			
		} catch (Exception ex){}
		
		return input;
	}
	
	
	/**
	 * read the Asset File
	 * @param path
	 * @return InputStream or null
	 */
	public InputStream readAssetFile(String path) {
		// The caller owns and must close the returned stream; on a missing asset or IO error the
		// result is null and the cause is only logged in debug mode.
		InputStream in = null;
		
		try {
			
			in = am.open(path, AssetManager.ACCESS_STREAMING);
			
		} catch (NotFoundException e) {
			if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),
						Thread.currentThread().getStackTrace()[2].getMethodName()+": fail on " + path, e
					);
		} catch (IOException e) {
			if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),
					Thread.currentThread().getStackTrace()[2].getMethodName()+": fail on " + path, e
				);
		}
		
		return in;
	}
	
	/**
	 * read the Asset File And parse as String
	 * @param path
	 * @return Asset File as String
	 */
	public String readAssetFileByString(String path){
		
		String strContent = null;
		
		try {
			
			// All bytes are gathered before decoding as UTF-8; any failure leaves the result null.
			ByteArrayOutputStream strResult = new ByteArrayOutputStream();

	        BufferedInputStream is = new BufferedInputStream(am.open(path, AssetManager.ACCESS_STREAMING));
	        
	        // collect all bytes first so multi-byte UTF-8 characters are not split between reads
	        byte[] bytes = new byte[4096];
	        
	        int bytesRead;
	        
	        while ((bytesRead = is.read(bytes)) > -1) {
	        	strResult.write(bytes, 0, bytesRead);
	        }
	        
	         is.close();
	         
	         strContent = strResult.toString("UTF-8");
	         
		} catch(NotFoundException e){
			
			if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),
					Thread.currentThread().getStackTrace()[2].getMethodName()+": fail on " + path, e
				);
			
		} catch (IOException e) {
			
			if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),
					Thread.currentThread().getStackTrace()[2].getMethodName()+": fail on " + path, e
				);
			
		}
		
		return strContent;
			
	}
	
	/**
	 * One-shot error report, sent with the next getCommonParameter call.
	 */
	protected Throwable thrLastError = null;
	
	public void setLastError(Throwable t){
		this.thrLastError = t;
	}
	
	public String getCommonParameter() {
		
		// For example "dt=android&lang=zh_CN&UDID=" followed by the id; only the lasterror value
		// is URL-encoded.
		String strParameter = "dt="+_AbstractResourceTaker.CLIENTTYPE+"&lang="+this.getCurrentLang()+"&UDID="+this.getDeviceId();
		
		if(thrLastError != null) {
			
			strParameter += "&lasterror="+URLEncoder.encode(thrLastError.toString());
			
			// Clearing the error here means it is reported on a single request only.
			thrLastError = null; //If last error exist, clear it.
			
		}
		
		return strParameter;
	}
	
	public String getVersionParameter() {
		return "version="+this.strVersion;
	}
	
	public String getUserAgent(){
		return this.strUserAgent;
	}
	
	public File getDataDir(String dir) {
		// Context.getDir creates the directory when needed, so mkdirs only covers a directory that
		// is still missing afterwards.
		File fle = _ctx.getDir(dir, Context.MODE_PRIVATE);
		if(!fle.exists()) fle.mkdirs();
		return fle;
	}
	
	private Resources rs = null;
	
	private AssetManager am = null;
	
	protected Resources getResources() {
		return rs;
	}
	
	/**
	 * Replaces the Resources used by getResources and setLanguageInApp; it does not reapply the
	 * current language by itself.
	 */
	public void updateResources(Resources rs) {
		this.rs = rs;
	}
	
	/**
	 * Two core threads serve a queue of 100 tasks, and extra threads, up to four, start only when
	 * that queue is full. Extra threads end after 3 idle seconds. Once four threads are busy and
	 * the queue is full, execute rejects the new task with RejectedExecutionException.
	 */
	protected ThreadPoolExecutor dlTPE = new ThreadPoolExecutor(
			_AbstractResourceTaker.HTTPDOWNLOADPOOL_POOLSIZE, _AbstractResourceTaker.HTTPDOWNLOADPOOL_MAXPOOLSIZE, 
			_AbstractResourceTaker.HTTPDOWNLOADPOOL_KEEPALIVETIME, TimeUnit.SECONDS, new ArrayBlockingQueue(_AbstractResourceTaker.HTTPDOWNLOADPOOL_MAXQUEUEITEMS)
			);
	
	protected String strUserAgent = null;
	
	/**
	 * Current language code such as "zh_CN"; setCurrentLang only ever assigns a value found in
	 * getSupportedLanguage().
	 */
	protected String strLang = _AbstractResourceTaker.LANG_DEFAULT;
	
	protected String strSystemLang = _AbstractResourceTaker.LANG_DEFAULT;
	
	protected Locale locSystemLocale = null;
	
	protected String strDeviceId = "";
	
	protected String strAppName = "";
	
	private Context _ctx;
	
	protected SharedPreferences setting;
	
	protected SharedPreferences logtoolsp;
	
	protected SharedPreferences httpCacheSet;
	
	protected int intScreenWidth;
	
	protected int intScreenHeight;
	
	protected float ftXDpi;
	
	protected float ftYDpi;
	
	protected String strVersion = "";
	
	protected TimeZone timezone = null;
	
	public SharedPreferences getSetting(){
		return setting;
	}
	
	public String getSetting(String strKey, String strDefault) {
		return setting.getString(strKey, strDefault);
	}
	
	public void setSetting(String strKey, String strValue) {
		// commit() writes synchronously on the calling thread.
		final Editor editor = setting.edit();
		editor.putString(strKey, strValue);
		editor.commit();
	}
	
	public Long getSetting(String strKey, long lngDefault) {
		return setting.getLong(strKey, lngDefault);
	}
	
	public void setSetting(String strKey, Long lngValue) {
		final Editor editor = setting.edit();
		editor.putLong(strKey, lngValue);
		editor.commit();
	}
	
	public String getCurrentLang(){
		return this.strLang;
	}
	
	/**
	 * Any code starting with "en", such as "en" or "en_GB", becomes en_US. Other codes need an
	 * exact match, so "zh" alone matches nothing. On no match it returns false and leaves the
	 * language and Resources untouched. This log line is written even when ISDEBUG is false.
	 */
	public boolean setCurrentLang(String strLang){
		
		/* any English variant is treated as en_US */
		
		if(strLang.startsWith("en")) strLang = _AbstractResourceTaker.LANG_EN_US;
		
		for(String strSuppLang : this.getSupportedLanguage()){
			if(strLang.equals(strSuppLang)){
				Log.d(this.getClass().getName(),
					Thread.currentThread().getStackTrace()[2].getMethodName()+
					": Detected Default Language Change from "+this.strLang+" to "+strLang
				);
				this.strLang = strLang;
				this.setLanguageInApp(strLang);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Persists strLang so the next constructor run uses it instead of the OS locale.
	 */
	public void saveCurrentLanguageAsDefault(){
		Editor editor = setting.edit();
		editor.putString(_AbstractResourceTaker.PREFS_SETTING_LANG, this.strLang);
		editor.commit();
	}
	
	public Locale getCurrentLocale() {

		Locale locale;
		
		// Splits at the first underscore: "zh_TW" becomes Locale("zh", "TW"), while "en" or a code
		// starting with "_" becomes a single-part Locale.
		if(this.strLang.indexOf("_")>0) {
			final String strLangCode = this.strLang.substring(0,this.strLang.indexOf("_"));
			final String strRegionCode = this.strLang.substring(this.strLang.indexOf("_")+1);
			locale = new Locale(strLangCode, strRegionCode);
		} else {
			locale = new Locale(this.strLang);
		}
			
		return locale;
		
	}
	
	private void setLanguageInApp(String strLang) {

	    // The Configuration of the current Resources is modified in place and pushed back with
	    // updateConfiguration, using the same underscore split as getCurrentLocale.
	    final Resources res = this.getResources();
	    
	    final DisplayMetrics dm = res.getDisplayMetrics();
	    
	    final Configuration conf = res.getConfiguration();
	    
	    
	    if(strLang.indexOf("_")>0) {
	    	final String strLangCode = strLang.substring(0,strLang.indexOf("_"));
	    	final String strRegionCode = strLang.substring(strLang.indexOf("_")+1);
	    	conf.locale = new Locale(strLangCode, strRegionCode);
	    } else {
	    	conf.locale = new Locale(strLang);
	    }
		
	    res.updateConfiguration(conf, dm);

		if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),
				Thread.currentThread().getStackTrace()[2].getMethodName()+
				": Language change in Resource"
		);	
		
	}
	
	/**
	 * Reapplies the current locale only when the given configuration differs from it, and
	 * returns true in that case.
	 */
	public boolean fixCurrentLanguage(Resources res){

		// Locale.equals compares language, region and variant, so an OS locale of en_GB against
		// en_US counts as a difference and triggers an update.
		if(!getCurrentLocale().equals(res.getConfiguration().locale))  {
			

			if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "AppLang: "+getCurrentLocale());
			
			if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "CurLang: "+res.getConfiguration().locale);
			
			if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "RatLang: "+getResources().getConfiguration().locale);
			
			final DisplayMetrics dm = res.getDisplayMetrics();
			
			final Configuration conf = res.getConfiguration();
		    
		    conf.locale = getCurrentLocale();
		    
		    res.updateConfiguration(conf, dm);

		    return true;
			
		}
		
		return false;
		
	}
	
	
	public boolean queueDownloadImage(String strUrl,final BasicCallBack<Drawable> callBack) {
		
		// Always returns true once execute accepts the task; a saturated pool throws instead of
		// returning false.
		this.dlTPE.execute(new ImageDownloader(strUrl, callBack));
		
		return true;
		
	}
	
	/**
	 * Runs on a pool thread, so recivedData and onFail are called off the main thread.
	 */
	protected class ImageDownloader implements Runnable, Serializable{
		
		String strUrl;
		BasicCallBack<Drawable> callBack;
		
		protected ImageDownloader(String strUrl,final BasicCallBack<Drawable> callBack){
			this.strUrl = strUrl;
			this.callBack = callBack;
		}
		
		@Override
		public void run() {
			
			InputStream is = null;
			
			try{
				
				is = NetUtil.getResultInputStream(strUrl, _AbstractResourceTaker.HTTP_TIMEOUT, null, null);
		        
				// Drawable.createFromStream can yield null for undecodable data, and that null is
				// passed to recivedData.
				callBack.recivedData(Drawable.createFromStream(is, "src"));
				
			} catch (Exception ex) {
				
				callBack.onFail(ex);
				
			} catch(OutOfMemoryError oome){
				
				// On OutOfMemoryError neither recivedData nor onFail is called; only the memory
				// handler runs.
				_AbstractResourceTaker.this.handleOutOfMemoryError(oome);
				
			} finally {
				
				// Any exception from close, including one caused by a null stream, is swallowed.
				try { is.close(); } catch(Exception ex) {}
				
			}
				
		}
	}
	
	public void handleOutOfMemoryError(OutOfMemoryError oome) {
		
		// Requests garbage collection twice with a 250 ms pause between, blocking the calling
		// thread, and does not rethrow the error.
		Log.d(this.strAppName,
				Thread.currentThread().getStackTrace()[3].getMethodName() + ": OutOfMemory Detected, try to GC."
			);
		
		System.gc(); try { Thread.sleep(250); } catch(InterruptedException ex) {}
		System.gc();
		
	}
	
	public int getAppVersion() {
		int intCurrentVersionCode;
		try {
			// Returns the manifest versionCode, or 0 when the package lookup fails.
			intCurrentVersionCode = _ctx.getPackageManager().getPackageInfo(_ctx.getPackageName(), 0).versionCode;
		} catch (Exception ex){
			if(ISDEBUG) Log.d(getClass().getName(), "get app version error", ex);
			intCurrentVersionCode = 0;
		}
		return intCurrentVersionCode;
	}
	
	public void setInstallationDate(final Calendar clInstall){
		
		final Long lngInstall = new Long(clInstall.getTimeInMillis());
		
		this.setSetting(_AbstractResourceTaker.PREFS_INSTALLATION_DATE, lngInstall);
		
	}
	
	public Calendar getInstallationDate(){
		
		// The default of -1 and a non-positive stored value both yield null, which the constructor
		// treats as not yet installed.
		final Long lngInstall = this.getSetting(_AbstractResourceTaker.PREFS_INSTALLATION_DATE, -1);
		
		//check if PREFS_INSTALLATION_DATE is valid
		Calendar cl = null;
		if(lngInstall > 0) {
			cl = Calendar.getInstance();
			cl.setTimeInMillis(lngInstall);
		}
		
		return cl;
		
	}
	
	public void tryToUpdateVersion() {
		
		final String strPrevVersion = this.getSetting(_AbstractResourceTaker.PREFS_CURRENTVERSION, "-1");
		// The version is stored as a string, and a non-numeric stored value makes new Integer
		// throw NumberFormatException. The default "-1" lets any version code of 0 or more be
		// recorded on first run.
		final int intPrevVersion = new Integer(strPrevVersion);

		final int intCurrentVersionCode = this.getAppVersion();

		// Only upgrades are recorded: stored 5 and current 6 store "6" plus a timestamp, while
		// current 4 leaves both unchanged.
		if(intCurrentVersionCode > intPrevVersion) {
			
			this.setSetting(_AbstractResourceTaker.PREFS_CURRENTVERSION, intCurrentVersionCode+"");
			
			this.setSetting(
				_AbstractResourceTaker.PREFS_CURRENTVERSION_DATE,
				Calendar.getInstance().getTimeInMillis()
			);
			
		}
		
	}
	
	/**
	 * Kept in memory only; nothing here writes it to preferences.
	 */
	protected String strC2D_Token;
	
	public void setC2DRegisterToken(String token) {
		this.strC2D_Token = token;
	}
	
	public String getC2DRegisterToken() {
		return this.strC2D_Token;
	}
	
	/**
	 * The constructor calls getApplicationName, getApplicationVersion and, through setCurrentLang,
	 * getSupportedLanguage, so these must work before the subclass constructor body runs;
	 * getSupportedLanguage must not return null.
	 */
	abstract public String getApplicationName();
	
	abstract public String getApplicationVersion();
	
	abstract public String[] getSupportedLanguage();
	
	abstract public String getDefaultLanguage();
	
}
