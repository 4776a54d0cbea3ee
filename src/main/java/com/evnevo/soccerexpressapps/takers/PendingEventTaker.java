/*
 * Fetches a user's pending-status JSON for a key bean and parses it with Gson into a
 * PendingEventResponse. getHTTPUrl builds the request from the shared ResourceTaker's API domain
 * and common parameters, plus the key's encrypted parameters and last message date. dataProcess
 * turns the body into the response bean. Cached results are keyed by the encrypted parameters
 * alone, need no language, and count as expired three minutes after creation.
 */
package com.evnevo.soccerexpressapps.takers;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.sepp.bean.PendingEventResponse;

import java.util.Calendar;

public class PendingEventTaker extends _AbstractHTTPKeyTaker<PendingEventResponse, PendingEventKeyBean> {

    /**
     * Held with its concrete ResourceTaker type so the app-specific domain and parameter getters
     * are reachable; the same object is also passed to the superclass.
     */
    ResourceTaker rat = null;

    public PendingEventTaker(ResourceTaker rt) {
        super(rt);
        rat = rt;
    }

    @Override
    protected String getHTTPUrl(String strLang, PendingEventKeyBean objKey) {
        String strAPI = rat.getMtelSoccerAPIDomain() + "/java/SoccerExpressAPI/apis/pp/user/pendingstatus.json";
        strAPI += "?" + rat.getCommonParameter() + "&appid=" + ResourceTaker.PASSBOOKAPPID + "&" + objKey.getEncryptParams();
        // A null or empty last message date yields an empty "lastmsgdated=" value rather than the
        // text "null".
        strAPI += "&lastmsgdated=" + (TextUtils.isEmpty(objKey.getLastMsgDated()) ? "" : objKey.getLastMsgDated());

        if (ISDEBUG)
            Log.d(getClass().getName(), "calling: " + strAPI);
        return strAPI;
    }

    @Override
    protected PendingEventResponse dataProcess(String strLang, PendingEventKeyBean objKey,
                                               String strData) throws Exception {
        if (ISDEBUG)
            Log.d(getClass().getName(), "get data: " + strData);
        // The anonymous TypeToken subclass keeps the target type at runtime; malformed JSON makes
        // Gson throw out of this method.
        PendingEventResponse result = new Gson().fromJson(strData, new TypeToken<PendingEventResponse>() {
        }.getType());
        return result;
    }

    @Override
    protected String getDataKeyPrefix(PendingEventKeyBean objKey) {
        // The key uses only the encrypted parameters, not the last message date.
        return "PENDINGEVENT-" + objKey.getEncryptParams();
    }

    @Override
    protected boolean isRequiredLang() {
        return false;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime, PendingEventKeyBean objKey) {
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        // Example: data created at 10:00 and checked at 10:04 falls before the 10:01 limit, so it
        // counts as expired; checked at 10:02 it is still fresh.
        gcLastModitifyLimited.add(Calendar.MINUTE, -3);
        return gcDataCreationTime.before(gcLastModitifyLimited);
    }
}
