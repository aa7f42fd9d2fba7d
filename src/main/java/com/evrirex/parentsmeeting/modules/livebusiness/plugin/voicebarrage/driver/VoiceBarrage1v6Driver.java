/*
 * Voice barrage driver that only swaps in VoiceBarrage1v6View as its view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view.VoiceBarrage1v6View;

public class VoiceBarrage1v6Driver extends VoiceBarrageDriver {
    public VoiceBarrage1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * Replaces the base driver's view, then sets this driver as the view's presenter.
     */
    @Override
    protected void createBarrageView() {
        voiceBarragView = new VoiceBarrage1v6View(mLiveRoomProvider.getWeakRefContext().get(), VoiceBarrage1v6Driver.this, mLiveRoomProvider);
        voiceBarragView.setPresenter(VoiceBarrage1v6Driver.this);
    }
}
