/*
 * Same voice barrage driver as its parent, but it builds the RTC class view instead of the default
 * view. Message handling, round status and uploads all come unchanged from the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view.VoiceBarrageRTCClassView;

/**
 * RTC课堂
 */

public class VoiceBarrageRTCClassDriver extends VoiceBarrageDriver {
    public VoiceBarrageRTCClassDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    /**
     * Also runs from the parent constructor and again whenever handleJson finds the view null, so
     * each rebuild is also this RTC view.
     */
    @Override
    protected void createBarrageView() {
        voiceBarragView = new VoiceBarrageRTCClassView(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
        voiceBarragView.setPresenter(this);
    }
}
