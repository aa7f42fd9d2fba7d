/*
 * Holds a tap counter for testers. fiveClickListener replaces the view's click listener with one
 * that records the times of the last five taps in a shared array. When five taps fall within the
 * window, it resets the array and opens a dialog built by showInfo.
 */
package com.evrirex.parentsmeeting.module.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

/**
 * Debug helpers of the home screens.
 */
public class HomeUtils {
    /** Taps needed, and the time they must fall within. */
    private static final int CLICK_COUNT = 5;
    /**
     * The span between the first and fifth tap is compared with this value, inclusive.
     */
    private static final long CLICK_WINDOW_MS = 3000;

    /**
     * Tap times, oldest first. The array is shared by every view this instance is set on, and 0
     * means an empty slot.
     */
    private final long[] mHits = new long[CLICK_COUNT];

    /**
     * Five taps on the view within three seconds show a dialog with the app's version and the
     * device (for testers).
     */
    public void fiveClickListener(final View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            // Shifts the times left and drops the oldest, so the array always holds the latest
            // five taps.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // mHits[0] > 0 requires five taps since the last reset. For taps at 1000, 1500, 2000,
            // 2500 and 3500 ms, the span is 2500, which is within 3000, so the dialog shows.
            if (mHits[0] > 0 && mHits[mHits.length - 1] - mHits[0] <= CLICK_WINDOW_MS) {
                // Clearing the array means a sixth quick tap does not open a second dialog; five
                // new taps are needed.
                java.util.Arrays.fill(mHits, 0);
                showInfo(v.getContext());
            }
        });
    }

    private static void showInfo(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String message = "package: " + context.getPackageName()
                + "\nversion: " + version
                + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nandroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        new AlertDialog.Builder(context).setTitle("App info").setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
