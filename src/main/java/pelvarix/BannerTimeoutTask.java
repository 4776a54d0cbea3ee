package pelvarix;

import java.util.TimerTask;

// Fires when the banner's init HTML did not load in time; ignored once a newer load has started.
final class BannerTimeoutTask extends TimerTask {
	BannerController controller;
	private final int requestId;
	
	BannerTimeoutTask(BannerController _controller, int _requestId) {
		controller = _controller;
		requestId = _requestId;
	}
	
	@Override
	public final void run() {
		// A stale task whose request id no longer matches the controller's current load does
		// nothing, so only the latest load can count a timeout or trigger a retry.
		if(requestId == controller.loadId) {
			BannerLog.debug("VponBannerController", "TIMEOUT FOR LOAD INIT HTML TO BANNER");
			controller.timeoutCount ++;
			// The banner request is posted to the activity's UI thread, since this method runs on
			// the Timer's thread.
			controller.activity.runOnUiThread(new Runnable() {
				public void run() {
					BannerRequester.requestBanner(controller, controller.publisherId, controller.bannerType, controller.isSetTarget);
				}
			});
			controller.retryLoad(1L);
		}
	}
}
