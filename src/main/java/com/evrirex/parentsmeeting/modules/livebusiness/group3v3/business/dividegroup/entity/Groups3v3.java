/*
 * Describes a 3v3 pairing: the groups list, this student's group and the opposing group, with
 * group, pk and room ids and a single-person flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import java.util.List;

public class Groups3v3 {
    /**
     * groupId, groups, pkId and roomId have getters but no setters, so they can be filled only
     * through the public fields.
     */
    public long groupId;
    public List<GroupInfo3v3> groups;
    /**
     * myGroup and opponentGroup are separate references; nothing here ties them to entries of
     * groups.
     */
    public GroupInfo3v3 myGroup;
    public GroupInfo3v3 opponentGroup;
    public long pkId;
    public long roomId;
    /**
     * False until set.
     */
    public boolean singlePersonMode;

    public long getGroupId() {
        return groupId;
    }

    public List<GroupInfo3v3> getGroups() {
        return groups;
    }

    public GroupInfo3v3 getMyGroup() {
        return myGroup;
    }

    public GroupInfo3v3 getOpponentGroup() {
        return opponentGroup;
    }

    public long getPkId() {
        return pkId;
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean isSinglePersonMode() {
        return singlePersonMode;
    }

    public void setMyGroup(GroupInfo3v3 myGroup) {
        this.myGroup = myGroup;
    }

    public void setOpponentGroup(GroupInfo3v3 opponentGroup) {
        this.opponentGroup = opponentGroup;
    }

    public void setSinglePersonMode(boolean singlePersonMode) {
        this.singlePersonMode = singlePersonMode;
    }
}
