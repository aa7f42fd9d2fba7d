// Stand-in for FrameTracer: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses). Listeners are kept and the tracer starts and stops; no frames are measured.
package com.tencent.matrix.trace.tracer;

import com.tencent.matrix.trace.listeners.IDoFrameListener;
import com.tencent.matrix.util.MatrixLog;

import java.util.HashSet;
import java.util.Set;

/** Hands the main thread's frames to its listeners while started. */
public class FrameTracer {
    private static final String TAG = "Matrix.FrameTracer";

    private final Set<IDoFrameListener> listeners = new HashSet<>();
    private volatile boolean alive;

    public void addListener(IDoFrameListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(IDoFrameListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public synchronized void onStartTrace() {
        if (!alive) {
            alive = true;
            MatrixLog.i(TAG, "frame tracer started");
        }
    }

    public synchronized void onCloseTrace() {
        if (alive) {
            alive = false;
            MatrixLog.i(TAG, "frame tracer closed");
        }
    }

    public boolean isAlive() {
        return alive;
    }
}
