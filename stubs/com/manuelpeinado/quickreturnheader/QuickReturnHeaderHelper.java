/* Replacement for the QuickReturnHeader library's QuickReturnHeaderHelper: the app only names its listener type. */
package com.manuelpeinado.quickreturnheader;

public class QuickReturnHeaderHelper {
	public interface OnSnappedChangeListener {
	}
}
