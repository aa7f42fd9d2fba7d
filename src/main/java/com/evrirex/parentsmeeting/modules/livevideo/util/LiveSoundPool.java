package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;

/** The sound effects of one view, played through the live business LiveSoundPool. */
public class LiveSoundPool {
    private final com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool pool =
            com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool.createSoundPool();

    public static LiveSoundPool createSoundPool() {
        return new LiveSoundPool();
    }

    public void stop(SoundPlayTask task) {
        pool.stop(task);
    }

    public void release() {
        pool.release();
    }

    /** Nothing resumes a paused sound, so pausing stops it. */
    public void pause(SoundPlayTask task) {
        pool.stop(task);
    }

    public static void play(Context context, LiveSoundPool pool, SoundPlayTask task) {
        if (pool != null) {
            com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool.play(context, pool.pool, task);
        }
    }

    /** One sound to play: a raw sound, its volume, and whether it loops. */
    public static class SoundPlayTask extends com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool.SoundPlayTask {

        public SoundPlayTask(int resId, float volume, boolean loop) {
            super(resId, volume, loop);
        }
    }
}
