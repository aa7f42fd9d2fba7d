package com.evrirex.parentsmeeting.modules.livevideo.util;

public class LiveSoundPool {

    public static com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool createSoundPool() {
        return null;
    }

    public void stop(com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool.SoundPlayTask p0) {
    }

    public void release() {
    }

    public void pause(com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool.SoundPlayTask p0) {
    }

    public static void play(android.content.Context p0, com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool p1, com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool.SoundPlayTask p2) {
    }

    public static class SoundPlayTask {

        public SoundPlayTask(int p0, int p1, boolean p2) {
        }

        public SoundPlayTask(int p0, float p1, boolean p2) {
        }
    }
}
