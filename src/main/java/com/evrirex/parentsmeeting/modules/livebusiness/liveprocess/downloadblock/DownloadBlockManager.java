/*
 * Holds live-room entry behind a full-screen loading view while courseware resources download, and
 * lets the room continue once downloading ends, fails or runs too long. Callers must call
 * setILiveRoomProcessProvider before initialize. initialize checks storage and ids, adds the view
 * and requests the preload JSON, retrying on failure. A signed response starts the asset batch,
 * which retries until its fourth attempt, then the full sorted batch without mp3 files; when
 * pre-caching is on, mp4 URLs go to VideoPreCacheService instead. Timers posted on LiveMainHandler
 * share the runnable fields, and onRelease or destroy cancels them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProcessProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.CourseBusiness;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.inits.CoursewareV2Parser;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.VideoPreCacheService;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.DiskStorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DownloadBlockManager {
    /** TAG */
    private static final String TAG = "DownloadBlockManager";
    /** 显示下载界面延时 */
    private static final long SHOW_PAGER_TIME = 1000;
    /** 自动关闭下载界面 */
    private static final long AUTO_RELEASE_TIME = 180000;
    /** 获取课件预下载数据，延时 */
    private static final long DELAY_GET_COURSE_PRELOAD_TIME = 10000;
    /** Loading移除延时 */
    private static final long REMOVE_PAGER_TIME = 1000;
    /** Loading存在时的级别，top */
    private static final int DOWNLOAD_BLOCK_LEVEL = 9999;
    /** 强制下载数据阻断限制磁盘内存 */
    private static final long LIMIT_MIN_DISK_SIZE = 1024 * 1024 * 400;
    /** 下载限速 DownloadHelper.startLimitSpeed */
    private static final int LIMIT_SPEED = 512;


    /**
     * Used without a null check by initDownLoadPager and removeViewRunnable, so it must be set
     * before initialize runs.
     */
    ILiveRoomProcessProvider mILiveRoomProcessProvider;

    Context context;
    /** Loading Api */
    private DownloadBlockLivePluginView mDownloadBlockLivePluginView;
    /** 课件基类业务 */
    private CourseBusiness business = null;
    /** 直播Id */
    private String liveId = null;
    /** 学生Id */
    private String student = null;
    /** 日志 */
    private DLLogger mDLLogger;
    private DLLoggerToDebug mDLLoggerToDebug;
    private DownloadBlockLog mDownloadBlockLog;
    /** 下载状态 */
    private String downloadSuccess = "2";
    /** 下载进度 */
    private String progress;
    /** tips */
    private String[] tips;
    /** listener */
    private DownloadBlockListener downloadBlockListener;

    /**
     * Counts failed preload requests; the fourth failure gives up and releases.
     */
    private int preloadCount;

    /**
     * Asset attempts start at 1, so attempts 1 to 3 download and the fourth call skips to the
     * other batch; otherDownLoadCount is only logged until onRelease sets it to -1.
     */
    private int assetDownLoadCount;
    private int otherDownLoadCount;
    /**
     * Stays 0 when the asset list is empty after mp4 removal, so the overall percent then comes
     * from the other batch alone.
     */
    private int assetTaskSize;

    /**
     * The start time is recorded only when a block log exists; removeViewRunnable logs end minus
     * start as the time the view was shown.
     */
    private long downLoadStartTime;
    private long downLoadEndTime;

    private Runnable autoReleaseRunnable;
    private Runnable delayGetCoursePreloadRunnable;
    private Runnable showPagerRunnable;

    /**
     * Starts true, but setILiveRoomProcessProvider replaces it, so its final value depends on the
     * remote config and on whether the room is a playback.
     */
    private boolean useVideoPreCache = true;

    /**
     * The listener is cleared after its first downloadFinish in onRelease, so the entry flow is
     * told to continue at most once.
     */
    public DownloadBlockManager(Context context, DownloadBlockListener downloadBlockListener) {
        this.context = context;
        this.downloadBlockListener = downloadBlockListener;
        business = new CourseBusiness(context);
        business.setSlim(false);
    }

    /**
     * Pre-caching is used only when the config value "useVideoPreCache" is exactly "1" and the
     * room is not a playback; the flag is saved per liveId and destroy clears it.
     */
    public void setILiveRoomProcessProvider(ILiveRoomProcessProvider iLiveRoomProcessProvider) {
        this.mILiveRoomProcessProvider = iLiveRoomProcessProvider;
        liveId = iLiveRoomProcessProvider.getDataStorage().getPlanInfo().getId();
        List<String> tipList = mILiveRoomProcessProvider.getDataStorage().getLoadingTips();
        tips = tipList.toArray(new String[0]);
        mDLLogger = iLiveRoomProcessProvider.getDLLogger();
        mDownloadBlockLog = new DownloadBlockLog(mDLLogger);
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, TAG);
        boolean useDownlodFlag = TextUtils.equals(PzcenterBll.getInstance().
                getConfigure("useVideoPreCache"), "1");
        useVideoPreCache = useDownlodFlag && !iLiveRoomProcessProvider.getDataStorage().isPlayback();
        VideoPluginConfig.saveUseVideoPreCacheFlag(context, liveId, useVideoPreCache);
    }

    /**
     * Low disk space only shows a toast and the flow goes on; unwritable storage or an empty
     * student or live id releases at once, so no view is shown and the room continues.
     */
    public void initialize() {
        //如果可用空间<=LIMIT_MIN_DISK_SIZE
        if (DiskStorageUtils.getAvailableSize() <= LIMIT_MIN_DISK_SIZE) {
            XesToastUtils.showToast(context.getString(R.string.courseware_disk_storage_not_enough));
        }
        if (!DownloadFiler.isFileWritable()) {
            onRelease();
            return;
        }
        student = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (TextUtils.isEmpty(student) || TextUtils.isEmpty(liveId)) {
            onRelease();
            return;
        }
        initDownLoadPager();
        //取消下载限速
        DownloadHelper.getInstance(context.getApplicationContext()).endLimitSpeed();
        // The request is sent before the keep-screen-on flag is set, so the screen stays on while
        // the loading view waits.
        getCoursePreload(student, liveId);
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 获取课件预下载数据
     *
     * @param student
     * @param liveId
     */
    private void getCoursePreload(final String student, final String liveId) {
        //清空缓存
        ShareDataManager.getInstance().put("preload_courseware", "", 1);
        //请求
        HttpCallBack httpCallBack = new HttpCallBack() {
            /**
             * 课件预下载数据获取成功
             *
             * @param responseEntity
             */
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A response cancels any queued retry, caches the JSON under "preload_courseware"
                // (cleared before each request) and downloads only when the courseware is signed;
                // any exception while parsing releases the block.
                try {
                    LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    ShareDataManager.getInstance().put("preload_courseware", jsonObject.toString(), 1);
                    boolean isSign = CoursewareV2Parser.parseCourseWareIsSign(jsonObject);
                    if (isSign) {
                        downLoadAsset(jsonObject);
                    } else {
                        onRelease();
                    }
                } catch (Exception e) {
                    DownloadLogger.debug_courseInitFatal(e);
                    onRelease();
                }
            }

            /**
             * 课件预下载数据获取失败
             */
            @Override
            public void onPmFailure(Throwable error, String msg) {
                DownloadLogger.debug_courseInitFaliure();
                // Failure and error share the same delayed retry path.
                getCoursePreloadDelay(student, liveId);
            }

            /**
             * 课件预下载数据获取出错
             */
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                DownloadLogger.debug_courseInitError();
                getCoursePreloadDelay(student, liveId);
            }

        };
        // Both ids must be numeric strings; Integer.parseInt throws NumberFormatException
        // otherwise.
        business.getCoursePreload(Integer.parseInt(student), Integer.parseInt(liveId), httpCallBack);
    }


    /**
     * 延时获取课件预下载数据
     *
     * @param student
     * @param liveId
     */
    private void getCoursePreloadDelay(final String student, final String liveId) {
        // Removing the runnable first keeps at most one retry queued. Example: failures 1, 2 and 3
        // each schedule a new request 10 s later, and the fourth failure makes preloadCount 4,
        // which releases; at most four requests are sent.
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        preloadCount++;
        if (preloadCount > 3) {
            onRelease();
            return;
        }
        // The runnable is built once and keeps the student and liveId of the first failure; later
        // retries reuse it.
        if (delayGetCoursePreloadRunnable == null) {
            delayGetCoursePreloadRunnable = new Runnable() {
                @Override
                public void run() {
                    getCoursePreload(student, liveId);
                }
            };
        }
        LiveMainHandler.postDelayed(delayGetCoursePreloadRunnable, DELAY_GET_COURSE_PRELOAD_TIME);
    }

    /***
     * 下载Asset
     */
    private void downLoadAsset(final JSONObject data) {
        // The counter goes up before the check. Example: after three failed attempts the fourth
        // call sees 4 > 3 and moves to the other batch without trying the assets again.
        assetDownLoadCount++;
        mDLLoggerToDebug.d("开始下载Asset" + assetDownLoadCount);
        if (assetDownLoadCount > 3) {
            downLoadOther(data);
            return;
        }
        //获取任务
        ArrayList<TaskEntity> assetTaskEntityList = CoursewareV2Parser.parseCourseWareAsset(data);
        // When pre-cache is on, removes mp4 entries from the list, so a list of only mp4 files
        // falls through to the other resources.
        dispatchAllMp4ToPreCacheService(assetTaskEntityList);
        if (assetTaskEntityList.size() > 0) {
            // Kept so the other batch can report progress over both batches together.
            assetTaskSize = assetTaskEntityList.size();

            DownloadHelper.getInstance(context.getApplicationContext()).downloadBatchNow(1, assetTaskEntityList, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(String url, double percent, long received, long filesize, int completed, int total) {
                    mDLLoggerToDebug.d("资源文件当前下载：" + completed);
                    // The loading page shows on the first progress callback, so the view becomes
                    // visible only once a download is running; it is shown again on every
                    // callback.
                    showLoadingPage();
                }

                @Override
                public void onPercent(int percent, long received, long filesize) {
                }

                @Override
                public void onSuccess() {
                    mDLLoggerToDebug.d("下载Asset成功");
                    downLoadOther(data);
                }

                @Override
                public void onFailure() {
                    // A failure parses the JSON again and restarts the whole asset batch, which is
                    // bounded by assetDownLoadCount.
                    downLoadAsset(data);
                }
            });
        } else {
            downLoadOther(data);
        }
    }

    /***
     * 下载Other
     */
    private void downLoadOther(final JSONObject data) {
        otherDownLoadCount++;
        mDLLoggerToDebug.d("开始下载Other" + otherDownLoadCount);
        ArrayList<TaskEntity> taskEntityList = CoursewareV2Parser.parseCourseWareAll(data);
        //排序
        Collections.sort(taskEntityList, new SourcePriorityComparator());
        // Every task whose URL contains "mp3" anywhere is dropped, not only URLs ending in it.
        removeAllMp3(taskEntityList);
        //mp4交给预缓存服务
        dispatchAllMp4ToPreCacheService(taskEntityList);
        int allTaskSize = taskEntityList.size();
        if (allTaskSize > 0) {
            DownloadHelper.getInstance(context.getApplicationContext()).downloadBatchNow(1, taskEntityList, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(String url, double percent, long received, long filesize, int completed, int total) {
                    showLoadingPage();
                    if (completed > 0) {
                        // Overall percent adds the finished asset batch to this batch. Example:
                        // assetTaskSize 10, total 30, completed 15 gives allSize 40, allCount 25,
                        // and 25 / 40 * 100 = 62.5; the float cast keeps the division from
                        // truncating to 0.
                        int allSize = assetTaskSize + total;
                        long allCount = assetTaskSize + completed;
                        float allCompleted = (float) allCount / allSize * 100;
                        if (mDownloadBlockLivePluginView != null) {
                            mDownloadBlockLivePluginView.setDownloadTips(url, completed, total, percent, allCompleted);
                        }
                        // The last percent is kept as a string for the close log in
                        // removeViewRunnable.
                        progress = String.valueOf(allCompleted);
                    }
                }

                @Override
                public void onPercent(int percent, long received, long filesize) {
                }

                @Override
                public void onSuccess() {
                    mDLLoggerToDebug.d("下载Other成功");
                    // "1" marks success for the close log; the field starts at "2", which the
                    // failure path also sets.
                    downloadSuccess = "1";
                    progress = "100";
                    if (mDownloadBlockLivePluginView != null) {
                        mDownloadBlockLivePluginView.setCompletedState();
                    }
                    DownloadHelper.getInstance(context.getApplicationContext()).endLimitSpeed();
                    // Success and failure both lift the speed limit and release the block, so the
                    // room goes on whatever the result.
                    onRelease();
                }

                @Override
                public void onFailure() {
                    try {
                        mDLLoggerToDebug.d("下载Other失败");
                        downloadSuccess = "2";
                        progress = "100";
                        DownloadHelper.getInstance(context.getApplicationContext()).endLimitSpeed();
                        onRelease();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRelease();
                    }
                }
            });
        } else {
            // An empty list after sorting and filtering releases at once.
            onRelease();
        }
    }

    /**
     * The loop runs backwards so that removing an entry does not shift the entries still to be
     * visited.
     */
    private void removeAllMp3(List<TaskEntity> taskEntityList) {
        for (int i = taskEntityList.size() - 1; i >= 0; i--) {
            TaskEntity taskEntity = taskEntityList.get(i);
            String url = taskEntity.getFileUrl();
            if (url.contains("mp3")) {
                taskEntityList.remove(taskEntity);
            }
        }
    }

    /**
     * 初始化Loading
     *
     */
    private void initDownLoadPager() {
        // The null check keeps a second initialize from adding a second view; the view is added at
        // level 9999 over region "all", and the 180 s auto-release starts at the same time.
        if (mDownloadBlockLivePluginView == null) {
            mDownloadBlockLivePluginView = new DownloadBlockLivePluginView(context);
            mILiveRoomProcessProvider.addViewByProcess(mDownloadBlockLivePluginView, DOWNLOAD_BLOCK_LEVEL, new LiveViewRegion("all"));
            if (mDownloadBlockLog != null) {
                mDownloadBlockLog.downLoadShow();
                downLoadStartTime = System.currentTimeMillis();
            }
            if (context != null && context instanceof Activity) {
                EnterLiveRoomController.getInstance().addCoursewareStartLog((Activity) context);
            }
            autoReleaseDelay();
        }
    }

    /**
     * 显示Loading
     *
     */
    private void showLoadingPage() {
        if (mDownloadBlockLivePluginView != null) {
            //打开兜底界面
            mDownloadBlockLivePluginView.setViewStatus(0);
            mDownloadBlockLivePluginView.startSlidePublicity(tips);
        }
        if (mILiveRoomProcessProvider != null) {
            // Called on every progress callback, so repeated calls with false must be harmless.
            mILiveRoomProcessProvider.showActivityLoading(false);
        }
    }

    /**
     * 延时自动显示Loading
     *
     */
    private void autoShowPager() {
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        if (showPagerRunnable == null) {
            showPagerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mDownloadBlockLivePluginView != null) {
                        //打开兜底界面
                        mDownloadBlockLivePluginView.setViewStatus(0);
                        mDownloadBlockLivePluginView.startSlidePublicity(tips);
                    }
                    if (mILiveRoomProcessProvider != null) {
                        mILiveRoomProcessProvider.showActivityLoading(false);
                    }
                }
            };
        }
        LiveMainHandler.postDelayed(showPagerRunnable, SHOW_PAGER_TIME);
    }

    /**
     * 延时自动移除
     *
     */
    private void autoReleaseDelay() {
        // Removing before posting keeps one timer. After 180000 ms (3 minutes) the timer limits
        // download speed to 512 and releases the room; downloads are not cancelled, only slowed.
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        if (autoReleaseRunnable == null) {
            autoReleaseRunnable = new Runnable() {
                @Override
                public void run() {
                    DownloadHelper.getInstance(context.getApplicationContext()).startLimitSpeed(LIMIT_SPEED);
                    onRelease();
                }
            };
        }
        LiveMainHandler.postDelayed(autoReleaseRunnable, AUTO_RELEASE_TIME);
    }

    /**
     * 移除Loading
     */
    public void onRelease() {
        if (mDownloadBlockLivePluginView != null) {
            LiveMainHandler.removeCallbacks(showPagerRunnable);
            LiveMainHandler.removeCallbacks(autoReleaseRunnable);
            LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
            otherDownLoadCount = -1;
            // 延时移除
            LiveMainHandler.postDelayed(removeViewRunnable, REMOVE_PAGER_TIME);
            if (downloadBlockListener != null) {
                downloadBlockListener.downloadFinish();
            }
        } else {
            if (downloadBlockListener != null) {
                downloadBlockListener.downloadFinish();
            }
        }
        if (context != null && context instanceof Activity) {
            EnterLiveRoomController.getInstance().addCoursewareFinishLog((Activity) context);
        }
        downloadBlockListener = null;
    }

    /**
     * Runs both from the delayed post and directly from destroy; setting the view to null makes a
     * second run do nothing, so the close log is written once.
     */
    private final Runnable removeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDownloadBlockLivePluginView != null) {
                mILiveRoomProcessProvider.removeView(mDownloadBlockLivePluginView);
                mDownloadBlockLivePluginView.onDestroy();
                if (mDownloadBlockLog != null) {
                    downLoadEndTime = System.currentTimeMillis();
                    mDownloadBlockLog.downLoadClose(downloadSuccess, progress, downLoadEndTime - downLoadStartTime);
                }
                mDownloadBlockLivePluginView = null;
            }
        }
    };

    /**
     * An mp4 is a URL ending in ".mp4" or containing ".mp4?" (with a query string); each one is
     * removed from the list and sent in its own "add" start of the service. The backward loop
     * keeps removal from skipping entries.
     */
    private void dispatchAllMp4ToPreCacheService(List<TaskEntity> taskEntityList) {
        if (!useVideoPreCache) {
            return;
        }
        for (int i = taskEntityList.size() - 1; i >= 0; i--) {
            TaskEntity TaskEntity = taskEntityList.get(i);
            String url = TaskEntity.getFileUrl();
            if (url.endsWith(".mp4") || url.contains(".mp4?")) {
                taskEntityList.remove(TaskEntity);
                Intent intent = new Intent(context, VideoPreCacheService.class);
                intent.putExtra("action", "add");
                intent.putExtra("url", url);
                context.startService(intent);
            }
        }
    }

    /**
     * Sends the "destroy" action to the same service that receives the "add" requests.
     */
    private void destroyMp4PreCacheService() {
        Intent intent = new Intent(context, VideoPreCacheService.class);
        intent.putExtra("action", "destroy");
        context.startService(intent);
    }

    /**
     * Cancels every pending callback, including a queued view removal, then runs the removal now
     * so the view is gone before the room is torn down; the cleared listener stops any later
     * downloadFinish.
     */
    public void destroy() {
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        LiveMainHandler.removeCallbacks(removeViewRunnable);
        removeViewRunnable.run();
        downloadBlockListener = null;
        destroyMp4PreCacheService();
        VideoPluginConfig.clearUseVideoPreCacheFlag(context, liveId);
    }


}
