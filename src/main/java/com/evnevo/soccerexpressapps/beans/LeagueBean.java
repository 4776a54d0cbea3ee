/*
 * Maps one league node of an XML response to a bean with its id, names, image links, system type,
 * display flags and sub-leagues. The display flags start as true and are overwritten only when
 * their tag is present. Each subitem node becomes a SubLeagueBean. freeMemory releases the cached
 * photo drawable.
 */
package com.evnevo.soccerexpressapps.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class LeagueBean extends _AbstractBean {
	/**
	 * Named values for the league system string stored in strSystem.
	 */
	public static final String LEAGUESYSTEM_LOOPSYSTEM = "loop_system";
	public static final String LEAGUESYSTEM_KNOCKOUTSYSTEM = "out_system";
	public static final String LEAGUESYSTEM_BASESYSTEM= "base_system";
	public static final String LEAGUESYSTEM_MIXSYSTEM = "mix_system";
	public static final String LEAGUESYSTEM_WCSYSTEM = "wc_system";
	public LeagueBean(_AbstractSubData qr) {
		super(qr);
		this.intLeagueId = parseInt(qr.getTagText("leagueid"),-1);
		this.strName = qr.getTagText("leaguename");
		this.strShortName = qr.getTagText("leagueshortname");
		this.strPhotoUrl = qr.getTagText("leaguephoto");
		this.strBannerUrl = qr.getTagText("leaguebanner");
		this.strSystem = qr.getTagText("leaguesystem");
		this.strMixSystem_TeamMatchName = qr.getTagText("teammatch");
		this.strMixSystem_KnockName = qr.getTagText("knockmatch");
		// True only when the knockmatch text equals "true" ignoring case; a missing tag gives
		// false.
		this.bnShowHomeAwayRankTable = qr.getTagText("knockmatch") == null ? false : qr.getTagText("knockmatch").toLowerCase().equals("true");
		// Any text other than "true" in any letter case turns the flag off: "TRUE" gives true,
		// "yes" gives false.
		if (qr.getTagText("show") != null)
			this.bnShow = qr.getTagText("show").toLowerCase().equals("true");		
		if (qr.getTagText("showinselectteam") != null)
			this.bnShowCustom = qr.getTagText("showinselectteam").toLowerCase().equals("true");		
		if (qr.getTagText("showhomeawayranking") != null)
			this.bnShowHomeAwayRank = qr.getTagText("showhomeawayranking").toLowerCase().equals("true");		
		
		// Without subitems the list stays empty, so callers never see a null subLeagueList.
		if (qr.getItems("subitems", "subitem") != null){
			List<_AbstractSubData> subItemList = qr.getItems("subitems", "subitem");
			for (_AbstractSubData sd :  subItemList)
				this.subLeagueList.add(new SubLeagueBean(sd));
		}
	}
	
	public int intLeagueId = 0;
	public String strName = null;
	public String strShortName = null;
	public String strPhotoUrl = null;
	public String strBannerUrl = null;
	public String strSystem = null;
	public String strMixSystem_TeamMatchName = null;
	public String strMixSystem_KnockName = null;
	public boolean bnShowHomeAwayRankTable = false;
	public Boolean bnShow = true;
	public Boolean bnShowCustom = true;
	public Boolean bnShowHomeAwayRank = true;
	public List<SubLeagueBean> subLeagueList = new ArrayList<SubLeagueBean>();
	public List<Integer> subLeagueIdList = new ArrayList<Integer>();
	protected Drawable dwPhoto;
	protected BasicCallBack<Drawable> cb;
	/**
	 * Clears the field after releasing the drawable, so a second call passes null to
	 * freeDrawableMemory.
	 */
	@Override
	public void freeMemory() {
		freeDrawableMemory(this.dwPhoto);
		this.dwPhoto = null;
	}
	private static final long serialVersionUID = -5513802265995655026L;
}
