// Stand-in for IDoFrameListener: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses) (FrameReplay, the nine-argument frame callbacks).
package com.tencent.matrix.trace.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Hears the frames the frame tracer measures. {@link #collect} keeps each frame, and every
 * {@link #getIntervalFrameReplay()} frames the kept ones are replayed through {@link #doReplay}.
 */
public class IDoFrameListener {
    private final Executor executor;
    private final List<FrameReplay> replayList = new ArrayList<>();

    public IDoFrameListener() {
        this(null);
    }

    public IDoFrameListener(Executor executor) {
        this.executor = executor;
    }

    /** Keeps the frame; replays and clears the kept frames once there are enough of them. */
    public void collect(String focusedActivity, long startNs, long endNs, int dropFrame, boolean isVsyncFrame,
                        long intendedFrameTimeNs, long inputCostNs, long animationCostNs, long traversalCostNs) {
        int interval = getIntervalFrameReplay();
        if (interval <= 0) {
            return;
        }
        List<FrameReplay> toReplay = null;
        synchronized (replayList) {
            replayList.add(new FrameReplay(focusedActivity, startNs, endNs, dropFrame, isVsyncFrame,
                    intendedFrameTimeNs, inputCostNs, animationCostNs, traversalCostNs));
            if (replayList.size() >= interval) {
                toReplay = new ArrayList<>(replayList);
                replayList.clear();
            }
        }
        if (toReplay != null) {
            doReplay(toReplay);
        }
    }

    /** One frame, on the executor given to the constructor. */
    public void doFrameAsync(String focusedActivity, long startNs, long endNs, int dropFrame, boolean isVsyncFrame,
                             long intendedFrameTimeNs, long inputCostNs, long animationCostNs, long traversalCostNs) {
    }

    /** The frames kept by {@link #collect}, oldest first. */
    public void doReplay(List<FrameReplay> list) {
    }

    public Executor getExecutor() {
        return executor;
    }

    /** How many frames {@link #collect} keeps before replaying them; 0 keeps none. */
    public int getIntervalFrameReplay() {
        return 0;
    }

    /** One measured frame. */
    public static final class FrameReplay {
        public final String focusedActivity;
        public final long startNs;
        public final long endNs;
        public final int dropFrame;
        public final boolean isVsyncFrame;
        public final long intendedFrameTimeNs;
        public final long inputCostNs;
        public final long animationCostNs;
        public final long traversalCostNs;

        public FrameReplay(String focusedActivity, long startNs, long endNs, int dropFrame, boolean isVsyncFrame,
                           long intendedFrameTimeNs, long inputCostNs, long animationCostNs, long traversalCostNs) {
            this.focusedActivity = focusedActivity;
            this.startNs = startNs;
            this.endNs = endNs;
            this.dropFrame = dropFrame;
            this.isVsyncFrame = isVsyncFrame;
            this.intendedFrameTimeNs = intendedFrameTimeNs;
            this.inputCostNs = inputCostNs;
            this.animationCostNs = animationCostNs;
            this.traversalCostNs = traversalCostNs;
        }
    }
}
