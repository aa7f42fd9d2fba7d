package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * 学生状态变化的监听
 */
public class SimpleStudentStateChangeListener implements StudentStateChangeListener {

    /**
     * 是否有响应状态回调的权限
     */
    @Override
    public boolean responseCallback() {
        // Default adapter for student state: every callback below is an empty body, so a subclass
        // overrides only what it uses. Reports true by default; override to return false where the
        // caller checks this flag to skip delivery.
        return true;
    }

    /**
     * 异步RTC的流程性状态
     *
     * @param uid      需要监听的uid
     * @param newState RTC的流程性状态
     */
    @Override
    public void onRTCStateChange(long uid, int newState) {

    }

    /**
     * 学生音量变化的通知
     *
     * @param uid       需要通知音量的学生的uid
     * @param newVolume 学生当前声音的音量
     */
    @Override
    public void onUserVolumeChange(long uid, int newVolume) {

    }

    /**
     * 学生禁麦状态的通知
     *
     * @param uid             禁麦状态需要变化的学生uid
     * @param disableWithSelf 是否禁麦
     */
    @Override
    public void onMuteAudio(long uid, boolean disableWithSelf) {

    }

    /**
     * 学生禁视频状态的通知
     *
     * @param uid             禁视频状态需要变化的学生uid
     * @param disableWithSelf 是否禁视频
     */
    @Override
    public void onMuteVideo(long uid, boolean disableWithSelf) {

    }

    /**
     * 学生当前能量的通知
     *
     * @param uid       学生的uid
     * @param newEnergy 学生最新的周期内能量值
     */
    @Override
    public void onRoundEnergyChange(long uid, String newEnergy) {

    }

    /**
     * 学生当前能量的通知
     *
     * @param uid         学生的uid
     * @param totalEnergy 学生最新的总能量值
     * @param showlottie    是否显示lottie
     */
    @Override
    public void onTotalEnergyChange(long uid, String totalEnergy, boolean showlottie) {

    }

    /**
     * 学生光效
     *
     * @param uid           学生的uid
     * @param type          光效类型
     * @param isFullGesture 是否为全屏手势
     */
    @Override
    public void onShowLottie(long uid, int type, boolean isFullGesture) {

    }
}
