/*
 * Runs the group simultaneous-speech interaction over RTC. IRC messages arrive through onMessage
 * and are dispatched by type key; open and close commands then run on the main thread through
 * openVideoSpeech and closeVideoSpeech. Joining the RTC room activates the room and view, and may
 * start gesture reporting. RTC callbacks enable streams and bind renderer views onto student
 * views. Remote joins trigger mic-state syncs, either per user after a random delay or batched
 * through syncRunnable. mInteractId and rollSpeechStatus are the shared state that filter out
 * repeated open and close commands.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSpeechBll extends BaseGroupClassBll<GroupClassUserRtcStatus, Student1v6View> {

    /**
     * Created only in onJoinRtcRoom when the init module sets isSupportGesture to "1", so it stays
     * null otherwise and each use checks for null.
     */
    SpeechGesture speechGesture;
    /** IRC是否打包 */
    boolean isPackageIrc = false;
    /**
     * Cleared in onDestroy, so closeVideoSpeech copies it to a local and checks it before use.
     */
    GroupClassDriver pluginDriver;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * Id of the open interaction. It starts as null and becomes the empty string after a close;
     * openVideoSpeech ignores an id equal to it.
     */
    private String mInteractId;
    /**
     * Set by command 182 and by the mute flag of an open command, then reapplied on room join and
     * local join, since the room may not exist when the flag arrives.
     */
    private boolean isMuteMode = false;
    /**
     * Last pub value accepted from a 3v3_collective_speech message. A message with the same value
     * is dropped as a repeat. It is reset on close and gates thumbs on command 128.
     */
    private boolean rollSpeechStatus = false;
    /**
     * Full-screen state captured at open, so close can restore it after open forced full screen
     * off.
     */
    boolean lastFullState = false;
    /**
     * True until syncRunnable first runs; after that, each remote join syncs its own mic state
     * instead of joining a batch.
     */
    private boolean isCollectData = true;
    /**
     * Passed through unchanged to SpeechGesture.
     */
    private int pattern;
    /**
     * Remote uids waiting for the batched mic-state sync. Filled in remoteUserJoinWitnUidRtc and
     * drained by syncRunnable.
     */
    private final List<Long> uidArrayList = new ArrayList<>();

    public VideoSpeechBll(GroupClassDriver pluginDriver, IGroupClassFrameView iGroupClassView, String rtcBusinessTag, int pattern) {
        super(pluginDriver, iGroupClassView, rtcBusinessTag, pluginDriver.getInitModuleJsonStr(), pluginDriver.getLiveRoomProvider());
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // Packaged mode is on only for the exact string "1"; a missing key or any other value
        // leaves it false.
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
    }

    /**
     * Routes one IRC message by its type key. A body that fails to parse is logged and the message
     * is dropped. local_init_topic is read once and forwarded with publish and close events.
     */
    public void onMessage(String ircTypeKey, String s) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        boolean local_init_topic = jsonObject.optBoolean("local_init_topic");
        switch (ircTypeKey) {
            case "mode": {
                // Entering training mode ends the speech session, passing the current id so the
                // full-screen restore in closeVideoSpeech runs.
                if (isInTraningMode()) {
                    closeVideoSpeech(mInteractId);
                }
            }
            break;
            case "101": {
                boolean open = jsonObject.optBoolean("open", false);
                if (!open) {
                    // open=false ends the class; classEnd posts the close to the main thread.
                    classEnd();
                }
            }
            break;
            case "182": {
                boolean muteAll = jsonObject.optBoolean("mute", false);
                muteAllMode(muteAll);
            }
            break;
            case "3v3_collective_speech": {
                final JSONObject videoSpeech = jsonObject.optJSONObject("3v3_collective_speech");
                boolean pub = videoSpeech.optBoolean("pub");
                final int roundNum = videoSpeech.optInt("roundNum");
                boolean mute = videoSpeech.optBoolean("mute", false);
                String interactId = videoSpeech.optString("interactId");
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    return;
                }
                // Two messages in a row with pub=true reach here with rollSpeechStatus already
                // true, so the second one returns without re-opening.
                if (pub == rollSpeechStatus) {
                    return;
                }
                rollSpeechStatus = pub;
                if (!pub) {
                    // On close, the result view is notified with type 218 before the close command
                    // is handled.
                    ResultViewBridge.onIrcPub(getClass(), 218, videoSpeech.toString(), 2, 0);
                }
                handleSpeechCommand(ircTypeKey, interactId, pub, roundNum, mute, local_init_topic);
            }
            break;

            case "128": {
                // Thumbs are sent only while a speech round is marked as running.
                if (rollSpeechStatus) {
                    ThumbsUpBridge.sendCommonThumbs(getClass(), null);
                }
            }
            break;
            case "10127": {
                // Applies a remote user's RTC state change. Type 1 carries a video status; type 2
                // carries an audio status plus an optional video status. Changes about the local
                // student are skipped.
                RtcStateChangeEntity data = new Gson().fromJson(jsonObject.toString(), RtcStateChangeEntity.class);
                long stuId = Long.parseLong(data.body.id);
                if (mRtcRoom == null) {
                    return;
                }
                GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(stuId);
                if (userRtcStatus != null && userRtcStatus.getStuId() != myStuId) {
                    if (data.body.type == 1) {
                        RtcStateUtils.setUserVideoState(data.body.status, userRtcStatus);
                    } else if (data.body.type == 2) {
                        RtcStateUtils.setUserAudioState(data.body.status, userRtcStatus);
                        if (data.body.videoStatus != null) {
                            RtcStateUtils.setUserVideoState(Integer.parseInt(data.body.videoStatus), userRtcStatus);
                        }
                    }
                    if (iGroupClassView != null) {
                        iGroupClassView.updateStudentUI(stuId);
                    }
                }
            }
            break;
            case "10202": {
                if (speechGesture != null) {
                    try {
                        // Gesture messages are forwarded only when gesture support created
                        // speechGesture.
                        speechGesture.onReceiceMsg(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Stores the flag so later room joins can reapply it, then applies it to the room if one
     * exists and to the view.
     */
    public void muteAllMode(boolean muteAll) {
        isMuteMode = muteAll;
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteAudio(isMuteMode);
        }
        if (iGroupClassView != null) {
            iGroupClassView.muteAllMode(muteAll);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only in class mode are the local streams re-enabled and permission tips rechecked; the
        // second argument is true when the view is inactive.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initVideoState(myStuId);
            initAudioState(myStuId);
            checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());
        }
    }

    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }

    /**
     * Opens only when pub is true and the id differs from mInteractId; closes only when pub is
     * false and the id matches. Example: with mInteractId "A", a close for "B" takes neither
     * branch. The open or close runs later on the main thread, while the question event fires at
     * once.
     */
    private void handleSpeechCommand(String commandType, String interactId, boolean pub, int roundNum, boolean mute, boolean local_init_topic) {
        View rootView = null;
        if (iGroupClassView != null) {
            rootView = iGroupClassView.getRootView();
        }
        if (!TextUtils.equals(mInteractId, interactId) && pub) {
            final String finalInteractId = interactId;
            final boolean finalMute = mute;
            // Posted, so two opens can be queued; openVideoSpeech rechecks the id and the second
            // one returns early.
            LiveMainHandler.post(() -> openVideoSpeech(finalInteractId, finalMute));
            QuestionActionBridge.questionPublishEvent(getClass(), commandType, interactId, roundNum, local_init_topic);
        } else if (TextUtils.equals(mInteractId, interactId) && !pub) {
            final String finalInteractId1 = interactId;
            LiveMainHandler.post(() -> closeVideoSpeech(finalInteractId1));
            QuestionActionBridge.questionCloseEvent(getClass(), commandType, interactId, false, local_init_topic);
        }
    }

    /**
     * Records the interaction, forces full screen off and disables its toggle, dismisses any
     * popup, checks permissions and group data, and routes player audio into RTC.
     */
    private void openVideoSpeech(final String interactId, final boolean mute) {
        if (TextUtils.equals(mInteractId, interactId)) {
            return;
        }
        this.isMuteMode = mute;
        mInteractId = interactId;
        // Cleared so speaking is reported again for the new interaction.
        reportedSpeech = false;
        GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        monitor(true, iGroupClassView.getRootView());
        if (mDataStorage != null) {
            // Captured before the next line forces full screen off; close restores this value.
            lastFullState = mDataStorage.getRoomData().isFullScreen();
        }
        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
        liveMessageShow(1);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        onCheckPermission(mGroupsInfo);
        checkGroupData();
        startSwitchAudio(true);
        BigLiveToast.showToast("老师开启同时发言");
    }

    /**
     * Logging, monitor stop and full-screen restore run only when the id matches the open
     * interaction. The reset that follows runs regardless, so the room is deactivated and the view
     * reactivated even when no session matched.
     */
    private void closeVideoSpeech(String interactId) {
        if (interactId != null && TextUtils.equals(mInteractId, interactId)) {
            GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(false, iGroupClassView.getRootView());
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
        }
        // Cleared so that any later open id passes the id check in handleSpeechCommand.
        mInteractId = "";
        rollSpeechStatus = false;
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
        }
        liveMessageShow(0);
        iGroupClassView.showSpeechVolume(false);
        if (iGroupClassView != null) {
            iGroupClassView.setActive(true);
            iGroupClassView.updateView();
        }
        GroupSpeechLog.sno102_2(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if (speechGesture != null) {
            speechGesture.onStop(false);
        }
        startSwitchAudio(false);
        GroupClassDriver pluginDriver = this.pluginDriver;
        if (pluginDriver != null) {
            // Lets the driver tear down its interactive business object once speech ends.
            pluginDriver.destroyInteractiveBll();
        }
    }

    @Override
    protected void onJoinRtcRoom(int ret) {
        super.onJoinRtcRoom(ret);
        if (isMuteMode) {
            // Mute may have arrived before the room existed, so it is reapplied here.
            mRtcRoom.muteAllRemoteAudio(true);
        }
        mRtcRoom.setActive(true);
        iGroupClassView.setActive(false);
        iGroupClassView.showSpeechVolume(true);
        iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
        iGroupClassView.setAudioInteract(getClass().getSimpleName(), true, isMuteMode);
        // The listener lets the view call back into initVideoState and initAudioState for students
        // it redraws.
        iGroupClassView.updateView(stateListener);
        checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());
        String isSupportGesture = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "isSupportGesture");
        if ("1".equals(isSupportGesture)) {
            speechGesture = new SpeechGesture(mContext, mLiveRoomProvider, pluginDriver, pattern);
            speechGesture.setSendMsg(new SpeechSendMsg() {
                @Override
                public void reportSpeakGesture(int counageType, final AbstractBusinessDataCallBack callBack) {
                    // Fields are filled from data storage. Any exception is posted to the crash
                    // report, and the request is still sent with whatever fields were set.
                    ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
                    try {
                        reportSpeakParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
                        final CourseInfoProxy courseInfoEntity = mDataStorage.getCourseInfo();
                        if (courseInfoEntity != null) {
                            reportSpeakParams.setClassId(courseInfoEntity.getClassId());
                            reportSpeakParams.setTeamId(courseInfoEntity.getTeamId());
                            reportSpeakParams.setCourseId(courseInfoEntity.getCourseId());
                        }
                        reportSpeakParams.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
                        reportSpeakParams.setBizId(mDataStorage.getPlanInfo().getBizId());
                        reportSpeakParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
                        reportSpeakParams.setInteractionId(mInteractId);
                        reportSpeakParams.setIsPlayback(0);
                        reportSpeakParams.setGestureType(counageType);
                        reportSpeakParams.setSpeakType(1);
                        GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
                        if (groupClassShareData != null) {
                            reportSpeakParams.setPkId(groupClassShareData.getPkId());
                        }
                    } catch (Exception e) {
                        XrsCrashReport.postCatchedException(new LiveException("group3v3", e));
                    }
                    // Success passes the response JSON to the gesture callback and to the result
                    // view with type 218. onPmError maps to HTTP_ERROR_ERROR with the server
                    // message, and onPmFailure maps to HTTP_ERROR_FAIL.
                    reportSpeak(2, reportSpeakParams, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmSuccess:json=" + responseEntity.getJsonObject());
                            callBack.onDataSucess(responseEntity.getJsonObject());
                            ResultViewBridge.onResultData(getClass(), 218, responseEntity.getJsonObject().toString(), false, false, true, mInteractId, false);

                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmError:msg=" + responseEntity.getErrorMsg());
                            callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmFailure:msg=" + msg);
                            callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                        }
                    });
                }

                @Override
                public void sendMessage(List<String> list, JSONObject jsonObject, int tag) {
                    // The recipient list is converted to an array for the peer-message call.
                    mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(list.toArray(new String[list.size()]), jsonObject.toString(), tag);
                }
            });
            // Gesture handling starts bound to the current interaction id.
            speechGesture.onStart(mInteractId);
        }
    }

    /**
     * Returns a random delay in milliseconds between the two seconds values of the
     * statusSyncDelayInterval JSON array, which default to 5 and 10 when parsing throws. Example:
     * [2,6] with a random value of 0.5 gives (2 + 0.5 * 4) * 1000 = 4000. A missing second element
     * reads as 0.
     */
    private int getDelayTime() {
        String statusSyncDelayInterval = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        int startDelay = 5;
        int endDelay = 10;
        try {
            JSONArray jsonArray = new JSONArray(statusSyncDelayInterval);
            startDelay = jsonArray.optInt(0);
            endDelay = jsonArray.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cast truncates the fractional milliseconds.
        return (int) ((startDelay + Math.random() * (endDelay - startDelay)) * 1000);
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (mRtcRoom != null) {
            if (isMuteMode) {
                mRtcRoom.muteAllRemoteAudio(isMuteMode);
            }
            initVideoState(uid);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        // The first remote frame is the point where a renderer view can be bound.
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        initAudioState(uid);
    }

    @Override
    public void remoteUserJoinWitnUidRtc(final long uid) {
        final Student1v6View infoView = iGroupClassView.getStudentView(uid);
        if (!uidArrayList.contains(uid) && isCollectData && isPackageIrc) {
            uidArrayList.add(uid);
            if (uidArrayList.size() == 1) {
                LiveMainHandler.postDelayed(syncRunnable, getDelayTime());
            }
        }
        int delayTime = getDelayTime();
        if (!isCollectData || !isPackageIrc) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }

        if (infoView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(() -> infoView.invalidate());
        } else {
            // No student view exists for this uid, so divide-group data is requested through the
            // event bus.
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getDivideGroup"));
        }
    }

    @Override
    public void didOfflineOfUidRtc(final long uid) {
        final Student1v6View infoView = iGroupClassView.getStudentView(uid);
        if (infoView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != myStuId) {
                        infoView.invalidate();
                    }
                }
            });
        }
    }

    /**
     * 开始或停止将播放器音频切换到RTC
     */
    private void startSwitchAudio(boolean switchPlayer) {
        // The switcher is created once, lazily, and only for a new-record main room. Stop is
        // called only if it was ever created.
        if (switchPlayer) {
            if (pluginDriver != null && LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        } else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long stuId, int volume) {
        //本地反馈
        if (stuId == 0) {
            stuId = myStuId;
        }
        if (iGroupClassView != null) {
            if (iGroupClassView.getStudentView(stuId) != null) {
                iGroupClassView.getStudentView(stuId).reportAudioVolumeOfSpeaker(volume);
            }
        }
        if (stuId == 0 || stuId == myStuId) {
            reportSpeak(mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        }
    }

    @Override
    public void initAudioState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(uid, true);
        }
        LiveMainHandler.post(() -> {
            Student1v6View infoView = iGroupClassView.getStudentView(uid);
            if (infoView != null) {
                infoView.invalidate();
            }
        });
    }

    @Override
    protected void onSmoothChange(boolean smooth) {
        super.onSmoothChange(smooth);
    }

    @Override
    public void initVideoState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(uid, true);
        }
        LiveMainHandler.post(() -> {
            Student1v6View infoView = iGroupClassView.getStudentView(uid);
            if (infoView != null) {
                if (mRtcRoom != null) {
                    SurfaceView surfaceView = mRtcRoom.obtainRendererView(uid);
                    if (surfaceView != null) {
                        if (!surfaceView.equals(infoView.getVideoView())) {
                            infoView.setVideoView(surfaceView);
                        }
                        infoView.invalidate();
                    }
                }
            }
        });
    }

    public void initView() {
    }

    /**
     * mInteractId is read when the posted task runs, not when classEnd is called.
     */
    public void classEnd() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeVideoSpeech(mInteractId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopupWindow();
        stateListener = null;
        if (speechGesture != null) {
            speechGesture.onStop(true);
        }
        speechGesture = null;
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
        pluginDriver = null;
        mSwitchPlayerAudioToRtc = null;
    }

    public void updateGoldByTcp(int goldcount, int onlineCount) {

    }

    public void updateEneryByTcp(MotivateTcpEntity motivateTcpEntity) {

    }

    /**
     * Handed to the view in onJoinRtcRoom and cleared in onDestroy.
     */
    IStateListener stateListener = new IStateListener() {
        @Override
        public void initVideoState(long stuId) {
            VideoSpeechBll.this.initVideoState(stuId);
        }

        @Override
        public void initAudioState(long stuId) {
            VideoSpeechBll.this.initAudioState(stuId);
        }
    };
    /**
     * Ends batching first, then drains the queue in chunks of at most 10 uids, syncing types 1 and
     * 2 for each chunk. Example: 23 queued uids give chunks of 10, 10 and 3.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            isCollectData = false;
            while (!uidArrayList.isEmpty()) {
                long[] ls = new long[Math.min(uidArrayList.size(), 10)];
                for (int i = 0; i < uidArrayList.size(); i++) {
                    if (i < 10) {
                        ls[i] = uidArrayList.get(i);
                    } else {
                        break;
                    }
                }
                // Removes exactly the prefix just copied, so the loop ends when the list is empty.
                uidArrayList.subList(0, ls.length).clear();
                syncMicState(1, 0, true, ls);
                syncMicState(2, 0, true, ls);
            }
        }
    };
}
