/*
 * Finds the current process name and caches it in a static field, trying
 * Application.getProcessName on API 28 and above, then ActivityThread by reflection, then
 * /proc/self/cmdline. It also reads /proc/<pid>/cmdline without caching, and classifies process
 * names by suffix.
 */
package com.evrirex.common.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public final class ProcessUtils {

    private static String mProcessName;

    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(mProcessName)) {
            return mProcessName;
        }
        // On API 28 and above the result is returned and cached directly, with no fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return mProcessName = Application.getProcessName();
        } else {
            try {
                @SuppressLint("PrivateApi")
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                @SuppressLint("DiscouragedPrivateApi")
                Method getProcessName = activityThread.getDeclaredMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "currentProcessName" : "currentPackageName");
                Object getProcessName2 = getProcessName.invoke(null);
                return mProcessName = (String) getProcessName2;
            } catch (Exception e) {
                // 反射失败时改为读取 /proc/self/cmdline
            }

        }


        // Reached only when reflection threw, since every successful invoke returns above.
        if (TextUtils.isEmpty(mProcessName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try (BufferedReader closeable = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline")))) {
                StringBuilder processName = new StringBuilder();
                int c;
                // cmdline separates arguments with NUL bytes, so reading stops at the first 0 or
                // at end of file and keeps only the first argument.
                while ((c = closeable.read()) > 0) {
                    processName.append((char) c);
                }
                mProcessName = processName.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return mProcessName;
    }

    /**
     * 通过读取proc文件夹获取进程名
     */
    public static String getProcessNameByFile() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            // readLine does not split on NUL, so trim removes the trailing NUL padding, as those
            // characters are below space.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null names count as having activities; names ending in speech, livedaemon, download or
     * pushservice, such as "x:pushservice", return false, and all others return true.
     */
    public static boolean hasActivityInProcess(final String processName) {
        if (processName == null) {
            return true;
        }
        if ( processName.endsWith("speech")
                || processName.endsWith("livedaemon")
                || processName.endsWith("download")
                || processName.endsWith("pushservice")) {
            return false;
        }
        return true;
    }
}
