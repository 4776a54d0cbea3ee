/*
 * Mutable key for a selected-match operation: add, del or get, plus optional comma-separated match
 * ids. The no-argument form defaults to get with no ids.
 */
package com.evnevo.soccerexpressapps.takers;

public class SelectedMatchKeyBean {
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DEL = "del";
    public static final String ACTION_GET = "get";

    public String strAction = ACTION_GET;
    public String strId = null;

    public SelectedMatchKeyBean() {
        strAction = ACTION_GET;
    }

    public SelectedMatchKeyBean(String action) {
        strAction = action;
    }

    public SelectedMatchKeyBean(String action, String id) {
        strAction = action;
        strId = id;
    }
}
