/*
 * Holds one process-wide URL string in a static field, which stays null until set.
 */
package com.lorvera.android.staticclass;

public class UrlRecorder {
	
	static private String loadedUrl = null;
	
	public static void setLoadedUrl(String _url){
		loadedUrl = _url;
	}
	
	public static String getLoadedUrl(){
		return loadedUrl;
	}
	
}
