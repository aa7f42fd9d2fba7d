/*
 * Mutable record of one student's honour data. Identity is the stuId alone: two records with the
 * same id but different energy, gold or names are equal, and they collapse to one entry in a
 * HashSet or as HashMap keys. Changing stuId while the object sits in a hash collection leaves it
 * under its old hash, so lookups for it then fail.
 */
package com.evrirex.base.live.framework.live.entity;

import android.text.TextUtils;

/**
 * A student of a group with the honour values shown in group classes.
 */
public class GroupHonorStudent {
    private boolean myTeam;
    /**
     * An int; GroupClassShareData.getStudentInfo compares it with a long, and
     * GroupHonorGroups3v3.getAllIds widens it to long. Widening is exact, so those comparisons
     * hold.
     */
    private int stuId;
    private String stuName;
    private String enName;
    private String nickName;
    private String iconUrl;
    private int energy;
    private int gold;
    private int sort;
    /**
     * The flag GroupHonorGroups3v3.getSelfInfo matches to find the current student in the own
     * group.
     */
    private boolean me;
    private boolean teacher;
    private boolean robot;
    private String continueName;
    private int continueRights;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public String getContinueName() {
        return continueName;
    }

    public void setContinueName(String continueName) {
        this.continueName = continueName;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    /** The English name when there is one, else the Chinese name. */
    public String getShowStuName() {
        // TextUtils.isEmpty treats null and "" alike: an enName of "" with a stuName of "A" gives
        // "A", and with both null the result is null.
        return !TextUtils.isEmpty(enName) ? enName : stuName;
    }


    public boolean isMyTeam() {
        return myTeam;
    }

    public void setMyTeam(boolean myTeam) {
        this.myTeam = myTeam;
    }

    /** The same student is the one of the same stuId: the honour merges match on it. */
    @Override
    public int hashCode() {
        // The id itself serves as the hash, which matches equals comparing ids only.
        return stuId;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types; a subclass instance with the same id also
        // compares equal.
        return obj instanceof GroupHonorStudent && ((GroupHonorStudent) obj).stuId == stuId;
    }
}
