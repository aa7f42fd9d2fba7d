/*
 * Runs the back-mark flow behind the Unknow entry: a click, limited to one per three seconds,
 * requests a screenshot. Its file is uploaded and then posted as a back mark, with the player
 * position as its time. An interaction log entry is written once per attempt: with the image URL
 * after a successful upload, or with an empty URL when the screenshot or upload fails. setInClass
 * only toggles the entry's visibility, choosing the message bridge or the media controller bridge
 * by whether the room is primary. Outcomes are reported with toasts, and no enable state is
 * published here.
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

public class LiveMarkUnknowBackBll extends BaseLiveMarkBll implements ILiveMarkUpload {
    private static final String TAG = "LiveMarkUnknowBackBll";
    private boolean isClassReady;
    private boolean isVideoReady;
    /**
     * Zero lets the first click through, since the current time minus zero is far above the
     * three-second window.
     */
    private long mLastMarkClickTime = 0;
    private static final long MARK_DELAY_TIME = 3 * 1000L;
    private LiveHttpManager mLiveHttpManager;
    private LiveMarkHttpManager mLiveMarkHttpManager;
    private LiveMarkUploadHelper mLiveMarkUploadHelper;
    private DLLoggerToDebug mDebugLog;
    private long mVideoFrameTime;
    private boolean isPrimaryLive;
    private LiveMarkLog mLiveMarkLog;

    public LiveMarkUnknowBackBll(ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String mInitModuleJsonStr) {
        super(mLiveRoomProvider, baseLivePluginDriver, mInitModuleJsonStr);
        // Read once at construction; setInClass uses it to choose its route.
        isPrimaryLive = LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        mLiveHttpManager = mLiveRoomProvider.getHttpManager();
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mLiveMarkLog = new LiveMarkLog(mLiveRoomProvider.getDLLogger());
    }

    @Override
    public void setInClass(boolean isInclass) {
        // Primary rooms show the entry through the message bridge, others through the media
        // controller bridge.
        if (isPrimaryLive) {
            MessageActionBridge.showUnknown(MarkUnknow1v6Bll.class,isInclass);
        } else {
            MediaControllerEventBridge.markUnknowShow(MarkUnknow1v6Bll.class,isInclass);
        }
    }

    @Override
    public void setClassReady(boolean isReady) {
        isClassReady = isReady;
    }

    @Override
    public void setVideoReady(boolean isReady) {
        isVideoReady = isReady;
    }

    @Override
    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        // Example: last accepted click at t=10000 ms and next at t=12000 ms gives 2000 < 3000, so
        // it is rejected; the time is not updated, so the window counts from the last accepted
        // click.
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        mLastMarkClickTime = System.currentTimeMillis();
        // Sends the same screenshot request as LiveMarkBll, tagged with that class.
        PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
    }

    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + seiTime + ";currentPosition=" + currentPosition);
        // Unlike LiveMarkBll, the player position, not seiTime, becomes the mark's video time.
        mVideoFrameTime = currentPosition;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                requestUploadImage(file);
            } else {
                markFail("screenshot callback file null");
                // Failure paths still log the attempt, with an empty image URL.
                addMarkLog("");
            }
        } else {
            markFail("screenshot callback filePath null");
            addMarkLog("");
        }
    }

    private void requestUploadImage(File file) {
        // Each upload keeps the video time of its own screenshot.
        final long videoTime = mVideoFrameTime;
        // A new helper for each upload, forwarding to this object, lets each upload carry its own
        // captured time.
        mLiveMarkUploadHelper = new LiveMarkUploadHelper(new ILiveMarkUpload() {
            @Override
            public void onUploadProgress(int percent) {
                LiveMarkUnknowBackBll.this.onUploadProgress(percent);
            }

            @Override
            public void onUploadSuccess(String imageUrl) {
                // Restores this upload's time just before delegating, since a newer screenshot may
                // have overwritten the field; onUploadSuccess reads it for both the log and the
                // create request.
                mVideoFrameTime = videoTime;
                LiveMarkUnknowBackBll.this.onUploadSuccess(imageUrl);
            }

            @Override
            public void onUploadFail(String errorMsg) {
                mVideoFrameTime = videoTime;
                LiveMarkUnknowBackBll.this.onUploadFail(errorMsg);
            }

            @Override
            public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
                LiveMarkUnknowBackBll.this.onReceiveScreenshot(filePath, seiTime, currentPosition);
            }

            @Override
            public void doMarkClickEvent() {
                LiveMarkUnknowBackBll.this.doMarkClickEvent();
            }
        });
        mLiveMarkUploadHelper.uploadImage(mContext, file);
    }

    private void requestCreateLiveMark(String imageUrl, long videoTime) {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // Back marks send only the plan ids, image URL and video time; create failures show a
        // toast but add no log, because onUploadSuccess already logged this attempt.
        mLiveMarkHttpManager.createBackMark(bizId, id, imageUrl, videoTime, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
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

    @Override
    public void onUploadSuccess(String imageUrl) {
        mDebugLog.d("onUploadSuccess imageUrl=" + imageUrl);
        // Logged before the create request, so the entry is written whether or not creating the
        // mark later succeeds.
        addMarkLog(imageUrl);
        requestCreateLiveMark(imageUrl, mVideoFrameTime);
    }

    @Override
    public void onUploadFail(String errorMsg) {
        markFail("onUploadFail");
        addMarkLog("");
    }

    public void markSucceed() {
        mDebugLog.d("markSucceed");
        BigLiveToast.showToast("标记成功", true);
    }

    public void markFail(String method) {
        XesLog.d(TAG, "markFail() method=" + method);
        mDebugLog.d("markFail method:" + method);
        BigLiveToast.showToast("标记失败", true);
    }

    /**
     * 添加标记的交互日志
     */
    protected void addMarkLog(String imgUrl) {
        try {
            // Uses the time set or restored for the current attempt; the arithmetic below treats
            // it as seconds.
            long currPosition = mVideoFrameTime;
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            long serviceTime = dataStorage.getRoomData().getServeNowTime();
            String planId = dataStorage.getPlanInfo().getId();
            String stuId = dataStorage.getUserInfo().getId();
            // Example: 3725 gives 3725/3600=1, (3725%3600)/60=2 and 3725%60=5, so 01:02:05; the
            // hour part is not capped at 24.
            String markTime = String.format("%02d:%02d:%02d", currPosition / 3600, (currPosition % 3600) / 60, currPosition % 60);
            mLiveMarkLog.markUnknow(planId, stuId, markTime, serviceTime, 2, imgUrl);
        } catch (Exception e) {
            // Any failure reading room, plan or user data drops only the log entry and does not
            // affect the mark.
            e.printStackTrace();
        }

    }
}
