/*
 * Decides whether the device counts as a tablet by combining the physical screen diagonal with
 * whether the device reports telephony hardware, and returns true only when the screen is large
 * and telephony is absent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtils {
    public static boolean isPad(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels,2);
        double y = Math.pow(dm.heightPixels,2);
        // The pixel diagonal divided by density times 160 gives the diagonal in inches; for
        // example, 1080x1920 at density 3 gives about 2203 / 480, or 4.59 inches.
        double screenInches = Math.sqrt(x + y) / (dm.density * 160.0F);// 屏幕尺寸
        boolean isPad = false;
        if(screenInches >= 6.6){ // 平板
            isPad = true;
        }
        //电话状态
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //是否不具备GSM通话功能
        boolean isPhone = false;
        PackageManager pm = context.getPackageManager();
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
                || !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)) {
            isPhone = true;
        }
        // Both conditions must hold, so a large-screen device that reports GSM telephony is not
        // counted.
        return isPhone && isPad;

    }
}
