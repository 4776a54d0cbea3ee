/*
 * Carries a numeric error code and reason from a passport server reply, set either directly or
 * read from an XML node or a response bean. If the code cannot be read it stays 0. No message is
 * passed to the Exception base class, so getMessage() returns null and the reason is read through
 * getErrorMessage.
 */
package com.evnevo.AndroidApp.MtelPassport;

import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressapps.sepp.bean.BasicResponse;

/**
 * Mtel Passport 查詢 Xml 解析用的例外。
 * 伺服器回覆的例外訊息。
 * 
 */
public class MPassportException extends Exception {
	private int intErrorCode = 0;
	private String strErrorMsg = "";
	
	public static final int ERROR_CUSTOM = Integer.MAX_VALUE;
	
	public MPassportException(int intErrorCode, String strMessage){
		this.intErrorCode = intErrorCode;
		this.strErrorMsg = strMessage;
	}
	public MPassportException(_AbstractSubData rootTag){
		try{
			// An absent or non-numeric "itemsInfo.ercode" tag makes parseInt throw, which is
			// swallowed, so the code keeps its default of 0.
			this.intErrorCode = Integer.parseInt(rootTag.getTagText("itemsInfo.ercode"));
		}catch(Exception e){
			// 無法解析錯誤碼時保留 0
		}
		this.strErrorMsg = rootTag.getTagText("itemsInfo.reason");
	}
	public MPassportException(BasicResponse rootTag){
		try{
			this.intErrorCode = rootTag.getErCode();
		}catch(Exception e){
			// 無法取得錯誤碼時保留 0
		}
		this.strErrorMsg = rootTag.getReason();
	}
	public int getErrorCode(){
		return intErrorCode;
	}
	public String getErrorMessage(){
		return strErrorMsg;
	}
}
