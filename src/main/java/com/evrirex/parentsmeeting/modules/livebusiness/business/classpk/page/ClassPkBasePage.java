/*
 * Gives class PK pages a shared sound player and the volume rules around it. Sounds are played by
 * their position in soundResArray and stopped by their resource id. onPause marks the page as in
 * the background and mutes every resource, and onResume clears the flag and restores per-resource
 * volumes. Any sound started while in the background plays at volume zero.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.content.Context;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager.TeamPkBasePage;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

/**
 * 班级PK页面基类
 */

public abstract class ClassPkBasePage<T> extends BasePager<T> {
    /**
     * 背景音乐
     */
    public static float SOUND_VOLUME_BG = 0.3f;
    /**
     * 前景音效
     */
    public static float SOUND_VOLUME_FRONT = 0.6f;
    /**
     * 普通音乐
     */
    public static float SOUND_VOLUME_NORMAL = 1f;

    /**
     * Created in the constructor, with 2 and 3 passed straight to SoundPoolHelper, and shared by
     * every play, stop and volume call.
     */
    public SoundPoolHelper soundPoolHelper;

    /**
     * True between onPause and onResume. While it is set, playMusic starts sounds at volume zero,
     * so they stay silent until resumeMusic raises their volume.
     */
    public boolean isBackgroundState = false;

    /**
     * Defaults to the TeamPKConstants table. playMusic indexes it by position, while stopMusic and
     * setVolume take the resource ids stored in it.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;

    public ClassPkBasePage(Context context) {
        super(context);
        soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
    }

    @Override
    public void onPause() {
        super.onPause();
        isBackgroundState = true;
        pauseMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackgroundState = false;
        resumeMusic();
    }

    /**
     * Mutes by setting volume 0 on each resource id instead of stopping, so resumeMusic can bring
     * the same sounds back by changing volume alone.
     */
    public void pauseMusic() {
        if (soundPoolHelper != null) {
            logger.d("======>pauseMusic called");
            for (int g = 0; g < soundResArray.length; g++) {
                soundPoolHelper.setVolume(soundResArray[g], 0);
            }
        }
    }

    public void resumeMusic() {
        logger.e("======>resumeMusic called");
        resumeNormalMusic(false);
    }

    /**
     * With isNormal true, every resource gets SOUND_VOLUME_NORMAL (1). Otherwise R.raw.war_bg gets
     * SOUND_VOLUME_BG (0.3) and every other resource gets SOUND_VOLUME_FRONT (0.6). resumeMusic
     * takes the false branch, so after a pause the war background returns at 0.3.
     */
    public void resumeNormalMusic(boolean isNormal) {
        logger.e("======>resumeNormalMusic called");
        if (soundPoolHelper != null) {
            for (int g = 0; g < soundResArray.length; g++) {
                float backgroundMusicVolume = SOUND_VOLUME_FRONT;
                if (isNormal) {
                    backgroundMusicVolume = SOUND_VOLUME_NORMAL;
                } else if (soundResArray[g] == R.raw.war_bg) {
                    backgroundMusicVolume = SOUND_VOLUME_BG;
                }
                soundPoolHelper.setVolume(soundResArray[g], backgroundMusicVolume);
            }
        }
    }

    /**
     * 停止音乐播放
     */
    public void stopMusic(int soundId) {
        // Takes a resource id from soundResArray, not a position, as stopWelcomeMusic shows by
        // passing soundResArray[4].
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(soundId);
        }
    }

    /**
     * 释放所有音效资源
     */
    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * 播放战斗背景音乐
     */
    public void playWarBgMusic() {
        // Position 0 plays at background volume and loops; stopWarBgMusic stops the same entry.
        playMusic(0, false, true);
    }

    /**
     * 播放助威音乐
     */
    public void playCheeringMusic() {
        playMusic(2);
    }

    /**
     * 播放题目输入音效
     */
    public void playInputEffectMusic() {
        // Loops at front volume, unlike the one-shot front sounds played through playMusic(int).
        playMusic(3, true, true);
    }

    /**
     * 播放进入小组欢迎音乐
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
     * 播放Pk对抗结果背景音
     */
    public void playPkAnswerBgMusic() {
        // Plays once at background volume; stopPkAnswerResultBgMusic stops position 8.
        playMusic(8, false, false);
    }

    /**
     * 播放Pk宝箱打开音效
     */
    public void playOpenBoxMusic() {
        playMusic(9);
    }

    /**
     * 播放前景音乐
     *
     * @param soundResPosition 音乐位于数组中的位置
     */
    public void playMusic(int soundResPosition) {
        playMusic(soundResPosition, true, false);
    }


    /**
     * 播放音乐、音效
     *
     * @param soundResPosition 音乐对应位置
     * @param isFrontMusic     前景音乐音量，背景音乐音量
     * @param isLoop           是否循环播放
     */
    private void playMusic(int soundResPosition, boolean isFrontMusic, boolean isLoop) {
        // The volume comes from TeamPkBasePage's constants, not this class's fields. For example,
        // playWarBgMusic selects the background value, and the next step replaces it with 0 while
        // isBackgroundState is true.
        float backgroundMusicVolume = isFrontMusic ? TeamPkBasePage.SOUND_VOLUME_FRONT : TeamPkBasePage.SOUND_VOLUME_BG;
        // 处于后台时，播放音乐设置为静音
        backgroundMusicVolume = isBackgroundState ? 0 : backgroundMusicVolume;
        soundPoolHelper.playMusic(soundResArray[soundResPosition], backgroundMusicVolume, isLoop);
    }

    /**
     * 停止播放欢迎音乐
     */
    public void stopWelcomeMusic() {
        stopMusic(soundResArray[4]);
    }

    /**
     * 停止播放战斗背景音乐
     */
    public void stopWarBgMusic() {
        stopMusic(soundResArray[0]);
    }

    /**
     * 停止播放Pk对抗结果背景音乐
     */
    public void stopPkAnswerResultBgMusic() {
        stopMusic(soundResArray[8]);
    }

    /**
     * 支持团队PK
     */
    public boolean isTeamPk(LiveGetInfo mGetInfo) {
        // False for null info and for any value other than the exact string "1".
        return mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk());
    }
}
