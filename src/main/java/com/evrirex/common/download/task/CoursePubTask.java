package com.evrirex.common.download.task;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;
import java.util.Locale;

/**
 * A public courseware file shared by all lessons: fonts go to the courseware font directory by
 * name, formulas and scripts to the common directory under their url path.
 */
public class CoursePubTask extends ResourceFileTask {

    public CoursePubTask(String url, String md5, String[] cdns, boolean isPreload) {
        super(url, md5, cdns, isPreload);
    }

    private boolean isFont() {
        String path = DownloadUtils.urlPath(url).toLowerCase(Locale.US);
        return path.endsWith(".ttf") || path.endsWith(".otf") || path.endsWith(".woff") || path.endsWith(".woff2");
    }

    @Override
    public File getTargetFile() {
        if (isFont()) {
            return new File(DownloadFiler.getSignalCourseWareFontDir(), DownloadUtils.fileName(url));
        }
        String path = DownloadUtils.urlPath(url);
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return new File(DownloadFiler.getCommonDir(), path);
    }

    @Override
    public String getTaskType() {
        return "CoursePub";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_ENTER;
    }
}
