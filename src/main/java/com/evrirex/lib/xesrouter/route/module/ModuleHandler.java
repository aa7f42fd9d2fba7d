/*
 * Opens the target of a ModuleData through EvriRexRouter for an activity, either plainly or for a
 * result. Each entry returns false without routing when the activity, the data or its module name
 * is null.
 */
package com.evrirex.lib.xesrouter.route.module;

import android.app.Activity;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

/**
 * Opens a {@link ModuleData} through the router.
 */
public class ModuleHandler {

    /** Close flag: finish the calling activity after opening the module. */
    public static final int CLOSE_SOURCE = 1;

    public static boolean start(Activity activity, ModuleData data) {
        // Passes close flag 0, which is not CLOSE_SOURCE, so the calling activity stays open.
        return start(activity, data, 0);
    }

    public static boolean start(Activity activity, ModuleData data, int closeFlag) {
        if (activity == null || data == null || data.getModuleName() == null) return false;
        boolean ok = EvriRexRouter.startModule(activity, data.getModuleName(), data.bundle);
        // The caller finishes only when the router reports success and the flag equals
        // CLOSE_SOURCE exactly, so a failed route leaves the user on the current page.
        if (ok && closeFlag == CLOSE_SOURCE) activity.finish();
        return ok;
    }

    public static boolean startForResult(Activity activity, ModuleData data, int requestCode) {
        if (activity == null || data == null || data.getModuleName() == null) return false;
        return EvriRexRouter.startModuleForResult(activity, data.getModuleName(), requestCode, data.bundle);
    }
}
