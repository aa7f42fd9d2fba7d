/*
 * Static helpers that each log one event of the entity class page with a fixed type name and sno
 * from "1" to "7". The two shows, beforeClass and afterClass, go out as page views; the others go
 * out as interactions. Every helper goes through log, which finds the room's LiveAndBackDebug from
 * the context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import android.content.Context;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * Clicks and shows of the entity class (the seated class) page, logged through the room's
 * {@link LiveAndBackDebug} under event type "entity_class".
 */
public class EntityClassLog {
    private static final String TAG = "EntityClassLog";
    /**
     * Package-visible, so other classes in this package can use the same event type.
     */
    static final String EVENT_TYPE = "entity_class";

    /** The page shows before class. */
    public static void beforeClass(Context context) {
        log(context, "beforeClass", "1", false);
    }

    /** The page shows after class began. */
    public static void afterClass(Context context) {
        log(context, "afterClass", "2", false);
    }

    /** The student took a seat. */
    public static void seated(Context context) {
        log(context, "seated", "3", true);
    }

    public static void switchToMyClass(Context context) {
        log(context, "switchToMyClass", "4", true);
    }

    public static void clickScoreboard(Context context) {
        log(context, "clickScoreboard", "5", true);
    }

    public static void clickInvite(Context context) {
        log(context, "clickInvite", "6", true);
    }

    public static void clickMyClass(Context context) {
        log(context, "clickMyClass", "7", true);
    }

    /**
     * Writes the debug line first in every case. A null context, or no LiveAndBackDebug found,
     * sends nothing; any exception is caught and logged as a warning, so the caller never fails.
     */
    private static void log(Context context, String type, String sno, boolean click) {
        Log.d(TAG, type);
        if (context == null) {
            return;
        }
        try {
            LiveAndBackDebug debug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
            if (debug == null) {
                return;
            }
            StableLogHashMap map = new StableLogHashMap(type);
            // The sno is the event's own number; for example, seated sends "3".
            map.addSno(sno).addStable("1");
            map.put("eventtype", EVENT_TYPE);
            // A click goes through umsAgentDebugInter; a show goes through umsAgentDebugPv.
            if (click) {
                debug.umsAgentDebugInter(EVENT_TYPE, map.getData());
            } else {
                debug.umsAgentDebugPv(EVENT_TYPE, map.getData());
            }
        } catch (Exception e) {
            Log.w(TAG, "log " + type, e);
        }
    }
}
