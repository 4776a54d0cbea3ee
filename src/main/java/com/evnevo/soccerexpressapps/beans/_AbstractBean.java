package com.evnevo.soccerexpressapps.beans;

import com.evnevo.AndroidApp._AbstractDataSet;
import com.evnevo.Tools.XML._AbstractSubData;

import java.io.Serializable;

public abstract class _AbstractBean extends _AbstractDataSet 
        implements Serializable {


	/**
	 * This abstract class is extended from _AbstractDataSet which provides String-Number parsing and Drawable management
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <li/>All the beans in the app extend <b>_AbstractBean</b>.
	 * @param subData -- the data from XML response
	 */
	public _AbstractBean(_AbstractSubData subData){
		
	}
    


}
