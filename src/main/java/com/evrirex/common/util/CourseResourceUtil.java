package com.evrirex.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;

import java.io.File;

/**
 * Layout of the downloaded (offline) course resources. Everything of a plan lives under
 * {@code <files>/courseResource/<planId>/}: video and picture files are stored under the file
 * name of their URL, the signal courseware under {@code signal/}, history binary messages under
 * {@code hisBinaryMsg/} and graffiti under {@code graffiti/}. Lookups of downloaded files give
 * null when the file is not there.
 */
public class CourseResourceUtil {

    private static final String ROOT = "courseResource";
    private static final String DIR_VIDEO = "video";
    private static final String DIR_PIC = "pic";
    private static final String DIR_SIGNAL = "signal";
    private static final String DIR_SIGNAL_COMMON = "signalCommon";
    private static final String DIR_SIGNAL_FONT = "signalFont";
    private static final String DIR_HIS_BINARY = "hisBinaryMsg";
    private static final String DIR_GRAFFITI = "graffiti";
    private static final String PRELOAD_DATA = "preloadData.json";

    /**
     * Root of all course resources.
     */
    public static String getRootDir() {
        Context context = BaseApplication.getContext();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir", "/tmp"));
        }
        File root = new File(base, ROOT);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    private static String getPlanDir(String planId, String sub) {
        File dir = new File(getRootDir() + File.separator + planId, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = null;
        try {
            path = Uri.parse(url).getLastPathSegment();
        } catch (Exception ignore) {
        }
        if (TextUtils.isEmpty(path)) {
            int index = url.lastIndexOf('/');
            path = index >= 0 ? url.substring(index + 1) : url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
        }
        return TextUtils.isEmpty(path) ? null : path;
    }

    private static String findFile(String dir, String url) {
        String name = getFileName(url);
        if (name == null) {
            return null;
        }
        File file = new File(dir, name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * Local copy of a video of the plan, or null when it was not downloaded.
     */
    public static String getVideoCourseFileByPlanId(String url, String planId) {
        return findFile(getPlanDir(planId, DIR_VIDEO), url);
    }

    /**
     * Local copy of a picture of the plan, or null when it was not downloaded.
     */
    public static String getPicCourseFileByPlanId(String url, String planId) {
        return findFile(getPlanDir(planId, DIR_PIC), url);
    }

    /**
     * Courseware (question templates) of the plan.
     */
    public static String getSignalCourseWareResDir(String planId) {
        return getPlanDir(planId, DIR_SIGNAL);
    }

    /**
     * Shared base scripts of the courseware.
     */
    public static String getSignalCourseWareCommonDir() {
        File dir = new File(getRootDir(), DIR_SIGNAL_COMMON);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Fonts of the courseware.
     */
    public static String getSignalCourseWareFontDir() {
        File dir = new File(getRootDir(), DIR_SIGNAL_FONT);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Cached preload data of the plan's courseware.
     */
    public static String getPreloadDataCacheFileName(String planId) {
        return getPlanDir(planId, DIR_SIGNAL) + File.separator + PRELOAD_DATA;
    }

    public static String getHisBinaryMsgDownloadDir(String planId) {
        return getPlanDir(planId, DIR_HIS_BINARY);
    }

    public static String getHisBinaryMsgFileByKey(String planId, String key) {
        return getHisBinaryMsgDownloadDir(planId) + File.separator + key;
    }

    public static String getHisBinaryMsgZipByKey(String planId, String key) {
        return getHisBinaryMsgDownloadDir(planId) + File.separator + key + ".zip";
    }

    public static String getGraffitiDownloadDir(String planId) {
        return getPlanDir(planId, DIR_GRAFFITI);
    }

    public static String getGraffitiFileByKey(String planId, String key) {
        return getGraffitiDownloadDir(planId) + File.separator + key;
    }

    public static String getGraffitiFileZipByKey(String planId, String key) {
        return getGraffitiDownloadDir(planId) + File.separator + key + ".zip";
    }
}
