/*
 * A LinearLayout that draws through an offscreen layer at an adjustable alpha, from 0 (invisible)
 * to 255 (opaque), so setAlphaIndex fades the whole group.
 */
package com.evnevo.soccerexpressapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FadingLinearLayout extends LinearLayout {
	
	private int alpha = 255;
	
	public FadingLinearLayout(Context context) {
		super(context);
		// A ViewGroup normally skips onDraw; this flag makes the alpha layer in onDraw take
		// effect.
		setWillNotDraw(false);
	}
	
	public FadingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	public int getAlphaIndex(){
		return alpha;
	}
	
	public void setAlphaIndex(int opacity){
		this.alpha = opacity;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
				alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		super.onDraw(canvas);
	}

}
