package com.evnevo.AndroidApp;

import android.content.SharedPreferences;
import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;

/**
 * Take data from online service with DataKey method with <b>Cache mode</b>, store to SharedPreference
 * 
 * @param <D>
 *            Object type
 * @param <I>
 *            Input of getDataKeyPrefix(I objKey)
 */
public abstract class _AbstractHTTPPrefCacheKeyTaker<D, I> extends _AbstractHTTPKeyTaker<D, I> {

	/**
	 * Constructor
	 * 
	 * @param rt
	 */
	protected _AbstractHTTPPrefCacheKeyTaker(_AbstractResourceTaker rt) {
		super(rt);
	}

	/**
	 * This method will running in new thread and the variable strLang is thread safe
	 * 
	 * @param strLang
	 *            Language
	 * @param objKey
	 *            The data key
	 * @return The processed data
	 */
	@Override
	protected D loadingData(final String strLang, I objKey) throws Exception {
		D newData = null;
		// The key includes the per-call objKey, so each key/language pair caches separately, e.g.
		// "item42_en".
		String strDataKeyPrefix = getDataKeyPrefix(objKey) + (isRequiredLang() ? ("_" + strLang) : "");
		String strUrl = getHTTPUrl(strLang, objKey);
		String strLastMod = (HTTP_USEETAG && rt.httpCacheSet != null) ? rt.httpCacheSet.getString(
				strDataKeyPrefix + "_LASTMOD", null) : null; // Please keep CASE
		String strETag = (HTTP_USEETAG && rt.httpCacheSet != null) ? rt.httpCacheSet.getString(strDataKeyPrefix
				+ "_ETAG", null) : null; // Please keep CASE
		String strData = (HTTP_USEETAG && rt.httpCacheSet != null) ? rt.httpCacheSet.getString(strDataKeyPrefix
				+ "_DATA", null) : null;

		// Validators are dropped when the cached body is missing. Otherwise a "not modified" reply
		// would leave strData null and dataProcess would get no data.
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
			resultData = NetUtil.getResultExtend(strUrl, strETag, strLastMod, getHTTPTimeout(objKey),
					null, null, "UTF-8", rt.getUserAgent());
		} catch (Exception e) {
			if (ISDEBUG)
				Log.d(getClass().getName(), "Calling fail: " + e.toString());
			throw e;
		}

		if (!resultData.isNotChanged()) {
			strData = resultData.getData();
			if (ISDEBUG)
				Log.d(getClass().getName(), "loadingData api return: " + strData.length() + " bytes");

			// The cache is written only when ETag caching is enabled and the preference store
			// exists. Otherwise every call downloads the full body.
			if (HTTP_USEETAG && rt.httpCacheSet != null) {
				SharedPreferences.Editor editor = rt.httpCacheSet.edit();
				editor.putString(strDataKeyPrefix + "_ETAG", resultData.getETag()); // Please keep CASE
				editor.putString(strDataKeyPrefix + "_LASTMOD", resultData.getLastModified()); // Please keep CASE
				editor.putString(strDataKeyPrefix + "_DATA", strData);
				editor.commit();
			}
		} else if (ISDEBUG)
			Log.d(getClass().getName(), "loadingData api not modified, use cache: " + strData.length() + " bytes");
		// The flags are reset per key, so dataProcess can set the language or creation time for
		// this key alone.
		isSetDataLang.put(objKey, false);
		isSetDataCreationTime.put(objKey, false);
		// dataProcess runs on every success, including "not modified", using the cached string.
		// Parsing cost is therefore paid each time, and only the download is saved.
		newData = dataProcess(strLang, objKey, strData);

		return newData;
	}
}
