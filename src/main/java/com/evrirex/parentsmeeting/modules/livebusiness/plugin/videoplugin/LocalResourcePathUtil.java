/*
 * Maps a video URL to a file in the downloaded courseware folder for a plan and courseware id. It
 * returns the file's absolute path when the file is on disk, or an empty string otherwise.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

import android.net.Uri;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;
import java.util.Date;

public class LocalResourcePathUtil {

    public static String getVideoLocalPath(String url, String planId, String courseWareId, long courseTime) {
        String courseDirUrl = "";
        File courseDir;
        if (courseTime > 0) {

            // Integer.valueOf throws NumberFormatException when planId is not numeric. When
            // courseTime is not positive, the current time divided by 1000 is used instead.
            courseDirUrl = DownloadFiler.getCourseDir(courseTime, Integer.valueOf(planId)) + File.separator + courseWareId;
            courseDir = new File(courseDirUrl);
        } else {
            Date now = new Date();
            courseDirUrl = DownloadFiler.getCourseDir(now.getTime() / 1000, Integer.valueOf(planId)) + File.separator + courseWareId;
            courseDir = new File(courseDirUrl);
        }
        String path = Uri.parse(url).getPath();
        File file = new File(courseDir, path);
        String videoPath;
        if (file.exists()) {
            videoPath = file.getAbsolutePath();
        } else {
            videoPath = "";
        }

        return videoPath;
    }

}
