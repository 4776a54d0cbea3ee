/*
 * Sorts WebView navigations by URL prefix and suffix lists from Constant, decides what stays in
 * the WebView and starts other URLs as Android intents or in-app callbacks.
 * shouldOverrideUrlLoading asks isLoadInNewIntent, and when it says yes, newWebViewIntent either
 * shows a confirm dialog for the special handler schemes, forwards internal URLs to
 * LorveraInAppCallback, or strips an external prefix and starts ACTION_VIEW. onPageFinished
 * records loaded URLs, fills in survey form fields when survey mode is on, and closes the browser
 * after a survey submission. The survey fields come from setSurvey, setAdCode and setSurveyId and
 * are read on each finished page.
 */
package com.lorvera.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvera.android.constant.Constant;
import com.lorvera.android.logcontroller.LogController;
import com.lorvera.android.staticclass.UrlRecorder;
import com.lorvera.android.tools.DeviceIDGetter;

public class LorveraWebViewClient extends WebViewClient {

	/**
	 * The four lists are read by isLoadInNewIntent, and the internal and external ones also by
	 * newWebViewIntent.
	 */
	private String[] directLoadList = Constant.directLoadList;

	private String[] newIntentLoadList = Constant.newIntentLoadList;

	private String[] externalURLPrefixList = Constant.externalURLprefixList;

	private String[] internalURLPrefixList = Constant.internalURLprefixList;

	/**
	 * Protected so subclasses can clear it. It is used for the package manager, dialogs,
	 * startActivity and the device ID.
	 */
	protected Context context;
	
	private LorveraInAppCallback lorveraInAppCallback = null;

	private LorveraBrowserCallback inAppBrowserCallback;

	private boolean isSurvey = false;

	private String adCode = "";

	private String surveyId = "";

	public LorveraWebViewClient(Context context) {
		this.context = context;
	}
	
	public LorveraWebViewClient(Context context,
			LorveraInAppCallback lorveraInAppCallback) {
		this.context = context;
		this.lorveraInAppCallback = lorveraInAppCallback;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, final String failingUrl) {
		
		LogController.debug("[LorveraWebViewClient] onReceivedError(): errorCode["+errorCode+"], description["+description+"], failingUrl["+failingUrl+"]");

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogController.debug("[LorveraWebViewClient] onPageStarted( url = ["+url+"] )");
		
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		LogController.debug("[LorveraWebViewClient] onLoadResource( url = ["+url+"] )");
		
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogController.debug("[LorveraWebViewClient] onPageFinished( url = ["+url+"] )");

		// Pages loaded from data URLs, such as markup passed in with loadData, are not recorded.
		if (!url.startsWith("data")) {
			// Record the loaded URL for later use
			UrlRecorder.setLoadedUrl(url);
		}

		if (this.isSurvey) {

			// Runs on every finished page while survey mode is on, and fills the survey_id, k, s
			// and v fields of the first element with each name. A page without these fields makes
			// the script fail in the page, not in Java.
			view.loadUrl("javascript:document.getElementsByName('survey_id')[0].value=\""
					+ this.surveyId
					+ "\";document.getElementsByName('k')[0].value=\""
					+ this.adCode
					+ "\";document.getElementsByName('s')[0].value=\""
					+ (new DeviceIDGetter().getDeviceId(context))
					+ "\";document.getElementsByName('v')[0].value=\"2.0\";");
		}

		// A survey submit page closes the in-app browser through its callback once the page
		// finishes.
		if (this.isLorveraSurveySubmit(url)) {
			if (this.inAppBrowserCallback != null) {
				this.inAppBrowserCallback.closeButtonClicked();
			}
		}

		super.onPageFinished(view, url);
	}

