/*
 * Maps one news or column item element to public fields: id, date texts, title, description,
 * publish time, source details, and like and comment texts. Photo URLs are collected only when
 * source_type equals "news"; for other items lstPhotos and dwPhotos stay null.
 */
package com.evnevo.soccerexpressapps.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsBean extends _AbstractBean {

	private static final long serialVersionUID									= 1L;
	
	public static final String SOURCE_TYPE_NEWS = "news";
	public static final String SOURCE_TYPE_ARTICLE = "columns";
	/**
	 * Field initializers run before the constructor body, so this formatter is ready when
	 * publish_time is parsed; it reads year-month-day with 24-hour time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public long		intNewsId;
	public String	strDate;
	public String 	strWeekday;

	public String strTitle;
	public String strContent;
	
	public Date publish_time;
	public String source_type;
	public String source_name;
	public String source_icon;
	public String source_title;
	public String lickarticle;
	public String commentarticle;
	
	public List<String> lstPhotos;
	protected Drawable[] dwPhotos;

	
	public NewsBean(_AbstractSubData data) {
		super(data);
		intNewsId = parseLong(data.getTagText("id"), -1);
		strDate = data.getTagText("date");
		strWeekday = data.getTagText("day");
		strTitle = data.getTagText("title"); 
		strContent = data.getTagText("desc"); 
		
		// When publish_time cannot be parsed, the time of construction is used instead.
		publish_time = parseDate(data.getTagText("publish_time"), sdf, new Date());
		source_type = data.getTagText("source_type");
		source_name = data.getTagText("source_name");
		source_icon = data.getTagText("source_icon");
		source_title = data.getTagText("source_title");
		lickarticle = data.getTagText("likearticle");
		commentarticle = data.getTagText("commentarticle");
		// equals is called on source_type itself, so the source_type tag must be present for
		// construction to succeed.
		if(source_type.equals(SOURCE_TYPE_NEWS)){
			lstPhotos = data.getTagsTextList("images", "image");
			// dwPhotos gets one slot per photo URL, index-aligned with lstPhotos; every slot
			// starts null.
			dwPhotos = new Drawable[lstPhotos.size()];
		}
	}

	@Override
	public void freeMemory() {
		
	}
	
	
	
}
