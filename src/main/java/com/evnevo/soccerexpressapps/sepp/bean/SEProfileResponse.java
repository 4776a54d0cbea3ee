/*
 * Profile reply built on the response package's BasicResponse rather than this package's. It holds
 * user info, trophy count, win rate, level, team names and trophies. It also has five body slots,
 * each paired with a STATUS_ code and a user. Both lists start empty.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.util.ArrayList;

/*
 * Profile Model (Key Organ)
 */
public class SEProfileResponse extends com.evnevo.soccerexpressapps.response.BasicResponse {
    public GuestUserBean userInfo;
    public long trophyCount; //冠杯数;
    public int winRate;
    public int level;    //level;

    public ArrayList<String> teams;
    public ArrayList<TrophyBean> trophies;


    /**
     * The codes are -1, 0, 1 and 3; no constant here takes the value 2.
     */
    public static final int STATUS_LOSt = -1;
    public static final int STATUS_AVAILABLE = 0;
    public static final int STATUS_RESERVERD = 1;
    public static final int STATUS_USED = 3;

    public int status_ImportantOrgan;
    public int status_LegLeft;
    public int status_LegRight;
    public int status_HandLeft;
    public int status_HandRight;

    public GuestUserBean user_ImportantOrgan;
    public GuestUserBean user_LegLeft;
    public GuestUserBean user_LegRight;
    public GuestUserBean user_HandLeft;
    public GuestUserBean user_HandRight;


    public SEProfileResponse() {
        teams = new ArrayList<String>();
        trophies = new ArrayList<TrophyBean>();
    }
}
