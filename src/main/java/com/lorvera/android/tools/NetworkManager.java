/*
 * Reports whether a mobile or Wi-Fi connection is currently up.
 */
package com.lorvera.android.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	public NetworkManager() {

	}
	
	public boolean checkNetwork(Context activity){

		ConnectivityManager connManager = null;
		NetworkInfo mobile = null, wifi = null;
		connManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isNetwork = false;
		
		
		// Each type must be non-null and actually connected, because a connection that is still
		// being set up fails isConnected. No other network types are checked.
		if ((mobile != null && mobile.isConnectedOrConnecting() && mobile.isConnected())
				|| (wifi != null && wifi.isConnectedOrConnecting() && wifi.isConnected())) {
				isNetwork = true;
		}
	
		return isNetwork;
	}	
	

}
