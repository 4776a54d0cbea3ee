/*
 * Builds a league panel with two tab rows: one for the league table and one for player statistics
 * (scorers, assists, yellow cards, red cards). The table tab has an extra sub-menu with a stage
 * choice (group or knockout) and an optional all/home/away choice. Each tap, or each league change
 * through setLeagueId, turns into an integer view code. activeSelectedContentView uses that code
 * to set the checkmarks and visibility, and pushView then hands the same code to the parent
 * window. The flag bnShowHowAwayRank decides whether the all/home/away row is shown.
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
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._InterfaceLeagueParent;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.layout._AbstractLeagueBaseViewLayout;

public class MixPanel extends _AbstractLeagueBaseViewLayout{
	/**
	 * View codes that setLeagueId keeps when the parent reports one of them as current; any other
	 * code falls back to 4. The values are distinct, so at most one entry can match.
	 */
	final static public int[] VALID_VIEW = {4,12,11,5,7,6,8,2,9};
	final static public int[] DETAIL_VIEW = {4,9};

	TextView txtGroupstage;
	TextView txtKnockOut;
	protected _InterfaceLeagueParent leagueWindow = null;
	/**
	 * Read only inside activeSelectedContentView for codes 4, 11 and 12, so set it before those
	 * calls if the all/home/away row should follow it; codes 9, 5, 8, 7 and 6 always hide that
	 * row.
	 */
	boolean bnShowHowAwayRank = false;
	LayoutInflater layoutInflater;
	View subMenulinearLayout;
	View vwMixPanelMenu;
	CheckedTextView leaguestage;
	CheckedTextView topscorer;
	CheckedTextView topassist;
	CheckedTextView topredcard;
	CheckedTextView topyellowcard;
	CheckedTextView leaguepanel_all;
	CheckedTextView leaguepanel_home;
	CheckedTextView leaguepanel_away;
	CheckedTextView groupstageTextView;
	CheckedTextView knockoutstageTextView;
	
	/**
	 * Inflates panel_mix at full width and wrap-content height, finds each view through the
	 * inherited main, and attaches one shared listener to all ten checkable views. Every id must
	 * exist as a CheckedTextView: a missing id gives null and the setOnClickListener calls below
	 * then throw.
	 */
	public MixPanel(Activity context, _InterfaceLeagueParent window, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		OnClickListener headerOCL;
		
		leagueWindow = window;
		layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(layoutInflater.inflate(R.layout.panel_mix,null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		subMenulinearLayout = main.findViewById(R.id.subMenulinearLayout);
		vwMixPanelMenu = main.findViewById(R.id.mixpenalmenulinearLayout);
		leaguestage = (CheckedTextView)main.findViewById(R.id.leaguestage);
		topscorer = (CheckedTextView)main.findViewById(R.id.topscorer);
		topassist = (CheckedTextView)main.findViewById(R.id.topassist);
		topredcard = (CheckedTextView)main.findViewById(R.id.topredcard);
		topyellowcard = (CheckedTextView)main.findViewById(R.id.topyellowcard);
		leaguepanel_all = (CheckedTextView)main.findViewById(R.id.leaguepanel_all);
		leaguepanel_home = (CheckedTextView)main.findViewById(R.id.leaguepanel_home);
		leaguepanel_away = (CheckedTextView)main.findViewById(R.id.leaguepanel_away);
		groupstageTextView = (CheckedTextView)main.findViewById(R.id.groupstageTextView);
		knockoutstageTextView = (CheckedTextView)main.findViewById(R.id.knockoutstageTextView);

		// Maps the tapped view's id to a view code. It updates the checkmarks first and then asks
		// the parent to switch content. Three views lead to code 4: leaguestage, leaguepanel_all
		// and groupstageTextView. An id that matches none of them does nothing.
		headerOCL = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==leaguestage.getId()) {
					activeSelectedContentView(4);
					leagueWindow.pushView(4);
				} else if(v.getId()==leaguepanel_all.getId()) {
					activeSelectedContentView(4);
					leagueWindow.pushView(4);
				} else if(v.getId()==leaguepanel_home.getId()) {
					activeSelectedContentView(11);
					leagueWindow.pushView(11);
				} else if(v.getId()==leaguepanel_away.getId()) {
					activeSelectedContentView(12);
					leagueWindow.pushView(12);
				} else if(v.getId()==topscorer.getId()) {
					activeSelectedContentView(5);
					leagueWindow.pushView(5);
				} else if(v.getId()==topassist.getId()) {
					activeSelectedContentView(8);
					leagueWindow.pushView(8);
				} else if(v.getId()==topyellowcard.getId()) {
					activeSelectedContentView(7);
					leagueWindow.pushView(7);
				} else if(v.getId()==topredcard.getId()) {
					activeSelectedContentView(6);
					leagueWindow.pushView(6);
				} else if(v.getId()==groupstageTextView.getId()) {
					activeSelectedContentView(4);
					leagueWindow.pushView(4);
				} else if(v.getId()==knockoutstageTextView.getId()) {
					activeSelectedContentView(9);
					leagueWindow.pushView(9);
				}
			}
		};
		
		leaguestage.setOnClickListener(headerOCL);
		topscorer.setOnClickListener(headerOCL);
		topassist.setOnClickListener(headerOCL);
		topredcard.setOnClickListener(headerOCL);
		topyellowcard.setOnClickListener(headerOCL);
		leaguepanel_all.setOnClickListener(headerOCL);
		leaguepanel_home.setOnClickListener(headerOCL);
		leaguepanel_away.setOnClickListener(headerOCL);
		groupstageTextView.setOnClickListener(headerOCL);
		knockoutstageTextView.setOnClickListener(headerOCL);
	}

	public MixPanel(Activity context, _InterfaceLeagueParent window, ResourceTaker rat) {
		this(context, window, rat, null);
	}
	
	/**
	 * Lets the superclass record the league first, then reselects whatever view the parent is
	 * showing, so changing league keeps the current tab. Example: current view 7 checks
	 * topyellowcard and calls pushView(7); current view 3 is not in VALID_VIEW, so the code falls
	 * back to 4. Current view 2 is accepted, but activeSelectedContentView has no branch for it,
	 * so the checkmarks stay as they were and only pushView(2) runs.
	 */
	public void setLeagueId(int intLeagueId) {
		if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "setLeagueId target LeagueId: "+intLeagueId+" this is "+this.intLeagueId);
		super.setLeagueId(intLeagueId);

		boolean bnViewSet = false;
		// The parent must already hold a current view; this value alone decides which tab is
		// restored.
		int intCurrentView = leagueWindow.getCurrentView();
		if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "window.getCurrentView(): "+intCurrentView);
		for(int intView:VALID_VIEW) {
			if(intView==intCurrentView) {
				activeSelectedContentView(intView);
				if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueId: "+intLeagueId+" pushView: "+intView);
				leagueWindow.pushView(intView);
				bnViewSet = true;
			}
		}

		if(!bnViewSet) {
			activeSelectedContentView(4);
			leagueWindow.pushView(4);
		}
	}	
	
	/**
	 * Sets checkmarks and visibility only; it never calls the parent. Codes 4, 11 and 12 check the
	 * table tab and pick all, home or away respectively. Code 9 checks knockout. Codes 5, 8, 7 and
	 * 6 check one statistic and hide both sub-menus. Any other code changes nothing.
	 */
	public void activeSelectedContentView(int intViewType) {
		if(intViewType==4) {
			leaguestage.setChecked(true);
			topscorer.setChecked(false);
			topassist.setChecked(false);
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			subMenulinearLayout.setVisibility(View.VISIBLE);
			if(bnShowHowAwayRank) vwMixPanelMenu.setVisibility(View.VISIBLE);
			else vwMixPanelMenu.setVisibility(View.GONE);
			leaguepanel_all.setChecked(true);
			leaguepanel_home.setChecked(false);
			leaguepanel_away.setChecked(false);
			groupstageTextView.setChecked(true);
			knockoutstageTextView.setChecked(false);
		} else if(intViewType==12) {
			leaguestage.setChecked(true);
			topscorer.setChecked(false);
			topassist.setChecked(false);
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			subMenulinearLayout.setVisibility(View.VISIBLE);
			if(bnShowHowAwayRank) vwMixPanelMenu.setVisibility(View.VISIBLE);
			else vwMixPanelMenu.setVisibility(View.GONE);
			leaguepanel_all.setChecked(false);
			leaguepanel_home.setChecked(false);
			leaguepanel_away.setChecked(true);
			groupstageTextView.setChecked(true);
			knockoutstageTextView.setChecked(false);
		} else if(intViewType==11) {
			leaguestage.setChecked(true);
			topscorer.setChecked(false);
			topassist.setChecked(false);
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			subMenulinearLayout.setVisibility(View.VISIBLE);
			if(bnShowHowAwayRank) vwMixPanelMenu.setVisibility(View.VISIBLE);
			else vwMixPanelMenu.setVisibility(View.GONE);
			leaguepanel_all.setChecked(false);
			leaguepanel_home.setChecked(true);
			leaguepanel_away.setChecked(false);
			groupstageTextView.setChecked(true);
			knockoutstageTextView.setChecked(false);
		} else if(intViewType==5) {
			// The statistic branches leave the stage and all/home/away checkmarks untouched,
			// because those rows are hidden while a statistic is shown.
			subMenulinearLayout.setVisibility(View.GONE);
			vwMixPanelMenu.setVisibility(View.GONE);
			leaguestage.setChecked(false);
			topscorer.setChecked(true);
			topassist.setChecked(false);
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
		}  else if(intViewType==8) {
			subMenulinearLayout.setVisibility(View.GONE);
			vwMixPanelMenu.setVisibility(View.GONE);
			leaguestage.setChecked(false);
			topscorer.setChecked(false);
			topassist.setChecked(true);			
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
		} else if(intViewType==7) {
			subMenulinearLayout.setVisibility(View.GONE);
			vwMixPanelMenu.setVisibility(View.GONE);
			leaguestage.setChecked(false);
			topscorer.setChecked(false);
			topassist.setChecked(false);			
			topredcard.setChecked(false);
			topyellowcard.setChecked(true);
		} else if(intViewType==6) {
			subMenulinearLayout.setVisibility(View.GONE);
			vwMixPanelMenu.setVisibility(View.GONE);
			leaguestage.setChecked(false);
			topscorer.setChecked(false);
			topassist.setChecked(false);			
			topredcard.setChecked(true);
			topyellowcard.setChecked(false);
		} else if(intViewType==9) {
			leaguestage.setChecked(true);
			topscorer.setChecked(false);
			topassist.setChecked(false);
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			subMenulinearLayout.setVisibility(View.VISIBLE);
			// The knockout view hides the all/home/away row whatever the flag says, and it clears
			// all three of its checkmarks.
			vwMixPanelMenu.setVisibility(View.GONE);
			leaguepanel_all.setChecked(false);
			leaguepanel_home.setChecked(false);
			leaguepanel_away.setChecked(false);
			groupstageTextView.setChecked(false);
			knockoutstageTextView.setChecked(true);
		}
	}

	public Boolean getShowHomeAwayRank() {
		return bnShowHowAwayRank;
	}

	/**
	 * The field is a primitive boolean, so passing null here unboxes and throws
	 * NullPointerException.
	 */
	public void setShowHomeAwayRank(Boolean bnShow) {
		 this.bnShowHowAwayRank = bnShow;
	}
}
