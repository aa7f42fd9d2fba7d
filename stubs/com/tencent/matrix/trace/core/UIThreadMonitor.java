// Stand-in for UIThreadMonitor: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.matrix.trace.core;

import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Field;

/** The main thread's frame monitor; here it only knows the display's frame interval. */
public class UIThreadMonitor {
    private static final long DEFAULT_FRAME_INTERVAL_NANOS = 16666667L;
    private static final UIThreadMonitor sInstance = new UIThreadMonitor();

    private long frameIntervalNanos;

    private UIThreadMonitor() {
    }

    public static UIThreadMonitor getMonitor() {
        return sInstance;
    }

    /**
     * Nanoseconds between two frames: read from the main thread's Choreographer when reachable,
     * else that of a 60 Hz display.
     */
    public synchronized long getFrameIntervalNanos() {
        if (frameIntervalNanos <= 0) {
            frameIntervalNanos = readFrameIntervalNanos();
        }
        return frameIntervalNanos;
    }

    private static long readFrameIntervalNanos() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return DEFAULT_FRAME_INTERVAL_NANOS;
        }
        try {
            Field field = Choreographer.class.getDeclaredField("mFrameIntervalNanos");
            field.setAccessible(true);
            long value = field.getLong(Choreographer.getInstance());
            return value > 0 ? value : DEFAULT_FRAME_INTERVAL_NANOS;
        } catch (Throwable t) {
            return DEFAULT_FRAME_INTERVAL_NANOS;
        }
    }
}
