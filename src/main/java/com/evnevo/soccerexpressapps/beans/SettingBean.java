package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * App settings with defaults that stay in place when a setting is absent: ad start position 2, one
 * ad every 7 items.
 */
public class SettingBean extends _AbstractBean {
 
	public boolean bnFBPostToWall = false;
	public boolean bnShowTVCHList = false;
	public int intAdStartPosition = 2;
	public int intAdPerItems = 7;
	
	public SettingBean(_AbstractSubData qr) {
		super(qr);
        
		// Each get(0) throws on an empty list, so the null checks below only cover a null first
		// entry.
		_AbstractSubData settingInfoTag = qr.getItems("","setting").get(0);
        
		_AbstractSubData facebookInfoTag = settingInfoTag.getItems("","facebook").get(0);
        if (facebookInfoTag!=null) {
        	// Only the exact text "true" turns the flag on; anything else, including missing,
        	// gives false.
        	bnFBPostToWall = checkStringNull(facebookInfoTag.getTagText("posttowall"),"false").equals("true")?true:false;
        }
    
        _AbstractSubData featureInfoTag = settingInfoTag.getItems("","feature").get(0);
        if (featureInfoTag!=null) {
        	bnShowTVCHList = checkStringNull(featureInfoTag.getTagText("tvschlist"),"false").equals("true")?true:false;
        }
        
        _AbstractSubData adInfoTag = settingInfoTag.getItems("","adsetting").get(0);
        if (adInfoTag!=null) {
        	// The fallbacks match the field defaults, so a bad value behaves like a missing one.
        	intAdStartPosition = parseInt(adInfoTag.getTagText("startposition"),2);
        	intAdPerItems = parseInt(adInfoTag.getTagText("adperitem"),7);
        }
	}

}
