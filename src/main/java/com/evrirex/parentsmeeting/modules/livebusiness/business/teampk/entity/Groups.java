/*
 * Team grouping data: the list of all GroupInfo groups plus my group and the opponent's, with a
 * group id, a pk id and an index. Only index, myGroup and opponentGroup have setters; groupId,
 * groups and pkId are written through the public fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;

import java.util.List;

public class Groups {
    public long groupId;
    public List<GroupInfo> groups;
    public int index;
    /**
     * myGroup and opponentGroup are separate references, not kept in step with groups by this
     * class.
     */
    public GroupInfo myGroup;
    public GroupInfo opponentGroup;
    public long pkId;

    public long getGroupId() {
        return groupId;
    }

    public List<GroupInfo> getGroups() {
        return groups;
    }

    public int getIndex() {
        return index;
    }

    public GroupInfo getMyGroup() {
        return myGroup;
    }

    public GroupInfo getOpponentGroup() {
        return opponentGroup;
    }

    public long getPkId() {
        return pkId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMyGroup(GroupInfo myGroup) {
        this.myGroup = myGroup;
    }

    public void setOpponentGroup(GroupInfo opponentGroup) {
        this.opponentGroup = opponentGroup;
    }
}
