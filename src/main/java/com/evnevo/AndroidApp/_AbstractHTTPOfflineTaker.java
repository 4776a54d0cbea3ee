package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.IO.SerializableObjectTools;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.Threading.MapIOThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * <ul>
 * <li><b>load data:</b>
 * <ul>
 * <li>getData() --> [Offline taker]</li>
 * <li>getDataForce() --> [HTTP][Offline taker]</li>
 * </ul>
 * <li><b>HTTP modes</b>
 * <ul>
 * <li>Modified-Since</li>
 * <li>ETag</li>
 * </ul>
 * <li><b>Offline mode</b>
 * <ul>
 * <li>isExpired() - for gcDataCreationTime</li>
 * <li>isRequiredLang()</li>
 * </ul>
 * </ul>
 * 
 * <p>
 * Take data from online service and do not store data into SharedPreference,
 * Using cached data if it exist
 * 
 * </p>
 * 
 * @param <K>
 *            Object type
 */
public abstract class _AbstractHTTPOfflineTaker<K> implements _InterfaceFreeableData {

    // Static variable
    protected boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;
    // Object variable
    protected boolean isSetDataLang = false;
    protected boolean isSetDataCreationTime = false;
    protected boolean bnFirstCall = true;
    protected boolean bnCalling = false;
    protected Thread runningThread = null;
    protected ArrayList<OfflineCallBack<K>> vtCallBack = new ArrayList<OfflineCallBack<K>>();
    private String dataLang = null;
    private String httpLastMod = null;
    private String httpETag = null;
    private K data = null;
    protected Calendar gcDataCreationTime = null;
    protected _AbstractResourceTaker rt = null;
    protected File fleSDPath, fleCachePath;
    protected SerializableObjectTools objTools;

    /**
     * Constructor
     * 
     * @param rt
     */
    protected _AbstractHTTPOfflineTaker(_AbstractResourceTaker rt, String strCachePath) {
        super();
        this.rt = rt;
        fleSDPath = rt.getDataDir(strCachePath);
        // The separator is added only when the cache path lacks a leading slash, so "news" and
        // "/news" both resolve to one directory under fleSDPath.
        fleCachePath = new File(fleSDPath.getAbsolutePath() + (strCachePath.startsWith("/") ? "" : "/") + strCachePath);
        if (ISDEBUG)
            Log.d(getClass().getName(), "fleCachePath: " + fleCachePath.getAbsoluteFile());
        // mkdirs runs once at construction. If it fails, later saves through objTools fail with
        // IOException, not here.
        if (!fleCachePath.exists())
            fleCachePath.mkdirs();
        objTools = new SerializableObjectTools(fleCachePath.getAbsolutePath() + "/", ".obj");
    }

    /**
     * Clean up method for releasing held resources
     */
    @Override
    public void freeMemory() {
        // Do nothing
    }

    /**
     * Current data
     * 
     * @return Current data
     */
    public K getCurrentData() {
        return data;
    }

    /**
     * Update copy of current data
     */
    protected void setCurrentData(K data) {
        this.data = data;
    }

    /**
     * Data creation time
     * 
     * @return Data creation time
     */
    public Calendar getDataCreationTime() {
        return gcDataCreationTime;
    }

    /**
     * Update data creation time
     */
    protected void setDataCreationTime(Calendar gcDataCreationTime) {
        isSetDataCreationTime = true;
        this.gcDataCreationTime = gcDataCreationTime;
    }

    /**
     * Current data lang
     * 
     * @return Current data lang
     */
    public String getDataLang() {
        return dataLang;
    }

    /**
     * Update data lang
     */
    protected void setDataLang(String strDataLang) {
        isSetDataLang = true;
        dataLang = strDataLang;
    }

    /**
     * (Required) Unique key prefix of the cached data
     * 
     * <p>
     * e.g.: news
     * </p>
     * 
     * @return the key prefix
     */
    protected abstract String getDataKeyPrefix();

