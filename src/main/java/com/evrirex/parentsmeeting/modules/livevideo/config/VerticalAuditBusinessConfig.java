package com.evrirex.parentsmeeting.modules.livevideo.config;

public class VerticalAuditBusinessConfig {
    private static java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity> verticalAuditBusinessCfg;

    public static java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity> getVerticalAuditBusinessCfg() {
        return verticalAuditBusinessCfg;
    }
}
