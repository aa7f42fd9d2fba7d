// Stand-in for XHook: xHook (not served). Native PLT hooking is not available here, so init reports failure.
package com.qiyi.xhook;

import android.content.Context;
import android.util.Log;

/** PLT hook front; without the native library nothing is hooked and {@link #isInited()} stays false. */
public class XHook {
    private static final XHook INSTANCE = new XHook();
    private boolean debug;
    private boolean sigSegvProtection = true;

    private XHook() {
    }

    public static XHook getInstance() {
        return INSTANCE;
    }

    /** Tries to set up hooking; the native library is not part of this build. */
    public synchronized boolean init(Context context) {
        Log.w("XHook", "native xhook library is not available; no hooks are installed");
        return false;
    }

    public boolean isInited() {
        return false;
    }

    public void enableDebug(boolean flag) {
        debug = flag;
    }

    public void enableSigSegvProtection(boolean flag) {
        sigSegvProtection = flag;
    }

    /** Applies registered hooks; with no native library there is nothing to apply. */
    public void refresh(boolean async) {
        if (debug) {
            Log.d("XHook", "refresh(async=" + async + ") skipped: not inited");
        }
    }
}
