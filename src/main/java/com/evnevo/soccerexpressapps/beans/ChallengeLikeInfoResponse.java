/*
 * Extends SecrityCheckedResponse with a count, null until set, and an initially empty list of like
 * summaries.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.soccerexpressapps.sepp.bean.SecrityCheckedResponse;

import java.util.ArrayList;

public class ChallengeLikeInfoResponse extends SecrityCheckedResponse {
    public Integer count = null;
    public ArrayList<ChallengeLikeInfoBean> likeitems = new ArrayList<ChallengeLikeInfoBean>();
}
