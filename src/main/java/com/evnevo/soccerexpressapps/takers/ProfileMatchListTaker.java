/*
 * Requests the match choice list for a string of league ids as XML and parses it into a
 * ProfileMatchList. getHTTPUrl adds fixed selection flags, a minute-level timestamp and today's
 * date in GMT+08:00. ETag use is turned off and isExpired always returns true, so every call asks
 * the server again. The cache key holds only the current language, not the league ids.
 */
package com.evnevo.soccerexpressapps.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.ProfileMatchList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ProfileMatchListTaker extends _AbstractHTTPKeyTaker<ProfileMatchList, String> {

    String strLang = null;

    /**
     * sdfDate formats in GMT+08:00, set in the constructor; sdfTM keeps the device's default zone.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdfTM = new SimpleDateFormat("yyMMddhhmm");
    ResourceTaker rat = null;

    public ProfileMatchListTaker(ResourceTaker rt) {
        super(rt);
        rat = rt;
        this.HTTP_USEETAG = false;
        sdfDate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @Override
    protected boolean isRequiredLang() {
        return true;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime, String strLeagueIds) {
        return true;
    }

    @Override
    protected String getHTTPUrl(String strLang, String strLeagueIds) {
        rt.getCurrentLang();
        String strFileName = null;
        strFileName = "matchchoice.api";
        strFileName = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/" + strFileName;

        String strAPI = strFileName + "?league=" + strLeagueIds
                + "&selectmatch=true&selectteam=true";
        // The tm value changes from minute to minute, so requests in different minutes get
        // distinct URLs.
        strAPI += "&tm=" + sdfTM.format(new Date());
        strAPI += "&appid=" + ResourceTaker.PASSBOOKAPPID;
        // This is the current day in GMT+08:00, so near midnight it can differ from the device's
        // local date.
        strAPI += "&date=" + sdfDate.format(new Date());
        strAPI += "&" + rt.getCommonParameter();
        return strAPI;
    }

    @Override
    protected ProfileMatchList dataProcess(String strLang, String strLeagueIds, String strData)
            throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        ProfileMatchList newData = new ProfileMatchList(qr);
        return newData;
    }

    @Override
    protected String getDataKeyPrefix(String strLeagueIds) {
        return "PROFILEMATCH-" + rt.getCurrentLang();
    }

}
