/*
 * A Dialog that hands itself to an optional listener once its own onCreate has run, so the caller
 * can fill in its content.
 */
package com.elmefen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class CustomDialog extends Dialog {
	protected Context context;
	protected AdControl.OnDialogCreateListener onDialogCreateListener;

	public CustomDialog(Context context, AdControl.OnDialogCreateListener listener) {
		super(context);
		this.context = context;
		this.onDialogCreateListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null listener is allowed, and the dialog then builds with nothing added.
		if (onDialogCreateListener != null) {
			onDialogCreateListener.OnDialogCreate(this);
		}
	}
}
