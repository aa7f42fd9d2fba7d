/*
 * Plays and mutes the team-PK sounds for its subclasses through one SoundPoolHelper, where each
 * play or stop method refers to a fixed index into soundResArray. onPause and onResume switch
 * isBackgroundState and mute or restore the volume of every sound in the array. playMusic reads
 * the same flag, so a sound started while the page is in the background starts at volume 0.
 * Subclasses call the play and stop helpers, then releaseSoundRes when they are done.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.content.Context;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

public abstract class TeamPkBasePage<T> extends BasePager<T> {
    /**
     * True from onPause until onResume, and playMusic reads it to decide whether a new sound
     * starts silent.
     */
    public boolean isBackgroundState = false;
    public SoundPoolHelper soundPoolHelper ;
    /**
     * BG is used for war_bg on a normal resume and for plays that are not front-volume, FRONT is
     * the default, and NORMAL is used only when resumePlus is true.
     */
    public static float SOUND_VOLUME_BG = 0.3f;
    public static float SOUND_VOLUME_FRONT = 0.6f;
    public static float SOUND_VOLUME_NORMAL = 1.0f;
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;

    public TeamPkBasePage(Context context) {
        super(context);
    soundPoolHelper = new SoundPoolHelper(mContext , 2 , 3);
    }

    @Override
    public void onPause(){
        super.onPause();
        isBackgroundState = true;
        pauseMusic();
    }
    @Override
    public void onResume(){
        super.onResume();
        isBackgroundState = false;
        resumeMusic();
    }

    public void pauseMusic() {
        logger.e("======>pauseMusic called");
        if (soundPoolHelper == null){
            return;
        }
        // Sets each volume to 0 instead of stopping the sound, so resumeNormalMusic can bring the
        // same sounds back just by raising the volume.
        for (int i = 0 ; i < soundResArray.length ; i++){
            soundPoolHelper.setVolume(soundResArray[i] , 0);
        }
    }

    public void resumeMusic() {
        logger.e("======>resumeMusic called");
        resumeNormalMusic(false);
    }

    /**
     * With resumePlus false, war_bg gets 0.3 and every other sound gets 0.6; with resumePlus true,
     * every sound gets 1.0.
     */
    public void resumeNormalMusic(boolean resumePlus) {
        logger.e("======>resumeNormalMusic called");
        if (soundPoolHelper == null){
            return;
        }
        float volume ;
        for (int resId : soundResArray){
            volume = SOUND_VOLUME_FRONT;
            if (resumePlus){
                volume = SOUND_VOLUME_NORMAL;
            }else {
                if (resId == R.raw.war_bg){
                    volume = SOUND_VOLUME_BG;
                }
            }
            soundPoolHelper.setVolume(resId, volume);
        }

    }

    public void stopMusic(int resId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(resId);
        }
    }

    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }
    /**
     * 播放进度条背景音乐*/
    public void playWarBgMusic() {
        // Index 0 is played at background volume and loops until stopWarBgMusic is called.
        playMusic(0 , false , true);
    }
    /**
     * 播放进度条背景欢呼声效*/
    public void playCheeringMusic() {
        playMusic(2);
    }
    /**
     * 播放pk_answer 输入框输入回答的音效
     */
    public void playInputEffectMusic() {
        // Index 3 is the only sound played at front volume that also loops.
        playMusic(3 , true , true);
    }
    /**
     * 播放欢迎音乐*/
    public void playWelcomeMusic() {
        playMusic(4);
    }
    /**
     * 播放胜利音乐
     */
    public void playWinMusic() {
        playMusic(6);
    }
    /**
     * 播放输了的音乐
     */
    public void playLoseMusic() {
        playMusic(7);
    }
    /**
     * 播放答题背景片段的音效*/
    public void playPkAnswerBgMusic() {
        playMusic(8,false,false);
    }

    /**
     * 展开宝箱的音乐*/
    public void playOpenBoxMusic() {
        playMusic(9);
    }


    private void playMusic(int resId) {
        playMusic(resId, true , false);
    }

    /**
     * resId is an index into soundResArray, not a resource id, so it must be within the array's
     * bounds.
     */
    private void  playMusic(int resId, boolean frontVolume, boolean loop) {

        float volume = frontVolume?SOUND_VOLUME_FRONT:SOUND_VOLUME_BG;
        if (isBackgroundState){
            volume = 0;
        }
        soundPoolHelper.playMusic(soundResArray[resId], volume, loop);
    }


    /**
     * Each stop method uses the same index as its matching play method.
     */
    public void stopWelcomeMusic(){
        stopMusic(soundResArray[4]);
    }
    public void stopWarBgMusic(){
        stopMusic(soundResArray[0]);
    }
    //pk_answer 答案结果背景音效,pk_result结果背景音乐
    public void stopPkAnswerResultBgMusic(){
        stopMusic(soundResArray[8]);
    }

    /**
     * Returns true only when the info is non-null, the live is a primary big live, and the allow
     * flag is exactly "1".
     */
    public boolean isTeamPk(LiveGetInfo mGetInfo){
        //小学大班直播且允许 pk
        return mGetInfo != null && mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk());
    }

}
