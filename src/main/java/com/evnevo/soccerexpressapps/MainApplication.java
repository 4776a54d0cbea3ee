/*
 * Creates the ResourceTaker singleton at startup, applies its saved language, points AQuery's
 * cache at an image folder and prepares an app folder on external storage. It also reapplies the
 * app locale on each configuration change, clears AQuery's bitmap cache on low memory, and records
 * in the ResourceTaker whether the app has resumed or paused.
 */
package com.evnevo.soccerexpressapps;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.util.Locale;

public class MainApplication extends AbstractAppPauseApplication {

	public ResourceTaker rat = null;
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onCreate() {
		rat = ResourceTaker.getInstance(this);
		
		rat.fixCurrentLanguage(getBaseContext().getResources());
		// Fall back to internal cache when external storage is unavailable
		File cacheDir = getExternalCacheDir();
		if(cacheDir==null)
		{
			cacheDir = getCacheDir();
		}
		
		// Images go into an "imagecache" subfolder of whichever cache directory was chosen.
		File cacheFolder = new File(cacheDir, "imagecache");
		
		// The app folder on external storage is created if it does not exist yet.
		File ext = Environment.getExternalStorageDirectory();
		File appDir = new File(ext, "soccerexpress");
		if(!appDir.isDirectory()){
			appDir.mkdirs();
		}
		AQUtility.setCacheDir(cacheFolder);
		
		
		// Only the path is built here; this method creates no temp folder.
		appDir = new File(appDir, "temp");
		// AQuery 0.25.9, the one served, has no setTempDir: its own temp folder is used.
		// AQUtility.setTempDir(appDir);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "onConfigurationChanged......");
		}
		// Before Jelly Bean the incoming configuration's locale is replaced. On every version the
		// default locale and the base resources are updated to follow the app language instead of
		// the system one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			newConfig.locale = rat.getCurrentLocale();
		}
		Locale.setDefault(rat.getCurrentLocale());
		
		getBaseContext().getResources().updateConfiguration(
				newConfig, getBaseContext().getResources().getDisplayMetrics());
	}
	
	@Override
	public void onTerminate() {
		
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		// Frees AQuery's in-memory bitmaps before the platform's own low-memory handling runs.
		BitmapAjaxCallback.clearCache();
		super.onLowMemory();
	}

	@Override
	protected void onAppResume() {
		// A failure while updating the flag is only logged, so the exception does not propagate
		// out of the resume hook.
		try 
		{
			rat.setIsApplicationResume(true);
	    }
	    catch(Exception ex) 
	    {
	    	Log.d(getClass().getName(), "onConfigurationChanged error", ex);
	    }
	}

	@Override
	protected void onAppPause() {
	    try {
	    	rat.setIsApplicationResume(false);
	    }
	    catch(Exception ex) {
	    	Log.d(getClass().getName(), "onConfigurationChanged error", ex);
	    }
		
	}
	
}
