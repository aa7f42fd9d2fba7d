/*
 * Plays and mutes the sound effects of a team PK page through one SoundPoolHelper that the
 * constructor builds. Each play method picks a sound by its index into soundResArray. Stop methods
 * turn that index into a resource id before calling stopMusic. onPause and onResume flip
 * isBackgroundState and set the volume of every sound in the array, while playMusic starts any
 * sound at volume 0 during the paused state. Foreground effects play at 0.6, background tracks at
 * 0.3 and the normal mode at 1.0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

public abstract class TeamPkBasePage extends DestoryPluginView{

    public static float SOUND_VOLUME_FRONT = 0.6f;
    public static float SOUND_VOLUME_BG = 0.3f;
    public static float SOUND_VOLUME_NORMAL = 1f;

    /**
     * Set by onPause and cleared by onResume; playMusic reads it so a sound started while paused
     * begins silent.
     */
    public boolean isBackgroundState = false;

    /**
     * The play and stop methods index this array at 0, 2, 3, 4, 6, 7, 8 and 9, so it must hold at
     * least ten entries or those calls throw ArrayIndexOutOfBoundsException.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;

    protected ILiveRoomProvider mLiveRoomProvider;

    public SoundPoolHelper soundPoolHelper;

    public TeamPkBasePage(ILiveRoomProvider liveRoomProvider){
        super(liveRoomProvider.getWeakRefContext().get());
        mLiveRoomProvider = liveRoomProvider;
        // Built once here, so the null checks below only matter if a subclass clears or replaces
        // this field.
        soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
    }

    public void onPause() {
        isBackgroundState = true;
        pauseMusic();
    }

    public void onResume() {
        isBackgroundState = false;
        resumeMusic();
    }

    public void pauseMusic() {
        if (soundPoolHelper != null) {
            for (int i = 0; i < soundResArray.length; i++) {
                // Sets the volume to 0 rather than stopping the sound, so resumeNormalMusic can
                // bring sounds back by volume alone.
                soundPoolHelper.setVolume(soundResArray[i], 0);
            }
        }
    }

    public void resumeMusic() {
        // Restores the mixed levels rather than the normal level of 1.0.
        resumeNormalMusic(false);
    }

    public void resumeNormalMusic(boolean isNormalMusic) {
        if (soundPoolHelper != null) {
            for (int soundRes : soundResArray) {
                // For example, with isNormalMusic false the resource teampk_war_bg_new gets 0.3
                // and every other resource gets 0.6; with true, every resource gets 1.0.
                float volume = SOUND_VOLUME_FRONT;
                if (isNormalMusic) {
                    volume = SOUND_VOLUME_NORMAL;
                } else if (soundRes == R.raw.teampk_war_bg_new) {
                    volume = SOUND_VOLUME_BG;
                }

                soundPoolHelper.setVolume(soundRes, volume);
            }
        }
    }

    public void stopMusic(int musicId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(musicId);
        }
    }

    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**播放战斗背景音乐
     */
    public void playWarBgMusic() {
        // Index 0 uses the background volume of 0.3 and loops.
        playMusic(0, false, true);
    }

    /**播放加油助威音乐
     */
    public void playCheeringMusic() {
        playMusic(2);
    }

    /**播放输入法音效
     */
    public void playInputEffectMusic() {
        // Index 3 uses the front volume of 0.6 and loops.
        playMusic(3, true, true);
    }

    public void playWelcomeMusic() {
        playMusic(4);
    }

    public void playWinMusic() {
        playMusic(6);
    }

    public void playLoseMusic() {
        playMusic(7);
    }

    /**
     * 播放pk答题背景音乐
     */
    public void playPkAnswerBgMusic() {
        // Index 8 uses the background volume of 0.3 and plays once.
        playMusic(8, false, false);
    }

    /**
     * 播放开宝箱音效
     */
    public void playOpenBoxMusic() {
        playMusic(9);
    }

    private void playMusic(int musicId) {
        // One-shot foreground sound at 0.6.
        playMusic(musicId, true, false);
    }

    private void playMusic(int musicId, boolean isFrontMusic, boolean isLoop) {
        float volume = isFrontMusic ? SOUND_VOLUME_FRONT : SOUND_VOLUME_BG;
        // While paused, the sound starts at 0 and only becomes audible when onResume calls
        // resumeMusic.
        if (isBackgroundState) {
            volume = 0;
        }
        // musicId is an index into soundResArray, while stopMusic takes the resolved resource id.
        soundPoolHelper.playMusic(soundResArray[musicId], volume, isLoop);
    }

    public void stopWelcomeMusic() {
        stopMusic(soundResArray[4]);
    }

    public void stopWarBgMusic() {
        stopMusic(soundResArray[0]);
    }

    public void stopPkAnswerResultBgMusic() {
        stopMusic(soundResArray[8]);
    }
}
