/*
 * Drives the student video frames of a 3v3 group class: it builds a full-screen RTC pager, and in
 * class mode it also builds an energy strip over the "ppt" region. It listens on plugin event bus
 * channels for frame activeness, gold achievements and question results. It sends the local audio
 * state and gold total to teammates as peer messages of type 10150, and turns incoming 10150
 * messages back into per-student RTC state. Question events set isCloseResultPager and ask the
 * "divide_group" channel for group honor, and the honor callbacks refresh the strip and clear that
 * flag. A face camera is built only when the mode is in-class and face stickers are supported, and
 * it follows lifecycle, RTC join and offline calls and mode changes until it is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.Group3v3EnergyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.UnInteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3FrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassFrame3v3Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3FrameView> {
    /**
     * Created only in the constructor and only in class mode. isShowEnergyView returns false while
     * it is null, so the question handlers never reach showEnergyView without it.
     */
    private Group3v3EnergyPager group3v3EnergyPager;
    /**
     * Held in a field so that onDestroy can unregister the same observer instance from
     * "question_control".
     */
    private final QuestionResultEvent questionResultEvent;
    /**
     * Stays null unless the mode is in-class, hasFaceSticker is true and AiFaceSupport reports
     * support, so every caller null-checks it.
     */
    protected GroupCamera groupCamera;
    /**
     * Last gold total from an "achieve" event. It starts at 0, so join syncs sent before any such
     * event carry goldcount 0.
     */
    private int totalGoldNum;

    /**
     * Copied from the "isShowResultView" field of question events. While it is true, an honor
     * success shows the strip even when the strip is hidden. Honor success or honor error resets
     * it to false.
     */
    private boolean isCloseResultPager;

    public GroupClassFrame3v3Bll(ILiveRoomProvider roomProvider,
                                 BaseLivePluginDriver livePluginDriver, LiveHttpAction httpAction,
                                 String initModuleJsonStr) {
        super(roomProvider, livePluginDriver, "3v3_main_class", httpAction,
                initModuleJsonStr);
        // Outside class mode no energy strip exists, and the energy and question paths then skip
        // all strip work.
        if (LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode())) {
            createEnergyPager();
        }
        questionResultEvent = new QuestionResultEvent();
        PluginEventBus.register(livePluginDriver, "question_control", questionResultEvent);
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // While hasFaceSticker is false, initEvent and onModeChange skip building the face camera.
        hasFaceSticker = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        readRTCStatus();
        PluginEventBus.register(mDriver, "group_frame_event", new FrameViewEvent());
        // Handles only "achieve_data". A non-zero achieve_gold_add is applied as an increment,
        // otherwise the total is shown as is. For example, achieve_gold=120 with
        // achieve_gold_add=20 calls updateGold(pluginId, 20) and then sends goldcount 120 to every
        // group id.
        PluginEventBus.register(mDriver, "achieve", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                if ("achieve_data".equals(pluginEventData.getOperation())) {
                    int pluginId = pluginEventData.getInt("pluginId");
                    totalGoldNum = pluginEventData.getInt("achieve_gold");
                    int addGold = pluginEventData.getInt("achieve_gold_add");
                    if (addGold != 0) {
                        updateGold(pluginId, addGold);
                    } else {
                        displayGold(pluginId, totalGoldNum);
                    }
                    // Without group info there are no ids to notify, so the gold is shown locally
                    // but not sent.
                    if (mGroupsInfo == null) {
                        return;
                    }
                    long[] ids = mGroupsInfo.getAllIds();
                    // With isMicOpen false, syncMicState leaves out videoEnable whatever the type.
                    syncMicState(10150, TcpAudioStateChange.STATE_TYPE_3, totalGoldNum, false, ids);
                }
            }
        });
        if ("in-class".equals(mode) && hasFaceSticker) {
            if (AiFaceSupport.isSuport()) {
                // The null check keeps a second initEvent call from building another camera.
                if (groupCamera == null) {
                    groupCamera = new GroupCamera();
                    groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                    // The camera texture goes into the frame pager only if that pager already
                    // exists.
                    if (rtcPager != null) {
                        rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                    }
                }
            }
        }
    }

    /**
     * Reacts to three operations: "change_frame_active" recomputes activeness and redraws,
     * "update_student_view" only redraws, and "enable_video_audio" toggles the student's own audio
     * and video net streams.
     */
    private class FrameViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("change_frame_active".equals(pluginEventData.getOperation())) {
                boolean videoActive = pluginEventData.getBoolean("videoActive");
                boolean audioActive = pluginEventData.getBoolean("audioActive");
                boolean muteFrameRtcUpdate = pluginEventData.getBoolean("muteFrameRtcUpdate");
                changeActiveness(videoActive, audioActive, muteFrameRtcUpdate);
                updateView();
            } else if ("update_student_view".equals(pluginEventData.getOperation())) {
                updateView();
            } else if ("enable_video_audio".equals(pluginEventData.getOperation())) {
                boolean videoActive = pluginEventData.getBoolean("videoActive");
                boolean audioActive = pluginEventData.getBoolean("audioActive");
                // The renderer view for the student's own id is obtained before its audio and
                // video net streams are switched.
                mRtcRoom.obtainRendererView(myStuId);
                mRtcRoom.enableAudioNetStream(myStuId, audioActive);
                mRtcRoom.enableVideoNetStream(myStuId, videoActive);
            }
        }
    }

    /**
     * Frames count as active unless muteFrameRtcUpdate is set. Video interaction is on if
     * requested and otherwise falls back to videoAlways. The speech volume is shown when audio
     * interaction turns on, and this method never hides it.
     */
    public void changeActiveness(boolean mcVideoInteract, boolean mcAudioInteract, boolean muteFrameRtcUpdate) {
        isActive = !muteFrameRtcUpdate;
        if (mcVideoInteract) {
            setVideoInteract(getClass().getSimpleName(), true);
        } else {
            setVideoInteract(getClass().getSimpleName(), videoAlways);
        }
        setAudioInteract(getClass().getSimpleName(), mcAudioInteract);
        if (mcAudioInteract) {
            rtcPager.showSpeechVolume(true);
        }
    }

    private void createEnergyPager() {
        if (group3v3EnergyPager == null) {
            // Constraining both left and right edges to the parent centers the wrap-content strip
            // horizontally. The params are applied to the inflated view after the pager is added.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            group3v3EnergyPager = new Group3v3EnergyPager(mContext, loggerToDebug, mGroupsInfo);
            mLiveRoomProvider.addView(mDriver, group3v3EnergyPager, "energy_strip", new LiveViewRegion("ppt"));
            group3v3EnergyPager.getInflateView().setLayoutParams(layoutParams);
        } else {
            // An existing strip is only refreshed with the current group info.
            group3v3EnergyPager.updateData(mGroupsInfo);
        }
    }

    @Override
    protected GroupClassRTCPager createPager() {
        // Built lazily once as an UnInteractivePager over the "all" region. Later calls return the
        // same pager.
        if (rtcPager == null) {
            rtcPager = new UnInteractivePager(this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, mGroupClassShareData.getGroupInfo());
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("all"));
        }
        return rtcPager;
    }

    @Override
    protected void localJoinSync(long[] ids) {
        XesLog.dt("group3v3", "localJoinSync:totalGoldNum=" + totalGoldNum);
        // After the base join sync, the local gold total is sent to every id in the joined group.
        super.localJoinSync(ids);
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_3, totalGoldNum, false,
                ids);
    }

    @Override
    protected void remoteUserJoinSync(long uid) {
        XesLog.dt("group3v3", "remoteUserJoinSync:uid=" + uid + ",totalGoldNum=" + totalGoldNum);
        // Only the joining user receives the gold total, not the whole group.
        super.remoteUserJoinSync(uid);
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_3, totalGoldNum, false,
                uid);
    }

    @Override
    protected void syncMicState(int pluginId, int type, int number, boolean isMicOpen, long... uids) {
        try {
            List<String> jids = new ArrayList<>();
            JSONObject itemData = new JSONObject();
            JSONArray teamMate = new JSONArray();
            // Collect the other students to notify, skipping self and empty ids
            if (uids != null && uids.length > 0) {
                for (long uid : uids) {
                    if (uid != 0L && myStuId != uid) {
                        teamMate.put(String.valueOf(uid));
                        GroupHonorStudent honorStudent = getUserRtcStatus(uid).getGroupHonorStudent();
                        jids.add("" + (honorStudent == null ? "" : honorStudent.getNickName()));
                    }
                }
            }
            // An empty recipient list happens when uids is null or empty, or when it holds only 0
            // and the student's own id.
            if (jids.isEmpty()) {
                return;
            }
            itemData.put("team_mate", teamMate);
            itemData.put("live_id", mDataStorage.getPlanInfo().getId());
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(myStuId));
            data.put("type", 2);
            // "enable" reports the student's own audio state as 1 or 0, not the isMicOpen
            // argument.
            data.put("enable", RtcStateUtils.isAudioEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            // videoEnable is added only when type is 2 and isMicOpen is true.
            if (type == 2 && isMicOpen) {
                data.put("videoEnable", RtcStateUtils.isVideoEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            }
            data.put("goldcount", number);
            itemData.put("data", data);

            JSONObject resBody = new JSONObject();
            // The outer envelope carries the same type key that onMessage listens for, so peers
            // running this class apply the body.
            resBody.put("type", 10150);
            resBody.put("body", itemData);
            String[] jidarr = jids.toArray(new String[jids.size()]);
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(jidarr, resBody.toString(), 1);
            log2File("sendTcpMessage : " + itemData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Both operations store isShowResultView before the eligibility check, so the flag is set even
     * when the strip is not handled. "question_toast_end" asks for honor only when the result view
     * and isForce are both set. "question_close" always goes through showEnergyView.
     */
    private class QuestionResultEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_toast_end".equals(pluginEventData.getOperation())) {
                loggerToDebug.d("question_toast_end===" + pluginEventData.toString());
                isCloseResultPager = pluginEventData.optBoolean("isShowResultView", false);
                boolean isForce = pluginEventData.optBoolean("isForce", false);
                String ircTypeKey = pluginEventData.optString("ircTypeKey", "");
                if (!isShowEnergyView(ircTypeKey)) {
                    return;
                }
                if (isCloseResultPager) {
                    if (isForce) {
                        showEnergyView(isCloseResultPager);
                    } else {
                        if (group3v3EnergyPager != null) {
                            group3v3EnergyPager.showEnergyView(false);
                        }
                    }
                }
            } else if ("question_close".equals(pluginEventData.getOperation())) {
                loggerToDebug.d("question_close===" + pluginEventData.toString());
                isCloseResultPager = pluginEventData.optBoolean("isShowResultView", false);
                String ircTypeKey = pluginEventData.optString("ircTypeKey", "");
                if (!isShowEnergyView(ircTypeKey)) {
                    return;
                }
                showEnergyView(isCloseResultPager);
            }
        }
    }

    private void showEnergyView(final boolean isResultPager) {
        // Outside the result view, honor is requested only if the strip's root view is not GONE.
        if (!isResultPager) {
            if (group3v3EnergyPager.getRootView().getVisibility() == View.GONE) {
                return;
            }
        }
        // Posts "getGroupHonor" on the "divide_group" channel and returns right away.
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
    }

    /**
     * Returns false in training mode or when there is no strip. Otherwise it is true only for
     * "slide_test" and "slide_voice". The handlers pass "" when the key is missing, so typeStr is
     * not null there.
     */
    public boolean isShowEnergyView(String typeStr) {
        String mode = mDataStorage.getRoomData().getMode();
        if ("in-training".equals(mode)) {
            return false;
        }
        if (group3v3EnergyPager == null) {
            return false;
        }
        return typeStr.equals("slide_test") || typeStr.equals("slide_voice");
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setActive(boolean active) {
        isActive = active;
        // Deactivating removes the frame pager and hides its monitor window. Reactivating only
        // sets the field and does not add the pager back.
        if (!active) {
            if (rtcPager != null) {
                mLiveRoomProvider.removeView(rtcPager);
                rtcPager.hideMonitorWindow();
            }
        }
    }

    @Override
    public void setAudioInteract(String from, boolean audioInteract) {
        // The flag is kept even when no pager exists yet.
        mAudioInteractOpen = audioInteract;
        if (rtcPager != null) {
            rtcPager.setAudioInteract(from, audioInteract);
        }
    }

    @Override
    public void setAudioInteract(String from, boolean audioInteract, boolean muteAll) {

    }

    @Override
    public void muteAllMode(boolean mute) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (groupCamera != null) {
            groupCamera.onResume();
        }
    }

    @Override
    public void updateView() {
        if (mRtcRoom != null) {
            // Fluent mode mutes all remote video, and any other mode unmutes it, before the pager
            // redraws.
            if (isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateView();
        }
    }

    @Override
    public void updateView(final IStateListener rootListener) {
        if (rtcPager != null) {
            rtcPager.updateView(rootListener);
        }
    }

    @Override
    protected void onJoinRtcRoom(int enterRtcType) {
        super.onJoinRtcRoom(enterRtcType);
        // The camera join is posted to the main handler, and groupCamera is checked when the task
        // runs, not when it is posted.
        LiveMainHandler.post(() -> {
            if (groupCamera != null) {
                groupCamera.onJoinRtcRoom(mRtcRoom, false);
            }
        });
    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 groupHonorGroups) {
        super.onGetGroupHonourSuccess(groupHonorGroups);
        if (group3v3EnergyPager != null) {
            // The strip is refreshed and shown if it is already visible or a question asked for
            // the result view. It then gets hideEnergyView(5000), and the flag is cleared so that
            // the next honor result does not force it open.
            if (group3v3EnergyPager.getVisibility() == View.VISIBLE || isCloseResultPager) {
                group3v3EnergyPager.updateData(groupHonorGroups);
                group3v3EnergyPager.showEnergyView(true);
                group3v3EnergyPager.hideEnergyView(5000);
                isCloseResultPager = false;
            }
        }
        if (groupCamera != null) {
            // Only the continue name reaches the camera; the continue rights value is only logged.
            GroupHonorStudent honorStudent = groupHonorGroups.getSelfInfo();
            if (honorStudent != null) {
                int rights = honorStudent.getContinueRights();
                String continueName = honorStudent.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + rights + ",name=" + continueName);
                groupCamera.setContinueName(continueName);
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
            // Only the student's own going offline reaches the camera, and other users' offline
            // events are ignored there.
            if (myStuId == uid) {
                groupCamera.didOfflineOfUid(uid);
            }
        }
    }

    @Override
    protected void onGetGroupHonourError() {
        super.onGetGroupHonourError();
        // On error the strip is hidden and the result-view flag cleared, just as on success but
        // without new data.
        if (group3v3EnergyPager != null) {
            group3v3EnergyPager.hideEnergyView(5000);
            isCloseResultPager = false;
        }
    }

    @Override
    protected void onUpdateEneryByIrc(PluginEventData item) {
        super.onUpdateEneryByIrc(item);
        int stuId = item.getInt("stuid");
        int energyType = item.getInt("energyType");
        int incrEnergy = item.getInt("incrEnergy");
        if (groupCamera != null) {
            String continueName = item.getString("continueName");
            // The int stuid from the event is widened to long for the comparison with myStuId.
            if (stuId == myStuId) {
                groupCamera.setContinueName(continueName);
            }
        }
        if (group3v3EnergyPager != null) {
            if (stuId == myStuId) {
                // Energy type 3 for the student's own id updates only their own energy by
                // incrEnergy and returns. Every other case refreshes the whole strip from the
                // current group info.
                if (energyType == 3) {
                    group3v3EnergyPager.updateMyEnergy(incrEnergy, mGroupsInfo);
                    return;
                }
            }
            group3v3EnergyPager.updateEnergyByTcp(mGroupsInfo);
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        super.onMessage(ircTypeKey, message);
        if ("10150".equals(ircTypeKey)) {
            // The message's "body" is mapped to RtcStateChange, and data.id must parse as a long.
            // A malformed JSON body or a non-numeric id is caught and ignored without changing
            // state.
            try {
                RtcStateChange stateChange = JsonUtil.getEntityFromJson(new JSONObject(message).optString("body"),
                        RtcStateChange.class);
                if (stateChange != null && stateChange.data != null) {
                    try {
                        if (mRtcRoom == null) {
                            return;
                        }
                        long stuId = Long.parseLong(stateChange.data.id);
                        GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(stuId);
                        // Peers' reports never overwrite the student's own state, and an unknown
                        // id with no status is skipped.
                        if (userRtcStatus != null && userRtcStatus.getStuId() != myStuId) {
                            RtcStateUtils.updateStateByIrc(stateChange, userRtcStatus);
                            if (iGroupClassView != null) {
                                iGroupClassView.updateStudentUI(stuId);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onModeChange(String mode) {
        // The old mode is read before the super call and compared with the new one. A repeated
        // mode returns early without touching the camera or writing this.mode.
        String oldMode = this.mode;
        super.onModeChange(mode);
        if (TextUtils.equals(oldMode, mode)) {
            return;
        }
        if ("in-class".equals(mode)) {
            if (hasFaceSticker && AiFaceSupport.isSuport()) {
                // Entering class builds a new camera, attaches its texture and joins it with the
                // user id. Integer.parseInt throws on a non-numeric id.
                groupCamera = new GroupCamera();
                groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                if (rtcPager != null) {
                    rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                }
                groupCamera.localUserJoindWithUid(Integer.parseInt(mDataStorage.getUserInfo().getId()));
            }
        } else if ("in-training".equals(mode)) {
            // Leaving for training destroys the camera and nulls it, so the later null checks skip
            // it.
            if (groupCamera != null) {
                groupCamera.destory();
                groupCamera = null;
            }
        }
        this.mode = mode;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (groupCamera != null) {
            groupCamera.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the "question_control" observer is unregistered here, and the RTC room and the
        // camera are torn down after the base cleanup.
        PluginEventBus.unregister("question_control", questionResultEvent);
        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
        if (groupCamera != null) {
            groupCamera.destory();
            groupCamera = null;
        }
    }

    @Override
    public void onTutorMonitor(JSONArray team) {

    }

    @Override
    public void initAudioState(final long uid) {
        // The teacher's stream is left alone, and nothing changes while frames are inactive.
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (!isActive) {
            return;
        }
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(uid, false);
        }
        // The frame view is updated on the main thread after the network audio is turned off. It
        // reads the user's status when the task runs.
        LiveMainHandler.post(() -> {
            Student3v3FrameView studentView = rtcPager.getStudentView(uid);
            if (studentView != null) {
                studentView.setUserStatus(getUserRtcStatus(uid));
                studentView.invalidate();
            }
        });
    }

    @Override
    public void initVideoState(final long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (!isActive) {
            loggerToDebug.d("Group3v3RTCPager isActive=false");
            return;
        }
        // Unlike initAudioState, the status is looked up before posting, so the view gets the
        // object read at call time.
        final GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(uid);
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(uid, false);
        }
        LiveMainHandler.post(() -> {
            Student3v3FrameView studentView = rtcPager.getStudentView(uid);
            if (studentView != null) {
                studentView.setUserStatus(userRtcStatus);
                studentView.invalidate();
            }
        });
    }
}
