package com.lorvera.android.constant;

public class Constant
{
	// ======================================================================================================
	//           Constants For Internal Use
	// ======================================================================================================
	
	public static final String SDK_VERSION = "2.0";
	
	/**
	 * Mutable so setDebug can switch debug logging at runtime; read by LogController on each debug
	 * call.
	 */
	public static boolean DEBUGGING = false;
	
	/**
	 * Values passed as the banner type; the normal and popup kinds must stay distinct.
	 */
	public static final int LORVERA_BANNER_TYPE_NORMAL = 1;
	public static final int LORVERA_BANNER_TYPE_POPUP = 2;
	
	/**
	 * Milliseconds: 30*1000 is thirty seconds.
	 */
	public static final int LORVERA_BANNER_CONNECTION_TIMEOUT = 30*1000;
	public static final int LORVERA_BANNER_READ_TIMEOUT = 30*1000;
	
	/**
	 * A path only; a host is prefixed elsewhere.
	 */
	public static final String lorveraApiURL = "/hmapi/api/";
	public static final String lorveraSurveyURL = "ad.sample-ads.example/hmapi/api/survey_res.do";
	
	/**
	 * Local HTTP port; must not clash with other listeners on the device.
	 */
	public static final int LORVERA_LOCAL_HTTP_PORT = 12088;
	
	// ------------------------------------------------------------------------------------------------------
	//	This list contains the URL prefix list that implies the current WebView must direct load the URL.
	// ------------------------------------------------------------------------------------------------------
	public static final String[] directLoadList = new String[]
			{
		"http://",
		"https://"
			};
	
	// ------------------------------------------------------------------------------------------------------
	//	This list contains the URL suffix list that implies a new intent must be created to open external app
	// ------------------------------------------------------------------------------------------------------
	// For mp4 and 3gp, start a new intent to open them.
	public static final String[] newIntentLoadList = new String[]
			{
		".mp4",
		".3gp"
			};
	
	// ------------------------------------------------------------------------------------------------------
	//	This list contains the URL prefix list that implies the application has to handle it by Android
	// ------------------------------------------------------------------------------------------------------
	// For tel:, sms: and market:, They will be handled by default Android Mechanism
	public static final String[] androidHandleList = new String[]
			{
		"tel:",
		"sms:",
		"market:"
			};
	
	// ------------------------------------------------------------------------------------------------------
	//	These lists contain the URL prefixes that mark an external or an internal link.
	// ------------------------------------------------------------------------------------------------------
	public static final String[] externalURLprefixList = new String[]
			{
		"http://external://",
		"http://external//"
			};
	/**
	 * Both the "://" and "//" spellings are listed so either form of the link matches.
	 */
	public static final String[] internalURLprefixList = new String[]
			{
		"http://internal://",
		"http://internal//"
			};
	
	
	
	// ======================================================================================================
	//           Constants For LorveraBrowserActivity
	// ======================================================================================================
	public static final String LORVERA_URL = "lorvera_url_intent_key";
	/**
	 * Intent extra key; LorveraActivityMonitor passes the literal text "lorvera_adcode_key", so the
	 * two must stay equal.
	 */
	public static final String LORVERA_ADCODE_KEY = "lorvera_adcode_key";
	
	// -----------------
	// Drawable Images
	// -----------------
	public static final String LORVERA_IMAGE_FOOTER_BACKGROUND = "lorvera_image_footer_background";
	/**
	 * Names of drawable resources, looked up by name at runtime; renaming a resource breaks the
	 * lookup.
	 */
	public static final String LORVERA_IMAGE_FOOTER_CLOSE_BUTTON = "lorvera_image_footer_close_button";
	public static final String LORVERA_IMAGE_FOOTER_ICON = "lorvera_image_footer_icon";
	public static final String LORVERA_IMAGE_FOOTER_NEXT_BUTTON = "lorvera_image_footer_next_button";
	public static final String LORVERA_IMAGE_FOOTER_BACK_BUTTON = "lorvera_image_footer_back_button";
	public static final String LORVERA_IMAGE_FOOTER_SHARE_BUTTON = "lorvera_image_footer_share_button";
	
	public static final String LORVERA_IMAGE_CLOSE_BUTTON = "lorvera_image_close_button";
	
	
	// ======================================================================================================
	//           Constants For LorveraPopupActivity
	// ======================================================================================================
	public static final String LORVERA_POPUP_LANDSCAPE = "lorvera_popup_landscape";
	
	
	
	// ======================================================================================================
	//           Constants For Dialog Box Strings
	// ======================================================================================================
	public static final String LORVERA_DIALOG_DEFAULT_MESSAGE_DIAL = "Confirm to open Dial Box?";
	/**
	 * Default confirmation text shown before handing a link to the system.
	 */
	public static final String LORVERA_DIALOG_DEFAULT_MESSAGE_SMS = "Confirm to open SMS Box?";
	public static final String LORVERA_DIALOG_DEFAULT_MESSAGE_MARKET = "Confirm to open Play Store?";
	
	public static final String LORVERA_DIALOG_POSITIVE_BUTTON_LABEL = "Confirm";
	public static final String LORVERA_DIALOG_NEGATIVE_BUTTON_LABEL = "Cancel";
	
	
	
	// ======================================================================================================
	//           Other Enumerations
	// ======================================================================================================
	public enum LORVERA_STATUS
	{
		/**
		 * A monitor moves INIT to LOADING when a request starts, to LOADED when an ad or no-ad
		 * result arrives, and back to INIT when the popup closes or the app stops.
		 */
		LORVERA_STATUS_INIT,
		LORVERA_STATUS_LOADING,
		LORVERA_STATUS_LOADED
	}
}
