/*
 * Supplies the external cache folder that CacheUtil uses. wrap tries GetCacheDirSDK8, which asks
 * the Context, and falls back to this class on VerifyError; this class then builds
 * <storage>/Android/data/<package>/cache/ and creates it. The static bnFirstTime is shared with
 * the subclass, so only the first call logs.
 */
package com.evnevo.AndroidApp.Cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class GetCacheDir
{
	static protected boolean ISDEBUG = false;
	static protected boolean bnFirstTime = true;

	protected Context _ctx = null;
	protected String strAppName = null;

	protected GetCacheDir(Context ctx)
	{
		_ctx = ctx;
	}

	public File getExternalCacheDir()
	{
		File flePath = Environment.getExternalStorageDirectory();
		File fleCachePath = new File(flePath.getAbsolutePath() + "/Android/data/"
				+ getPackageName() + "/cache/");

		if (!fleCachePath.exists())
			fleCachePath.mkdirs();

		if (ISDEBUG)
		{
			if (bnFirstTime)
				Log.d(this.getClass().getName(),
						"ExternalCacheDir(SDK3): " + fleCachePath.getAbsolutePath());
		}
		bnFirstTime = false;
		return fleCachePath;
	}

	public String getPackageName()
	{
		return _ctx.getPackageName();
	}

	/**
	 * Wrapping External Cache Dir Getter
	 * 
	 * @param ctx
	 * @return GetCacheDir物件
	 */
	static public GetCacheDir wrap(Context ctx)
	{
		GetCacheDir gcd = null;
		try
		{
			gcd = new GetCacheDirSDK8(ctx);
		}
		catch (VerifyError e)
		{// SDK8以下環境會出此例外
			gcd = new GetCacheDir(ctx);
		}
		return gcd;
	}
}
