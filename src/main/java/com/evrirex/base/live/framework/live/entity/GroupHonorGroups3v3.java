package com.evrirex.base.live.framework.live.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's own group and the rival group of a 3v3 class.
 */
public class GroupHonorGroups3v3 {
    private GroupHonorInfo3v3 self;
    private GroupHonorInfo3v3 rival;
    private int myGroupEnergy;
    private int otherGroupEnergy;

    public GroupHonorInfo3v3 getSelfGroup() {
        return self;
    }

    /** The current student's own entry in the own group (flagged isMe), or null. */
    public GroupHonorStudent getSelfInfo() {
        for (GroupHonorStudent student : getSelfList()) {
            if (student != null && student.isMe()) {
                return student;
            }
        }
        return null;
    }

    public void setSelf(GroupHonorInfo3v3 self) {
        this.self = self;
    }

    public GroupHonorInfo3v3 getRival() {
        return rival;
    }

    public void setRival(GroupHonorInfo3v3 rival) {
        this.rival = rival;
    }

    public List<GroupHonorStudent> getSelfList() {
        return self != null && self.getList() != null ? self.getList() : new ArrayList<GroupHonorStudent>();
    }

    public List<GroupHonorStudent> getRivalList() {
        return rival != null && rival.getList() != null ? rival.getList() : new ArrayList<GroupHonorStudent>();
    }

    /** Students of both groups, own group first. */
    public List<GroupHonorStudent> getAllStudents() {
        List<GroupHonorStudent> all = new ArrayList<>(getSelfList());
        all.addAll(getRivalList());
        return all;
    }

    /** Ids of the students of both groups, own group first. */
    public long[] getAllIds() {
        List<GroupHonorStudent> students = getAllStudents();
        long[] ids = new long[students.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = students.get(i).getStuId();
        }
        return ids;
    }

    /** The nickname of the student with this id, or "" when not in either group. */
    public String getNickname(int stuId) {
        for (GroupHonorStudent student : getAllStudents()) {
            if (student.getStuId() == stuId) {
                return student.getNickName() != null ? student.getNickName() : "";
            }
        }
        return "";
    }

    public int getMyGroupEnergy() {
        return myGroupEnergy;
    }

    public void setMyGroupEnergy(int myGroupEnergy) {
        this.myGroupEnergy = myGroupEnergy;
    }

    public int getOtherGroupEnergy() {
        return otherGroupEnergy;
    }

    public void setOtherGroupEnergy(int otherGroupEnergy) {
        this.otherGroupEnergy = otherGroupEnergy;
    }
}
