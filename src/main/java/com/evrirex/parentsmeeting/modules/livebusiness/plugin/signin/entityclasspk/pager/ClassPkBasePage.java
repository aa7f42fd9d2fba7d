/*
 * Base for class PK pages, sharing one SoundPoolHelper and the team PK sound table, with sounds
 * played by index into soundResArray. onPause mutes every sound and marks the page as
 * backgrounded. onResume restores the volumes, where the war background plays quieter than the
 * other sounds. Sounds started while backgrounded begin at volume 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager.TeamPkBasePage;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

public abstract class ClassPkBasePage extends BaseLivePluginView {

    /**
     * Set by onPause and cleared by onResume. While it is true, playMusic starts sounds silently
     * instead of skipping them.
     */
    public boolean isBackgroundState = false;
    public static float SOUND_VOLUME_BG = 0.3f;
    public static float SOUND_VOLUME_FRONT = 0.6f;
    public static float SOUND_VOLUME_NORMAL = 1.0f;

    /**
     * Sounds are addressed by their positions in this array. For example, index 0 is played by
     * playWarBgMusic and stopped by stopWarBgMusic.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;
    public SoundPoolHelper soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);

    public ClassPkBasePage(Context context) {
        super(context);
    }

    public void onPause() {
        isBackgroundState = true;
        pauseMusic();
    }

    public void onResume() {
        isBackgroundState = false;
        resumeMusic();
    }

    /**
     * 暂停所有音效
     */
    public void pauseMusic() {
        if (soundPoolHelper != null) {
            for (int i = 0; i < soundResArray.length; i++) {
                soundPoolHelper.setVolume(soundResArray[i], 0f);
            }
        }
    }

    /**
     * 恢复所有音效
     */
    public void resumeMusic() {
        resumeNormalMusic(false);
    }

    /**
     * With isNormalMusic, every sound is set to 1.0. Otherwise war_bg gets 0.3 and every other
     * sound 0.6.
     */
    public void resumeNormalMusic(boolean isNormalMusic) {
        if (soundPoolHelper != null) {
            for (int soundRes : soundResArray) {
                float volume = SOUND_VOLUME_FRONT;
                if (isNormalMusic) {
                    volume = SOUND_VOLUME_NORMAL;
                } else if (soundRes == R.raw.war_bg) {
                    volume = SOUND_VOLUME_BG;
                }
                soundPoolHelper.setVolume(soundRes, volume);
            }
        }
    }

    /**
     * 停止某个音效
     *
     * @param soundRes
     */
    public void stopMusic(int soundRes) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(soundRes);
        }
    }

    /**
     * 释放资源
     */
    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * 播放战争背景音效
     */
    public void playWarBgMusic() {
        // Index 0 plays at background volume and loops until stopWarBgMusic stops the same index.
        playMusic(0, false, true);
    }

    /**
     * 播放欢呼音效
     */
    public void playCheeringMusic() {
        playMusic(2);
    }

    /**
     * 播放输入音效
     */
    public void playInputEffectMusic() {
        // Index 3 plays at front volume and loops.
        playMusic(3, true, true);
    }

    /**
     * 播放欢迎框出现语音
     */
    public void playWelcomeMusic() {
        playMusic(4);
    }

    /**
     * 播放胜利音效
     */
    public void playWinMusic() {
        playMusic(6);
    }

    /**
     * 播放失败音效
     */
    public void playLoseMusic() {
        playMusic(7);
    }

    /**
     * pk段位回答 弹框时播放音效
     */
    public void playPkAnswerBgMusic() {
        // Index 8 plays once at background volume. stopPkAnswerResultBgMusic stops the same index.
        playMusic(8, false, false);
    }

    /**
     * 播放开宝箱音效
     */
    public void playOpenBoxMusic() {
        playMusic(9);
    }

    public void playMusic(int index) {
        playMusic(index, true, false);
    }

    /**
     * The volumes come from TeamPkBasePage's constants, not this class's. A backgrounded page
     * still starts the sound at 0 so that resumeMusic can raise it later. Unlike the other sound
     * methods, this one does not check soundPoolHelper for null.
     */
    private void playMusic(int index, boolean isFront, boolean isLoop) {
        float volume = TeamPkBasePage.SOUND_VOLUME_FRONT;
        if (!isFront) {
            volume = TeamPkBasePage.SOUND_VOLUME_BG;
        }
        if (isBackgroundState) {
            volume = 0f;
        }

        soundPoolHelper.playMusic(soundResArray[index], volume, isLoop);
    }

    /**
     * 停止欢迎框出现语音
     */
    public void stopWelcomeMusic() {
        // The index must stay in step with playWelcomeMusic, which plays soundResArray[4].
        stopMusic(soundResArray[4]);

    }

    /**
     * 停止战争背景音效
     */
    public void stopWarBgMusic() {
        stopMusic(soundResArray[0]);
    }

    /**
     * 关闭pk段位回答 弹框时播放音效
     */
    public void stopPkAnswerResultBgMusic() {
        stopMusic(soundResArray[8]);
    }
}
