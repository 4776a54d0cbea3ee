package com.evnevo.AndroidApp.MtelPassport.Bean;

import com.evnevo.AndroidApp._AbstractDataSet;
import com.evnevo.Tools.XML._AbstractSubData;

import java.io.Serializable;

/**
 * A passport user read from the API's XML answer.
 */
public class UserInfoBean extends _AbstractDataSet implements Serializable {
	/**
	 * Changing this makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public UserInfoBean(_AbstractSubData subData) {
	}

	public void freeMemory() { super.freeMemory(); }
}
