package com.evnevo.soccerexpressapps;

/**
 * Screen that builds its layout, loads its data and acts once every load has reported.
 */
public interface _InterfaceActivity {
	public void buildLayout();
	public void initialData();
	/**
	 * Called as each load reports; it acts only once every load has.
	 */
	public void checkCompleted();
}
