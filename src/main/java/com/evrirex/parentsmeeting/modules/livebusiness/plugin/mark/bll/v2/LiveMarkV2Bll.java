/*
 * Handles marking during a live class on top of BaseLiveMarkV2Bll. The screenshot source, a
 * BigLiveMarkScreenShot, reports through bigLiveObserver, which stores the SEI time and position,
 * and that SEI time becomes the videoTime of the next create request. Clicks are allowed only when
 * the base checks pass and setVideoReady has marked the video as ready. Mode callbacks set
 * isTrainMode or isStartClass and then recompute the enable state through updateMarkEnable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.LiveMarkLog;

/**
 * 直播标记
 */
public class LiveMarkV2Bll extends BaseLiveMarkV2Bll implements IBigLiveMark {

    private int mModuleId;
    private boolean mVideoReady;
    /**
     * SEI time from the most recent screenshot; it stays 0 until the first screenshot succeeds.
     */
    private long mSeiTime;
    /**
     * Player position reported with the most recent screenshot.
     */
    private long mCurPos;

    private LifecycleOwner mOwner;
    private BigLiveMarkScreenShot.BigLiveObserver bigLiveObserver = new BigLiveMarkScreenShot.BigLiveObserver() {
        @Override
        public void screenShotSuccess(String path, long sei, long mCurPosition) {
            mSeiTime = sei;
            mCurPos = mCurPosition;
        }
    };

    public LiveMarkV2Bll(Context context, LiveHttpManager httpManager, DLLogger dlLogger, LifecycleOwner owner, int moduleId, ILiveRoomProvider liveRoomProvider) {
        super(context, httpManager, dlLogger, liveRoomProvider);
        mOwner = owner;
        mModuleId = moduleId;
    }

    /**
     * Left empty because screenshot results arrive through bigLiveObserver instead.
     */
    @Override
    public void onReceiveScreenshot(String path, long sei, long mCurPosition) {

    }

    @Override
    protected IMarkScreenShot buildIScreenShot() {
        // Each call builds a new screenshot source and attaches the shared observer, so every
        // source feeds mSeiTime.
        BigLiveMarkScreenShot liveScreenShot = new BigLiveMarkScreenShot(mOwner, mModuleId);
        liveScreenShot.setObserver(bigLiveObserver);
        return liveScreenShot;
    }

    @Override
    protected void onPopupWindowShow() {
        LiveMarkLog.showMarkList(mDLLogger);
    }

    @Override
    protected void onItemClickMark(int type) {
        // Only type 2 (custom) is logged when picked; the other types are logged after upload.
        if (type == 2) {
            LiveMarkLog.clickMarkCustomize(mDLLogger);
        }
    }

    @Override
    protected void onUploadImageSuccess(MarkRequestEntity markRequestEntity) {
        // The base upload handling runs first; then each type 0, 1 or 2 gets its own log entry,
        // and any other type logs nothing.
        super.onUploadImageSuccess(markRequestEntity);
        String image = markRequestEntity.image;
        switch (markRequestEntity.type) {
            case 0:
                LiveMarkLog.clickMarkImportance(mDLLogger, image);
                break;
            case 1:
                LiveMarkLog.clickNotKnow(mDLLogger, image);
                break;
            case 2:
                LiveMarkLog.clickMarkCustomizeSave(mDLLogger, markRequestEntity.content, image);
                break;
        }
    }

    @Override
    protected boolean enableMark() {
        // Marking counts as enabled only while the video is ready.
        return mVideoReady;
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String image) {
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mBizId;
        markRequestEntity.planId = mPlanId;
        markRequestEntity.image = image;
        // The request is stamped with the SEI time of the last screenshot rather than the player
        // position.
        markRequestEntity.videoTime = mSeiTime;
        markRequestEntity.type = mType;
        markRequestEntity.content = mContent;
        return markRequestEntity;
    }

    @Override
    public void onModeChange(String trainMode) {
        // Only the exact string "in-training" sets train mode; null or any other value clears it.
        isTrainMode = TextUtils.equals("in-training", trainMode);
        updateMarkEnable();
    }

    @Override
    public void onClassModeChange(String mode) {
        // Only the exact string "onclass" counts as class started.
        isStartClass = TextUtils.equals("onclass", mode);
        updateMarkEnable();
    }

    public void doMarkClickEvent() {
        if (!checkCanClick()) {
            return;
        }
        // Keeps the media controller shown before the mark flow starts on the fixed Constant
        // region.
        MediaControllerEventBridge.showLong(YwMarkDriver.class);
        onClickMark(Constant.posX, Constant.posY, Constant.width, Constant.height);
        LiveMarkLog.clickMarkButton(mDLLogger);
    }

    @Override
    public boolean checkCanClick() {
        // The base check must pass first; only then is readiness checked, and while not ready a
        // toast is shown and the click is refused.
        if (super.checkCanClick()) {
            if (!mVideoReady) {
                showToastInternal("Irc服务还没有连接哦");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setVideoReady(boolean videoReady) {
        // Changing readiness recomputes the enable state right away.
        mVideoReady = videoReady;
        updateMarkEnable();
    }
}
