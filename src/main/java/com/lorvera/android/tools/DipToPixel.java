/*
 * Converts density-independent pixels to physical pixels, rounding to the nearest whole pixel;
 * both overloads use the same formula. For example, 3 dip at density 1.5 gives (int)(4.5 + 0.5) =
 * 5.
 */
package com.lorvera.android.tools;

import android.app.Activity;
import android.content.Context;

public class DipToPixel {
	public static int getRealPixel(Activity activity, int _dip){
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (_dip*scale+0.5f);
	}
	
	public static int getRealPixel(Context act, int _dip){
		float scale = act.getResources().getDisplayMetrics().density;
		return (int) (_dip*scale+0.5f);
	}
}
