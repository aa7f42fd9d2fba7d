/*
 * Records the simple class names of activities opened during a cold start until the target
 * activity appears, then checks that record against the configured path. Recording stops once the
 * target is seen. isCurrentStartValid requires exact, ordered equality. The defaults are the
 * target HomeV2Activity and the path LaunchActivity, HomeV2Activity, and the update methods can
 * replace both.
 */
package com.xw.monitor.performance.startup;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 用于记录启动路径
 * 在冷启动过程中，记录activity访问路径，用以与配置路径进行对比
 */
public class StartPathHelper {
    // 记录目标Activity，到达后停止记录
    private String targetActivity = "HomeV2Activity";
    // 配置的启动路径
    private final ArrayList<String> targetPathList = new ArrayList<>();
    // 实际走的页面
    private ArrayList<String> activityPathRecord = new ArrayList<>();
    // 是否到达目标Activity，到达后不再记录activity
    private boolean hasDetectedTarget = false;

    private StartPathHelper() {
        // 默认启动路径
        targetPathList.add("LaunchActivity");
        targetPathList.add("HomeV2Activity");
    }

    private static class SingletonInstance {
        private static final StartPathHelper INSTANCE = new StartPathHelper();
    }

    public static StartPathHelper getInstance() {
        return StartPathHelper.SingletonInstance.INSTANCE;
    }

    public void updateTargetPathList(ArrayList<String> newTargetPathList) {
        if (newTargetPathList == null) {
            return;
        }

        // Copies into the existing list so the final field keeps the same object. An empty list is
        // accepted, and then only an empty record matches.
        targetPathList.clear();
        targetPathList.addAll(newTargetPathList);
    }

    public void addActivityRecord(Activity activity) {
        if (activity == null) {
            return;
        }
        if (hasDetectedTarget) {
            return;
        }

        String activityName = activity.getClass().getSimpleName();
        // The target is still added to the record before recording stops, so the visits
        // LaunchActivity then HomeV2Activity produce a record equal to the default path.
        if (targetActivity.equals(activityName)) {
            hasDetectedTarget = true;
        }
        if (!activityName.isEmpty()) {
            activityPathRecord.add(activityName);
        }
    }

    public void updateTarget(String targetActivity) {
        if (TextUtils.isEmpty(targetActivity)) {
            return;
        }
        this.targetActivity = targetActivity;
    }

    /**
     * Example: the record [LaunchActivity, AdActivity, HomeV2Activity] has size 3 against the
     * default list's 2, so this returns false. Only simple names are compared, so packages are
     * ignored.
     */
    public boolean isCurrentStartValid() {
        if (activityPathRecord.size() != targetPathList.size()) {
            return false;
        } else {
            for (int i = 0; i < activityPathRecord.size(); i++) {
                if (!activityPathRecord.get(i).equals(targetPathList.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
