package com.evnevo.soccerexpressapps;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnevo.soccerexpressapps.cn.R;

/**
 * 	<b>Purpose:</b>
 <p> Handle the tutorial part of the fragment.</p>
 * 
 */
public class WelcomeFragment extends _AbstractFragment {
	
	public static final String EXTRA_DRAWABLERES = "EXTRA_DRAWABLERES";
	
	private int intDrawableRes = -1;
	
	/** Inflater 	*/
	private LayoutInflater inflater;
	
	private ImageView imgTutorial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (getArguments() != null){
			// A missing argument or missing key leaves -1, which the later checks treat as no
			// image.
			intDrawableRes = getArguments().getInt(EXTRA_DRAWABLERES, -1);
		}//end - if
		
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "intDrawableRes: " + intDrawableRes);
		
	}//end - public void onActivityCreated(Bundle savedInstanceState)

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		
		this.inflater = inflater;
		
		// Inflated with no parent, so the layout's root parameters are not applied against the
		// container.
		view = inflater.inflate(R.layout.fragment_welcome, null);
		imgTutorial = (ImageView) view.findViewById(R.id.imgTutorial);
		
		//Set the image resource
		if(intDrawableRes > 0){
			imgTutorial.setImageResource(intDrawableRes);
		}//end - if
		
		return view;
	}//end - public View onCreateView(LayoutInflater inflater, ViewGroup container,
	
	@Override
	public void onStart() {
		// imgTutorial is set in onCreateView, which runs before onStart, so it is non-null here.
		if(intDrawableRes > 0){
			imgTutorial.setImageResource(intDrawableRes);
		}//end - if
		// The image is set again on every start, not only on first inflation; a resource id of
		// zero or below, including the -1 default, leaves the layout's own image.
		super.onStart();
	}//end - public void onStart() 
	
}//end - public class WelcomeFragment extends _AbstractFragment
