package com.evrirex.parentsmeeting.modules.livevideo.util;

public class StandLiveMethod {

    public static com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool.SoundPlayTask goldFallDown(com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool p0) {
        return null;
    }
}
