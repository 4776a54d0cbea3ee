/*
 * Serializable like summary for one challenge with totals, flags and the liking users; counters
 * start at zero, flags false and the user list empty.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.soccerexpressapps.sepp.bean.GuestUserBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeLikeInfoBean implements Serializable {
    public String strLikeId = null;
    public Integer totalLikes = 0;
    public Boolean isLiked = false;
    public Boolean isFriendList = false;
    public Integer totalUsers = 0;
    public String challengeId = null;
    public ArrayList<GuestUserBean> users = new ArrayList<GuestUserBean>();
}
