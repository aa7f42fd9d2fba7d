/*
 * Record for one participant in the honor-energy display, holding id, names, icon, gold, energy,
 * continue rights and name, plus flags for self, own team and teacher. Identity is the student id
 * alone. equals and hashCode both use it, so two records with the same id count as one in sets and
 * maps. A student id of 0 marks a robot.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesStringUtils;

/**
 * 荣誉能量 个人信息
 */
public class GroupHonorStudent {
    private int stuId;
    private String stuName;
    private String enName;
    private String iconUrl;
    private String nickName;

    /**
     * 金币数
     */
    private int gold;
    /**
     * 能量值
     */
    private int energy;

    private int continueRights;

    private String continueName;

    private boolean isMe;

    /**
     * Starts false until setMyTeam is called.
     */
    private boolean isMyTeam = false;

    private boolean isTeacher;

    /**
     * Starts true and appears in toString.
     */
    private boolean look = true;


    public String getContinueName() {
        return continueName;
    }

    /**
     * Null or empty names are ignored, so any earlier continue name is kept.
     */
    public void setContinueName(String continueName) {
        if (TextUtils.isEmpty(continueName)) {
            return;
        }
        this.continueName = continueName;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public boolean isMyTeam() {
        return isMyTeam;
    }

    public void setMyTeam(boolean myTeam) {
        isMyTeam = myTeam;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getShowStuName() {
        // Falls back from stuName to enName and then to a fixed placeholder, so the result is
        // never null.
        if (!XesStringUtils.isEmpty(stuName)) {
            return stuName;
        }
        if (!XesStringUtils.isEmpty(enName)) {
            return enName;
        }
        return "网校学员";
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    @Deprecated
    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }


    public boolean isRobot() {
        return stuId == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of the id, for example 12 hashes as "12". This stays consistent
        // with equals, which compares only stuId.
        String hascode = String.valueOf(stuId);
        return hascode.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any other type is unequal. All other fields are ignored in the comparison.
        if (!(obj instanceof GroupHonorStudent)) {
            return false;
        }
        GroupHonorStudent st = (GroupHonorStudent) obj;
        return st.getStuId() == stuId;
    }


    @Override
    public String toString() {
        return "GroupHonorStudent{" +
                "stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", enName='" + enName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gold=" + gold +
                ", energy=" + energy +
                ", continueRights=" + continueRights +
                ", continueName='" + continueName + '\'' +
                ", isMe=" + isMe +
                ", isMyTeam=" + isMyTeam +
                ", isTeacher=" + isTeacher +
                ", look=" + look +
                '}';
    }
}
