package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

/**
 * Parameters of the RTC token request.
 */
public class RtcTokenParams {
    private String bizId;
    private int planId;
    private String classId;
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

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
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
