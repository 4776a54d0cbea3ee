package pelvarix;

final class BannerRequester {
	/**
	 * Starts a new banner load; earlier loads' timeouts no longer match its id.
	 */
	static void requestBanner(BannerController controller, String publisherId, String bannerType, boolean isSetTarget) {
		// Bumping the id before logging marks any timeout armed earlier as belonging to an older
		// load.
		controller.loadId++;
		BannerLog.debug("VponBannerController", "REQUEST BANNER " + publisherId + " " + bannerType + (isSetTarget ? " WITH TARGET" : ""));
	}
}
