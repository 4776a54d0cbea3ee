package com.elmefen;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The banner area of the ad network; the network's ad service is not part of this app, so the area
 * only keeps the slot id it is given.
 */
public class AdControl extends FrameLayout {
	private String sid;

	public AdControl(Activity activity) {
		super(activity);
	}

	/**
	 * Only stores the slot id; the debug log prints it only while Config.DEBUG is true.
	 */
	public void setSID(String sid) {
		this.sid = sid;
		Config.LogDebug("AdControl", "SID: " + sid);
	}

	public interface OnAdCompletedListener {
		void OnAdCompleted();
	}

	public interface OnDialogCreateListener {
		void OnDialogCreate(CustomDialog dialog);
	}
}
