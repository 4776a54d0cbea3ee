package com.evnevo.soccerexpressapps;

/**
 * Window holding the league panels; a panel asks it to switch the shown view or league.
 */
public interface _InterfaceLeagueParent {
	/**
	 * intViewType is the same kind of value getCurrentView returns.
	 */
	public void pushView(int intViewType);
	public void pushView(int intViewType, int intSubLeagueId);
	public int getCurrentView();
	public void setViewLeagueId(int intLeagueId);
	public void setLeagueId(int intLeagueId);
}
