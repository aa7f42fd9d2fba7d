/*
 * Routes live-room messages about the on-mic audio call feature to AudioCallBll, and sends this
 * student's own mic requests back over IRC. onMessage drops "link_mic" in training mode and
 * "link_mic_f" outside it, then passes notice events to onReceiveNotice and topic events to
 * onReceiveTopic. Both methods parse JSON into StuStatusShowEntity lists before they call the
 * business object. interactId is shared state: each notice that passes the sender filter
 * overwrites it, and later outgoing calls read it. The driver destroys itself on a real mode
 * change, on a switch-off notice, or on a topic whose open flag is false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.AudioCallTopic;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.StuNameUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioCallDriver extends BaseLivePluginDriver {
    /**
     * Final and assigned in the constructor, so the null checks in onDestroy and onModeChange
     * never fail; the other handlers call it without a check.
     */
    private final AudioCallBll mAudioCallBll;

    private final AudioCallLog mBusinessLog;
    /**
     * 当前模式
     */
    private String mCurrentMode;
    /**
     * Tagged "AudioCallLog". It is shared with the business object and also records the exceptions
     * that requestMicro and giveUpMicro swallow.
     */
    private final DLLoggerToDebug mDebugLog;
    /**
     * Null until the first accepted notice. Topics carry their own interactId but never update
     * this field.
     */
    private String interactId;

    public AudioCallDriver(ILiveRoomProvider roomProvider, Bundle mBundleArgs) {
        super(roomProvider, mBundleArgs);
        mBusinessLog = new AudioCallLog(roomProvider.getDLLogger());
        mDebugLog = new DLLoggerToDebug(roomProvider.getDLLogger(), "AudioCallLog");
        // The business object gets this driver and both loggers, so it can reach the driver's
        // public player and IRC methods.
        mAudioCallBll = new AudioCallBll(this, mDebugLog, mBusinessLog);
        // The starting mode is stored so a later "mode" event can tell whether the mode really
        // changed.
        mCurrentMode = roomProvider.getDataStorage().getRoomData().getMode();
    }

    @Override
    public void onDestroy() {
        if (mAudioCallBll != null) {
            mAudioCallBll.destroy();
        }
    }

    @Override
    public void onMessage(String event, String message) {
        // Example: in training mode "link_mic" returns here and "link_mic_f" goes on. Outside
        // training mode the reverse happens at the next check.
        if (isInTrainingMode() && TextUtils.equals(event, "link_mic")) {
            return;
        }
        if (!isInTrainingMode() && TextUtils.equals(event, "link_mic_f")) {
            return;
        }
        // "link_mic_notice" and "link_mic_info" are parsed by the same handler.
        if (TextUtils.equals(event, "link_mic_notice")) {
            onReceiveNotice(message);
        } else if (TextUtils.equals(event, "link_mic_info")) {
            onReceiveNotice(message);
        } else if (TextUtils.equals(event, "link_mic")) {
            onReceiveTopic(message);
        }
        //区分正式课训练课
        else if (TextUtils.equals(event, "link_mic_f")) {
            onReceiveTopic(message);
        }
        //模式切换
        else if (TextUtils.equals(event, "mode")) {
            // The message text is ignored. The new mode is read from room storage and compared
            // with the stored one, so a repeated "mode" event with the same value does nothing.
            String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
            if (!TextUtils.equals(mCurrentMode, mode)) {
                mCurrentMode = mode;
                onModeChange();
            }
        }
    }

    /**
     * 模式切换
     */
    protected void onModeChange() {
        if (mAudioCallBll != null) {
            mAudioCallBll.onModeChange();
        }
        // The business object is told first, then the driver removes itself.
        destroySelf();
    }

    /**
     * 接收通知
     */
    protected void onReceiveNotice(String topicData) {
        try {
            JSONObject jsonObject = new JSONObject(topicData);
            // A missing "from" defaults to "t", so such a notice counts as coming from the main
            // teacher and is dropped in training mode.
            String from = jsonObject.optString("from", "t");
            int status = jsonObject.optInt("status");
            int linkType = jsonObject.optInt("linkType", 0);
            boolean isNext = jsonObject.optBoolean("isNext", false);
            // 训练模式下忽略主讲老师的通知
            if (from.startsWith("t") && isInTrainingMode()) {
                return;
            }
            // 非训练模式下忽略辅导老师的通知
            if (from.startsWith("f") && !isInTrainingMode()) {
                return;
            }
            // Stored after the sender filter, so an ignored notice keeps the previous interactId.
            // audioCallOn, audioCallOff, audioCallChoose, audioCallSwitch, requestMicro and
            // giveUpMicro all send this last value.
            interactId = jsonObject.optString("interactId");
            // Status 1 opens the call, 2 closes it, 3 updates hand and link counts, 4 lists chosen
            // students, and 5 switches mode. Any other value only updates interactId.
            switch (status) {
                case 1:
                    mBusinessLog.sno100_1(interactId, "notice");
                    audioCallOn(from, linkType);
                    break;
                case 2:
                    mBusinessLog.sno102_1(interactId);
                    audioCallOff(from, linkType);
                    break;
                // 举手
                case 3:
                    int handNum = jsonObject.optInt("handNum", 0);
                    // 连麦数
                    int linkNum = jsonObject.optInt("linkNum", 0);
                    raiseHandCount(handNum, linkNum);
                    break;
                // 抽选学生连麦
                case 4:
                    boolean finish = jsonObject.optBoolean("finish", false);
                    JSONArray data = jsonObject.optJSONArray("data");
                    List<StuStatusShowEntity> datas = new ArrayList<>();
                    boolean isMeOnMicn = false;
                    // The null check is part of the loop condition. A missing "data" array still
                    // leads to an audioCallChoose call with an empty list.
                    for (int i  = 0; data != null && i < data.length(); i++) {
                        StuStatusShowEntity mAll = new StuStatusShowEntity();
                        // A bad entry is skipped on its own, and the remaining students are still
                        // collected.
                        try {
                            JSONObject object = data.getJSONObject(i);
                            mAll.setId(object.optInt("id"));
                            mAll.setImg(object.optString("img"));
                            mAll.setName(object.optString("name"));
                            mAll.setDefault(false);
                            mAll.setOnMic(object.optBoolean("isOnMic"));
                            // Example: id 1024 becomes "1024" for the uid comparison. A missing id
                            // reads as 0.
                            if (TextUtils.equals(String.valueOf(mAll.getId()), LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()))) {
                                mAll.setMe(true);
                                // For this student's own entry, the local profile avatar replaces
                                // the image sent in the notice.
                                mAll.setImg(mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
                                if (mAll.isOnMic()) {
                                    // True only when this student's own entry is marked on mic.
                                    isMeOnMicn = true;
                                }
                            }
                            datas.add(mAll);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    audioCallChoose(from, linkType, isMeOnMicn, isNext, finish, datas);
                    break;
                //模式切换通知
                case 5:
                    audioCallSwitch(from, linkType);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收话题
     */
    protected void onReceiveTopic(String topicData) {
        // The payload is nested under a key equal to the event name, e.g. {"link_mic_f":{...}} in
        // training mode. The key is picked from the current mode.
        String event = isInTrainingMode() ? "link_mic_f" : "link_mic";
        try {
            JSONObject json = new JSONObject(topicData);
            json = json.optJSONObject(event);
            // If the key is missing, the method returns without forwarding anything and without
            // destroying the driver.
            if (json == null) {
                return;
            }
            AudioCallTopic audioCallTopic = new AudioCallTopic();
            audioCallTopic.open = json.optBoolean("open", false);
            audioCallTopic.from = json.optString("from");
            audioCallTopic.interactId = json.optString("interactId");
            audioCallTopic.linkType = json.optInt("linkType");
            JSONArray data = json.optJSONArray("data");
            List<StuStatusShowEntity> showEntityList = new ArrayList<>();
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    // Unlike the notice parser, one bad entry here aborts the whole topic through
                    // the outer catch.
                    JSONObject jsonObject = data.getJSONObject(i);
                    StuStatusShowEntity sshow = new StuStatusShowEntity();
                    sshow.setId(jsonObject.optInt("id"));
                    sshow.setName(jsonObject.optString("name"));
                    sshow.setDefault(false);
                    sshow.setOnMic(jsonObject.optBoolean("isOnMic", false));
                    if (String.valueOf(sshow.getId()).equals(LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()))) {
                        sshow.setMe(true);
                        // Only this student's entry gets an image; other entries keep a null img.
                        sshow.setImg(StuNameUtil.getHeadImg());
                    }
                    showEntityList.add(sshow);
                }
            }
            audioCallTopic.data = showEntityList;
            //话题通知分发
            mAudioCallBll.onTopic(audioCallTopic);
            // A closed topic is still sent to the business object before the driver destroys
            // itself.
            if (!audioCallTopic.open) {
                destroySelf();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 麦上交流开启
     */
    protected void audioCallOn(String from, int linkType) {
        // Sends the interactId stored by the last accepted notice, not a value carried by this
        // call.
        mAudioCallBll.audioCallOn(from, interactId, linkType, "notice");
    }

    /**
     * 麦上交流关闭
     */
    protected void audioCallOff(String from, int linkType) {
        mAudioCallBll.audioCallOff(from, interactId, linkType, "notice");
        // A switch-off ends the plugin right after the business object handles it.
        destroySelf();
    }

    /**
     * 举手连麦状态
     */
    protected void raiseHandCount(int handNum, int linkNum) {
        mAudioCallBll.raiseHandCount(handNum, linkNum);
    }

    /**
     * 抽人连麦
     */
    protected void audioCallChoose(String from, int linkType, boolean onMic, boolean isNext, boolean finish, List<StuStatusShowEntity> data) {
        mAudioCallBll.audioCallChoose(from, interactId, linkType, onMic, isNext, finish, data);
    }

    /**
     * 模式切换
     */
    protected void audioCallSwitch(String from, int linkType) {
        mAudioCallBll.switchMode(from, interactId, linkType);
    }

    /**
     * 暂停流
     */
    public void stopPlay() {
        PlayerActionBridge.stop(this.getClass());
    }

    /**
     * 恢复流
     */
    public void rePlay(boolean playLiveVideo) {
        PlayerActionBridge.replay(this.getClass());
    }


    /**
     * 设置播放音量
     */
    public void setVolume(float left, float right, boolean lockVolume) {
        // Only the left value is passed on. lockVolume becomes 1 when true and 2 when false.
        PlayerActionBridge.setVolume(this.getClass(), left, lockVolume ? 1 : 2);
    }

    public boolean isInTrainingMode() {
        // Reads the mode from storage on every call instead of using mCurrentMode, so the filters
        // follow storage even before a "mode" event is handled.
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    public void postDataForMicro(RaiseHandRequestEntity requestParams, HttpCallBack callBack) {
        LiveHttpManager httpManager = mLiveRoomProvider.getHttpManager();
        // The request URL comes from the "applyLinkMic" key of the module's init JSON. If that
        // JSON fails to parse, nothing is sent and callBack is never invoked.
        String initModuleJsonStr = getInitModuleJsonStr();
        try {
            JSONObject jsonObject = new JSONObject(initModuleJsonStr);
            String applyLinkMic = jsonObject.optString("applyLinkMic");
            httpManager.sendJsonPost(applyLinkMic, requestParams, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestMicro(int applyNum, int linkNum, int level, String ctype) {
        try {
            JSONObject response = new JSONObject();
            response.put("type", "109");
            // A raise-hand message that carries this student's id, display name, avatar, network
            // level and current counts.
            response.put("status", 6);
            response.put("network", level);
            response.put("id", LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()));
            response.put("name", StuNameUtil.getShowName());
            response.put("img", mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
            response.put("interactId", interactId);
            response.put("linkNum", linkNum);
            // 举手人数
            response.put("applyNum", applyNum);
            // 举手
            if (ctype != null && ctype.startsWith("f")) {
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(response.toString());
            } else {
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToMain(response.toString());
            }
        } catch (Exception e) {
            mDebugLog.d("requestMicro " + Log.getStackTraceString(e));
        }
    }

    public void giveUpMicro(String ctype, int status) {
        try {
            JSONObject response = new JSONObject();
            response.put("type", "109");
            response.put("id", LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()));
            // The status comes from the caller and tells giving up apart from cancelling a raised
            // hand.
            response.put("status", status);
            response.put("interactId", interactId);
            // 放弃或取消举手
            if (ctype != null && ctype.startsWith("f")) {
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(response.toString());
            } else {
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToMain(response.toString());
            }
        } catch (Exception e) {
            mDebugLog.d("giveUpMicro fail " + Log.getStackTraceString(e));
        }
    }

}
