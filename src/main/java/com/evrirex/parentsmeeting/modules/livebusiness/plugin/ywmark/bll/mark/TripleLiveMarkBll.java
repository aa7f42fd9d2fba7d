/*
 * Live marking for the triple room type. Screenshots come from TripleMarkScreenShot, and marking
 * is allowed whenever the IRC link is up. The request body depends on the pattern fixed at
 * construction: patterns 51 and 1 reuse the parent's live request, and any other pattern is
 * stamped with the current play position from the supplied callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.TripleMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

public class TripleLiveMarkBll extends YwLiveMarkBll {
    private int mPattern;
    private IPlayCurtTime mplayCurtTimeI;

    public TripleLiveMarkBll(Context context, LiveHttpManager liveHttpAction, DLLogger dlLogger, LifecycleOwner lifecycleOwner, int pattern, IPlayCurtTime playCurtTimeI, ILiveRoomProvider liveRoomProvider) {
        super(context, liveHttpAction, dlLogger, lifecycleOwner, liveRoomProvider);
        this.mplayCurtTimeI = playCurtTimeI;
        this.mPattern = pattern;
    }

    @Override
    public IMarkScreenShot buildIScreenShot() {
        return new TripleMarkScreenShot(false, mOwner);
    }

    @Override
    public boolean enableMark(){
        // The RTC flag that the parent's version also requires is not checked here, so only the
        // IRC state gates marking.
        if (!isIrcConnecting) {
            return false;
        }
        return true;
    }


    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String url) {
        // 模式 51 和 1 使用直播的标记参数
        if (mPattern == 51 || mPattern == 1) {
            return super.buildCreateMarkRequestEntity(url);
        }
        // Both videoTime and offset come from separate calls to the play-time callback, so they
        // can differ if playback moves between the two reads; isUseOffset is set to 1 only on this
        // path.
        MarkRequestEntity entity = new MarkRequestEntity();
        entity.bizId = mBizId;
        entity.planId = mPlanId;
        entity.image = url;
        entity.videoTime = mplayCurtTimeI.getCurPlayTime();
        entity.offset = mplayCurtTimeI.getCurPlayTime();
        entity.type = mType;
        entity.content = mContent;
        entity.isUseOffset = 1;
        return entity;
    }
}
