/*
 * Mutable holder for the student, plan, group and extra fields that SubgroupHttpManager passes to
 * sendJsonPost as a request body. It only stores values; none of its accessors checks or changes
 * them.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity;

import java.util.ArrayList;
import java.util.List;

public class SubGroupPostEntity {

    /**
     * Starts at 3 for every new instance unless setBizId replaces it.
     */
    private int bizId = 3;
    private int gender;
    private int stuId;
    private int planId;
    private SubGroupPostExtra extra;
    private int groupId;
    private String psId;
    private SubGroupPostValues values;
    /**
     * Starts as an empty list, so getUsers returns non-null until setUsers is given null. Entries
     * are the same type, so one entity can carry nested user entries.
     */
    private List<SubGroupPostEntity> users = new ArrayList<>();
    private int index;

    /**
     * Defaults to false. The getter and setter are named isRobot and setRobot rather than
     * following the field name.
     */
    private boolean isRobot;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public SubGroupPostExtra getExtra() {
        return extra;
    }

    public void setExtra(SubGroupPostExtra extra) {
        this.extra = extra;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public SubGroupPostValues getValues() {
        return values;
    }

    public void setValues(SubGroupPostValues values) {
        this.values = values;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public List<SubGroupPostEntity> getUsers() {
        return users;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getUsers.
     */
    public void setUsers(List<SubGroupPostEntity> users) {
        this.users = users;
    }

}
