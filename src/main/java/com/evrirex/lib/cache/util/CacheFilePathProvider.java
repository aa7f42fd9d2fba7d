/*
 * Builds directory paths under the app's internal files and cache directories, taken from
 * CacheSDKManager.sAppContext, which must be set before any call. Root getters return the
 * directory with a trailing separator, or "" on any exception. Subfolder getters append a fixed
 * folder name, create it through CacheFileHelper.createFolder, and return "" when the root is
 * empty or creation fails. getAppPath, getAndroidPath and getAppDownPath all return the internal
 * files path.
 */
package com.evrirex.lib.cache.util;

import android.text.TextUtils;

import com.evrirex.lib.cache.CacheSDKManager;

import java.io.File;

public class CacheFilePathProvider {

    private static final String sFolderPath = "XRSRobileCache";
    private static final String sActivityPath = "Activity";
         private static final String sImagePath = "Images";
    private static final String sTextPath = "Texts";
    private static final String sLogPath = "Log";

    /**
     * 获取应用内部文件存储路径
     * 
     * @return
     */

    public static String getInternalFilePath() {
        // Any exception, such as sAppContext not yet set, yields "", which the subfolder getters
        // detect with TextUtils.isEmpty.
        try {
            String path = CacheSDKManager.sAppContext.getFilesDir().getPath() + File.separator;
            return path;
        } catch (Exception e) {

        }
        return "";
    }

    public static String getCachePath() {
        try {
            String path = CacheSDKManager.sAppContext.getCacheDir().getPath() + File.separator;
            return path;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * The module name sits between the files directory and a trailing separator. The result is ""
     * when the folder cannot be created or an exception occurs.
     */
    public static String getModulePath(String module) {
        try {
            String folderPath = CacheSDKManager.sAppContext.getFilesDir().getPath() + File.separator + module
                    + File.separator;
            if (CacheFileHelper.createFolder(folderPath)) {
                return folderPath;
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    public static String getAndroidPath() {
        return getInternalFilePath();
    }

    /**
     * This getter does not check for an empty root, and it calls createFolder only when the path
     * is absent. It returns the path with a trailing separator whether or not creation succeeded.
     */
    public static String getAndroidDownloadPath() {
        String path = getAppPath() + "download";
        if (!CacheFileHelper.isExist(path)) {
            CacheFileHelper.createFolder(path);
        }
        return path + File.separator;
    }

    /**
     * 获取应用的根目录
     * 
     * @return
     */
    public static String getAppPath() {
        return getInternalFilePath();
    }

    /**
     * 获取活动H5存储目录
     * 
     * @return
     */
    public static String getActivityH5Path() {
        String home = getAppPath();
        if (TextUtils.isEmpty(home)) {
            return "";
        }
        // The result keeps a trailing separator, e.g. files/Activity/.
        String folder = home + sActivityPath + File.separator;
        if (!CacheFileHelper.createFolder(folder)) {
            return "";
        }
        return folder;
    }

    /**
     * 获取应用下载存储目录
     * 
     * @return
     */
    public static String getAppDownPath() {
        return getInternalFilePath();
    }

    /**
     * 图片路径
     * 
     * @return
     */
    public static String getAppImageFolderPath() {
        if (TextUtils.isEmpty(getAppPath())) {
            return "";
        }
        String folder = getAppPath() + sImagePath + File.separator;
        if (!CacheFileHelper.createFolder(folder)) {
            return "";
        }
        return folder;
    }

    public static String getImageCachePath() {
        String cachePath = getCachePath();
        if (TextUtils.isEmpty(cachePath)) {
            return "";
        }
        String path = cachePath + sImagePath + File.separator;
        if (!CacheFileHelper.createFolder(path)) {
            return "";
        }

        return path;
    }

    // OCR 识别图片
    public static String getOcrImageFolderPath(String module) {
        String cachePath = getAppPath();
        if (TextUtils.isEmpty(cachePath)) {
            return "";
        }
        // The module is appended directly after Images with no separator: module "/ocr" gives
        // files/Images/ocr, with no trailing separator added.
        String path = cachePath + sImagePath + module;

        if (!CacheFileHelper.createFolder(path)) {
            return "";
        }

        return path;
    }

    // Bury text path
    public static String getBuryTextFolderPath(String module) {
        String cachePath = getAppPath();
        if (TextUtils.isEmpty(cachePath)) {
            return "";
        }
        // The same concatenation as the OCR folder, under Texts: module "/a" gives files/Texts/a.
        String path = cachePath + sTextPath + module;
        if (!CacheFileHelper.createFolder(path)) {
            return "";
        }

        return path;
    }

    /**
     * 获取日志文件存放路径
     *
     * @return
     */
    public static String getLogFolderPath() {
        String cachePath = getAppPath();
        if (TextUtils.isEmpty(cachePath)) {
            return "";
        }
        // Unlike the image folders, the Log folder path has no trailing separator, so callers add
        // one before a file name.
        String path = cachePath + sLogPath;
        if (!CacheFileHelper.createFolder(path)) {
            return "";
        }
        return path;
    }

}
