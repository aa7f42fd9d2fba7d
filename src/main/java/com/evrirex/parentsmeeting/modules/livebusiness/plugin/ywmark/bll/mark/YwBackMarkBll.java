/*
 * Marking during replay. The caller passes a playback offset, which is stored before click or
 * modify handling is handed to the base replay class. The create-mark request is then built from
 * that offset plus the base's biz, plan, type and content fields. The class also logs list
 * display, custom-type clicks and successful uploads by mark type. enableMark always returns true,
 * so replay marking has no connection gate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.YwMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;

/**
 * 文件目录：com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark
 * 描述：明日星球--回放标记逻辑处理类
 */
public class YwBackMarkBll extends BaseBackMarkV2Bll implements ILiveMarkAction {

    /**
     * 回放标记时间点
     */
    private long mOffset;
    /**
     * Lifecycle owner handed to the screenshot helper built in buildIScreenShot.
     */
    protected LifecycleOwner mOwner;

    public YwBackMarkBll(Context context, LiveHttpManager liveHttpAction, DLLogger dlLogger
            , LifecycleOwner lifecycleOwner, ILiveRoomProvider liveRoomProvider) {
        super(context, liveHttpAction, dlLogger, liveRoomProvider);
        this.mOwner = lifecycleOwner;
    }

    @Override
    protected IMarkScreenShot buildIScreenShot() {
        // Passes true, where the live class passes false, to the same screenshot class.
        return new YwMarkScreenShot(true, mOwner);
    }

    @Override
    protected void onUploadImageSuccess(final MarkRequestEntity markRequestEntity) {
        // The base handling runs first. Types 0, 1 and 2 each log a different event with the
        // uploaded image URL, and type 2 also logs the custom text; any other type logs nothing.
        super.onUploadImageSuccess(markRequestEntity);
        String image = markRequestEntity.image;
        switch (markRequestEntity.type) {
            case 0:
                BackMarkLog.clickMarkImportance(mDLLogger, image);
                break;
            case 1:
                BackMarkLog.clickNotKnow(mDLLogger, image);
                break;
            case 2:
                BackMarkLog.clickMarkCustomizeSave(mDLLogger, markRequestEntity.content, image);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onItemClickMark(int type) {
        // Only the custom type 2 logs a click; other types are ignored here.
        switch (type) {
            case 2:
                BackMarkLog.clickMarkCustomize(mDLLogger);
                break;
            default:
                break;
        }
    }

    @Override
    public void onModifyMark(View customView, MarkItemEntityV2 perMarkEntity) {
        // Stores the edited mark's offset before delegating, so a request built for this edit
        // carries it rather than an earlier click's offset.
        this.mOffset = perMarkEntity.getOffset();
        super.onModifyMark(customView, perMarkEntity);
    }

    public void onClickMark(int x, int y, int right, int bottom, long offset) {
        // The offset must be stored before the base click handling, which leads to the request
        // being built from mOffset.
        this.mOffset = offset;
        super.onClickMark(x, y, right, bottom);
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String url) {
        // videoTime is left unset; only offset locates a replay mark.
        MarkRequestEntity entity = new MarkRequestEntity();
        entity.bizId = mBizId;
        entity.planId = mPlanId;
        entity.image = url;
        entity.offset = mOffset;
        entity.type = mType;
        entity.content = mContent;
        return entity;
    }

    @Override
    protected void onPopupWindowShow() {
        BackMarkLog.showMarkList(mDLLogger);
    }

    @Override
    public boolean enableMark() {
        return true;
    }
}
