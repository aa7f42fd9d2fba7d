package com.evrirex.parentsmeeting.modules.livevideo.util;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.R;

public class StandLiveMethod {

    /** Plays the sound of gold falling in the pool; the task stops it. */
    public static LiveSoundPool.SoundPlayTask goldFallDown(LiveSoundPool liveSoundPool) {
        LiveSoundPool.SoundPlayTask task = new LiveSoundPool.SoundPlayTask(R.raw.live_business_fly_gold_bg_audio, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, task);
        return task;
    }
}
