/*
 * Response wrapper holding a single KODetailBean in the public detail field.
 */
package com.evnevo.soccerexpressapps.response;

import com.evnevo.soccerexpressapps.beans.KODetailBean;

public class KODetailResponse extends BasicResponse {
	public KODetailBean detail;
}
