package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Devices on which the class room's heavy animations stutter or crash: on them the page uses its
 * static pictures whatever the device year.
 */
public class BlackDeviceUtil {

    private static final Set<String> BLACK_MODELS = new HashSet<>(Arrays.asList(
            "vivo x9", "vivo y66", "vivo y67", "oppo r9s", "oppo a57", "oppo a59s",
            "redmi note 4x", "redmi 4a", "mi note lte", "sm-g9250", "pacm00"));

    private BlackDeviceUtil() {
    }

    public static boolean isBlackDevice() {
        return isBlackModel(Build.MODEL);
    }

    static boolean isBlackModel(String model) {
        if (model == null) {
            return false;
        }
        return BLACK_MODELS.contains(model.trim().toLowerCase(Locale.ROOT));
    }
}
