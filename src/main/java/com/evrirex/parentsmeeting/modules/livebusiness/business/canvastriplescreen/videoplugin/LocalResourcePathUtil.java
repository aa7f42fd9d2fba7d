/*
 * Resolves a video URL to a file inside a course directory chosen by live start time, live id and
 * weId, and returns that file's absolute path only when it already exists on disk, or an empty
 * string otherwise.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin;

import android.net.Uri;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;
import java.util.Date;

public class LocalResourcePathUtil {

    /**
     * 获取视频预缓存 或者 离线的数据
     *
     * @param url       链接
     * @param liveId    直播ID
     * @param weId      课件压缩包ID
     * @param liveStartTime 直播时间（秒），不大于0时使用当前时间
     * @return 本地文件路径，不存在时返回空字符串
     */
    public static String getVideoLocalPath(String url, String liveId, String weId, long liveStartTime) {
        File file = null;
        // A non-positive start time falls back to the current clock, converted from milliseconds
        // to seconds so both branches pass seconds, e.g. 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        if (liveStartTime > 0) {
            file = new File(DownloadFiler.getCourseDir(liveStartTime, Integer.valueOf(liveId)) + File.separator + weId);
        } else {
            Date date = new Date();
            file = new File(DownloadFiler.getCourseDir(date.getTime() / 1000, Integer.valueOf(liveId)) + File.separator + weId);
        }
        // Only the URL path is kept, so host and query are dropped: a path /a/b.mp4 resolves to
        // courseDir/weId/a/b.mp4.
        String filename = Uri.parse(url).getPath();
        File tagFile = new File(file, filename);
        if (tagFile.exists()) { //如果本地资源存在，则使用缓存资源播放
            return tagFile.getAbsolutePath();
        }
        return "";
    }
}
