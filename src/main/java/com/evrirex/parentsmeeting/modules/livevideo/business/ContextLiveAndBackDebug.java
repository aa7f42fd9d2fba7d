/*
 * Each of the three log methods looks up the room's debug again through ProxUtil for the stored
 * context and forwards the event id and data unchanged. Only when none is found, or the context is
 * null, does it call UmsAgentManager itself: systemLog for system logs, umsAgentDebug for both
 * interaction and page-view logs.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link LiveAndBackDebug} for code that only has a Context: it hands the logs to the room's
 * own LiveAndBackDebug registered for that context, or writes them straight to UmsAgent when the
 * room has none.
 */
public class ContextLiveAndBackDebug implements LiveAndBackDebug {

    private final Context mContext;

    public ContextLiveAndBackDebug(Context context) {
        this.mContext = context;
    }

    /**
     * The lookup runs on every call, so a room debug registered after construction is still found.
     * If the lookup yields this object itself, null is returned, since forwarding to itself would
     * recurse without end.
     */
    private LiveAndBackDebug roomDebug() {
        if (mContext == null) {
            return null;
        }
        LiveAndBackDebug debug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        return debug == this ? null : debug;
    }

    /**
     * Only the UmsAgentManager fallback gets this substitute: a null map becomes a new empty one,
     * while a room debug receives the data as passed, null included.
     */
    private static Map<String, String> nonNull(Map<String, String> data) {
        return data == null ? new HashMap<String, String>() : data;
    }

    @Override
    public void umsAgentDebugSys(String eventId, Map<String, String> data) {
        LiveAndBackDebug debug = roomDebug();
        if (debug != null) {
            debug.umsAgentDebugSys(eventId, data);
        } else {
            UmsAgentManager.systemLog(mContext, eventId, nonNull(data));
        }
    }

    @Override
    public void umsAgentDebugInter(String eventId, Map<String, String> data) {
        LiveAndBackDebug debug = roomDebug();
        if (debug != null) {
            debug.umsAgentDebugInter(eventId, data);
        } else {
            UmsAgentManager.umsAgentDebug(mContext, eventId, nonNull(data));
        }
    }

    @Override
    public void umsAgentDebugPv(String eventId, Map<String, String> data) {
        LiveAndBackDebug debug = roomDebug();
        if (debug != null) {
            debug.umsAgentDebugPv(eventId, data);
        } else {
            UmsAgentManager.umsAgentDebug(mContext, eventId, nonNull(data));
        }
    }
}
