package com.evnevo.AndroidApp;

/**
 * Answer of a taker or an operation: the data on success, the exception on failure.
 */
public interface BasicCallBack<K> {
	public void recivedData(K data);
	public void onFail(Exception ex);
}
