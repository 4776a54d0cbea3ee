/*
 * Callback contract that passes the ImageView on a successful load or a failed download.
 */
package com.evnevo.AndroidApp.imageloader;

import android.widget.ImageView;

public interface _InterfaceImageLoaderCallBack {

	public void onImageLoaded(final ImageView vwSource);
	public void onDownloadFail(final ImageView vwSource);
	
}
