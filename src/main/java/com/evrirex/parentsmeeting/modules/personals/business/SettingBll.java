package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.sdk.WebStorage;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.common.tasks.PullLogTask;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.http.SettingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingBll extends BaseBll {

    private SettingManager mSettingManager;

    public SettingBll(Context context) {
        super(context);
        mSettingManager = new SettingManager(context);
    }

    /**
     * Candidate store package names. Their order in openThirdMarketEvaluate's call decides which
     * store is preferred when several are installed.
     */
    private String MARKET_BD91 = "com.baidu.appsearch";
    private String MARKET_360 = "com.qihoo.appstore";
    private String MARKET_ANDROID = "com.hiapk.marketpho";
    private String MARKET_YINGYONGBAO = "com.tencent.android.qqdownloader";
    private String MARKET_HUAWEI = "com.huawei.appmarket";
    private String MARKET_XIAOMI = "com.xiaomi.market";
    private String MARKET_WANDOUJIA = "com.wandoujia.phoenix2";

    /**
     * 好评去第三方应用商店
     */
    public void openThirdMarketEvaluate() {
        // The scan returns the first installed package. If the second and fifth are both
        // installed, the second is used; null means none of them is present.
        String market = getThridMarketPackageName(MARKET_BD91, MARKET_360, MARKET_ANDROID, MARKET_YINGYONGBAO, MARKET_HUAWEI, MARKET_XIAOMI, MARKET_WANDOUJIA);

        if (market != null) {
            // Any exception while opening the chosen store, including a failed activity start,
            // falls back to the generic market intent.
            try {
                openMarketForPackage(market, mContext.getPackageName());
            } catch (Exception e) {
                openThreadEnable();
            }
        } else {
            openThreadEnable();
        }
    }


    /**
     * 直接打开应用商店
     */
    private void openThreadEnable() {
        try {
            String str = "market://details?id=" + mContext.getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            // Needed when starting an activity from a non-Activity Context, which mContext's
            // declared type allows.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(localIntent);
        } catch (Exception e) {
            XesToastUtils.showToast("好意心领了，你的手机里竟然没有能评价的应用商店");
        }

    }

    /**
     * 打开指定包名的应用商店
     *
     * @param packagename 市场的包名
     * @param toPackageName 要到应用市场里查找的包名
     */
    private void openMarketForPackage(String packagename, String toPackageName) {
        // The package lookup only confirms that the store is installed. A NameNotFoundException
        // leaves pi null and the method returns without opening anything.
        PackageInfo pi = null;
        try {
            pi = mContext.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        // If the store has no launcher activity, next() throws NoSuchElementException, which
        // openThirdMarketEvaluate catches and answers with the generic intent.
        List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            String str = "market://details?id=" + toPackageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            // Pinning the intent to the chosen store's package keeps the system from offering
            // other stores for the details page.
            intent.setPackage(packagename);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Checks the arguments in order and returns the first one AppUtils reports as installed, or
     * null when none is installed or no arguments are given.
     */
    private String getThridMarketPackageName(String... packageName) {
        for (int i = 0; i < packageName.length; i++) {
            if (AppUtils.isAppInstalled(mContext, packageName[i])) {
                return packageName[i];
            }
        }
        return null;
    }

    /**
     * 根据版本检测好评
     */
    public boolean isEvaluateByVersion() {
        // Reads the version name saved by evaluateByVersion under "teacher_evaluate". Returns true
        // only while the running version equals it, so after an upgrade it becomes false until
        // evaluateByVersion runs again.
        String version = mShareDataManager.getString("teacher_evaluate", "", 2);
        String appVersion = AppUtils.getAppVersionName(mContext);
        return appVersion.equals(version);
    }

    /**
     * 根据版本好评
     */
    public void evaluateByVersion() {
        String appVersion = AppUtils.getAppVersionName(mContext);
        // Uses the same key and mode argument as isEvaluateByVersion, so the two must change
        // together.
        mShareDataManager.put("teacher_evaluate", appVersion, 2);
    }

    /**
     * 上传错误日志
     */
    public void uploadErrorFile() {
        // onDataSucess logs objData[0], so a success call must pass at least one value.
        AbstractBusinessDataCallBack callback = new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesLog.it("PullLogTask", "主动上报成功:" + objData[0]);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                XesLog.it("PullLogTask", "主动上报失败:" + failMsg);
            }
        };
        PullLogTask.reportLog(PullLogTask.getToday(), false, callback);
    }

    /**
     * 上传错误日志文件
     */
    private void setUploadErrorFile(HttpRequestParams entity) {
        // Collects the open database file, then up to three daily log files (today, yesterday, the
        // day before) under parentsmeeting/errorlog. They are attached to entity as file_0, file_1
        // and so on, in that order.
        List<File> files = new ArrayList<File>();
        String dataPath;
        try {
            // The database file is added first when present, so it always becomes file_0.
            if (DBManager.getInstance().getDbUtils().getDatabase() != null) {
                dataPath = (DBManager.getInstance().getDbUtils().getDatabase().getPath());
                files.add(new File(dataPath));
            }
            File file = XesFileUtils.createOrExistsSDCardDirForFile("parentsmeeting" + File.separator + "errorlog" + File.separator);
            Calendar calendar = Calendar.getInstance();
            Date nowDate = new Date();
            calendar.setTime(nowDate);
            String now = XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
            if (XesFileUtils.isFileExists(file + File.separator + now + ".txt")) {
                files.add(new File(file + File.separator + now + ".txt"));
            }

            // Steps the calendar back one day at a time from now. A run on the first of a month
            // checks the last two days of the previous month, because Calendar rolls the month and
            // year over.
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            Date date = calendar.getTime();
            String yestoday = XesTimerUtils.dateFormatyyyyMMdd.format(date);
            if (XesFileUtils.isFileExists(file + File.separator + yestoday + ".txt")) {
                files.add(new File(file + File.separator + yestoday + ".txt"));
            }

            calendar.add(Calendar.DAY_OF_YEAR, -1);
            date = calendar.getTime();
            String bforetoday = XesTimerUtils.dateFormatyyyyMMdd.format(date);
            if (XesFileUtils.isFileExists(file + File.separator + bforetoday + ".txt")) {
                files.add(new File(file + File.separator + bforetoday + ".txt"));
            }

            // Indices follow list order, so a missing day shifts later files down. With only the
            // database and yesterday's log, they become file_0 and file_1.
            for (int i = 0; i < files.size(); i++) {
                entity.addFileParam("file_" + i, files.get(i));
            }
        } catch (Exception e) {
            XesToastUtils.showToast(e.getMessage());
        }
    }

    /**
     * Clears the caches in a fixed order. An exception from photo or voice clearing propagates and
     * skips the remaining steps; graffiti and web clearing catch their own errors.
     */
    public void clear() {
        clearPhotoCache();
        clearVoiceCache();
        clearWebLocalCache();
        clearGraffitiCache();
        ImageLoader.clearAllMemoryCaches();
    }

    private void clearGraffitiCache() {
        try {
            // The graffiti directory sits under the disk cache directory chosen by
            // getDiskCacheDir, so external and internal cache locations are both covered.
            File temp = new File(getDiskCacheDir(BaseApplication.getContext()) + File.separator + "graffiti");
            if (temp.exists() && temp.isDirectory()) {
                XesFileUtils.deleteDir(temp);
            }
        } catch (Exception e) {
            XesLog.e("clearGraffitiCache", e.getMessage());
        }
    }

    private void clearPhotoCache() {
        File dir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.catchPathImageDir);
        // A null directory result skips deletion for that path only; the second directory is still
        // processed.
        if (dir != null) {
            XesFileUtils.deleteDir(dir);
        }
        File dirSa = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.downPathImageDir);
        if (dirSa != null) {
            XesFileUtils.deleteDir(dirSa);
        }
        // After deletion, asks the media scanner to rescan both image directory paths so media
        // indexes can drop the removed files.
        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(FileConfig.catchPathImageDir);
        scanIntent.setData(Uri.fromFile(file));
        BaseApplication.getContext().sendBroadcast(scanIntent);

        final Intent scanIntent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file2 = new File(FileConfig.downPathImageDir);
        scanIntent2.setData(Uri.fromFile(file2));
        BaseApplication.getContext().sendBroadcast(scanIntent2);
    }

    private void clearVoiceCache() {
        File dir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathVoiceDir);
        if (dir != null) {
            XesFileUtils.deleteDir(dir);
        }
        File dirQuestion = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.QUESTION_VOICE);
        if (dirQuestion != null) {
            XesFileUtils.deleteDir(dirQuestion);
        }
    }

    private String getDiskCacheDir(Context context) {
        // 外部缓存目录不可用时退回内部缓存目录
        final File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            return cacheDir.getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    private void clearWebLocalCache() {
        try {
            // Exceptions are swallowed so a web-storage failure does not stop clear() from
            // clearing the graffiti and memory caches afterwards.
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
        }
    }

    public void getPrivacyStatus() {
    }

    /**
     * Runs clear() on whatever thread executes it and posts CLEAR_RESULT_SUCCESS or
     * CLEAR_RESULT_FAILED to the given Handler. The result is then handled on that Handler's
     * thread.
     */
    public static class ClearRunnable implements Runnable {

        public static final int CLEAR_RESULT_SUCCESS = 1;
        public static final int CLEAR_RESULT_FAILED = 2;

        private Handler handler;

        public ClearRunnable(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // Builds a fresh SettingBll from the application context, so the task holds no
                // Activity context.
                SettingBll settingBll = new SettingBll(BaseApplication.getContext());
                settingBll.clear();
                Message msg = Message.obtain();
                msg.what = CLEAR_RESULT_SUCCESS;
                handler.sendMessage(msg);

            } catch (Exception e) {
                // An exception from clear() becomes a FAILED message. Both paths call sendMessage,
                // so the handler passed in must be non-null.
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = CLEAR_RESULT_FAILED;
                handler.sendMessage(msg);
            }
        }
    }

}
