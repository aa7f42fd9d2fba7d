/*
 * Plain data holder for one group in 3v3 grouping: its id, name, icon, member list, an own-group
 * flag and the current user's student entry, with only getters and setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

import java.util.List;

/**
 * 直播3v3互动小组.小组信息
 */

public class GroupInfo3v3 {
    private long groupId;//组ID
    private String groupName;//组名
    private String groupIcon;//组头像
    private List<GroupStudent> list;//组员
    /**
     * Defaults to false until set; nothing here derives it from the members.
     */
    private boolean isMyGroup;
    /**
     * Set separately from the list; nothing in this class checks that it is one of the list's
     * members.
     */
    private GroupStudent myGroupStudent;//我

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
        isMyGroup = myGroup;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }
}
