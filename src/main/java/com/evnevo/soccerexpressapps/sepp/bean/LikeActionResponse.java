/*
 * Response for a like action; it adds no fields to BasicResponse.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

public class LikeActionResponse extends BasicResponse implements Serializable  {

}
