package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.GroupStudent;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PKResultParmas;

import java.util.List;

/**
 * 组队PK
 */
public class GroupInfo {
    /**
     * Kept as long, matching the groupId type in PKResultParmas.
     */
    private long groupId;
    private String groupName;
    private String groupIcon;
    private String groupNameIcon;
    /**
     * 是否是我的小组
     */
    private boolean isMyGroup;
    /**
     * Stays null until setList is called, so callers cannot assume an empty list.
     */
    private List<GroupStudent> list;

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

    /**
     * Defaults to false, so a group is not the user's own unless this is set.
     */
    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupNameIcon() {
        return groupNameIcon;
    }

    public void setGroupNameIcon(String groupNameIcon) {
        this.groupNameIcon = groupNameIcon;
    }
}
