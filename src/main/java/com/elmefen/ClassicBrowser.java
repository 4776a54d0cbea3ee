/*
 * Shows a cancelable dialog with a WebView that first displays a local "now loading" page, then
 * the page requested through loadUrl. The constructors build and show the dialog through init.
 * While the placeholder is still loading, loadUrl only stores the URL in pendingURL. The
 * WebViewClient's first onPageFinished clears isLoadingDefaultPage and loads that stored URL, and
 * every later page finish notifies onAdCompletedListener. A close button always sits at the
 * bottom, and a non-null shared click listener switches to an overlay layout where a transparent
 * layer catches taps on the web content.
 */
package com.elmefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/*
  A classic browser dialog
 */
public class ClassicBrowser extends CustomDialog {

    public static AtomicBoolean isShown = new AtomicBoolean(false);
    public WebView webview;
    protected String LOADING_HTML;
    protected LinearLayout btnCloseLayout;
    protected ImageView imageLogo;
    protected AtomicBoolean hasAuthPopup;
    /**
     * Read by both loadUrl and onPageFinished; true means the placeholder page has not finished
     * yet, so URLs must wait in pendingURL.
     */
    protected AtomicBoolean isLoadingDefaultPage = new AtomicBoolean(false);
    /**
     * Holds only the latest URL requested during the placeholder phase, because a second loadUrl
     * call overwrites the first.
     */
    protected String pendingURL = null;
    /**
     * Read when each page finishes, not when it is assigned, so setting it after construction
     * still takes effect for later pages.
     */
    protected AdControl.OnAdCompletedListener onAdCompletedListener;
    protected Commons.Language language;

    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot adItem, View.OnClickListener sharedOnClickListener, AdControl.OnDialogCreateListener listener) {
        // language is assigned before init because init reads language.SKIP and
        // language.NOW_LOADING, even when a closeString is passed in.
        super(context, listener);
        this.language = language;
        init(adItem, sharedOnClickListener, this.language.SKIP);
    }

    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot adItem, View.OnClickListener sharedOnClickListener, String closeString, AdControl.OnDialogCreateListener listener) {
        super(context, listener);
        this.language = language;
        init(adItem, sharedOnClickListener, closeString);
    }

    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot adItem, AdControl.OnDialogCreateListener listener) {
        super(context, listener);
        this.language = language;
        init(adItem, null, this.language.SKIP);
    }

    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot adItem, String closeString, AdControl.OnDialogCreateListener listener) {
        super(context, listener);
        this.language = language;
        init(adItem, null, closeString);
    }

    public void setOnAdCompletedListener(AdControl.OnAdCompletedListener listener) {
        onAdCompletedListener = listener;
    }

    public void init(CommonXMLHandler.AdRoot adItem, View.OnClickListener sharedOnClickListener) {
        init(adItem, sharedOnClickListener, language.SKIP);
    }

    @SuppressLint("NewApi")
    public void init(CommonXMLHandler.AdRoot adItem, View.OnClickListener sharedOnClickListener, String closeString) {
        RelativeLayout webviewLayout = new RelativeLayout(context);
        // A fresh flag set to true makes any loadUrl call before the placeholder finishes wait in
        // pendingURL. The client below reads the field at callback time, so it sees this new
        // object.
        isLoadingDefaultPage = new AtomicBoolean(true);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ViewGroup viewLayout;
        ViewGroup.LayoutParams webviewParms;
        ViewGroup.LayoutParams buttonParms;
        // Without a shared listener, a vertical LinearLayout stacks the WebView above the button,
        // and weight 1 lets the WebView take all height the button leaves. With one, a
        // RelativeLayout lets the button sit over the bottom edge of the WebView.
        if (sharedOnClickListener == null) {
            viewLayout = new LinearLayout(context);
            ((LinearLayout) viewLayout).setOrientation(LinearLayout.VERTICAL);

            webviewParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((LinearLayout.LayoutParams) webviewParms).weight = 1;
            buttonParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            viewLayout = new RelativeLayout(context);

            webviewParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) buttonParms).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        }

        ViewGroup.LayoutParams layoutParms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The display size sets a minimum for the root layout and also sizes the placeholder text
        // box further down.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        viewLayout.setMinimumWidth(display.getWidth());
        viewLayout.setMinimumHeight(display.getHeight());

        setContentView(viewLayout, layoutParms);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview = new WebView(context);

        // A scale of 0 leaves the initial zoom to the WebView. Together with the wide viewport and
        // overview mode below, this fits wide pages to the screen width.
        webview.setInitialScale(0);
        // Set Fit by Default
        webview.getSettings().setUseWideViewPort(true);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // setLoadWithOverviewMode is only called on API 7 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
        {
            webview.getSettings().setLoadWithOverviewMode(true);
        }

        // "Now Loading" placeholder page
        LOADING_HTML = "<html><head><meta name = \"viewport\" content = \"width=device-width,height=device-height"
                + ", initial-scale= 1.0 " + ",user-scalable=no\"></head><body><div style=\"text-align:center;min-width:"
                + ((int) (display.getWidth() / 2)) + "px;min-height:300px;position:absolute; top:50%;width:100%\">"
                + "<br/><br/>" + language.NOW_LOADING + "</div></body></html>";

        if (sharedOnClickListener != null) {
            viewLayout.addView(webview, webviewParms);
            // Clickable layer over the webview that forwards taps to the shared listener
            View clickLayer = new FrameLayout(context);
            clickLayer.setClickable(true);
            Config.LogDebug("ClassicBrowser", "EnterSetOnClickListener");
            clickLayer.setOnClickListener(sharedOnClickListener);
            // The relative-layout rules below refer to views by id, so the WebView needs one; its
            // hash code is used.
            webview.setId(webview.hashCode());
            RelativeLayout.LayoutParams vlayoutParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligning all four edges to the WebView makes the click layer cover it exactly, so
            // taps go to the shared listener and not to the page.
            vlayoutParms.addRule(RelativeLayout.ALIGN_LEFT, webview.getId());
            vlayoutParms.addRule(RelativeLayout.ALIGN_RIGHT, webview.getId());
            vlayoutParms.addRule(RelativeLayout.ALIGN_TOP, webview.getId());
            vlayoutParms.addRule(RelativeLayout.ALIGN_BOTTOM, webview.getId());
            viewLayout.addView(clickLayer, vlayoutParms);

        } else {
            // Only this branch attaches webviewLayout to the dialog, and the logo further down is
            // added to webviewLayout.
            webviewLayout.addView(webview, webviewParms);
            viewLayout.addView(webviewLayout, webviewParms);
        }

        // The placeholder is loaded from a string with no base URL. Its onPageFinished is the one
        // that clears isLoadingDefaultPage.
        webview.loadDataWithBaseURL(null, LOADING_HTML, "text/html", "utf-8", null);

        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new CustomWebViewClient(context, language, adItem, onDialogCreateListener) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    Config.LogDebug("ClassicBrowser", "onPageFinished: " + url);
                    onContentChanged();
                    // The first finish after init belongs to the placeholder. The flag is cleared
                    // before loadUrl is called, so loadUrl loads the pending URL at once instead
                    // of storing it again.
                    if (isLoadingDefaultPage.get()) {
                        isLoadingDefaultPage.set(false);
                        if (pendingURL != null) {
                            Config.LogDebug("ClassicBrowser", "pendingURL: " + pendingURL);
                            loadUrl(pendingURL);
                            pendingURL = null;
                        }
                    } else {
                        Config.LogDebug("ClassicBrowser", "onPageFinished");
                        if (onAdCompletedListener != null) {
                            onAdCompletedListener.OnAdCompleted();
                        }
                    }
                } catch (Exception e) {
                    Config.LogDebug("ClassicBrowser", "onPageFinished Error");
                    e.printStackTrace();
                }
            }
        });
        webview.getSettings().setPluginsEnabled(true);
        webview.setWebChromeClient(new CustomWebChromeClient(context));


        btnCloseLayout = new LinearLayout(context);
        Button btnClose = new Button(context);

        btnClose.setText(closeString);
        btnCloseLayout.addView(btnClose, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCloseLayout.setBackgroundResource(android.R.color.background_light);
        // In the RelativeLayout case, buttonParms aligns this bar to the parent's bottom, over the
        // WebView. In the LinearLayout case it follows the WebView.
        viewLayout.addView(btnCloseLayout, buttonParms);

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });


        imageLogo = new ImageView(context);
        // The logo is only added on API 8 and later, bottom-right inside webviewLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            imageLogo.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "mobileLogo")));

            RelativeLayout.LayoutParams layoutLogoParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutLogoParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutLogoParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            webviewLayout.addView(imageLogo, layoutLogoParms);
        }

        show();
    }

    public void setCloseButtonVisibility(int visiblity) {
        btnCloseLayout.setVisibility(visiblity);
    }

    /**
     * Shows raw HTML with no base URL. It does not touch isLoadingDefaultPage or pendingURL.
     */
    protected void loadDataWithBaseURL(String data) {
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    public void setImageLogoVisibility(int visiblity) {
        imageLogo.setVisibility(visiblity);
    }

    /**
     * Before the placeholder has finished, the URL is only stored and onPageFinished loads it
     * later. After that, it loads straight away.
     */
    protected void loadUrl(String URL) {
        if (isLoadingDefaultPage.get()) {
            Config.LogDebug("ClassicBrowser", "Pending URL:" + URL);
            pendingURL = URL;
        } else {
            Config.LogDebug("ClassicBrowser", "Loading URL:" + URL);
            webview.loadUrl(URL);
        }
    }

}
