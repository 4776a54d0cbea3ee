/*
 * Shows a titled text, either as plain text in a scroll view or as a web page, and in one mode
 * turns it into a terms screen that must be accepted. onCreate reads the title, detail, URL and
 * origin from the intent extras before buildLayout runs. buildLayout closes the screen if the
 * title, or both the text and the URL, are missing. When the origin equals
 * EXTRADATA_FROM_FIRSTINIT, cancel is hidden and accept starts grey; accept gets a click handler
 * only from a finished web page load. In that mode both Back and deny open a dialog whose Exit
 * choice ends the process.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnevo.AndroidApp.Intent.ChooserDialog;
import com.evnevo.soccerexpressapps.cn.R;

public class TextInfoActivity extends _AbstractADFragmentActivity implements _InterfaceActivity {

	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_DETAIL = "EXTRA_DETAIL";
	public static final String EXTRA_URL = "EXTRA_URL";

	public static final String EXTRA_FROM = "EXTRA_FROM";
	public static final String EXTRADATA_FROM_FIRSTINIT = "FROM_FIRSTINIT";

	TextView btnAccept;
	TextView btnDeny;

	TextView txtTitle;

	ScrollView svTextInfo;
	TextView txtDetail;

	WebView wvTextInfo;

	String strFrom;
	String strTitle;
	String strDetail;
	String strUrl;

	View processBar;

	@Override
	public void onBackPressed() {

		// In first-init mode Back does not leave the screen; it opens the deny dialog instead.
		if (strFrom != null && strFrom.equals(EXTRADATA_FROM_FIRSTINIT)) {
			showDenyPopup();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras all four strings stay null, and buildLayout then finishes the activity.
		if (getIntent().getExtras() != null) {
			Bundle extrabundle = getIntent().getExtras();
			strFrom = extrabundle.getString(EXTRA_FROM);

			strDetail = extrabundle.getString(EXTRA_DETAIL);
			strTitle = extrabundle.getString(EXTRA_TITLE);
			strUrl = extrabundle.getString(EXTRA_URL);
		}

		buildLayout();

	}

	@Override
	public void buildLayout() {
		super.setContentView(R.layout.activity_textinfo);

		// A title plus either text or a URL is required; otherwise the activity finishes right
		// after setting its content view.
		if ((strDetail == null && strUrl == null) || strTitle == null) {
			finish();
		} else {

			txtTitle = ((TextView) findViewById(R.id.txtTitle));
			svTextInfo = ((ScrollView) findViewById(R.id.svTextInfo));
			txtDetail = ((TextView) findViewById(R.id.txtDetail));
			wvTextInfo = ((WebView) findViewById(R.id.wvTextInfo));
			processBar = findViewById(R.id.processBar);

			btnAccept = (TextView) findViewById(R.id.btnAccept);
			btnDeny = (TextView) findViewById(R.id.btnDeny);
			txtTitle.setText(strTitle);

			// set webview properties
			wvTextInfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			wvTextInfo.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// When the page finishes, the progress view is hidden, accept turns white and
					// accept gets its click listener. This class attaches no listener to accept
					// before that, and none at all when plain text is shown instead of a page.
					_Handler.post(new Runnable() {
						@Override
						public void run() {
							processBar.setVisibility(View.GONE);
							btnAccept.setTextColor(getResources().getColor(R.color.white));
							btnAccept.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Records acceptance in rat and starts the intent rat returns.
									// When that intent is null, it falls back to MainActivity
									// tagged FROM_LOADING. finish() then removes this screen so
									// Back cannot return to it.
									rat.updatedAcceptedTermsVersion();

									Intent i = rat.getMainActivityIntentOrFirstInitIntent(TextInfoActivity.this._self);
									if (i == null) {
										i = new Intent(_self, MainActivity.class);
										i.putExtra(EXTRA_FROM, "FROM_LOADING");
									}

									startActivity(i);
									finish();
								}
							});

						}
					});
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					_Handler.post(new Runnable() {
						@Override
						public void run() {
							processBar.setVisibility(View.VISIBLE);
						}
					});

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning true means this client handled the URL and the WebView does not
					// load it; only URLs matching no branch return false and load normally.
					boolean result = true;

					// Any URL containing exit.jsp, checked case-insensitively, closes the screen
					// instead of being loaded.
					if (url.toLowerCase().indexOf("exit.jsp") >= 0) {
						finish();
					}

					// handle sending email
					else if (url.startsWith("mailto:")) {
						// Strips the scheme, e.g. "mailto:x" becomes "x", and offers that string
						// as the single recipient through an email chooser.
						String strMail = url.replaceAll("mailto:", "");
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						String[] recipients = { strMail };
						intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
						intent.setType("text/html");

						ChooserDialog.showEMailChooser(_self, intent, "Please choose email client to send");

					}

					// open the dialer to call
					else if (url.startsWith("tel:")) {
						// The tel: URL is handed to ACTION_DIAL as is, which opens the dialer with
						// the number but does not place the call.
						Uri telUri = Uri.parse(url);
						Intent i = new Intent(Intent.ACTION_DIAL);
						i.setData(telUri);
						startActivity(i);
					}

					else {
						result = false;
					}

					return result;
				}

			});

			// decide the loading accordingly
			if (strDetail != null) {
				// Text takes priority when both text and URL are given; the web view stays hidden
				// and the URL is never loaded.
				svTextInfo.setVisibility(View.VISIBLE);
				wvTextInfo.setVisibility(View.GONE);
				txtDetail.setText(strDetail);

			} else if (strUrl != null) {
				svTextInfo.setVisibility(View.GONE);
				wvTextInfo.setVisibility(View.VISIBLE);
				wvTextInfo.loadUrl(strUrl);

			}

			// if User called the activity from FirstInit, must be deny mode
			if (strFrom != null && strFrom.equals(EXTRADATA_FROM_FIRSTINIT)) {
				findViewById(R.id.btnCancel).setVisibility(View.INVISIBLE);
				findViewById(R.id.llAccept).setVisibility(View.VISIBLE);
				btnAccept.setTextColor(getResources().getColor(R.color.grey));

				findViewById(R.id.btnDeny).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDenyPopup();

					}
				});

			} else {
				findViewById(R.id.llAccept).setVisibility(View.GONE);
				findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);

				findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

			}
		}
	}

	private void showDenyPopup() {
		// Back only closes this dialog. Exit calls System.exit(0), which ends the whole process
		// rather than just this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(_self);
		builder.setMessage(R.string.setting_deny_privacy);
		builder.setPositiveButton(R.string.btnBack, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.btnExit, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});

		builder.show();

	}

	@Override
	public void initialData() {
		// Nothing to load here, since all data comes from the intent extras read in onCreate.
		;

	}

	@Override
	public void checkCompleted() {

		;
	}
}
