/*
 * Drives the live mark button: a click takes a screenshot, the file is uploaded, and the returned
 * image URL is sent to create a mark, with a toast for the outcome. Five flags, set through the
 * ready, in-class and counting hooks, decide whether the button is enabled, and setMarkEnable
 * republishes the result after each change. A click starts a 15 second cooldown that disables the
 * button; failure ends it early, while success lets it run out. isMarking blocks a second click
 * until the current attempt succeeds or fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll;

import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils.LiveMarkUploadHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;

public class LiveMarkBll extends BaseLiveMarkBll implements ILiveMarkUpload {
    private String TAG = LiveMarkBll.class.getSimpleName();
    /**
     * Separate from the base class's private flag of the same name; set by setClassReady from the
     * player callback or a class mode change.
     */
    private boolean isClassReady;
    /**
     * Length of the post-click cooldown: 15 * 1000 = 15000 ms.
     */
    private static final long MARK_DELAY_TIME = 15 * 1000L;
    private boolean isVideoReady;
    private boolean isOnChat;
    private boolean isInClass;
    private LiveHttpManager mLiveHttpManager;
    private LiveMarkHttpManager mLiveMarkHttpManager;
    private LiveMarkUploadHelper mLiveMarkUploadHelper;
    private DLLoggerToDebug mDebugLog;
    private LiveMarkLog mLiveMarkLog;
    private boolean isMarking;
    /**
     * Holds seiTime from the screenshot callback; it is sent as the mark's video time after the
     * upload.
     */
    private long mVideoFrameTime;
    /**
     * Player position at screenshot time, sent alongside the frame time when the mark is created.
     */
    private long mVideoCurrentPosition;
    private boolean isCounting;
    private Runnable mRunnable;
    private Handler mHander;

    public LiveMarkBll(ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String mInitModuleJsonStr) {
        super(mLiveRoomProvider, baseLivePluginDriver, mInitModuleJsonStr);
        mLiveHttpManager = mLiveRoomProvider.getHttpManager();
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mLiveMarkLog = new LiveMarkLog(mLiveRoomProvider.getDLLogger());
        // Runs after super, so the base player callback is already registered; the cooldown
        // handler must exist before any click calls startCountTime.
        initCountTime();
        initData();
    }
    @Override
    public void initData() {
        super.initData();
        // Announces that the mark button should be shown; whether it is enabled is decided
        // separately by setMarkEnable.
        MediaControllerEventBridge.liveMarkShow(LiveMarkBll.class, true);
    }

    @Override
    public void setVideoReady(boolean isReady) {
        XesLog.dt(TAG, "setVideoReady() videoReady=" + isReady);
        isVideoReady = isReady;
        setMarkEnable();
    }

    @Override
    public void setClassReady(boolean isReady) {
        XesLog.dt(TAG, "setClassReady() classReady=" + isReady);
        isClassReady = isReady;
        setMarkEnable();
    }

    @Override
    public void setInClass(boolean isInclass) {
        XesLog.dt(TAG, "setInClass() inClass=" + isInclass);
        isInClass = isInclass;
        setMarkEnable();
    }

    private void setIsCounting(boolean isCounting) {
        XesLog.dt(TAG, "setIsCounting() counting=" + isCounting);
        this.isCounting = isCounting;
        setMarkEnable();
    }

    private void setMarkEnable() {
        // All five conditions must hold: with class ready, video ready and in class but counting
        // still true, the button stays disabled until the cooldown ends.
        boolean isEnable = !isCounting && isClassReady && isVideoReady && !isOnChat && isInClass;
        mDebugLog.d("setMarkEnable() enable=" + isEnable);
        MediaControllerEventBridge.liveMarkEnable(LiveMarkBll.class, isEnable);
    }

    @Override
    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClick()");
        // Ignores a second click while a screenshot, upload or create request is still pending;
        // markSucceed or markFail clears the flag.
        if (isMarking) {
            return;
        }
        isMarking = true;
        // The cooldown starts before the screenshot request, so the button is disabled at once.
        startCountTime();
        mLiveMarkLog.mark();
        PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
    }

    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
        XesLog.dt(TAG, "onReceiveScreenshot() seiTime=" + seiTime + " ;currentPosition" + currentPosition);
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + seiTime + ";currentPosition=" + currentPosition);

        // Both values are kept in fields because the upload finishes asynchronously and is read
        // later by onUploadSuccess and requestCreateLiveMark.
        mVideoFrameTime = seiTime;
        mVideoCurrentPosition = currentPosition;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // A path that no longer points to a file is treated like a missing path and ends the
            // attempt as failed.
            if (file.exists()) {
                requestUploadImage(file);
            } else {
                markFail("screenshot callback file null");
            }
        } else {
            markFail("screenshot callback filePath null");
        }
    }

    private void requestUploadImage(File file) {
        // Created lazily and reused, with this object as its listener, so upload results come back
        // to onUploadSuccess or onUploadFail.
        if (mLiveMarkUploadHelper == null) {
            mLiveMarkUploadHelper = new LiveMarkUploadHelper(this);
        }
        mLiveMarkUploadHelper.uploadImage(mContext, file);
    }

    private void requestCreateLiveMark(String imageUrl, long videoTime) {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // Sent as 1 or 0; any failure reading plan info counts as 0.
        int newRecordLive = isRecordLive() ? 1 : 0;
        long zplayerCurrentPosition = mVideoCurrentPosition;
        // Each of the three outcomes ends the attempt: success clears isMarking, while failure and
        // error also cancel the cooldown.
        mLiveMarkHttpManager.createMark(bizId, id, imageUrl, videoTime, newRecordLive, zplayerCurrentPosition, new HttpCallBack() {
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
        requestCreateLiveMark(imageUrl, mVideoFrameTime);
    }

    @Override
    public void onUploadFail(String errorMsg) {
        isMarking = false;
        markFail("onUploadFail");
    }

    public void markSucceed() {
        mDebugLog.d("markSucceed");
        isMarking = false;
        // The flag defaults to true, so the first success shows the longer message and then stores
        // false; each later success shows the short one.
        if(!ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true,
                1)){
            BigLiveToast.showToast("标记成功", true);
        }else{
            BigLiveToast.showToast("标记成功可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false,
                    1);
        }
    }

    public void markFail(String method) {
        XesLog.dt(TAG, "markFail() method=" + method);
        mDebugLog.d("markFail method:" + method);
        BigLiveToast.showToast("标记失败", true);
        isMarking = false;
        // Cancels the pending cooldown so the button can be enabled again right away instead of
        // after 15 seconds.
        stopCountTime();
    }

    private void initCountTime() {
        // The Handler binds to the looper of the thread running the constructor, so the cooldown
        // runnable runs on that thread.
        mHander = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    private void startCountTime() {
        // On success this runnable stays pending, so the button remains disabled until 15000 ms
        // after the click.
        setIsCounting(true);
        if (mHander != null && mRunnable != null) {
            mHander.postDelayed(mRunnable, MARK_DELAY_TIME);
        }
    }

    private void stopCountTime() {
        setIsCounting(false);
        if (mHander != null && mRunnable != null) {
            mHander.removeCallbacks(mRunnable);
        }
    }
}
