/*
 * Drives the student video frame of a 1v6 group class: it reads room config into flags, owns the
 * lazily created RTC pager and an optional face-sticker camera, and turns frame events and IRC
 * messages into RTC stream and student-view updates. Flags shared across methods are
 * mVideoInteractOpen and mAudioInteractOpen from the set methods, isActive, mode, and the answer
 * state mInteractId, h5Type and isNeedShowCompleted. IRC traffic enters at onMessage, which
 * handles popups, mode, remote RTC state and teacher bans, then always hands the same message to
 * onAnswerMessage. That step tracks the current interaction and may fetch answer status over HTTP.
 * Pager work is posted to the main thread through LiveMainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.Group1v6ClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.PkEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.QuePkEnergy;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the base frame logic to GroupClassUserRtcStatus as the per-user status type and
 * Student1v6View as the per-student view.
 */
public class GroupClassFrame1v6Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student1v6View> {
    /**
     * Exists only in "in-class" mode when face stickers are on and AiFaceSupport reports support.
     * It is destroyed and nulled on a switch to "in-training" and in onDestroy.
     */
    protected GroupCamera groupCamera;

    /**
     * Only monitor writes this; it records whether the "collectiveSpeech" monitor was last started
     * or ended.
     */
    private boolean isStartMonitor;
    protected int supportInOrderspeak;//为1时不默认开启视频
    //视频交互是否开启
    protected boolean mVideoInteractOpen;
    //音频交互是否开启
    protected boolean mAudioInteractOpen;

