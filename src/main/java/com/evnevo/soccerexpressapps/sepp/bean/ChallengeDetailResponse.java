/*
 * Response holding one ChallengeBean in detail.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

public class ChallengeDetailResponse extends BasicResponse {
	public ChallengeBean detail;
}
