/*
 * Declares the contract for the class-wide voice chat, with the same lifecycle, message,
 * start/close and query methods as GroupAudioAction apart from closeCallback. On top of those it
 * exposes the GroupSpeechPager, a chosen flag, an expand state that can be toggled, a sync-state
 * message and a way to set the RTC token outside start.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大班语音聊天
 */
public interface GroupSpeechAction {

    void onLiveInited(LiveGetInfo liveGetInfo);

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean lastPage);

    void onTutorMonitor(JSONArray tutorMonitors);

    void onMessage(short commond, int fuid, String msgBody);

    void updateEneryByTcp(MotivateTcpEntity entity);

    /**
     * 内部发送消息
     *
     * @param stu
     * @param visible
     * @param stuId
     * @param ids
     */
    void sendMicStateMessage(int stu, boolean visible, int stuId, long... ids);

    void onNotice(String from, String event, JSONObject jsonObject, int term);

    void showThumbUp(String studentId);

    void onDestroy();

    void onPause();

    void onResume();

    void getRollSpeechInfo(String step, HttpCallBack httpCallBack);

    void onModeChange(String mode, String object, boolean activeChange);

    void classEnd();

    boolean isStarted();

    void updateGoldByTcp(int allStudentTotalGold, int increase);

    void reportSpeak(ReportSpeakParams reportSpeakParams, HttpCallBack httpCallBack);

    void start(String interactId, String roomId, GroupHonorGroups3v3 members, String token, int avatarIds, GroupSpeechConfig.GroupSpeechType speechType);

    void close();

    boolean isShow();

    String getInteractId();

    GroupSpeechConfig.GroupSpeechType getSpeechType();

    GroupSpeechPager getGroupSpeechPager();

    void uploadStuVoice(String filePath, int duration);

    boolean isChoose();

    List<AnchorViewInfo> getEnergyAnchorViews();

    /**
     * Like sendMicStateMessage, ids is varargs, so callers may pass none and implementations then
     * see an empty array.
     */
    void sendSyncStateMessage(int homeType, boolean noGoldVipClick, boolean isFromTab, int stu, long... ids);

    boolean isExpand();

    /**
     * Takes and returns nothing, so any expand state lives in the implementation and is read back
     * through isExpand.
     */
    void toggleExpandState();

    /**
     * start also receives a token; this lets one be supplied on its own.
     */
    void setRtcToken(String token);
}
