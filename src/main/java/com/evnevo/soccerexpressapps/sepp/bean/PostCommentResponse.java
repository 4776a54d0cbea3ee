/*
 * Reply type for posting a comment; it adds nothing to BasicResponse.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

public class PostCommentResponse extends BasicResponse implements
		Serializable {

}
