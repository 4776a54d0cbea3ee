/*
 * Holds one date on which matches take place, as the raw date text, a parsed Date and a short
 * display form. The date-only pattern means a time part is not expected in the date tag.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchDateBean extends _AbstractBean{

	public MatchDateBean(_AbstractSubData qr) throws ParseException {
		super(qr);
		this.strDate = qr.getTagText("date");
		// A missing date leaves dtDate null; text in any other format throws ParseException out of
		// the constructor.
		if (strDate!= null)
			this.dtDate = MATCHDATESDF.parse(strDate);
		this.strShortDate = qr.getTagText("shortdate");		

	}
	
	public static final SimpleDateFormat MATCHDATESDF = new SimpleDateFormat("yyyy-MM-dd");
	public Date dtDate = null;
	public String strDate = null;
	public String strShortDate = null;

}
