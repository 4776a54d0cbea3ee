/*
 * Settings-update response that adds no fields beyond its base.
 */
package com.evnevo.soccerexpressapps.response;

/**
 * Update Setting response.
 * 
 */
public class UpdateSettingResponse extends BasicResponse {
	private static final long	serialVersionUID	= 8474862012112171612L;
}
