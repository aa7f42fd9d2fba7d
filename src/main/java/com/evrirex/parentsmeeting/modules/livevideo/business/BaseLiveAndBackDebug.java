/*
 * Takes an interaction log record: an event id and its string values.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface BaseLiveAndBackDebug {

    void umsAgentDebugInter(String eventId, java.util.Map<String,String> data);
}
