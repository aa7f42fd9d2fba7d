package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;

/**
 * Writes the live room's (and the playback's) statistics logs: system logs, interaction logs
 * and page-view logs. The room adds its own ids (live id, student id) to every record.
 */
public interface LiveAndBackDebug extends BaseLiveAndBackDebug {

    void umsAgentDebugSys(String eventId, Map<String, String> data);

    void umsAgentDebugInter(String eventId, Map<String, String> data);

    void umsAgentDebugPv(String eventId, Map<String, String> data);

    default void umsAgentDebugSys(String eventId, StableLogHashMap data) {
        umsAgentDebugSys(eventId, data == null ? null : data.getData());
    }

    default void umsAgentDebugInter(String eventId, StableLogHashMap data) {
        umsAgentDebugInter(eventId, data == null ? null : data.getData());
    }

    default void umsAgentDebugPv(String eventId, StableLogHashMap data) {
        umsAgentDebugPv(eventId, data == null ? null : data.getData());
    }
}
