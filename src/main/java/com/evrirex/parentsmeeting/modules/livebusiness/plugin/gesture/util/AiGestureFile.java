/*
 * Locates downloaded gesture assets and model files under the Lottie download directory. Each
 * lookup logs the existence check and returns the File only when it exists, otherwise null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;

import java.io.File;

public class AiGestureFile {
    private static String TAG = "AiGestureFile";

    public static File getDownFile(int type, String fl) {
        // The name is used twice, as folder and as file: type 2 with fl "a" gives
        // <lottieDir>/aigestur/ai_2_a/ai_2_a.
        String name = "/ai_" + type + "_" + fl;
        String path = DownloadFiler.getLottieDir() + "/aigestur" + name + name;
        File file = new File(path);
        XesLog.dt(TAG, "getDownFile:type=" + type + ",fl=" + fl + ",file=" + file.exists());
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static File get3V3DownFile(int type, String fl,Orientation orientation) {
        // Same layout with the orientation suffix added, so type 2, fl "a" and LEFT resolve to
        // <lottieDir>/aigestur/ai_2_a_left/ai_2_a_left; orientation must not be null.
        String name = "/ai_" + type + "_" + fl+"_"+orientation.orientation;
        String path = DownloadFiler.getLottieDir() + "/aigestur" + name + name;
        File file = new File(path);
        XesLog.dt(TAG, "getDownFile:type=" + type + ",fl=" + fl + ",file=" + file.exists());
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * The praise asset uses a fixed ai_rain folder and file name instead of the type-based
     * pattern.
     */
    public static File getPraiseDownFile() {
        String path = DownloadFiler.getLottieDir() + "/aigestur/ai_rain/ai_rain";
        File file = new File(path);
        XesLog.dt(TAG, "getPraiseDownFile:file=" + file.exists());
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static File getDetFile() {
        // Fixed path to the detection model file; getClsFile reads the classification model from
        // the same folder.
        String path = DownloadFiler.getLottieDir() + "/aigestur/cls_hand_gesture_v1_0_1/cls_hand_gesture_det_v1.0.1.mnn";
        File file = new File(path);
        XesLog.dt(TAG, "getDetFile:file=" + file.exists());
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static File getClsFile() {
        String path = DownloadFiler.getLottieDir() + "/aigestur/cls_hand_gesture_v1_0_1/cls_hand_gesture_cls_v1.0.1.mnn";
        File file = new File(path);
        XesLog.dt(TAG, "getClsFile:file=" + file.exists());
        if (file.exists()) {
            return file;
        }
        return null;
    }
    /**
     * Carries the lower-case suffix used in 3v3 asset names.
     */
    public enum Orientation {
        RIGHT("right"),
        LEFT("left");
        String orientation;
        Orientation(String orientation) {
            this.orientation= orientation;
        }
    }
}
