/*
 * Response whose news list holds CommentBean entries, not NewsCommentBean. count starts at 0 and
 * the list starts empty.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsCommentsResponse extends BasicResponse implements Serializable {
	public Integer count;
	
	public ArrayList<CommentBean> news;

	public NewsCommentsResponse(){
	    count = 0;
		news = new ArrayList<CommentBean>();
	}
}
