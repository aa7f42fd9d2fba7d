/*
 * Pairs Matrix jank issues with page lifetimes. addJunkIssueRecord keeps the latest Trace_FPS
 * issue per scene, keyed by the text after the last dot, and injectPageInfo watches a page's
 * lifecycle; on ON_DESTROY the issue stored under that page name becomes a JunkEntity sent through
 * PerformanceTrackUtil.junkTrack. A match needs the page name to equal that short scene, so
 * com.a.MainActivity pairs with MainActivity.
 */
package com.xw.monitor.performance;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.report.Issue;
import com.xw.monitor.entity.performance.JunkEntity;

import java.util.HashMap;

/**
 * @desc: 获取高block数据
 */
public class JunkCollectionHelper {
    /**
     * Filled by injectPageInfo and emptied when the page is destroyed.
     */
    private HashMap<String, Lifecycle> pageMap = new HashMap<>();
    private HashMap<String, Issue> junkIssueMap = new HashMap<>();

    private static class SingletonInstance {
        private static final JunkCollectionHelper INSTANCE = new JunkCollectionHelper();
    }

    public static JunkCollectionHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private JunkCollectionHelper() {
    }


    public void injectPageInfo(final String pageName, Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    pageMap.remove(pageName);
                    Issue issue = junkIssueMap.get(pageName);
                    // Without a recorded issue, the page ends with no report.
                    if (issue != null && issue.getContent() != null) {
                        String shortScene = "";
                        long time = 0;
                        String scene = issue.getContent().optString("scene");
                        String pageId = "";
                        // An empty scene still sends a report, with an empty page name and id and
                        // a timestamp of 0.
                        if (!TextUtils.isEmpty(scene)) {
                            String[] split = scene.split("\\.");
                            shortScene = split[split.length - 1];
                            // 获取pageId
                            pageId = PageEntityConfig.getPageEntity(shortScene).getPageId();
                            time = issue.getContent().optLong("time");
                        }
                        JunkEntity junkEntity = new JunkEntity();
                        junkEntity.setPage_name(shortScene);
                        junkEntity.setPage_id(pageId);
                        junkEntity.setTimestamp(time);
                        PerformanceTrackUtil.junkTrack(junkEntity);
                        // Removing the issue keeps one destroy from reporting it twice.
                        junkIssueMap.remove(pageName);
                    }
                }
            }
        });
        pageMap.put(pageName, lifecycle);
    }

    public void addJunkIssueRecord(Issue issue) {
        // getContent must be non-null here, unlike in the destroy path; a repeated scene
        // overwrites the older issue.
        if (!"Trace_FPS".equals(issue.getTag())) return;
        String scene = issue.getContent().optString("scene");
        if (!TextUtils.isEmpty(scene)) {
            String[] split = scene.split("\\.");
            String shortScene = split[split.length - 1];
            junkIssueMap.put(shortScene, issue);
        }
    }

}
