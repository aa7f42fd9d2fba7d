package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.xesrouter.route.StartPath;

/**
 * Shared helpers of the content templates.
 */
public class TemplateUtil {

    private TemplateUtil() {
    }

    /** Opens the jump target of a template item; does nothing without an activity or a link. */
    public static void jumpScheme(Activity activity, JumpMsgBean jumpMsg) {
        if (jumpMsg == null) {
            return;
        }
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(jumpMsg.getJumpUrl())) {
            return;
        }
        if (TextUtils.isEmpty(jumpMsg.getJumpParams())) {
            StartPath.start(activity, jumpMsg.getJumpUrl());
        } else {
            StartPath.start(activity, jumpMsg.getJumpUrl(), jumpMsg.getJumpParams());
        }
    }

    /** Opens a scheme or web link. */
    public static void jumpScheme(Activity activity, String jumpUrl) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        StartPath.start(activity, jumpUrl);
    }
}
