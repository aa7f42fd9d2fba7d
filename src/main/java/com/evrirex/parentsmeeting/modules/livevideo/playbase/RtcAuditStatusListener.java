package com.evrirex.parentsmeeting.modules.livevideo.playbase;

public interface RtcAuditStatusListener {

    boolean getAuditStatus();

    default void onMicTopic(String p0, boolean p1, String p2, int p3, java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity> p4) {
    }
}
