package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.animation.AnimatorListenerAdapter;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import java.util.List;

public interface IMotivateAchievementAction {
    void connectionChangedToState(RTCConnectionStateType state, String reason);

    void didAudioMuted(long uid, boolean muted);

    void didOccurError(RTCEngine.RTCEngineErrorCode errorCode);

    default void didOfflineOfUid(long uid) {
    }

    default void didVideoMuted(long uid, boolean muted) {
    }

    void displayEnergy(int value, int energy);

    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();

    List<AnchorViewInfo> getEnergyAnchorViews();

    int getTotalEnergy();

    default void localUserJoindWithUid(long uid) {
    }

    void onModeChange(String mode);

    default void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
    }

    default void onRemoteVideoStateChanged(long uid, int state) {
    }

    default void remoteUserJoinWitnUid(long uid) {
    }

    default void remotefirstAudioRecvWithUid(long uid) {
    }

    default void remotefirstVideoRecvWithUid(long uid) {
    }

    default void reportAudioVolumeOfSpeaker(long uid, int volume) {
    }

    default void reportRtcStats(RTCEngine.ReportRtcStats report) {
    }

    void setTotalEnergy(int totalEnergy);

    void setVisibility(int visibility);

    boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter eventAnimatorListnener);

    void update(UpdateRequest request);

    void updateEnergy(int pluginId, int energyNum);


    public static class RTCConnectionStateType {
    }
}
