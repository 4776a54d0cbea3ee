/*
 * Fetches one resource over HTTP and keeps the parsed result on disk, so an unchanged reply can
 * reuse the stored object. The constructor resolves and creates a cache directory and builds a
 * serializer for it. loadingData turns the data key prefix and, when required, the language into a
 * cache key. It reads the stored ETag, Last-Modified and data under that key, sends a conditional
 * request, and fires the begin and responded hooks around it. It then returns the stored object or
 * parses the new body with dataProcess and saves the new entries.
 */
package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.IO.SerializableObjectTools;
import com.evnevo.Tools.Net.NetUtil;

import java.io.File;
import java.io.Serializable;

public abstract class _AbstractHTTPFileCacherTaker<K extends Serializable> extends _AbstractHTTPTaker<K> {
	protected File fleSDPath;
	protected File fleCachePath;
	
	protected SerializableObjectTools objTools;
	
	public _AbstractHTTPFileCacherTaker(_AbstractResourceTaker rt, String strCachePath) {
		super(rt);
		
		this.fleSDPath = rt.getDataDir(strCachePath);
		// A separator is added only when the relative path lacks a leading slash: "cache" gives
		// sdPath + "/cache", and "/cache" gives sdPath + "/cache" too.
		this.fleCachePath = new File(this.fleSDPath.getAbsolutePath() + (strCachePath.startsWith("/") ? "" : "/") + strCachePath);
		if(ISDEBUG) Log.d(getClass().getName(), "fleCachePath: " + this.fleCachePath.getAbsoluteFile());
		
		if(!this.fleCachePath.exists()) {
			this.fleCachePath.mkdirs();
		}
		objTools = new SerializableObjectTools(this.fleCachePath.getAbsolutePath() + "/", ".obj");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected K loadingData(String strLang) throws Exception {
		
		// With prefix "news", language "en" and a language-dependent taker, the key is "news_en",
		// so the entries are "news_en_ETAG", "news_en_LASTMOD" and "news_en_DATA".
		String strDataKeyPrefix = (getDataKeyPrefix() + (this.isRequiredLang() ? ("_" + strLang) : "") );
		String strUrl = getHTTPUrl(strLang);
		
		// With HTTP_USEETAG off, all three values stay null and the request is unconditional.
		String strETag = (!HTTP_USEETAG ? null : (String)objTools.getObjectQuiet(strDataKeyPrefix + "_ETAG"));
		String strLastMod = (!HTTP_USEETAG ? null : (String)objTools.getObjectQuiet(strDataKeyPrefix + "_LASTMOD"));
		K existData = (!HTTP_USEETAG ? null : (K)objTools.getObjectQuiet(strDataKeyPrefix + "_DATA"));
		
		// Validators are discarded when no cached data exists, since a not-modified reply would
		// then have no object to return.
		if( null == existData) {
			strETag = null;
		}
		
		if( null == existData) {
			strLastMod = null;
		}
		
		K newData = null;
		
		if(ISDEBUG) Log.d(getClass().getName(),	"loadingData api calling, " + 
		                      "ETag: " + strETag +
					          " LastMod: " + strLastMod + 
							  " Timeout: " + _AbstractResourceTaker.HTTP_TIMEOUT);

		processHttpCallBegin();
		NetUtil.InputStreamHTTPResult resultData;
		try {
			resultData = NetUtil.getResultInputStreamExtend(strUrl, 
					strETag, 
					strLastMod, 
					getHTTPTimeout(), 
					null, 
					null, 
					"UTF-8", 
					rt.getUserAgent());
		} catch(Exception e) {
			if(ISDEBUG) Log.d(getClass().getName(), "Calling fail: " + e.toString());
			throw e;
		}
		long intFileSize = resultData.getDataLength();
		processHttpCallResponsed(intFileSize);
		
		// On not-modified, the cached object is returned and nothing is rewritten, so the stored
		// validators stay as they were.
		if(resultData.isNotChanged()) {
			if(ISDEBUG) Log.d(getClass().getName(), "loadingData api not modified, existing cached object");
			newData = existData;
		} else {
		    if(ISDEBUG) Log.d(getClass().getName(), "loadingData api return: " + intFileSize + " bytes");
			
			// Both flags are reset only when a new body is parsed; the not-modified branch leaves
			// them untouched.
			isSetDataLang = false;
			isSetDataCreationTime = false;
			newData = dataProcess(strLang, resultData);
			
		    // New validators are saved only after dataProcess succeeds, so a reply that fails to
		    // parse leaves the older validators with the older cached data.
		    if(HTTP_USEETAG) {
				try {
					objTools.saveObject(resultData.getETag(), strDataKeyPrefix + "_ETAG");
					objTools.saveObject(resultData.getLastModified(), strDataKeyPrefix + "_LASTMOD");
				} catch(Exception e) {
					if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Error while writing cache for key: " + strDataKeyPrefix, e);
				}
		    }
			
			// A failed data write is only logged: the freshly parsed data is still returned, but
			// the next call may not find it cached.
			try {
				objTools.saveObject(newData, strDataKeyPrefix + "_DATA");
			} catch(Exception e) {
				if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Error while writing cache for key: " + strDataKeyPrefix, e);
			}
			
		}
		return newData;
	}

}
