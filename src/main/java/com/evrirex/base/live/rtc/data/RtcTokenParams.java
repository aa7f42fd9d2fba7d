/*
 * Mutable holder of the values sent in an RTC token request. Each field has a plain getter and
 * setter, except bizId, which can also be set from text that is parsed to an int.
 */
package com.evrirex.base.live.rtc.data;

/**
 * Parameters of the RTC token request.
 */
public class RtcTokenParams {
    private int bizId;
    private int planId;
    private int classId;
    /**
     * pkId is a long while the other numeric ids are int, so only this id can hold values beyond
     * the int range.
     */
    private long pkId;
    private String psId;
    private String appVersionNumber;
    private boolean parentsAudit;
    private String systemName;

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public boolean isParentsAudit() {
        return parentsAudit;
    }

    public void setParentsAudit(boolean parentsAudit) {
        this.parentsAudit = parentsAudit;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    /** The room's business id, which the older rooms' data keeps as text. */
    public void setBizId(String bizId) {
        // Integer.parseInt throws NumberFormatException on null, empty, non-numeric or
        // out-of-int-range text, and bizId then keeps its old value. For example, "42" sets 42,
        // "-7" sets -7, and " 42" with a space throws.
        setBizId(Integer.parseInt(bizId));
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getAppVersionNumber() {
        return appVersionNumber;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }
}
