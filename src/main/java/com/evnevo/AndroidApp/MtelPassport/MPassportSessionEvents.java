/*
 * Keeps static, process-wide lists of login and logout listeners and forwards each passport event
 * to every registered listener of the matching kind, in registration order. The lists have no
 * locking and do not check for duplicates. A listener added twice is called twice, and each remove
 * call takes off one entry.
 */
package com.evnevo.AndroidApp.MtelPassport;

import java.util.LinkedList;

/**
 * 設定 Mtel Passport 會用到的登入、登出事件處理接口
 * 
 */
public class MPassportSessionEvents {
	private static String TAG = "MPassportSessionEvents";
	 
	/**
	 * A listener stays registered until removed, so a short-lived object that is never removed
	 * stays reachable.
	 */
	private static LinkedList<AuthListener> mAuthListeners = 
		new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = 
		new LinkedList<LogoutListener>();
	
	public static void addAuthListener(MPassportSessionEvents.AuthListener listener) {
		mAuthListeners.add(listener);
	}
	
	public static void removeAuthListener(MPassportSessionEvents.AuthListener listener) {
		mAuthListeners.remove(listener);
	}
	
	public static void addLogoutListener(MPassportSessionEvents.LogoutListener listener) {
		mLogoutListeners.add(listener);
	}
	
	public static void removeLogoutListener(MPassportSessionEvents.LogoutListener listener) {
		mLogoutListeners.remove(listener);
	}
	
	public static void onLoginSuccess(_InterfaceMPassportRT mpp, String mediaType) {
		// A listener that adds or removes an AuthListener during this loop makes the LinkedList
		// iterator throw ConcurrentModificationException, and an exception from any listener stops
		// the listeners after it.
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed(mpp, mediaType);
		}
	}
	
	public static void onLoginError(_InterfaceMPassportRT mpp, Exception error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(mpp, error);
		}
	}
	
    public static void onLogoutBegin(_InterfaceMPassportRT mpp) {
        for (LogoutListener l : mLogoutListeners) {
            l.onLogoutBegin(mpp);
        }
    }
    
    public static void onLogoutFinish(_InterfaceMPassportRT mpp) {
        for (LogoutListener l : mLogoutListeners) {
            l.onLogoutFinish(mpp);
        }
    }
    public static void onLogoutError(_InterfaceMPassportRT mpp, Exception error) {
    	for (LogoutListener l : mLogoutListeners) {
            l.onLogoutError(mpp, error);
        }
    }
    
	public interface AuthListener {
		public void onAuthSucceed(_InterfaceMPassportRT mpp, String mediaType);
		public void onAuthFail(_InterfaceMPassportRT mpp, Exception error);
	}
	
	public interface LogoutListener {
		public void onLogoutBegin(_InterfaceMPassportRT mpp);
		public void onLogoutFinish(_InterfaceMPassportRT mpp);
		public void onLogoutError(_InterfaceMPassportRT mpp, Exception error);
	}
}
