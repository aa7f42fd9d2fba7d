package com.xw.monitor.track.viewtracker.internal.process.biz.expourse;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.xw.monitor.track.viewtracker.internal.process.commit.DataProcess;
import com.xw.monitor.track.viewtracker.internal.util.TrackerLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reports views as seen. After {@link #setupExpose(View)} on a window's root view, each layout
 * or scroll (at most every 200 ms) walks the views; a view that carries tracking data is reported
 * once when the visible part of it reaches its threshold (tag -9004, a fraction of its area), and
 * can be reported again after it has left the screen.
 */
public final class ExposureManager {
    private static final long CHECK_INTERVAL_MS = 200;
    private static final double DEFAULT_THRESHOLD = 0.6;
    private static final ExposureManager INSTANCE = new ExposureManager();

    private final WeakHashMap<View, Boolean> mRoots = new WeakHashMap<>();
    /** Identifiers of the views now on screen and already reported, per root. */
    private final WeakHashMap<View, Set<String>> mVisible = new WeakHashMap<>();
    private final Rect mRect = new Rect();

    private ExposureManager() {
    }

    public static ExposureManager getInstance() {
        return INSTANCE;
    }

    /** Starts watching the views under the root. */
    public void setupExpose(final View root) {
        if (root == null || mRoots.containsKey(root)) {
            return;
        }
        mRoots.put(root, Boolean.TRUE);
        mVisible.put(root, new HashSet<String>());
        final Runnable check = () -> checkExposure(root);
        final long[] last = new long[1];
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> schedule(root, check, last);
        ViewTreeObserver.OnScrollChangedListener scrollListener = () -> schedule(root, check, last);
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        root.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private void schedule(View root, Runnable check, long[] last) {
        long now = SystemClock.uptimeMillis();
        if (now - last[0] < CHECK_INTERVAL_MS) {
            root.removeCallbacks(check);
            root.postDelayed(check, CHECK_INTERVAL_MS);
            return;
        }
        last[0] = now;
        root.post(check);
    }

    /** Walks the views under the root and reports those newly seen. */
    public void checkExposure(View root) {
        Set<String> previous = mVisible.get(root);
        if (previous == null) {
            return;
        }
        Set<String> current = new HashSet<>();
        walk(root, previous, current);
        previous.clear();
        previous.addAll(current);
    }

    private void walk(View view, Set<String> previous, Set<String> current) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Object name = view.getTag(DataProcess.TAG_NAME);
        if (name != null && view.getTag(DataProcess.TAG_DATA) != null && isExposed(view)) {
            String id = String.valueOf(name);
            current.add(id);
            if (!previous.contains(id)) {
                TrackerLog.d("exposed: " + id);
                DataProcess.processExposureParams(new HashMap<String, Object>(), view, 0);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), previous, current);
            }
        }
    }

    private boolean isExposed(View view) {
        int area = view.getWidth() * view.getHeight();
        if (area <= 0 || !view.isShown() || !view.getGlobalVisibleRect(mRect)) {
            return false;
        }
        double threshold = DEFAULT_THRESHOLD;
        Object t = view.getTag(DataProcess.TAG_THRESHOLD);
        if (t instanceof Number) {
            threshold = ((Number) t).doubleValue();
        }
        return (double) mRect.width() * mRect.height() / area >= threshold;
    }
}
