package com.evnevo.soccerexpressapps.sepp.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * koId starts at -1; gotDate is parsed on demand by getDtGotDate.
 */
public class TrophyBean extends ChallengeItemBean {

	public TrophyBean() {
		koId =-1;

	}

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	{
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	}

	public Date getDtGotDate() {
		try {
			// On failure it prints the trace, returns null and keeps the old dtGotDate.
			this.dtGotDate = sdf.parse(gotDate);
			return dtGotDate;
		} catch (ParseException e) {
            e.printStackTrace();
		}

		return null;
	}

	public String trophyName;
    public String redeemCode;
    public String redeemMesage;
    public String redeemImage;
	public String gotDate;
	public Date dtGotDate;
	public GuestUserBean user;
	public Long trophyId;
	public String challengeId;
	public int koId;
}
