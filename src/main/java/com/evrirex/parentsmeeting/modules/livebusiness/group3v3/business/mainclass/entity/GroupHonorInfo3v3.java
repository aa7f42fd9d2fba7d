/*
 * Data for one group in the honor-energy display: its id, name, icon, stored energy total, member
 * list and an own-group flag. The stored energy is kept separate from the members' individual
 * energies. An id of 0 marks the group as a robot.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

import java.util.List;

/**
 * 荣誉能量 小组信息
 */
public class GroupHonorInfo3v3 {

    private long groupId;

    private String groupName;

    private String groupNameIcon;

    /**
     * 小组能量
     */
    private int groupEnergy;

    /**
     * May be null. Callers in GroupHonorGroups3v3 check it before iterating.
     */
    private List<GroupHonorStudent> list;

    private boolean isMyGroup;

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

    public List<GroupHonorStudent> getList() {
        return list;
    }

    public void setList(List<GroupHonorStudent> list) {
        this.list = list;
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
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

    /**
     * An unset groupId is also 0, so a group whose id was never set also counts as a robot.
     */
    public boolean isRobot(){
        return groupId == 0;
    }

    @Override
    public String toString() {
        String listStr = "[";
        if (list!=null){
            // Each member's own toString is wrapped in braces and followed by a comma.
            for (GroupHonorStudent honorStudent:list){
                listStr += "{" + honorStudent.toString() +"},";
            }
            listStr += "]";
        }
        return "GroupHonorInfo3v3{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", groupEnergy=" + groupEnergy +
                ", list=" + listStr +
                ", isMyGroup=" + isMyGroup +
                '}';
    }
}
