/*
 * Downloads an APK into a cache folder under a name taken from its MD5, checks it and hands it to
 * the system to open, while reporting start, percent, success and failure to one registered
 * LoadCallback and to a notification. download() is the entry point: if a file with the matching
 * digest is already on disk, it is opened at once; otherwise one DownLoader per URL is taken from
 * DownloadPool and started or stopped according to the status code, which is also stored per MD5
 * in shared data. The instance is a lazily created singleton, so the callback, the last percent
 * and the static notification helper are shared by every caller.
 */
package com.evrirex.common.otherapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.network.download.DownloadPool;
import com.evrirex.common.util.LoadCallback;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.XesLog;

import java.io.File;

public class DownloadAppBll extends BaseBll {
    public final String DOWNLOAD_FILE_BROWSE_PACKAGE_NAME = "download_file_broWse_package_name";
    public static NotificationHelper mNotificationHelper;
    public final String DOWNLOAD_FILE_BROWSE_STATUS = "download_file_brose_status";
    private static DownloadAppBll mInstance;

    LoadCallback callback;
    /**
     * Last whole percent sent out; a progress event that rounds to the same value is dropped.
     */
    int processLast;

    private DownloadAppBll(Context mContext) {
        super(mContext);
    }

    /**
     * Returns the one instance, built from the application context; the unlocked check skips
     * locking once it exists, and the second check inside the lock stops two threads from each
     * creating one.
     */
    public static DownloadAppBll getInstance() {
        if (mInstance != null)
            return mInstance;
        synchronized (DownloadAppBll.class) {
            if (mInstance == null) {
                mInstance = new DownloadAppBll(BaseApplication.getContext());
            }
        }
        return mInstance;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取文件下载状态
     */
    public int getDownloadFileStatus(String md5Str) {
        // Reads the status code saved for this MD5, or 0 when none has been saved; download()
        // stores the requested code and a finished download stores 3.
        return mShareDataManager.getInt(DOWNLOAD_FILE_BROWSE_STATUS + md5Str, 0, 2);
    }

    /**
     * 设置文件下载状态
     */
    public void setDownloadFileStatus(String md5Str, int status) {
        mShareDataManager.put(DOWNLOAD_FILE_BROWSE_STATUS + md5Str, status, 2);
    }

    public String getDownloadFilePackageName(String md5Str) {
        return mShareDataManager.getString(DOWNLOAD_FILE_BROWSE_PACKAGE_NAME + md5Str, "", 2);
    }

    public void setDownloadFilePackageName(String md5Str, String packageName) {
        mShareDataManager.put(DOWNLOAD_FILE_BROWSE_PACKAGE_NAME + md5Str,
                packageName, 2);
    }

    public void clearAllNotification(int notificationDownloadFileMessageType) {
        // The helper is created only here, so notification updates in download() and its listener
        // are skipped until this has run once.
        if (mNotificationHelper == null) {
            mNotificationHelper = new NotificationHelper(ContextManager.getContext(), BaseApplication.getInstance().getShareDataManager());
        }
        mNotificationHelper.cancleNotification(notificationDownloadFileMessageType);
    }

    public void download(final DownLoadFileInfo info, int status) {
        File rootFile = LoadFileUtils.geCacheFile(ContextManager.getContext(), "otherApp");
        // Naming the file after its MD5 gives each build one fixed path, which is what lets
        // checkFile find a finished earlier download and skip the network.
        info.fileName = info.fileMD5 + ".apk";
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        String pathStr = rootFile.getAbsolutePath() + "/" + info.fileName;
        // A cached file whose digest matches is reported as success and opened directly, without
        // touching the pool or the stored status.
        if (checkFile(pathStr, info.fileMD5)) {

            if (callback != null) {
                callback.success();
            }

            //打开指定path文件
            AndroidFileUtils.openFile(ContextManager.getContext(), pathStr);
            if (mNotificationHelper != null) {
                mNotificationHelper.appDownloadNotificationCancel();
            }
            return;
        }

        setDownloadFileStatus(info.fileMD5, status);
        DownLoadInfo downLoadInfo = DownLoadInfo.createFileInfo(info.fileUrl,
                rootFile.getAbsolutePath(), info.fileName, info.fileMD5);

        DownLoader downLoader;
        // Downloaders are pooled by URL so that a later pause or resume call acts on the same
        // DownLoader; onFinish removes the entry.
        if (!DownloadPool.containsDownloader(info.fileUrl)) {
            downLoader = new DownLoader(downLoadInfo);
            DownloadPool.addDownloader(info.fileUrl, downLoader);
        } else {
            downLoader = DownloadPool.getDownLoader(downLoadInfo);
        }

        // Status -1 or 1 starts or resumes the transfer; any other value, such as the 2 sent by
        // the pause label, stops it.
        if (status == -1 || status == 1) {
            // 开始下载文件
            downloadFile(downLoader, info);
        } else {
            //停止下载文件
            downLoader.stop(false);
        }

        clearAllNotification(NotificationHelper.mNotificationDownloadFileMessageType);
    }

    public boolean isInstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pkgManager = ContextManager.getContext().getPackageManager();

        boolean installed = false;
        // getPackageInfo throws when the package is not installed, so reaching the next line means
        // it is present.
        try {
            @SuppressWarnings("unused")
            PackageInfo pInfo = pkgManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (Exception e) {
            installed = false;//设备没有安装过该app
        }
        return installed;
    }

    /**
     * 下载文件并处理下载回调
     */
    private void downloadFile(DownLoader downLoader, final DownLoadFileInfo fileData) {
        downLoader.start(new DownloadListener() {
            @Override
            public void onStart(String realUrl) {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void onProgressChange(long totalLength, long totalSize) {
                // Multiplying before dividing keeps whole percents in long arithmetic: totalLength
                // 512 and totalSize 2048 give 51200 / 2048 = 25.
                final int process = (int) (totalLength * 100 / totalSize);
                if (process == processLast) {
                    return;
                }
                processLast = process;
                XesLog.d("otherApp_callback:" + callback);
                XesLog.d("otherApp_process" + process);
                if (callback != null) {
                    callback.progress(process, 0);
                }
                if (mNotificationHelper != null) {
                    mNotificationHelper.appDownloadNotificationDisplay(BaseApplication.getContext(),
                            new Intent(), SDKInfo.appName,
                            "文件正在下载中，已完成" + process + "%", false);
                }
            }

            @Override
            public void onSuccess(String localPath, String localName) {
                if (callback != null) {
                    callback.success();
                }
                //打开指定path文件
                AndroidFileUtils.openFile(ContextManager.getContext(), localPath + "/" + localName);

                if (mNotificationHelper != null) {
                    mNotificationHelper.appDownloadNotificationCancel();
                }
                XesLog.d("otherApp_onSuccesss");
                // Status 3 is stored only after success; a failure leaves the last requested code
                // in place.
                setDownloadFileStatus(fileData.fileMD5, 3);
            }

            @Override
            public void onFail(int errCode) {
                if (callback != null) {
                    callback.fail(errCode, "");
                }
                if (mNotificationHelper != null) {
                    mNotificationHelper.appDownloadNotificationCancel();
                }
                XesLog.d("otherApp_onFail" + errCode);
            }

            @Override
            public void onFinish() {
                if (mNotificationHelper != null) {
                    mNotificationHelper.appDownloadNotificationCancel();
                }
                XesLog.d("otherApp_onFinish");
                // Dropping the pooled downloader here makes the next download() call for this URL
                // build a fresh DownLoader.
                DownloadPool.removeDownloader(fileData.fileUrl);
            }
        });
    }

    private boolean checkFile(String path, String fileMD5) {
        File file = new File(path);
        String localMd5 = null;
        if (file.exists()) {
            localMd5 = MD5Utils.md5sum(file.getAbsolutePath());
        }
        // True only when the file exists and its digest equals the expected MD5 in lower case; a
        // missing file leaves localMd5 null and gives false.
        return localMd5 != null && fileMD5.toLowerCase().equals(localMd5);
    }
}
