/*
 * One student in a group, whose identity is the student id alone: equals, hashCode and compareTo
 * all read only stuId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * 直播3v3互动小组-小组学生实体类
 */

public class GroupStudent implements Comparable<GroupStudent>{

    private int stuId;//学号
    private int index;
    private boolean isMe;//是否是我
    private GroupExtra extra;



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
        // Hashes the decimal string of stuId, which agrees with equals: equal ids give equal
        // hashes.
        return String.valueOf(stuId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any other type is unequal. Two students with the same stuId are equal even if
        // index, isMe or extra differ, so they collapse into one entry in sets.
        if (!(obj instanceof GroupStudent)){
            return false;
        }
        return ((GroupStudent)obj).getStuId() == stuId;
    }

    @Override
    public int compareTo(GroupStudent o) {
        // Sorts ascending by id; for example, id 5 compared with id 9 gives -4.
        return stuId-o.getStuId();
    }
}
