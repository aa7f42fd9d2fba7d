/*
 * Builds the storage paths of downloaded study room effects under the download module's Lottie
 * directory and checks whether they exist. Effect folders sit under study_room_effect_lotties/,
 * and its trailing slash lets each getter just append a folder name; for example, getGreatPath
 * yields <lottie dir>/study_room_effect_lotties/great.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * 预下载资源路径
 */
public final class NewResFile {

    private NewResFile() {

    }

    /**
     * 入场vap路径
     */
    public static String getEnterIdolVapPath() {
        String file = DownloadFiler.getLottieDir() + "/study_room_vaps/vap_bzr/vap_bzr/vap_bzr.mp4";
        return file;
    }

    /**
     * lottie路径
     */
    private static String getLottieDir() {
        String file = DownloadFiler.getLottieDir() + "/study_room_effect_lotties/";
        return file;
    }

    public static String getStartGesturePath() {
        String file = getLottieDir() + "gesture_start";
        return file;
    }

    public static String getGestureThumbUpPath() {
        String file = getLottieDir() + "gesture_result_praise";
        return file;
    }


    public static String getGestureThumbUpFlowerPath() {
        String file = getLottieDir() + "gesture_result_flowers";
        return file;
    }


    public static String getGestureYeahPath() {
        String file = getLottieDir() + "gesture_result_yeah";
        return file;
    }

    public static String getGestureYeahStarPath() {
        String file = getLottieDir() + "gesture_result_star";
        return file;
    }

    public static String getGreatPath() {
        String file = getLottieDir() + "great";
        return file;
    }


    /**
     * Returns null when nothing exists at the path, so a non-null result names a file or folder
     * that existed at call time.
     */
    public static File getFile(String path){
        File file = new File(path);
        if (file.exists()) {
            return file;
        }

        return null;
    }
}
