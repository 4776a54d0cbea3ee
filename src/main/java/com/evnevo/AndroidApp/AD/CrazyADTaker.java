/*
 * Loads the CRAZYAD ad list over HTTP and turns each item element of the XML reply into an ADBean.
 * Unlike the ADTaker list, the URL takes no language and the data is not keyed by language. The
 * three-hour expiry and the release of each bean on freeMemory are the same as in ADTaker.
 */
package com.evnevo.AndroidApp.AD;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CrazyADTaker extends _AbstractHTTPTaker<List<ADBean>>
{
	/**
	 * Follows the shared debug flag of the resource taker, so logging of the URL and item count
	 * switches on with it.
	 */
	protected static final boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;

        protected String strAPI = null;
        protected String strAppId = null;

        public CrazyADTaker( _AbstractResourceTaker rt, String strAPI, String strAppId )
        {
            super( rt );
            this.strAPI = strAPI;
            this.strAppId = strAppId;
        }

	@Override
	public void freeMemory()
	{
            super.freeMemory();

            if( getCurrentData( ) != null )
            {
                    for( ADBean adb : getCurrentData( ) )
                    {
                            adb.freeMemory();
                    }
            }
	}

    @Override
    protected String getDataKeyPrefix()
    {
            return "CRAZYADLIST-" + strAppId;
    }

    @Override
    protected String getHTTPUrl(String lang) {
        // The lang argument is ignored: bt=CRAZYAD, lm=static and fm=client are fixed, and the
        // common parameters come last.
        String strUrl = strAPI+"?appid="+strAppId+"&bt=CRAZYAD&lm=static&fm=client&"+rt.getCommonParameter();
        if( ISDEBUG )
        {
                Log.d(
                    getClass().getName( ),
                    "CrazyAD URL: "
                    + strUrl );
        }
        return strUrl;
    }
        
    @Override
    protected boolean isRequiredLang()
    {
            return false;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime){
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        // Data is expired once it is more than three hours old: data created at 14:00 counts as
        // expired when checked after 17:00.
        gcLastModitifyLimited.add(Calendar.HOUR, -3);

        return gcDataCreationTime.before(gcLastModitifyLimited);
    }

    @Override
    protected List<ADBean> dataProcess(String strLang, String strData) throws Exception
    {
            // Parse errors propagate as the declared exception, and items keep their document
            // order.
            List<_AbstractSubData> itemList = new QuickReaderJDOM(strData).getItems("items", "item");
            List<ADBean> dataList = new ArrayList<ADBean>();

            for (_AbstractSubData sd : itemList)
            {
                dataList.add( new ADBean(sd) );
            }

            if( ISDEBUG == true )
            {
                    Log.d(
                        getClass().getName(),
                        "CrazyAD got "+ dataList.size() + " items" );
            }

            return dataList;
    }
}
