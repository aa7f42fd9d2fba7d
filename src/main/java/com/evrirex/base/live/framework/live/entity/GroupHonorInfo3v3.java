/*
 * Data holder for one side of a 3v3 class, read by GroupHonorGroups3v3 through getList.
 */
package com.evrirex.base.live.framework.live.entity;

import java.util.List;

/**
 * One group of a 3v3 class with its students.
 */
public class GroupHonorInfo3v3 {
    /**
     * Set independently of whether GroupHonorGroups3v3 holds this group as self or rival.
     */
    private boolean myGroup;
    private int groupId;
    private String groupName;
    private String groupNameIcon;
    /**
     * Nothing here keeps it in step with GroupHonorGroups3v3's myGroupEnergy and otherGroupEnergy.
     */
    private int groupEnergy;
    /**
     * May be null; GroupHonorGroups3v3 treats null as an empty list. The list is stored and
     * returned by reference, so changes are seen by every holder.
     */
    private List<GroupHonorStudent> list;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNameIcon() {
        return groupNameIcon;
    }

    public void setGroupNameIcon(String groupNameIcon) {
        this.groupNameIcon = groupNameIcon;
    }

    public int getGroupEnergy() {
        return groupEnergy;
    }

    public void setGroupEnergy(int groupEnergy) {
        this.groupEnergy = groupEnergy;
    }

    public List<GroupHonorStudent> getList() {
        return list;
    }

    public void setList(List<GroupHonorStudent> list) {
        this.list = list;
    }


    public boolean isMyGroup() {
        return myGroup;
    }

    public void setMyGroup(boolean myGroup) {
        this.myGroup = myGroup;
    }
}
