/*
 * Describes a sticker zip, fetched by its path from the given CDN hosts along with its MD5, to be
 * unpacked into a directory named after zipName under the sticker directory.
 */
package com.evrirex.common.download;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.ResourceFileTask;

import java.io.File;

/**
 * A sticker package, unpacked into the sticker directory under its name.
 */
public class StickerResTask extends ResourceFileTask {
    private final String zipName;

    public StickerResTask(String[] cdns, String zipName, String zipPath, String zipMd5) {
        super(zipPath, zipMd5, cdns, true);
        this.zipName = zipName;
        setCompress(true);
    }

    @Override
    public File getTargetFile() {
        return new File(DownloadFiler.getStickerDir(), zipName);
    }

    @Override
    public String getTaskName() {
        // Task name used in log lines. Two packages with the same zipName share both this name and
        // the target directory.
        return "sticker_" + zipName;
    }

    @Override
    public String getTaskType() {
        return "StickerRes";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 50;
    }
}
