/*
 * Resolves and caches the app-specific external directory spaceFlightSkin, and builds the skin,
 * picture, Lottie and idol paths beneath it. Each getter calls init lazily while the cached root
 * is empty, using the context from ContextManager, so callers need not call init first.
 */
package com.evrirex.common.business.spaceflight;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

public class SpaceFlightWareUtils {
    /**
     * Cached absolute root, left as an empty string when no external files directory is available;
     * in that case each later getter retries init, and the returned path begins with the separator
     * alone.
     */
    static String spaceFlightWare;

    public static void init(Context context) {
        // getExternalFilesDir can return null, for example when shared storage is unavailable, and
        // that case leaves the root empty rather than failing.
        File externalFilesDir = context.getExternalFilesDir("spaceFlightSkin");
        if (externalFilesDir == null) {
            spaceFlightWare = "";
            return;
        }
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        spaceFlightWare = externalFilesDir.getAbsolutePath();
        createNomediaFile();
    }

    public static String getSpaceFlightWareSkin(String mCurrentSkin) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + mCurrentSkin;
    }

    /**
     * Ends with a separator, as do the no-argument Lottie and idol getters, because callers append
     * a file name straight onto the result.
     */
    public static String getSpaceFlightWare() {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator;
    }

    public static String getSpaceFlightPictureDir(String mCurrentSkin, String mPicInfo) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + mCurrentSkin + File.separator + mPicInfo;
    }

    public static String getSpaceFlightParLottieDir(String mPicInfo) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "lottie" + File.separator + mPicInfo;
    }

    public static String getSpaceFlightParLottieDir() {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "lottie" + File.separator;
    }

    public static String getSpaceFlightParIdolDir(String mPicInfo) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "idol" + File.separator + mPicInfo;
    }

    public static String getSpaceFlightParIdolDir() {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "idol" + File.separator;
    }

    /**
     * 文件无法被系统媒体扫描
     */
    private static void createNomediaFile() {
        try {
            if (!TextUtils.isEmpty(spaceFlightWare)) {
                File nomedia = new File(spaceFlightWare + File.separator + ".nomedia");
                if (!nomedia.exists()) {
                    // Any exception from creating the marker file is printed and swallowed, so
                    // init still finishes with the root set.
                    nomedia.createNewFile();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
