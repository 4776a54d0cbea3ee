/*
 * Sends a selected-team operation to the server and parses the XML reply into a SelectedTeamList.
 * The key map carries PARAMETER_ACTION, which must be one of get, add, del or set. For actions
 * other than get it also carries PARAMETER_TEAMID, a comma list sent as repeated teamid
 * parameters. The cache key is the fixed SELECTED_TEAM and isExpired always returns true, so each
 * call reaches the server.
 */
package com.evnevo.soccerexpressapps.takers;

import android.text.TextUtils;
import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.SelectedTeamList;
import com.evnevo.soccerexpressapps.utils.CommonUtil;

import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

public class SelectedTeamTaker extends _AbstractHTTPFileCacherKeyTaker<SelectedTeamList, Map<String,String>> {

	
	/**
	 * Map key under which callers put the action; only the four ACTION_ values below are sent.
	 */
	public static final String PARAMETER_ACTION = "PARAMETER_ACTION";
	public static final String ACTION_ADD = "add";
	public static final String ACTION_DELETE = "del";
	public static final String ACTION_GET = "get";
	public static final String ACTION_SET = "set";
	
	/**
	 * Map key for the comma-separated team ids; it is read only for add, del and set.
	 */
	public static final String PARAMETER_TEAMID = "PARAMETER_TEAMID";

    ResourceTaker rat = null;


    public SelectedTeamTaker(ResourceTaker rt, String strCachePath) {
        super(rt, strCachePath);
        rat = rt;
    }

    @Override
	protected boolean isRequiredLang() {
		return true;
	}
	
	
	@Override
	protected String getHTTPUrl(String strLang, Map<String,String> objKey) {
		
		String strAPI = "selectteamoperation2.api";
		strAPI = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/"+strAPI +"?";

		// The map itself must not be null; a missing or unrecognised action sends no op at all.
		if(objKey.get(PARAMETER_ACTION)!=null) {
			if(objKey.get(PARAMETER_ACTION).equals(ACTION_GET) || objKey.get(PARAMETER_ACTION).equals(ACTION_ADD) || objKey.get(PARAMETER_ACTION).equals(ACTION_DELETE) || objKey.get(PARAMETER_ACTION).equals(ACTION_SET)) {
				strAPI+="op="+objKey.get(PARAMETER_ACTION);
				
				// A get sends only the op, so any team ids in the map are ignored.
				if(objKey.get(PARAMETER_ACTION)!=null && !objKey.get(PARAMETER_ACTION).equals(ACTION_GET)) {
					if(!TextUtils.isEmpty(objKey.get(PARAMETER_TEAMID))) {
						// Example: "3,7" with action del gives "op=del&teamid=3&teamid=7".
						Vector vtTeamIds = CommonUtil.token2Vector(objKey.get(PARAMETER_TEAMID) , ",");
						for(int i=0;i<vtTeamIds.size();i++) {
							String strTeamId = (String) vtTeamIds.elementAt(i);
							strAPI+= "&teamid="+strTeamId;
						}
					}
				}
			}
		}
		strAPI+= "&"+rat.getCommonParameterWithTimeZone();
		if (ISDEBUG)
			Log.d(getClass().getName() ,"calling: "+strAPI);
		return strAPI;
	}

	@Override
	protected SelectedTeamList dataProcess(String strLang,Map<String,String> objKey, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		SelectedTeamList newData = new SelectedTeamList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String,String> objKey) {
		// All actions and team ids share this one constant prefix.
		return "SELECTED_TEAM";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, Map<String,String> objKey) {
		return true;
	}

}
