/* Stand-in for the com.pelvarix.ads banner SDK's PelvarixAdSize (not served). */
package com.pelvarix.ads;

public final class PelvarixAdSize {
	public static final PelvarixAdSize SMART_BANNER = new PelvarixAdSize(-1, -2);

	private final int width;
	private final int height;

	private PelvarixAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
