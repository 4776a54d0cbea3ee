package com.evnevo.soccerexpressapps.response;

import com.evnevo.soccerexpressapps.beans.AdditionalInfoBean;

/**
 * Answer to a KO bet: done, or the extra information still required before it counts.
 */
public class KOBetSubmitResponse extends BasicResponse {
	private static final long serialVersionUID = 1L;

	public boolean completedBet;
	/**
	 * When true, additionalInfo holds what must still be sent; Gson leaves it null if the key is
	 * absent.
	 */
	public boolean requiredAdditionalInfo;
	public AdditionalInfoBean additionalInfo;
	public String message;

	public String getMessage() {
		return message;
	}
}
