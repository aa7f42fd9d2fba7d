package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupExtra;

/**
 * Equality and hash use only stuId, so sets and maps treat two entries with the same student id as
 * the same student. The other fields are ignored. compareTo sorts by ascending stuId, matching
 * equals.
 */
public class GroupStudent implements Comparable<GroupStudent> {
    private int stuId;
    private int index;
    private GroupExtra extra;
    private boolean isMe;

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public GroupExtra getExtra() {
        return extra;
    }

    public void setExtra(GroupExtra extra) {
        this.extra = extra;
    }

    @Override
    public int hashCode() {
        return String.valueOf(stuId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GroupStudent)) {
            return false;
        }
        if (((GroupStudent) obj).getStuId() == stuId) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(GroupStudent groupStudent) {
        return stuId - groupStudent.getStuId();
    }
}
