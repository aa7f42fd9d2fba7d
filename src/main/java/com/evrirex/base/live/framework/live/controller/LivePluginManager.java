/*
 * Keeps a room's plugin drivers in a synchronized LinkedHashMap keyed by driver class name. A
 * second driver of the same class replaces the first but keeps its original position in the order.
 * Dispatch goes through snapshot, so a plugin that adds or removes plugins inside onSeek does not
 * disturb the loop.
 */
package com.evrirex.base.live.framework.live.controller;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaded plugins of a room, keyed by driver class name, in load order.
 */
public class LivePluginManager {
    /**
     * synchronizedMap locks each single call only; iterating the map or its views needs
     * synchronized (mActivePlugins), as snapshot does.
     */
    private final Map<String, BaseLivePluginDriver> mActivePlugins = Collections.synchronizedMap(new LinkedHashMap<String, BaseLivePluginDriver>());

    /**
     * Returns the live map, not a copy: changes through it affect this manager, and callers
     * iterating it must hold its lock.
     */
    public Map<String, BaseLivePluginDriver> getActivePluginMap() {
        return mActivePlugins;
    }

    public void addPlugin(BaseLivePluginDriver driver) {
        if (driver != null) {
            mActivePlugins.put(driver.getClass().getName(), driver);
        }
    }

    public void removePlugin(BaseLivePluginDriver driver) {
        if (driver != null) {
            mActivePlugins.remove(driver.getClass().getName());
        }
    }

    public List<BaseLivePluginDriver> snapshot() {
        // The copy is taken under the map's own lock, so no put or remove can run while values are
        // read.
        synchronized (mActivePlugins) {
            return new ArrayList<>(mActivePlugins.values());
        }
    }

    /** Tells every loaded plugin about a seek of the playback. */
    public void dispatchSeek2ActivePlugin(long position) {
        for (BaseLivePluginDriver driver : snapshot()) {
            driver.onSeek(position);
        }
    }

    public void clear() {
        mActivePlugins.clear();
    }
}
