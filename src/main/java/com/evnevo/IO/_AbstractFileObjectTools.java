/*
 * Holds a base path and two file extensions, .xml and .obj by default, for subclasses to build
 * file names from. Each constructor overrides some of them.
 */
package com.evnevo.IO;

/**
 * Base of the file object tools: files are named basePath + name + extension.
 */
public abstract class _AbstractFileObjectTools {
	/**
	 * Stays null unless a constructor that takes a path sets it.
	 */
	protected String basePath = null;
	protected String xmlExt = ".xml";
	protected String objExt = ".obj";

	public _AbstractFileObjectTools() {
	}

	public _AbstractFileObjectTools(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Replaces only the object extension, so xmlExt stays .xml.
	 */
	public _AbstractFileObjectTools(String basePath, String objExt) {
		this.basePath = basePath;
		this.objExt = objExt;
	}

	public _AbstractFileObjectTools(String basePath, String xmlExt, String objExt) {
		this.basePath = basePath;
		this.xmlExt = xmlExt;
		this.objExt = objExt;
	}

	public void setObjExt(String objExt) {
		this.objExt = objExt;
	}

	public String getObjExt() {
		return objExt;
	}
}
