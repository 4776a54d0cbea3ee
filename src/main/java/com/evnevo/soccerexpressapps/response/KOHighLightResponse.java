/*
 * Response carrying a list of KOBaseBean items, a count and a displayDelay value.
 */
package com.evnevo.soccerexpressapps.response;

import com.evnevo.soccerexpressapps.beans.KOBaseBean;

import java.util.ArrayList;

public class KOHighLightResponse extends BasicResponse {
    public int count;
    public long displayDelay;
    public ArrayList<KOBaseBean> kos = new ArrayList<KOBaseBean>();
}
