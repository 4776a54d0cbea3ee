/*
 * Fetches the ad-network choice for an app from an HTTP endpoint and turns the XML reply into a
 * map keyed by ADSOURCE, ADPARAM and ADSETTING. The request URL is built from the API base, the
 * app id, an optional ADS id and the resource taker's common parameters. The result is kept for
 * two hours under a key holding the app id and the current language. When parsing throws, the map
 * falls back to the MTELAD source with the app id as its parameter.
 */
package com.evnevo.AndroidApp.AD;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPPrefCacheTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ADSourceTaker extends _AbstractHTTPPrefCacheTaker<Map<String, String>>{

	// Source Key ..
	public static final String MTEL_AD_SOURCE = "ADSOURCE";
	public static final String MTEL_AD_PARAM = "ADPARAM";
	public static final String MTEL_AD_SETTING = "ADSETTING";
	
	//Ad Source List
	public static final String MTEL_NOADSOURCE = "NOAD";
	public static final String MTEL_MTELADSOURCE = "MTELAD";
	public static final String MTEL_PIXELADSOURCE = "ELMEFEN";
	public static final String MTEL_MOBGIADSOURCE = "MOBGIAD";
	public static final String MTEL_ADMODSOURCE = "ADMOB";
	public static final String MTEL_AMAZESOURCE = "AMAZE";
	public static final String MTEL_DOUBLECLICKSOURCE = "DOUBLECLICK";
	public static final String MTEL_ADMOBMEDSOURCE = "ADMOBMED";
	public static final String MTEL_VPONSOURCE = "VPON";
	public static final String MTEL_HOTMOBSOURCE = "LORVERA";
	public static final String MTEL_DEFAULTADSOURCE = MTEL_MOBGIADSOURCE;
	
	public static final String MTEL_LORVERA_SPLIT = ";";
	
	
	protected String strAPI = null;
	protected String strAppId = null;
	protected String strADSId = null;
	
	// TEST USAGE PARAM
	protected boolean bnTest = false;
	protected String strTestSource = MTEL_AMAZESOURCE;
	protected String strTestPara = "YOUR_AMAZE_PARTNER_ID";
	
	/**
	 * Holds the text of the adkey tag read on the last parse; it stays empty until then.
	 */
	protected String strCurSource = "";
	
	_AbstractResourceTaker rt;
	
	public ADSourceTaker( _AbstractResourceTaker rt, String strAPI, String strAppId ){
		super(rt);
		this.strAPI = strAPI;
		this.strAppId = strAppId;
		this.rt = rt;
	}
	
	@Override
	protected String getDataKeyPrefix(){
		// The key embeds rt's current language at the time of the call, giving for example
		// ADSOURCEAPI-<appId>-<lang>.
		return "ADSOURCEAPI-" + strAppId + "-" + rt.getCurrentLang();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime){
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		// Data counts as expired once it is more than two hours old: created at 10:00 and checked
		// at 12:30, the limit is 10:30 and 10:00 is before it, so it is expired; checked at 11:30
		// it is not.
		gcLastModitifyLimited.add(Calendar.HOUR, -2);
		return gcDataCreationTime.before(gcLastModitifyLimited);
	}

	@Override
	protected boolean isRequiredLang(){
		return false;
	}

	@Override
	protected String getHTTPUrl(String strLang){
		// The ADS parameter is added only when strADSId is non-null, and the common parameters
		// always come last, after an ampersand.
		String strUrl = strAPI+"?lang="+strLang+"&appid="+strAppId+(strADSId!=null?("&ADS="+strADSId):"")+"&"+rt.getCommonParameter();
		
		if(ISDEBUG)
			Log.d(getClass().getName(), "ADSource URL: "+strUrl);
		
		return strUrl;
	}

	@Override
	protected int getHTTPTimeout(){
		return 15000;
	}

	@Override
	protected Map<String, String>
            dataProcess(String strLang, String strData) throws Exception{
		Map<String, String> mpReturn = new HashMap<String, String>();
		// In test mode the reply is ignored and the fixed test source and test parameter are
		// returned instead.
		if( bnTest == false ){
			try{
					QuickReaderJDOM qr = new QuickReaderJDOM(strData);
					if(qr!=null){
							// A missing tag leaves its key out of the map, so callers must handle
							// absent entries, and the map can come back empty.
							if(qr.getTagText("itemsInfo.adkey") != null){
									mpReturn.put(MTEL_AD_SOURCE, qr.getTagText("itemsInfo.adkey"));
									strCurSource = qr.getTagText("adkey");
							}
							if(qr.getTagText("itemsInfo.adparam") != null)
									mpReturn.put(MTEL_AD_PARAM, qr.getTagText("itemsInfo.adparam"));
							if(qr.getTagText("itemsInfo.appsettings") != null)
									mpReturn.put(MTEL_AD_SETTING, qr.getTagText("itemsInfo.appsettings"));
					}
			}catch( Exception ex ){
				if(ISDEBUG)
					Log.d(getClass().getName(), "ADSource Fail: "+ex.toString( ));
				mpReturn.put(MTEL_AD_SOURCE, MTEL_MTELADSOURCE);
				mpReturn.put(MTEL_AD_PARAM, strAppId);
			}
		}else{
			mpReturn.put(MTEL_AD_SOURCE, strTestSource);
			mpReturn.put(MTEL_AD_PARAM, strTestPara);
		}
		if(ISDEBUG)
			Log.d(getClass().getName(), "ADSource got Key: "+mpReturn.get(MTEL_AD_SOURCE));
		if(ISDEBUG)
			Log.d(getClass().getName(), "ADSource got Param: "+mpReturn.get(MTEL_AD_PARAM));
		return mpReturn;
	}


}
