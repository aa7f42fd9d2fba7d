/*
 * Builds directory path strings under the app's internal files and cache directories, creating the
 * folders where asked. Each builder starts from getInternalFilePath or getCachePath, which end in
 * a separator or are empty on failure. It then appends a fixed or given folder name and calls
 * XesFileUtils.createFolder. An empty base or a failed create yields an empty string instead of a
 * path.
 */
package com.evrirex.lib.frameutils.file;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.FrameUtilsContext;

import java.io.File;

public class XesFilePathProvider {

    /**
     * Folder names appended to the base paths by the builders below.
     */
    private static final String sActivityPath = "Activity";
    private static final String sImagePath = "Images";
    private static final String sFolderPath = "EvriRex";
    private static final String sTextPath = "Texts";
    private static final String sLogPath = "Log";

    /**
     * 获取Android内部存储文件路径
     *
     * @return 内部存储文件路径 , 失败返回""
     */
    public static String getInternalFilePath() {
        try {
            // The trailing separator lets callers append a folder name directly.
            return FrameUtilsContext.getContext().getFilesDir().getPath() + File.separator;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取Android内部缓存路径
     *
     * @return 内部缓存路径 , 失败返回""
     */
    public static String getCachePath() {
        try {
            return FrameUtilsContext.getContext().getCacheDir().getPath() + File.separator;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModulePath(String mouduleName){
        try {
            // The module folder sits directly under the files directory with a trailing separator:
            // a module name of "m" yields the files path followed by "m/".
            String moudulePath = FrameUtilsContext.getContext().getFilesDir().getPath() + File.separator + mouduleName + File.separator;
            boolean result = XesFileUtils.createFolder(moudulePath);
            if (!result)
                return "";
            return moudulePath;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidPath() {
        return getInternalFilePath();
    }

    public static String getAndroidDownloadPath(){
        // The base is not checked for emptiness here, and the result of createFolder is ignored,
        // so the same path is returned whether or not the folder could be created.
        String folderPath = getAppPath() + "download";
        if(!XesFileUtils.isExist(folderPath)){
            XesFileUtils.createFolder(folderPath);
        }
        // The separator is added only after the existence check and creation, which work on the
        // path without it.
        folderPath += File.separator;
        return folderPath;
    }

    /**
     * 获取文件夹存储路径
     *
     * @return 文件夹存储路径 , 失败返回""
     */
    public static String getAppPath() {
        return getInternalFilePath();
    }

    /**
     * 获取H5路径
     *
     * @return H5文件夹存储路径 , 失败返回""
     */
    public static String getActivityH5Path() {
        String path = getAppPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        path += sActivityPath + File.separator;
        boolean result = XesFileUtils.createFolder(path);
        if (!result)
            return "";
        return path;
    }

    /**
     * 获取文件夹存储路径
     *
     * @return 文件夹存储路径 , 失败返回""
     */
    public static String getAppDownPath() {
        return getInternalFilePath();
    }

    /**
     * 获取图片存放的文件夹路径(不可清除)
     *
     * @return 图片存放的文件夹路径, 失败返回""
     */
    public static String getAppImageFolderPath() {
        // Images here live under the files directory, unlike getImageCachePath, which uses the
        // cache directory.
        if (TextUtils.isEmpty(getAppPath())) {
            return "";
        }
        String path = getAppPath() + sImagePath + File.separator;
        boolean result = XesFileUtils.createFolder(path);
        if (!result)
            return "";
        return path;
    }

    /**
     * 获取图片缓存路径
     *
     * @return 图片缓存路径 , 失败返回""
     */
    public static String getImageCachePath() {
        String path = getCachePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        path += sImagePath + File.separator;
        boolean result = XesFileUtils.createFolder(path);
        if (!result) {
            return "";
        }
        return path;
    }

    /**
     * 获取 OCR数据 存放的文件夹路径
     *
     * @return OCR数据 存放的文件夹路径 , 失败返回""
     */
    public static String getOcrImageFolderPath(String name) {
        String path = getAppPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // No separator is inserted between the folder and name, and none is appended: a name of
        // "Ocr" gives the files path followed by "ImagesOcr".
        path += sImagePath + name;
        boolean result = XesFileUtils.createFolder(path);
        if (!result)
            return "";
        return path;
    }

    /**
     * 获取埋点文档存放的文件夹路径
     *
     * @return 埋点文档存放的文件夹路径, 失败返回""
     */
    public static String getBuryTextFolderPath(String name) {
        String path = getAppPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // As with the OCR path, name is joined to the folder name with no separator, and the
        // result has no trailing separator.
        path += sTextPath + name;
        boolean result = XesFileUtils.createFolder(path);
        if (!result)
            return "";
        return path;
    }

    /**
     * 获取Log文件保存路径
     *
     * @return Log文件夹存储路径 , 失败返回""
     */
    public static String getLogFolderPath() {
        String logPath = getAppPath();
        if (TextUtils.isEmpty(logPath)) {
            return "";
        }
        // The log path ends in the folder name with no trailing separator, unlike most paths here.
        logPath += sLogPath;
        boolean result = XesFileUtils.createFolder(logPath);
        if (!result)
            return "";
        return logPath;
    }
}
