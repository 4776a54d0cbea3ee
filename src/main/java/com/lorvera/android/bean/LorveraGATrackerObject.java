/*
 * An immutable event record whose category, action and label are fixed in the constructor and are
 * only read back through the getters.
 */
package com.lorvera.android.bean;

/**
 * One analytics event waiting to be sent.
 */
public class LorveraGATrackerObject {
	private final String category;
	private final String action;
	private final String label;

	public LorveraGATrackerObject(String category, String action, String label) {
		this.category = category;
		this.action = action;
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}
}
