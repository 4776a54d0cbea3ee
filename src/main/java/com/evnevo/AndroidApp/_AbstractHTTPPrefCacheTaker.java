package com.evnevo.AndroidApp;

import android.content.SharedPreferences;
import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;

/**
 * Take data from online service and store data into SharedPreference, with <b>Cache mode</b>
 * 
 * @param <K>
 *            Object type
 */
public abstract class _AbstractHTTPPrefCacheTaker<K> extends _AbstractHTTPTaker<K> {

	/**
	 * Constructor
	 * 
	 * @param rt
	 */
	protected _AbstractHTTPPrefCacheTaker(_AbstractResourceTaker rt) {
		super(rt);
	}

	/**
	 * This method will running in new thread and the variable strLang is thread safe
	 * 
	 * @param strLang
	 *            Language
	 * @return The processed data
	 */
	@Override
	protected K loadingData(final String strLang) throws Exception {
		K newData = null;
		// Language-specific content gets one preference entry per language, e.g. "news_en".
		String strDataKeyPrefix = getDataKeyPrefix() + (isRequiredLang() ? ("_" + strLang) : "");
		String strUrl = getHTTPUrl(strLang);
		String strLastMod = (HTTP_USEETAG && rt.httpCacheSet != null) ? rt.httpCacheSet.getString(
				strDataKeyPrefix + "_LASTMOD", null) : null; // Please keep CASE
		String strETag = (HTTP_USEETAG && rt.httpCacheSet != null) ? rt.httpCacheSet.getString(strDataKeyPrefix
				+ "_ETAG", null) : null; // Please keep CASE
		String strData = (HTTP_USEETAG && rt.httpCacheSet != null) ? rt.httpCacheSet.getString(strDataKeyPrefix
				+ "_DATA", null) : null;

		// Without a cached body, sending validators could bring a "not modified" reply with
		// nothing to parse, so the request is made unconditional.
		if (strData == null) {
			strETag = null;
		}

		if (strData == null) {
			strLastMod = null;
		}

		if (ISDEBUG)
			Log.d(getClass().getName(), "loadingData api calling, ETag: " + strETag + " LastMod: " + strLastMod
					+ " Timeout: " + _AbstractResourceTaker.HTTP_TIMEOUT);

		NetUtil.StringHTTPResult resultData = null;
		try {
			resultData = NetUtil.getResultExtend(strUrl, strETag, strLastMod, getHTTPTimeout(), null,
					null, "UTF-8", rt.getUserAgent());
		} catch (Exception e) {
			if (ISDEBUG)
				Log.d(getClass().getName(), "Calling fail: " + e.toString());
			throw e;
		}

		if (!resultData.isNotChanged()) {
			strData = resultData.getData();
			if (ISDEBUG)
				Log.d(getClass().getName(), "loadingData api return: " + strData.length() + " bytes");

			// ETag, Last-Modified and body are committed in one editor, so they are stored
			// together and stay consistent with each other.
			if (HTTP_USEETAG && rt.httpCacheSet != null) {
				SharedPreferences.Editor editor = rt.httpCacheSet.edit();
				editor.putString(strDataKeyPrefix + "_ETAG", resultData.getETag()); // Please keep CASE
				editor.putString(strDataKeyPrefix + "_LASTMOD", resultData.getLastModified()); // Please keep CASE
				editor.putString(strDataKeyPrefix + "_DATA", strData);
				editor.commit();
			}
		} else if (ISDEBUG)
			Log.d(getClass().getName(), "loadingData api not modified, use cache: " + strData.length() + " bytes");
		// The flags are reset right before dataProcess, so only values set during this parse
		// count. Otherwise the caller fills in defaults.
		isSetDataLang = false;
		isSetDataCreationTime = false;
		// The string is parsed even when unchanged, because this class keeps only the raw body and
		// not the parsed object.
		newData = dataProcess(strLang, strData);

		return newData;
	}
}
