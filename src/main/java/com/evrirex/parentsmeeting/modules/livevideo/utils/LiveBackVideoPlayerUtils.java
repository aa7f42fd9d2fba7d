/*
 * Maps a playback path to the path handed to the player, routing web addresses through
 * DoPSVideoHandle.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.video.DoPSVideoHandle;

public class LiveBackVideoPlayerUtils {

    /**
     * 处理回放地址
     */
    public static String handleBackVideoPath(String path){
        // A null path is reported through XrsCrashReport as a caught exception, and null is
        // returned.
        if (path == null){
            XrsCrashReport.postCatchedException(new Exception());
            return null;
        }else if (path.contains("http") || path.contains("https")){
            return DoPSVideoHandle.getPSVideoPath(path);
        }else {
            return path;
        }
    }
}
