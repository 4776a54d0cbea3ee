/*
 * Response returning the id of a newly created challenge.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * createChallenge
 */
public class ChallengeResponse extends MessagedSCResponse implements Serializable {
	public String challengeId;
	
}
