package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.os.SystemClock;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.YearClass;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.XesLog;

public class GetDeviceYearClass {

    private static final String PREF_NAME = "GET_DEVICE_YEAR_CLASS";

    /**
     * -1 in storage means not cached. On the first call the value is computed on a pool thread and
     * the callback runs there; later calls invoke the callback synchronously on the caller's
     * thread. With a null context the callback is never called.
     */
    public static void get(final Context context, final Callback callback) {
        if (context == null) { return; }
        int yearClass = getFromMMKV();
        if (yearClass == -1) {
            ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    long start = SystemClock.uptimeMillis();
                    int year = YearClass.get(context);
                    long time = SystemClock.uptimeMillis() - start;
                    XesLog.d("获取YearClass耗时:" + time);
                    // The value is stored before the callback so later calls skip the computation.
                    // Concurrent first calls may each compute it.
                    putToMMKV(year);
                    if (callback != null) callback.value(year);
                }
            });
        } else {
            if (callback != null) callback.value(yearClass);
        }
    }

    public static void putToMMKV(int level) {
        ShareDataManager.getInstance().put(PREF_NAME, level, 2);
    }

    public static int getFromMMKV() {
        return ShareDataManager.getInstance().getInt(PREF_NAME, -1, 2);
    }

    public interface Callback {
        void value(int year);
    }
}
