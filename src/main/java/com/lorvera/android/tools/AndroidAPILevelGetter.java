/*
 * Static capability checks: the banner flag is always true, and hardware acceleration requires API
 * 11 or later.
 */
package com.lorvera.android.tools;

import android.os.Build;

public class AndroidAPILevelGetter {
	
	public static boolean enableLorveraBanner(){
		return true;
	}

	public static boolean supportHardwareAccelerated() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
}
