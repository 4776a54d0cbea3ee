package pelvarix;

final class Class {
	/**
	 * Starts a new banner load; earlier loads' timeouts no longer match its id.
	 */
	static void requestBannerWrapped(BannerController controller, String publisherId, String bannerType, boolean isSetTarget) {
		controller.loadId++;
		Y.b("VponBannerController", "REQUEST BANNER " + publisherId + " " + bannerType + (isSetTarget ? " WITH TARGET" : ""));
	}
}
