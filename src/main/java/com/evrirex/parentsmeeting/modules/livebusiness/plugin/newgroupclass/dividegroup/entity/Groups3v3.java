/*
 * Holds a 3v3 grouping result: the group list, this student's group id, the pk id, the room id and
 * whether single-person mode is on, plus the student's own group and the opponent group.
 * DivideGroup3v3Pager reads the own and opponent groups to write each team's name and member names
 * on the ceremony screen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * Groups3v3
 */
public class Groups3v3 {
    private boolean singlePersonMode;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3> groups;
    private int groupId;
    /**
     * Null until setMyGroup is called; DivideGroup3v3Pager.team turns a null group into an empty
     * string, so that team's text stays blank.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3 myGroup;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3 opponentGroup;
    /**
     * A long, unlike the int group and room ids beside it.
     */
    private long pkId;
    private int roomId;

    public boolean isSinglePersonMode() {
        return singlePersonMode;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3> getGroups() {
        return groups;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * This setter and setOpponentGroup let the two groups be filled in after the object is built,
     * since groups and groupId have no setters.
     */
    public void setMyGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3 myGroup) {
        this.myGroup = myGroup;
    }

    public void setOpponentGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3 opponentGroup) {
        this.opponentGroup = opponentGroup;
    }

    public void setSinglePersonMode(boolean singlePersonMode) {
        this.singlePersonMode = singlePersonMode;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3 getOpponentGroup() {
        return opponentGroup;
    }

    public long getPkId() {
        return pkId;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3 getMyGroup() {
        return myGroup;
    }

    public int getRoomId() {
        return roomId;
    }
}
