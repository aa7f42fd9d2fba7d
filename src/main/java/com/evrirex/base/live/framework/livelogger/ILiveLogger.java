/*
 * One method per log destination, each taking an event id or tag and an untyped field map; the
 * exception channel also takes the throwable.
 */
package com.evrirex.base.live.framework.livelogger;

import java.util.Map;

/**
 * Live-room logger with one method per log channel.
 */
public interface ILiveLogger {

    void log2SnoSys(String eventId, Map data);

    void log2SnoPv(String eventId, Map data);

    void log2SnoClick(String eventId, Map data);

    void log2Kibana(String eventId, Map data);

    void log2Huatuo(String eventId, Map data);

    void log2HuatuoException(String eventId, Map data, Throwable t);

    void log2Debug(String tag, Map data);
}
