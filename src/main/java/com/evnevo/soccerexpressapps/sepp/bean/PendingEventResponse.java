/*
 * Response bean with counts of pending invited challenges, hosted challenges and messages, plus a
 * pending start time kept as text in pmStartFrom and turned into a Date only when getDtPmStartFrom
 * is called.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PendingEventResponse extends BasicResponse implements Serializable {
    public Date dtPmStartFrom;
    private String pmStartFrom;
    /**
     * The pattern expects milliseconds and a numeric zone offset such as +0800. SimpleDateFormat
     * is not thread-safe, so each bean keeps its own instance.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private String strTM;
    private static final long serialVersionUID = -6049011621314558340L;

    {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    }

    public PendingEventResponse() {
        strTM = null;
        pendingInvitedChallenge = 0;
        pendingHostedChallenge = 0;
        pendingMessage = 0;
    }

    /**
     * Parses on every call and caches the result in the field. On a parse failure the local stays
     * null, so null is returned while the field keeps any earlier value.
     */
    public Date getDtPmStartFrom() {
        Date dtPmStartFrom = null;
        try {
            if (pmStartFrom == null) {
                return null;
            }
            this.dtPmStartFrom =sdf.parse(pmStartFrom);
            dtPmStartFrom = this.dtPmStartFrom;
        } catch (ParseException e) {
            // unparsable date: return null
        }
        return dtPmStartFrom;
    }
    
    public int pendingInvitedChallenge;// pendingInvitedChallenge
    public int pendingHostedChallenge;
    public int pendingMessage;

}
