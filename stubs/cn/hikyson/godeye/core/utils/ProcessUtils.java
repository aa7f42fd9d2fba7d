// Stand-in for ProcessUtils: AndroidGodEye (not served).
package cn.hikyson.godeye.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/** Process helpers. */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** Name of the current process, from the activity manager or /proc/self/cmdline. */
    public static String myProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String line = r.readLine();
            if (line != null) {
                return line.trim().replace("\u0000", "");
            }
        } catch (Exception ignored) {
            // fall through
        }
        return context.getPackageName();
    }
}
