package com.xw.monitor.performance;

import android.util.Log;

import com.tencent.matrix.trace.core.UIThreadMonitor;
import com.tencent.matrix.trace.listeners.IDoFrameListener;
import com.xw.monitor.entity.performance.FpsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * @desc: 记录每个页面的fps指标
 */
public class FrameTraceListener extends IDoFrameListener {
    /**
     * One-element arrays hold the sums at the last scene change, which is the baseline the fps
     * window below measures from.
     */
    private final long[] lastCost = new long[1];
    private final long[] lastFrames = new long[1];
    private String lastVisibleScene = "default";
    private long sumFrameCost;
    private long sumFrames;
    private ArrayList<Integer> fpsList = new ArrayList<>();
    private final float frameIntervalMs;
    private float maxFps;

    public FrameTraceListener(Executor executor) {
        super(executor);
        // Converts nanoseconds to milliseconds. For example, 16,666,667 ns gives 16.67 ms and a
        // maxFps of 60.
        frameIntervalMs = UIThreadMonitor.getMonitor().getFrameIntervalNanos() * 1.0f / 1E06F;
        maxFps = Math.round(1000.0F / frameIntervalMs);
    }

    /**
     * These overrides only delegate, so behavior is the base class's.
     */
    @Override
    public void collect(String focusedActivity, long startNs, long endNs, int dropFrame, boolean isVsyncFrame, long intendedFrameTimeNs, long inputCostNs, long animationCostNs, long traversalCostNs) {
        super.collect(focusedActivity, startNs, endNs, dropFrame, isVsyncFrame, intendedFrameTimeNs, inputCostNs, animationCostNs, traversalCostNs);
    }

    @Override
    public void doFrameAsync(String focusedActivity, long startNs, long endNs, int dropFrame, boolean isVsyncFrame, long intendedFrameTimeNs, long inputCostNs, long animationCostNs, long traversalCostNs) {
        super.doFrameAsync(focusedActivity, startNs, endNs, dropFrame, isVsyncFrame, intendedFrameTimeNs, inputCostNs, animationCostNs, traversalCostNs);
        // Runs on the executor given to the constructor. On a scene change, and after each sample,
        // the baselines are set to the current sums, so the window spans only recent frames.
        if (!Objects.equals(focusedActivity, lastVisibleScene)) {
            lastVisibleScene = focusedActivity;
            // ignore this frame time cost because the visible scene has been changed
            lastCost[0] = sumFrameCost;
            lastFrames[0] = sumFrames;
        }
        // A frame that dropped n frames counts as n+1 intervals; for example, dropFrame 2 at 16.67
        // ms adds 50 ms.
        sumFrameCost += (dropFrame + 1) * frameIntervalMs;
        sumFrames++;

        final float frameCostMs = sumFrameCost - lastCost[0];
        final long frames = sumFrames - lastFrames[0];

        // Once the window reaches 200 ms, one sample is appended and a new window starts. For
        // example, 15 frames over 250 ms gives 60, which is capped at maxFps.
        if (frameCostMs >= 200.0F) {
            int fps = (int) Math.min(maxFps, frames * 1000.0F / frameCostMs);
            fpsList.add(fps);
            lastCost[0] = sumFrameCost;
            lastFrames[0] = sumFrames;
        }
    }

    @Override
    public void doReplay(List<FrameReplay> list) {
        super.doReplay(list);
    }

    @Override
    public Executor getExecutor() {
        return super.getExecutor();
    }

    @Override
    public int getIntervalFrameReplay() {
        return super.getIntervalFrameReplay();
    }

    /**
     * Sends nothing when no sample was taken. fpsList is not cleared here.
     */
    public void commitPerformanceData(String pageName) {
        if (fpsList.size() == 0) {
            Log.d("FrameTraceListener", "empty fps data");
            return;
        }
        FpsEntity fpsEntity = new FpsEntity();
        fpsEntity.setTimestamp(System.currentTimeMillis());
        fpsEntity.setFps_list(fpsList);
        fpsEntity.setPage_name(pageName);
        // 查找与 Activity 匹配的pageId
        fpsEntity.setPage_id(PageEntityConfig.getPageEntity(pageName).getPageId());
        PerformanceTrackUtil.fpsTrack(fpsEntity);
    }
}
