/*
 * Holds one day of TV schedule entries. The first itemsInfo element gives the requested date and
 * weekday, a display date, and the previous and next request dates, and each item under items
 * becomes a TVScheduleBean.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TVScheduleBeanList extends _AbstractBeanList<TVScheduleBean> {
	
	public  String strReqDate = null;
	public  String strReqWeekDay = null;
	public  String strPrevDate = null;
	public  String strNextDate = null;
	public  String strDisplayDate = null;
	
	public TVScheduleBeanList(_AbstractSubData qr) {
		super(qr);

		_AbstractSubData itemsInfoTag = qr.getItems("", "itemsInfo").get(0);

		strReqDate = itemsInfoTag.getTagText("reqdate");
		strReqWeekDay = itemsInfoTag.getTagText("reqweekday");
		// The display date comes from the requestdate tag, which is a different tag from reqdate.
		strDisplayDate = itemsInfoTag.getTagText("requestdate");
		strPrevDate = itemsInfoTag.getTagText("prevreqdate");
		strNextDate = itemsInfoTag.getTagText("nextreqdate");
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd : itemList) {
			this.add(new TVScheduleBean(sd));
		}
	} 

}
