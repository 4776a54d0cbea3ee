/*
 * Holds the SDK's shared constants and a few mutable static fields. These cover server endpoint
 * URLs, banner and pop-over type codes, tracking type names and intent extra keys, plus runtime
 * values such as the public id, device id, screen size and the pop-over flag. The endpoint strings
 * are built once, when the class is first initialized.
 */
package com.privevan.ad;

class Constants {

	private static String API_DOMAIN() {
		return "http://api.adnetwork.example/api/adsrv/";
	}
	
		
	public static final String AMAZE_VERSION = "1_4";
	public static final boolean isLogEnable = false;
	public static final boolean isErrorEnable = false;
	public static final boolean isDev = false;
	/**
	 * Built during class initialization by calling Configure. The Android version, country and
	 * language are therefore those current at the first use of Constants, and later changes are
	 * not picked up.
	 */
	private static final String AMAZE_PARAMETER = "sdk=android-" + AMAZE_VERSION + "&android=" + Configure.getVersion() + "&country=" + Configure.getCountry() + "&lang=" + Configure.getLanguage();
	public static final String API_INIT_BANNER = API_DOMAIN() + "initBanner.php?" + AMAZE_PARAMETER;
	public static final String API_GET_ABNP = API_DOMAIN() + "getIBNPBanner.php?" + AMAZE_PARAMETER;
	public static final String API_GET_SPONSOR = API_DOMAIN() + "getSponsorBanner.php?" + AMAZE_PARAMETER;
	public static final String API_GET_MSB = API_DOMAIN() + "getMSBBanner.php?" + AMAZE_PARAMETER;
	public static final String API_GET_ABOX = API_DOMAIN() + "getBOXBanner.php?" + AMAZE_PARAMETER;
	public static final String API_GET_CRAZY_BANNER = API_DOMAIN() + "getCrazyAdBanner.php?" + AMAZE_PARAMETER;
	/**
	 * The click and close endpoints carry only the SDK version, not the Android version, country
	 * and language that the other endpoints carry.
	 */
	public static final String API_CLICK_BANNER = API_DOMAIN() + "clickBanner.php?sdk=android-" + AMAZE_VERSION;
	public static final String API_CLOSE_BANNER = API_DOMAIN() + "closeBanner.php?sdk=android-" + AMAZE_VERSION;
	
	/**
	 * Banner type codes that AmazeAdActivity reads from KEY_BANNER_TYPE. Any other value closes
	 * that activity.
	 */
	public static final int CrazyAd = 3;
	public static final int AddictiveAd = 4;
	
	/**
	 * These share values with the pop-over codes below but form a separate set.
	 */
	public static final int ABNP = 1;
	public static final int ABOX = 2;
	
	/**
	 * Type names sent with close events. crazyad comes from AmazeAdActivity, and the other two
	 * come from the pop-over activity depending on whether a video was shown.
	 */
	public static final String TRACKING_CRAZYAD = "crazyad";
	public static final String TRACKING_POPOVERAD = "popoverad";
	public static final String TRACKING_POPOVERVIDEOAD = "popovervideoad";
	
	// Display Styles of AmazeAd SDK
	public static final int PopOverAlert = 1;
	/**
	 * Matched against an ad's execution type in AmazeAdPopOverActivity. PopOverOthers is also
	 * chosen for alerts whose language field equals "no".
	 */
	public static final int PopOverImage = 2;
	public static final int PopOverWeb = 3;
	public static final int PopOverVideo = 4;
	public static final int PopOverOthers = 5;
	
	// ISO Date Formate
	public static final String DATE_FORMATE_YYYYMMDD = "yyyy-MM-dd";
	
	public enum AppStateType{
		AppStateForeground, AppStateBackground, AppStateNotOpen
	}
	
	public enum ScreenStateType{
		ScreenOn, ScreenOff
	}
	
	// Amaze Public Id
	public static String PID;
	
	// Amaze Cached Image Prefix
	public static final String PERFIX_IMG_CACHE = "amazecache_";
	// Package Name
	public static String PACKAGE_NAME;
	
	// Intent
	public static final String KEY_AMAZE_PID = "AMAZEPID";
	public static final String KEY_TRADEMARK = "AMAZETRADEMARK";
	public static final String KEY_AMAZE_INFO = "AMAZEINFO";
	public static final String KEY_INIT_BANNER = "AMAZEKEYINITBANNER";
	public static final String KEY_ANDROID_UDID = "ANDROIDUDID";
	public static final String KEY_BANNER_TYPE = "BANNER_TYPE";
	public static final String KEY_BANNER_INFO = "BANNER_INFO";
	public static final String KEY_BANNER_IMAGES = "BANNER_IMAGES";
	public static final String KEY_POPOVER_TYPE = "POPOVER_TYPE";
	public static final String KEY_POPOVER_URL = "POPOVER_URL";
	
	
	// Package Manager
	public static final String KEY_LAST_CACHE_DATE = "LAST_CACHE_DATE";
	
	// Update Location
	public static final String KEY_LOCATION = "LOCATION";
	
	// Show Banner Interval
	public static final String KEY_BANNER_INTERVAL = "AMAZEROTATETIME";
	public static int bannerInterval = 0;
	
	// TAG
	public static String TAG = "AmazeAdSDK";
	
	// Device UDID
	public static String UDID;
	
	// Get User Name
	public static String UserName;
	
	// Screen Width and Height for Advertisement
	public static int SCREEN_WIDTH = 0, SCREEN_HEIGHT = 0;
	
	// Location
	public static final String AMAZE_LOCATION_PARAMETER = "City=%s||Country=%s||CountryCode=%s||PostCodeExtension=%s||State=%s||Street=%s||SubAdministrativeArea=%s||SubLocality=%s||SubThoroughfare=%s||Thoroughfare=%s||ZIP=%s";
	/**
	 * AMAZE_LOCATION_PARAMETER above is a String.format pattern with eleven %s slots, one per
	 * named field, separated by "||".
	 */
	public static String location;
	
	/**
	 * Static, so one value is shared across the process. AmazeAdPopOverActivity sets it in
	 * onCreate and clears it in finish.
	 */
	public static boolean isPopOverShown = false;
	
	
	/**
	 * The private constructor keeps the class from being instantiated, so only its static members
	 * are used.
	 */
	private Constants() {
	}
	
}
