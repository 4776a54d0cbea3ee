package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/*
	<subData id="vsrecord" cid="items">
		<subData id="record" cid="vsrecord">
			<subData id="date" cid="record" type="paragraph">2013-03-03</subData>
			<subData id="league" cid="record" type="paragraph">英超</subData>
			<subData id="recordteamaname" cid="record" type="paragraph">托尼</subData>
			<subData id="recordteamascore" cid="record" type="paragraph">7</subData>
			<subData id="recordteambname" cid="record" type="paragraph">大卫</subData>
			<subData id="recordteambscore" cid="record" type="paragraph">7</subData>
		</subData>
		<subData id="record" cid="vsrecord">
			<subData id="date" cid="record" type="paragraph">2012-02-02</subData>
			<subData id="league" cid="record" type="paragraph">英超</subData>
			<subData id="recordteamaname" cid="record" type="paragraph">托尼</subData>
			<subData id="recordteamascore" cid="record" type="paragraph">6</subData>
			<subData id="recordteambname" cid="record" type="paragraph">大卫</subData>
			<subData id="recordteambscore" cid="record" type="paragraph">6</subData>
		</subData>
		<subData id="record" cid="vsrecord">
			<subData id="date" cid="record" type="paragraph">2011-01-01</subData>
			<subData id="league" cid="record" type="paragraph">英超</subData>
			<subData id="recordteamaname" cid="record" type="paragraph">托尼</subData>
			<subData id="recordteamascore" cid="record" type="paragraph">5</subData>
			<subData id="recordteambname" cid="record" type="paragraph">大卫</subData>
			<subData id="recordteambscore" cid="record" type="paragraph">5</subData>
		</subData>
	</subData>
		
	<subData id="vsrecord" cid="items">
		<subData id="record" cid="vsrecord">
			<subData id="date" cid="record" type="paragraph">2013-07-15</subData>
			<subData id="league" cid="record" type="paragraph">非洲杯预选</subData>
			<subData id="subteamaname" cid="record" type="subData">布基纳法索</subData>
			<subData id="subteamascore" cid="record" type="subData">0</subData>
			<subData id="subteambname" cid="record" type="subData">加纳</subData>
			<subData id="subteambscore" cid="record" type="subData">5</subData>
		</subData>
		<subData id="record" cid="vsrecord">
			<subData id="date" cid="record" type="paragraph">2008-05-15</subData>
			<subData id="league" cid="record" type="paragraph">非洲杯预选</subData>
			<subData id="subteamaname" cid="record" type="subData">布基纳法索</subData>
			<subData id="subteamascore" cid="record" type="subData">3</subData>
			<subData id="subteambname" cid="record" type="subData">加纳</subData>
			<subData id="subteambscore" cid="record" type="subData">1</subData>
		</subData>
		<subData id="record" cid="vsrecord">
			<subData id="date" cid="record" type="paragraph">2008-02-04</subData>
			<subData id="league" cid="record" type="paragraph">非洲杯</subData>
			<subData id="subteamaname" cid="record" type="subData">布基纳法索</subData>
			<subData id="subteamascore" cid="record" type="subData">2</subData>
			<subData id="subteambname" cid="record" type="subData">加纳</subData>
			<subData id="subteambscore" cid="record" type="subData">3</subData>
		</subData>
	</subData>
 */
public class Head2HeadMatchBean extends _AbstractBean{

	/**
	 * One past meeting between the two teams. Names and scores come from either the recordteam*
	 * tags or the subteam* tags, since the replies come in both forms.
	 */
	public String strMatchDate;
	/**
	 * Stays -1 when leagueid is absent. The records shown carry no leagueid tag.
	 */
	public int intLeagueId = -1;
	/**
	 * This is the league text of the record, which may be short and may not be English.
	 */
	public String strLeagueShortName;
	public String strTeamAName;
	public String strTeamBName;
	/**
	 * Scores are kept as text, exactly as received, and are not parsed.
	 */
	public String strTeamAScore;
	public String strTeamBScore;
	
	public Head2HeadMatchBean(_AbstractSubData qr) {
		super(qr);
		
		this.strMatchDate = qr.getTagText("date");
		this.intLeagueId = parseInt(qr.getTagText("leagueid"),-1);
		this.strLeagueShortName = qr.getTagText("league");
		
		// The recordteamaname tag is checked first.
		this.strTeamAName = qr.getTagText("recordteamaname");
		// A null name means the reply uses the other form, so the subteam tag is read instead. An
		// empty string is kept and does not trigger this fallback.
		if(this.strTeamAName == null) {
			this.strTeamAName = qr.getTagText("subteamaname");
		}

		// Team B follows the same precedence: the recordteam tag first, then the subteam tag.
		this.strTeamBName = qr.getTagText("recordteambname");
		if(this.strTeamBName == null) {
			this.strTeamBName = qr.getTagText("subteambname");
		}

		// Scores use the same two-form fallback. A value may still end up null if neither tag is
		// present.
		this.strTeamAScore = qr.getTagText("recordteamascore");
		if(this.strTeamAScore == null) {
			this.strTeamAScore = qr.getTagText("subteamascore");
		}

		// Team B's score follows the same rule.
		this.strTeamBScore = qr.getTagText("recordteambscore");
		if(this.strTeamBScore == null) {
			this.strTeamBScore = qr.getTagText("subteambscore");
		}
	}

}
