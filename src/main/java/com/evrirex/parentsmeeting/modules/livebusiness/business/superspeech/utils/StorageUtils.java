package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

import android.content.Context;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * Where the speech show (超级演讲) keeps its recording, and the per-user state of each question:
 * 0 nothing, 1 recorded, 2 uploaded (stored under "super_speaker_" + live id + question key).
 */
public class StorageUtils {
    private static final String SP_PREFIX = "super_speaker_";
    private static final String VIDEO_DIR = "superspeaker";
    private static final String VIDEO_NAME = "super_speaker_video.mp4";

    private StorageUtils() {
    }

    /** The state saved for the question of this live (0 when none). */
    public static int getStorageSPValue(String liveId, String key) {
        return ShareDataManager.getInstance().getInt(SP_PREFIX + liveId + "_" + key, 0, ShareDataManager.SHAREDATA_USER);
    }

    public static void setStorageSPKey(String liveId, String key, int value) {
        ShareDataManager.getInstance().put(SP_PREFIX + liveId + "_" + key, value, ShareDataManager.SHAREDATA_USER);
    }

    /** The file the camera records into, in the app's own storage. */
    public static String getVideoPath() {
        Context context = ContextManager.getContext();
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null && context != null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, VIDEO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, VIDEO_NAME).getAbsolutePath();
    }
}
