package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;

import java.io.File;

/**
 * File names and folders of the short-video module.
 */
public class OratorFileUtils {

    private OratorFileUtils() {
    }

    /** "stuId_courseId_planId_suffix", skipping empty parts. */
    public static String getVideoName(String stuId, String courseId, String planId, String suffix) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{stuId, courseId, planId}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part).append('_');
            }
        }
        sb.append(TextUtils.isEmpty(suffix) ? "orator.mp4" : suffix);
        return sb.toString();
    }

    /** Folder of the downloaded native libraries of the beauty camera. */
    public static String getOratorSoPath() {
        Context context = BaseApplication.getContext();
        File base = context == null ? null : context.getFilesDir();
        return base == null ? "orator_so" : new File(base, "orator_so").getAbsolutePath();
    }
}
