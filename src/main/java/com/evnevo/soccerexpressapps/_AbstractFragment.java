/*
 * Base fragment that gives each subclass shared resources, an image loader, and one API for
 * showing loading and error messages. In onAttach it borrows the host activity's image loader when
 * the host implements _InterfaceFragmentImageLoader. Otherwise it builds its own ImageFetcher, and
 * only then does it pause, resume, flush and close that loader itself, as tracked by
 * bnUsingGlobalLoader. Loading calls go first to an in-layout loading view found in onStart, then
 * to the host activity, and last to a ProgressDialog kept in topPd; error calls go to the host or
 * to a posted AlertDialog. UI changes are posted to _Handler, which runs them on the looper of the
 * thread that constructed the fragment.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp.imageloader.ImageFetcher;
import com.evnevo.AndroidApp.imageloader.ImageWorker;
import com.evnevo.soccerexpressapps.cn.R;

import java.util.ArrayList;

public abstract class _AbstractFragment extends Fragment {
	protected Activity _activity = null;												//The Context hold this fragment
	protected _InterfaceFragmentImageLoader parentActivity = null;			//The Context(Activity) hold this fragment if it is implemented InterfaceFragmentImageLoader
	protected _AbstractFragment _self = null;											//Myself
	protected ResourceTaker rat = null;													//ResourceTaker
	protected Resources rs = null;														//Resources
	protected final Handler _Handler = new Handler();									//Self handler
	protected ProgressDialog topPd = null;												//loading Dialog
	protected View vwTopLoading = null;													//Default loading view
	protected TextView txtTopLoadingTitle = null;										//Default loading view Title
	protected TextView txtTopLoadingDesc = null;										//Default loading view Desp
	/**
	 * True when imageLoader belongs to the host activity; the lifecycle methods then leave its
	 * pause, flush and close to the host.
	 */
	private boolean bnUsingGlobalLoader = false;										//if this fragment is using image loader from context ?
	protected ImageWorker imageLoader;													//The image loader, from the context or created by this fragment
	/**
	 * Views listed here have their pending load cancelled and their drawable dropped in onDestroy,
	 * then the list is emptied.
	 */
	protected ArrayList<ImageView> alImageViewNeedRecycle = new ArrayList<ImageView>();	//Images to release when on destroy called
	
	/** Intent extra key telling whether the activity is launched for the first time */
	public static final String EXTRA_FIRSTTIME = "FIRSTTIME"; 
	/**
	 * Stays false when the launching intent has no extras, and getBoolean also yields false when
	 * the key is missing.
	 */
	public boolean bnFirstTime = false;
	
	/**
	 * Constructor
	 */
	protected _AbstractFragment() {
		_self = this;
	}
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		
		//get the resource taker and resource
		rat = ResourceTaker.getInstance(act);
		// Filled during attach so rat and rs are ready before onCreate and any subclass code that
		// runs after it.
		rs = _self.getResources();
		
		//assign the activity to hold this fragment 
		_activity = act;

		//check if the context implement image loader
		if (act instanceof _InterfaceFragmentImageLoader)
			parentActivity = (_InterfaceFragmentImageLoader) act;

		//Get the image loader
		if (parentActivity != null) {
			// The host may return null here; the null check below guards the fade setting, while
			// the owned-loader calls in later methods run only when bnUsingGlobalLoader is false.
			imageLoader = parentActivity.getImageLoader();
			bnUsingGlobalLoader = true;
		} else {
			// Own fetcher, with its cache registered through the fragment manager using the
			// ResourceTaker's cache parameters.
			imageLoader = new ImageFetcher(getActivity(), 120);
			imageLoader.addImageCache(getFragmentManager(), rat.getImageCacheParams());
			bnUsingGlobalLoader = false;
		}
		if (imageLoader != null)
			imageLoader.setImageFadeIn(false);
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "bnUsingGlobalLoader: "+bnUsingGlobalLoader);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Re check the resource if needed
		if (rat == null)
			rat = ResourceTaker.getInstance(_activity);
		if (rs == null)
			rs = _self.getResources();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//Check if this activity is first launch
		Bundle extras = _activity.getIntent().getExtras();
		// getExtras returns null for an intent with no extras, so bnFirstTime keeps its default.
		if (extras != null) {
			bnFirstTime = extras.getBoolean(EXTRA_FIRSTTIME);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		//Find the default top loading
		vwTopLoading = (_self.getView()== null)?null:_self.getView().findViewById(R.id.llLoadingView);
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "vwTopLoading is "+ ((vwTopLoading!=null)?"not null":"null"));
		if (vwTopLoading != null) {
			txtTopLoadingTitle = (TextView) vwTopLoading.findViewById(R.id.txtLoadingTitle);
			txtTopLoadingDesc = (TextView) vwTopLoading.findViewById(R.id.txtLoadingDesc);

			//Consume clicks on the loading view so they do not reach the views below
			vwTopLoading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}
		// Lets the owned loader run its tasks again after onPause told them to exit early.
		if(!bnUsingGlobalLoader) imageLoader.setExitTasksEarly(false);
	}
	
	
	@Override
	public void onResume()	{
		super.onResume();
		if(!bnUsingGlobalLoader) imageLoader.setExitTasksEarly(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(!bnUsingGlobalLoader) {
			// Owned loader only: pending tasks are told to stop early and the cache is flushed
			// while the fragment is not visible.
			imageLoader.setExitTasksEarly(true);
			imageLoader.flushCache();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//empty the imagerecycle array to recycle the image when destory
		if (alImageViewNeedRecycle != null && alImageViewNeedRecycle.size() > 0) {
			for (ImageView vwImage: alImageViewNeedRecycle) {
				// Cancelling before clearing the drawable stops a running load from setting a
				// bitmap on the view afterwards.
				ImageWorker.cancelWork(vwImage);
				vwImage.setImageDrawable(null);
			}
		}
		alImageViewNeedRecycle.clear();

		// Only the fragment's own cache is closed; a shared loader stays open for the host and its
		// other fragments.
		if (!bnUsingGlobalLoader){
			imageLoader.closeCache();
			imageLoader.setLoadingImage(null);
		}
	}
	
	
	//=== Loading Dialog ================================================================
	/**
	 * Show the loading dialog using resource id
	 * @param intTitleRes id as String
	 * @param intDescRes Description ID as String 
	 * @param ocl
	 */
	public void showLoading(int intTitleRes, int intDescRes, DialogInterface.OnCancelListener ocl) {
		// Both the view and dialog paths resolve the ids here, but the host gets the raw ids and
		// resolves them itself.
		if (vwTopLoading != null) {
			showLoading(rs.getString(intTitleRes), rs.getString(intDescRes), ocl);
		} else if (parentActivity != null) {
			parentActivity.showLoading(intTitleRes, intDescRes, ocl);
		} else {
			showLoading(rs.getString(intTitleRes), rs.getString(intDescRes), ocl);
		}
	}
	
	/**
	 * Show loading in the loading view, the parent activity or a dialog
	 * @param strTitle
	 * @param strDesc
	 * @param ocl
	 */
	public void showLoading(final String strTitle, final String strDesc, final DialogInterface.OnCancelListener ocl) {
		// Order is loading view, then host activity, then a ProgressDialog; isLoading and
		// dismissLoading check in the same order so they hit the same target.
		if (vwTopLoading != null) {
			// Posted, so the view shows only once the handler runs this; isLoading called straight
			// after may still return false.
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					vwTopLoading.setVisibility(View.VISIBLE);
					if (txtTopLoadingTitle != null)
						txtTopLoadingTitle.setText(strTitle);
					if (txtTopLoadingDesc != null)
						txtTopLoadingDesc.setText(strDesc);
				}
			});
		} else if (parentActivity != null) {
			parentActivity.showLoading(strTitle, strDesc, ocl);
		} else {
			// The posted runnable reuses topPd if a dialog already exists, updating its text
			// instead of stacking a second one.
			_Handler.post(new _LoadingDialog(strTitle, strDesc, ocl));
		}
	}
	
	/** 
	 * dismiss top level loading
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
			// The stopper dismisses topPd and sets it to null, so the next showLoading builds a
			// new dialog.
			_Handler.post(new _LoadingDialogStopper());
		}
	}
	
	public boolean isLoading() {
		boolean bnLoading = false;
		if (vwTopLoading != null) {
			bnLoading = (vwTopLoading.getVisibility() == View.VISIBLE);
		} else if (parentActivity != null) {
			bnLoading = parentActivity.isLoading();
		} else {
			// With topPd null, because nothing was shown or the stopper ran, this path reports
			// false.
			if (topPd != null)
				bnLoading = topPd.isShowing();
		}
		return bnLoading;
	}
	
	
	//===================================================================================
	
	
	
	/** Dialog to show global error message */
	protected class _ErrorDialog implements Runnable {
		DialogInterface.OnCancelListener ocl = null;
		DialogInterface.OnClickListener oclOK = null;
		String strTitle, strDesc, strCancel, strOk;
		/**
		 * Set while run builds the dialog and reset in finally, so the same instance can be posted
		 * again and show again.
		 */
		boolean bnDisplayed = false;

		protected _ErrorDialog(String strTitle, String strDesc) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			// Label for the neutral button, which is added only when a cancel listener is set.
			this.strCancel = getResources().getString(R.string.btnCancel);
		}
		protected _ErrorDialog(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			this.ocl = ocl;
			this.strCancel = getResources().getString(R.string.btnCancel);
		}
		
		protected _ErrorDialog(String strTitle, String strDesc, String strOk,
				DialogInterface.OnClickListener oclOK, DialogInterface.OnCancelListener ocl) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			this.strOk = strOk;
			this.oclOK = oclOK;
			this.strCancel = getResources().getString(R.string.btnCancel);
			this.ocl = ocl;
		}
		
		
		public void setOnCancelListener(DialogInterface.OnCancelListener ocl) {
			this.ocl = ocl;
		}

		@Override
		public void run() {
			if (!bnDisplayed) {
				bnDisplayed = true;
				try {
					AlertDialog.Builder alertBldr = new AlertDialog.Builder(_activity);
					alertBldr.setMessage(strDesc);
					alertBldr.setTitle(strTitle);
					// Without ocl there is no neutral button and no custom cancel handling.
					if (ocl != null) {
						alertBldr.setOnCancelListener(ocl);
						alertBldr.setNeutralButton(strCancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										// ocl is read again at click time because
										// setOnCancelListener can replace it after the dialog is
										// built; if it has become null, the button just dismisses.
										if (ocl != null)
											ocl.onCancel(arg0);
										else
											arg0.dismiss();
									}
								});
					}
					// The OK button appears only when both its label and listener are given, which
					// only the five-argument constructor sets.
					if(oclOK !=null && strOk!=null) alertBldr.setPositiveButton(strOk, oclOK);
					
					try {
						// Any exception from show, such as when the activity window is gone, is
						// dropped and no dialog appears.
						alertBldr.show();
					} catch (Exception e) {
					}
				} finally {
					bnDisplayed = false;
				}
			}
		}
	}
	
	/** Display Global Loading **/
	protected class _LoadingDialog implements Runnable {
		DialogInterface.OnCancelListener ocl = null;
		DialogInterface.OnClickListener oclOK = null;
		String strTitle, strDesc, strOk;

		protected _LoadingDialog(String strTitle, String strDesc) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
		}
		protected _LoadingDialog(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl) {
			this.strTitle = strTitle;
			this.strDesc = strDesc;
			this.ocl = ocl;
		}
		
		
		public void setOnCancelListener(DialogInterface.OnCancelListener ocl) {
			this.ocl = ocl;
		}

		@Override
		public void run() {
			// One ProgressDialog is kept per fragment in topPd and reused across posts until the
			// stopper clears it.
			if (topPd == null)
				topPd = new ProgressDialog(_activity);

			topPd.setTitle(strTitle);
			topPd.setMessage(strDesc);
			topPd.setIndeterminate(true);

			// With no listener, back cannot close the dialog; with one, cancelling calls it.
			if (ocl == null)
				topPd.setCancelable(false);
			else {
				topPd.setCancelable(true);
				topPd.setOnCancelListener(ocl);
			}
			if (!topPd.isShowing()) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "Loading Dialog showing");
				try {
					// BadTokenException comes when the activity's window is no longer valid; the
					// dialog is then not shown.
					topPd.show();
				} catch (WindowManager.BadTokenException e) {
				}
			} else {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "Loading Dialog already show");
			}
		}
	}
	
	/** Stop Global Loading **/
	protected class _LoadingDialogStopper implements Runnable {
		@Override
		public void run() {
			if (topPd != null) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "Dismissing Loading Dialog");
				try {
					topPd.dismiss();
				} catch (Exception e) {
					if (_AbstractResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "Error while Loading Dialog", e);
				}
				// Cleared even when dismiss threw, so a later show starts with a fresh dialog.
				topPd = null;
			}
		}
	}
	
	//==== Error alert ============
	
	/**
	 * Show error as Dialog
	 * @param strTitle
	 * @param strDesc
	 */
	public void showError(final String strTitle, final String strDesc) {
		// Without a host, this becomes the three-argument form with a null listener, giving a
		// dialog with no cancel button.
		if (parentActivity != null) {
			parentActivity.showError(strTitle, strDesc);
		} else {
			showError(strTitle, strDesc, null);
		}
	}
	
	public void showError(int intTitleRes, int intDescRes) {
		if (parentActivity != null) {
			parentActivity.showError(intTitleRes, intDescRes);
		} else {
			// Ids are resolved locally only for this fallback; the host receives them unresolved.
			showError(rs.getString(intTitleRes), rs.getString(intDescRes),
					null);
		}
	}
	
	/**
	 * Show error as Dialog
	 * @param intTitleRes as String
	 * @param intDescRes as String
	 */
	public void showError(final int intTitleRes, final int intDescRes, final DialogInterface.OnCancelListener ocl) {

		if (parentActivity != null) {
			parentActivity.showError(intTitleRes, intDescRes, ocl);
		} else {
			showError(rs.getString(intTitleRes), rs.getString(intDescRes), ocl);
		}
	}
	
	/**
	 * Show Error as Dialog
	 * @param strTitle
	 * @param strDesc
	 * @param ocl
	 */
	public void showError(final String strTitle, final String strDesc,
			final DialogInterface.OnCancelListener ocl) {
		if (parentActivity != null)
			parentActivity.showError(strTitle, strDesc, ocl);
		else {
			// Posted so the AlertDialog is built on the handler's thread.
			_Handler.post(new _ErrorDialog(strTitle, strDesc, ocl));
		}
	}

	public void showError(final String strTitle, final String strDesc, final String strOk,
			final DialogInterface.OnClickListener oclOK, final DialogInterface.OnCancelListener ocl) {
		if (parentActivity != null)
			parentActivity.showError(strTitle, strDesc, strOk, oclOK, ocl);
		else {
			// Gives the dialog an OK button bound to oclOK, plus a cancel button when ocl is not
			// null.
			_Handler.post(new _ErrorDialog(strTitle, strDesc, strOk, oclOK, ocl));
		}
	}
	
	
	/**
	 * Swaps vwImage between two drawable resources while it is pressed and released; this replaces
	 * any touch listener already set on the view.
	 */
	public void setImageViewStateChange(final ImageView vwImage, final int drawable_press, final int drawable_free)
	{
		vwImage.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, final MotionEvent event) {
		    	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "onTouch image");
		    	// The action is read now and used later inside the posted runnable; only down switches to
		    	// the pressed image, and up, cancel and outside switch back to the free image.
		    	final int action = event.getAction();
		    	// The image swap is posted rather than done inside the listener, so it runs after
		    	// this touch callback returns.
		    	_Handler.post(new Runnable() {
		    	     @Override
		    	     public void run() {
		    	     	if (action == MotionEvent.ACTION_DOWN ) {
		    	     		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ACTION_DOWN image");
		    	     		vwImage.setImageResource(drawable_press);
		    	     	} else if (action == MotionEvent.ACTION_UP) {
		    	     		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ACTION_UP image");
		    	     		vwImage.setImageResource(drawable_free);
		    	     	} else if(action == MotionEvent.ACTION_CANCEL) {
		    	     		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ACTION_CANCEL image");
		    	     		vwImage.setImageResource(drawable_free);
		    	     	} else if(action == MotionEvent.ACTION_OUTSIDE) {
		    	     		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ACTION_OUTSIDE image");
		    	     		vwImage.setImageResource(drawable_free);
		    	     	}
		    	     }
		    	});
		        // Returning false leaves the event to the view's own handling, such as click
		        // listeners.
		        return false;
		    }
		});
	}
	
}
