package com.evrirex.parentsmeeting.modules.livevideo.business;

public class AuditClassBll {

    public AuditClassBll(com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment p0) {
    }
}
