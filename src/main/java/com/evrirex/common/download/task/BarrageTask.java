package com.evrirex.common.download.task;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A barrage picture (icon, pendant or title), stored by its MD5 where the barrage view reads it.
 */
public class BarrageTask extends ResourceFileTask {

    public BarrageTask(String url, String md5, boolean isPreload) {
        super(url, md5, null, isPreload);
    }

    @Override
    public File getTargetFile() {
        return new File(DownloadFiler.getBarrageDownloaded(DownloadUtils.fileKey(url, md5)));
    }

    @Override
    public String getTaskType() {
        return "Barrage";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 5;
    }
}
