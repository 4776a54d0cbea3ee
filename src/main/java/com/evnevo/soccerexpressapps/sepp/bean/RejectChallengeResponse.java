/*
 * Separate reply type for rejecting a challenge, with no members beyond MessagedSCResponse.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

public class RejectChallengeResponse extends MessagedSCResponse {
}
