package pelvarix;

import android.util.Log;

final class Y {
	static void b(String tag, String msg) {
		Log.d(tag, msg);
	}
}
