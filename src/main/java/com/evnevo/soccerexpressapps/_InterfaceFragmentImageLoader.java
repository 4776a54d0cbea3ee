/*
 * Text comes either as string resource ids or as plain strings; the overloads that take an
 * OnCancelListener also say what happens when the dialog is cancelled.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.evnevo.AndroidApp.imageloader.ImageWorker;

/**
 * Activity that lends its image loader, loading view and error dialogs to its fragments.
 */
public interface _InterfaceFragmentImageLoader {
	public ImageWorker getImageLoader();
	public void showLoading(int intTitleRes, int intDescRes, OnCancelListener ocl);
	public void showLoading(String strTitle, String strDesc, OnCancelListener ocl);
	public void dismissLoading();
	public boolean isLoading();
	public void showError(String strTitle, String strDesc);
	public void showError(int intTitleRes, int intDescRes);
	public void showError(int intTitleRes, int intDescRes, OnCancelListener ocl);
	public void showError(String strTitle, String strDesc, OnCancelListener ocl);
	/**
	 * Also names the confirm button and takes its click handler, which is separate from the cancel
	 * listener.
	 */
	public void showError(String strTitle, String strDesc, String strOk,
			DialogInterface.OnClickListener oclOK, OnCancelListener ocl);
}
