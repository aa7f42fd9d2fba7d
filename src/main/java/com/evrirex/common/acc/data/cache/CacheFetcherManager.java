/*
 * Holds preloaded Cache entries in a concurrent map keyed by string, capped at two entries, and
 * drops entries on a timer through a weak handler. putCache stores the entry, schedules its
 * removal when it succeeded (after its expire delay) or has expired (immediately), then evicts
 * surplus entries. clear empties the map and cancels every pending timer.
 */
package com.evrirex.common.acc.data.cache;

import android.os.Message;
import android.util.Log;

import com.evrirex.common.acc.AcceleratedManager;
import com.evrirex.common.acc.data.util.WeakHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFetcherManager {

    private static final String TAG = "Constants-PreLoad-TAG";

    private static final int WHAT_REMOVE_CACHE = 1;

    /**
     * trimSize enforces this cap after each put.
     */
    private static final int MAX_CACHE_SIZE = 2;

    private Map<String, Cache> cacheConcurrentHashMap = new ConcurrentHashMap<>(MAX_CACHE_SIZE);

    private static CacheFetcherManager sCacheFetcherManager;

    /**
     * Built with the application taken from AcceleratedManager when the singleton is constructed.
     */
    private WeakHandler sWeakHandler = new WeakHandler(AcceleratedManager.getInstance().getApplication()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_REMOVE_CACHE) {
                String key = ((Cache) msg.obj).getMd5();
                // Compares by identity, so a timer for an older Cache is ignored once its key maps
                // to a newer Cache or has already been removed.
                if (getCache(key) == msg.obj) {
                    removeCache(key);
                }
            }
        }
    };

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public synchronized static CacheFetcherManager getInstance() {
        if (sCacheFetcherManager == null) {
            sCacheFetcherManager = new CacheFetcherManager();
        }
        return sCacheFetcherManager;
    }

    private CacheFetcherManager() {
    }

    public void putCache(String key, Cache cache) {
        if (cacheConcurrentHashMap == null) {
            cacheConcurrentHashMap = new ConcurrentHashMap<String, Cache>(2);
        }
        cacheConcurrentHashMap.put(key, cache);
        start(cache);
        trimSize();
    }

    /**
     * While the size exceeds MAX_CACHE_SIZE, evicts the first entry the map's iterator yields.
     * ConcurrentHashMap keeps no insertion order, so the evicted entry may be the one just put.
     * For example, 3 entries lose one and leave 2. Eviction does not cancel the evicted entry's
     * timer; that timer later finds no matching entry and does nothing. Exceptions are printed,
     * not rethrown.
     */
    private void trimSize() {
        try {
                int curCacheSize = cacheSize();
                if (curCacheSize > MAX_CACHE_SIZE) {
                    for (; curCacheSize >= 0 && (!cacheConcurrentHashMap.isEmpty() || curCacheSize == 0); curCacheSize = cacheSize()) {
                        if (curCacheSize <= MAX_CACHE_SIZE || cacheConcurrentHashMap.isEmpty())
                            return;

                        Map.Entry toEvict = (Map.Entry) cacheConcurrentHashMap.entrySet().iterator().next();

                        String key = (String) toEvict.getKey();
                        cacheConcurrentHashMap.remove(key);
                    }

                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCache(String key) {
        try {
            if (cacheConcurrentHashMap != null) {
                cacheConcurrentHashMap.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.d(TAG, "remove after cache size -> " + cacheSize());
    }

    /**
     * A cache that has neither succeeded nor expired gets no timer and stays until it is evicted,
     * removed or cleared.
     */
    private void start(Cache cache) {
        if (cache.isSuccess() || cache.isExpired()) {
            // The timer removes by getMd5(), so the entry must be stored under that same key to
            // time out. A pending message removes the entry only while that key still maps to
            // the same cache.
            start(cache, cache.isSuccess() ? cache.getExpire() : 0);
        }
    }

    /**
     * sendMessageDelayed takes the delay in milliseconds, so getExpire is treated as milliseconds.
     * A delay of 0 runs the removal as soon as the handler's looper reaches the message.
     */
    private void start(Cache cache, int delay) {
        Message message = new Message();
        message.what = WHAT_REMOVE_CACHE;
        message.obj = cache;
        if (sWeakHandler != null) {
            sWeakHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Returns null for an absent key or a missing map.
     */
    public Cache getCache(String key) {
        if (cacheConcurrentHashMap == null) {
            return null;
        }
        return cacheConcurrentHashMap.get(key);
    }

    /**
     * removeCallbacksAndMessages(null) drops all pending messages on this handler, so no stale
     * removal can hit entries put after the clear.
     */
    public void clear() {
        if (cacheConcurrentHashMap != null) {
            cacheConcurrentHashMap.clear();
        }
        if (sWeakHandler != null) {
            sWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Treats a null map as empty.
     */
    public int cacheSize() {
        return cacheConcurrentHashMap == null ? 0 : cacheConcurrentHashMap.size();
    }
}
