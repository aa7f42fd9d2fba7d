/*
 * Handles the "don't understand" mark during a live class, from button click to a saved mark. A
 * click passes a three-second throttle and a readiness check, then asks the player for a
 * screenshot. The screenshot arrives later through onReceiveScreenshot, which records its video
 * times in shared fields and starts an upload through a fresh LiveMarkUploadHelper. A successful
 * upload logs the image URL and creates the mark through LiveMarkHttpManager, ending in
 * markSucceed or markFail. Every failure along the way shows the same failure toast, and most also
 * write a log entry with an empty image URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils.LiveMarkUploadHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll.MarkUnknow1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;

/**
 * 看不懂标记
 *
 */
public class LiveMarkUnknowBll extends BaseLiveMarkBll implements ILiveMarkUpload {
    private final static String TAG = "LiveMarkUnknowBll";

    /**
     * 点击标记按钮间隔
     */
    private final static long MARK_DELAY_TIME = 3000;
    /**
     * 关于上次点击看不懂时间
     */
    private long mLastMarkClickTime = 0;
    /**
     * 上课状态
     */
    private boolean isClassReady;
    /**
     * 视频ready
     */
    private boolean isVideoReady;
    /**
     * 是否是头部直播，true代表头部直播，false代表底部直播
     */
    private boolean isPrimaryLive = false;
    /**
     * Replaced with a new helper for every upload in requestUploadImage, so it only ever refers to
     * the most recent upload.
     */
    private LiveMarkUploadHelper mLiveMarkUploadHelper;
    private LiveHttpManager mLiveHttpManager;
    /**
     * 保存时间
     */
    private long mVideoCurrentPosition;
    /**
     * Raw SEI time of the latest screenshot, later sent as the click time; mVideoCurrentPosition
     * holds the same time minus mStartTime.
     */
    private long mVideoFrameTime;

    private DLLoggerToDebug mDebugLog;
    private LiveMarkLog mLiveMarkLog;
    /**
     * Plan start stamp, read once here and subtracted from each screenshot's SEI time to get the
     * lesson progress.
     */
    private long mStartTime;

