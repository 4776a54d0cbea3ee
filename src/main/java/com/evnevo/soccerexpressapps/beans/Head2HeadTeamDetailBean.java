/*
 * Builds one team's side of a head-to-head view from an XML node: its name and rank, the list of
 * past matches and one stat record. The same class serves either team, because each field is read
 * from the team-A tag first and then from the team-B tag.
 */
package com.evnevo.soccerexpressapps.beans;

import android.util.Log;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class Head2HeadTeamDetailBean extends _AbstractBean {
	
	public Head2HeadTeamDetailBean(_AbstractSubData qr) {
		super(qr);
		this.strTeamName = qr.getTagText("teamaname");
		if (this.strTeamName == null)
			this.strTeamName = qr.getTagText("teambname");
		
		// When neither rank tag exists, intTeamRank keeps the int default 0, not the -1 fallback
		// used for unparsable text.
		if (qr.getTagText("teamarank") != null)
			this.intTeamRank = parseInt(qr.getTagText("teamarank"),-1);
		else if (qr.getTagText("teambrank") != null)
			this.intTeamRank = parseInt(qr.getTagText("teambrank"),-1);
		
		List<_AbstractSubData> ltMatch = qr.getItems("", "match");
		if (ltMatch != null && ltMatch.size() > 0){
			Log.d(this.getClass().getName(), "Team(" + strTeamName + ") Last match found.");
			for (_AbstractSubData sd : ltMatch){
				head2headMatchList.add(new Head2HeadMatchBean(sd));
			}				
		}
		else
			head2headMatchList = new ArrayList<Head2HeadMatchBean>();
		
		// Each stat node replaces the previous bean, so with several stat nodes only the last one
		// is kept.
		List<_AbstractSubData> ltStat = qr.getItems("", "stat");
		if (ltStat != null && ltStat.size() > 0){
			for (_AbstractSubData sd : ltStat){
				this.head2headStatBean = new Head2HeadStatBean(sd);
			}				
		}
	}
	public String strTeamName;
	public int intTeamRank;
	public List<Head2HeadMatchBean> head2headMatchList = new ArrayList<Head2HeadMatchBean>();
	public Head2HeadStatBean head2headStatBean;
}