    /**
     * Indicate the web content is language specific
     * 
     * @return Language specific or not
     */
    protected abstract boolean isRequiredLang();

    /**
     * Indicate the web content is already expired or not
     * 
     * @return Expired or not
     */
    protected abstract boolean isExpired(Calendar gcDataCreationTime);

    /**
     * (Required) Get the HTTP URL
     * 
     * @param strLang
     * @return the url of HTTP
     */
    protected abstract String getHTTPUrl(String strLang);

    /**
     * (Required) Perfom the InputStream to Object
     * 
     * @param strDataKeyPrefix
     *            Data Key prefix
     * @param strLang
     *            The language
     * @param data
     *            The raw InputStream
     * @return The performed object(model)
     * @throws Exception
     *             Processing or accessing/saving cache fail
     */
    protected abstract K dataProcess(String strDataKeyPrefix, String strLang, InputStream data) throws Exception;

    /**
     * Return the cache key
     * 
     * @param strLang
     *            Language
     * @return Cache Key
     */
    protected String getCacheFilePrefix(String strLang) {
        // When isRequiredLang() is true, each language gets its own cache key, e.g. prefix "news"
        // and lang "en" give "news_en". Otherwise all languages share one key.
        return getDataKeyPrefix() + (isRequiredLang() ? ("_" + strLang) : "");
    }

    /**
     * Resolve Cache key
     * 
     * @return Cache file path
     */
    protected final String resolveCacheFilePath(String strCacheKey) {
        return fleCachePath.getAbsolutePath() + "/" + strCacheKey;
    }

    /**
     * Load data object
     * 
     * @param strCacheKey
     *            The key
     * @return The data
     */
    protected K loadCacheDataFile(String strCacheKey) {
        K data = null;
        try {
            // The unchecked cast does not verify K. A cached object of another type surfaces later
            // as a ClassCastException where the data is used.
            data = (K) objTools.getObjectQuiet(strCacheKey + "_DATA");
        } catch (ClassNotFoundException e) {
            if (ISDEBUG)
                Log.e(getClass().getName(), "loadCacheData fail", e);
        }
        return data;
    }

    /**
     * Save data object
     * 
     * @param strCacheKey
     *            The Key
     * @param newData
     *            The data
     * @throws ClassCastException
     *             Fail saving
     * @throws IOException
     *             Accessing/saving fail
     */
    protected void saveCacheDataFile(String strCacheKey, K newData) throws ClassCastException, IOException {
        objTools.saveObject(newData, strCacheKey + "_DATA");
    }

    /**
     * Judgment is language matched?
     * 
     * @param strDataLang
     *            Data language
     * @return Is language matched or not.
     */
    protected boolean isLanguageMatched(String strDataLang) {
        // Both sides must be non-null, so a taker with no language set never matches.
        return dataLang != null && strDataLang != null && dataLang.equals(strDataLang);
    }

    /**
     * Callback action on fail
     * 
     * <p>
     * Invoked after the last error is stored into rt
     * </p>
     * 
     * @param e
     *            fail exception
     */
    protected void onError(Exception e) {
        // Do nothing

    }

    /**
     * Start following parameter, if the url already contains '?', return : car(&) otherwise :car(?)
     * 
     * @param urlBase
     *            The url
     * @return The parameter should be use
     */
    protected String startParameter(String urlBase) {
        // indexOf > 0 rather than >= 0, so a URL that starts with '?' still gets '?'.
        return (urlBase.indexOf("?") > 0) ? "&" : "?";
    }

    /**
     * Customizable HTTP/Connection/Read timeout<br />
     * <code>_AbstractResourceTaker.HTTP_TIMEOUT</code> as default
     * <p>
     * You may override the duration of timeout to a fixed duration
     * <code>return 10 * 1000</code> for 10 seconds and you can however tweak
     * this value by any other logic
     * </p>
     * 
     * @return HTTP/Connect/Read timeout
     */
    protected int getHTTPTimeout() {
        return _AbstractResourceTaker.HTTP_TIMEOUT;
    }

