/*
 * Shows a knockout-stage panel inflated from panel_knockout with one stage-results toggle, and
 * always leaves the parent league window on view code 9. setLeagueId compares the parent's current
 * view with VALID_VIEW, which holds only 9. A match and a miss both check
 * eachstageresultandschedule and push 9, so after the call the parent shows view 9 and the toggle
 * is checked.
 */
package com.evnevo.soccerexpressapps.layout.panel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._InterfaceLeagueParent;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.layout._AbstractLeagueBaseViewLayout;

public class KnockoutPanel extends _AbstractLeagueBaseViewLayout {
	/**
	 * View codes this panel accepts. Its single entry, 9, is also the value the fallback forces.
	 */
	public static final int[] VALID_VIEW = new int[] {
			9,
			};
	protected _InterfaceLeagueParent leagueWindow = null;
	LayoutInflater layoutInflater;
	
	CheckedTextView eachstageresultandschedule; 
	
	/**
	 * Adds the inflated panel_knockout at full width and content height, then finds the toggle
	 * through the inherited main view. This relies on the superclass constructor having set ctx
	 * and main.
	 */
	public KnockoutPanel(Activity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		this.leagueWindow = leagueWindow;
		
		layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		addView(layoutInflater.inflate(R.layout.panel_knockout, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		eachstageresultandschedule = (CheckedTextView)main.findViewById(R.id.eachstageresultandschedule);
		
		OnClickListener headerOCL = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
											
			}
		};

	}
	
	public KnockoutPanel(Activity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat) {
		this(context, leagueWindow, rat, null);
	}

	/**
	 * Runs the superclass step first, then asks the parent which view is showing. If the parent is
	 * on 2, for example, nothing matches, so the fallback pushes 9 without logging.
	 */
	@Override
	public void setLeagueId(int intLeagueId) {
		super.setLeagueId(intLeagueId);
		int intCurrentView = leagueWindow.getCurrentView();
		
		boolean bnViewSet = false;
		
		for (int intView : KnockoutPanel.VALID_VIEW) {
			if (intView == intCurrentView) {
				activeSelectedContentView(intView);
				if (_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "LeagueId: "+intLeagueId +" pushView: "+intView);
				}
				leagueWindow.pushView(intView);
				bnViewSet = true;
				break;
			}
		}
		// Reached whenever the parent's view is not 9, so the panel never leaves the parent on a
		// code it cannot mark.
		if (!bnViewSet) {
			activeSelectedContentView(9);
			leagueWindow.pushView(9);
		}
	}

	/**
	 * Checks the toggle for code 9 only and never unchecks it.
	 */
	public void activeSelectedContentView(int intViewType) {
		if (intViewType == 9) {
			eachstageresultandschedule.setChecked(true);
		}
	}
		
}
