/*
 * Works out the device's vendor ROM by trying a fixed list of system properties in order and
 * keeping the first name and value found in two static fields. With no match it stores the
 * manufacturer and the Android release instead. Readers get empty strings until run has finished.
 */
package com.evrirex.common.tasks;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Finds out which vendor ROM the device runs (MIUI, EMUI, ColorOS, Funtouch, Flyme...) from the
 * system properties.
 */
public class InitRomCheckTask extends Task {

    private static volatile String sRomName = "";
    private static volatile String sRomVersion = "";

    private static final String[][] ROM_PROPERTIES = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"COLOROS", "ro.build.version.opporom"},
            {"FUNTOUCH", "ro.vivo.os.version"},
            {"FLYME", "ro.build.display.id"},
    };

    @Override
    public void run() {
        for (String[] rom : ROM_PROPERTIES) {
            String value = getSystemProperty(rom[1]);
            if (!TextUtils.isEmpty(value)) {
                // The FLYME entry counts only when its value contains "flyme" in any letter case;
                // a value without that word moves on to the next entry or the fallback.
                if ("FLYME".equals(rom[0]) && !value.toLowerCase().contains("flyme")) {
                    continue;
                }
                sRomName = rom[0];
                sRomVersion = value;
                return;
            }
        }
        sRomName = Build.MANUFACTURER;
        sRomVersion = Build.VERSION.RELEASE;
    }

    public static String getRomName() {
        return sRomName;
    }

    public static String getRomVersion() {
        return sRomVersion;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure, including a missing class, gives an empty string, which the loop treats as
            // no match.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
