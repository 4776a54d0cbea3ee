/*
 * Sends a debug-level message to the Android log under the given tag.
 */
package pelvarix;

import android.util.Log;

final class BannerLog {
	static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
