/*
 * Describes one uncompressed material-library video, stored at a file derived from its url.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A video of the lesson's material library.
 */
public class MaterialLibraryTask extends ResourceFileTask {

    public MaterialLibraryTask(String videoUrl, boolean isPreload) {
        // No MD5 or CDN list is given, so downloaded() passes a null MD5 to
        // DownloadUtils.md5Matches.
        super(videoUrl, null, null, isPreload);
    }

    @Override
    public File getTargetFile() {
        return new File(DownloadFiler.getMaterialLibraryFile(url));
    }

    @Override
    public String getTaskType() {
        return "MaterialLibrary";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 20;
    }
}