    /**
     * Load the cached ETag, last modified, data and creation time of the language
     * 
     * @return <code>TRUE</code> if cached data exists
     */
    protected final synchronized boolean loadOfflineData(String strLang) {
        String strDataKeyPrefix = getCacheFilePrefix(strLang);

        try {
            // The key suffixes must keep their exact case, because loadingData writes the same
            // keys and a different case would never be read back.
            httpLastMod = (String) objTools.getObjectQuiet(strDataKeyPrefix + "_LASTMOD"); // Please
                                                                                    // keep
                                                                                    // CASE
            httpETag = (String) objTools.getObjectQuiet(strDataKeyPrefix + "_ETAG"); // Please
                                                                                    // keep
                                                                                    // CASE
            data = loadCacheDataFile(strDataKeyPrefix);
            gcDataCreationTime = (Calendar) objTools.getObjectQuiet(strDataKeyPrefix + "_LASTCALL"); // Please
                                                                                                // keep
                                                                                                // CASE
        } catch (ClassNotFoundException e) {
            if (ISDEBUG)
                Log.e(getClass().getName(), "loadOfflineData fail", e);
        }

        // ETag, Last-Modified and creation time only have meaning together with the data. Without
        // data they are cleared, so the next request is unconditional and cannot get a "not
        // modified" answer with nothing cached.
        if (data == null)
            httpLastMod = null;
        if (data == null)
            httpETag = null;
        if (data == null)
            gcDataCreationTime = null;

        return data != null;
    }

