package com.evrirex.common.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers for the pad (tablet) adaptation: the rules deciding whether a page is shown in
 * its pad layout, and switching a window in and out of full screen.
 */
public class WindowAdaptionUtil {

    /** Smallest screen width, in dp, from which a device counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static final PadAdapterRules sRules = new PadAdapterRules();

    public static PadAdapterRules getPadAdapterRules() {
        return sRules;
    }

    /** Whether the device is a tablet, judged from its smallest screen width. */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            return configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
        }
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Puts the activity's window into full screen (status bar and navigation bar hidden) or back
     * out of it.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(flags);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** The rules deciding whether the app, and a given page, use the pad layout. */
    public static class PadAdapterRules {

        /**
         * The app supports the pad layout on this device: the device is a tablet, pad support is
         * on by default and the landscape mode has not been switched off.
         */
        public boolean isAppSupportPad(Context context) {
            return isTablet(context)
                    && PadAdaptionGlobalConfig.isDefaultSupportPad()
                    && PadAdaptionGlobalConfig.isLandscapeMode();
        }

        /**
         * The page is shown in its pad layout: the app supports the pad and the activity is a
         * {@link PadAdaptionPage} that accepts the pad layout.
         */
        public boolean isSupportPad(Activity activity) {
            if (activity == null || !isAppSupportPad(activity)) {
                return false;
            }
            if (activity instanceof PadAdaptionPage) {
                return ((PadAdaptionPage) activity).isSupportPadPageAdapter();
            }
            return false;
        }

        /** Whether the page keeps full screen on a pad. */
        public boolean isPadAlwaysFullScreen(Activity activity) {
            return activity instanceof PadAdaptionPage
                    && isSupportPad(activity)
                    && ((PadAdaptionPage) activity).isPadAlwaysFullScreen();
        }
    }
}
