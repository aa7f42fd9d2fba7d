/*
 * Contract of the group rooms' main-class controller: it receives live events (messages, notices,
 * topics, mode changes, lifecycle), holds the group and PK ids, the tokens and the energy totals,
 * drives the main and interactive pagers, and exposes RTC control. Implementers must supply most
 * methods; only the engine and worker-pool getters, the four mute calls and setRemoteVolume have
 * defaults.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.animation.AnimatorListenerAdapter;
import com.eaydu.omni.RTCEngine;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public interface MainClassAction {
    void classEnd();

    void displayEnergy(int pluginId, int energy);

    void expand();

    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();

    List<AnchorViewInfo> getEnergyAnchorViews();

    GroupHonorGroups3v3 getGroupHonorData();

    long getGroupId();

    long getPkId();

    /**
     * Null by default, so callers must handle null unless the implementation overrides it.
     */
    default RTCEngine getRTCEngine() {
        return null;
    }

    RTCEngine.RtcEngineEventObserver getRtcEngineEventObserver();

    String getRtcToken();

    String getTokenInPlan();

    int getTotalEnergy();

    /**
     * Also null by default; a caller that posts work here must handle a missing pool.
     */
    default RTCWorkerThreadPool getWorkThread() {
        return null;
    }

    void hideInteractivePager();

    void hideMainClassPager();

    void hideMonitor();

    void initToggleButtonState();

    boolean isCompleteFirstRTC();

    boolean isInteractiving();

    /**
     * The four mute calls default to doing nothing, so where they are not overridden they silently
     * have no effect.
     */
    default void muteLocalAudio(boolean mute) {
    }

    default void muteLocalVideo(boolean mute) {
    }

    default void muteRemoteAudio(int uid, boolean mute) {
    }

    default void muteRemoteVideo(int uid, boolean mute) {
    }

    void narrow();

    void onDestroy();

    void onLiveInited(LiveGetInfo getInfo);

    void onMessage(short type, int operation, String msg);

    void onModeChange(String mode);

    /**
     * Both overloads are abstract, so an implementation must handle the mode-only form and this
     * old-mode, new-mode and presence form.
     */
    void onModeChange(String oldMode, String mode, boolean present);

    void onNotice(String sourceNick, String target, JSONObject data, int type);

    void onPause();

    void onResume();

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange);

    void onTutorMonitor(JSONArray disabled);

    boolean refreshGroupHonor(HttpCallBack httpCallBack, boolean refreshTalk);

    void setGroupInfo(long pkId, long groupId);

    /**
     * A no-op by default; since RtcAction declares the same method abstract, a class implementing
     * both interfaces must override it itself.
     */
    default void setRemoteVolume(int uid, int volume) {
    }

    void setTotalEnergy(int totalEnergy);

    void setVisibility(int visibility);

    boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animatorListenerAdapter);

    void showExpandToggle(boolean show);

    boolean showGroupHonor(long pkId, long groupId, HttpCallBack httpCallBack);

    void showInteractivePager(List<Integer> onlineStuList, boolean singleMode);

    void showMainClassPager();

    boolean showMainClassWithCache();

    void startScan(int stuid, boolean flag);

    void testToast();

    void toggleInteractivePager(boolean singleMode);

    void update(UpdateRequest request);

    void updateEnergy(int pluginId, int newAddEnergy);

    void updateEneryByTcp(MotivateTcpEntity motivateTcpEntity);

    void updateGoldByTcp(int goldcount, int updateStuId);

    void updateStuView(int flag);

    void updateTitle(MotivateTcpEntity motivateTcpEntity);
}
