/*
 * Fetches the list of regions and their leagues as XML, parses it into a RegionLeagueList and
 * caches it on disk per language for six hours. The URL uses the common-parameter variant that
 * also carries the time zone.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.RegionLeagueList;

import java.util.Calendar;

public class RegionLeagueListTaker extends _AbstractHTTPFileCacherTaker<RegionLeagueList> {
    ResourceTaker rat = null;

    public RegionLeagueListTaker(ResourceTaker rt, String strCachePath) {
        super(rt, strCachePath);
        rat = rt;
    }


    @Override
    protected boolean isRequiredLang() {
        return true;
    }


    @Override
    protected String getHTTPUrl(String strLang) {
        // No language or key is added here beyond what the common parameters already carry.
        String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/regionleaguelist.api?" + rat.getCommonParameterWithTimeZone();
        if (ISDEBUG)
            Log.d(getClass().getName(), "calling: " + strAPI);
        return strAPI;
    }

    @Override
    protected RegionLeagueList dataProcess(String strLang, String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        RegionLeagueList newData = new RegionLeagueList(qr);
        return newData;
    }

    @Override
    protected String getDataKeyPrefix() {
        // Example: language "en" gives "REGIONLEAGUELIST-en", so each language keeps its own
        // cached file.
        return "REGIONLEAGUELIST" + "-" + rt.getCurrentLang();
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        // Example: data written at 06:00 stays valid until 12:00; checked at 12:30 it predates the
        // 06:30 limit and is refetched.
        gcLastModitifyLimited.add(Calendar.HOUR, -6);

        return gcDataCreationTime.before(gcLastModitifyLimited);
    }

}
