package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

/**
 * AuditStudentPlayDriver
 */
public class AuditStudentPlayDriver extends com.evrirex.base.live.framework.plugin.BaseLivePluginDriver {

    public boolean hasGroup() {
        return false;
    }
}
