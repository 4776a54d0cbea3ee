/*
 * Weibo login, logout and permission-scope access that a Weibo plugin offers to its callers.
 */
package com.evnevo.AndroidApp.Weibo;

import android.app.Activity;

public interface _InterfaceWeiboRT {

	public String getWeiboPermissions();
	public void weiboLogin(Activity activity);
	public void weiboLogout(Activity activity);
	
}
