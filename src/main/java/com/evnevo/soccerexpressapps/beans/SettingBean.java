/*
 * Reads app settings from the first setting element: whether to post to the Facebook wall, whether
 * to show the TV channel list, and the ad start position and per-items count used for ads. Each
 * subsection is optional, and the field defaults stand when it is absent.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class SettingBean extends _AbstractBean {
 
	public boolean bnFBPostToWall = false;
	public boolean bnShowTVCHList = false;
	public int intAdStartPosition = 2;
	public int intAdPerItems = 7;
	
	/**
	 * Returns the first child with the given name, or null when no such child exists, so a missing
	 * subsection becomes a null that the constructor checks.
	 */
	private static _AbstractSubData firstItem(_AbstractSubData parent, String name) {
		try {
			return parent.getItems("", name).get(0);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	public SettingBean(_AbstractSubData qr) {
		super(qr);
        
		// The setting section is required; a missing section below gives null, so the checks keep
		// the defaults.
		_AbstractSubData settingInfoTag = qr.getItems("","setting").get(0);
        
		_AbstractSubData facebookInfoTag = firstItem(settingInfoTag,"facebook");
        if (facebookInfoTag!=null) {
        	// Only the exact lowercase text "true" sets the flag. "TRUE", "yes" or a missing tag
        	// leave it false.
        	bnFBPostToWall = checkStringNull(facebookInfoTag.getTagText("posttowall"),"false").equals("true")?true:false;
        }
    
        _AbstractSubData featureInfoTag = firstItem(settingInfoTag,"feature");
        if (featureInfoTag!=null) {
        	bnShowTVCHList = checkStringNull(featureInfoTag.getTagText("tvschlist"),"false").equals("true")?true:false;
        }
        
        _AbstractSubData adInfoTag = firstItem(settingInfoTag,"adsetting");
        if (adInfoTag!=null) {
        	// A value that is absent or not numeric falls back to the field's own default, 2 for
        	// the start position and 7 for the per-items count.
        	intAdStartPosition = parseInt(adInfoTag.getTagText("startposition"),2);
        	intAdPerItems = parseInt(adInfoTag.getTagText("adperitem"),7);
        }
	}

}
