/*
 * Serializable, read-only record of one plugin row: id, entry, apk and orientation are set once in
 * the constructor, with no setters.
 */
package com.zennenex.plugin.model;

import java.io.Serializable;

public class PluginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String entry;
	private String apk;
	private int orientation;

	public PluginInfo(int id, String entry, String apk, int orientation) {
		this.id = id;
		this.entry = entry;
		this.apk = apk;
		this.orientation = orientation;
	}

	public int getId() {
		return id;
	}

	public String getEntry() {
		return entry;
	}

	public String getApk() {
		return apk;
	}

	public int getOrientation() {
		return orientation;
	}
}
