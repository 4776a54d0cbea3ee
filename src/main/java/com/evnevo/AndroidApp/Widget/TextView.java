/*
 * Extends the platform TextView so that, when it has a background, its measured size follows the
 * background's aspect ratio instead of its text. Exceptions thrown while drawing do not propagate.
 * setAdjectViewSize turns the size adjustment off.
 */
package com.evnevo.AndroidApp.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TextView extends android.widget.TextView{
	private static final String TAG = "TextView";
	private static final boolean ISDEBUG = false;
	
	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * True by default. A change takes effect at the next measure pass, because the setter does not
	 * request a new layout.
	 */
	boolean bnAdjustViewSize = true;
	public boolean getAdjestViewSize(){
		return this.bnAdjustViewSize;
	}
	public void setAdjectViewSize(boolean bnAdjustViewSize){
		this.bnAdjustViewSize = bnAdjustViewSize;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // With the adjustment on, the text is not measured at all; the size comes only from the
	    // measure specs and the background's minimum size.
	    if(bnAdjustViewSize && getBackground() != null) {
	        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	        boolean resizeWidth = widthMode != MeasureSpec.EXACTLY;;
	        boolean resizeHeight = heightMode != MeasureSpec.EXACTLY;
	        Drawable dr = getBackground();
	        int w = dr.getMinimumWidth();
	        int h = dr.getMinimumHeight();
	        // Clamping to 1 keeps the divisions below from dividing by zero when the drawable
	        // reports no minimum size.
	        if (w<=0)
	        	w = 1;
	        if (h<=0)
	        	h = 1;
	        float desiredAspect = (float) w / (float) h;
	        boolean bnValidAdjust = false;
	        if(desiredAspect!=0){
		        // Size the view to the background's aspect ratio
		        if (resizeWidth && resizeHeight) {
		            int ratio1 = heightSize * w / h;
		            int ratio2 = widthSize * h / w;
		            
		            // When neither dimension is fixed, the width is derived from the height unless
		            // that would exceed widthSize. For example, a 200x100 background with 300x400
		            // available gives ratio1 = 800 > 300, so the view becomes 300 by 300*100/200 =
		            // 150.
		            boolean bnLeqW = false;
		            if(ratio1>widthSize){
			            bnLeqW = true;	
		            }else if(ratio2>heightSize){
			            bnLeqW = false;
		            }
		            if(!bnLeqW){
		            	setMeasuredDimension(ratio1, heightSize);
		            	bnValidAdjust = true;
		            }else{
		                setMeasuredDimension(widthSize,ratio2);
		            	bnValidAdjust = true;
		            }	            
		        } else if (resizeHeight) {
		        	int ratio2 = widthSize * h / w;
		            setMeasuredDimension(widthSize,ratio2);
	            	bnValidAdjust = true;
		        }else if(resizeWidth){
		        	int ratio1 = heightSize * w / h;
	            	setMeasuredDimension(ratio1,heightSize);
	            	bnValidAdjust = true;
		        }
	        }
	        if (!bnValidAdjust)
	        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }else{
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
	@Override
	protected void onDraw(Canvas canvas) {
		try{
			super.onDraw(canvas);
		}catch(Exception e){
			// drawing errors are ignored
		}
	}
}
