/*
 * Holds the six text fields of one ad response as public strings that start null; it is
 * Serializable so a whole bean can travel as an Intent extra.
 */
package com.lorvera.android.bean;

import java.io.Serializable;

public class LorveraBean implements Serializable
{
	private static final long serialVersionUID = -8777405956848525153L;
	
	public String id = null;
	public String width = null;
	public String img = null;
	public String url = null;
	public String clickUrl = null;
	public String html = null;
	
	public String toString()
	{
		return
			"id[" + id + "], " +
			"width[" + width + "], " +
			"img[" + img + "], " +
			"url[" + url + "], " +
			"clickUrl[" + clickUrl + "], " +
			"html[" + html + "]"
		;
	}
}
