/*
 * Starts Matrix trace monitoring from the current performance config. initMatrix copies the
 * config's FPS, block and Matrix switches into an XDynamicConfig and passes the start-path target
 * and list to StartPathHelper. Only when Matrix is enabled does it build a TracePlugin, initialize
 * Matrix and hand off to MonitorHelper. The config is read once, so later PerfTrackManager updates
 * do not reach Matrix.
 */
package com.xw.monitor.performance;

import android.app.Application;
import android.content.Context;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.util.MatrixLog;
import com.xw.monitor.entity.performance.PerformanceConfigEntity;
import com.xw.monitor.performance.startup.StartPathHelper;

import java.io.File;

/**
 * 启动Matrix卡顿检测插件
 */
public class SetupMatrixPlugin {
    private SetupMatrixPlugin() {
    }

    private static class SingletonInstance {
        private static final SetupMatrixPlugin INSTANCE = new SetupMatrixPlugin();
    }

    public static SetupMatrixPlugin getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void initMatrix(Application application) {
        // Without an earlier updatePerfConfig call, this holds PerformanceConfigEntity defaults.
        PerformanceConfigEntity perfConfig = PerfTrackManager.getInstance().getPerfConfig();
        XDynamicConfig dynamicConfig = new XDynamicConfig();

        // fps
        dynamicConfig.setFps(perfConfig.isFpsEnable);

        // block
        dynamicConfig.setTrace(perfConfig.isBlockEnable);

        // matrix
        dynamicConfig.setMatrixEnable(perfConfig.isMatrixEnable);

        // activity path
        StartPathHelper.getInstance().updateTarget(perfConfig.targetActivity);
        // Start-path settings are applied before the Matrix check, so they take effect even when
        // Matrix is off. A null list or an empty target leaves the helper's defaults in place.
        StartPathHelper.getInstance().updateTargetPathList(perfConfig.targetList);

        // This equals perfConfig.isMatrixEnable, copied above.
        if(dynamicConfig.isMatrixEnable()){
            Matrix.Builder builder = new Matrix.Builder(application);
            // plugin listener
            builder.pluginListener(new XPluginListener(application.getApplicationContext()));

            // add matrix plugin
            TracePlugin tracePlugin = configureTracePlugin(dynamicConfig, application.getApplicationContext());
            builder.plugin(tracePlugin);

            //init matrix
            Matrix.init(builder.build());
            // installMatrix runs only when block detection is on; enabling FPS alone does not
            // trigger it.
            MonitorHelper.getInstance().initStartPath(application);
            if(perfConfig.isBlockEnable){
                MonitorHelper.getInstance().installMatrix();
            }
        }
    }

    /**
     * The block switch drives evil-method, ANR, startup and idle-handler tracing, while FPS
     * follows its own switch. Signal ANR follows anrTraceEnable, which initMatrix never sets, so
     * it stays true. Main-thread priority tracing is always on.
     */
    private TracePlugin configureTracePlugin(XDynamicConfig dynamicConfig, Context context) {
        boolean fpsEnable = dynamicConfig.isFPSEnable();
        boolean traceEnable = dynamicConfig.isTraceEnable();
        boolean signalAnrTraceEnable = dynamicConfig.isSignalAnrTraceEnable();

        File traceFileDir = new File(context.getFilesDir(), "matrix_trace");
        if (!traceFileDir.exists()) {
            // A failed mkdirs is only logged, and the file paths below are still passed to Matrix.
            if (!traceFileDir.mkdirs()) {
                MatrixLog.e("TracePlugin", "failed to create traceFileDir");
            }
        }
        File anrTraceFile = new File(traceFileDir, "anr_trace");
        File printTraceFile = new File(traceFileDir, "print_trace");
        TraceConfig traceConfig = new TraceConfig.Builder()
                .dynamicConfig(dynamicConfig)
                .enableFPS(fpsEnable)
                .enableEvilMethodTrace(traceEnable)
                .enableAnrTrace(traceEnable)
                .enableStartup(traceEnable)
                .enableIdleHandlerTrace(traceEnable)
                .enableMainThreadPriorityTrace(true)
                .enableSignalAnrTrace(signalAnrTraceEnable)
                .anrTracePath(anrTraceFile.getAbsolutePath())
                .printTracePath(printTraceFile.getAbsolutePath())
                .splashActivities("com.belritec.home.splash.activity.SplashActivity;")
                .isDebug(true)
                .isDevEnv(false)
                .build();

        return new TracePlugin(traceConfig);
    }
}
