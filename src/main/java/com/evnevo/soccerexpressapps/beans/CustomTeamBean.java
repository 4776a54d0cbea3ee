/*
 * Reads a team's id, as a long defaulting to 0, and its title into public fields.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class CustomTeamBean extends _AbstractBean {
    public long intTeamId = 0;
    public String strName = null;


    public CustomTeamBean(_AbstractSubData qr) {
        super(qr);
        intTeamId = parseLong(qr.getTagText("id"), 0);
        strName = qr.getTagText("title");
    }
}
