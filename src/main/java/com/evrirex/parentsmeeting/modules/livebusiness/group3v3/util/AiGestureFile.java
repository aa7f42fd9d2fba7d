/*
 * Builds paths to downloaded AI gesture assets under the download lottie directory and returns
 * each as a File only if it exists, otherwise null. Every lookup logs whether the file exists. All
 * paths are fixed except in getDownFile, which builds the name from its type and fl arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;

import java.io.File;

/**
 * ai 手势识别相关文件
 * */
public class AiGestureFile {
    private static String TAG = "AiGestureFile";
    public static File getDownFile(int type, String fl) {
        // The same segment is used as both folder and file name. For example, type 2 and fl "x"
        // give ".../aigestur/ai_2_x/ai_2_x".
        String file = "/ai_" + type + "_" + fl;
        String path = DownloadFiler.getLottieDir() + "/aigestur" + file + file;
        File file1 = new File(path);
        XesLog.dt(TAG, "getDownFile:type="+type+",fl="+fl+",file=" + file1.exists());
        if (file1.exists()) {
            return file1;
        }
        return null;
    }
    /**
     * 下雨特效需指定文件名
     * */
    public static File getPraiseDownFile() {
        String name = "ai_rain";
        String file = name;
        // Uses the same layout as getDownFile, with the folder and file both named ai_rain.
        String path = DownloadFiler.getLottieDir() + "/aigestur/" + name + "/" + file;
        File file1 = new File(path);
        XesLog.dt(TAG, "getPraiseDownFile:file=" + file1.exists());
        if (file1.exists()) {
            return file1;
        }
        return null;
    }


    /**
     * 手势检测模型
     * */
    public static File getDetFile() {
        String  name = "cls_hand_gesture_v1_0_1";
        // The detection and classification models share one folder and differ only in file name.
        String path = DownloadFiler.getLottieDir() + "/aigestur/"+name+"/cls_hand_gesture_det_v1.0.1.mnn";
        File file1 = new File(path);
        XesLog.dt(TAG, "getDetFile:file=" + file1.exists());
        if (file1.exists()) {
            return file1;
        }
        return null;
    }


    /**
     * 手势识别模型
     * */
    public static File getClsFile() {
        String  name = "cls_hand_gesture_v1_0_1";
        String path = DownloadFiler.getLottieDir() + "/aigestur/"+name+"/cls_hand_gesture_cls_v1.0.1.mnn";
        File file1 = new File(path);
        XesLog.dt(TAG, "getClsFile:file=" + file1.exists());
        if (file1.exists()) {
            return file1;
        }
        return null;
    }
}
