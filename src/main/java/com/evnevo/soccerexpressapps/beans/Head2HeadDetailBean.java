package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

/*
	<subData id="head2head" cid="root">
		<subData id="league" cid="head2head" type="paragraph">English Premier</subData>
		<subData id="items" cid="head2head">
			<subData id="teama" cid="items">
				<subData id="name" cid="teama" type="paragraph">Stoke City</subData>
				<subData id="cimg" cid="teama" type="paragraph">
					<![CDATA[...]]>
				</subData>
				<subData id="point" cid="teama" type="paragraph">34</subData>
				<subData id="ranking" cid="teama" type="paragraph">3</subData>
				<subData id="matchcount" cid="teama" type="paragraph">22</subData>
				<subData id="homedetail" cid="teama" type="paragraph">10.5.5/23:19:11/17:15</subData>
				<subData id="awaydetail" cid="teama" type="paragraph">8.5.8/15:20:20/23:24</subData>
				<subData id="totaldetail" cid="teama" type="paragraph">3.4.3/10:9:7/6:7</subData>
				<subData id="goal" cid="teama" type="paragraph">11:12</subData>
				<subData id="recentscore" cid="teama" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">0</subData>
					<subData id="host" cid="recentscore" type="paragraph">主</subData>
					<subData id="result" cid="recentscore" type="paragraph">负</subData>
				</subData>
				<subData id="recentscore" cid="teama" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">0</subData>
					<subData id="host" cid="recentscore" type="paragraph">客</subData>
					<subData id="result" cid="recentscore" type="paragraph">负</subData>
				</subData>
				<subData id="recentscore" cid="teama" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">3</subData>
					<subData id="host" cid="recentscore" type="paragraph">主</subData>
					<subData id="result" cid="recentscore" type="paragraph">胜</subData>
				</subData>
				<subData id="recentscore" cid="teama" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">0</subData>
					<subData id="host" cid="recentscore" type="paragraph">主</subData>
					<subData id="result" cid="recentscore" type="paragraph">负</subData>
				</subData>
				<subData id="recentscore" cid="teama" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">0</subData>
					<subData id="host" cid="recentscore" type="paragraph">客</subData>
					<subData id="result" cid="recentscore" type="paragraph">负</subData>
				</subData>
			</subData>
			<subData id="teamb" cid="items">
				<subData id="name" cid="teamb" type="paragraph">Manchester Utd</subData>
				<subData id="cimg" cid="teamb" type="paragraph">
					<![CDATA[...]]>
				</subData>
				<subData id="point" cid="teamb" type="paragraph">47</subData>
				<subData id="ranking" cid="teamb" type="paragraph">6</subData>
				<subData id="matchcount" cid="teamb" type="paragraph">22</subData>
				<subData id="homedetail" cid="teamb" type="paragraph">14.1.3/36:16:9/18:17</subData>
				<subData id="awaydetail" cid="teamb" type="paragraph">11.3.5/41:17:14/16:23</subData>
				<subData id="totaldetail" cid="teamb" type="paragraph">2.5.7/4:7:6/3:13</subData>
				<subData id="goal" cid="teamb" type="paragraph">19:12</subData>
				<subData id="recentscore" cid="teamb" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">1</subData>
					<subData id="host" cid="recentscore" type="paragraph">客</subData>
					<subData id="result" cid="recentscore" type="paragraph">平</subData>
				</subData>
				<subData id="recentscore" cid="teamb" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">0</subData>
					<subData id="host" cid="recentscore" type="paragraph">客</subData>
					<subData id="result" cid="recentscore" type="paragraph">负</subData>
				</subData>
				<subData id="recentscore" cid="teamb" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">3</subData>
					<subData id="host" cid="recentscore" type="paragraph">客</subData>
					<subData id="result" cid="recentscore" type="paragraph">胜</subData>
				</subData>
				<subData id="recentscore" cid="teamb" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">3</subData>
					<subData id="host" cid="recentscore" type="paragraph">主</subData>
					<subData id="result" cid="recentscore" type="paragraph">胜</subData>
				</subData>
				<subData id="recentscore" cid="teamb" type="subData">
					<subData id="score" cid="recentscore" type="paragraph">0</subData>
					<subData id="host" cid="recentscore" type="paragraph">客</subData>
					<subData id="result" cid="recentscore" type="paragraph">负</subData>
				</subData>
			</subData>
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
		</subData>
	</subData>
 */
public class Head2HeadDetailBean extends _AbstractBean{

	/**
	 * Taken from the "league" tag at the top of the head2head data.
	 */
	public String strLeagueName;
	/**
	 * Both team details stay null when no teama or teamb items are present.
	 */
	public Head2HeadTeamDetailBean head2headTeamADetail;
	public Head2HeadTeamDetailBean head2headTeamBDetail;
	/**
	 * Never null. When there are no records it is left as an empty list.
	 */
	public List<Head2HeadMatchBean> head2headVsMatch = new ArrayList<Head2HeadMatchBean>();
	
	/**
	 * Builds the head-to-head view. The league text comes from the top level, each team's detail
	 * from items/teama and items/teamb, and past meetings from the items/vsrecord/record entries,
	 * one bean per record.
	 */
	public Head2HeadDetailBean(_AbstractSubData qr) {
		super(qr);
		
		this.strLeagueName = qr.getTagText("league");
		
		List<_AbstractSubData> teamA = qr.getItems("items", "teama");
		// When more than one teama is present, the last one wins, because each pass overwrites the
		// field.
		for (_AbstractSubData sub : teamA) {
			this.head2headTeamADetail = new Head2HeadTeamDetailBean(sub);
		}
		List<_AbstractSubData> teamB = qr.getItems("items", "teamb");
		// The same rule applies to teamb: only the last item is kept.
		for (_AbstractSubData sub : teamB) {
			this.head2headTeamBDetail = new Head2HeadTeamDetailBean(sub);
		}
		// The dotted path reaches the record entries nested under vsrecord, each holding a date,
		// league, both names and both scores.
		List<_AbstractSubData> vsMatch = qr.getItems("items", "vsrecord.record");
		// A null or empty result leaves the list empty rather than null, so callers can iterate it
		// without checking.
		if(vsMatch != null && vsMatch.size() > 0) {
			for (_AbstractSubData sub : vsMatch) {
				this.head2headVsMatch.add(new Head2HeadMatchBean(sub));
			}
		} else {
			// This reassignment keeps the list non-null even when getItems returns null.
			this.head2headVsMatch = new ArrayList<Head2HeadMatchBean>();
		}
		
	}

}
