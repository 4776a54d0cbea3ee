/*
 * Parses a chat response into FBMatchChatBean entries, keeping the request id, success flag and
 * error text.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;

public class FBMatchChatBeanList extends ArrayList<FBMatchChatBean> {

    public Boolean bnSuccess = false;
    public int intRequestId;
    public String strError;

    public FBMatchChatBeanList(_AbstractSubData qr) {

        // Read before the success check, so failed responses still carry it.
        intRequestId = parseInt(qr.getTagText("request_id"), -1);

        // Unless success equals 1, the list stays empty and err_string is stored.
        if (qr.getTagText("success") == null || !qr.getTagText("success").equals("1")) {
            bnSuccess = false;
            strError = qr.getTagText("err_string");
        } else {
            bnSuccess = true;
            ArrayList<_AbstractSubData> itemList = qr.getItems("", "data");
            // No data elements still counts as success, giving an empty list.
            if (itemList == null || itemList.size()<1) {
                return;
            }
            for (_AbstractSubData sd : itemList) {
                // entries without a user id are skipped
                if (sd.getTagText("uid") != null && !sd.getTagText("uid").equals("")) {
                    add(new FBMatchChatBean(sd));
                }
            }
        }
    }

    /**
     * Any parse exception, including null input, returns intDef.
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
