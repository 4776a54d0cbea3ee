/*
 * Base class for data objects that can release memory, offering a freeMemory hook that finalize
 * calls and a helper that frees drawable bitmaps. Its static parsers turn strings into values and
 * return the caller's default instead of throwing.
 */
package com.evnevo.AndroidApp;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class _AbstractDataSet implements _InterfaceFreeableData {
	/**
	 * Runs freeMemory when the object is collected, so subclass overrides also free their
	 * resources at that point.
	 */
	public void finalize() {
		freeMemory();
	}
	public void freeMemory() {
		
	}
	
	/**
	 * Recycles the bitmap only for a BitmapDrawable; other types cause a ClassCastException that
	 * is swallowed. The callback is cleared in either case.
	 */
	protected void freeDrawableMemory(Drawable dw) {
		if (dw!=null) {
			try {
				((BitmapDrawable)dw).getBitmap().recycle();
			} catch (Exception e) { }
			dw.setCallback(null);
		}
	}
	
	public static String checkStringNull(String strData, String strDef) {
		// Both null and "" fall back to strDef.
		if (strData == null || strData.equals("")) {
			return strDef;
		}
		return strData;
	}
	
	/**
	 * Null, "12a" or an out-of-range value all return intDef.
	 */
	public static int parseInt(String strData, int intDef) {
		int intReturn = intDef;
		try {
			intReturn = Integer.parseInt(strData);
		} catch (Exception e) {
			intReturn = intDef;
		}
		return intReturn;
	}

	public static long parseLong(String strData, long intDef) {
		long intReturn = intDef;
		try {
			intReturn = Long.parseLong(strData);
		} catch (Exception e) {
			intReturn = intDef;
		}
		return intReturn;
	}

	public static float parseFloat(String strData, float ftDef) {
		float ftReturn = ftDef;
		try {
			ftReturn = Float.parseFloat(strData);
		} catch (Exception e) {
			ftReturn = ftDef;
		}
		return ftReturn;
	}

	public static float parseFloat(String strData, float ftDef, float ftBasePoint) {
		float ftReturn = ftDef;
		try {
			ftReturn = Float.parseFloat(strData);
			// Floors to steps of 1/ftBasePoint: "3.456" with 100 gives floor(345.6)/100 = 3.45,
			// and "-1.234" gives -1.24.
			ftReturn = (float) (Math.floor(ftReturn * ftBasePoint) / ftBasePoint);
		} catch (Exception e) {
			ftReturn = ftDef;
		}
		return ftReturn;
	}
	
	public static double parseDouble(String strData, double ftDef) {
		double ftReturn = ftDef;
		try {
			ftReturn = Double.parseDouble(strData);
		} catch (Exception e) {
			ftReturn = ftDef;
		}
		return ftReturn;
	}

	public static boolean parseBool(String strData, boolean bnDef) {
		boolean bnReturn = bnDef;
		try {
			// Only an exact "T" or "true" yields true; any other string yields false, not the
			// default. Null throws inside the try and returns bnDef.
			bnReturn = (strData.equals("T") || strData.equals("true"));
		} catch (Exception e) {
			bnReturn = bnDef;
		}
		return bnReturn;
	}

	public static Date parseDate(String strData, SimpleDateFormat sdf, Date dtDef) {
		Date dtReturn = dtDef;
		try {
			// Any parse failure, including a null string, leaves dtDef as the result.
			dtReturn = sdf.parse(strData);
		} catch (Exception e) {
		}
		return dtReturn;
	}
	
}
