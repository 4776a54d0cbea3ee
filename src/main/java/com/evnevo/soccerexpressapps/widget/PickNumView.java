/*
 * A compound number picker inflated from view_picknumber, with up and down buttons around a
 * TextView that holds the value from 0 to 9. A press steps the value once at once. Holding the
 * button starts a runnable after longTime, and it reposts itself every changeTime until release
 * clears its flag.
 */
package com.evnevo.soccerexpressapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

public class PickNumView extends LinearLayout{

	TextView tvNum;
	ImageView btnUp,btnDown;
	
	
	
	public PickNumView(Context context) {
		super(context);
		init(context);
	}

	public PickNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_picknumber, this, true);
		
		btnUp = (ImageView) findViewById(R.id.btnPickUp);
		btnDown = (ImageView) findViewById(R.id.btnPickDown);
		tvNum = (TextView) findViewById(R.id.tvPickNum);
		
		// The value lives only as text, so an empty layout value is set to "0" to let
		// Integer.valueOf parse it later.
		if(tvNum.getText().toString().length()<=0){
			tvNum.setText("0");
		}
		
		btnUp.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean flag = false;
				
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						v.setPressed(true);
						upNum();
						// keep counting up while held
						isUpLongClick = true;
						// Example: holding for 1000 ms gives one step at press, then steps at 500,
						// 550 … 1000 ms, twelve in all; the cap stops the value at 9.
						postDelayed(upRunnable, longTime);
						flag = true;
						break;
					}
					// Clearing the flag stops the repeat: the runnable already posted sees false
					// and does not post again.
					case MotionEvent.ACTION_OUTSIDE://清除
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					{
						v.setPressed(false);
						isUpLongClick = false;
						flag = false;
						break;
					}
				}
				
				return flag;
				
			}
		});
	
		btnDown.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean flag = false;
				
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						v.setPressed(true);
						downNum();
						// keep counting down while held
						isDownLongClick = true;
						postDelayed(downRunnable, longTime);
						flag = true;
						break;
					}
					case MotionEvent.ACTION_OUTSIDE://清除
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						isDownLongClick = false;
						v.setPressed(false);
						flag = false;
						break;
				}
				
				return flag;
			}
		});
	}
	
	/**
	 * Reposts itself only while isUpLongClick is true, so release ends the loop after at most one
	 * more check.
	 */
	Runnable upRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			if(isUpLongClick){
				upNum();
				
				postDelayed(upRunnable, changeTime);
			}
			
		}
	};
	
	Runnable downRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(isDownLongClick){
				downNum();
				
				postDelayed(downRunnable, changeTime);
			}
		}
	};

	boolean isUpLongClick = false;
	boolean isDownLongClick = false;

	/**
	 * Both delays are in milliseconds: 500 before the first repeat, then 50 between repeats.
	 */
	long longTime = 500;
	long changeTime = 50;

	private void upNum(){
		int intCurrent = Integer.valueOf(tvNum.getText().toString());
		// The upper bound is 9; at 9 the text is left unchanged.
		if(intCurrent < 9){
			intCurrent++;
			tvNum.setText(""+intCurrent);
		}
		
	}
	
	private void downNum(){
		int intCurrent = Integer.valueOf(tvNum.getText().toString());
		// The lower bound is 0; at 0 the text is left unchanged.
		if(intCurrent>0){
			intCurrent--;
			tvNum.setText(""+intCurrent);
		}
	}
	
	public int getCurrentNum(){
		// Parses the displayed text, which is "0" to "9" when it is set only by this view.
		int intCurrent = Integer.valueOf(tvNum.getText().toString());
		return intCurrent;
	}
}
