package com.evrirex.base.live.rtc.data;

/**
 * Parameters of the RTC token request.
 */
public class RtcTokenParams {
    private long pkId;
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

}
