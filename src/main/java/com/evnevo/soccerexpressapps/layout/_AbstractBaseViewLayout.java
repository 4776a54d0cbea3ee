/*
 * Base LinearLayout that keeps the activity, the ResourceTaker and itself (as main) for
 * subclasses, and passes the activity's resources to the ResourceTaker during construction.
 */
package com.evnevo.soccerexpressapps.layout;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evnevo.soccerexpressapps.ResourceTaker;

public class _AbstractBaseViewLayout extends LinearLayout {
	
	protected ResourceTaker rat = null;
	
	protected Activity ctx = null;
	
	protected LinearLayout main = null;
	
	_AbstractBaseViewLayout _self = this;
	
	public _AbstractBaseViewLayout(Activity context, ResourceTaker rat, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		this.rat = rat;
		main = this;
		rat.updateResources(context.getResources());
	}
}
