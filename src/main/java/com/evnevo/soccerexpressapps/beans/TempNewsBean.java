/*
 * Holds one news entry parsed from an XML item, with one slot per photo URL for a loaded Drawable;
 * freeMemory releases those images and keeps the text fields.
 */
package com.evnevo.soccerexpressapps.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TempNewsBean extends _AbstractBean {

	
	private static final long serialVersionUID = 1201431681853109833L;
	
	
	
	public long intNewsId;
	public String strDate;
	public String strWeekday;
	public String strTitle;
	public String strContent;
	public List<String> lstPhotos;

	protected Drawable[] dwPhotos;

	

	public TempNewsBean(_AbstractSubData subData) {
		super(subData);
		
		// -1 is passed to parseLong as the fallback id.
		this.intNewsId = parseLong(subData.getTagText("id"), -1);
		this.strDate = subData.getTagText("date");
		this.strWeekday = subData.getTagText("day");
		this.strTitle = subData.getTagText("title");
		this.strContent = subData.getTagText("desc");
		
		this.lstPhotos	= subData.getTagsTextList("images", "image");
		
		// One Drawable slot per listed image, all null until something fills them, so slot i pairs
		// with lstPhotos entry i.
		dwPhotos = new Drawable[lstPhotos.size()];
	}
	
	
	@Override
	public void freeMemory() {
		for(Drawable dw: dwPhotos){
			if(dw != null)
				freeDrawableMemory(dw);
		}
		
		// A fresh array of the same size leaves every slot null, so images can be loaded again
		// after freeing.
		dwPhotos = new Drawable[lstPhotos.size()];
	}

	
}
