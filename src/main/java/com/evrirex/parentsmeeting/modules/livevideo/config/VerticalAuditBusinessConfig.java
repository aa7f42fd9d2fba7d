/*
 * Holds the fixed business list of the vertical audit room, filled once in the static block.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

/** The businesses of the parents' vertical audit room (VerticalAuditActivity). */
public class VerticalAuditBusinessConfig {
    private static java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity> verticalAuditBusinessCfg = new java.util.ArrayList<>();

    static {
        // the parents' text live of the lesson (plugin 21)
        com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity textLive = new com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity();
        // Given as a class name string, so renaming that class is not caught at compile time.
        textLive.className = "com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver";
        textLive.pluginId = 21;
        verticalAuditBusinessCfg.add(textLive);
    }

    public static java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity> getVerticalAuditBusinessCfg() {
        // Returns the shared list itself, so a caller that changes it changes it for all later
        // callers.
        return verticalAuditBusinessCfg;
    }
}
