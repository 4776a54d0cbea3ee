/*
 * Base activity for screens that load images into views and show progress and error dialogs.
 * onCreate builds an image fetcher using the cache settings from the shared resource taker.
 * onResume and onPause toggle whether its tasks exit early, and onPause also flushes the cache.
 * onDestroy cancels and clears every collected image view before closing the cache. Dialog methods
 * post to a handler made on the UI thread, so they may be called from background threads; one
 * progress dialog is held in topPd and reused until it is dismissed.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.evnevo.AndroidApp.imageloader.ImageFetcher;
import com.evnevo.AndroidApp.imageloader.ImageWorker;
import com.evnevo.soccerexpressapps.cn.R;

import java.util.ArrayList;

/**
 * Base of the app's screens: the resource taker, a handler, a shared image loader, and the
 * loading and error dialogs, which may be called from any thread.
 */
public abstract class _AbstractActivity extends FragmentActivity implements _InterfaceFragmentImageLoader {

	protected _AbstractActivity _self = this;
	protected ResourceTaker rat = null;
	/**
	 * Created while the activity is constructed on the UI thread, so posted runnables run there
	 * and may touch dialogs safely from any caller thread.
	 */
	public final Handler _Handler = new Handler();
	protected ImageWorker imageLoader;
	/**
	 * Views that subclasses add here get their pending loads cancelled and drawables released in
	 * onDestroy.
	 */
	protected ArrayList<ImageView> alImageViewNeedRecycle = new ArrayList<ImageView>();
	/**
	 * Null whenever no progress dialog exists; dismissLoading resets it so the next showLoading
	 * builds a new one.
	 */
	protected ProgressDialog topPd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rat = ResourceTaker.getInstance(this);
		imageLoader = new ImageFetcher(this, 120);
		imageLoader.addImageCache(getSupportFragmentManager(), rat.getImageCacheParams());
		imageLoader.setImageFadeIn(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending image work is told to stop while paused, and cached images are written out.
		imageLoader.setExitTasksEarly(true);
		imageLoader.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (ImageView vwImage : alImageViewNeedRecycle) {
			ImageWorker.cancelWork(vwImage);
			vwImage.setImageDrawable(null);
		}
		alImageViewNeedRecycle.clear();
		imageLoader.closeCache();
	}

	/** The activity to build dialogs on: the parent when this one is embedded. */
	public Activity getParentActivity() {
		return getParent() != null ? getParent() : this;
	}

	@Override
	public ImageWorker getImageLoader() {
		return imageLoader;
	}

	@Override
	public void showLoading(int intTitleRes, int intDescRes, OnCancelListener ocl) {
		showLoading(getString(intTitleRes), getString(intDescRes), ocl);
	}

	@Override
	public void showLoading(final String strTitle, final String strDesc, final OnCancelListener ocl) {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) return;
				// Reuses an existing dialog, so a second showLoading while one is visible only
				// updates its title, message and cancel behavior.
				if (topPd == null) topPd = new ProgressDialog(getParentActivity());
				topPd.setTitle(strTitle);
				topPd.setMessage(strDesc);
				topPd.setIndeterminate(true);
				// Without a listener the back key cannot close the dialog; only dismissLoading
				// does.
				topPd.setCancelable(ocl != null);
				topPd.setOnCancelListener(ocl);
				// The guard keeps show from being called twice on the same dialog.
				if (!topPd.isShowing()) topPd.show();
			}
		});
	}

	@Override
	public void dismissLoading() {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				if (topPd != null) {
					// Dismiss can throw if the window is already gone; the exception is ignored
					// and the field is still cleared.
					try {
						topPd.dismiss();
					} catch (Exception e) {
					}
					topPd = null;
				}
			}
		});
	}

	@Override
	public boolean isLoading() {
		// Reads topPd directly, so it reports the state before any still-queued show or dismiss
		// has run.
		return topPd != null && topPd.isShowing();
	}

	@Override
	public void showError(String strTitle, String strDesc) {
		showError(strTitle, strDesc, null, null, null);
	}

	@Override
	public void showError(int intTitleRes, int intDescRes) {
		showError(getString(intTitleRes), getString(intDescRes), null, null, null);
	}

	@Override
	public void showError(int intTitleRes, int intDescRes, OnCancelListener ocl) {
		showError(getString(intTitleRes), getString(intDescRes), null, null, ocl);
	}

	@Override
	public void showError(String strTitle, String strDesc, OnCancelListener ocl) {
		showError(strTitle, strDesc, null, null, ocl);
	}

	/** An error dialog; the cancel button shows with a cancel listener, the OK button with its listener. */
	@Override
	public void showError(final String strTitle, final String strDesc, final String strOk,
			final DialogInterface.OnClickListener oclOK, final OnCancelListener ocl) {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				// When the activity is finishing, nothing is shown and none of the listeners are
				// ever called.
				if (isFinishing()) return;
				AlertDialog.Builder alertBldr = new AlertDialog.Builder(getParentActivity());
				alertBldr.setTitle(strTitle);
				alertBldr.setMessage(strDesc);
				if (ocl != null) {
					alertBldr.setOnCancelListener(ocl);
					// The cancel button forwards to the same cancel listener, so a tap and a back
					// press behave alike.
					alertBldr.setNeutralButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ocl.onCancel(dialog);
						}
					});
				}
				// The OK button needs both a label and a listener; with neither listener given,
				// the dialog has no buttons and closes only by back press.
				if (oclOK != null && strOk != null) alertBldr.setPositiveButton(strOk, oclOK);
				alertBldr.show();
			}
		});
	}
}
