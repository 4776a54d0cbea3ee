package com.evnevo.Tools.XML;

import java.util.ArrayList;

/** A node of a parsed XML document: its text, attributes and sub tags. */
public interface _AbstractSubData {
	public String getText();
	public String getAttribute(String strAttrib);
	public String getTagText(String strTag);
	public String getTagAttribute(String strTag, String strAttrib);
	public ArrayList<String> getTagsTextList(String strPath, String strTag);
	/**
	 * Like getTagsTextList, but returns the matching nodes themselves, so they can be queried
	 * further.
	 */
	public ArrayList<_AbstractSubData> getItems(String strPath, String strTag);
}
