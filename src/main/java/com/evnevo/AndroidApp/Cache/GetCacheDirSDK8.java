/*
 * Returns the Context's own external cache folder instead of building a path. GetCacheDir.wrap
 * picks this class whenever the runtime accepts it.
 */
package com.evnevo.AndroidApp.Cache;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class GetCacheDirSDK8 extends GetCacheDir
{
	protected GetCacheDirSDK8(Context ctx)
	{
		super(ctx);
	}

	@Override
	public File getExternalCacheDir()
	{
		File fleCachePath = null;

		fleCachePath = _ctx.getExternalCacheDir();
		if (ISDEBUG)
		{
			if (bnFirstTime)
				Log.d(this.getClass().getName(),
						"ExternalCacheDir(SDK8): " + fleCachePath.getAbsolutePath());
		}
		bnFirstTime = false;
		return fleCachePath;
	}
}
