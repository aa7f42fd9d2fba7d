/*
 * Tracks frame rate per activity with Matrix and wires jank collection. initStartPath registers
 * lifecycle callbacks that record each created activity, give it a FrameTraceListener keyed by
 * simple class name, remember the resumed one and, on destroy, submit and drop its listener.
 * trackScrollFrame attaches the top activity's listener to the Matrix frame tracer when a scroll
 * starts and detaches it when it stops, so frame rate is sampled only while scrolling. Listeners
 * run their frame work on one shared background thread.
 */
package com.xw.monitor.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.Lifecycle;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.xw.monitor.performance.startup.StartPathHelper;

import java.util.HashMap;
import java.util.concurrent.Executor;

public class MonitorHelper {
    /**
     * Started in the static block so its looper exists before the constructor builds the handler.
     */
    private static final HandlerThread sHandlerThread = new HandlerThread("xPerformance");
    static {
        sHandlerThread.start();
    }
    /**
     * Keyed by simple class name, so two live instances of one activity share a listener, and
     * destroying either removes it for both.
     */
    private HashMap<String, FrameTraceListener> frameTraceListenerMap = new HashMap<>();
    private Handler handlerThread = null;
    private String mCurrentTopActivityName = "";

    private static class SingletonInstance {
        private static final MonitorHelper INSTANCE = new MonitorHelper();
    }

    public static MonitorHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private MonitorHelper() {
        handlerThread = new Handler(sHandlerThread.getLooper());
    }

    /**
     * Each call makes a new listener whose frame callbacks are posted to the xPerformance thread.
     */
    private FrameTraceListener getFrameListener() {
        return new FrameTraceListener(new Executor() {
            @Override
            public void execute(Runnable command) {
                handlerThread.post(command);
            }
        });
    }

    public void trackScrollFrame(int newState) {
        String topName = mCurrentTopActivityName;
        FrameTraceListener listener = frameTraceListenerMap.get(topName);
        if (listener == null) return;
        // Both switches must be on; other scroll states, such as 2, leave the listener as it is,
        // so settling frames still count.
        if (PerfTrackManager.getInstance().getPerfConfig().isMatrixEnable && PerfTrackManager.getInstance().getPerfConfig().isFpsEnable) {
            // 0: 停止滑动, 1: 开始拖动
            if (newState == 0) {
                if (Matrix.isInstalled()) {
                    Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().removeListener(listener);
                }
            } else if (newState == 1) {
                if (Matrix.isInstalled()) {
                    Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().addListener(listener);
                }
            }
        }
    }

    public void initStartPath(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // injectListener runs on creation, before onActivityResumed sets the top name that
                // trackScrollFrame looks up.
                StartPathHelper.getInstance().addActivityRecord(activity);
                // 插入相关监听
                injectListener(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentTopActivityName = getActivityName(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String activityPending = getActivityName(activity);
                FrameTraceListener listener = frameTraceListenerMap.get(activityPending);
                if (listener != null) {
                    // Data is submitted before the listener is detached and forgotten;
                    // commitPerformanceData itself skips an empty sample list.
                    listener.commitPerformanceData(activityPending);
                    if (Matrix.isInstalled()) {
                        Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().removeListener(listener);
                    }
                }
                frameTraceListenerMap.remove(activityPending);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }
        });

    }

    private void injectListener(Activity activity) {
        String activityName = getActivityName(activity);
        // An existing listener is kept, so a second instance of the same activity reuses the first
        // one's samples.
        if (frameTraceListenerMap.containsKey(activityName)) {
            return;
        }
        frameTraceListenerMap.put(activityName, getFrameListener());
    }

    private String getActivityName(Activity activity) {
        if (activity == null) return "";
        return activity.getClass().getSimpleName();
    }

    /**
     * Only starts tracing when Matrix is already installed; nothing here installs it.
     */
    public void installMatrix() {
        if (Matrix.isInstalled()) {
            Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().onStartTrace();
        }
    }

    public void installBlock(Lifecycle mLifecycle, String name) {
        JunkCollectionHelper.getInstance().injectPageInfo(name, mLifecycle);
    }

    public void uninstallMatrix() {
        Matrix.isInstalled();
    }
}
