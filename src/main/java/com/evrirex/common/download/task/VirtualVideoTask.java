/*
 * Describes one uncompressed virtual teacher video with no MD5 or CDN list. It is stored at the
 * path DownloadFiler gives for its plan id and interaction id.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * The virtual teacher video of one interaction of a lesson.
 */
public class VirtualVideoTask extends ResourceFileTask {
    private final String planId;
    private final String interactionId;

    public VirtualVideoTask(String planId, String url, String interactionId, boolean isPreload) {
        // Without an MD5, both the down-file key and the downloaded() check get a null MD5 from
        // the base class.
        super(url, null, null, isPreload);
        this.planId = planId;
        this.interactionId = interactionId;
    }

    @Override
    public File getTargetFile() {
        return new File(DownloadFiler.getVitualVideo(planId, interactionId));
    }

    @Override
    public String getTaskName() {
        // The name is built from the ids, not the url; plan "7" and interaction "3" give
        // "virtual_7_3".
        return "virtual_" + planId + "_" + interactionId;
    }

    @Override
    public String getTaskType() {
        return "VirtualVideo";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 10;
    }
}
