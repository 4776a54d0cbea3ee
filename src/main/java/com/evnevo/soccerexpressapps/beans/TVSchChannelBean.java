/*
 * Holds one scheduled channel, taking the code from the element's own text and the colour from its
 * color attribute.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class TVSchChannelBean extends _AbstractBean {
	public String strChannelCode;
	public String strColor;
	
	public TVSchChannelBean(_AbstractSubData qr) {
		super(qr);
		strChannelCode = qr.getText();
		strColor = qr.getAttribute("color");
	}

}
