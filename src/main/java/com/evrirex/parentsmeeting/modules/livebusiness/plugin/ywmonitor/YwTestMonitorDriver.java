/*
 * Shows a debug overlay with this process's memory, as total, dalvik, native and other PSS, and
 * its app CPU usage, refreshed every two seconds. When monitoring is enabled, the constructor adds
 * the view and sends the first GET_MEMORY_INFO message. That message samples on a pooled
 * background thread, stores the formatted strings in fields, then posts REFRESH_UI so the
 * main-thread handler pushes them into the view. onDestroy clears the handler queue, which ends
 * the repeating loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmonitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.hikyson.godeye.core.utils.ProcessUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.PssInfo;
import com.evrirex.lib.frameutils.os.cpu.CpuInfo;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmonitor.view.YwTestMonitorView;

import java.text.DecimalFormat;

public class YwTestMonitorDriver extends BaseLivePluginDriver {
    private static final String TAG = "YwTestMonitorDriver";

    public static final String KEY_TOGGLE_MONITOR = "key_toggle_monitor";
    /**
     * Both are divisors applied to a kilobyte count: GB is kilobytes per gigabyte and MB is
     * kilobytes per megabyte, so each name gives the target unit, not the stored value.
     */
    private static final int GB = 1024 * 1024;
    private static final int MB = 1024;

    private static final int GET_MEMORY_INFO = 111;
    private static final int REFRESH_UI = 112;

    private YwTestMonitorView monitorView;
    private Context mContext;

    /**
     * The background sampler writes these formatted results, and the main thread reads them when
     * REFRESH_UI runs.
     */
    private String totalPssKbStr;
    private String dalvikPssKbStr;
    private String nativePssKbStr;
    private String otherPssKbStr;
    private String sceneStr;
    private String appCpuRatioStr;
    private String curProcessName;
    /**
     * Runs on the main looper. Returning false lets the Handler fall through to its own
     * handleMessage, which is not overridden here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_MEMORY_INFO:
                    // Sampling runs off the main thread. Only the string fields cross back, and
                    // the view update is requested by message rather than made here.
                    ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PssInfo pssInfo = MemoryUtil.getAppPssInfo2(mContext);
                            CpuInfo cpuInfo = CpuUsage.getCpuInfo();
                            totalPssKbStr = convertPrefix(pssInfo.totalPssKb);
                            dalvikPssKbStr = convertPrefix(pssInfo.dalvikPssKb);
                            nativePssKbStr = convertPrefix(pssInfo.nativePssKb);
                            otherPssKbStr = convertPrefix(pssInfo.otherPssKb);
                            appCpuRatioStr = convertCpuUsage(cpuInfo.appCpuRatio);
                            sceneStr = pssInfo.scene;
                            if (mHandler != null) {
                                // Removing any queued REFRESH_UI first keeps at most one refresh
                                // pending.
                                mHandler.removeMessages(REFRESH_UI);
                                mHandler.sendEmptyMessage(REFRESH_UI);
                            }
                        }
                    });
                    // Reschedules itself two seconds later however long the sample takes. Removing
                    // first stops duplicate loops from forming if GET_MEMORY_INFO was queued
                    // twice.
                    if (mHandler != null) {
                        mHandler.removeMessages(GET_MEMORY_INFO);
                        mHandler.sendEmptyMessageDelayed(GET_MEMORY_INFO, 2 * 1000);
                    }
                    break;
                case REFRESH_UI:
                    if (monitorView != null) {
                        monitorView.setText(curProcessName, totalPssKbStr, dalvikPssKbStr, nativePssKbStr, otherPssKbStr, sceneStr, appCpuRatioStr);
                    }
                    break;
            }
            return false;
        }
    });

    public YwTestMonitorDriver(ILiveRoomProvider context, Bundle bundle) {
        super(context, bundle);
        // Monitoring starts only when AppConfig.isPulish is false and the shared toggle under
        // KEY_TOGGLE_MONITOR reads true. Otherwise mContext and monitorView stay null and no
        // message is ever sent.
        if (!AppConfig.isPulish && ShareDataManager.getInstance().getBoolean(KEY_TOGGLE_MONITOR,
                true, 1) == true) {
            mContext = context.getWeakRefContext().get();
            curProcessName = ProcessUtils.myProcessName(mContext);
            initializeView();
            startGetInfo();
        }
    }

    private void initializeView() {
        monitorView = new YwTestMonitorView(mContext);
        // Places the overlay in the "ppt" region under the key "yw_monitor_view".
        mLiveRoomProvider.addView(this, monitorView, "yw_monitor_view", new LiveViewRegion("ppt"));
    }

    @Override
    public void onMessage(String courseWareType, String msg) {

    }

    @Override
    public void onDestroy() {
        // Passing null drops every pending GET_MEMORY_INFO and REFRESH_UI message, which stops the
        // two-second cycle.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startGetInfo() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(GET_MEMORY_INFO);
        }
    }

    /**
     * Picks the largest unit that gives a value of at least 1, shown with one decimal. For
     * example, 2097152 KB gives "2.0 GB", 1536 KB gives 1536 / 1024 = "1.5 MB", and 800 KB stays
     * "800 KB".
     */
    private String convertPrefix(long pssKb) {
        DecimalFormat df = new DecimalFormat("###.0");
        double outKb = (double) pssKb / GB;

        if (outKb >= 1) {
            return df.format(outKb) + " GB";
        }

        outKb = (double) pssKb / MB;
        if (outKb >= 1) {
            return df.format(outKb) + " MB";
        }

        return pssKb + " KB";
    }

    /**
     * Truncates the ratio to two decimal places of a percentage rather than rounding. For example,
     * 0.12345 becomes (int) 1234.5 = 1234, then 1234 / 100 gives "12.34%".
     */
    private String convertCpuUsage(double aCpuRatio) {
        //unit:%
        return ((int)(aCpuRatio * 10000)) * 1.00f / 100  + "%";
    }

}
