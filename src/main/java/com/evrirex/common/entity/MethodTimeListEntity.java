package com.evrirex.common.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the timing marks of app start and writes a summary to the log once the launch screen
 * has been created.
 */
public class MethodTimeListEntity {
    private static final String TAG = "MethodTime";
    private final List<MethodTimeEntity> list = new ArrayList<>();
    private final long createTime = System.currentTimeMillis();
    private long launchOnCreateTime;

    public synchronized void add(MethodTimeEntity entity) {
        if (entity != null) {
            list.add(entity);
        }
    }

    public synchronized List<MethodTimeEntity> getList() {
        return new ArrayList<>(list);
    }

    /** Time in ms from the creation of this list to the launch screen's onCreate, 0 before it. */
    public long getLaunchOnCreateTime() {
        return launchOnCreateTime;
    }

    /**
     * Marks the launch screen as created: logs every mark with its offset from the first one and
     * the time from start-up to now.
     */
    public synchronized void launchOnCreate() {
        long now = System.currentTimeMillis();
        launchOnCreateTime = now - createTime;
        long base = list.isEmpty() ? createTime : list.get(0).getTime();
        StringBuilder sb = new StringBuilder();
        for (MethodTimeEntity entity : list) {
            sb.append(entity.getMethodName()).append(entity.isStart() ? "[start]" : "[end]")
                    .append(" +").append(entity.getTime() - base).append("ms\n");
        }
        sb.append("launchOnCreate ").append(launchOnCreateTime).append("ms");
        Log.d(TAG, sb.toString());
    }
}
