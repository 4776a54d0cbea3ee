/*
 * Plain holder for a token, tm and encrypted parameters; not Serializable.
 */
package com.evnevo.soccerexpressapps.beans;

public class BaseTokenKeyBean {
    public String token;
    public String tm;
    public String encryptParams;
}
