/*
 * Base reply adding one public TM string to BasicResponse for checked responses.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

public class SecrityCheckedResponse extends BasicResponse implements
        Serializable {

    public String TM;
}
