/*
 * Mid-lesson reward logic for half-body video. It reuses everything from RecordRewardBll and swaps
 * only the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.bll;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager.RecordRewardHalfPager;

/**
 * 半身视频中场奖励业务
 *
 */
public class RecordRewardHalfbodyBll extends RecordRewardBll {

    public RecordRewardHalfbodyBll(Context context, LiveHttpAction liveHttpAction, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, boolean isLive) {
        super(context, liveHttpAction, baseLivePluginDriver, liveRoomProvider, isLive);
    }

    @Override
    public void createPager() {
        // Runs from the base constructor. Unlike the base version, it builds a
        // RecordRewardHalfPager without the bridge object and does not add it to the room here.
        recordRewardPager = new RecordRewardHalfPager(liveRoomProvider.getWeakRefContext().get(), mLogtf);
    }
}
