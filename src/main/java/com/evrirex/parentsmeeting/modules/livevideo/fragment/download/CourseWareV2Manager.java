/*
 * Gets a lesson's courseware onto the device before it is used and shows a progress pager inside
 * liveViewAction while that runs. Callers set the ids, the info or playback entity, the view group
 * and the tips, and then call initialize. initialize checks storage, fetches preload data for the
 * student and lesson, and then runs two download batches through DownloadHelper: asset tasks
 * first, then every other task. Retries, the delayed pager display and a three-minute timeout are
 * all posted on LiveMainHandler as shared Runnable fields. onRelease tells courseWareV2Download
 * once and schedules pager removal, and destroy cancels everything and removes the pager at once.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.CourseBusiness;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.inits.CoursewareV2Parser;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.DiskStorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CourseWareV2Manager {
    private static final String TAG = "CourseWareV2Manager";
    /**
     * Set to null by destroy, so no other method may run after destroy.
     */
    Context context;
    /**
     * 显示页面延迟
     */
    public static final long SHOW_PAGER_TIME = 1000L;
    /**
     * 移除页面延迟
     */
    public static final long REMOVE_PAGER_TIME = 1000L;
    /**
     * 自动释放3分钟
     */
    public static final long AUTO_RELEASE_TIME = 180 * 1000L;
    /**
     * 每次延迟10秒
     */
    public static final long DELAY_DOWNLOAD_TIME = 10000L;
    /**
     * 限制最小存储空间400MB
     */
    public static final long LIMIT_MIN_DISK_SIZE = 400 * 1024 * 1024L;
    /**
     * 限制下载速度
     */
    public static final int LIMIT_SPEED = 512;
    /**
     * 获取信息失败延迟时间
     */
    public static final long DELAY_GET_COURSE_PRELOAD_TIME = 10000L;

    /**
     * Listener told when the flow ends. onRelease clears it, so only the first release reaches it.
     */
    private CourseWareV2Download courseWareV2Download;
    private CourseBusiness business = null;
    private String liveId = null;
    private String courseId;
    private String student = null;
    private LiveGetInfo liveGetInfo;
    private boolean playBack;

    private CoursewareV2DownLoadPager coursewareV2DownLoadPager;
    private CourseWareV2DownloadLog courseWareV2DownloadLog;

    private LogToFile mLogtf;
    private LiveLog liveLog;
    /**
     * Counts calls to downLoadAsset. The fourth call skips the asset batch and moves on to the
     * other tasks.
     */
    private int assetDownLoadCount;
    /**
     * Incremented on each downLoadOther call and set to -1 by onRelease. Otherwise it is only
     * written to the log.
     */
    private int otherDownLoadCount;
    /**
     * Size of the last asset batch. The other-batch progress adds it to both the done count and
     * the total count, so assets count as already finished.
     */
    private int assetTaskSize;

    /**
     * Number of failed preload requests. When it goes past 3, the flow is released.
     */
    private int preloadCount;

    private long downLoadStartTime;
    private long downLoadEndTime;
    /**
     * Reported in the close event. It stays "2" unless the other batch succeeds, which sets it to
     * "1".
     */
    private String downloadSuccess = "2";
    /**
     * Percent text for the close event. It stays null until the first progress callback that has a
     * download count above zero.
     */
    private String progress;
    private String[] tips;
    ViewGroup liveViewAction;
    private VideoLivePlayBackEntity videoEntity;

    /**
     * Builds the CourseBusiness used for the preload request, with slim mode turned off.
     */
    public CourseWareV2Manager(Context context, CourseWareV2Download courseWareV2Download) {
        this.context = context;
        this.courseWareV2Download = courseWareV2Download;
        business = new CourseBusiness(context);
        business.setSlim(false);
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }

    /**
     * Live-lesson setup. liveId and courseId must already be set, because they go into the log
     * object here, and the playback flag is always passed as false. If any step throws, the error
     * is logged and the fields after that step stay unset.
     */
    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        try {
            this.liveGetInfo = liveGetInfo;
            courseWareV2DownloadLog = new CourseWareV2DownloadLog(context, liveId, courseId, false, liveGetInfo);
            mLogtf = new LogToFile(context, "SignalCourseWareLog");
            liveLog = new LiveLog(context, 3, liveId, "NL");
            if (liveLog != null) {
                liveLog.setGetInfo(liveGetInfo);
            }
            mLogtf.setLiveOnLineLogs(liveLog);
        } catch (Exception e) {
            DownloadLogger.debug_courseInitFatal(e);
            e.printStackTrace();
        }
    }

    /**
     * Playback setup. It takes the ids from the entity and uses the tag "LB" instead of "NL". It
     * does not set liveId, which initialize still requires through setLiveId.
     */
    public void setVideoMainEntity(VideoLivePlayBackEntity mVideoEntity) {
        try {
            this.videoEntity = mVideoEntity;
            LiveGetInfo liveGetInfo = createLiveGetInfo(mVideoEntity);
            courseWareV2DownloadLog = new CourseWareV2DownloadLog(context, mVideoEntity.getLiveId(), mVideoEntity.getCourseId(), true, liveGetInfo);
            mLogtf = new LogToFile(context, "SignalCourseWareLog");
            liveLog = new LiveLog(context, 3, mVideoEntity.getLiveId(), "LB");

            if (liveLog != null) {
                liveLog.setGetInfo(liveGetInfo);
            }
            mLogtf.setLiveOnLineLogs(liveLog);
        } catch (Exception e) {
            e.printStackTrace();
            DownloadLogger.debug_courseInitFatal(e);
        }
    }

    /**
     * Copies playback-entity fields into a fresh LiveGetInfo. setTeacherId is called twice, so the
     * tutor teacher id from the later call is the value that remains.
     */
    public static LiveGetInfo createLiveGetInfo(VideoLivePlayBackEntity mVideoEntity) {
        LiveGetInfo liveGetInfo = new LiveGetInfo(new LiveTopic());
        liveGetInfo.setMainTeacherId(mVideoEntity.getMainTeacherId());
        liveGetInfo.setTeacherId(mVideoEntity.getTeacherId());
        liveGetInfo.setId(mVideoEntity.getLiveId());
        liveGetInfo.setUname(LiveAppUserInfo.getInstance().getChildName());
        liveGetInfo.setStuId(LiveAppUserInfo.getInstance().getStuId());
        liveGetInfo.setTestPaperUrl(LiveHttpConfig.LIVE_HOST + "/Live/getMultiTestPaper");
        liveGetInfo.setIs_show_ranks("0");
        liveGetInfo.setPattern(mVideoEntity.getPattern());
        LiveGetInfo.MainTeacherInfo mainTeacherInfo = liveGetInfo.getMainTeacherInfo();
        mainTeacherInfo.setTeacherId(mVideoEntity.getMainTeacherId());
        mainTeacherInfo.setTeacherName(mVideoEntity.getMainTeacherName());
        mainTeacherInfo.setTeacherImg(mVideoEntity.getMainTeacherImg());
        liveGetInfo.setTeacherId(mVideoEntity.getTutorTeacherId());
        liveGetInfo.setTeacherName(mVideoEntity.getTutorTeacherName());
        liveGetInfo.setTeacherIMG(mVideoEntity.getTutorTeacherImg());
        liveGetInfo.setStreamTimes(mVideoEntity.getStreamTimes());
        liveGetInfo.setsTime(mVideoEntity.getsTime());
        liveGetInfo.seteTime(mVideoEntity.geteTime());

        liveGetInfo.setBigLive(mVideoEntity.isBigLive());
        liveGetInfo.setInitModuleUrl(mVideoEntity.getInitModuleUrl());
        liveGetInfo.setGetChatRecordUrl(mVideoEntity.getGetChatRecordUrl());
        liveGetInfo.setGetMetadataUrl(mVideoEntity.getGetMetadataUrl());
        liveGetInfo.setIrcRoomsJson(mVideoEntity.getIrcRoomsJson());
        liveGetInfo.setSkinType(mVideoEntity.getSkinType());
        liveGetInfo.setLiveTypeId(mVideoEntity.getLiveTypeId());

        // Subject ids are set before the grade is parsed, so a bad grade does not lose them. A
        // gradId of "7" sets grade 7; a non-numeric gradId throws, is logged, and the object is
        // still returned without a grade.
        try {
            liveGetInfo.setSubjectIds(new String[]{mVideoEntity.getSubjectId()});
            String gradId = mVideoEntity.getGradId();
            if (!TextUtils.isEmpty(gradId)) {
                liveGetInfo.setGrade(Integer.parseInt(gradId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DownloadLogger.debug_courseInitFatal(e);
        }
        return liveGetInfo;
    }

    public void setLiveViewAction(ViewGroup liveViewAction) {
        this.liveViewAction = liveViewAction;
    }


    /**
     * Low disk space, at or below 419,430,400 bytes, only shows a toast and the flow goes on. An
     * unwritable store, or an empty student or live id, ends the flow at once through onRelease.
     * The pager is created before the request so progress has somewhere to appear, and
     * setLiveViewAction must come first.
     */
    public void initialize() {
        long disSize = DiskStorageUtils.getAvailableSize();
        if (disSize <= LIMIT_MIN_DISK_SIZE) {
            XesToastUtils.showToast(context.getString(R.string.courseware_disk_storage_not_enough));
        }
        if (!DownloadFiler.isFileWritable()) {
            onRelease();
            return;
        }
        student = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (!TextUtils.isEmpty(student) && !TextUtils.isEmpty(liveId)) {
            initDownLoadPager();
            autoShowPager();
            // Lifts any speed cap so the downloads run at full speed while the pager is on screen.
            // The timeout puts the cap back.
            DownloadHelper.getInstance(ContextManager.getContext()).endLimitSpeed();
            getCoursePreload(student, liveId);
            // The screen is kept on only when the context is an Activity.
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            onRelease();
        }
    }

    /**
     * Both ids must be decimal integer strings, because they are parsed here outside any try. The
     * three callbacks lead to downloading, releasing, or a delayed retry.
     */
    private void getCoursePreload(final String student, final String liveId) {
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    // Drops any queued retry so that a response arriving now does not start a
                    // second request.
                    LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    // Registers the parsed preload data under this context, whatever the sign
                    // check below decides.
                    ProxUtil.getProxUtil().put(context, PreloadCourseWare.class, new PreloadCourseWare(jsonObject));
                    // Downloading starts only when the parser reports the courseware as signed.
                    // Otherwise the flow is released.
                    if (CoursewareV2Parser.parseCourseWareIsSign(jsonObject)) {
                        downLoadAsset(jsonObject);
                    } else {
                        onRelease();
                    }
                } catch (Exception e) {
                    DownloadLogger.debug_courseInitFatal(e);
                    onRelease();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                DownloadLogger.debug_courseInitFaliure();
                getCoursePreloadDelay(student, liveId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                DownloadLogger.debug_courseInitError();
                getCoursePreloadDelay(student, liveId);
            }
        };
        business.getCoursePreload(Integer.parseInt(student), Integer.parseInt(liveId), callBack);
    }

    private Runnable delayGetCoursePreloadRunnable;

    /**
     * Allows at most four requests in all, spaced 10 s apart. Failures 1 to 3 each queue a retry,
     * and failure 4 pushes the count to 4, which is above 3, so the flow is released. The Runnable
     * is built once and keeps the ids from its first call.
     */
    private void getCoursePreloadDelay(final String student, final String liveId) {
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        preloadCount++;
        if (preloadCount > 3) {
            onRelease();
            return;
        }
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

    /**
     * Allows up to three asset batch attempts, because each failure calls this method again. The
     * fourth call goes straight to the other tasks, as does an empty asset list.
     */
    private void downLoadAsset(final JSONObject data) {
        assetDownLoadCount++;
        mLogtf.d("开始下载Asset" + assetDownLoadCount);
        if (assetDownLoadCount > 3) {
            downLoadOther(data);
            return;
        }
        final ArrayList<TaskEntity> assetData = CoursewareV2Parser.parseCourseWareAsset(data);
        if (assetData.size() > 0) {
            // Saved here so the other-batch progress can count these tasks as finished.
            assetTaskSize = assetData.size();
            DownloadHelper.getInstance(ContextManager.getContext()).downloadBatchNow(1, assetData, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(int percent, long received, long filesize) {

                }

                @Override
                public void onPercent(String url, double percent, long received, long filesize, int downloadCount, int total) {
                    mLogtf.d("资源文件当前下载：" + downloadCount);
                    if (coursewareV2DownLoadPager != null) {
                        // Any asset progress makes the pager visible, even before the one-second
                        // delayed show has run.
                        coursewareV2DownLoadPager.setViewStatus(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess() {
                    mLogtf.d("下载Asset成功");
                    downLoadOther(data);
                }

                @Override
                public void onFailure() {
                    downLoadAsset(data);
                }
            });
        } else {
            downLoadOther(data);
        }
    }

    private void downLoadOther(final JSONObject data) {
        otherDownLoadCount++;
        mLogtf.d("开始下载Other" + otherDownLoadCount);
        //开始下载其他资源
        final ArrayList<TaskEntity> assetOther = CoursewareV2Parser.parseCourseWareAll(data);
        //对下载文件的优先级进行排序
        Collections.sort(assetOther, new SourcePriorityComparator());
        // Runs after sorting, so the remaining tasks keep their priority order.
        removeAllMp3(assetOther);
        // If no tasks remain after removing mp3 files, the flow ends right away.
        if (assetOther.size() > 0) {
            DownloadHelper.getInstance(ContextManager.getContext()).downloadBatchNow(1, assetOther, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(int percent, long received, long filesize) {

                }

                @Override
                public void onPercent(String url, double percent, long received, long filesize, int downloadCount, int total) {
                    // Example: with 5 assets, total 20 and downloadCount 10, progress is 15 / 25 *
                    // 100 = 60. Progress reaches exactly 100 only when downloadCount equals total,
                    // and the completed state also needs the current file at 100.
                    if (downloadCount > 0) {
                        int taskSize1 = assetTaskSize + total;
                        int taskSize2 = assetTaskSize + downloadCount;
                        float progress = ((float) taskSize2 / taskSize1) * 100f;
                        if (coursewareV2DownLoadPager != null) {
                            if (percent == 100 && progress == 100) {
                                coursewareV2DownLoadPager.setCompletedState();
                            }
                            coursewareV2DownLoadPager.setDownloadTips(url, downloadCount, total, percent, progress);
                        }
                        // The outer field is named in full because the local float shadows it. It
                        // is stored as text, for example "60.0".
                        CourseWareV2Manager.this.progress = String.valueOf(progress);
                    }
                }

                @Override
                public void onSuccess() {
                    mLogtf.d("下载Other成功");
                    // Only this path reports success. The pager is hidden at once, before the
                    // delayed removal in onRelease.
                    downloadSuccess = "1";
                    progress = "100";
                    if (coursewareV2DownLoadPager != null) {
                        coursewareV2DownLoadPager.setViewStatus(View.GONE);
                    }
                    DownloadHelper.getInstance(ContextManager.getContext()).endLimitSpeed();
                    onRelease();
                }

                @Override
                public void onFailure() {
                    try {
                        mLogtf.d("下载Other失败");
                        // A failed other batch is not retried. The close event reports "2" with
                        // progress "100".
                        downloadSuccess = "2";
                        progress = "100";
                        DownloadHelper.getInstance(ContextManager.getContext()).endLimitSpeed();
                        onRelease();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRelease();
                    }

                }
            });
        } else {
            onRelease();
        }
    }

    /**
     * Walks backwards so that removing an item does not shift the ones still to be checked. Any
     * URL that contains "mp3" anywhere is dropped, not only URLs that end in it.
     */
    private void removeAllMp3(List<TaskEntity> downLoadAsset) {
        for (int i = downLoadAsset.size() - 1; i >= 0; i--) {
            TaskEntity taskEntity = downLoadAsset.get(i);
            if (taskEntity.getFileUrl().contains("mp3")) {
                downLoadAsset.remove(taskEntity);
            }
        }
    }

    /**
     * Runs once per pager. The show event and the start time are recorded only when the log object
     * exists, and the three-minute timeout starts when the pager is added.
     */
    private void initDownLoadPager() {
        if (this.coursewareV2DownLoadPager == null) {
            this.coursewareV2DownLoadPager = new CoursewareV2DownLoadPager(context);
            liveViewAction.addView(coursewareV2DownLoadPager.getRootView());
            if (courseWareV2DownloadLog != null) {
                courseWareV2DownloadLog.downLoadShow();
                downLoadStartTime = System.currentTimeMillis();
            }

            autoReleaseDelay();
        }
    }

    private Runnable showPagerRunnable;

    /**
     * After 1000 ms, shows the pager and starts sliding through the tips. If the pager is already
     * gone by then, nothing happens.
     */
    private void autoShowPager() {
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        if (showPagerRunnable == null) {
            showPagerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (coursewareV2DownLoadPager != null) {
                        coursewareV2DownLoadPager.setViewStatus(View.VISIBLE);
                        coursewareV2DownLoadPager.startSlidePublicity(tips);
                    }
                }
            };
        }
        LiveMainHandler.postDelayed(showPagerRunnable, SHOW_PAGER_TIME);
    }

    private Runnable autoReleaseRunnable;

    /**
     * After 180,000 ms, caps DownloadHelper at LIMIT_SPEED and releases the flow, whichever
     * download phase is still running.
     */
    private void autoReleaseDelay() {
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        if (autoReleaseRunnable == null) {
            autoReleaseRunnable = new Runnable() {
                @Override
                public void run() {
                    DownloadHelper.getInstance(ContextManager.getContext()).startLimitSpeed(LIMIT_SPEED);
                    onRelease();
                }
            };
        }
        LiveMainHandler.postDelayed(autoReleaseRunnable, AUTO_RELEASE_TIME);
    }

    /**
     * Removes the pager, destroys it and sends the close event with end time minus start time.
     * Setting the pager to null makes any later run do nothing.
     */
    private final Runnable removeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (coursewareV2DownLoadPager != null) {
                liveViewAction.removeView(coursewareV2DownLoadPager.getRootView());
                coursewareV2DownLoadPager.onDestroy();
                if (courseWareV2DownloadLog != null) {
                    downLoadEndTime = System.currentTimeMillis();
                    courseWareV2DownloadLog.downLoadClose(downloadSuccess, progress, downLoadEndTime - downLoadStartTime);
                }
                coursewareV2DownLoadPager = null;
            }
        }
    };

    /**
     * When a pager exists, this cancels the pending show, timeout and retry, and removes the pager
     * after 1000 ms. In either case the listener is told and then cleared, so repeated calls
     * notify it only once.
     */
    public void onRelease() {
        if (coursewareV2DownLoadPager != null) {
            LiveMainHandler.removeCallbacks(showPagerRunnable);
            LiveMainHandler.removeCallbacks(autoReleaseRunnable);
            LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
            otherDownLoadCount = -1;
            LiveMainHandler.postDelayed(removeViewRunnable, REMOVE_PAGER_TIME);
            if (courseWareV2Download != null) {
                courseWareV2Download.courseWareV2DownloadFinish();
            }
        } else {
            if (courseWareV2Download != null) {
                courseWareV2Download.courseWareV2DownloadFinish();
            }
        }
        courseWareV2Download = null;
    }

    /**
     * Cancels all four posted Runnables and runs the pager removal now, so the close event goes
     * out immediately. Clearing the context makes this the last call the object can take.
     */
    public void destroy() {
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        LiveMainHandler.removeCallbacks(removeViewRunnable);
        removeViewRunnable.run();
        courseWareV2Download = null;
        context = null;
    }

}
