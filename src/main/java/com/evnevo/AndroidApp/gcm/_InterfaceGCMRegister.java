/*
 * Declares the preference file name, the keys, the lifespan of a registration and the methods of
 * the GCM registration helper that GCMRegister implements.
 */
package com.evnevo.AndroidApp.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public interface _InterfaceGCMRegister {
	
    public static final String PREFS_GCMSETTING_NAME = "PREFS_GCMSETTING_NAME";
    public static final String PREF_GCM_REGISTERID = "PREF_GCM_REGISTERID";
    public static final String PREF_GCM_REGISTRATION_EXPIRY_TIME = "PREF_GCM_REGISTRATION_EXPIRY_TIME";
    public static final String PREF_GCM_APPVERSION = "PREF_GCM_APPVERSION";
    /**
     * Default lifespan (3 days) of a registration until it is considered expired.
     */
    public static final long GCM_REGISTRATION_EXPIRY_TIME_MS = 1000 * 60 * 60 * 24 * 3;
    
	public GoogleCloudMessaging getGoogleCloudMessaging(final Context ctx);
	public String getGCMRegisterId();
	/**
	 * In GCMRegister this returns the raw stored id, while getGCMRegisterId also checks the
	 * version and the expiry.
	 */
	public String getPerfGCMRegisterId();
	public boolean isGCMRegisterExpiry();
	public void registerGCM(final Context ctx);
	public void callRegisterPush(String strGCMRegisterID, boolean isUpdate);
	
}