    /**
     * Loading data in Thread and calling callback action
     * 
     * <p>
     * Dont calling anything to UI thread from the callback, it will be crash
     * </p>
     * 
     * @param cb
     *            The call back interface
     */
    protected final void loadData(final OfflineCallBack<K> cb) {
        // The language is read once here and captured by the worker thread. A language change
        // during the request therefore does not mix two languages into one result.
        String strLang = rt.getCurrentLang(); // strLang thread safe

        // Offline or cached data is handed to the callback on its own thread before the network
        // call starts. The callback may see recivedOfflineData or onFirstInit and then
        // recivedOnlineData, in either order relative to other threads.
        if (data == null) {
            if (loadOfflineData(strLang)) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Synchronizing on the callback serialises this delivery with later
                            // recivedOnlineData or onFail calls on the same callback object.
                            synchronized (cb) {
                                cb.recivedOfflineData(data, gcDataCreationTime);
                            }
                        } catch (Exception e) {
                            if (ISDEBUG)
                                Log.d(getClass().getName(), "loadData: failed on calling CallBack.recivedOfflineData", e);
                        }
                    }
                }.start();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (cb) {
                                cb.onFirstInit();
                            }
                        } catch (Exception e) {
                            if (ISDEBUG)
                                Log.d(getClass().getName(), "loadData: failed on calling CallBack.onFirstInit", e);
                        }
                    }
                }.start();
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (cb) {
                            cb.recivedOfflineData(data, gcDataCreationTime);
                        }
                    } catch (Exception e) {
                        if (ISDEBUG)
                            Log.d(getClass().getName(), "loadData: failed on calling CallBack.recivedOfflineData", e);
                    }
                }
            }.start();
        }

        // Only one network load runs at a time. Callers arriving while one is in flight are queued
        // in vtCallBack and all receive that single result. bnCalling and the queue are checked and
        // updated under the vtCallBack lock.
        synchronized (vtCallBack) {
        if (!bnCalling) {
            bnCalling = true;
            vtCallBack.clear();
            vtCallBack.add(cb);
            Map mpIn = new HashMap();
            runningThread = new MapIOThread(mpIn) {
                @Override
                public Map kickOff(Map mpIn) {
                    try {
                        // The flags are reset so loadingData or dataProcess can set the language
                        // and creation time themselves. Defaults are filled in only if they did
                        // not.
                        isSetDataLang = false;
                        isSetDataCreationTime = false;
                        K newData = loadingData(strLang);

                        if (!isSetDataLang)
                            setDataLang(strLang);
                        if (!isSetDataCreationTime)
                            setDataCreationTime(Calendar.getInstance());
                        setCurrentData(newData);
                        // processCompleted runs before bnFirstCall is cleared and clears the
                        // callback list itself.
                        processCompleted(newData, true);
                        bnFirstCall = false;
                    } catch (Exception e) {
                        if (ISDEBUG)
                            Log.e(getClass().getName(), "loadData fail", e);
                        // Set the last error
                        rt.setLastError(e);
                        onError(e);
                        // Calling failure event of all of the callbacks
                        processFail(e);
                    } finally {
                        // This is reset in finally so a failure never leaves later calls queued
                        // forever behind a dead thread; a load started by a callback meanwhile
                        // keeps its own flag.
                        synchronized (vtCallBack) {
                            if (runningThread == this) {
                                bnCalling = false;
                                runningThread = null;
                            }
                        }
                    }
                    return mpIn;
                }
            };
            try {
                // The thread name is only a debugging aid, so a failure to set it is ignored.
                runningThread.setName("TakerThread-" + getDataKeyPrefix() + (isRequiredLang() ? ("-" + strLang) : ""));
            } catch (Exception e) {
                // Couldnt set the thread name, ignore
            }

            runningThread.start();
        } else {
            vtCallBack.add(cb);
        }
        }
    }

    /**
     * Calling CallBacks on Fail
     * 
     * @param e
     *            Fail exception to pass down
     */
    protected final void processFail(final Exception e) {
        ArrayList<OfflineCallBack<K>> vtCalls;
        synchronized (vtCallBack) {
            bnCalling = false;
            vtCalls = new ArrayList<OfflineCallBack<K>>(vtCallBack);
            vtCallBack.clear();
        }
        // Each failure callback gets its own thread, so one slow or throwing callback cannot delay
        // the others.
        for (final OfflineCallBack<K> i : vtCalls) {
            new Thread() {
                @Override
                public void run() {
                    synchronized (i) {
                        try {
                            i.onFail(e);
                        } catch (Exception ex) {
                            if (ISDEBUG)
                                Log.d(getClass().getName(), "processFail: failed on calling CallBack", ex);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Calling CallBacks on Completed
     * 
     */
    protected final void processCompleted(K data, boolean bnCalledInThisTime) {
        ArrayList<OfflineCallBack<K>> vtCalls;
        synchronized (vtCallBack) {
            bnCalling = false;
            vtCalls = new ArrayList<OfflineCallBack<K>>(vtCallBack);
            vtCallBack.clear();
        }
        // Success callbacks, unlike the failure callbacks, run one after another on the loader
        // thread. A callback that blocks delays the rest and the loader's cleanup.
        for (OfflineCallBack<K> i : vtCalls)
            synchronized (i) {
                try {
                    i.recivedOnlineData(data, bnCalledInThisTime);
                } catch (Exception e) {
                    if (ISDEBUG)
                        Log.d(getClass().getName(), "processCompleted: failed on calling CallBack", e);
                }
            }
    }

    /**
     * Loading data in background thread and calling some method which callback
     * implementing
     * 
     * <p>
     * Dont calling anything to UI thread from the callback, it will be crash
     * </p>
     * 
     * @param cb
     *            The call back interface
     * @return <code>TRUE</code> if invoke from online, <code>FALSE</code>
     *         otherwise.<br />
     *         This return value will be ignored mostly, please do not rely on
     *         it.
     */
    public final boolean getData(final OfflineCallBack<K> cb) {
        boolean bnInvokeOnline = false;
        
        // This is logging only. It also calls isExpired, so that method must be free of side
        // effects.
        if(ISDEBUG && gcDataCreationTime != null)
            Log.d(getClass().getName(), "getData called, Is gcDataCreationTime expired? " + isExpired(gcDataCreationTime) + " Date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gcDataCreationTime.getTime()));
        
        // Reload if no cached object OR expired OR language specific data has a language set
        if (getCurrentData() == null || (gcDataCreationTime != null && isExpired(gcDataCreationTime))
                || (isRequiredLang() && dataLang != null && isLanguageMatched(dataLang))) {
            if (ISDEBUG)
                Log.d(getClass().getName(), "getData called, start loading data");
            loadData(cb);
            bnInvokeOnline = true;
        } else {
            if (ISDEBUG)
                Log.d(getClass().getName(), "getData called, using cache");
            // When no reload is needed the callback runs synchronously on the caller's thread with
            // bnCalledInThisTime false.
            cb.recivedOnlineData(getCurrentData(), false);
        }
        return bnInvokeOnline;
    }

    /**
     * Force reload data and ignore current cached object <br />
     * Loading data in background thread and calling some method which callback
     * implementing
     * 
     * <p>
     * Dont calling anything to UI thread from the callback, it will be crash
     * </p>
     * 
     * @param cb
     *            The call back interface
     */
    public final void getDataForce(final OfflineCallBack<K> cb) {
        if (ISDEBUG)
            Log.d(getClass().getName(), "getDataForce called, start loading data");
        loadData(cb);
    }

    /**
     * Fetch currently running data without invoking anything
     * 
     * @return Current data
     */
    public K getRunningData() {
        // This is never set by this method, so callers must have completed at least one successful
        // load first.
        if (getCurrentData() == null)
            throw new IllegalStateException("Data do not init yet, you must getData once with Activity");

        return getCurrentData();
    }

    /**
     * This method will running in new thread and the variable strLang is thread
     * safe
     * 
     * @param strLang
     *            Language
     * @return The loaded data, or the existing data if not modified
     */
    protected K loadingData(final String strLang) throws Exception {
        K newData = null;
        String strDataKeyPrefix = getCacheFilePrefix(strLang);
        String strUrl = getHTTPUrl(strLang);
        // The cached validators and data are snapshotted before the request so the "not modified"
        // branch returns the data they belong to.
        String strLastMod = httpLastMod;
        String strETag = httpETag;
        K existData = data;

        if (ISDEBUG)
            Log.d(getClass().getName(),
                    "loadingData api calling, ETag: " + strETag + " LastMod: " + strLastMod + " Timeout: " + _AbstractResourceTaker.HTTP_TIMEOUT);

        NetUtil.InputStreamHTTPResult resultData = null;
        try {
            // Sending the stored ETag and Last-Modified lets the server reply "not modified",
            // which avoids downloading and parsing again.
            resultData = NetUtil.getResultInputStreamExtend(strUrl, strETag, strLastMod, getHTTPTimeout(), null, null, "UTF-8", rt.getUserAgent());
        } catch (Exception e) {
            if (ISDEBUG)
                Log.d(getClass().getName(), "Calling fail: " + e.toString());
            throw e;
        }

        if (!resultData.isNotChanged()) {
            InputStream inData = resultData.getData();
            if (ISDEBUG)
                Log.d(getClass().getName(), "loadingData api return: " + resultData.getDataLength() + " bytes");

            isSetDataCreationTime = false;
            newData = dataProcess(strDataKeyPrefix, strLang, inData);
            saveCacheDataFile(strDataKeyPrefix, newData);

            // The validators are updated in memory and on disk only after dataProcess and the
            // cache save succeed, so they stay matched to the stored data file.
            httpETag = resultData.getETag();
            httpLastMod = resultData.getLastModified();

            objTools.saveObject(resultData.getETag(), strDataKeyPrefix + "_ETAG"); // Please
                                                                                   // keep
                                                                                   // CASE
            objTools.saveObject(resultData.getLastModified(), strDataKeyPrefix + "_LASTMOD"); // Please
                                                                                              // keep
                                                                                              // CASE
        } else {
            // On "not modified" the in-memory object is reused unchanged and nothing is written to
            // disk.
            newData = existData;
            if (ISDEBUG)
                Log.d(getClass().getName(), "loadingData api not modified, existing cached object");
        }

        return newData;
    }
}
