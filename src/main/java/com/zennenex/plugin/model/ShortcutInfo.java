/*
 * Mutable bean for one shortcut row, with a plain getter and setter per field. There is no
 * constructor, so every int field and createTime start at 0 and the String fields start at null
 * until a setter is called. Nothing here checks values or ties fields together.
 */
package com.zennenex.plugin.model;

public class ShortcutInfo {
	private int id;
	private int pid;
	private int orientation;
	private String activity;
	private String action;
	private String title;
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
