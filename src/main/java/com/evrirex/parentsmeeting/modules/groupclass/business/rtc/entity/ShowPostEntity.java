/*
 * Collects the fields of one show-interaction request into a mutable object whose getters and
 * setters copy values in and out with no checks, so any field left unset keeps its default: null
 * for planId, interactionId, date and pageIds, and 0 for every other number.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

/**
 * 秀场互动请求体：互动、课件与小组信息，按字段名序列化为 JSON。
 */
public class ShowPostEntity {
    /**
     * planId alone among the ids is boxed, so unboxing it into an int while it is still null
     * throws NullPointerException.
     */
    private Integer planId;
    private String interactionId;
    private int courseWareId;
    private int packageId;
    private String date;
    private int packageAttr;
    /**
     * begintime is an int but endtime a long; an int widens to long implicitly, while moving
     * endtime into begintime needs a narrowing cast that keeps only the low 32 bits.
     */
    private int begintime;
    private long endtime;
    private int interactType;
    /**
     * gold is an int with no range check, so a negative amount is stored exactly as given.
     */
    private int gold;
    private int groupId;
    private int isPlayback;
    private String pageIds;

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    public int getBegintime() {
        return begintime;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }
}
