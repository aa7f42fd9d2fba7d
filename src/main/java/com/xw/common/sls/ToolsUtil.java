/*
 * Finds the current process name by the best route the Android version offers. It returns null or
 * an empty string when every route fails.
 */
package com.xw.common.sls;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ToolsUtil {

    public static String getProcessName() {
        // Android 9 以上，有接口可以直接获取进程名
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        String processName = null;
        //低版本使用反射获取
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            // API 18 and later use currentProcessName through reflection; older versions only get
            // currentPackageName.
            Method methodName = activityThread.getDeclaredMethod((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? "currentProcessName" : "currentPackageName");
            processName = (String) methodName.invoke(null);
        } catch (Exception ignored) {
        }
        // 反射无法获取时，读取 /proc/self/cmdline
        if (TextUtils.isEmpty(processName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline")))) {
                int ch;
                StringBuilder processName2 = new StringBuilder();
                // cmdline is NUL-separated, so read() returns 0 at the end of the first argument
                // and the loop stops there; -1 at end of file also stops it.
                while ((ch = reader.read()) > 0) {
                    processName2.append((char) ch);
                }
                processName = processName2.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }
}
