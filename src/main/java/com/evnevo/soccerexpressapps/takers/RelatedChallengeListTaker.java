/*
 * Loads one page of related challenges as JSON and parses it with Gson into a
 * RelatedChallengeListResponse. The key bean supplies the page, placed in the URL path, and
 * encrypted parameters appended to the query. The same two values form the cache key. Entries are
 * language-specific and expire five minutes after creation.
 */
package com.evnevo.soccerexpressapps.takers;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.sepp.bean.RelatedChallengeListResponse;

import java.util.Calendar;

public class RelatedChallengeListTaker extends _AbstractHTTPKeyTaker<RelatedChallengeListResponse, RelatedChallengeListKeyBean> {

    ResourceTaker rat = null;

    public RelatedChallengeListTaker(ResourceTaker rt) {
        super(rt);
        rat = rt;
    }

    @Override
    protected String getHTTPUrl(String strLang, RelatedChallengeListKeyBean objKey) {
        // ===PAGE=== is a placeholder that is replaced below by the page value.
        String strAPI = rat.getMtelSoccerAPIDomain() + "/java/SoccerExpressAPI/apis/pp/challenge/list/related/===PAGE===.json";

        String strPage = objKey.getPage();
        // A null or empty page becomes -1 in the path.
        if (TextUtils.isEmpty(strPage))
            strPage = "-1";
        strAPI = strAPI.replace("===PAGE===", strPage);

        strAPI += "?" + rat.getCommonParameter() + "&appid=" + ResourceTaker.PASSBOOKAPPID + "&" + objKey.getEncryptParams();
        if (ISDEBUG)
            Log.d(getClass().getName(), "getHTTPUrl: " + strAPI);
        return strAPI;
    }

    @Override
    protected RelatedChallengeListResponse dataProcess(String strLang, RelatedChallengeListKeyBean objKey, String strData) throws Exception {
        if (ISDEBUG)
            Log.d(getClass().getName(), "get data: " + strData);
        // Malformed JSON makes Gson throw out of this method.
        RelatedChallengeListResponse result = new Gson().fromJson(strData, new TypeToken<RelatedChallengeListResponse>() {
        }.getType());
        return result;
    }

    @Override
    protected String getDataKeyPrefix(RelatedChallengeListKeyBean objKey) {
        // Example: page "2" with params "a=b" gives "RELATEDCHALLENGELIST-2-a=b"; an empty page
        // gives "RELATEDCHALLENGELIST--a=b", even though the URL uses -1 for it.
        return "RELATEDCHALLENGELIST-" + (TextUtils.isEmpty(objKey.getPage()) ? "" : objKey.getPage()) + "-" + objKey.getEncryptParams();
    }

    @Override
    protected boolean isRequiredLang() {
        return true;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime, RelatedChallengeListKeyBean objKey) {
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        // Five-minute window: data from 10:00 counts as expired once the check runs after 10:05.
        gcLastModitifyLimited.add(Calendar.MINUTE, -5);
        return gcDataCreationTime.before(gcLastModitifyLimited);
    }
}
