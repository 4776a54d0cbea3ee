package com.evnevo.AndroidApp;

import java.util.Calendar;

/**
 * Answer of an offline taker: the cached copy first, then the online one.
 */
public interface OfflineCallBack<K> {
	public void onFirstInit();
	public void recivedOfflineData(K data, Calendar creationTime);
	public void recivedOnlineData(K data, boolean bnCalledInThisTime);
	public void onFail(Exception ex);
}
