package com.evrirex.base.live.framework.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * Finds where a plugin view goes among the root's children so that children stay ordered by level.
 */
public final class LivePluginLevelUtil {
    private static final Map<View, Integer> LEVELS = new WeakHashMap<>();

    private LivePluginLevelUtil() {
    }

    /**
     * The child index for a view of the given level: after every child of a lower or equal level.
     * Children that are not plugin views count as level 0. The level is stored on the view.
     */
    public static int getLevel(ViewGroup root, int level, BaseLivePluginView pluginView) {
        if (pluginView != null) {
            synchronized (LEVELS) {
                LEVELS.put(pluginView, level);
            }
        }
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);
            if (levelOf(child) > level) {
                return i;
            }
        }
        return count;
    }

    private static int levelOf(View child) {
        synchronized (LEVELS) {
            Integer level = LEVELS.get(child);
            return level != null ? level : 0;
        }
    }
}
