// Stand-in for TracePlugin: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.tracer.FrameTracer;

/** The trace plugin: starting it starts the frame tracer if the config enables FPS. */
public class TracePlugin extends Plugin {
    private final TraceConfig traceConfig;
    private final FrameTracer frameTracer = new FrameTracer();

    public TracePlugin(TraceConfig config) {
        this.traceConfig = config;
    }

    @Override
    public void start() {
        super.start();
        if (traceConfig != null && traceConfig.isFPSEnable()) {
            frameTracer.onStartTrace();
        }
    }

    @Override
    public void stop() {
        super.stop();
        frameTracer.onCloseTrace();
    }

    public FrameTracer getFrameTracer() {
        return frameTracer;
    }

    @Override
    public String getTag() {
        return "Trace";
    }
}
