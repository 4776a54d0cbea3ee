/*
 * Settings response that adds list-position, promotion, point and push-preference values to the
 * version fields it inherits. Fields start with defaults: news positions 3 and 10, an item
 * interval of 10, promo_convoy false, and 0 for point and each push flag.
 */
package com.evnevo.soccerexpressapps.response;

/**
 * Setting
 */
public class SettingResponse extends VersionResponse {
	private static final long	serialVersionUID			= 1L;
	public Integer		        newslist_FirstPosition	 	= 3;
	public Integer              newslist_SecondPosition	 	= 10;
	public Integer              newslist_ADPerItems		= 10;
	public boolean              promo_convoy           	= false;
	public Integer              point 					= 0;
	public Integer				push_FriendActivity     = 0;
	public Integer				push_Challenge          = 0;
	public Integer				push_LiveScore_Team     = 0;
	public Integer				push_LiveScore_Match    = 0;
	
}
