/*
 * Pre-challenge reply that adds only the prechallengeId string to MessagedSCResponse.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

public class PreChallengeResponse extends MessagedSCResponse implements
        Serializable {

    public String prechallengeId;
}
