package com.evrirex.common.network.download;

import java.util.HashMap;
import java.util.Map;

/**
 * The running downloaders by url, so that a second request for the same file joins the first.
 */
public class DownloadPool {
    private static final Map<String, DownLoader> POOL = new HashMap<>();

    private DownloadPool() {
    }

    public static synchronized boolean containsDownloader(String url) {
        return POOL.containsKey(url);
    }

    public static synchronized void addDownloader(String url, DownLoader downLoader) {
        POOL.put(url, downLoader);
    }

    /** The downloader of the info's url, created and pooled when there is none. */
    public static synchronized DownLoader getDownLoader(DownLoadInfo info) {
        DownLoader downLoader = POOL.get(info.getUrl());
        if (downLoader == null) {
            downLoader = new DownLoader(info);
            POOL.put(info.getUrl(), downLoader);
        }
        return downLoader;
    }

    public static synchronized void removeDownloader(String url) {
        POOL.remove(url);
    }
}
