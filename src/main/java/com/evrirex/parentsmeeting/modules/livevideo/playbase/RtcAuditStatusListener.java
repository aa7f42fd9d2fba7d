/*
 * Listener that reports an audit status as a boolean; onMicTopic is an optional no-op default that
 * receives mic details and classmate entities.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

public interface RtcAuditStatusListener {

    boolean getAuditStatus();

    default void onMicTopic(String from, boolean isOnMic, String interactId, int linkType, java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity> classmateEntities) {
    }
}
