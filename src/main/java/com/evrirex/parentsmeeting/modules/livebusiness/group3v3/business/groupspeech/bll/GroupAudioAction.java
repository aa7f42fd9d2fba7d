/*
 * Declares the contract for a group audio feature: lifecycle hooks such as onLiveInited, onPause,
 * onResume, onDestroy and classEnd, handlers for incoming topic, notice, TCP message and energy or
 * gold updates, a start/close pair with an extra closeCallback, and queries such as isStarted and
 * isShow. It has every method of GroupSpeechAction except that interface's pager, choose, expand,
 * sync-message and token methods, and adds closeCallback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GroupAudioAction {
    void onLiveInited(LiveGetInfo liveGetInfo);

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean lastPage);

    void onTutorMonitor(JSONArray tutorMonitors);

    void onMessage(short commond, int fuid, String msgBody);

    void updateEneryByTcp(MotivateTcpEntity entity);

    /**
     * 内部发送消息
     */
    void sendMicStateMessage(int stu, boolean visible, int stuId, long... ids);

    void onNotice(String from, String event, JSONObject jsonObject, int term);

    void showThumbUp(String studentId);

    void onDestroy();

    void onPause();

    void onResume();

    /**
     * Results come back through the HttpCallBack rather than a return value, as with reportSpeak
     * below.
     */
    void getRollSpeechInfo(String step, HttpCallBack httpCallBack);

    void onModeChange(String mode, String object, boolean activeChange);

    void classEnd();

    boolean isStarted();

    void updateGoldByTcp(int allStudentTotalGold, int increase);

    void reportSpeak(ReportSpeakParams reportSpeakParams, HttpCallBack httpCallBack);

    void start(String interactId, String roomId, GroupHonorGroups3v3 members, String token, int avatarIds, GroupSpeechConfig.GroupSpeechType speechType);

    void close();

    void closeCallback();

    boolean isShow();

    String getInteractId();

    GroupSpeechConfig.GroupSpeechType getSpeechType();

    void uploadStuVoice(String filePath, int duration);

    List<AnchorViewInfo> getEnergyAnchorViews();
}
