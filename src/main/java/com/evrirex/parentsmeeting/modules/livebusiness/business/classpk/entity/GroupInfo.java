package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

import java.util.List;

/**
 * One class of the class PK: its group id, name and icon, and its list whose first item's extra
 * holds the class's wins.
 */
public class GroupInfo {
    private long groupId;
    private String groupName;
    private String groupIcon;
    private List<GroupItemInfo> list;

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

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public List<GroupItemInfo> getList() {
        return list;
    }

    public void setList(List<GroupItemInfo> list) {
        this.list = list;
    }
}
