/*
 * Response holding one KOUserInfoBean in detail, built on SecrityCheckedResponse.
 */
package com.evnevo.soccerexpressapps.response;

import com.evnevo.soccerexpressapps.beans.KOUserInfoBean;
import com.evnevo.soccerexpressapps.sepp.bean.SecrityCheckedResponse;

public class KOUserInfoResponse extends SecrityCheckedResponse {
	public KOUserInfoBean detail;
}
