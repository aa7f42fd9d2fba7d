/*
 * Builds the room's process callbacks. The configured class names are read from the process asset,
 * and each name is turned into a callback. Callbacks that come back non-null are kept in the order
 * their names were listed.
 */
package com.evrirex.base.live.framework.plugin.pluginconfige;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the room's process steps listed in assets/live/process.json (class names).
 */
public final class LiveProcess {
    private static final String PROCESS_CONF = "live/process.json";

    private LiveProcess() {
    }

    public static List<ILiveProcessCallBack> getILiveProcessCallBack(Context context) {
        List<ILiveProcessCallBack> callBacks = new ArrayList<>();
        List<String> classNames = PluginConfHelp.parseProcessConf(context, PROCESS_CONF);
        // A missing name list gives an empty list rather than null, so callers can iterate the
        // result without a check.
        if (classNames != null) {
            for (String className : classNames) {
                ILiveProcessCallBack callBack = PluginConfHelp.loadProcessCallback(className);
                if (callBack != null) {
                    callBacks.add(callBack);
                }
            }
        }
        return callBacks;
    }
}
