/*
 * Paged-style response with a count and a list of KOBaseBean items.
 */
package com.evnevo.soccerexpressapps.response;

import com.evnevo.soccerexpressapps.beans.KOBaseBean;

import java.util.ArrayList;

public class KOListResponse extends BasicResponse {
	public int     count;

	public ArrayList<KOBaseBean> kos = new ArrayList<KOBaseBean>();
}
