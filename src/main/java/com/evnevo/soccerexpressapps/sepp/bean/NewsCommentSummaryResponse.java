/*
 * Response listing NewsCommentBean entries, with count starting at 0 and an empty news list.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsCommentSummaryResponse extends BasicResponse implements Serializable {
	public Integer count;
	
	public ArrayList<NewsCommentBean> news;

	public NewsCommentSummaryResponse(){
	    count = 0;
		news = new ArrayList<NewsCommentBean>();
	}
}
