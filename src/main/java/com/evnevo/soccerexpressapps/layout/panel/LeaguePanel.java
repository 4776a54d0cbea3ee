/*
 * Drives a league statistics panel: eight toggles inflated from panel_league, each tied to a view
 * code that is pushed to the parent league window. A click and setLeagueId both call
 * activeSelectedContentView and then pushView, in that order. activeSelectedContentView sets the
 * checked states and shows the all/home/away sub-menu only for the table codes 4, 11 and 12.
 * setLeagueId keeps the parent's current view when it appears in VALID_VIEW and otherwise falls
 * back to 4.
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

public class LeaguePanel extends _AbstractLeagueBaseViewLayout {
	/**
	 * Codes this panel can show. No code repeats, so at most one entry matches in setLeagueId.
	 */
	public static final int[] VALID_VIEW = new int[] {
			1,
			4,
			11,
			12,
			5,
			7,
			6,
			8
	};
	protected _InterfaceLeagueParent leagueWindow = null;
	public String strCurrentViewType = null;
	CheckedTextView lastHeaderButton = null;
	CheckedTextView lastSubHeaderButton = null;

	
	LayoutInflater layoutInflater;
	
	/**
	 * Row holding the all/home/away toggles. It is hidden until a table code (4, 11 or 12) is
	 * selected.
	 */
	View vwleaguePanelMenu;
	/**
	 * Title row. It is hidden here and kept hidden by every branch of activeSelectedContentView.
	 */
	View vwcontentListTitle;
	
	
	CheckedTextView leagueranktable; 
	CheckedTextView topscorer; 
	CheckedTextView topassist; 
	CheckedTextView topredcard;
	CheckedTextView topyellowcard;
	CheckedTextView leaguepanel_all;
	CheckedTextView leaguepanel_home;
	CheckedTextView leaguepanel_away;
	
	/**
	 * Inflates panel_league and hides both rows, so nothing extra shows before the first
	 * selection. It then finds the eight toggles through the inherited main view and gives them
	 * one shared listener.
	 */
	public LeaguePanel(Activity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		this.leagueWindow = leagueWindow;
		
		layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		addView(layoutInflater.inflate(R.layout.panel_league, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		vwleaguePanelMenu = main.findViewById(R.id.leaguepenalmenulinearLayout);
		vwleaguePanelMenu.setVisibility(View.GONE);
		vwcontentListTitle = main.findViewById(R.id.contentListTitleRelativeLayout);
		vwcontentListTitle.setVisibility(View.GONE);
		
		leagueranktable = (CheckedTextView)main.findViewById(R.id.leagueranktable);
		
		topscorer = (CheckedTextView)main.findViewById(R.id.topscorer);
		topassist = (CheckedTextView)main.findViewById(R.id.topassist); 
		topredcard = (CheckedTextView)main.findViewById(R.id.topredcard);
		topyellowcard = (CheckedTextView)main.findViewById(R.id.topyellowcard);
		leaguepanel_all = (CheckedTextView)main.findViewById(R.id.leaguepanel_all);
		leaguepanel_home = (CheckedTextView)main.findViewById(R.id.leaguepanel_home);
		leaguepanel_away = (CheckedTextView)main.findViewById(R.id.leaguepanel_away);
		
		// One listener serves all eight toggles and tells them apart by view id. Both
		// leagueranktable and leaguepanel_all lead to code 4, so tapping the table header resets
		// the sub-menu to "all", even from home or away.
		OnClickListener headerOCL = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == leagueranktable.getId()) {
					activeSelectedContentView(4);
					LeaguePanel.this.leagueWindow.pushView(4);
				}
				else if (v.getId() == leaguepanel_all.getId()) {
					activeSelectedContentView(4);
					LeaguePanel.this.leagueWindow.pushView(4);
				}
				else if (v.getId() == leaguepanel_home.getId()) {
					activeSelectedContentView(11);
					LeaguePanel.this.leagueWindow.pushView(11);
				}
				else if (v.getId() == leaguepanel_away.getId()) {
					activeSelectedContentView(12);
					LeaguePanel.this.leagueWindow.pushView(12);
				}
				
				
				else if (v.getId() == topscorer.getId()) {
					activeSelectedContentView(5);
					LeaguePanel.this.leagueWindow.pushView(5);
				}
				else if (v.getId() == topassist.getId()) {
					activeSelectedContentView(8);
					LeaguePanel.this.leagueWindow.pushView(8);
				}
				else if (v.getId() == topyellowcard.getId()) {
					activeSelectedContentView(7);
					LeaguePanel.this.leagueWindow.pushView(7);
				}
				else if (v.getId() == topredcard.getId()) {
					activeSelectedContentView(6);
					LeaguePanel.this.leagueWindow.pushView(6);
				}
										
			}
		};

		// A toggle not registered here would not react, because the listener is attached only in
		// this block.
		leagueranktable.setOnClickListener(headerOCL);
		topscorer.setOnClickListener(headerOCL);
		topassist.setOnClickListener(headerOCL); 
		topredcard.setOnClickListener(headerOCL);
		topyellowcard.setOnClickListener(headerOCL);
		leaguepanel_all.setOnClickListener(headerOCL);
		leaguepanel_home.setOnClickListener(headerOCL);
		leaguepanel_away.setOnClickListener(headerOCL);


	}
	
	public LeaguePanel(Activity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat) {
		this(context, leagueWindow, rat, null);
	}

	/**
	 * Logs, runs the superclass step, then scans VALID_VIEW for the parent's current view. A
	 * current view of 11 matches: "home" is selected and 11 is pushed again. A current view of 9
	 * matches nothing, so the table with "all" (code 4) is selected.
	 */
	@Override
	public void setLeagueId(int intLeagueId) {
		if (_AbstractResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "setLeagueId LeagueId: "+intLeagueId);
		}
		super.setLeagueId(intLeagueId);
		int intCurrentView = leagueWindow.getCurrentView();
		
		boolean bnViewSet = false;
		
		// The loop does not break on a match. Since the codes are distinct, it still pushes at
		// most once.
		for (int intView : LeaguePanel.VALID_VIEW) {
			if (intView == intCurrentView) { 
				activeSelectedContentView(intView);
				if (_AbstractResourceTaker.ISDEBUG) {
					Log.d(getClass().getName(), "LeagueId: "+intLeagueId +" pushView: "+intView);
				}
				leagueWindow.pushView(intView);
				bnViewSet = true;
			}
		}
		if (!bnViewSet) {
			activeSelectedContentView(4);
			leagueWindow.pushView(4);
		}

	}

	/**
	 * Codes 4, 11 and 12 show the sub-menu and check leagueranktable plus exactly one of all, home
	 * or away. Codes 5, 8, 7 and 6 hide it and check exactly one stat toggle. Any other code
	 * changes nothing.
	 */
	public void activeSelectedContentView(int intViewType) {
		if (intViewType == 4) { 
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.VISIBLE);
			leagueranktable.setChecked(true); 
			topscorer.setChecked(false);
			topassist.setChecked(false); 
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			leaguepanel_all.setChecked(true);
			leaguepanel_home.setChecked(false);
			leaguepanel_away.setChecked(false);
		}
		else if (intViewType == 11) {
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.VISIBLE);
			leagueranktable.setChecked(true); 
			topscorer.setChecked(false);
			topassist.setChecked(false); 
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			leaguepanel_all.setChecked(false);
			leaguepanel_home.setChecked(true);
			leaguepanel_away.setChecked(false);
		}
		else if (intViewType == 12) {
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.VISIBLE);
			leagueranktable.setChecked(true); 
			topscorer.setChecked(false);
			topassist.setChecked(false); 
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			leaguepanel_all.setChecked(false);
			leaguepanel_home.setChecked(false);
			leaguepanel_away.setChecked(true);
		}
		else if (intViewType == 5) {
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.GONE);
			leagueranktable.setChecked(false); 
			topscorer.setChecked(true);
			topassist.setChecked(false); 
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
		}  
		else if (intViewType == 8) {
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.GONE);
			leagueranktable.setChecked(false); 
			topscorer.setChecked(false);
			topassist.setChecked(true); 
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
		} 
		else if (intViewType == 7) {
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.GONE);
			leagueranktable.setChecked(false); 
			topscorer.setChecked(false);
			topassist.setChecked(false); 
			topredcard.setChecked(false);
			topyellowcard.setChecked(true);
		}
		else if (intViewType == 6) {
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.GONE);
			leagueranktable.setChecked(false); 
			topscorer.setChecked(false);
			topassist.setChecked(false); 
			topredcard.setChecked(true);
			topyellowcard.setChecked(false);
		}

	}
		
}
