/*
 * Sends a selected-match operation to the server and parses the XML reply into a
 * SelectedMatchList. The key bean chooses the op and a comma list of match ids, each sent as its
 * own matchid parameter. A null key is treated as a plain get. The cache key is the fixed
 * SELECTED_MATCH and isExpired always returns true, so each operation goes to the server; language
 * plays no part.
 */
package com.evnevo.soccerexpressapps.takers;

import android.text.TextUtils;
import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.SelectedMatchList;
import com.evnevo.soccerexpressapps.utils.CommonUtil;

import java.util.Calendar;
import java.util.List;

public class SelectedMatchTaker extends _AbstractHTTPFileCacherKeyTaker<SelectedMatchList, SelectedMatchKeyBean> {
    ResourceTaker rat = null;

    public SelectedMatchTaker(ResourceTaker rt, String strCachePath) {
        super(rt, strCachePath);
        rat = rt;
    }

    @Override
    protected boolean isRequiredLang() {
        return false;
    }


    @Override
    protected String getHTTPUrl(String strLang, SelectedMatchKeyBean objKey) {
        String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/selectmatchoperation2.api?";
        if (objKey == null)
            objKey = new SelectedMatchKeyBean();
        // An empty action drops both op and ids, leaving "?&" before the common parameters.
        if (!TextUtils.isEmpty(objKey.strAction)) {
            strAPI += "op=" + objKey.strAction;
            if (!TextUtils.isEmpty(objKey.strId)) {
                // Example: strId "11,12" with action add yields "op=add&matchid=11&matchid=12".
                List<String> vc = CommonUtil.token2ListArray(objKey.strId, ",");
                for (String s : vc) {
                    strAPI += "&matchid=" + s;
                }
            }
        }
        strAPI += "&" + rat.getCommonParameterWithTimeZone();
        if (ISDEBUG)
            Log.d(getClass().getName(), "calling: " + strAPI);
        return strAPI;
    }

    @Override
    protected SelectedMatchList dataProcess(String strLang, SelectedMatchKeyBean objKey, String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        SelectedMatchList newData = new SelectedMatchList(qr);
        return newData;
    }

    @Override
    protected String getDataKeyPrefix(SelectedMatchKeyBean objKey) {
        // A constant prefix: all actions and ids share one cache slot.
        return "SELECTED_MATCH";
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime, SelectedMatchKeyBean key) {
        return true;
    }

}
