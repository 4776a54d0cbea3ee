package com.evnevo.soccerexpressapps.layout;

import android.app.Activity;
import android.util.AttributeSet;

import com.evnevo.soccerexpressapps.ResourceTaker;

public abstract class _AbstractLeagueBaseViewLayout extends _AbstractBaseViewLayout {
	
	/**
	 * -1 means no league has been set yet.
	 */
	protected int intLeagueId = -1;
	
	public _AbstractLeagueBaseViewLayout(Activity context, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
	}
	
	/**
	 * When setting LeagueId, we need to cause the layout to refresh its data.
	 * @param intLeagueId
	 */
	public void setLeagueId(int intLeagueId) {
		this.intLeagueId = intLeagueId;
	}
	
	public int getLeagueId() {
		return intLeagueId;
	}
	
	/**
	 * The base layout never shows home or away ranks, and the setter below ignores its input.
	 */
	public Boolean getShowHomeAwayRank() {
		return false;
	}
	
	public void setShowHomeAwayRank(Boolean bnShow) {
		
	}
	
	
	
}
