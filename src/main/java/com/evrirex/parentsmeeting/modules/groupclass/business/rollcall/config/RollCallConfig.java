/*
 * Resolves the roll-call resource directory once, when the class loads, and exposes it as a
 * constant absolute path. It prefers the app's external files directory, falls back to internal
 * files, and uses the JVM temp directory when no context is available.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * 点名动画资源的存放位置。
 */
public class RollCallConfig {
    /** 点名动画资源解压目录（应用私有目录下的 groupclass/rollcall） */
    public static final String LIVE_UNITI_NET_PATH_L = rollCallDir();

    private static String rollCallDir() {
        Context context = ContextManager.getContext();
        File root = null;
        if (context != null) {
            root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
        }
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(root, "groupclass/rollcall").getAbsolutePath();
    }
}
