/*
 * Fetches HTTP data per key and language with conditional requests, keeping the ETag, the
 * Last-Modified value and the processed result as serialized objects in a cache directory. When
 * the server reports no change, the stored result is returned; otherwise the body goes through
 * dataProcess and the new validators and data are saved.
 */
package com.evnevo.AndroidApp;

import android.content.SharedPreferences;
import android.util.Log;

import com.evnevo.IO.SerializableObjectTools;
import com.evnevo.Tools.Net.NetUtil;

import java.io.File;
import java.io.Serializable;

public abstract class _AbstractHTTPFileCacherKeyTaker<D extends Serializable,I> extends _AbstractHTTPKeyTaker<D,I> {
	protected File fleSDPath,fleCachePath;
	protected SerializableObjectTools objTools;
	
	public _AbstractHTTPFileCacherKeyTaker(_AbstractResourceTaker rt, String strCachePath) {
		super(rt);
		
		this.fleSDPath = rt.getDataDir(strCachePath);
		this.fleCachePath = new File(fleSDPath.getAbsolutePath() + (strCachePath.startsWith("/")?"":"/") +strCachePath);
		
		if (ISDEBUG) Log.d(getClass().getName(), "fleCachePath: " + fleCachePath.getAbsoluteFile());
		
		if (!this.fleCachePath.exists()) this.fleCachePath.mkdirs();
		objTools = new SerializableObjectTools(this.fleCachePath.getAbsolutePath() + "/", ".obj");
	}
	
	
	
	@SuppressWarnings("unchecked")
	protected D loadingData(final String strLang, final I objKey) throws Exception {
		// Example: prefix "news" with language "en" when isRequiredLang is true gives "news_en",
		// stored as "news_en_ETAG", "news_en_LASTMOD" and "news_en_DATA".
		final String strDataKeyPrefix = getDataKeyPrefix(objKey) + (isRequiredLang()?("_"+ strLang):"");
		
		NetUtil.StringHTTPResult resultData;
		String strUrl = getHTTPUrl(strLang, objKey);
		
		String strETag,strLastMod;
		// With HTTP_USEETAG false, all three are null and every call is a full fetch.
		strETag = (HTTP_USEETAG)?(String)objTools.getObjectQuiet(strDataKeyPrefix + "_ETAG"):null;
		strLastMod = (HTTP_USEETAG)?(String)objTools.getObjectQuiet(strDataKeyPrefix + "_LASTMOD"):null;
		D existData = (HTTP_USEETAG)?(D)objTools.getObjectQuiet(strDataKeyPrefix + "_DATA"):null;
		
		//Full fetch if any data is missing
		if (existData==null) {
			// Clearing the validators stops the server from answering "not changed" when there is
			// no stored data to return.
			strETag = null;
			strLastMod = null;
		}
		if (ISDEBUG) Log.d(getClass().getName(), "loadingData api calling, ETag: " + strETag + " LastMod: " + strLastMod + " Timeout: " + _AbstractResourceTaker.HTTP_TIMEOUT);
		
		try {
			resultData = NetUtil.getResultExtend(strUrl, strETag, strLastMod, getHTTPTimeout(objKey), null,null, "UTF-8", rt.getUserAgent());
		} catch (Exception e) {
			if (ISDEBUG) Log.d(getClass().getName(), "Calling fail: " + e.toString());
			// Request failures are rethrown; no cached data is used as a fallback.
			throw e;
		}

		D newData;
		if (!resultData.isNotChanged()) {
			String strData = resultData.getData();
			if (ISDEBUG) Log.d(getClass().getName(), "loadingData api return: " + strData.length() + " bytes");
			//Data changed, we should go back and update the creation time
			isSetDataCreationTime.put(objKey, false);
			newData = dataProcess(strLang, objKey, strData);
			
			// The validators are saved only after dataProcess succeeds, to stay with the data
			if (HTTP_USEETAG && rt.httpCacheSet!=null) {
				SharedPreferences.Editor editor = rt.httpCacheSet.edit();
				try {
					objTools.saveObject(resultData.getETag(), strDataKeyPrefix + "_ETAG");
					objTools.saveObject(resultData.getLastModified(), strDataKeyPrefix + "_LASTMOD");
				} catch (Exception e) {
					if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Error while writing cache for key: " + objKey, e);
				}
				editor.commit();
			}
			
			// A failed write is only logged; the fresh data is still returned.
			try {
				objTools.saveObject(newData, strDataKeyPrefix + "_DATA");
			} catch (Exception e) {
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Error while writing cache for key: " + objKey, e);
			}
		} else {
			//Data NOT changed, exist data should be correct
			if (ISDEBUG) Log.d(getClass().getName(), "loadingData api not modified, existing cached object");
			// This relies on the validators having been cleared when no stored data exists, so
			// existData is non-null here.
			newData = existData;
		}
		
		return newData;
	}	
}
