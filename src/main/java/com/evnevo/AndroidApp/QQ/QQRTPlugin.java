/*
 * Wraps the Tencent QQ SDK for login and logout, and passes the SDK's login results on to
 * registered listeners. The constructor creates a Tencent instance for the app id and stores it in
 * a static field, so every caller sees the instance from the most recently built plugin. qqLogin
 * hands the SDK one shared inner listener. That listener copies the registered list before each
 * dispatch, so a callback may add or remove listeners while it is being notified.
 */
package com.evnevo.AndroidApp.QQ;

import android.app.Activity;
import android.content.Context;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._InterfaceRTPlugin;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQRTPlugin implements _InterfaceRTPlugin,_InterfaceQQRT {

	public static Tencent mTencent;
	protected _AbstractResourceTaker rat = null;
	private String strQQAppId = null;
	private Context ctx = null;
	private ArrayList<QQIUiListener> listeners = new ArrayList<QQIUiListener>();
	
	public QQRTPlugin(_AbstractResourceTaker rt, Context ctx, String strAppId) {
		rat = rt;
		strQQAppId = strAppId;
		this.ctx = ctx;
		mTencent = Tencent.createInstance(strQQAppId, ctx);
	}
	/**
	 * 判斷是否登入
	 */
	public boolean isSessionValid() 
	{
		// Reports not logged in instead of failing when no SDK instance exists.
		return (null == mTencent) ? false : mTencent.isSessionValid();
	}
	
	public Tencent getTencent(){
		return mTencent;
	}
	
	@Override
	public void qqLogin(Activity activity){
		// Requests the "all" scope; the outcome arrives through the shared listener declared at
		// the bottom of the class.
		mTencent.login(activity, "all", listener);
	}
	
	@Override
	public void qqLogout(Activity activity){
		if (null != mTencent)
		{
			mTencent.logout(activity);
		}
	}
	
	public interface QQIUiListener
	{
		public void onComplete(Object response);
		
		public void onError(UiError e);
		
		public void onCancel();
	};
	
	public void addCallback(QQIUiListener l)
	{
		// Duplicates are ignored, so each listener is notified at most once per event.
		if ( (null != listeners) && (!listeners.contains(l)) ) listeners.add(l);
	}
	
	public void removeCallback(QQIUiListener l)
	{
		if ( (null != listeners) && (listeners.contains(l)) ) listeners.remove(l);
	}
	
	public void removeCallbacks()
	{
		if (null != listeners) listeners.clear();
	}

	private class BaseUiListener implements IUiListener
	{
		
		@Override
		public void onComplete(Object response) 
		{
			// Iterates over a copy so that a listener unregistering itself here does not cause a
			// ConcurrentModificationException.
			for(QQIUiListener callback : new ArrayList<QQIUiListener>(listeners))
			{
				callback.onComplete(response);
			}
		}

		@Override
		public void onError(UiError e) 
		{
			for(QQIUiListener callback : new ArrayList<QQIUiListener>(listeners))
			{
				callback.onError(e);
			}
		}
	
		@Override
		public void onCancel() 
		{
			for(QQIUiListener callback : new ArrayList<QQIUiListener>(listeners))
			{
				callback.onCancel();
			}
		}
	}
	
	/**
	 * The single SDK-facing listener passed to every login; it is an empty anonymous subclass, so
	 * it keeps BaseUiListener's behaviour.
	 */
	IUiListener listener = new BaseUiListener() 
	{
    };

}
