package com.evrirex.common.download.task;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A pad resource (thumbnail, video or interaction zip), stored under its url path; a zip is
 * unpacked into the directory of its path without ".zip".
 */
public class PadResourceTask extends ResourceFileTask {

    public PadResourceTask(String[] cdns, String url, String md5, boolean isPreload) {
        super(url, md5, cdns, isPreload);
        setCompress(DownloadUtils.urlPath(url).toLowerCase().endsWith(".zip"));
    }

    @Override
    public File getTargetFile() {
        String path = DownloadUtils.urlPath(url);
        if (compress) {
            path = path.substring(0, path.length() - ".zip".length());
        }
        String local = DownloadFiler.getPadResourcePath(path);
        return local == null ? null : new File(local);
    }

    @Override
    public String getTaskType() {
        return "PadResource";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 15;
    }
}
