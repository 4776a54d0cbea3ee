/*
 * Describes an item that can be attached to a challenge. type takes one of the four TYPE_
 * constants. Every string starts null, while pointRequired starts at 0, so it can be unboxed
 * safely on a new instance.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

public class ChallengeItemBaseBean implements Serializable {
	public static final String TYPE_PROMOTION = "PROMOTION";
	public static final String TYPE_ORGAN     = "ORGAN";
	public static final String TYPE_USER      = "USER";
	public static final String TYPE_FIXED     = "FIXED";

	public String challengeItemId;
	public String name;
	public String description;
	public String url;	
	public String type;
	
	public String listImage;
	public String challengeImage;
	public String detailImage;

	public Integer pointRequired;
	
	public ChallengeItemBaseBean(){
		challengeItemId = null;
		name = null;
		description = null;
		url = null;	
		type = null;
		
		listImage = null;
		challengeImage = null;
		detailImage = null;

		pointRequired = 0;
	}
}