    /**
     * Passes the fixed key "1v6_main_class" to the base class and runs initData before the PK flag
     * is read, so PkEvent is built only after the base state is set up.
     */
    public GroupClassFrame1v6Bll(ILiveRoomProvider roomProvider, BaseLivePluginDriver baseLivePluginDriver, LiveHttpAction liveHttpAction, String initModuleJsonStr) {
        super(roomProvider, baseLivePluginDriver, "1v6_main_class", liveHttpAction, initModuleJsonStr);
        initData();
        // hasPk is true only for the exact string "1"; a missing key, "0" or "true" all leave PK
        // off and pkEvent null.
        hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        if (hasPk) {
            pkEvent = new PkEvent(mContext, mLiveRoomProvider, mDriver);
        }
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        if (mDataStorage == null) {
            return;
        }
        //1v6模式是否关闭视频发送，supportInOrderspeak==1时关闭/0开启
        supportInOrderspeak = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "supportInOrderspeak");
        // Example: alwaysTurnOnVideo "1" with supportInOrderspeak 0 gives true, but with
        // supportInOrderspeak 1 it gives false, so the ordered-speak setting overrides always-on
        // video.
        videoAlways = "1".equals(ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "alwaysTurnOnVideo"))
                && supportInOrderspeak != 1;
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //小班音视频状态
        readRTCStatus();
        PluginEventBus.register(mDriver, "group_frame_event", new FrameViewEvent());
        if ("in-class".equals(mode)
                && hasFaceSticker && AiFaceSupport.isSuport()) {
            if (groupCamera == null) {
                groupCamera = new GroupCamera();
                groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                if (rtcPager != null) {
                    rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                }
            }
        }
    }

    /**
     * Handles three operations from "group_frame_event" and ignores any other operation.
     */
    private class FrameViewEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData data) {
            if ("change_frame_active".equals(data.getOperation())) {
                boolean videoActive = data.getBoolean("videoActive");
                boolean audioActive = data.getBoolean("audioActive");
                // When true, changeActiveness clears isActive, so initAudioState stops toggling
                // remote audio while the frame still shows the new interaction state.
                final boolean muteFrameRtcUpdate = data.getBoolean("muteFrameRtcUpdate");
                changeActiveness(videoActive, audioActive, muteFrameRtcUpdate);
                updateView();
            } else if ("update_student_view".equals(data.getOperation())) {
                updateView();
            } else if ("enable_video_audio".equals(data.getOperation())) {
                boolean videoActive = data.getBoolean("videoActive");
                boolean audioActive = data.getBoolean("audioActive");
                // Touches only the local student's own streams; it does not change the stored
                // interaction flags or refresh the views.
                mRtcRoom.enableAudioNetStream(myStuId, audioActive);
                mRtcRoom.enableVideoNetStream(myStuId, videoActive);
            }
        }
    }

    /**
     * Video interaction is forced on when active; otherwise it falls back to videoAlways. Audio
     * interaction and the volume indicator both follow audioState. Example: active false,
     * audioState true and videoAlways false turns video off, turns audio on and shows the volume
     * bar.
     */
    public void changeActiveness(boolean active, boolean audioState, boolean muteFrameRtcUpdate) {
        this.isActive = !muteFrameRtcUpdate;
        if (active) {
            setVideoInteract(getClass().getSimpleName(), true);
        } else {
            setVideoInteract(getClass().getSimpleName(), videoAlways);
        }
        setAudioInteract(getClass().getSimpleName(), audioState);
        if (rtcPager != null) {
            rtcPager.showSpeechVolume(audioState);
        }
    }

    @Override
    public void setActive(boolean active) {
        isActive = active;
        if (active) {
            setVideoInteract("frame", videoAlways);
            setAudioInteract("frame", false);
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }

    @Override
    public void updateStudentUI(long id) {
        if (rtcPager != null) {
            rtcPager.updateStudentUI(id);
        }
    }

    @Override
    public void setVideoInteract(String type, boolean videoInteract) {
        mVideoInteractOpen = videoInteract;
        if (rtcPager != null) {
            rtcPager.setVideoInteract(type, videoInteract);
        }
    }

    /**
     * 改变声音交互状态
     */
    @Override
    public void setAudioInteract(String type, boolean speakInteract) {
        mAudioInteractOpen = speakInteract;
        if (rtcPager != null) {
            rtcPager.setAudioInteract(type, speakInteract);
        }
    }

    @Override
    public void updateView() {
        updateView(null);
    }

    @Override
    public void updateView(IStateListener iStateListener) {
        if (mRtcRoom != null) {
            //流畅模式时，关闭所有的视频 ，true关闭 ， false打开
            if (isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateView(iStateListener);
        }

    }

    @Override
    public void onPermissionCheckOver() {
        if (isActive) {
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }


    @Override
    public void sendPeerMessage(List<String> sendIds, JSONObject obj, int isBroadcast) {
        if (mLiveRoomProvider != null) {
            if (sendIds != null && obj != null) {
                mLiveRoomProvider.getIrcControllerProvider()
                        .sendPeerMessage(sendIds.toArray(new String[0]), obj.toString(), isBroadcast);
            }
        }
    }

    private void setActive() {
        if (mRtcRoom != null) {
            mRtcRoom.setActive(true);
        }
    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 groupsInfo) {
        super.onGetGroupHonourSuccess(groupsInfo);
        // 在这里获取自己的连对和名字
        if (groupCamera != null) {
            GroupHonorStudent student = groupsInfo.getSelfInfo();
            if (student != null) {
                int rightnum = student.getContinueRights();
                String name = student.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + rightnum + ",name=" + name);
                groupCamera.setContinueName(name);
            }
        }
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (groupCamera != null) {
            groupCamera.localUserJoindWithUid(uid);
        }
    }

    @Override
    public void didOfflineOfUidRtc(long uid) {
        super.didOfflineOfUidRtc(uid);
        if (groupCamera != null) {
            if (myStuId == uid) {
                groupCamera.didOfflineOfUid(uid);
            }
        }
    }

    @Override
    public void ensurePk() {
        if (quePkEnergy == null && hasPk) {
            quePkEnergy = new QuePkEnergy(mContext);
            quePkEnergy.setLiveGetInfo(mLiveRoomProvider, mDriver);
        }
    }

    @Override
    protected GroupClassRTCPager createPager() {
        if (rtcPager == null) {
            loggerToDebug.d("是否开启pad模式====" + (("in-class".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) && mLiveRoomProvider.getDataStorage().getRoomData().isPadMode())));
            rtcPager = new Group1v6ClassRTCPager(this,
                    mContext,
                    mLiveRoomProvider,
                    mDriver,
                    loggerToDebug,
                    mGroupClassShareData.getGroupInfo(),
                    hasFaceSticker);
            setVideoInteract(getClass().getSimpleName(), videoAlways);
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("student_header"));
        }
        return rtcPager;
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        if (rtcPager != null) {
            rtcPager.reportAudioVolumeOfSpeaker(uid, totalVolume);
        }
    }

    @Override
    public void initAudioState(final long uid) {
        if (mDataStorage != null && !TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            if (mRtcRoom != null) {
                if (isActive) {
                    mRtcRoom.enableAudioNetStream(uid, mAudioInteractOpen);
                }
            }
            LiveMainHandler.post(() -> {
                Student1v6View studentView = rtcPager != null ? rtcPager.getStudentView(uid) : null;
                if (null != studentView) {
                    GroupClassUserRtcStatus stat = getUserRtcStatus(uid);
                    studentView.setUserStatus(stat);
                    studentView.invalidate();
                }
            });
        }
    }

    @Override
    public void initVideoState(final long uid) {
        if (mDataStorage != null && !TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {

            if (mRtcRoom != null) {
                if (videoAlways || isActive) {
                    mRtcRoom.enableVideoNetStream(uid, mVideoInteractOpen);
                }
            }
            LiveMainHandler.post(() -> {
                Student1v6View studentView = rtcPager != null ? rtcPager.getStudentView(uid) : null;
                if (null == studentView || mRtcRoom == null) {
                    return;
                }
                GroupClassUserRtcStatus stat = getUserRtcStatus(uid);
                studentView.setUserStatus(stat);
                SurfaceView surfaceView = obtainRendererView(uid);
                if (null != surfaceView && !surfaceView.equals(studentView.getVideoView())) {
                    studentView.setVideoView(surfaceView);
                }
                studentView.invalidate();
            });

        }
    }

    @Override
    public void onMessage(String event, String message) {
        if (mDataStorage == null) {
            return;
        }
        JSONObject jsonObjectTest;
        try {
            jsonObjectTest = new JSONObject(message);
        } catch (Exception e) {
            return;
        }
        JSONObject jsonObjectEvent = jsonObjectTest.optJSONObject(event);
        if (jsonObjectEvent == null) {
            jsonObjectEvent = jsonObjectTest;
        }
        loggerToDebug.d("group3v3", "ircTypeKey = " + event);
        switch (event) {
            // These events only close the monitor window and any open popups.
            case "105":
            case "146":
            case "163":
            case "175":
            case "184":
                hideAllPopWindow();
                break;
            // The PK finish display gets the whole message rather than the event sub-object, and
            // popups are closed after it.
            case "161":
                if (pkEvent != null) {
                    pkEvent.showFinish(jsonObjectTest);
                }
                hideAllPopWindow();
                break;
            case "mode":
                // Reads "mode" from the top-level object; a missing key gives "", which
                // onModeChange ignores.
                onModeChange(jsonObjectTest.optString("mode", ""));
                break;
            case "10127":
                // A missing or non-numeric id parses to 0. With no RTC room the method returns and
                // skips onAnswerMessage for this message. Type 1 updates video; type 2 updates
                // audio plus video when videoStatus is present. Any other type changes no state
                // but still syncs and redraws.
                RtcStateChangeEntity stateChangeEntity = new Gson().fromJson(jsonObjectEvent.toString(), RtcStateChangeEntity.class);
                long changeId = XesConvertUtils.tryParseLong(stateChangeEntity.body.id, 0L);
                if (mRtcRoom == null) {
                    return;
                }
                GroupClassUserRtcStatus changeStat = getUserRtcStatus(changeId);
                if (changeStat != null) {
                    // 不是自己才进行更新
                    if (changeStat.getStuId() != myStuId) {
                        if (stateChangeEntity.body.type == 1) {
                            RtcStateUtils.setUserVideoState(stateChangeEntity.body.status, changeStat);
                        } else if (stateChangeEntity.body.type == 2) {
                            RtcStateUtils.setUserAudioState(stateChangeEntity.body.status, changeStat);
                            if (stateChangeEntity.body.videoStatus != null) {
                                RtcStateUtils.setUserVideoState(Integer.parseInt(stateChangeEntity.body.videoStatus), changeStat);
                            }
                        }
                        sendSyncEvent();
                        if (rtcPager != null) {
                            rtcPager.updateStuView(changeId);
                        }
                    }
                }
                break;
            case "tutorial_ban_f"://1v6教师禁言音视频
                JSONArray jsonArrayBanAudioStu = jsonObjectEvent.optJSONArray("banAudioStuList");//禁音频列表
                JSONArray jsonArrayBanVideoStu = jsonObjectEvent.optJSONArray("banVideoStuList");//禁视频列表
                // Audio bans use type 2 and video bans type 1, matching the video check in
                // handleBan.
                handleBan(jsonArrayBanAudioStu, 2);
                handleBan(jsonArrayBanVideoStu, 1);
                break;
            default:
                break;
        }
        // Runs for every event that leaves the switch normally, parsing the message again; the
        // 10127 early return is the one path in the switch that skips it.
        onAnswerMessage(event, message);
    }

    /**
     * Both dismissals are posted to the main thread. The pager and popup are read when the posted
     * task runs, not when it is queued.
     */
    private void hideAllPopWindow() {
        if (rtcPager != null) {
            LiveMainHandler.post(() -> {
                rtcPager.hideMonitorWindow();
                rtcPager.dismissPopupWindow();
            });
        }
        if (popupWindow != null) {
            LiveMainHandler.post(() -> popupWindow.dismiss());
        }
    }

    /**
     * A "pub" true message stores the interactId and h5Type, using -1 when h5Type is absent; for
     * "137" an h5Type of 4 also closes the pager popup. A "pub" false message clears the
     * interaction and hides all completed marks.
     */
    private void onAnswerMessage(String event, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (event) {
                case "110":
                case "113":
                case "112":
                case "115":
                case "137":
                    if (jsonObject.optBoolean("pub")) {
                        mInteractId = jsonObject.optString("interactId");
                        if (jsonObject.has("h5Type")) {
                            h5Type = jsonObject.optInt("h5Type");
                            if ("137".equals(event)) {
                                if (h5Type == 4 && rtcPager != null) {
                                    rtcPager.dismissPopupWindow();
                                }
                            }
                        } else {
                            h5Type = -1;
                        }
                    } else {
                        if (quePkEnergy != null) {
                            // The PK view is hidden using the old interaction id, so this must run
                            // before mInteractId is cleared below.
                            quePkEnergy.hidePkView(mInteractId);
                        }
                        mInteractId = "";
                        isNeedShowCompleted = false;
                        h5Type = -1;
                        if (rtcPager != null) {
                            rtcPager.hideAllCompletedView();
                        }
                    }
                    break;
                // Test-type events request answer status and allow completed marks; vote and danmu
                // request status without them.
                case "slide_test":
                case "slide_bigtest":
                case "light_question":
                case "slide_voice":
                case "interact_test":
                    checkAnswerStatus(jsonObject, event, true);
                    break;
                case "vote":
                case "danmu":
                    checkAnswerStatus(jsonObject, event, false);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始或结束性能监控（CPU、内存、帧率）
     */
    private void monitor(boolean isStart) {
        isStartMonitor = isStart;
        if (isStart) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(rtcPager.getRootView()));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(rtcPager.getRootView()));
        }
    }

    /**
     * 显示popupWindow
     */
    @Override
    public void showRtcItemPopupWindow(int popX, int popY, GroupClassUserRtcStatus stat, AbsStudentView studentView, boolean audioInteract, boolean videoInteract) {

        final int[] location = new int[2];
        studentView.getLocationInWindow(location);
        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mDataStorage, stat, audioInteract, videoInteract);
        if (isPad()) {
            popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
            popY = location[1] + studentView.getHeight();
        } else {
            popY = location[1] - popupWindow.getContentView().getMeasuredHeight();
        }
        popX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - studentView.getWidth() / 2);

        // The base class shows the popup at the recomputed coordinates.
        super.showRtcItemPopupWindow(popX, popY, stat, studentView, audioInteract, videoInteract);
    }

    /**
     * 处理禁言
     *
     * @param jsonArrayBan 被禁的学生id列表
     * @param handleType   1视频，其他为音频
     */
    private void handleBan(JSONArray jsonArrayBan, int handleType) {
        if (jsonArrayBan == null) {
            return;
        }
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        for (int j = 0; j < allIds.length; j++) {
            long stuId = allIds[j];
            if (stuId != myStuId) {
                boolean isBan = false;
                for (int i = 0; i < jsonArrayBan.length(); i++) {
                    try {
                        int ban = (int) jsonArrayBan.get(i);
                        if (stuId == ban) {
                            isBan = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Without an RTC room the whole method stops at the first non-self member, leaving
                // later members unchanged.
                if (mRtcRoom == null) {
                    return;
                }
                GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(stuId);
                //banVideo
                if (handleType == 1) {
                    userRtcStatus.setTeacherMuteVideo(isBan ? 0 : 1);
                    if (rtcPager != null) {
                        initVideoState(stuId);
                    }
                } else {
                    //banAudio
                    userRtcStatus.setTeacherMuteAudio(isBan ? 0 : 1);
                    if (rtcPager != null) {
                        initAudioState(stuId);
                    }
                }
            }
        }
    }

    @Override
    protected void onUpdateEneryByIrc(PluginEventData data) {
        super.onUpdateEneryByIrc(data);
        if (groupCamera != null) {
            int stuId = data.getInt("stuid");
            String continueName = data.getString("continueName");
            if (stuId == myStuId) {
                groupCamera.setContinueName(continueName);
            }
        }
    }

    @Override
    public void onModeChange(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return;
        }

        if (rtcPager != null) {
            rtcPager.getRootView().setTranslationY(0f);
            rtcPager.dismissPopupWindow();
            rtcPager.onModeChange(mode);
        }
        loggerToDebug.d("MainClassBll onModeChange -> " + mode);
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            if (rtcPager == null) {
                rtcPager = createPager();
            }
            rtcPager.show();
            checkGroupData();
        }
        if (quePkEnergy != null) {
            quePkEnergy.onModeChange(mode);
        }

        // Camera setup and teardown run only on a real change of mode; the mode is stored last so
        // this guard holds on the next call.
        if (TextUtils.equals(this.mode, mode)) {
            return;
        }
        if ("in-class".equals(mode)) {
            if (hasFaceSticker) {
                if (AiFaceSupport.isSuport()) {
                    // Unlike initEvent this builds a new camera without checking for an existing
                    // one, then reports the local user as joined.
                    groupCamera = new GroupCamera();
                    groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                    if (rtcPager != null) {
                        rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                    }
                    groupCamera.localUserJoindWithUid(Integer.parseInt(mDataStorage.getUserInfo().getId()));
                }
            }
        } else if ("in-training".equals(mode)) {
            // Training mode releases the camera; other modes leave it as is.
            if (groupCamera != null) {
                groupCamera.destory();
                groupCamera = null;
            }
        }
        this.mode = mode;
    }

    @Override
    public void hidePager() {
        if (mRtcRoom != null) {
            if (mGroupsInfo != null) {
                //关闭所有的音频，视频
                for (GroupHonorStudent student : mGroupsInfo.getSelfList()) {
                    mRtcRoom.enableVideoNetStream(student.getStuId(), false);
                    mRtcRoom.enableAudioNetStream(student.getStuId(), false);
                }
                for (GroupHonorStudent student : mGroupsInfo.getRivalList()) {
                    mRtcRoom.enableVideoNetStream(student.getStuId(), false);
                    mRtcRoom.enableAudioNetStream(student.getStuId(), false);
                }
            }
        }
        if (rtcPager != null) {
            rtcPager.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loggerToDebug.d("MainClassBll onActivityDestroy");

        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
        if (groupCamera != null) {
            groupCamera.destory();
            groupCamera = null;
        }
    }


    public void hideMainClassPager() {

    }

    public void showMainClassPager() {

    }

    @Override
    public void onPause() {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            if (mRtcRoom != null) {
                mRtcRoom.enableAudioNetStream(myStuId, false);
                mRtcRoom.enableVideoNetStream(myStuId, false);
            }
        }
        if (groupCamera != null) {
            groupCamera.onPause();
        }
    }

    @Override
    public void onResume() {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            boolean haveStartCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
            boolean haveRecordPermission = XesPermission.checkPermissionHave(mContext, 202);
            MainClassThreeLog.logVideoPermission(mDLLogger, haveStartCameraPermission);
            MainClassThreeLog.logAudioPermission(mDLLogger, haveRecordPermission);
            onCheckPermission(mGroupsInfo);
            initVideoState(myStuId);
            initAudioState(myStuId);
            if (isActive) {
                checkPermissionTips(getStudentView(myStuId), videoAlways);
            }
        }
        if (groupCamera != null) {
            groupCamera.onResume();
        }
    }

    @Override
    protected void onRtcRoomCreate() {

    }

    @Override
    protected void onJoinRtcRoom(int joinRoomOptionalSuccess) {
        LiveMainHandler.post(() -> {
            mGroupsInfo = mGroupClassShareData.getGroupInfo();
            createPager();
            updateView();
            //流畅模式时，关闭所有的视频 ，true关闭 ， false打开
            if (mDataStorage.getRoomData().isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }

            if (groupCamera != null) {
                groupCamera.onJoinRtcRoom(mRtcRoom, videoAlways);
            }
        });
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    /**
     * Reports the base class's rtcInited flag.
     */
    public boolean isCompleteFirstRTC() {
        return rtcInited;
    }

    /**
     * The animation plays only when an interaction is set, the status is 3 and the current
     * interaction allows completed marks.
     */
    private void showPlayCompleted(int uid, int status) {
        Student1v6View studentView = getStudentView(uid);
        if (studentView != null) {
            if (!TextUtils.isEmpty(mInteractId) && status == 3 && isNeedShowCompleted) {
                studentView.playCompletedAnimation();
            }
        }
    }


    @Override
    public void updateStuView(long id) {
        if (rtcPager != null) {
            rtcPager.updateStuView(id);
        }
    }

    public void startScan(final int mStuId, final boolean scanState) {
        GroupClassRTCPager rtcPager = this.rtcPager;
    }

    /**
     * Reads the sub-object named by the event type and acts only when it carries "pub" true. A
     * repeated publish of the same interactId updates isNeedShowCompleted but does not request
     * status again.
     */
    private void checkAnswerStatus(final JSONObject jsonObjectTest, final String type, final boolean isTest) {
        if (jsonObjectTest == null) {
            return;
        }
        JSONObject jsonObject = jsonObjectTest.optJSONObject(type);
        if (jsonObject != null && jsonObject.has("pub") && jsonObject.optBoolean("pub")) {
            String interactId = jsonObject.optString("interactId");
            isNeedShowCompleted = isTest;
            if (!TextUtils.equals(mInteractId, interactId)) {
                mInteractId = interactId;
                getAnswerStatusInfo(mInteractId, isTest);
            }
        }
    }

    /**
     * Does nothing without group info. The request covers every group member's id with source id
     * 1; the plan id must parse as an int or this throws.
     */
    private void getAnswerStatusInfo(String interactId, boolean isTest) {
        if (mGroupsInfo == null) {
            return;
        }
        XesLog.dt("group3v3", "getAnswerStatusInfo:interactId=" + interactId + ",showCom=" + isTest);
        final String id = interactId;
        final boolean showCom = isTest;
        AnswerStatusRequestParams answerStatusRequestParams = new AnswerStatusRequestParams();
        answerStatusRequestParams.setBizId(mDataStorage.getPlanInfo().getBizId());
        answerStatusRequestParams.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
        answerStatusRequestParams.setInteractionId(interactId);
        answerStatusRequestParams.setSourceId(1);
        answerStatusRequestParams.setStuIds(mGroupsInfo.getAllIds());
        mGroupClassHttpManager.getAnswerStatus(answerStatusRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //题目不相等，不展示
                if (!id.equals(mInteractId)) {
                    return;
                }
                if (rtcPager != null) {
                    String response = responseEntity.getJsonObject().toString();
                    AnswerStatusEntity info = JsonUtil.jsonToObject(response, AnswerStatusEntity.class);
                    List<AnswerStatusEntity.AnswerStatusBean> answerStatusBeans = info.getStuList();
                    // Completed marks are drawn for all students only for test-type interactions.
                    if (showCom) {
                        rtcPager.showAllCompletedView(answerStatusBeans);
                    }
                    if (answerStatusBeans != null) {
                        for (int i = 0; i < answerStatusBeans.size(); i++) {
                            AnswerStatusEntity.AnswerStatusBean answerStatusBean = answerStatusBeans.get(i);
                            if (answerStatusBean.getStuId().equals(mDataStorage.getUserInfo().getId())) {
                                if (answerStatusBean.getAnswerStatus() == 1) {
                                    // PK energy is created only when the local student's
                                    // answerStatus is 1, the room is in class and the PK helper
                                    // exists; the loop stops at the local student's entry.
                                    if ("in-class".equals(mDataStorage.getRoomData().getMode())
                                            && quePkEnergy != null) {
                                        quePkEnergy.createEnery(mInteractId, mGroupsInfo);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }
}
