/*
 * Shows a web page in an embedded WebView, taking its start address from the EXTRA_URL intent
 * extra, with a progress bar while pages load and the page title in a text view. onCreate builds
 * the layout first, because loadUrl needs the wbView that buildLayout looks up. A WebViewClient
 * shows the bar on page start, and on finish hides it and updates the title. It sends mailto, tel
 * and the listed YouTube links to other apps through intents and loads every other link inside the
 * same WebView. The loadingFinished and redirect flags track whether a finished page belongs to a
 * redirect chain.
 */
package com.evnevo.soccerexpressapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

public class CustomWebActivity extends _AbstractActivity {
    public static final String EXTRA_URL = "EXTRA_URL";
    WebView wbView;
    String strUrl;
    View processBar;
    TextView txtTitle;
    /**
     * Set false when a page starts or a link is followed, and true again in onPageFinished only
     * when no redirect is pending.
     */
    boolean loadingFinished = true;
    /**
     * Set when a link is followed before the current page has finished, and cleared by the next
     * onPageFinished.
     */
    boolean redirect = false;
    LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without extras strUrl stays null and the WebView is left empty.
        if(this.getIntent().getExtras()!=null) {
            strUrl = this.getIntent().getExtras().getString(EXTRA_URL);
        }

        buildLayout();
        if(strUrl != null){
            wbView.loadUrl(strUrl);
        }
    }

    protected void buildLayout() {
        this.setContentView(R.layout.activity_webview);
        // The cancel button is wired only if the layout has one; it closes the activity.
        if(findViewById(R.id.btnCancel)!=null){
            findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomWebActivity.this.finish();
                }
            });
        }
        wbView = (WebView)findViewById(R.id.webView);
        processBar = findViewById(R.id.ProcessBar);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        wbView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                //此時網頁載入完成
                _Handler.post(new _StopLoading());
                // A finish while redirect is set leaves loadingFinished false and clears redirect
                // instead, so a finished page marks loading finished only when no redirect is
                // pending.
                if(!redirect){
                    loadingFinished = true;
                }
                if(loadingFinished && !redirect){

                } else{
                    redirect = false;
                }
                txtTitle.setText(view.getTitle());
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //此時網頁開始展示
                loadingFinished = false;
                //SHOW LOADING IF IT ISNT ALREADY VISIBLE
                _Handler.post(new _StartLoading());
            }

            // Always returns true, so the WebView never loads a link on its own; ordinary links
            // are loaded here with view.loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (urlNewString.startsWith("mailto:")) {
                    // replaceAll drops every occurrence of the prefix, and the rest of the string
                    // becomes the single EXTRA_EMAIL recipient.
                    String strEmail = urlNewString.replaceAll("mailto:", "");
                    Intent mail = new Intent(Intent.ACTION_SEND);
                    mail.putExtra(Intent.EXTRA_SUBJECT, "");
                    String[] recipients = {strEmail};
                    mail.putExtra(Intent.EXTRA_EMAIL, recipients);
                    mail.setType("text/html");
                    startActivity(mail);
                }
                else if (urlNewString.startsWith("tel:")){
                    Uri number = Uri.parse(urlNewString);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(number);
                    startActivity(callIntent);
                }
                else if (urlNewString.toLowerCase().startsWith("http://m.youtube.com/") ||
                        urlNewString.toLowerCase().startsWith("http://www.youtube.com/watch")) {
                    Uri uriUrl = Uri.parse(urlNewString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(intent);
                } else {
                    // Following a link while a page is still loading marks the next finish as part
                    // of a redirect.
                    if(!loadingFinished){
                        redirect = true;
                    }
                    loadingFinished = false;

                    processBar.setVisibility(View.VISIBLE);
                    view.loadUrl(urlNewString);
                }

                return true;
            }
        });
        wbView.getSettings().setJavaScriptEnabled(true);//使此webview可以使用js
        wbView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        wbView.getSettings().setUseWideViewPort(true);
        // Starts pages at 30 percent zoom.
        wbView.setInitialScale(30);
        // Each JavaScript dialog hook only defers to the default WebChromeClient handling.
        wbView.setWebChromeClient(new WebChromeClient() {

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }
    private void startLoading() {
        processBar.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        processBar.setVisibility(View.GONE);
    }

    /**
     * Runnables posted through _Handler from the page callbacks to show or hide processBar.
     */
    private class _StartLoading implements Runnable{
        @Override
        public void run() {
            startLoading();
        }
    }
    private class _StopLoading implements Runnable{
        @Override
        public void run() {
            stopLoading();
        }
    }
}
