/*
 * Holds the MatchBean rows answering one league, team or date request, plus navigation data taken
 * from the first itemsInfo element: the requested, previous and next dates, and month values in
 * monthly mode. The constructor reads itemsInfo first and then converts each items/item child.
 * hasMatchIdNotIn compares the loaded matches against a caller's list of ids.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.List;

public class MatchList extends _AbstractBeanList<MatchBean> {
	
	
	private static final long	serialVersionUID	= -5327798785486904759L;
	
	public int					intLeagueId			= 0;
	public long					intTeamId			= -1;
	public String				strTeamName			= null;

	public boolean				bnMonthlyMode		= false;

	public String				strCurMonth			= null;
	public String				strPrevMonth		= null;
	public String				strNextMonth		= null;

	public String				strReqDate			= null;
	public String				strReqWeekDay		= null;

	public String				strPrevDate			= null;
	public String				strNextDate			= null;

	public String				strDisplayDate		= null;
	
	public MatchList(_AbstractSubData data) throws ParseException {
		super(data);

		_AbstractSubData itemsInfoTag = data.getItems("", "itemsInfo").get(0);

		this.intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		// A missing or non-numeric teamid leaves -1, so a valid team id can be told apart from "no
		// team".
		this.intTeamId = MatchBean.parseLong(itemsInfoTag.getTagText("teamid"), -1);
		this.strTeamName= itemsInfoTag.getTagText("team");
		this.strReqDate = itemsInfoTag.getTagText("reqdate");
		this.strReqWeekDay = itemsInfoTag.getTagText("reqweekday");
		this.strPrevDate = itemsInfoTag.getTagText("prevreqdate");
		this.strNextDate = itemsInfoTag.getTagText("nextreqdate");

		String strMonthlyMode = itemsInfoTag.getTagText("monthmode");
		// Only the exact lowercase text "true" fills the month fields; any other value, or a
		// missing tag, leaves them null.
		if (strMonthlyMode != null && strMonthlyMode.equals("true")) {
			this.strCurMonth = itemsInfoTag.getTagText("curmonth");
			this.strPrevMonth = itemsInfoTag.getTagText("prevreqmonth");
			this.strNextMonth = itemsInfoTag.getTagText("nextreqmonth");
		}

		this.strDisplayDate = itemsInfoTag.getTagText("requestdate");
		
		List<_AbstractSubData> itemList = data.getItems("items", "item");
		for (_AbstractSubData sd : itemList) this.add(new MatchBean(sd));

	}

	/**
	 * Whether the id of any match, as text, is missing from the given ids.
	 */
	public boolean hasMatchIdNotIn(List<String> ltMatchId) {
		// Ids are compared as decimal text, so match id 1024 needs "1024" in the list. The first
		// miss returns true at once, and a list with no matches returns false.
		for (MatchBean bean : this) {
			if (!ltMatchId.contains(bean.intMatchId + "")) {
				return true;
			}
		}
		return false;
	}
}
