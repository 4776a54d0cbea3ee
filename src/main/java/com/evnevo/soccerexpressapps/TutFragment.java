/*
 * Shows one full tutorial image whose drawable id arrives in the fragment arguments. The id is
 * read in onActivityCreated and applied to the ImageView whenever it is positive.
 */
package com.evnevo.soccerexpressapps;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnevo.soccerexpressapps.cn.R;

public class TutFragment extends _AbstractFragment {
	public static final String EXTRA_DRAWABLERES = "EXTRA_DRAWABLERES";

	private LayoutInflater inflater;

	private ImageView imgTutorial;

	/**
	 * Stays -1 until the arguments are read, and only positive values are shown.
	 */
	private int intDrawableRes = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			// onActivityCreated runs after onCreateView, so on first creation the id is not yet
			// known when the view is built.
			intDrawableRes = (getArguments().getInt(EXTRA_DRAWABLERES, -1));
		}

		if (ResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "intDrawableRes: " + intDrawableRes);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater = layoutInflater;
		View view = inflater.inflate(R.layout.fragment_tut, null);
		imgTutorial = (ImageView) view.findViewById(R.id.imgTutorial);
		if (intDrawableRes > 0) {
			imgTutorial.setImageResource(intDrawableRes);
		}
		return view;
	}

	@Override
	public void onStart() {
		// onStart runs after onActivityCreated, so this is where a newly created fragment first
		// gets its image.
		if (intDrawableRes > 0) {
			imgTutorial.setImageResource(intDrawableRes);
		}
		super.onStart();
	}
}
