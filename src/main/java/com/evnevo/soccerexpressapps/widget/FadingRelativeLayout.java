/*
 * A RelativeLayout that draws through an offscreen layer with alpha from 0 to 255. setAlphaIndex
 * stores the value and calls invalidate, so the next draw fades the whole group, including its
 * children.
 */
package com.evnevo.soccerexpressapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FadingRelativeLayout extends RelativeLayout {
	
	private int alpha = 255;
	
	public FadingRelativeLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	public FadingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this flag a ViewGroup skips onDraw, and the alpha layer would never be applied.
		setWillNotDraw(false);
	}
	
	public FadingRelativeLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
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
