/*
 * Same voice barrage driver as its parent, except isUseSpeech always returns false, so any
 * unSupportVoice value from topic messages has no effect on the answer the view gets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class VoiceBarrageMultiDriver extends VoiceBarrageDriver {
    public VoiceBarrageMultiDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }


    @Override
    public boolean isUseSpeech() {
        return false;
    }
}
