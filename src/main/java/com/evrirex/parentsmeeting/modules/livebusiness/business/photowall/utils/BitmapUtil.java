/*
 * Thin static wrappers that pass a Context to the framework screen and bar utilities for screen
 * width, screen height and status bar height; they add no caching or checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils;

import android.content.Context;

import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

/** The screen measures the photo wall's camera sizes are chosen for. */
public class BitmapUtil {

    public static int getScreenW(Context context) {
        return XesScreenUtils.getScreenWidth(context);
    }

    public static int getScreenH(Context context) {
        return XesScreenUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return XesBarUtils.getStatusBarHeight(context);
    }
}
