/*
 * Builds a team list from a parsed node: the league id and the group-ranking flag come from the
 * first itemsInfo element, then each item under items becomes a CustomTeamBean in order.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class CustomTeamList extends _AbstractBeanList<CustomTeamBean> {
    public boolean bnGroupRanking = false;
    public int intLeagueId = 0;

    public CustomTeamList(_AbstractSubData qr) {
        super(qr);
        _AbstractSubData itemsInfoTag = qr.getItems("", "itemsInfo").get(0);
        intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
        // Only the exact text true sets the flag.
        bnGroupRanking = itemsInfoTag.getTagText("muiltgroup").equals("true");
        List<_AbstractSubData> itemList = qr.getItems("items", "item");
        for (_AbstractSubData sd : itemList) {
            add(new CustomTeamBean(sd));
        }
    }
}
