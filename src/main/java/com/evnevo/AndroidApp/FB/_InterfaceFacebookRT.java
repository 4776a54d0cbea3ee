/*
 * Permission lists and login/logout entry points a Facebook session holder exposes to takers.
 */
package com.evnevo.AndroidApp.FB;

import android.app.Activity;

public interface _InterfaceFacebookRT {
	String[]	getFacebookReadPermissions();
	String[]	getFacebookPublishPermissions();
	void		facebookLogin(Activity activity);
	void		facebookLogout(Activity activity);
}
