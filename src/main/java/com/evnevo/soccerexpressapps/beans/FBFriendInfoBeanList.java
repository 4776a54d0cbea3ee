/*
 * Parses a friend-list response into FBFriendInfoBean entries. bnSuccess is true only when success
 * equals 1 and the first data element has an id tag; then every data element is converted.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;

public class FBFriendInfoBeanList extends ArrayList<FBFriendInfoBean> {

    public Boolean bnSuccess = false;
    public int intRequestId;
    public String strError;

    public FBFriendInfoBeanList(_AbstractSubData qr) {

        intRequestId = parseInt(qr.getTagText("request_id"), -1);

        // On failure the error text is kept and the list stays empty.
        if (qr.getTagText("success") == null || !qr.getTagText("success").equals("1")) {
            bnSuccess = false;
            strError = qr.getTagText("err_string");
        } else {
            bnSuccess = true;
            // A missing data element or a null first entry reaches the
            // else branch.
            _AbstractSubData data = qr.getItems("", "data").isEmpty() ? null : qr.getItems("", "data").get(0);
            if (data != null && data.getTagText("id") != null) {
                // Only the first element's id is checked; the other elements are added as they
                // are.
                ArrayList<_AbstractSubData> itemList = qr.getItems("", "data");
                for (_AbstractSubData sd : itemList) {
                    add(new FBFriendInfoBean(sd));
                }
            } else {
                bnSuccess = false;
            }
        }
    }

    /**
     * Returns intDef whenever parsing throws, so the request id is -1 if missing.
     */
    public static int parseInt(String strData, int intDef) {
        int intRet = intDef;
        try {
            intRet = Integer.parseInt(strData);
        } catch (Exception e) {
        }
        return intRet;
    }
}
