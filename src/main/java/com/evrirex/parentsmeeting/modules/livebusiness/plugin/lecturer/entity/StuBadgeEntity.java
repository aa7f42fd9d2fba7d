/*
 * Holds one student badge as a plain mutable record: text fields for its id, name, title, icon and
 * descriptions, and int fields for level, maximum level, level-up count, experience, count, type,
 * and the course, plan, time, scene and mode of the latest award. Each getter returns its field
 * and each setter overwrites it with no check, so nothing here ties badgeLevel to badgeMaxLevel or
 * keeps counts non-negative.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity;

/**
 * Unset String fields read as null and unset int fields as 0, so a reader cannot tell a missing
 * number from one set to 0.
 */
public class StuBadgeEntity {
    /**
     * 徽章Id
     **/
    private String badgeId;
    /** 徽章名称 **/
    private String badgeName;
    /** 徽章标题 **/
    private String badgeTitle;
    /** 徽章icon 图片地址 **/
    private String badgeIcon;
    /** 徽章描述 **/
    private String badgeDesc;
    /** 徽章 获得描述**/
    private String badgeAwardDesc;
    /** 等级 **/
    private int badgeLevel;
    /** 徽章最大等级 **/
    private int badgeMaxLevel;
    /** 徽章几次升级 **/
    private int badgeLevelUpCount;
    /** 升级需要积累的经验值 **/
    private int badgeExp;
    /** 徽章数量 **/
    private int badgeCount;
    /** 获取徽章的课程ID **/
    private int receiveCourseID;
    /** 获取徽章的课程计划ID **/
    private int receivePlanID;
    /** 该徽章的类型 **/
    private int badgeType;
    /** 最近获得该徽章的时间 **/
    private int receiveTime;
    /** 最近获得该徽章的场景 **/
    private int receiveScene;
    /** 最近获得该徽章的方式 **/
    private int receiveMode;

    public String getBadgeId() {
        return badgeId;
    }

    /**
     * Stores the id exactly as given; null and empty strings are accepted.
     */
    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getBadgeIcon() {
        return badgeIcon;
    }

    public void setBadgeIcon(String badgeIcon) {
        this.badgeIcon = badgeIcon;
    }

    public String getBadgeDesc() {
        return badgeDesc;
    }

    public void setBadgeDesc(String badgeDesc) {
        this.badgeDesc = badgeDesc;
    }

    public String getBadgeAwardDesc() {
        return badgeAwardDesc;
    }

    public void setBadgeAwardDesc(String badgeAwardDesc) {
        this.badgeAwardDesc = badgeAwardDesc;
    }

    public int getBadgeLevel() {
        return badgeLevel;
    }

    /**
     * Any int is kept, including one above badgeMaxLevel or below 0; a caller that needs the level
     * within the maximum must compare the two itself.
     */
    public void setBadgeLevel(int badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    public int getBadgeMaxLevel() {
        return badgeMaxLevel;
    }

    public void setBadgeMaxLevel(int badgeMaxLevel) {
        this.badgeMaxLevel = badgeMaxLevel;
    }

    public int getBadgeLevelUpCount() {
        return badgeLevelUpCount;
    }

    public void setBadgeLevelUpCount(int badgeLevelUpCount) {
        this.badgeLevelUpCount = badgeLevelUpCount;
    }

    public int getBadgeExp() {
        return badgeExp;
    }

    /**
     * Experience is stored on its own; no setter here changes badgeLevel or badgeLevelUpCount when
     * it grows.
     */
    public void setBadgeExp(int badgeExp) {
        this.badgeExp = badgeExp;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    /**
     * Course and plan ids are ints here, unlike badgeId, which is a String.
     */
    public int getReceiveCourseID() {
        return receiveCourseID;
    }

    public void setReceiveCourseID(int receiveCourseID) {
        this.receiveCourseID = receiveCourseID;
    }

    public int getReceivePlanID() {
        return receivePlanID;
    }

    public void setReceivePlanID(int receivePlanID) {
        this.receivePlanID = receivePlanID;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    /**
     * The time is stored as a plain int with no unit conversion, in whatever scale the caller
     * supplies.
     */
    public int getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(int receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getReceiveScene() {
        return receiveScene;
    }

    /**
     * Scene, and mode below, stay raw ints; this class maps them to no named values.
     */
    public void setReceiveScene(int receiveScene) {
        this.receiveScene = receiveScene;
    }

    public int getReceiveMode() {
        return receiveMode;
    }

    public void setReceiveMode(int receiveMode) {
        this.receiveMode = receiveMode;
    }
}