    /**
     * 初始化
     *
     * @param liveRoomProvider 数据上下文
     */
    public LiveMarkUnknowBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, String initModuleJsonStr) {
        super(liveRoomProvider, pluginDriver, initModuleJsonStr);
        // Read once, so the choice of bridge in setInClass stays fixed for this object's lifetime.
        isPrimaryLive = LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
        this.mLiveHttpManager = liveRoomProvider.getHttpManager();
        this.mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        this.mLiveMarkLog = new LiveMarkLog(liveRoomProvider.getDLLogger());
        this.mStartTime = liveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
    }

    /**
     * 是否展示入口
     *
     * @param isShow
     */
    @Override
    public void setInClass(boolean isShow) {
        // Primary live shows the entry through the message bridge; otherwise it goes through the
        // media controller bridge.
        if (isPrimaryLive) {
            MessageActionBridge.showUnknown(MarkUnknow1v6Bll.class, isShow);
        } else {
            MediaControllerEventBridge.markUnknowShow(MarkUnknow1v6Bll.class, isShow);
        }
    }

    /**
     * 设置上课状态
     *
     * @param isReady 是否上课状态
     */
    @Override
    public void setClassReady(boolean isReady) {
        this.isClassReady = isReady;
    }

    /**
     * 设置视频是否ready
     *
     * @param isReady
     */
    @Override
    public void setVideoReady(boolean isReady) {
        this.isVideoReady = isReady;
    }

    /**
     * 点击标记按钮，进行标记截图
     */
    @Override
    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        // First click passes because mLastMarkClickTime starts at 0; with a click at 10000 ms,
        // another at 12500 ms is rejected (2500 < 3000) and one at 13000 ms passes.
        if ((System.currentTimeMillis() - mLastMarkClickTime) < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        // The click time is recorded only in this branch, so a click rejected for "not ready" does
        // not start the cooldown.
        if (isVideoReady && isClassReady) {
            mLastMarkClickTime = System.currentTimeMillis();

            // 截图之后上传，上传之后调用创建标记
            PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
        } else {
            BigLiveToast.showToast("主讲上课后可标记", true);
        }
    }

    /**
     * 视频截图
     *
     * @param filePath
     */
    @Override
    public void onReceiveScreenshot(String filePath, long playerSeiTime, long currentPosition) {
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + playerSeiTime + ";currentPosition=" + currentPosition);
        // Worked example: SEI time 1000500 with plan start 1000000 gives a stored position of 500.
        mVideoFrameTime = playerSeiTime;
        mVideoCurrentPosition = playerSeiTime - mStartTime;
        // An empty path or a file that does not exist ends the flow here with a failure toast and
        // a log entry with an empty URL; no upload starts.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                requestUploadImage(file);
            } else {
                markFail("screenshot callback file null");
                addMarkLog("");
            }
        } else {
            markFail("screenshot callback filePath null");
            addMarkLog("");
        }
    }

    /**
     * Each upload gets its own helper, and its callbacks come back to this class with the video
     * times of its own screenshot.
     */
    private void requestUploadImage(File file) {
        // Snapshot this screenshot's times; a later screenshot can overwrite the shared fields
        // before this upload finishes.
        final long videoTime = mVideoFrameTime;
        final long videoPosition = mVideoCurrentPosition;
        mLiveMarkUploadHelper = new LiveMarkUploadHelper(new ILiveMarkUpload() {
            @Override
            public void onUploadProgress(int percent) {
                LiveMarkUnknowBll.this.onUploadProgress(percent);
            }

            @Override
            public void onUploadSuccess(String imageUrl) {
                // Put back this upload's own times before delegating, because onUploadSuccess and
                // requestCreateLiveMark read the shared fields.
                mVideoFrameTime = videoTime;
                mVideoCurrentPosition = videoPosition;
                LiveMarkUnknowBll.this.onUploadSuccess(imageUrl);
            }

            @Override
            public void onUploadFail(String errorMsg) {
                mVideoFrameTime = videoTime;
                mVideoCurrentPosition = videoPosition;
                LiveMarkUnknowBll.this.onUploadFail(errorMsg);
            }

            @Override
            public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
                LiveMarkUnknowBll.this.onReceiveScreenshot(filePath, seiTime, currentPosition);
            }

            @Override
            public void doMarkClickEvent() {
                LiveMarkUnknowBll.this.doMarkClickEvent();
            }
        });
        // The helper reports back only through the anonymous listener above, which forwards each
        // call to this object.
        mLiveMarkUploadHelper.uploadImage(mContext, file);
    }

    private LiveMarkHttpManager mLiveMarkHttpManager;

    /**
     * 上传图片成功后，创建标记，上传标记截图oss地址，点击看不懂的时间
     */
    private void requestCreateLiveMark(String imgUrl, long clickTime) {
        // Created lazily on the first mark and reused for all later marks.
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        final int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        final String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // Recorded lessons are sent as type 1 and live lessons as type 0.
        final int type = isRecordLive() ? 1 : 0;
        //点击看不懂时的视频进度
        final long lessonProgress = mVideoCurrentPosition;
        // The lesson progress is the SEI time minus the plan start, which the upload callback has
        // just restored for this upload.
        mLiveMarkHttpManager.createMark(bizId, planId, imgUrl, clickTime, type, lessonProgress, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only a successful create response counts as a finished mark; the upload alone
                // does not.
                markSucceed();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Let the base callback do its own handling first, then show the failure toast.
                super.onPmFailure(error, msg);
                markFail("onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }
        });
    }

    @Override
    public void onUploadProgress(int percent) {
        XesLog.d(TAG, "onUploadProgress() percent=" + percent);
    }

    /**
     * 上传成功后，回调
     *
     * @param photoUrl
     */
    @Override
    public void onUploadSuccess(String photoUrl) {
        mDebugLog.d("onUploadSuccess imageUrl=" + photoUrl);
        // Logged before the create request, so an entry with the image URL is written even if
        // creating the mark later fails.
        addMarkLog(photoUrl);
        // The click time sent is the screenshot's SEI frame time, not the wall-clock time of the
        // click.
        requestCreateLiveMark(photoUrl, mVideoFrameTime);
    }

    @Override
    public void onUploadFail(String errorMsg) {
        // An upload failure ends the flow with the failure toast and a log entry with no image
        // URL.
        markFail("onUploadFail");
        addMarkLog("");
    }

    // 标记成功
    public void markSucceed() {
        mDebugLog.d("markSucceed");
        // The flag defaults to true, so the longer hint about replay shows on the first success.
        boolean isFirstShow = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show",
                true, 1);
        if (isFirstShow) {
            BigLiveToast.showToast("标记成功可在回放中查看", true);
            // Saved as false after the first hint, so later successes show only the short toast.
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false,
                    1);
        } else {
            BigLiveToast.showToast("标记成功", true);
        }
    }

    // 标记失败
    public void markFail(String method) {
        // The method argument only names the failing step for the logs; the user always sees the
        // same toast.
        XesLog.d(TAG, "markFail() method=" + method);
        mDebugLog.d("markFail method:" + method);
        BigLiveToast.showToast("标记失败", true);
    }

    protected void addMarkLog(String imageUrl) {
        try {
            // The offset is the SEI time minus the plan start, so it matches the value sent as
            // lessonProgress.
            long offsetUtc = mVideoCurrentPosition;
            //获取教室数据上下文
            DataStorage dataManager = mLiveRoomProvider.getDataStorage();
            //获取当前时间戳
            long pageEndTime = dataManager.getRoomData().getServeNowTime();
            //获取课程id
            String lessonId = dataManager.getPlanInfo().getId();
            //获取当前用户信息
            String userId = dataManager.getUserInfo().getId();
            // Worked example: an offset of 3725 formats as 01:02:05; %02d is only a minimum width,
            // so hours above 99 print with more digits.
            String videoPosition = String.format("%02d:%02d:%02d", offsetUtc / 3600, offsetUtc % 3600 / 60, offsetUtc % 60);
            mLiveMarkLog.markUnknow(lessonId, userId, videoPosition, pageEndTime, 1, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
