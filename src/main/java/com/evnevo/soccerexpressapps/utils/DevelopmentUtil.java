/*
 * Adds test credit through a development endpoint on a new background thread and reports the
 * outcome to a BasicCallBack. Each addCredit call starts its own thread, so the callback runs on
 * that thread and not on the caller's.
 */
package com.evnevo.soccerexpressapps.utils;

import android.util.Log;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.soccerexpressapps.ResourceTaker;

public class DevelopmentUtil {
	private ResourceTaker rat = null;

	public DevelopmentUtil(ResourceTaker rat) {
		this.rat = rat;
	}

	public void addCredit(final int addCredit,
			final BasicCallBack<Boolean> bc) {
		Thread t = new Thread() {
			@Override
			public void run() {
				String strUrl = rat.HTTPAPI_DOMAIN
						+ "/java/SoccerExpressAPI/apis/develop/credit/add/===CREDIT===.json";
				// replaceAll takes a regex, but the placeholder contains no special characters, so
				// 50 gives ".../credit/add/50.json".
				strUrl = strUrl.replaceAll("===CREDIT===",
						String.valueOf(addCredit));
				strUrl += "?" + rat.getCommonParameter();
				try {
					NetUtil.setDefEncoding("UTF-8");
					if (ResourceTaker.ISDEBUG) {
						Log.d(this.getClass().getName(), "addCredit url: "
								+ strUrl);
					}

					String strResult = NetUtil.getResult(strUrl,
							ResourceTaker.HTTP_TIMEOUT);

					if (ResourceTaker.ISDEBUG) {
						Log.d(this.getClass().getName(), "addCredit result: "
								+ strResult);
					}

					// Success is reported whenever getResult returns without throwing; the
					// response text is only logged and never checked.
					bc.recivedData(true);
				} catch (Exception ex) {
					if (ResourceTaker.ISDEBUG) {
						Log.d(this.getClass().getName(), "addCredit fail", ex);
					}

					// Exceptions thrown inside the try block are passed to onFail rather than
					// rethrown.
					bc.onFail(ex);
				}
			}
		};
		t.start();
	}
}
