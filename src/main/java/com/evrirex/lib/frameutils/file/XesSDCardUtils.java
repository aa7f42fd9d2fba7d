/*
 * Reports storage locations and free space using StatFs, the kernel mount table and reflection on
 * StorageManager volumes. isSDCardEnable returns false, so getSDCardPathWithoutCache, getFreeSpace
 * and getSDCardInfo return null at their first check. getFreeSpaceByM, the typed getSDCardPath and
 * getAvaliableStorageList do not consult it. getSDCardPath keeps its answer in a static field that
 * is reused only while non-empty. getAvaliableStorageList reads each volume's path, state,
 * removability and maximum file size by reflection, and keeps only existing, mounted directories.
 */
package com.evrirex.lib.frameutils.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取SD卡信息的工具类，已废弃
 *
 */
@Deprecated
public class XesSDCardUtils {

    /**
     * Cached result of getSDCardPath; a null or empty value makes the next call compute it again.
     */
    private static String mSdcardPath;

    private XesSDCardUtils() {
    }

    public static boolean isSDCardEnable() {
        // 始终视为SD卡不可用
        return false;
    }

    public static String getSDCardPath() {
        if (TextUtils.isEmpty(mSdcardPath)) {
            // On Android O and later the path comes from getSDCardPathWithoutCache, which returns
            // null while isSDCardEnable is false, so nothing is cached and each call recomputes
            // it. Earlier versions cache the external storage root with a trailing separator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mSdcardPath = getSDCardPathWithoutCache();
            } else {
                mSdcardPath = getExternalStorageDirectory();
            }

        }
        return mSdcardPath;
    }

    /**
     * 获取SD卡路径
     *
     * @return SD卡路径
     */
    public static String getSDCardPathWithoutCache() {
        if (!isSDCardEnable()) {
            return null;
        }
        Runtime runtime = Runtime.getRuntime();
        BufferedReader bufferedReader = null;
        try {
            // Reads the mount table by running cat in a child process; lines are split on spaces,
            // so the second field is the mount point.
            Process sezExeProcess = runtime.exec("cat /proc/mounts");
            bufferedReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(sezExeProcess.getInputStream())));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                // A line naming both sdcard and .android_secure identifies the card, and its mount
                // point is returned with that suffix removed: /mnt/sdcard/.android_secure becomes
                // /mnt/sdcard/.
                if (str.contains("sdcard") && str.contains(".android_secure")) {
                    String[] arr = str.split(" ");
                    if (arr.length >= 5) {
                        String sdcard = arr[1].replace("/.android_secure", "");
                        return sdcard + File.separator;
                    }
                }
                // waitFor blocks until cat exits. Exit code 0 moves to the next line, exit code 1
                // falls back to the external storage root, and any other code also continues the
                // loop.
                if (0 == sezExeProcess.waitFor()) {
                    continue;
                }
                if (1 == sezExeProcess.exitValue()) {
                    return getExternalStorageDirectory();
                }
            }
            // If no line matches, or reading throws, the external storage root is returned.
            return getExternalStorageDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            return getExternalStorageDirectory();
        } finally {
            XesFileUtils.closeIO(bufferedReader);
        }
    }

    private static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * 获取应用在SD卡上指定类型的目录路径
     *
     * @param type 目录类型
     * @return 该类型目录路径
     */
    @SuppressLint({"InlinedApi", "ObsoleteSdkInt"})
    @Deprecated
    public static String getSDCardPath(final String type, Context mContext) {
        // When XesStringUtils.isSpace accepts type, null is returned without asking the context.
        // Otherwise the app-specific external directory for that type is returned with a trailing
        // separator, or null when the platform gives none.
        if (XesStringUtils.isSpace(type)) {
            return null;
        }
        File dir = mContext.getExternalFilesDir(type);
        return dir == null ? null : dir.getPath() + File.separator;
    }

    /**
     * 获取SD卡可用剩余空间
     *
     * @return SD卡可用剩余空间
     */
    public static String getFreeSpace() {
        if (!isSDCardEnable()) {
            return null;
        }
        StatFs statFs = new StatFs(getSDCardPath());
        long blockSize = statFs.getBlockSizeLong();
        long blocks = statFs.getAvailableBlocksLong();
        // Free space is available blocks times block size, formatted as a readable size string by
        // XesConvertUtils.
        return XesConvertUtils.byte2FitMemorySize(blocks * blockSize);
    }

    /**
     * 获取SD卡可用剩余空间
     *
     * @return SD卡可用剩余空间(MB)
     */
    public static Long getFreeSpaceByM() {
        try {
            File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Available bytes are divided by 1024 twice, truncating: 5,000,000 bytes give 4. Any
            // exception, such as StatFs rejecting the path, returns 0.
            return (availableBlocks * blockSize) / 1024 / 1024;

        } catch (Exception e) {
            return Long.valueOf(0);
        }
    }

    /**
     * 获取SD卡信息
     *
     * @return SD卡信息字符串
     */
    public static String getSDCardInfo() {
        if (!isSDCardEnable()) {
            return null;
        }
        // isExist is set to true once past the check above; the figures come from the external
        // storage root, not from getSDCardPath.
        SDCardInfo sd = new SDCardInfo();
        sd.isExist = true;
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        sd.totalBlocks = sf.getBlockCountLong();
        sd.blockByteSize = sf.getBlockSizeLong();
        sd.availableBlocks = sf.getAvailableBlocksLong();
        sd.availableBytes = sf.getAvailableBytes();
        sd.freeBlocks = sf.getFreeBlocksLong();
        sd.freeBytes = sf.getFreeBytes();
        sd.totalBytes = sf.getTotalBytes();
        return sd.toString();
    }

    /**
     * Holder for StatFs figures; toString formats them as one name=value pair per line.
     */
    public static class SDCardInfo {
        boolean isExist;
        long totalBlocks;
        long freeBlocks;
        long availableBlocks;
        long blockByteSize;
        long totalBytes;
        long freeBytes;
        long availableBytes;

        @Override
        public String toString() {
            return "isExist=" + isExist +
                    "\ntotalBlocks=" + totalBlocks +
                    "\nfreeBlocks=" + freeBlocks +
                    "\navailableBlocks=" + availableBlocks +
                    "\nblockByteSize=" + blockByteSize +
                    "\ntotalBytes=" + totalBytes +
                    "\nfreeBytes=" + freeBytes +
                    "\navailableBytes=" + availableBytes;
        }
    }

    @SuppressLint("NewApi")
    public static List<StorageInfo> getAvaliableStorageList(Context mContext) {
        ArrayList<StorageInfo> mList = new ArrayList<StorageInfo>();
        StorageManager storageManager = (StorageManager) mContext
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList is looked up by name through reflection, so any failure in this outer
            // block, including its absence, leaves the list empty.
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");

            getVolumeList.setAccessible(true);
            Object[] mVolumeList = (Object[]) getVolumeList.invoke(storageManager);

            if (mVolumeList != null) {
                for (int i = 0; i < mVolumeList.length; i++) {
                    Object storage = mVolumeList[i];

                    StorageInfo info;

                    // A volume whose path cannot be read is skipped.
                    try {
                        Method getPath = storage.getClass().getMethod("getPath");
                        String path = (String) getPath.invoke(storage);
                        info = new StorageInfo(path);
                    } catch (Exception e) {
                        continue;
                    }

                    File file = new File(info.path);
                    // Paths that do not exist or are not directories are skipped before the state
                    // lookup.
                    if (!file.exists() || !file.isDirectory()) {
                        continue;
                    }

                    try {
                        Method isRemovable = storage.getClass().getMethod("isRemovable");
                        Method getVolumeState = StorageManager.class.getMethod("getVolumeState",
                                String.class);

                        info.state = (String) getVolumeState.invoke(storageManager, info.path);
                        // Only volumes whose state equals "mounted" are added. If a lookup fails
                        // before adding, the volume is left out. If isRemovable fails after
                        // adding, the volume stays with isRemoveable false; otherwise the flag set
                        // after adding still shows, because the same object is stored.
                        if (info.isMounted()) {
                            mList.add(info);
                            boolean isRemoveable = (Boolean) isRemovable.invoke(storage);
                            info.isRemoveable = isRemoveable;
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        // The private mMaxFileSize field is read for every volume that got past
                        // the directory check, whether added or not; on failure it stays 0.
                        Field mMaxFileSize = storage.getClass().getDeclaredField("mMaxFileSize");
                        mMaxFileSize.setAccessible(true);
                        long maxFileSizeValue = mMaxFileSize.getLong(storage);
                        info.mMaxFileSize = maxFileSizeValue;
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception ignored) {
        }
        // trimToSize shrinks the backing array to the number of volumes kept.
        mList.trimToSize();
        return mList;
    }

    /**
     * One storage volume; state holds the string returned by getVolumeState and is null until set.
     */
    static public class StorageInfo {
        public String path;
        public String state;
        public boolean isRemoveable;
        public long mMaxFileSize;

        public StorageInfo(String path) {
            this.path = path;
        }

        public boolean isMounted() {
            return "mounted".equals(state);
        }
    }
}