	protected boolean isLorveraSurveySubmit(String url) {
		// Needs the API path after index 0; a URL that begins with that text returns false.
		return url.indexOf("ad.hot-mob.com/hmapi/api/survey_res.do") > 0;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogController.debug("[LorveraWebViewClient] shouldOverrideUrlLoading( url = ["+url+"] )");
		boolean result = false;
		
		// Same routing as the popup subclass uses when it has no hit-test data.
		if (this.isLoadInNewIntent(url)) {
			LogController.debug("[LorveraWebViewClient] shouldOverrideUrlLoading --> newWebViewIntent( url = ["+url+"] )");
			this.newWebViewIntent(url);
			result = true;
		} else {
			LogController.debug("[LorveraWebViewClient] shouldOverrideUrlLoading --> loadUrl( url = ["+url+"] )");
		}
		return result;
	}

	protected boolean isLorveraApi(String url) {
		// indexOf above 0, so the path must come after the first character; an empty URL gives
		// false.
		return url.indexOf("/hmapi/api/") > 0;
	}

	/**
	 * Order matters: an external or internal prefix, or a new-intent suffix, returns true before
	 * the direct-load prefixes are checked. A URL with a direct-load prefix that also ends with a
	 * new-intent suffix therefore opens externally. Only direct-load prefixes keep a URL in the
	 * WebView; any URL matching no list opens outside.
	 */
	protected boolean isLoadInNewIntent(String url) {
		for (int i = 0; i < externalURLPrefixList.length; i++) {
			String currentKeyword = externalURLPrefixList[i];
			if (url.startsWith(currentKeyword)) {
				return true;
			}
		}

		for (int i = 0; i < internalURLPrefixList.length; i++) {
			String currentKeyword = internalURLPrefixList[i];
			if (url.startsWith(currentKeyword)) {
				return true;
			}
		}

		for (int i = 0; i < newIntentLoadList.length; i++) {
			String currentKeyword = newIntentLoadList[i];
			if (url.endsWith(currentKeyword)) {
				return true;
			}
		}

		for (int i = 0; i < directLoadList.length; i++) {
			String currentKeyword = directLoadList[i];
			if (url.startsWith(currentKeyword)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Exceptions, including a missing package entry or a failed startActivity, are logged and
	 * swallowed, so the caller always returns normally.
	 */
	protected void newWebViewIntent(String url) {
		LogController.debug("[LorveraWebViewClient] newWebViewIntent( url = ["+url+"], context = ["+context+"]");
		try {

			// Reads the app's manifest meta-data bundle, which may give custom dialog texts.
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;

			String key = null;
			if (url != null) {
				boolean match = false;

				int identify = -1;
				// The index of the first matching handler prefix chooses the dialog text. Only
				// indexes 0, 1 and 2 set a key, and any other index leaves it null so the default
				// texts are used.
				for (int i = 0; i < Constant.androidHandleList.length; i++) {
					if (url.trim().startsWith(Constant.androidHandleList[i])) {
						match = true;
						identify = i;
						break;
					}
				}

				if (match) {
					switch (identify) {
					case 0:
						key = "lorvera_alert_tel_message";
						// In the dial case every "//" is removed, so the URI passed to ACTION_VIEW
						// no longer contains slashes after the scheme.
						url = url.replace("//", "");
						break;
					case 1:
						key = "lorvera_alert_sms_message";
						break;
					case 2:
						key = "lorvera_alert_market_message";
						break;
					}

					String dialogMessage = null;
					String dialogPositiveBtnLabel = null;
					String dialogNegativeBtnLabel = null;
					// Texts come from meta-data only when both a key and a bundle exist. A null or
					// blank value then falls back to the built-in defaults below.
					if (key != null && bundle != null) {
						dialogMessage = bundle.getString(key);
						dialogPositiveBtnLabel = bundle
								.getString("lorvera_alert_positive_button_text");
						dialogNegativeBtnLabel = bundle
								.getString("lorvera_alert_negative_button_text");
					}
					if (dialogMessage != null) {
						if (dialogMessage.trim().length() == 0) {
							dialogMessage = getDefaultDialogMessgae(identify);
						}
					} else {
						dialogMessage = getDefaultDialogMessgae(identify);
					}

					if (dialogPositiveBtnLabel != null) {
						if (dialogPositiveBtnLabel.trim().length() == 0) {
							dialogPositiveBtnLabel = getDefaultDialogPositiveBtnLabel();
						}
					} else {
						dialogPositiveBtnLabel = getDefaultDialogPositiveBtnLabel();
					}

					if (dialogNegativeBtnLabel != null) {
						if (dialogNegativeBtnLabel.trim().length() == 0) {
							dialogNegativeBtnLabel = getDefaultDialogNegativeBtnLabel();
						}
					} else {
						dialogNegativeBtnLabel = getDefaultDialogNegativeBtnLabel();
					}

					// Effectively final so the click listener can read the possibly changed URL.
					final String finalUrl = url;
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage(dialogMessage);
						builder.setPositiveButton(dialogPositiveBtnLabel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										try {

											Uri uri = Uri
													.parse(finalUrl);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											context.startActivity(intent);
										} catch (ActivityNotFoundException e1) {
											LogController.error(
													"[LorveraWebViewClient] newWebViewIntent()",
													e1);
										}
									}
								});
						// Cancel only closes the dialog; no intent is started.
						builder.setNegativeButton(dialogNegativeBtnLabel, null);
						builder.create().show();

					} catch (Exception e) {
						LogController.error(
								"[LorveraWebViewClient] newWebViewIntent()",
								e);
					}

				} else {
					boolean isInternalUrl = false;
					
					String resultUrl = url;
					// replace removes every occurrence of the matched prefix in the URL, not only
					// the leading one. The callback runs on the UI thread and only when the
					// context is an Activity and a callback is set.
					for (int i = 0; i < internalURLPrefixList.length; i++) {
						if (url.startsWith(internalURLPrefixList[i])) {
							if (this.lorveraInAppCallback != null) {
								
								final String internalUrl = url.replace(
										internalURLPrefixList[i], "");
								
								if(context instanceof Activity){
									Activity activity = (Activity) context;
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											
											LogController.debug("[LorveraWebViewClient] newWebViewIntent --> openInAppCallback( internalUrl = ["+internalUrl+"]");
											lorveraInAppCallback.openInAppCallback(internalUrl);
										}
									});
								}
								
							}
							isInternalUrl = true;
							break;
						}
					}
					
					// External prefixes are removed the same way before parsing. A URL with no
					// matching prefix is passed unchanged to ACTION_VIEW.
					if(!isInternalUrl){
						for (int i = 0; i < externalURLPrefixList.length; i++) {
							if (url.startsWith(externalURLPrefixList[i])) {
								resultUrl = url.replace(
										externalURLPrefixList[i], "");
								LogController.debug("[LorveraWebViewClient] match external perfix, resultUrl = ["+resultUrl+"]");
								break;
							}
						}
						
						Uri uri = Uri.parse(resultUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}
				}
			}
		} catch (Exception e2) {
			LogController.error("[LorveraWebViewClient] newWebViewIntent()",
					e2);
		}
	}

	/**
	 * Index 0 is dial, 1 SMS, 2 store, and any other index falls back to the dial wording with a
	 * trailing period.
	 */
	private String getDefaultDialogMessgae(int identify) {
		String target = "";
		switch (identify) {
		case 0:
			target = "Confirm to open Dial Box?";
			break;
		case 1:
			target = "Confirm to open SMS Box?";
			break;
		case 2:
			target = "Confirm to open Play Store?";
			break;
		default:
			target = "Confirm to open Dial Box?.";
			break;
		}
		return target;
	}

	private String getDefaultDialogPositiveBtnLabel() {
		return "Confirm";
	}

	private String getDefaultDialogNegativeBtnLabel() {
		return "Cancel";
	}

	public void setSurvey(boolean isSurvey) {
		this.isSurvey = isSurvey;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public void setInAppBrowserCallback(LorveraBrowserCallback callback) {
		this.inAppBrowserCallback = callback;
	}

}
