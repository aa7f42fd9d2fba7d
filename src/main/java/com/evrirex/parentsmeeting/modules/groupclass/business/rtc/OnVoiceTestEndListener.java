/*
 * RTCVideoPager passes peak volume 0-100 as score, isForce 1 or 0, and seconds.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

/**
 * 语音测评结束：得分、是否强制提交以及语音时长。
 */
public interface OnVoiceTestEndListener {
    void onVoiceTestEndListener(int score, int isForce, double voiceTime);
}
