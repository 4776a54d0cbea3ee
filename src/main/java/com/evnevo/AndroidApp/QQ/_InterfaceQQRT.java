/*
 * Login and logout entry points that a QQ plugin exposes, each driven from an Activity.
 */
package com.evnevo.AndroidApp.QQ;

import android.app.Activity;

public interface _InterfaceQQRT {

	public void qqLogin(Activity activity);
	public void qqLogout(Activity activity);

}
