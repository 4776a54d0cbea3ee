package com.evnevo.soccerexpressapps.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evnevo.AndroidApp.Widget.ImageView;
import com.evnevo.soccerexpressapps.cn.R;

/**
 * ImageView that replaces every bitmap it is given with a hexagon-cropped copy.
 */
public class FrameImageView extends ImageView {
	Paint mPaint;
	
	public FrameImageView(Context context){
		super(context);
		
		init();
	}
	
	public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	public FrameImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		init();
	}
	
	private void init(){
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.highlight_orange));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(5.0f);
	}
	
	@Override 
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm){
		// Cropping uses the measured size; a bitmap set before the first measure is cropped to its
		// own size.
		super.setImageBitmap(drawHexagon(bm));
	}
	
	// Crops the bitmap into a hexagon centred in the view's measured square (the bitmap's own before
	// the first measure)
	private Bitmap drawHexagon(Bitmap bm){
		
		// The crop side is the shorter view edge, and the image is centred along the longer edge,
		// e.g. 200x300 gives a 200 square with paddingTop 50.
		Drawable imageDrawable = new BitmapDrawable(getResources(), bm);
		
		boolean bnMeasured = getMeasuredWidth() > 0 && getMeasuredHeight() > 0;
		int targetHeight = bnMeasured ? getMeasuredHeight() : bm.getHeight();
		int targetWidth = bnMeasured ? getMeasuredWidth() : bm.getWidth();
		
		int bitmapWidth = 0, bitmapHeight = 0;
		int paddingLeft = 0, paddingTop = 0;
		
		if(targetHeight > targetWidth){
			bitmapWidth = bitmapHeight = targetWidth;
			paddingTop = (targetHeight - bitmapHeight) / 2;
		} else {
			bitmapWidth = bitmapHeight = targetHeight;
			paddingLeft = (targetWidth - bitmapWidth) / 2;
		}
		Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		final Canvas outputCanvas = new Canvas(output);
		RectF outRectf = new RectF(0, 0, bitmapWidth, bitmapHeight);

		// Math.sin takes radians, so 60 degrees is converted first; for width 200 this gives about
		// 86.6.
		float halfHeight = (float)(bitmapWidth / 2 * Math.sin(Math.toRadians(60)));
		Path path = new Path();
		path.moveTo(0, bitmapWidth / 2);
		path.lineTo(bitmapWidth / 4, bitmapWidth / 2 - halfHeight);
		path.lineTo(bitmapWidth / 4 * 3, bitmapWidth / 2 - halfHeight);
		path.lineTo(bitmapWidth, bitmapWidth / 2);
		path.lineTo(bitmapWidth / 4 * 3, bitmapWidth / 2 + halfHeight);
		path.lineTo(bitmapWidth / 4, bitmapWidth / 2 + halfHeight);
		path.lineTo(0, bitmapWidth / 2);
		path.close();

		outputCanvas.drawPath(path, mPaint);

		// Draws only where the hexagon was already painted. mPaint is reset after the layer is
		// restored.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		imageDrawable.setBounds(paddingLeft, paddingTop, bitmapWidth + paddingLeft, bitmapHeight + paddingTop);

		outputCanvas.saveLayer(outRectf, mPaint, Canvas.MATRIX_SAVE_FLAG |
						Canvas.CLIP_SAVE_FLAG |
						Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
						Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
						Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		
		imageDrawable.draw(outputCanvas);

		outputCanvas.restore();
		mPaint.setXfermode(null);
		
        return output;
	}
}
