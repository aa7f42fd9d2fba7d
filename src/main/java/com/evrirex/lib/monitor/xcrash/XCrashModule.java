/*
 * Sets up xCrash so that Java crashes, native crashes and ANRs are written as tombstone files, and
 * hands parsed crash records to a CrashMonitorCallback. init registers one ICrashCallback for all
 * three crash kinds. At crash time that callback appends extra sections to the log, taken from the
 * static fields, the callback's activity name and WebView crash info. init then schedules a
 * background pass that parses every tombstone on disk into CrashInfo through wrapCrashMessage,
 * reports them in one batch, copies each file to external cache and deletes it.
 */
package com.evrirex.lib.monitor.xcrash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.monitor.MonitorDebugLog;
import com.evrirex.lib.monitor.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class XCrashModule {

    /**
     * These are shared state that other code sets ahead of time; the crash callback writes
     * whatever they hold at that moment, null if never set.
     */
    public static String planId;
    public static String pattern;
    public static String lastIrc;
    public static String lastLottieView;

    public static void init(final Context context, boolean isPublish, final CrashMonitorCallback crashMonitorCallback) {
        ICrashCallback crashCallback = new ICrashCallback() {
            @Override
            public void onCrash(final String logPath, String emergency) throws Exception {
                MonitorDebugLog.d("xCrashPath+callback");
                TombstoneManager.appendSection(logPath, "planId", planId);
                TombstoneManager.appendSection(logPath, "pattern", pattern);
                TombstoneManager.appendSection(logPath, "lastIrc", lastIrc);
                TombstoneManager.appendSection(logPath, "lastLottieView", lastLottieView);
                TombstoneManager.appendSection(logPath, "ActivityName",
                        crashMonitorCallback != null ? crashMonitorCallback.getActivityName() : null);
                // getWebViewCrashInfo yields "" on any reflection failure, so this section is
                // still appended.
                TombstoneManager.appendSection(logPath, "webviewCrashInfo", getWebViewCrashInfo(context));
                if (crashMonitorCallback != null) {
                    crashMonitorCallback.onRunningCrash();
                }
            }
        };
        // Java crashes are not rethrown, while native crashes and ANRs are. Each kind keeps at
        // most 10 logs, and all-thread dumps cover only threads whose names match the whitelist
        // regexes, at most 10 of them.
        XCrash.init(context, new XCrash.InitParameters()
                .setAppVersion(getAppVersion(context))
                .setJavaRethrow(false)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(crashCallback)

                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(crashCallback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(crashCallback)
                .setPlaceholderCountMax(3)
                .enableAnrCrashHandler()
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(1000)
        );
        // Reading tombstones runs on ThreadPool rather than the caller's thread; any exception it
        // throws is printed and dropped.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sendThenDeleteCrashLogs(context, crashMonitorCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void sendThenDeleteCrashLog(Context context, String logPath, CrashMonitorCallback crashMonitorCallback) throws Exception {
        Log.e("handleCrash :", logPath);
        if (crashMonitorCallback != null) {
            crashMonitorCallback.onCrash(Collections.singletonList(wrapCrashMessage(TombstoneParser.parse(logPath, null))));
        }
        copyTombstoneFile(context, logPath);
        TombstoneManager.deleteTombstone(logPath);
    }

    /**
     * Builds the name from a year-month-day-hour stamp in the default time zone, then a dash and
     * the current epoch milliseconds, so copies made within the same hour still get different
     * names.
     */
    private static String genFileName() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(System.currentTimeMillis())) + "-" + System.currentTimeMillis();
    }

    /**
     * Returns without copying when the context is null, the path is empty, the API level is below
     * FROYO or there is no external cache dir. Otherwise the copy goes to the "xeslog" folder
     * under that dir.
     */
    private static void copyTombstoneFile(Context context, String tumbstonePath) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(tumbstonePath)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return;
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        String path = cacheDir.getAbsolutePath() + File.separator + "/xeslog/";
        CFileUtils.copyFile(tumbstonePath, path + genFileName() + ".txt");
    }

    /**
     * An IOException on one file is logged and that file skipped; other exceptions propagate to
     * the caller's catch.
     */
    private static void sendThenDeleteCrashLogs(Context context, CrashMonitorCallback crashMonitorCallback) throws Exception {
        File[] allTombstones = TombstoneManager.getAllTombstones();
        List<CrashInfo> crashInfos = new ArrayList<>();
        Log.e("handleCrash:","sendThenDeleteCrashLogs" + allTombstones.length);
        for (File file : allTombstones) {
            Log.e("handleCrash","sendThenDeleteCrashLogs"+file.getAbsolutePath());
            try {
                crashInfos.add(wrapCrashMessage(TombstoneParser.parse(file.getAbsolutePath(), null)));
            } catch (IOException e) {
                Log.e("handleCrash","IOException"+e.getMessage());
            }
        }
        // When nothing parsed, no callback is made and every file stays on disk for a later pass.
        if (!crashInfos.isEmpty()) {
            Log.e("handleCrash",""+crashInfos.size());
            if (crashMonitorCallback != null) {
                crashMonitorCallback.onCrash(crashInfos);
            }
            // Every file in the array is copied and deleted, including those whose parse failed,
            // and only after the callback has returned.
            for (File file : allTombstones) {
                copyTombstoneFile(context, file.getAbsolutePath());
                TombstoneManager.deleteTombstone(file.getAbsoluteFile());
            }
        }

    }

    /**
     * Yields "" when the package lookup fails.
     */
    private static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MonitorDebugLog.d(e.getMessage());
        }
        return version;
    }

    /**
     * Each known key is removed from the parsed map, so extras ends up holding only the
     * unrecognised keys and the caller's map is changed in place. Missing keys leave their fields
     * null.
     */
    private static CrashInfo wrapCrashMessage(Map<String, String> crashMessage) {
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.startTime = crashMessage.remove("Start time");
        crashInfo.crashTime = crashMessage.remove("Crash time");
        crashInfo.crashType = crashMessage.remove("Crash type");
        crashInfo.processId = crashMessage.remove("pid");
        crashInfo.processName = crashMessage.remove("pname");
        crashInfo.threadId = crashMessage.remove("tid");
        crashInfo.threadName = crashMessage.remove("tname");
        crashInfo.nativeCrashCode = crashMessage.remove("code");
        crashInfo.nativeCrashSignal = crashMessage.remove("signal");
        crashInfo.nativeCrashBacktrace = crashMessage.remove("backtrace");
        crashInfo.nativeCrashStack = crashMessage.remove("stack");
        crashInfo.javaCrashStacktrace = crashMessage.remove("java stacktrace");
        crashInfo.aboutMessage = crashMessage.remove("Abort message");
        crashInfo.extras = crashMessage;

        //reason
        StringBuilder crashMessageBuilder = new StringBuilder();
        // The summary is "code | signal | first stack line", skipping empty parts. For example,
        // code "C" and signal "S" with no Java stack give "C | S | ", while a Java crash whose
        // first stack line is "L" gives just "L".
        if (!TextUtils.isEmpty(crashInfo.nativeCrashCode)) {
            crashMessageBuilder.append(crashInfo.nativeCrashCode);
            crashMessageBuilder.append(" | ");
        }
        if (!TextUtils.isEmpty(crashInfo.nativeCrashSignal)) {
            crashMessageBuilder.append(crashInfo.nativeCrashSignal);
            crashMessageBuilder.append(" | ");
        }

        if (crashInfo.javaCrashStacktrace != null) {
            String javaStacktrace[] = crashInfo.javaCrashStacktrace.split("\n");
            if (javaStacktrace.length > 0) {
                crashMessageBuilder.append(javaStacktrace[0]);
            }

        }
        // Concatenating with "" turns the StringBuilder into a String.
        crashInfo.crashMessage = crashMessageBuilder + "";
        return crashInfo;
    }

    /**
     * 得到x5 webview的 crash信息。
     */
    private static String getWebViewCrashInfo(Context context) {
        // The class and static method are found by name at run time, so nothing is needed at
        // compile time. The method is invoked with a null receiver, and a missing class or method
        // ends in "".
        try {
            Class<?> clazz = Class.forName("com.tencent.smtt.sdk.WebView");
            Method method = clazz.getMethod("getCrashExtraMessage", Context.class);
            String webViewCrashMessage = (String) method.invoke(null, context);
            Log.e("webViewCrashMessage", webViewCrashMessage);
            return webViewCrashMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks xCrash to raise a test Java crash, which goes through the callback set up in init.
     */
    public static void test() {
        XCrash.testJavaCrash(false);
    }
}
