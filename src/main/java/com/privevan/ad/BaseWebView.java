/*
 * A WebView with a transparent background, JavaScript, file access and an app-private cache
 * directory. When the app holds external-storage write permission, it also saves downloads to the
 * public Downloads folder through the system DownloadManager.
 */
package com.privevan.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;

public class BaseWebView extends WebView {

	@SuppressLint("NewApi")
	public BaseWebView(Context context) {
		super(context);
		// Transparent so that whatever lies behind the view shows through areas the page leaves
		// empty.
		setBackgroundColor(Color.TRANSPARENT);
		
		// Web Setting
		WebSettings webSetting = getSettings();
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		// If the cache directory cannot be set up, the error is printed and the view keeps the
		// settings made above.
		try {
			String servicePath = getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
			webSetting.setAppCachePath(servicePath);
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Download File
		if (Configure.isPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri src_uri = Uri.parse(url);
					File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					if (!sdCard.exists()) {
						sdCard.mkdirs();
					}
					// The download keeps the name taken from the link, so a file already present
					// with that name in Downloads is the target path.
					String fName = downloadFileName(src_uri, url, mimetype);
					Uri dest_uri = Uri.fromFile(new File(sdCard, fName));
					DownloadManager.Request req = new DownloadManager.Request(src_uri);
					req.setDestinationUri(dest_uri);
					
					Log.i(Constants.TAG, "Downloaded to " + dest_uri);
					
					DownloadManager dm = (DownloadManager)getContext().getSystemService(Context.DOWNLOAD_SERVICE);
					// The toast appears as soon as the request is queued, before any data arrives.
					dm.enqueue(req);
					
					Toast.makeText(getContext(), "Start download...", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

	/**
	 * Takes the link's last path segment and strips any directory part. If the result is empty,
	 * "." or "..", or no segment exists, URLUtil.guessFileName is used instead. For example, a
	 * link ending in /report.pdf?x=1 gives report.pdf.
	 */
	private static String downloadFileName(Uri uri, String url, String mimetype) {
		String name = uri.getLastPathSegment();
		if (name != null) {
			name = new File(name).getName();
		}
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
			name = URLUtil.guessFileName(url, null, mimetype);
		}
		return name;
	}

}
