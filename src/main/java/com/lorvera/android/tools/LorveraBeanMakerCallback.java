/*
 * Receives a displayable bean together with the caller's thread number and ad code.
 */
package com.lorvera.android.tools;

import com.lorvera.android.bean.LorveraBean;

public interface LorveraBeanMakerCallback {
	public void lorveraBeanFromNetworkResult(int threadNumber, String code,LorveraBean _hotmobbean);
}
