/*
 * Holds the MatchBean rows of a live-scores response, together with the competition id and the
 * current date, time and weekday texts from itemsInfo. The copy constructor carries those header
 * fields over to a new list. merge uses the copy constructor to combine a full list with a batch
 * of updated matches.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MatchLiveList extends _AbstractBeanList<MatchBean> {

	private static final long	serialVersionUID	= 1L;
		
	public int 					intCompId			= 0;

	public String				strCurrentDate		= null;
	public String				strCurrentShortDate	= null;
	public String 				strCurrentTime		= null;
	public String 				strCurrentWeekday	= null;
	
	
	public MatchLiveList(_AbstractSubData data) throws ParseException {
		super(data);
		
		_AbstractSubData itemsInfoTag = data.getItems("", "itemsInfo").get(0);
		
		this.intCompId				= MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		this.strCurrentDate			= itemsInfoTag.getTagText("currentlongdate");
		this.strCurrentShortDate	= itemsInfoTag.getTagText("currentdate");
		this.strCurrentTime			= itemsInfoTag.getTagText("currenttime");
		this.strCurrentWeekday		= itemsInfoTag.getTagText("currentday");
		
		List<_AbstractSubData> itemList = data.getItems("items", "item");
		for (_AbstractSubData sd : itemList) this.add(new MatchBean(sd));

	}
	
	/**
	 * Copies the header fields of another list; merge depends on this to keep the dates and times
	 * of its first argument.
	 */
	public MatchLiveList(MatchLiveList data){
		super(data);
		this.intCompId				= data.intCompId;
		this.strCurrentDate			= data.strCurrentDate;
		this.strCurrentShortDate	= data.strCurrentShortDate;
		this.strCurrentTime			= data.strCurrentTime;
		this.strCurrentWeekday		= data.strCurrentWeekday;
	}
	
	/**
	 * Builds a new list in the order of list, replacing each match whose intMatchId appears in
	 * updatedItem with that updated bean and appending unmatched updates at the end. For example,
	 * list [1,2,3] with updates [2',5] gives [1,2',3,5].
	 */
	public static MatchLiveList merge(MatchLiveList list, MatchLiveList updatedItem){
		MatchLiveList result = new MatchLiveList(list);
		// Emptied before the loop so the result's items are exactly those added below.
		result.clear();
		
		
		List<MatchBean> updList = new ArrayList<MatchBean>(updatedItem);
		boolean bnFound;
		for(MatchBean mb : list){
			bnFound = false;		
			for(MatchBean umb : updList){
				if(mb.intMatchId == umb.intMatchId){
					bnFound = true;
					result.add(umb);
					// Removing the used update keeps it from being appended again by addAll; the
					// break right after is required because the list being iterated has just
					// changed.
					updList.remove(umb);			
					break;
				}		
			}
			
			if(!bnFound)
				result.add(mb);
		}

		
		result.addAll(updList);
	
		
		return result;		
	}

}
