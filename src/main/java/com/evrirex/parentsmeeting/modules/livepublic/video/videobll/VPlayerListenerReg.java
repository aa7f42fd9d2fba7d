/*
 * Registry through which extra player listeners are added or removed, with a query for whether the
 * player is playing.
 */
package com.evrirex.parentsmeeting.modules.livepublic.video.videobll;

import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;

/**
 * 播放器监听的登记处：额外的监听者（如小窗播放）在这里加入或移除。
 */
public interface VPlayerListenerReg {
    void addVPlayerListener(SampleLiveVPlayerListener listener);

    void removeVPlayerListener(SampleLiveVPlayerListener listener);

    /** 播放器是否正在播放 */
    boolean isPlay();
}
