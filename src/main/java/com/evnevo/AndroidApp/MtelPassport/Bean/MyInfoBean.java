/*
 * Wraps the given sub-data exactly as its parent does, adding no fields or behaviour of its own.
 */
package com.evnevo.AndroidApp.MtelPassport.Bean;

import com.evnevo.Tools.XML._AbstractSubData;

public class MyInfoBean extends UserInfoBean {	
	private static final long serialVersionUID = 1L;
	
	public MyInfoBean(_AbstractSubData subData) {
		super(subData);
	}

	public void freeMemory() { super.freeMemory(); }
}
