/*
 * Mutable holder for one group class. DataStorage fills the TEACHER and COUNSELOR tokens from the
 * enter response; the other fields are set through their setters. getStudentInfo searches both
 * groups of groupInfo, and copy overwrites every field from another instance. Nothing is
 * synchronized.
 */
package com.evrirex.base.live.framework.live.datastorage;

import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Group-class data shared by the group plugins: the group, its PK, honour lists and RTC tokens.
 */
public class GroupClassShareData {
    private int groupId;
    private int pkId;
    private String forceGroupStr;
    private GroupHonorGroups3v3 groupInfo;
    /**
     * EnumMap: an unset type gives null from getToken, null token values are allowed, and a null
     * type throws NullPointerException.
     */
    private final Map<TokenEnum, String> tokens = new EnumMap<>(TokenEnum.class);

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public String getForceGroupStr() {
        return forceGroupStr;
    }

    public void setForceGroupStr(String forceGroupStr) {
        this.forceGroupStr = forceGroupStr;
    }

    public GroupHonorGroups3v3 getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupHonorGroups3v3 groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getToken(TokenEnum type) {
        return tokens.get(type);
    }

    public void setToken(TokenEnum type, String token) {
        tokens.put(type, token);
    }

    /** The student with this id in either group, or null. */
    public GroupHonorStudent getStudentInfo(long stuId) {
        if (groupInfo == null) {
            return null;
        }
        // getAllStudents builds a new list with the own group first, so an id present in both
        // groups returns the own-group entry.
        for (GroupHonorStudent student : groupInfo.getAllStudents()) {
            if (student.getStuId() == stuId) {
                return student;
            }
        }
        return null;
    }

    /** Copies every value of another instance into this one. */
    public void copy(GroupClassShareData other) {
        if (other == null) {
            return;
        }
        groupId = other.groupId;
        pkId = other.pkId;
        forceGroupStr = other.forceGroupStr;
        // groupInfo is shared by reference, so both instances see the same group object afterward.
        groupInfo = other.groupInfo;
        // Clearing first drops token types that other lacks. The entries are copied into this map,
        // so a later setToken on either instance does not reach the other.
        tokens.clear();
        tokens.putAll(other.tokens);
    }
}
