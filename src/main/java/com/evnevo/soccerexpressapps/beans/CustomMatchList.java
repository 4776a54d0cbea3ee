/*
 * Turns each matchitem under items into a CustomMatchBean and adds it in document order; one
 * unparseable date aborts the whole list with ParseException.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.List;

public class CustomMatchList extends _AbstractBeanList<CustomMatchBean> {
    public CustomMatchList(_AbstractSubData qr) throws ParseException {
        super(qr);
        List<_AbstractSubData> itemList = qr.getItems("items", "matchitem");
        for (_AbstractSubData sd : itemList) {
            add(new CustomMatchBean(sd));
        }
    }
}
