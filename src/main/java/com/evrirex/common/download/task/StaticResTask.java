/*
 * Describes a compressed static package unpacked under the common directory at its own path. Its
 * name comes from the zip name and its order from the sort value.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A static resource package shared by lessons, unpacked into the common directory at its path.
 * Packages are queued by their sort value.
 */
public class StaticResTask extends ResourceFileTask {
    private final String zipName;
    private final String zipPath;
    private final int sort;

    public StaticResTask(String[] cdns, String zipName, String zipPath, String zipUrl, String zipMd5, int sort, boolean isPreload) {
        super(zipUrl, zipMd5, cdns, isPreload);
        this.zipName = zipName;
        this.zipPath = zipPath;
        this.sort = sort;
        setCompress(true);
    }

    @Override
    public File getTargetFile() {
        // The leading slash is dropped so the path stays under the common directory; for example,
        // "/static/a" becomes common/static/a.
        String path = zipPath.startsWith("/") ? zipPath.substring(1) : zipPath;
        return new File(DownloadFiler.getCommonDir(), path);
    }

    @Override
    public String getTaskName() {
        return "static_" + zipName;
    }

    @Override
    public String getTaskType() {
        return "StaticRes";
    }

    @Override
    public int getTaskOrder() {
        // Sort is clamped to 0..60, so sort 75 gives ATTACH_START+80 and sort -3 gives
        // ATTACH_START+20.
        return ORDER_ATTACH_START + 20 + Math.max(0, Math.min(sort, 60));
    }
}
