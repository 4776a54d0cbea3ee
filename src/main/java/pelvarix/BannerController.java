package pelvarix;

import android.app.Activity;

import java.util.Timer;

final class BannerController {
	private static final int MAX_TIMEOUTS = 3;

	int loadId;
	int timeoutCount;
	Activity activity;
	String publisherId;
	String bannerType;
	boolean isSetTarget;
	/**
	 * One Timer per controller. Every armed timeout runs on its thread.
	 */
	private final Timer timer = new Timer();

	/**
	 * Arms the timeout of the current load after the given seconds, until the banner has timed out
	 * too often.
	 */
	void retryLoad(long seconds) {
		// Once timeoutCount reaches MAX_TIMEOUTS (3), no further timeout is armed.
		if (timeoutCount < MAX_TIMEOUTS) {
			// The task keeps the loadId it was armed with. seconds * 1000 is in milliseconds and
			// computed in long, for example 5 gives 5000.
			timer.schedule(new BannerTimeoutTask(this, loadId), seconds * 1000);
		}
	}
}
