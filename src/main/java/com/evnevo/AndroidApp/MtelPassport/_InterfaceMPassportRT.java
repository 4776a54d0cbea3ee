package com.evnevo.AndroidApp.MtelPassport;

import android.app.Activity;

import com.evnevo.AndroidApp.FB._InterfaceFacebookRT;
import com.evnevo.AndroidApp.QQ._InterfaceQQRT;
import com.evnevo.AndroidApp.Weibo._InterfaceWeiboRT;
import com.tencent.connect.auth.QQToken;

import java.util.Map;

/**
 * 讓活動管理員獨立實作的 Mtel Passport 管理介面，透過這個介面提供服器資訊以及一些訪問權限資訊。
 * 
 */
public interface _InterfaceMPassportRT {
	/**
	 * 取得 Mtel Passport 的網域名稱
	 */
	public String getMPassportDomain();
	/**
	 * 取得 Mtel Passport的訪問逾時
	 * @return 逾時設定
	 */
	public int getMPassportAPITimeout();
	/**
	 * Facebook用的登入方法
	 * @param act	當前的 Activity
	 * @param fbrt	セッション設定對象
	 */
	public void mpassportLogin(Activity act, _InterfaceFacebookRT fbrt);
	
	/**
	 * 微博用的登入方法
	 * @param act	當前的 Activity
	 * @param ifRt	セッション設定對象
	 */
	public void mpassportLogin(Activity act, _InterfaceWeiboRT ifRt);
	/**
	 * QQ用的登入方法
	 * @param act	当前的 Activity
	 * @param ifQQRT セッション設定対象
	 * @param qqToken QQToken對象
	 */
	public void mpassportLogin(Activity act, _InterfaceQQRT ifQQRT, QQToken qqToken);
	
	/**
	 * 登出 Mtel Passport
	 */
	public void mpassportLogout();
	/**
	 * 確認是否已經登入 Mtel Passport
	 * @return true for logged in
	 */
	public boolean isMPassportLogin();
	/**
	 * 取得 Mtel Passport 需要的識別參數
	 * @return 識別參數字串
	 */
	public String getTokenParameter() throws NotLoginException;
	/**
	 * 加入驗證資料到參數 Map 中。
	 * @param map
	 */
	public void addTokenParameter(Map map) throws NotLoginException;
}
