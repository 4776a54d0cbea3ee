package com.evnevo.AndroidApp.AD;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractDataSet;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One in-house ad: its banner image, the link it opens (in the browser for url mode BROWSER, else
 * in ADActivity) and how long it stays shown.
 */
public class ADBean extends _AbstractDataSet {
	public String strId = null;
	public String strImageUrl = null;
	public String strUrl = null;
	public String strUrlMode = null;
	// milliseconds; the list gives seconds
	public int intTiming = 0;

	protected Drawable dwBanner = null;

	public ADBean(_AbstractSubData sd) throws Exception {
		strId = sd.getTagText("id");
		strImageUrl = sd.getTagText("image");
		strUrl = sd.getTagText("url");
		strUrlMode = checkStringNull(sd.getTagText("urlmode"), "");
		// The list gives seconds: timing 5 becomes 5000 ms.
		intTiming = parseInt(sd.getTagText("timing"), 0) * 1000;
	}

	/**
	 * Hands over the banner image, downloading it once and keeping it until freeMemory.
	 */
	public void downloadBanner(_AbstractResourceTaker rt, final BasicCallBack<Drawable> callBack) {
		// A kept banner is answered at once, on the caller's thread.
		if (dwBanner != null) {
			callBack.recivedData(dwBanner);
			return;
		}
		rt.queueDownloadImage(strImageUrl, new BasicCallBack<Drawable>() {
			@Override
			public void recivedData(Drawable data) {
				// Kept before the callback, so a later call does not download again.
				dwBanner = data;
				callBack.recivedData(data);
			}

			@Override
			public void onFail(Exception ex) {
				callBack.onFail(ex);
			}
		});
	}

	/**
	 * Records that the ad was shown.
	 */
	public void logFig() {
		Log.i(getClass().getName(), "AD shown: " + strId);
	}

	@Override
	public void freeMemory() {
		dwBanner = null;
	}
}
