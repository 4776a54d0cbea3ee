/*
 * Parses a following-list response into FBFollowingBean entries plus status fields. The request id
 * is read first, then success must equal 1; otherwise, or when no data element exists, bnSuccess
 * ends false and err_string is kept. Entries come from list elements under the first data element.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;

public class FBFollowingBeanList extends ArrayList<FBFollowingBean> {

    public Boolean bnSuccess = false;
    public int intRequestId, intTotal;
    public String strError;

    public FBFollowingBeanList(_AbstractSubData qr) {

        intRequestId = parseInt(qr.getTagText("request_id"), -1);

        if (qr.getTagText("success") == null || !qr.getTagText("success").equals("1")) {
            bnSuccess = false;
            strError = qr.getTagText("err_string");
            return;
        }
        bnSuccess = true;

        // A missing data element is treated like a null entry by the check below.
        ArrayList<_AbstractSubData> dataList = qr.getItems("", "data");
        _AbstractSubData data = dataList.isEmpty() ? null : dataList.get(0);
        if (data == null) {
            bnSuccess = false;
            strError = qr.getTagText("err_string");
            return;
        }

        intTotal = parseInt(data.getTagText("total"), 0);
        // A total of 0 or an unparseable total yields an empty list while bnSuccess remains true.
        if (intTotal > 0) {
            ArrayList<_AbstractSubData> itemList = data.getItems("", "list");
            for (_AbstractSubData sd : itemList) {
                add(new FBFollowingBean(sd));
            }
        }
    }

    /**
     * Any exception, including a null or non-numeric string, returns intDef; e.g. "12" gives 12,
     * "abc" gives the default.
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
