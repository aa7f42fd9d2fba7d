/*
 * Finds the name of the current process and, from it, whether this is the app's main process. The
 * name is looked up once and then cached in a static field. It tries three sources in turn: the
 * platform call on API 28 and up, the running-process list, and the process's cmdline file.
 */
package com.evrirex.lib.framework.launchTask.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Process helpers for the launch tasks.
 */
public class Utils {

    private static String sCurProcessName;

    public static String getCurProcessName(Context context) {
        // Only a non-empty cached name short-circuits, so an empty or failed lookup is retried on
        // the next call.
        if (!TextUtils.isEmpty(sCurProcessName)) return sCurProcessName;
        if (Build.VERSION.SDK_INT >= 28) {
            sCurProcessName = Application.getProcessName();
            if (!TextUtils.isEmpty(sCurProcessName)) return sCurProcessName;
        }
        int pid = Process.myPid();
        // Without a context, or when no running process has our pid, this step is skipped and the
        // cmdline file is read instead.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        sCurProcessName = info.processName;
                        return sCurProcessName;
                    }
                }
            }
        }
        BufferedReader reader = null;
        try {
            // The first line of the file is trimmed; trim() removes every char up to U+0020, which
            // includes trailing NUL characters.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String name = reader.readLine();
            if (name != null) sCurProcessName = name.trim();
        } catch (Exception ignored) {
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ignored) {
            }
        }
        // Never returns null: when every source fails the result is "".
        return sCurProcessName == null ? "" : sCurProcessName;
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) return true;
        String name = getCurProcessName(context);
        // A null context or an unknown name counts as the main process; otherwise only a process
        // named exactly like the package does, so "com.app:push" for package "com.app" gives
        // false.
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }
}
