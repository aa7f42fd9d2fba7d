package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.content.res.Configuration;

/** Device kinds. */
public class DeviceUtil {
    /** Whether the device is a tablet (large screen). */
    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
