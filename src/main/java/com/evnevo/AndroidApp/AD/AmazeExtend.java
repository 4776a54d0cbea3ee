/*
 * Keeps one shared AmazeAd instance for the whole process and rebuilds it only when needed.
 */
package com.evnevo.AndroidApp.AD;

import android.content.Context;
import android.util.Log;

import com.privevan.ad.AmazeAd;

public class AmazeExtend {
	
	private static AmazeAd amazeAdViewXML = null;
	private static String strCurrentAmazeId = null;

	public static AmazeAd getAmazeInstance( Context activiy, String strAmazeId )
	{
		// It is rebuilt when none exists yet, when the id is null, or when the id differs from the
		// last one used, so a null id rebuilds it on every call.
		if( amazeAdViewXML == null  || strAmazeId == null || ( strCurrentAmazeId!=null && strCurrentAmazeId.equals(strAmazeId)==false ) )
		{
			AmazeAd.setAmazePID(strAmazeId);
	        Log.d(AmazeExtend.class.getName(),"amazeAdViewXML.setAmazePID: "+strAmazeId);
	        amazeAdViewXML = AmazeAd.getInstance(activiy);
	        strCurrentAmazeId = strAmazeId;
		}
		return amazeAdViewXML;
	}
	
}
