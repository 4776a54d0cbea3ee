/*
 * Response for accepting a challenge; it adds nothing to MessagedSCResponse.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

public class AcceptChallengeResponse extends MessagedSCResponse {
	
}
