/*
 * Reads and caches device details for the app. OAID, CPU architecture and supported-ABI strings
 * are kept in a lazily created SharePrefrenceCache shared by getValue and putValue. getCpu and
 * getSoType read that cache first, and only compute and write back a value when the cached one is
 * empty. Other helpers check a granted permission, compare free external storage with a size in
 * megabytes, and start an OAID request through DeviceInfoHelper.
 */
package com.evrirex.lib.cache.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.garrora.user.device.helper.DeviceInfoHelper;
import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;
import com.evrirex.lib.frameutils.check.XesCheckUtils;

/**
 * desc 设备相关的帮助类
 */
public class XesDeviceInfoUtils {


    /**
     * Passes the updater and 3000L to getOAID. Any exception thrown while getting the helper or
     * starting the request is printed and swallowed, so the caller sees no error.
     */
    public static void initOaid(Application context, DeviceInfoHelper.AppIdsUpdater updater) {
        try {
            DeviceInfoHelper.getInstance(context).getOAID(updater, 3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created from the first context given to getValue or putValue and reused afterwards. Contexts
     * passed in later calls do not rebuild it.
     */
    private static SharePrefrenceCache mDeviceInfoSP = null;

    public static final String XES_DEVICE_INFO_OAID_CATCH = "xes_device_info_oaid_cache";

    /**
     * Returns "" both for a missing key and for any exception, so callers cannot tell the two
     * apart.
     */
    private static String getValue(Context context, String key) {
        try {
            if (mDeviceInfoSP == null) {
                mDeviceInfoSP = new SharePrefrenceCache(context);
            }
            return mDeviceInfoSP.getString(key, "");
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        return "";
    }
    private static void putValue(Context context, String key, String value) {
        try {
            if (mDeviceInfoSP == null) {
                mDeviceInfoSP = new SharePrefrenceCache(context);
            }
            mDeviceInfoSP.putString(key, value, true);
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }


    /**
     * Returns only what setOaid stored earlier. It does not query the device.
     */
    public static String getOaid(Context context) {
        return getValue(context, XES_DEVICE_INFO_OAID_CATCH);
    }


    public static void setOaid(Context context, String oaid) {
        putValue(context, XES_DEVICE_INFO_OAID_CATCH, oaid);
    }


    public static final String XES_DEVICE_INFO_CPU_CATCH = "xes_device_info_cpu_cache";

    public static String getCpu(Context context) {
        // 读取旧的缓存
        String cpu = getValue(context, XES_DEVICE_INFO_CPU_CATCH);
        if (!TextUtils.isEmpty(cpu)) {
            return cpu;
        }

        // 取新值
        cpu = XesCheckUtils.getArchType(context);
        if (!TextUtils.isEmpty(cpu)) {
            // 回写旧值
            putValue(context, XES_DEVICE_INFO_CPU_CATCH, cpu);
            return cpu;
        }
        return "";
    }


    public static final String XES_DEVICE_INFO_SO_CATCH = "xes_device_info_so_cache";

    public static String getSoType(Context context) {
        // 读取旧的缓存
        String cpu = getValue(context, XES_DEVICE_INFO_SO_CATCH);
        if (!TextUtils.isEmpty(cpu)) {
            return cpu;
        }

        // 取新值:此方法不通用，针对于当方法不存在时会崩溃
        StringBuilder soType = new StringBuilder();
        // Below Lollipop the builder stays empty, so "" is returned, nothing is cached, and every
        // call recomputes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] sups = Build.SUPPORTED_ABIS;
            for (int i = 0; i < sups.length; i++) {
                // 如果不是起始的Abi，则拼接一个分隔符,
                if(i != 0) {
                    soType.append(",");
                }
                soType.append(sups[i]);
            }
        }
        cpu = soType.toString();
        if (!TextUtils.isEmpty(cpu)) {
            // 回写旧值
            putValue(context, XES_DEVICE_INFO_SO_CATCH, cpu);
        }
        return cpu;
    }

    public static final String XES_DEVICE_INFO_IMEI_CATCH = "xes_device_info_imei_cache";
    public static final String XES_DEVICE_INFO_IMSI_CATCH = "xes_device_info_imsi_cache";
    public static String IMEI = "";
    public static String IMSI = "";
    private final static String DEFAULT_IMSI = "XES_IMSI_NONE";
    public static String getDeviceImei(Context mContext) {
        return getIMEI(mContext);
    }

    public static String getDeviceImsi(Context mContext) {
        return getIMSI(mContext);
    }

    private static String getIMEI(Context context) {
        String deviceID = "";
        return deviceID;
    }


    private static String getIMSI(Context context) {
        String simsID = "";
        return simsID;
    }

    /**
     * 检查应用是否拥有指定权限
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermissions(Context context, String permission) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            // True only when the package manager reports PERMISSION_GRANTED for this app's own
            // package. Any exception leaves the result false.
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean isAvaiableSpace(int sizeMb) {
        String sdcard = Environment.getExternalStorageState();
        // When external storage is not mounted, the method returns false without reading any
        // stats.
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            String sdcardDir = Environment.getExternalStorageDirectory()
                    .getPath();
            StatFs sf = new StatFs(sdcardDir);
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // 单位是M
            long availableSpare = availCount * blockSize / 1024 / 1024;
            Log.d("剩余空间", "availableSpare = " + availableSpare);
            // The comparison is strict, so free space exactly equal to sizeMb returns false.
            if (availableSpare > sizeMb)
                return true;

        }
        return false;
    }



    public static double getLatitude(Context context) {
        return 0;
    }

    public static double getLongitude(Context context) {
        return 0;
    }

    public static String latitude = "";
    public static final String XES_DEVICE_INFO_latitude_CATCH = "xes_device_info_latitude_cache";

    public static String longitude = "";

    public static final String XES_DEVICE_INFO_longitude_CATCH = "xes_device_info_longitude_cache";

}
