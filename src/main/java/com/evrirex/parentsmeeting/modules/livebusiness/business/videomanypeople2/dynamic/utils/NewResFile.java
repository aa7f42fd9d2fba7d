/*
 * Builds storage paths for downloaded effect resources under the download library's Lottie
 * directory and checks them on disk.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

public final class NewResFile {
    private NewResFile() {

    }

    public static String getEnterIdolVapPath(){
        return DownloadFiler.getLottieDir() + "/study_room_vaps/vap_bzr/vap_bzr/vap_bzr.mp4";
    }

    /**
     * Ends with "/" so each getter appends its directory name directly, e.g. getGreatPath() yields
     * this + "great".
     */
    private static String getLottieDir() {
        return DownloadFiler.getLottieDir() + "/study_room_effect_lotties/";
    }

    public static String getStartGesturePath() {
        return getLottieDir() + "gesture_start";
    }

    public static String getGestureThumbUpPath() {
        return getLottieDir() + "gesture_result_praise";
    }

    public static String getGestureThumbUpFlowerPath() {
        return getLottieDir() + "gesture_result_flowers";
    }

    public static String getGestureYeahPath() {
        return getLottieDir() + "gesture_result_yeah";
    }

    public static String getGestureYeahStarPath() {
        return getLottieDir() + "gesture_result_star";
    }

    public static String getGreatPath() {
        return getLottieDir() + "great";
    }

    /**
     * Returns null rather than a File for a missing path, so callers check null; initLottie also
     * rechecks exists.
     */
    public static File getFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }
}
