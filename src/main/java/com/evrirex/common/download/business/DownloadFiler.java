package com.evrirex.common.download.business;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where downloaded resources live. Everything is under one root in the app's external files
 * directory (internal files directory when there is no external storage); each kind of resource
 * has its own sub-directory, created on demand. Methods return absolute paths.
 */
public class DownloadFiler {
    private static final String ROOT_NAME = "xesdownload";
    private static final String SP_VERSION_PREFIX = "download_module_version_";

    private DownloadFiler() {
    }

    /** The root directory of all downloads. */
    public static File getRootDir() {
        Context context = ContextManager.getContext();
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
        File root = new File(base, ROOT_NAME);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    private static String dir(String... parts) {
        File file = getRootDir();
        for (String part : parts) {
            file = new File(file, part == null ? "null" : part);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static String fileIn(String dir, String name) {
        return new File(dir(dir), name).getAbsolutePath();
    }

    /** Whether the download root can be written. */
    public static boolean isFileWritable() {
        File root = getRootDir();
        return root.exists() && root.canWrite();
    }

    // ---- files named by md5 ----
    public static String downloadPath(String fileMd5) {
        return fileIn("files", fileMd5);
    }

    public static String getCorrectDownloaded(String md5) {
        return fileIn("correct", md5);
    }

    public static String getBarrageDownloaded(String md5) {
        return fileIn("barrage", md5);
    }

    public static String getLightsDownloaded(String md5) {
        return fileIn("lights", md5);
    }

    public static String getLightsBackDownloaded(String md5) {
        return fileIn("lightsback", md5);
    }

    public static String getBadgeDownloaded(String md5) {
        return fileIn("badge", md5);
    }

    public static String getBackDownloads(String name) {
        return fileIn("back", name);
    }

    // ---- directories ----
    public static String getCommonDir() {
        return dir("common");
    }

    public static String getLottieDir() {
        return dir("lottie");
    }

    public static String getStickerDir() {
        return dir("sticker");
    }

    public static String getSignalCourseWareFontDir() {
        return dir("coursewarefont");
    }

    public static String getResourceDir(String module) {
        return dir("resource", module);
    }

    /** The file holding the whole courseware list. */
    public static String getTotalCourse() {
        return fileIn("course", "total_course.json");
    }

    /**
     * Courseware directory of a lesson: one directory per day of the lesson start, one per
     * lesson id below it.
     *
     * @param time start of the lesson in seconds, as the callers pass it (a value in ms is
     *             recognised by its size)
     */
    public static String getCourseDir(long time, int liveId) {
        long ms = time < 100000000000L ? time * 1000L : time;
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(ms));
        return dir("course", day, String.valueOf(liveId));
    }

    public static String getExamInfoDir() {
        return dir("examinfo");
    }

    public static String getExamInfoDir(String examId) {
        return dir("examinfo", examId);
    }

    public static String getStuNameDir(String key) {
        return dir("stuname", key);
    }

    public static String getEncourageDir(String key) {
        return dir("encourage", key);
    }

    public static String getEncourageEyeDir(String key) {
        return dir("encourageeye", key);
    }

    public static String getPraiseDir(String key) {
        return dir("praise", key);
    }

    public static String getPraiseEyeDir(String key) {
        return dir("praiseeye", key);
    }

    public static String getPraiseVideoDir(String key) {
        return dir("praisevideo", key);
    }

    /** Recorded speaking videos of a 1v1 group class; key = plan id + student id. */
    public static String get1v1SpeakVideoDir(String key) {
        return dir("1v1speakvideo", key);
    }

    /** Praise videos of a 1v1 group class; key = plan id + student id. */
    public static String get1v1PraiseVideoDir(String key) {
        return dir("1v1praisevideo", key);
    }

    /** Encouragement videos of a 1v1 group class; key = plan id + student id. */
    public static String get1v1EncourageVideoDir(String key) {
        return dir("1v1encouragevideo", key);
    }

    public static String getPartRightDir(String key) {
        return dir("partright", key);
    }

    public static String getNoPartakeDir(String key) {
        return dir("nopartake", key);
    }

    public static String getPairsFollowDir(String key, String praiseKey) {
        return dir("pairsfollow", key, praiseKey);
    }

    public static String getTitleFollowDir(String key, String praiseKey) {
        return dir("titlefollow", key, praiseKey);
    }

    /** The virtual teacher video of an interaction in a lesson. */
    public static String getVitualVideo(String liveId, String interactionId) {
        return fileIn("virtualvideo" + File.separator + liveId, interactionId + ".mp4");
    }

    /** Local copy of a material library video given by its url. */
    public static String getMaterialLibraryFile(String url) {
        return fileIn("material", nameOf(url));
    }

    /** Directory of a downloaded AI speech model. */
    public static String getAiSpeechModelDir(String name) {
        return dir("aispeech", name);
    }

    /** Directory of a downloaded NB experiment. */
    public static String getNbExperimentDir(String id) {
        return dir("nbexperiment", id);
    }

    public static String getUnityPackageDir() {
        return dir("unity");
    }

    public static File getUnityPackageFile(String name) {
        return new File(dir("unity"), name);
    }

    public static File getUnityBundleFile(String name) {
        return new File(dir("unity", "bundle"), name);
    }

    /** Local copy of a pad resource given by its url path. */
    public static String getPadResourcePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String clean = path.startsWith("/") ? path.substring(1) : path;
        return new File(dir("pad"), clean).getAbsolutePath();
    }

    /**
     * Downloaded replacement of a bundled file: type "assets" or "raw" and the file name. Null
     * when no replacement has been downloaded.
     */
    public static String getTypePath(String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String clean = name.startsWith("/") ? name.substring(1) : name;
        File file = new File(new File(getRootDir(), "replace" + File.separator + type), clean);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /** Downloaded replacement of a drawable given by its relative path. */
    public static String drawablePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String clean = path.startsWith("/") ? path.substring(1) : path;
        return new File(new File(getRootDir(), "replace" + File.separator + "drawable"), clean).getAbsolutePath();
    }

    /** A url path with its query folded into the name, as cached resources with a query are stored. */
    public static String makePathWithQuery(Uri uri) {
        return withQuery(uri.getPath(), uri.getQuery());
    }

    public static String makePathWithQuery(URL url) {
        return withQuery(url.getPath(), url.getQuery());
    }

    private static String withQuery(String path, String query) {
        if (TextUtils.isEmpty(query)) {
            return path;
        }
        return path + "_" + Integer.toHexString(query.hashCode());
    }

    // ---- courseware v2 ----

    /** File name of a url: its last path segment, or a hash when it has none. */
    private static String nameOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "null";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? Integer.toHexString(url.hashCode()) : name;
    }

