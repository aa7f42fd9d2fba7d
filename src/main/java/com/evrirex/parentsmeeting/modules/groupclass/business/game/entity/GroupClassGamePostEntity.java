/*
 * Collects the parameters of a game courseware request in mutable fields. The numeric fields are
 * primitive ints, so an unset planId, courseWareId, packageId or isPlayback reads as 0, while
 * interactionId, pageIds and pointIds stay null until set.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

/**
 * 游戏课件请求体，按字段名序列化为 JSON 发送。
 */
public class GroupClassGamePostEntity {
    /**
     * Because this is a primitive int, 0 stands both for an unset plan and for a plan whose id is
     * 0.
     */
    private int planId;
    private String interactionId;
    private int courseWareId;
    private int packageId;
    private String pageIds;
    private String pointIds;
    private int isPlayback;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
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

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getPointIds() {
        return pointIds;
    }

    public void setPointIds(String pointIds) {
        this.pointIds = pointIds;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
