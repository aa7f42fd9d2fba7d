/*
 * Holds a PK's grouping: the own group, the opponent group, a list of all groups, and a group id,
 * PK id and index. myGroup, opponentGroup and index have both setters and getters. groupId, pkId
 * and groups have getters only, and nothing in this class assigns them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * Groups
 */
public class Groups {
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo myGroup;
    /**
     * With no setter and no initializer, groupId, pkId and groups keep their defaults of 0, 0 and
     * null within this class.
     */
    private int groupId;
    private long pkId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo> groups;
    private int index;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo opponentGroup;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo getMyGroup() {
        return myGroup;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getPkId() {
        return pkId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * every other holder of this object.
     */
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo> getGroups() {
        return groups;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMyGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo myGroup) {
        this.myGroup = myGroup;
    }

    public void setOpponentGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo opponentGroup) {
        this.opponentGroup = opponentGroup;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo getOpponentGroup() {
        return opponentGroup;
    }

    public int getIndex() {
        return index;
    }
}
