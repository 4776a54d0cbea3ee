/*
 * Response listing LikeInfoBean entries, with count starting at 0 and an empty list.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeInfoResponse extends BasicResponse implements Serializable {
	public Integer count;
	
	public ArrayList<LikeInfoBean> likeitems;
	
	public LikeInfoResponse(){
	    count = 0;
		likeitems = new ArrayList<LikeInfoBean>();
	}
}
