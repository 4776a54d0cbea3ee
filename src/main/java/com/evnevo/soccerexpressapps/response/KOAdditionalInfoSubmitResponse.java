package com.evnevo.soccerexpressapps.response;

/**
 * Answer to a KO bet sent with its extra information.
 */
public class KOAdditionalInfoSubmitResponse extends BasicResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Field names must match the JSON keys Gson fills; a renamed field keeps its default.
	 */
	public boolean completedBet;
	public String message;

	public String getMessage() {
		return message;
	}
}
