package com.evrirex.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device information used in request headers and logs, read once.
 */
public class DeviceInfoUtil {

    private static volatile DeviceInfoUtil instance;

    private String brand;
    private String model;
    private String osVersion;
    private int screenWidth;
    private int screenHeight;
    private float density;

    public static DeviceInfoUtil getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoUtil.class) {
                if (instance == null) {
                    instance = new DeviceInfoUtil();
                }
            }
        }
        return instance;
    }

    private DeviceInfoUtil() {
        brand = Build.BRAND == null ? "" : Build.BRAND;
        model = Build.MODEL == null ? "" : Build.MODEL;
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** Reads the screen metrics of the device. */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    /** Brand and model, e.g. "Xiaomi MI 9"; the model alone when it already names the brand. */
    public String getDeviceModel() {
        if (model.toLowerCase().startsWith(brand.toLowerCase())) {
            return model;
        }
        return (brand + " " + model).trim();
    }

    /**
     * Screen size in pixels as "width*height" (from {@link #init(Context)}, or the system display
     * before it).
     */
    public static String getResolution() {
        DeviceInfoUtil info = getInstance();
        int width = info.screenWidth;
        int height = info.screenHeight;
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        return width + "*" + height;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getDensity() {
        return density;
    }
}
