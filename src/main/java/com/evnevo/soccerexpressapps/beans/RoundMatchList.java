/*
 * Describes one round of a competition and its matches. The first itemsInfo element supplies the
 * league id, the round name, the sort order of this stage and of the previous and next ones, and
 * the leg. Every item under items becomes a MatchBean. The constructor declares ParseException,
 * which callers must handle.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.AndroidApp._AbstractDataSet;
import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.List;

public class RoundMatchList extends _AbstractBeanList<MatchBean> {
	public int intLeagueId = 0;
	public String strStage = null;
	public String strCurrentStageId = null;
	public String strPrevStageId = null;
	public String strNextStageId = null;
	public String strRound = null;
	public int intRound = 0;
	
	public RoundMatchList(_AbstractSubData qr) throws ParseException {
		super(qr);
		
		// set request parameter
		_AbstractSubData itemsInfoTag = qr.getItems("","itemsInfo").get(0);
		// A compid that is missing or not numeric leaves the league id at 0.
		intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		strStage = itemsInfoTag.getTagText("roundname");
		strCurrentStageId = itemsInfoTag.getTagText("intsortorder");
		strPrevStageId = itemsInfoTag.getTagText("prevorder");
		strNextStageId = itemsInfoTag.getTagText("nextorder"); 
		// checkStringNull puts "0" in place of a null leg, so strRound and intRound both read as
		// round 0 instead of null.
		strRound = _AbstractDataSet.checkStringNull(itemsInfoTag.getTagText("leg"),"0");
		intRound = _AbstractDataSet.parseInt(strRound, 0);
		
		// extract match
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd: itemList) {
			this.add(new MatchBean(sd));
		}
	}

	

}
