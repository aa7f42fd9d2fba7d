/*
 * Configures an activity's status bar through window flags and system UI visibility: its height,
 * colour, a translucent black veil, dark or light icons and full hiding. Colour changes need
 * Lollipop and icon colour needs Marshmallow; the colour and icon methods do nothing below those
 * versions or for a null activity. Several methods also make the page lay out under the status
 * bar, which callers must offset for, for example with setTransparentForImageView.
 */
package com.evrirex.lib.frameutils.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers.
 */
public class XesBarUtils {

    public static int getStatusBarHeight(Context context) {
        // A null context falls back to system resources; returns 0 if the platform dimension is
        // not found.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Whether the status bar colour can be changed (Lollipop and later). */
    public static boolean supportStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static void setLightFlag(Activity activity, boolean light) {
        // The light status bar flag exists from API 23, so earlier versions keep their icons.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Draws the page under a transparent status bar; with dark true the bar's icons turn dark.
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (activity == null || !supportStatusBar()) return;
        Window window = activity.getWindow();
        // The translucent flag overrides setStatusBarColor, and the bar background flag is needed
        // for the colour to be drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Lets the content extend under the status bar while keeping insets stable.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        setLightFlag(activity, dark);
    }

    public static void setStatusBarLight(Activity activity) {
        setLightFlag(activity, true);
    }

    public static void clearStatusBarLight(Activity activity) {
        setLightFlag(activity, false);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || !supportStatusBar()) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Colours the status bar and picks dark icons when the colour is light. */
    public static void setColorDiff(Activity activity, int color) {
        setStatusBarColor(activity, color);
        // Perceived brightness on 0..1: white gives 1.0 and dark icons, pure red gives 0.299 and
        // light icons.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        setLightFlag(activity, luminance > 0.5);
    }

    /** Lays the page out under the status bar, which gets a black veil of the given alpha. */
    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        if (activity == null || !supportStatusBar()) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Alpha is clamped to 0..255 over black: 300 becomes 255 and -5 becomes 0.
        window.setStatusBarColor(Color.argb(Math.max(0, Math.min(255, statusBarAlpha)), 0, 0, 0));
    }

    /**
     * Makes the status bar fully transparent over an image header; the view, if given, is moved
     * down by the status bar height.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTranslucent(activity, 0);
        if (needOffsetView != null) {
            // Adds to the existing top padding, so each call shifts the view down again.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                    needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    public static void hideStatusBar(Activity activity) {
        if (activity == null) return;
        // Not tied to an API level, unlike the colour methods.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
