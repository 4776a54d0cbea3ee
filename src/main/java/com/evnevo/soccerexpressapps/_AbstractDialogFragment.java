/*
 * Base for dialog fragments that sends loading indicators, error dialogs and image loading either
 * to the host activity or to its own fallbacks. On attach it takes a shared image loader from a
 * host that implements _InterfaceFragmentImageLoader, or builds a private ImageFetcher with its
 * own cache; the lifecycle hooks pause, flush and close only the private one. Loading calls prefer
 * an in-layout overlay found in onStart, then the host, then a ProgressDialog. Error calls go to
 * the host or to an AlertDialog, and the fallback UI work is posted through one Handler.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager.BadTokenException;
import android.widget.ImageView;
import android.widget.TextView;

import static com.evnevo.AndroidApp._AbstractResourceTaker.ISDEBUG;
import com.evnevo.AndroidApp.imageloader.ImageFetcher;
import com.evnevo.AndroidApp.imageloader.ImageWorker;
import com.evnevo.soccerexpressapps.cn.R;

import java.util.ArrayList;

public abstract class _AbstractDialogFragment extends DialogFragment {
	protected Activity _activity = null;
	protected _InterfaceFragmentImageLoader parentActivity = null;
	/**
	 * Always the same object as this; onAttach and onStart reach getResources and getView through
	 * it.
	 */
	protected _AbstractDialogFragment _self = null;
	protected ResourceTaker rat = null;
	protected Resources rs = null; 
	/**
	 * Intent-extra key that onActivityCreated reads from the host activity's intent into
	 * bnFirstTime.
	 */
	public static final String EXTRA_FIRSTTIME = "FIRSTTIME";
	
	protected _AbstractDialogFragment() {
		_self = this;		
	}
	
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the fragment; every posted show, dismiss and touch update runs there.
	 */
	protected final Handler _Handler = new Handler();
	/**
	 * Fallback dialog shared by _LoadingDialog, which reuses it, and _LoadingDialogStopper, which
	 * dismisses it and resets it to null.
	 */
	protected ProgressDialog topPd = null;
	protected View vwTopLoading = null;
	protected TextView txtTopLoadingTitle = null;
	protected TextView txtTopLoadingDesc = null;
	
	/**
	 * True when the loader came from the host; onStart, onResume, onPause and onDestroy only
	 * manage the loader when this is false, leaving the shared loader to the host.
	 */
	private boolean bnUsingGlobalLoader = false;
	protected ImageWorker imageLoader;
	/**
	 * onDestroy cancels pending image work and clears the drawable for every view in this list,
	 * then empties it.
	 */
	protected ArrayList<ImageView> alImageViewNeedRecycle = new ArrayList<ImageView>();
	public boolean bnFirstTime = false;
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		rat = ResourceTaker.getInstance(act);
		rs = _self.getResources();
		_activity = act;
		if (act instanceof _InterfaceFragmentImageLoader) {
			this.parentActivity = (_InterfaceFragmentImageLoader) act;
		}
		if (parentActivity != null) {
			imageLoader = parentActivity.getImageLoader();
			bnUsingGlobalLoader = true;
		} else {
			imageLoader = new ImageFetcher(getActivity(), 120);
			imageLoader.addImageCache(getFragmentManager(), rat.getImageCacheParams());
			bnUsingGlobalLoader = false;
		}
		// Fade-in is turned off on whichever loader was chosen, including the host's shared one.
		if (imageLoader != null)
			imageLoader.setImageFadeIn(false);
		if (ISDEBUG) Log.d(getClass().getName(), "bnUsingGlobalLoader: " + bnUsingGlobalLoader);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach normally fills these first, so this only acts when they are still null.
		if (rat == null) rat = ResourceTaker.getInstance(_activity);
		if (rs == null) rs = _self.getResources();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the intent has no extras, bnFirstTime keeps its default false; a missing key also
		// reads as false.
		Bundle extras = _activity.getIntent().getExtras();
		if (extras != null) {
			bnFirstTime = extras.getBoolean(EXTRA_FIRSTTIME);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Looked up in onStart because the fragment's view exists by then; if the layout has no
		// llLoadingView, the field stays null and loading falls through to the host or the
		// ProgressDialog.
		vwTopLoading = (_self.getView() != null) ? (_self.getView().findViewById(R.id.llLoadingView)) : null;
		if (ISDEBUG) Log.d(getClass().getName(), "vwTopLoading is " + ((vwTopLoading != null) ? "not null" : "null"));
		if (vwTopLoading != null) {
			txtTopLoadingTitle = (TextView) vwTopLoading.findViewById(R.id.txtLoadingTitle);
			txtTopLoadingDesc = (TextView) vwTopLoading.findViewById(R.id.txtLoadingDesc);
			// The empty listener consumes taps on the overlay so that views beneath it get no
			// clicks while it is shown.
			vwTopLoading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// do nothing intentionally to block user action
				}
			});
		}
		if (!bnUsingGlobalLoader) {
			imageLoader.setExitTasksEarly(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!bnUsingGlobalLoader) {
			imageLoader.setExitTasksEarly(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The private loader's tasks are told to exit early and its cache is flushed, so that
		// pending cache writes are saved while the fragment is paused.
		if (!bnUsingGlobalLoader) {
			imageLoader.setExitTasksEarly(true);
			imageLoader.flushCache();	
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (alImageViewNeedRecycle != null && alImageViewNeedRecycle.size() > 0) {
			for (ImageView vwImage : alImageViewNeedRecycle) {
				ImageWorker.cancelWork(vwImage);
				vwImage.setImageDrawable(null);
			}
		}
		alImageViewNeedRecycle.clear();
		// Only the private loader's cache is closed here; the shared loader remains usable by the
		// host.
		if (!bnUsingGlobalLoader) {
			imageLoader.closeCache();
			imageLoader.setLoadingImage(null);
		}
	}
	
	/**
	 * The host receives the raw resource IDs; the other two branches resolve the strings and defer
	 * to the String overload, which makes the same overlay, host or dialog choice.
	 */
	public void showLoading(int intTitleRes, int intDescRes, OnCancelListener ocl) {
		if (vwTopLoading != null) {
			showLoading(rs.getString(intTitleRes), rs.getString(intDescRes), ocl);
		} else if (parentActivity != null) {
			parentActivity.showLoading(intTitleRes, intDescRes, ocl);
		} else {		
			showLoading(rs.getString(intTitleRes), rs.getString(intDescRes), ocl);
		}
	}
	
	/**
	 * The overlay branch ignores ocl, so a loading screen shown in the layout cannot be cancelled;
	 * ocl only reaches the host or the ProgressDialog, which is cancelable only when ocl is
	 * non-null.
	 */
	public void showLoading(final String strTitle, final String strDesc, OnCancelListener ocl) {
		if (vwTopLoading != null) {
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					vwTopLoading.setVisibility(View.VISIBLE);
					if (txtTopLoadingTitle != null) txtTopLoadingTitle.setText(strTitle);
					if (txtTopLoadingDesc != null) txtTopLoadingDesc.setText(strDesc);
				}				
			});
		} else if (parentActivity != null) {
			parentActivity.showLoading(strTitle, strDesc, ocl);
		} else {		
			_Handler.post(new _LoadingDialog(strTitle, strDesc, ocl));
		}
	}

	/**
	 * Follows the same order as showLoading, so a dismiss undoes a show only if vwTopLoading and
	 * parentActivity are unchanged in between.
	 */
	public void dismissLoading() {
		if (vwTopLoading != null) {
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					vwTopLoading.setVisibility(View.GONE);
				}				
			});
		} else if (parentActivity != null) {
			parentActivity.dismissLoading();
		} else {
			_Handler.post(new _LoadingDialogStopper());
		}
	}
	
	/**
	 * Reads the current state directly rather than through the Handler, so it still returns false
	 * right after showLoading until the posted runnable has run.
	 */
	public boolean isLoading() {
		boolean bnLoading = false;
		if (vwTopLoading != null) {
			bnLoading = (vwTopLoading.getVisibility() ==View.VISIBLE);
		} else if (parentActivity != null) {
			bnLoading = parentActivity.isLoading();
		} else {
			if (topPd != null) {
				bnLoading = topPd.isShowing();
			}
		}
		return bnLoading;
	}

	protected class _LoadingDialog implements Runnable {
		String strTitle, strDesc, strOk;
		DialogInterface.OnCancelListener ocl = null;
		DialogInterface.OnClickListener oclOK = null;
		protected _LoadingDialog(String strTitle, String strDesc) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
		}
		protected _LoadingDialog(String strTitle, String strDesc, OnCancelListener ocl) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			this.ocl = ocl;
		}
		public void setOnCancelListener(OnCancelListener ocl) {
			this.ocl = ocl;
		}
		@Override
		public void run() {
			// Reusing an existing dialog means repeated shows update one dialog's title and text
			// instead of stacking several dialogs.
			if (topPd == null)
				topPd = new ProgressDialog(_activity);
			topPd.setTitle(strTitle);
			topPd.setMessage(strDesc);
			topPd.setIndeterminate(true);
			if (ocl == null) {
				topPd.setCancelable(false);
			} else {
				topPd.setCancelable(true);
				topPd.setOnCancelListener(ocl);
			}
			if (!topPd.isShowing()) {
				if (ISDEBUG) Log.d(getClass().getName(), "Loading Dialog showing");
				// A BadTokenException, raised when the activity's window is no longer valid, is
				// swallowed; topPd stays set but is not showing.
				try {
					topPd.show();
				} catch(BadTokenException bte) {}
			} else if (ISDEBUG)
				Log.d(getClass().getName(), "Loading Dialog already show");
		}
	}
	
	protected class _LoadingDialogStopper implements Runnable {
		public _LoadingDialogStopper() {
		}		
		@Override
		public void run() {
			if (topPd != null) {
				if (ISDEBUG) Log.d(getClass().getName(), "Dismissing Loading Dialog");
				try {				
					topPd.dismiss();
				} catch (Exception ex) {
					if (ISDEBUG)
						Log.d(getClass().getName(), "Error while Loading Dialog", ex);					
				}
				// Resetting the field makes the next _LoadingDialog build a fresh ProgressDialog.
				topPd = null;
			}
		}		
	}
	
	/**
	 * Without a host the strings are resolved and the dialog is shown with no cancel listener,
	 * which means it has no Cancel button.
	 */
	public void showError(int intTitleRes, int intDescRes) {
		if (parentActivity != null) {
			parentActivity.showError(intTitleRes, intDescRes);
		} else {
			showError(rs.getString(intTitleRes), rs.getString(intDescRes), null);
		}	
	}
	

	public void showError(int intTitleRes, int intDescRes, OnCancelListener ocl) {
		if (parentActivity != null) {
			parentActivity.showError(intTitleRes, intDescRes, ocl);
		} else {
			showError(rs.getString(intTitleRes), rs.getString(intDescRes), ocl);
		}
	}
	
	public void showError(String strTitle, String strDesc) {
		if (parentActivity != null) {
			parentActivity.showError(strTitle, strDesc);
		} else {
			showError(strTitle, strDesc, null);
		}		
	}
	
	public void showError(String strTitle, String Desc, OnCancelListener ocl) {
		if (parentActivity != null) {
			parentActivity.showError(strTitle, Desc, ocl);
		} else {
			_Handler.post(new _ErrorDialog(strTitle, Desc, ocl));
		}
	}

	public void showError(String strTitle, String Desc, String strOk, OnClickListener oclOK, OnCancelListener ocl) {
		if (parentActivity != null) {
			parentActivity.showError(strTitle, Desc, strOk, oclOK, ocl);
		} else {
			_Handler.post(new _ErrorDialog(strTitle, Desc, strOk, oclOK, ocl));
		}
	}

	/**
	 * Each constructor reads the Cancel label through getResources, so it must be created while
	 * the fragment is attached.
	 */
	protected class _ErrorDialog implements Runnable {
		String strTitle, strDesc, strCancel, strOk;
		OnCancelListener ocl = null;
		OnClickListener oclOK = null;
		boolean bnDisplayed = false;
		protected _ErrorDialog(String strTitle, String strDesc) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			strCancel = getResources().getString(R.string.btnCancel);
		}
		
		protected _ErrorDialog(String strTitle, String strDesc, OnCancelListener ocl) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			this.ocl = ocl;
			strCancel = getResources().getString(R.string.btnCancel);
		}

		protected _ErrorDialog(String strTitle, String strDesc, String strOk, OnClickListener oclOK, OnCancelListener ocl) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			this.strOk = strOk;
			this.oclOK = oclOK;
			this.strCancel = getResources().getString(R.string.btnCancel);
			this.ocl = ocl;
		}

		public void setOnCancelListener(OnCancelListener ocl) {
			this.ocl = ocl;
		}
		@Override
		public void run() {
			// The flag only blocks re-entry while run is executing; the finally block resets it,
			// so the same instance can be posted and shown again.
			if (!bnDisplayed) {
				bnDisplayed = true;
				try {
					AlertDialog.Builder alertBldr = new AlertDialog.Builder(_activity);
					alertBldr.setMessage(strDesc);
					alertBldr.setTitle(strTitle);
					if (ocl != null) {
						alertBldr.setOnCancelListener(ocl);
						// The neutral Cancel button forwards to the cancel listener, so tapping it
						// and dismissing the dialog by cancelling it both lead to the same
						// handler.
						alertBldr.setNeutralButton(strCancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if (ocl != null) {
									ocl.onCancel(arg0);
								} else {
									arg0.dismiss();
								}
							}							
						});
					}
					// A positive button is added only when both a label and a listener were given,
					// as in the five-argument showError.
					if (oclOK != null && strOk != null) {
						alertBldr.setPositiveButton(strOk, oclOK);
					}
					try {
						// Any failure while showing, for example after the activity has gone, is
						// swallowed and no error dialog appears.
						alertBldr.show();
					} catch(Exception ex) {}
				} finally {
					bnDisplayed = false;
				}
			}
		}
	}
	
	
	/**
	 * Swaps the image between drawable_press on ACTION_DOWN and drawable_free on UP, CANCEL or
	 * OUTSIDE, posting each change through _Handler.
	 */
	public void setImageViewStateChange(final ImageView imageView, final int drawable_press, final int drawable_free) {
		imageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (ISDEBUG) Log.d(getClass().getName(), "onTouch image");
				// The image change is posted instead of applied directly, so it runs after the
				// current touch dispatch; the action is read now, before the event is recycled.
				final int action = event.getAction();
				_Handler.post(new Runnable() {

					@Override
					public void run() {
						if (action == MotionEvent.ACTION_DOWN) {
							if (ISDEBUG) Log.d(getClass().getName(), "ACTION_DOWN image");
				    		imageView.setImageResource(drawable_press); 
				        } else if (action == MotionEvent.ACTION_UP) {
				        	if (ISDEBUG) Log.d(getClass().getName(), "ACTION_UP image");
				    		imageView.setImageResource(drawable_free);
				        } else if (action == MotionEvent.ACTION_CANCEL) {
				        	if (ISDEBUG) Log.d(getClass().getName(), "ACTION_CANCEL image");
				   			imageView.setImageResource(drawable_free);
				        } else if (action == MotionEvent.ACTION_OUTSIDE) {
				        	if (ISDEBUG) Log.d(getClass().getName(), "ACTION_OUTSIDE image");
				   			imageView.setImageResource(drawable_free);
				        }
					}
				});
				// Returning false leaves the event to the view's own handling; this listener only
				// sees the later UP or CANCEL if the view keeps receiving the gesture, for example
				// because it is clickable and consumes ACTION_DOWN itself.
				return false;
			}	
		});
	}

}
