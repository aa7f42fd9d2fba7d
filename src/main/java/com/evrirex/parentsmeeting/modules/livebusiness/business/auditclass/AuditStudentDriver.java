package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

public class AuditStudentDriver {
    public boolean auditStatusStatus;

    public boolean isAuditStatusStatus() {
        return auditStatusStatus;
    }

    public void sendMsg(String msg) {
    }

    public void startChannelMediaRelay(String sourceToken) {
    }

    public void stopChannelMediaRelay() {
    }
}