    /** Shared courseware package (not bound to a lesson) of the url. */
    public static String getCoursewareV2DirCommon(String url) {
        return fileIn("coursewarev2" + File.separator + "common", nameOf(url));
    }

    /** Downloaded file of a url inside the courseware of a lesson. */
    public static String getCoursewareV2UrlDownloaded(int planId, String coursewareId, String url) {
        return fileIn("coursewarev2" + File.separator + planId + File.separator + coursewareId, nameOf(url));
    }

    /**
     * A file named by a courseware asset list: kept under the courseware of the lesson with the
     * url's whole path, so files of the same name in different folders stay apart.
     */
    public static String getCoursewareV2DirWithEnd(int planId, String coursewareId, String url) {
        String path = url == null ? "" : url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            String rest = path.substring(scheme + 3);
            int slash = rest.indexOf('/');
            path = slash >= 0 ? rest.substring(slash + 1) : "";
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        path = path.replace("..", "_");
        if (TextUtils.isEmpty(path) || path.endsWith("/")) {
            path = path + nameOf(url);
        }
        File file = new File(new File(getRootDir(), "coursewarev2" + File.separator + planId + File.separator
                + coursewareId + File.separator + "files"), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /** Courseware template of a lesson. */
    public static String getCoursewareV2Dir(int planId, String coursewareId, String url) {
        return fileIn("coursewarev2" + File.separator + planId + File.separator + coursewareId + File.separator + "template",
                nameOf(url));
    }

    /** Font file used by courseware. */
    public static String getCoursewareV2Font(String url) {
        return fileIn("coursewarev2" + File.separator + "font", nameOf(url));
    }

    /** Whether an attached project (by name) has already been unpacked into the resource dir. */
    public static boolean isAttachReady(String project) {
        if (TextUtils.isEmpty(project)) {
            return false;
        }
        File dir = new File(new File(getRootDir(), "resource"), project);
        String[] children = dir.list();
        return dir.isDirectory() && children != null && children.length > 0;
    }

    /** The version (md5) of a module as last downloaded, "" when none. */
    public static String getVersionText(String module) {
        return ShareDataManager.getInstance().getString(SP_VERSION_PREFIX + module, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
    }

    public static void setVersionText(String module, String version) {
        ShareDataManager.getInstance().put(SP_VERSION_PREFIX + module, version, ShareDataManager.SHAREDATA_NOT_CLEAR);
    }
}
