/*
 * Supplies the replay-side specifics to BaseBackMarkV2Bll's mark flow. It plugs in a
 * BigLiveMarkScreenShot bound to the given lifecycle owner and module id, and keeps the playback
 * position of each captured frame through an observer. That position, or the offset of a mark
 * being edited, becomes the offset of the create-mark request. After each successful upload, a log
 * entry is written according to the mark type. Marking counts as started from construction, and
 * enableMark always permits it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;

public class BackMarkV2Bll extends BaseBackMarkV2Bll {
    /**
     * Playback position of the last screenshot, or the offset of the mark being edited; it is
     * copied into each create request.
     */
    private long mCurPos;
    private long mSeiTime;
    private LifecycleOwner mOwner;
    //视频模块的moduleid
    private int mModuleId;

    /**
     * Called by BigLiveMarkScreenShot before its IMarkScreenShot callback, so the new position is
     * stored before the base class learns of the screenshot.
     */
    private BigLiveMarkScreenShot.BigLiveObserver bigLiveObserver = new BigLiveMarkScreenShot.BigLiveObserver() {
        @Override
        public void screenShotSuccess(String filePath, long seiTime, long currentPos) {
            mSeiTime = seiTime;
            mCurPos = currentPos;
        }
    };

    public BackMarkV2Bll(Context context, LiveHttpManager liveHttpManager,
                         DLLogger dlLogger, LifecycleOwner owner, int moduleID, ILiveRoomProvider mLiveRoomProvider) {

        super(context, liveHttpManager, dlLogger, mLiveRoomProvider);
        mOwner = owner;
        mModuleId = moduleID;
        // Marks the class as started right away, unlike the live flow, which waits for a ready
        // signal.
        setIsStartClass(true);
    }


    @Override
    protected IMarkScreenShot buildIScreenShot() {
        // A new screenshot source is built each time the base class asks, and each one gets the
        // shared observer so positions keep landing in mCurPos.
        BigLiveMarkScreenShot markScreenShot = new BigLiveMarkScreenShot(mOwner, mModuleId);
        markScreenShot.setObserver(bigLiveObserver);
        return markScreenShot;
    }

    @Override
    protected void onPopupWindowShow() {
        BackMarkLog.showMarkList(mDLLogger);
    }

    @Override
    protected void onItemClickMark(int type) {
        // Of the item clicks, only type 2 writes a log entry here.
        if (type == 2) {
            BackMarkLog.clickMarkCustomize(mDLLogger);
        }
    }

    /**
     * 标记编辑回调
     *
     * @param archerView
     * @param markEntity
     */
    @Override
    public void onModifyMark(View archerView, MarkItemEntityV2 markEntity) {
        // Set before delegating, so a request built during the edit carries the edited mark's own
        // offset instead of the last screenshot position.
        mCurPos = markEntity.getOffset();
        super.onModifyMark(archerView, markEntity);
    }

    @Override
    protected void onUploadImageSuccess(MarkRequestEntity mMarkRequestEntity) {
        // The base handling runs first; logging comes after it.
        super.onUploadImageSuccess(mMarkRequestEntity);

        String path = mMarkRequestEntity.image;
        int type = mMarkRequestEntity.type;
        // Types 0, 1 and 2 go to their own log events; any other type writes no log.
        switch (type) {
            case 0:
                BackMarkLog.clickMarkImportance(mDLLogger, path);
                break;
            case 1:
                BackMarkLog.clickNotKnow(mDLLogger, path);
                break;
            case 2:
                BackMarkLog.clickMarkCustomizeSave(mDLLogger, mMarkRequestEntity.content, path);
                break;
        }
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String path) {
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mBizId;
        markRequestEntity.planId = mPlanId;
        markRequestEntity.image = path;
        // The offset comes from mCurPos, which is set by the latest screenshot or by onModifyMark.
        markRequestEntity.offset = mCurPos;
        markRequestEntity.isUseOffset = 0;
        markRequestEntity.type = mType;
        markRequestEntity.content = mContent;
        return markRequestEntity;
    }

    @Override
    public void setIsTrainMode(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
        // Stores the flag and then refreshes the enabled state, so the base class re-evaluates
        // right away.
        updateMarkEnable();
    }

    /**
     * 是否可以继续标记
     *
     * @return true代表可以标记，false可以不可以标记
     */
    @Override
    protected boolean enableMark() {
        // Always returns true, so in this subclass marking is never limited by count or mode.
        return true;
    }
}
