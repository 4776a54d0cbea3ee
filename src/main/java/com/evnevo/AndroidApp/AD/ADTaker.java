/*
 * Downloads a list of ads for an app as XML and turns each item element into an ADBean. The URL
 * carries the language, the app id, a static mode flag and the resource taker's common parameters.
 * The list is kept for three hours, and freeing memory releases each bean in turn.
 */
package com.evnevo.AndroidApp.AD;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPPrefCacheTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ADTaker extends _AbstractHTTPPrefCacheTaker<List<ADBean>>
{
	/**
	 * Fixed to false, so this class never logs its URL or item count, whatever the shared debug
	 * flag is.
	 */
	protected static final boolean ISDEBUG = false;

        protected String strAPI = null;
        protected String strAppId = null;

        public ADTaker(_AbstractResourceTaker rt, String strAPI, String strAppId)
        {
                super(rt);
                this.strAPI = strAPI;
                this.strAppId = strAppId;
        }

	@Override
	public void freeMemory()
	{
            super.freeMemory();

            // Current data is null until a load succeeds, so this check avoids a
            // NullPointerException before that.
            if( getCurrentData() != null )
            {
                for( ADBean adb : getCurrentData() )
                {
                        adb.freeMemory();
                }
            }
	}

    @Override
    protected String getDataKeyPrefix()
    {
            // The prefix holds only the app id; the language is not part of it.
            return "ADLIST-" + strAppId;
    }

    @Override
    protected boolean isRequiredLang()
    {
            return true;
    }

    @Override
    protected String getHTTPUrl(String strLang)
    {
        String strUrl = strAPI+"?lang="+strLang+"&appid="+strAppId+"&lm=static&"+rt.getCommonParameter();
        
        if( ISDEBUG )
        {
                Log.d(
                                getClass( ).getName( ), "AD URL: "+ strUrl );
        }
        return strUrl;
    }

    @Override
    protected int getHTTPTimeout()
    {
        return 15000;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime)
    {
            Calendar gcLastModitifyLimited = Calendar.getInstance();
            // Data is expired once it is more than three hours old: created at 09:00 and checked
            // at 12:30, the limit is 09:30, so it is expired.
            gcLastModitifyLimited.add(Calendar.HOUR, -3);

            return gcDataCreationTime.before(gcLastModitifyLimited);
    }

    @Override
    protected List<ADBean> dataProcess(String strLang, String strData)
            throws Exception
    {
            // Each item under items becomes one ADBean, in document order; a parse failure
            // propagates as the declared exception.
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
                    "AD got "+dataList.size()+" items");
            }

            return dataList;
    }
}
