/*
 * Reply type for a post; it declares no members beyond BasicResponse.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

public class PostResponse extends BasicResponse {
}
