/*
 * Request key that adds a KO id to the token fields inherited from BaseTokenKeyBean.
 */
package com.evnevo.soccerexpressapps.beans;

public class KOStatusKeyBean extends BaseTokenKeyBean {
	
	public KOStatusKeyBean(){
		
	}
	
	public int koId;
	
}
