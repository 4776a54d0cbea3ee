/*
 * Snapshots the default display's pixel width and height, and the resource density, at
 * construction. Later rotation is not reflected until a new instance is made.
 */
package com.lorvera.android.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {
	private DisplayMetrics displayMetrics;
	/**
	 * Starts at 1, but the constructor replaces it with the real display density.
	 */
	private float density = 1;

	public ScreenSize(Activity activity) {
		displayMetrics = new DisplayMetrics();
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = activity.getResources().getDisplayMetrics().density;
	}

	public int getWidth() {
		return displayMetrics.widthPixels;
	}

	public int getHeight() {
		return displayMetrics.heightPixels;
	}
	
	public float getDensity(){
		return density;
	}

}
