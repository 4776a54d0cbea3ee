/* Stand-in for the com.pelvarix.ads banner SDK's PelvarixAdRequest (not served). */
package com.pelvarix.ads;

public class PelvarixAdRequest {
	private boolean autoRefresh;

	public void setEnableAutoRefresh(boolean enable) {
		autoRefresh = enable;
	}
}
