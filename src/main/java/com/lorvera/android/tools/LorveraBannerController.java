/*
 * Decides whether a fetched bean is displayable. Both checks reject a null bean, a null id, or an
 * id that equals "0" after trimming whitespace.
 */
package com.lorvera.android.tools;

import com.lorvera.android.bean.LorveraBean;

public class LorveraBannerController {

	public LorveraBannerController() {
	
	}
	
	public static boolean isShowBanner(LorveraBean b){
		
		if(b == null) return false;
		if(b.id == null) return false;
		if(b.id.trim().equals("0")) return false;
		
		return true;
	}
	
	public static boolean isShowSurvey(LorveraBean b){
		
		if(b == null) return false;
		if(b.id == null) return false;
		if(b.id.trim().equals("0")) return false;
		
		return true;
	}
}
