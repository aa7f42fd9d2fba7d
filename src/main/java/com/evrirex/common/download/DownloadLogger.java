/*
 * Turns the outcome of each download, unpacking, file and config step into one Android log line
 * under a single tag. Files are shown by absolute path and module or project lists by
 * Arrays.toString. The appAttach_ variants put the client or debug id in square brackets at the
 * front, so the lines of one download can be picked out. Levels run from error for failed steps,
 * through warning for lost files, missing config and failed projects, to info for started and
 * finished downloads.
 */
package com.evrirex.common.download;

import android.util.Log;

import java.io.File;
import java.util.Arrays;

/**
 * Log lines of the resource download and unpacking steps. The appAttach_* variants belong to a
 * download started for attachments (they carry its debug id), the appDebug_* variants to the
 * background resource download.
 */
public class DownloadLogger {
    /**
     * Shared by every method, so all download lines can be filtered together.
     */
    private static final String TAG = "XesDownload";

    private DownloadLogger() {
    }

    /**
     * Lets a caller log a step whose file is null; the line then shows the word null.
     */
    private static String path(File file) {
        return file == null ? "null" : file.getAbsolutePath();
    }

    // ---- sub files ----
    public static void appAttach_initSubFile(String debugId, String taskName, Throwable e) {
        Log.e(TAG, "[" + debugId + "] initSubFile " + taskName, e);
    }

    public static void appDebug_initSubFile(String taskName, Throwable e) {
        Log.e(TAG, "initSubFile " + taskName, e);
    }

    // ---- uncompress ----
    public static void appAttach_uncompress(String debugId, String taskName, String url, File downFile, File targetDir, Throwable error) {
        // Shows both the downloaded zip and the directory it was unpacked into, next to the url it
        // came from.
        Log.e(TAG, "[" + debugId + "] uncompress " + taskName + " url=" + url + " file=" + path(downFile) + " to=" + path(targetDir), error);
    }

    public static void appDebug_uncompress(String taskName, String url, File downFile, File targetDir, Throwable error) {
        Log.e(TAG, "uncompress " + taskName + " url=" + url + " file=" + path(downFile) + " to=" + path(targetDir), error);
    }

    // ---- delete / rename ----
    public static void appAttach_deleteFile(String debugId, File file, Throwable e) {
        Log.e(TAG, "[" + debugId + "] delete " + path(file), e);
    }

    public static void appDebug_deleteFile(File file, Throwable e) {
        Log.e(TAG, "delete " + path(file), e);
    }

    public static void appAttach_renameFile(String debugId, File srcFile, File dstFile) {
        // Logged at error level and without a throwable, since the caller passes only the two
        // files.
        Log.e(TAG, "[" + debugId + "] rename " + path(srcFile) + " -> " + path(dstFile));
    }

    public static void appDebug_renameFile(File srcFile, File dstFile) {
        Log.e(TAG, "rename " + path(srcFile) + " -> " + path(dstFile));
    }

    // ---- config ----
    public static void appAttach_buildConfig(String debugId, String taskName, File configDir, Throwable e) {
        Log.e(TAG, "[" + debugId + "] buildConfig " + taskName + " dir=" + path(configDir), e);
    }

    public static void appDebug_buildConfig(String taskName, File configDir, Throwable e) {
        Log.e(TAG, "buildConfig " + taskName + " dir=" + path(configDir), e);
    }

    /**
     * This overload names the missing file by its path; the overload that takes a throwable logs
     * the exception instead.
     */
    public static void appAttach_fileHasLost(String debugId, String taskName, String filePath) {
        Log.w(TAG, "[" + debugId + "] file lost " + taskName + " " + filePath);
    }

    public static void appDebug_fileHasLost(String taskName, String filePath) {
        Log.w(TAG, "file lost " + taskName + " " + filePath);
    }

    public static void appAttach_fileHasLost(String debugId, String taskName, Throwable e) {
        Log.w(TAG, "[" + debugId + "] file lost " + taskName, e);
    }

    public static void appDebug_fileHasLost(String taskName, Throwable e) {
        Log.w(TAG, "file lost " + taskName, e);
    }

    /**
     * Unlike the overload that takes a number, this one lists the modules the client asked for.
     */
    public static void appAttach_clientErr(String clientId, String[] modules) {
        Log.e(TAG, "[" + clientId + "] client error " + Arrays.toString(modules));
    }

    /** The download service died while the modules were loading. */
    public static void appAttach_seriveDie(String clientId, String[] modules) {
        Log.e(TAG, "[" + clientId + "] service died " + Arrays.toString(modules));
    }

    /** No configuration is known for the modules. */
    public static void appAttach_noconfig(String clientId, String[] modules) {
        Log.w(TAG, "[" + clientId + "] no config " + Arrays.toString(modules));
    }

    /**
     * Free-form debug text, such as the MD5 mismatch line built by DownloadUtils.checkMd5.
     */
    public static void debugDownloads(String message) {
        Log.d(TAG, message);
    }

    // ---- download client ----
    public static void appAttach_clientErr(String debugId, int what) {
        Log.e(TAG, "[" + debugId + "] client error what=" + what);
    }

    /**
     * Carries no client id, only the url and the reason given.
     */
    public static void appAttach_taldownload(String url, String reason) {
        Log.e(TAG, "download failed url=" + url + " reason=" + reason);
    }

    public static void appAttach_download(String clientId, String[] projects) {
        Log.i(TAG, "[" + clientId + "] download " + Arrays.toString(projects));
    }

    public static void appAttach_success(String clientId, String[] projects) {
        Log.i(TAG, "[" + clientId + "] success " + Arrays.toString(projects));
    }

    public static void appAttach_failure(String clientId, String[] projects) {
        Log.w(TAG, "[" + clientId + "] failure " + Arrays.toString(projects));
    }

    // ---- resources ----
    public static void debugFileHasLost(String message) {
        Log.w(TAG, message);
    }

    /**
     * The error class is printed in brackets before the path of the missing resource.
     */
    public static void debugFileIsLost(String errorClass, String resPath) {
        Log.w(TAG, "resource lost (" + errorClass + ") " + resPath);
    }

    public static void decodeImageFatal(File file) {
        Log.e(TAG, "cannot decode image " + path(file));
    }

    // ---- courseware ----
    public static void debug_courseInitFatal(Throwable e) {
        // The only courseware line with a throwable; the two below log a fixed text at warning
        // level.
        Log.e(TAG, "courseware init fatal", e);
    }

    public static void debug_courseInitFaliure() {
        Log.w(TAG, "courseware init failed");
    }

    public static void debug_courseInitError() {
        Log.w(TAG, "courseware init error");
    }
}
