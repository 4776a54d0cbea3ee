/*
 * Holds the id of one selected match, keeping -1 when the id tag gives no number.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class SelectedMatchBean extends _AbstractBean {

	public int intMatchId = -1; 
	
	public SelectedMatchBean(_AbstractSubData qr) {
		 super(qr);
		 
		 intMatchId = parseInt(qr.getTagText("id"),-1);
	}

}
