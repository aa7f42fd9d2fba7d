/*
 * Reports screen size, density, orientation and system bar heights. Sizes come from the default
 * display's real metrics, which include the system bars. They use the given context or else the
 * one from ContextManager, and fall back to the system resources' metrics when no window manager
 * is available or the real width is 0.
 */
package com.evrirex.lib.frameutils.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Screen size helpers.
 */
public class XesScreenUtils {

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Context ctx = context != null ? context : ContextManager.getContext();
        WindowManager wm = ctx == null ? null : (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(dm);
            if (dm.widthPixels > 0) {
                return dm;
            }
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return realMetrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return realMetrics(null).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /**
     * System density, not that of a given context.
     */
    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = realMetrics(context);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isLandscape() {
        // Reads the orientation from the ContextManager context, or from the system configuration
        // when none is set.
        Context context = ContextManager.getContext();
        Configuration cfg = context != null ? context.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The width a page should lay out with: the shorter screen side for a portrait page
     * (isPortrait true), the longer one otherwise.
     */
    public static int getSuggestWidth(Context context, boolean isPortrait) {
        DisplayMetrics dm = realMetrics(context);
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        // Example: a 1080x2340 display gives 1080 for portrait and 2340 otherwise, whatever the
        // current rotation.
        return isPortrait ? min : max;
    }

    /** The suggested width of a portrait page. */
    public static int getSuggestWidth(Context context) {
        return getSuggestWidth(context, true);
    }

    public static int getNavigationBarHeight(Context context) {
        // The context must not be null here, unlike in the size methods; returns 0 when the
        // platform dimension is missing.
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
