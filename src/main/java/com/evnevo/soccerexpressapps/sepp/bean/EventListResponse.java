/*
 * Paged event list response with a time string and TM. The constructor sets only count to 0, so
 * events, both page numbers, currentTime and TM stay null until filled.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Get Event List Response
 */
public class EventListResponse extends BasicResponse implements Serializable {
	private static final long	serialVersionUID	= 8410729746187999285L;
	public Integer count;
	public Integer currentPage;
	public Integer nextPage;
	public String  currentTime;
	public List<EventBean> events;
	public String	TM;

	public EventListResponse() {
		count = 0;

	}

}
