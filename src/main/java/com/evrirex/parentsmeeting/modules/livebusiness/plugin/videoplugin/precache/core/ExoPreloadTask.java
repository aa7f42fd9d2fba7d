/*
 * Caches one URL into the shared FastPlayerConfig cache on a worker thread. It first counts bytes
 * already cached; if they reach the requested length it counts as done, otherwise it downloads
 * through CacheUtil.cache with the task's cancelFlag, so a cancel can end the copy part-way. Only
 * a run that ends without cancellation or exception sets isComplate; the other outcomes just log.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.FastPlayerConfig;

import java.io.IOException;

public class ExoPreloadTask extends PreloadTask {
    private static final String TAG = "ExoPreloadTask";

    public ExoPreloadTask(String url) {
        super(url);
    }

    @Override
    public void run() {
        // A task cancelled while still queued leaves here without touching the cache.
        if (cancelFlag.get()) {
            XesLog.dt(TAG, "cancel return:" + path);
            return;
        }
        XesLog.dt(TAG, "start:" + path);
        DataSpec dataSpec = new DataSpec(Uri.parse(path));
        CacheUtil.CachingCounters cachingCounters = new CacheUtil.CachingCounters();
        // Only reads cache metadata into the counters; nothing is downloaded at this step.
        CacheUtil.getCached(dataSpec, FastPlayerConfig.getCache(), cachingCounters);
        long isAlreadyCached = cachingCounters.alreadyCachedBytes;
        boolean isSucceed = false;
        // Requires a positive count that also reaches the requested length, so a partly cached
        // file goes on to the download branch.
        if (isAlreadyCached > 0 && isAlreadyCached >= dataSpec.length) { // 文件已经缓存过了
            XesLog.dt(TAG, "alreadyCache:" + path);
            isSucceed = true;
        } else {
            try {
                CacheUtil.cache(dataSpec, FastPlayerConfig.getCache(),
                        FastPlayerConfig.getDataSourceFactory().createDataSource(), null, cancelFlag);
                // The flag is read again because a cancel that lands during the copy must not
                // count as success.
                isSucceed = !cancelFlag.get();
                if (!isSucceed) { // 被取消了
                    XesLog.dt(TAG, "cancel interrupted:" + path);
                }
            } catch (IOException e) {
                XesLog.dt(TAG, "IOE:" + path);
            } catch (InterruptedException e) {
                // Restores the interrupt status so the pool thread, for example one stopped by
                // shutdownNow, still sees it.
                Thread.currentThread().interrupt();
                XesLog.dt(TAG, "ITPE:" + path);
            }
        }
        if (isSucceed) {
            XesLog.dt(TAG, "succeed:" + path);
        }
        XesLog.dt(TAG, "complate:" + path);
        if (isSucceed) {
            this.isComplate = true;
        }
    }
}
