/*
 * A live variant of YwMarkDriver that tracks the player position and hands it to
 * TripleLiveMarkBll. A player time callback is registered in the constructor and removed in
 * onDestroy, and it stores the latest position in whole seconds. The mark logic reads that value
 * on demand through an IPlayCurtTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.IPlayCurtTime;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.TripleLiveMarkBll;

public class TripleMarkLiveDriver extends YwMarkDriver {

    /**
     * Holds the latest playback position in seconds, and stays 0 until the first onPlaying call.
     */
    private long curPlayTime;
    private PlayerTimeCallBack playerTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long currentTime, long totalTime) {
            //当前的时间
            curPlayTime = currentTime / 1000;
        }
        @Override
        public void onSeiCurrent(long seiTime) {

        }
    };

    public TripleMarkLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle arguments) {
        super(mLiveRoomProvider, arguments);
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack);
    }

    @Override
    protected TripleLiveMarkBll getLiveMarkBll() {
        return new TripleLiveMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this, mPattern, new IPlayCurtTime() {
            @Override
            public long getCurPlayTime() {
                return curPlayTime;
            }
        },mLiveRoomProvider);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the provider and its playback provider are checked before unregistering, so a
        // missing one does not throw.
        if (mLiveRoomProvider!=null&&mLiveRoomProvider.getPlaybackProvider()!=null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
        }
    }
}
