/*
 * Holds one group: its id, name, icon URL, member list, the current user's own member entry, and
 * whether this is the current user's group. The setters do not link myGroupStudent to the list or
 * to the isMyGroup flag, so whoever fills this object must keep them consistent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import java.util.List;

public class GroupInfo3v3 {
    private long groupId;
    private String groupName;
    private String groupIcon;
    private List<GroupStudent> list;
    /**
     * Only set through setMyGroupStudent; stays null until a caller sets it.
     */
    private GroupStudent myGroupStudent;
    private boolean isMyGroup;

    public GroupStudent getMyGroupStudent() {
        return myGroupStudent;
    }

    public void setMyGroupStudent(GroupStudent myGroupStudent) {
        this.myGroupStudent = myGroupStudent;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<GroupStudent> getList() {
        return list;
    }

    public void setList(List<GroupStudent> list) {
        this.list = list;
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        this.isMyGroup = myGroup;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }
}
