package com.evnevo.soccerexpressapps;

/**
 * Screen that loads the ad sources and shows its ads once all of them have reported.
 */
public interface _InterfaceAD {
	public void initalADData();
	public boolean isADCalled();
	public boolean findADView();
	/**
	 * Called as each ad source reports; the ads show once all have.
	 */
	public void checkADCompleted();
	public void initAD();
}
