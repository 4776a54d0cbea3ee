/*
 * Wraps android.util.Log under one tag. Debug messages are written only while Constant.DEBUGGING
 * is true, which the monitor's setDebug controls. Info and error always log, optionally with the
 * exception's stack trace.
 */
package com.lorvera.android.logcontroller;

import android.util.Log;

import com.lorvera.android.constant.Constant;

/**
 * Every message uses the one tag "Lorvera".
 */
public class LogController
{
	private static final String TAG = "Lorvera";
	
	public static void debug(final String message)
	{
		if( Constant.DEBUGGING == true )
		{
			Log.d(TAG, message);
		}
	}
	
	public static void debug(final String message, Exception e)
	{
		if( Constant.DEBUGGING == true )
		{
			Log.d(TAG, message, e);
		}
	}
	
	public static void info(final String message)
	{
		Log.i(TAG, message);
	}
	
	public static void error(final String message)
	{
		Log.e(TAG, message); 
	}
	
	public static void error(final String message, Exception e)
	{
		Log.e(TAG, message, e); 
	}
}
