/*
 * Shows a league panel inflated from panel_base with a single fixture toggle, and always leaves
 * the parent league window on view code 2. VALID_VIEW holds only 2, so in setLeagueId the match
 * branch and the fallback do the same thing: check fixture and push 2 to the parent.
 */
package com.evnevo.soccerexpressapps.layout.panel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._InterfaceLeagueParent;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.layout._AbstractLeagueBaseViewLayout;

public class BasePanel extends _AbstractLeagueBaseViewLayout {
	/**
	 * View codes this panel accepts from the parent. Its one entry, 2, is also the fallback code
	 * in setLeagueId.
	 */
	public static final int[] VALID_VIEW = new int[] {
			2,
			};
	protected _InterfaceLeagueParent leagueWindow = null;
	LayoutInflater layoutInflater;
	CheckedTextView fixture;
	
	/**
	 * Inflates panel_base into this layout at full width and content height, then finds fixture
	 * through the inherited main view. ctx and main are used right after super, so the superclass
	 * constructor must set them.
	 */
	public BasePanel(Activity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		this.leagueWindow = leagueWindow;
		
		layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		addView(layoutInflater.inflate(R.layout.panel_base, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		fixture = (CheckedTextView)main.findViewById(R.id.fixture);
	
	}
	
	public BasePanel(Activity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat) {
		this(context, leagueWindow, rat, null);
	}

	/**
	 * Calls the superclass step before reading the parent's current view. For example, a current
	 * view of 5 finds no match, so the fallback selects 2; only a current view of 2 reaches the
	 * debug log.
	 */
	@Override
	public void setLeagueId(int intLeagueId) {
		super.setLeagueId(intLeagueId);
		int intCurrentView = leagueWindow.getCurrentView();
		
		boolean bnViewSet = false;
		
		for (int intView : BasePanel.VALID_VIEW) {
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
		if (!bnViewSet) {
			activeSelectedContentView(2);
			leagueWindow.pushView(2);
		}
	}

	/**
	 * Only ever checks fixture, and only for code 2; any other code leaves its state as it was.
	 */
	public void activeSelectedContentView(int intViewType) {
		if (intViewType == 2) {
			fixture.setChecked(true);
		}
	}
		
}
