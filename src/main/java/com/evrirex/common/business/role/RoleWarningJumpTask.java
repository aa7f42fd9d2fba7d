package com.evrirex.common.business.role;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.framework.are.ContextManager;

/**
 * Second step of a role-checked jump: once the home page has been opened, opens the target page
 * kept under the unique key, then drops the key.
 */
public class RoleWarningJumpTask implements Runnable {
    /** Time left to the home page to come up before the target page is opened. */
    static final long DELAY_MS = 600;

    private final String unique;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RoleWarningJumpTask(String unique) {
        this.unique = unique;
    }

    public void start() {
        handler.postDelayed(this, DELAY_MS);
    }

    @Override
    public void run() {
        Uri target = RoleWarningBll.getInstance().getTargetUri(unique);
        RoleWarningBll.getInstance().removeCache(unique);
        if (target == null) {
            return;
        }
        android.content.Context context = ActivityManager.getInstance().getTopActivity(true);
        if (context == null) {
            context = ContextManager.getContext();
        }
        if (context != null) {
            JumpBll.getInstance(context).startMoudle(target);
        }
    }
}
