/*
 * Drives the video panel of a 1v6 interactive class. It lays out student tiles for the own group
 * and the rival group, hosts the self-monitor control window, and shows either a collective speech
 * volume bar or a mute-all tips overlay in the "ppt" region. Group data arrives through
 * updateTeam, which rebuilds itemMap (keyed by student id as a string) and then attaches the local
 * student's monitor icon. Flags set by setAudioInteract and setVideoInteract feed muteAllMode and
 * userClick, which decide whether a tap opens the monitor window, shows a toast or asks the
 * business layer for a per-user popup. onDestroy unregisters the event observer and destroys the
 * monitor window and every tile.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.ui.MonitorCtrlWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1v6互动班的视频view
 */
public class Group1v6ClassRTCPager extends GroupClassRTCPager<Student1v6View> {
    /**
     * Overlay shown while collective mute is active. Each showMuteAllTips(true) builds a new one,
     * and it is set back to null whenever it is removed.
     */
    MuteSpeechTipsPager muteSpeechTipsPager;
    /**
     * Flag read from the init module JSON in initFrameData. A value of 1 selects in-order
     * speaking, where all students are laid out together and the separate local tile gets no
     * status and no camera view.
     */
    protected int supportInOrderspeak;
    /**
     * 语音条
     */
    private CollectiveSpeechPager voiceWave;
    /**
     * 集体发言模式
     */
    private boolean isMuteMode = false;
    private String lastState;
    private boolean isCollectData = true;
    private CollectiveSpeechShow collectiveSpeechShow;
    private GroupClassFrameBll groupClassFrameBll;
    private MonitorCtrlWindow monitorCtrlWindow;
    private boolean mIsPadMode;
    private MonitorComponent monitorComponent;
    private final List<Long> uidArrayList = new ArrayList<>();

    public Group1v6ClassRTCPager(GroupClassFrameBll groupClassBll, Context context, ILiveRoomProvider liveRoomProvider,
                                 BaseLivePluginDriver pluginDriver, DLLoggerToDebug loggerToDebug,
                                 GroupHonorGroups3v3 groupsInfo, boolean isFaceSticker) {
        // The pad layout is chosen only when the room mode is "in-class" and the room data also
        // reports pad mode; every other case uses the standard layout.
        super(groupClassBll, context, liveRoomProvider, pluginDriver, loggerToDebug, groupsInfo,
                TextUtils.equals("in-class", liveRoomProvider.getDataStorage().getRoomData().getMode()) &&
                        liveRoomProvider.getDataStorage().getRoomData().isPadMode() ?
                        R.layout.page_group3v3_three_class_pad_new : R.layout.page_group3v3_three_class_new);
        groupClassFrameBll = groupClassBll;
        // The monitor window is built before the observer is registered. initMonitorComponent
        // returns early when RoomData is null and leaves monitorCtrlWindow null, which is why
        // later callers check it first.
        initMonitorComponent(isFaceSticker);
        monitorComponent = new MonitorComponent();
        // Registered under "monitor_component"; onDestroy unregisters the same key and instance,
        // so the observer must not be replaced after this point.
        PluginEventBus.register(pluginDriver, "monitor_component", monitorComponent);
    }

    /**
     * Creates the 1v6 monitor window from the room's pad and playback state and wires its
     * callbacks. These callbacks route mute requests through an optional confirm dialog and then
     * to either the normal mute or the stream-excluding mute in groupClassFrameBll.
     */
    private void initMonitorComponent(boolean isFaceSticker) {
        RoomData mRoomData = liveRoomProvider.getDataStorage().getRoomData();
        if (mRoomData == null) {
            loggerToDebug.e("initMonitorComponent RoomData is null", new LiveException("Group1v6ClassRTCPager"));
            return;
        }
        mIsPadMode = mRoomData.isPadMode();
        boolean isPlayBack = mRoomData.isPlayback();
        monitorCtrlWindow = new MonitorCtrlWindow(mContext, mIsPadMode, MonitorCtrlWindow.ClassType.TYPE_1V6,
                loggerToDebug, myUserRtcStatus, isFaceSticker, liveRoomProvider, myStuId);
        monitorCtrlWindow.initView();
        monitorCtrlWindow.setExtraFunction(new MonitorCtrlWindow.IExtraFunction() {
            @Override
            public void showConfirmDialog(AbsStudentView<? extends UserRTCStatus> studentView, boolean isMute, int type) {
                // Any missing link in the chain from the view to the plan info makes the
                // preference key impossible to build, so the request is dropped after a log line
                // and nothing is muted.
                if (studentView == null || studentView.getUserRTCStatus() == null || liveRoomProvider == null
                        || liveRoomProvider.getDataStorage() == null || liveRoomProvider.getDataStorage().getPlanInfo() == null) {
                    loggerToDebug.d("showConfirmDialog -> sharePreKey construction failed!");
                    return;
                } else {
                    // Worked example: student 1001 in plan 88 gives "mute_tips_key__1001_88_2".
                    // The prefix already ends in an underscore, so the key has a double underscore
                    // after it.
                    String sharePreKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_",
                            studentView.getUserRTCStatus().getStuId(), liveRoomProvider.getDataStorage().getPlanInfo().getId(), 2);
                    // The default of true means the tips dialog appears until something stores
                    // false under this key.
                    boolean isShowTips = ShareDataManager.getInstance().getBoolean(sharePreKey, true, 1);
                    // Only a mute request with tips still enabled goes through the confirm dialog.
                    // Unmute requests, and mutes with tips turned off, take the direct path below.
                    if (isShowTips && isMute) {
                        // The callback only refreshes the window UI when the user confirms; a
                        // cancel leaves the current state as it is.
                        groupClassFrameBll.showConfirmDialog(2, studentView, (isSure) -> {
                            if (isSure) {
                                if (monitorCtrlWindow != null) {
                                    monitorCtrlWindow.refreshCtrlWindowUI();
                                }
                            }
                        });
                    } else {
                        //暂时屏蔽发流
                        boolean isExclude = false;
                        // Type 1 reads the video exclude flag and type 2 the audio exclude flag.
                        // Any other type keeps isExclude false and falls through to the plain
                        // muteSelf.
                        if (type == 1) {
                            isExclude = monitorCtrlWindow.getExcludeVideoNetStream();
                        } else if (type == 2) {
                            isExclude = monitorCtrlWindow.getExcludeAudioNetStream();
                        }
                        // When the local stream is excluded from the network, the stream-excluding
                        // mute variant is used instead of the normal one.
                        if (isExclude) {
                            muteSelfExcludeNetStream(studentView, isMute, type);
                        } else {
                            muteSelf(studentView, isMute, type);
                        }
                    }
                }
            }

            @Override
            public void muteSelf(AbsStudentView<? extends UserRTCStatus> studentView, boolean isMute, int type) {
                if (groupClassFrameBll != null) {
                    groupClassFrameBll.muteSelf(type, isMute, studentView);
                }
            }

            @Override
            public void muteSelfExcludeNetStream(AbsStudentView<? extends UserRTCStatus> studentView, boolean isMute, int type) {
                if (groupClassFrameBll != null) {
                    groupClassFrameBll.muteSelfExcludeNetStream(type, isMute, studentView);
                }
            }

            @Override
            public void checkPermissionTips() {
                // The permission check runs only while the business layer reports the class as
                // active.
                if (groupClassFrameBll != null && groupClassFrameBll.isActive()) {
                    groupClassFrameBll.permissionCheck();
                }
            }
        });
    }

    @Override
    protected void setMonitorView(HashMap<String, Student1v6View> itemMap) {
        if (itemMap != null && itemMap.containsKey(String.valueOf(myStuId))) {
            RoomData mRoomData = liveRoomProvider.getDataStorage().getRoomData();
            if (mRoomData == null) {
                loggerToDebug.e("initMonitorComponent RoomData is null", new LiveException("Group1v6ClassRTCPager"));
                return;
            }
            mIsPadMode = mRoomData.isPadMode();
            boolean isPlayBack = mRoomData.isPlayback();
            Student1v6View myStudentView = itemMap.get(String.valueOf(myStuId));
            if (myStudentView != null) {
                ImageView ivMonitor = myStudentView.getIvMonitor();
                if (monitorCtrlWindow != null && ivMonitor != null) {
                    monitorCtrlWindow.setMonitorView1v6(ivMonitor);
                    // Playback hides the monitor icon; live sessions show it.
                    ivMonitor.setVisibility(isPlayBack ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reacts to "smooth_mode" events. If the requested mode (1 = fluent) already matches the room
     * data, nothing happens; otherwise the team data is refreshed. Events whose source is "init"
     * return before the low-RAM toast check.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData event) {
            switch (event.getOperation()) {
                case "smooth_mode":
                    int newMode = event.getInt("video_rate_mode");
                    String source = event.getString("video_rate_tag");
                    boolean isFluentMode = newMode == 1;
                    if (dataStorage.getRoomData().isFluentMode() == isFluentMode) {
                        return;
                    }
                    updateData(mGroupsInfo);
                    if ("init".equals(source)) return;
                    if (newMode != PlayerConstants.SMOOTH_MODE_FLUENCY) {
                        // The toast is shown only when leaving fluency mode on a device with less
                        // total RAM than GroupClassConfig.FLUENT_BASIS_RAM.
                        if (DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                            BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives "exclude_stream" events and forwards the audio and video exclude flags, together
     * with the local student's tile, to the monitor window.
     */
    private class MonitorComponent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData event) {
            // PluginEventData{pluginEventKey='monitor_component', operation='exclude_stream'}
            switch (event.getOperation()) {
                case "exclude_stream":
                    boolean audioExclude;
                    boolean videoExclude;
                    audioExclude = event.getBoolean("exclude_audio_stream");
                    videoExclude = event.getBoolean("exclude_video_stream");
                    if (monitorCtrlWindow != null && itemMap != null) {
                        // itemMap.get may return null when the local student has no tile yet; that
                        // null is passed on as is.
                        monitorCtrlWindow.setMuteSelfPushStream(audioExclude, videoExclude, itemMap.get(String.valueOf(myStuId)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initFrameData() {
        // Read before super.initData so that the early return below can skip setting up the local
        // tile in in-order speaking mode.
        supportInOrderspeak = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "supportInOrderspeak");
        super.initData();
        if (supportInOrderspeak == 1) {
            return;
        }
        myStudentView.setDataStorage(dataStorage, mInitModuleJsonStr);
        // Without group info the local tile shows a default status with NO_VIDEO and is redrawn
        // without a status change. With group info, the status is taken from the business layer
        // only when the self entry is flagged as me.
        if (mGroupsInfo == null) {
            myStudentView.setUserStatus(getMyDefaultRtcStatus());
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            myStudentView.invalidateWithoutStatusChange();
        } else {
            GroupHonorStudent myStudentByMode = mGroupsInfo.getSelfInfo();
            if (myStudentByMode != null && myStudentByMode.isMe()) {
                myUserRtcStatus = groupClassBll.getUserRtcStatus(myStudentByMode.getStuId());
                myUserRtcStatus.setGroupHonorStudent(myStudentByMode);
                myStudentView.setUserStatus(myUserRtcStatus);
            }
            myStudentView.invalidate();
        }
        // The click listener is attached on both branches, so the local tile responds to taps even
        // before group data arrives.
        myStudentView.setOnUserClickListener(onUserClickListener);
    }

    @Override
    public void updateTeam(GroupHonorGroups3v3 groupsInfo, IStateListener stateListener) {
        if (groupsInfo != null) {//当更新 视图的时候，必须把角色信息赋值一次，不然报错
            updateData(groupsInfo);
            List<GroupHonorStudent> myGroupStudents = groupsInfo.getSelfList();
            List<GroupHonorStudent> otherGroupStudents = groupsInfo.getRivalList();
            // The map is cleared before the rebuild so that students no longer in either list lose
            // their tile entry. setMonitorView at the end depends on the rebuilt map.
            itemMap.clear();
            // In-order mode merges the own group and then the rivals into one list and hands both
            // containers to another overload. Otherwise each group fills its own container,
            // flagged true for the own side.
            if (supportInOrderspeak == 1) {
                List<GroupHonorStudent> allStudents = new ArrayList<>();
                allStudents.addAll(myGroupStudents);
                allStudents.addAll(otherGroupStudents);
                updateTeam(allStudents, otherGroupRoot, myGroupRoot, stateListener);
            } else {
                updateTeam(myGroupStudents, myGroupRoot, true, stateListener);
                updateTeam(otherGroupStudents, otherGroupRoot, false, stateListener);
            }
            setMonitorView(itemMap);
        }
    }

    public void setCollectiveSpeechShow(CollectiveSpeechShow show) {
        this.collectiveSpeechShow = show;
    }

    @Override
    public void muteAllMode(boolean muteAllMode) {
        if (mAudioInteractOpen) {
            this.isMuteMode = muteAllMode;
            showSpeechVolume(true);
        } else {
//          集体禁言
            this.isMuteMode = false;
            showSpeechVolume(false);
        }
    }

    @Override
    public void initViews() {
        // The right container holds the own group and the left container holds the rivals;
        // updateTeam and onDestroy rely on this pairing.
        myGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_container_right);
        otherGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_container_left);
        myStudentView = (Student1v6View) findViewById(R.id.ll_group3v3_student_me);
        fillViewList();
    }

    @Override
    public void show() {
        if (dataStorage != null && TextUtils.equals("in-class", dataStorage.getRoomData().getMode())) {//上课时不展示直播班结构
            loggerToDebug.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        if (groupClassFrameBll == null) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        bindData();
    }

    public HashMap<String, Student1v6View> getItemMap() {
        return itemMap;
    }

    @Override
    public void hide() {
        // Notifies the message bridge with this class and the value 1 before the videos are hidden
        // and the view is collapsed.
        MessageActionBridge.questionShow(this.getClass(), 1);
        setAllVideoViewVisibility(false);
        showSpeechVolume(false);
        this.setVisibility(View.GONE);
    }

    @Override
    public void setAllVideoViewVisibility(boolean visibility) {
        hideAllStudentView(myGroupRoot, visibility);
        hideAllStudentView(otherGroupRoot, visibility);
    }

    /**
     * Toggles only the video surface of each Student1v6View child; other children of the container
     * are skipped.
     */
    private void hideAllStudentView(ViewGroup viewGroup, boolean visibility) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (viewGroup.getChildAt(i) instanceof Student1v6View) {
                ((Student1v6View) viewGroup.getChildAt(i)).setVideoViewVisibility(visibility);
            }
        }
    }

    @Override
    public Student1v6View getStudentView(long stuId) {
        return super.getStudentView(stuId);
    }

    @Override
    public void updateStudentUI(long uid) {
        Student1v6View student1v6View = getStudentView(uid);
        if (student1v6View != null) {
            student1v6View.invalidate();
        }
    }

    @Override
    public void setVideoInteract(String mode, boolean interact) {
        mVideoInteractOpen = interact;
    }

    @Override
    public void setAudioInteract(String mode, boolean interact) {
        setAudioInteract(mode, interact, false);
    }

    @Override
    public void setAudioInteract(String mode, boolean interact, boolean closeAll) {
        //互动开 ： 默认集体禁言不显示
        //互动关 ： 默认集体禁言显示
        mAudioInteractOpen = interact;
        // closeAll becomes the mute mode only when interaction is on, through the check in
        // muteAllMode.
        muteAllMode(closeAll);
    }

    @Override
    public void updateView() {
        updateView(null);
    }

    @Override
    public void updateView(IStateListener listener) {
        updateTeam(mGroupsInfo, listener);
    }

    @Override
    public void reportAudioVolumeOfSpeaker(final long stuId, int progress) {
        if (voiceWave != null) {
            // Scales a 0–255 volume to 0–30. Multiplying before dividing keeps precision: 128
            // gives 3840 / 255 = 15 in integer math, whereas dividing first would give 0 for every
            // value below 255.
            voiceWave.performVolume(progress * 30 / 255);
        }
    }

    @Override
    public void update(UpdateRequest request) {
        request.getGoldNum();
    }

    @Override
    public void updateStuView(long stuId) {
        Student1v6View student1v6View = getInfoViewByUid(stuId);
        if (student1v6View != null) {
            student1v6View.invalidate();
        }
    }

    @Override
    protected void userClick(GroupClassUserRtcStatus userRtcStatus, final AbsStudentView<? extends GroupClassUserRtcStatus> studentView) {
        super.userClick(userRtcStatus, studentView);
        if (userRtcStatus.getGroupHonorStudent().isMe()) {//自己
            if (monitorCtrlWindow != null) {
                monitorCtrlWindow.setListeners(studentView);
                monitorCtrlWindow.showCtrlWindow1V6(studentView);
            }
        } else if (isMuteMode) {
            String tip;
            // The toast text comes from the clickTips field of the videoSpeakModeLabel JSON. If
            // that config does not parse, a built-in fallback text is used instead.
            String videoSpeakText = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
            try {
                JSONObject jsonObject = new JSONObject(videoSpeakText);
                tip = jsonObject.optString("clickTips");
            } catch (JSONException e) {
                e.printStackTrace();
                tip = "沉浸状态中，无法操作";
            }
            BigLiveToast.showToast(tip);
        } else {//学生
            boolean isEnableAudio = false;
            boolean isEnableVideo = false;
            boolean isNotActive = !groupClassFrameBll.isActive();
            boolean isActiveAndAuto = groupClassFrameBll.isActive() && groupClassFrameBll.isVideoAlways();
            boolean isActiveAndNoAuto = groupClassFrameBll.isActive() && !groupClassFrameBll.isVideoAlways()
                    && supportInOrderspeak == 1;
            // A popup is allowed when the class is inactive, active with video always on, or
            // active without it but in in-order speaking mode.
            if (isNotActive || isActiveAndAuto || isActiveAndNoAuto) {
                if (userRtcStatus.getTeacherMuteVideo() != 0 || userRtcStatus.getTeacherMuteAudio() != 0) {//自由的才会有
                    //通过调用userCamera 和userMic 判断，角色流程走的可能不对，比如初始化没初始化，有流则获取了getCamera，userCemera在没登陆之前是false
                    if (userRtcStatus.hasCamera() && (userRtcStatus.getGroupHonorStudent().isMe()
                            || !dataStorage.getRoomData().isFluentMode())) {
                        isEnableVideo = true;
                    }
                    //音频需要手动操作的，自动直接禁用
                    if (userRtcStatus.hasMic() || !groupClassFrameBll.isVideoAlways()) {
                        isEnableAudio = true;
                    }
                    // With neither control available, no popup is shown at all.
                    if (!isEnableVideo && !isEnableAudio) {
                        return;
                    }
                    groupClassFrameBll.showRtcItemPopupWindow(0, 0, userRtcStatus, studentView, mAudioInteractOpen, mVideoInteractOpen);
                }
            }
        }
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further exclude_stream events from reaching the monitor
        // window, which is destroyed next.
        PluginEventBus.unregister("monitor_component", monitorComponent);
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.onDestroy();
        }
        // Both containers are walked so that every tile, own group and rivals alike, gets
        // destroy().
        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            View view = myGroupRoot.getChildAt(i);
            if (view instanceof Student1v6View) {
                ((Student1v6View) view).destroy();
            }
        }
        for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
            View view1 = otherGroupRoot.getChildAt(i);
            if (view1 instanceof Student1v6View) {
                ((Student1v6View) view1).destroy();
            }
        }
    }

    @Override
    public void dismissPopupWindow() {
        // Closes every popup this pager may own: the permission popup, the confirm dialog and the
        // monitor control window.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            // Cleared after cancel so that a repeated call does not cancel the same dialog again.
            confirmAlertDialog = null;
        }
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.hideCtrlWindow();
        }
    }

    @Override
    public void setCameraTextureView(View cameraTextureView) {
        // In in-order speaking mode the local tile is not used, so the camera view is not attached
        // to it.
        if (supportInOrderspeak != 1) {
            myStudentView.setVideoView(cameraTextureView);
        }
    }

    @Override
    public void hideMonitorWindow() {
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.hideCtrlWindow();
        }
    }

    private void isAuditMuteVideo(boolean auditMuteVideo) {
    }

    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerStatus) {
        for (AnswerStatusEntity.AnswerStatusBean statusBean : answerStatus) {
            Student1v6View itemView = itemMap.get(statusBean.getStuId());
            if (itemView != null) {
                // Only entries with answer status 1 play the completion animation; missing tiles
                // and other statuses are skipped.
                if (statusBean.getAnswerStatus() == 1) {
                    itemView.playCompletedAnimation();
                }
            }
        }
    }

    /**
     * Maps status codes 1 to 4 to labels (normal, no permission, closed by user, offline); any
     * other code yields an empty string.
     */
    private String getTestDes(int getHasAudio) {
        String des = "";
        if (getHasAudio == 1) {
            des = "正常";
        } else if (getHasAudio == 2) {
            des = "无权限";
        } else if (getHasAudio == 3) {
            des = "主动关闭";
        } else if (getHasAudio == 4) {
            des = "离线";
        }
        return des;
    }

    @Override
    public void displayEnergy(int energy, int leftScore) {
        //ignore
    }

    @Override
    public void disableUserByTeacher() {
        //ignore
    }

    @Override
    public void classEnd() {
        //ignore
    }

    @Override
    public void updateEnergy(int courseId, int energy) {
        // Energy is added to the local student's tile only; nothing happens if that tile is absent
        // from itemMap.
        if (itemMap != null && itemMap.containsKey(String.valueOf(myStuId))) {
            Student1v6View student1v6View = itemMap.get(String.valueOf(myStuId));
            if (student1v6View != null) {
                student1v6View.smoothAddEnergyNum(energy);
            }
        }
    }

    @Override
    public void updateEneryByIrc(int studentId, int gold, int energy) {
        // Messages about the local student are skipped, because updateEnergy updates that tile.
        // Messages with energy equal to 1 are skipped as well. For other students the gold value
        // is animated onto their tile.
        if (energy != 1 && studentId != myStuId) {
            Student1v6View infoViewByUid = getInfoViewByUid(studentId);
            if (infoViewByUid != null) {
                infoViewByUid.smoothAddEnergyNum(gold);
            }
        }
    }

    @Override
    public void updateTitleByIrc(final int stuId, final String title) {
        if (title != null) {
            // Posted so that the tile lookup and the title change run on the view's UI thread
            // queue, whatever thread delivered the message.
            post(new Runnable() {
                @Override
                public void run() {
                    Student1v6View infoViewByUid = getInfoViewByUid(stuId);
                    if (infoViewByUid != null) {
                        infoViewByUid.updateTitle(title);
                    }
                }
            });
        }
    }

    @Override
    public void showThumbUp(String id, int praiseFlag) {
    }

    @Override
    public void updateGoldByIrc(int gold, int studentId) {
    }

    @Override
    public void onModeChange(String mode) {
        log2Debug("Group3v3ClassPager onModeChange:mode=" + mode);
    }

    @Override
    public void hideAllCompletedView() {
        hideAnimation(otherGroupRoot);
        hideAnimation(myGroupRoot);
    }

    /**
     * Stops the completion animation on each Student1v6View child of the given container.
     */
    private void hideAnimation(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (viewGroup.getChildAt(i) instanceof Student1v6View) {
                ((Student1v6View) viewGroup.getChildAt(i)).hideCompletedAnimation();
            }
        }
    }

    @Override
    public void onTutorMonitor(JSONArray isMonitor) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setActive(boolean active) {

    }

    /**
     * Hiding removes both overlays. Showing picks one: mute mode shows the tips and removes the
     * volume bar, otherwise the volume bar is shown and the tips are removed.
     */
    @Override
    public void showSpeechVolume(boolean show) {
        if (!show) {
            showMuteAllTips(false);
            showSpeechVolumeInner(false);
        } else {
            if (isMuteMode) {
                showMuteAllTips(show);
                showSpeechVolumeInner(!show);
            } else {
                showSpeechVolumeInner(show);
                showMuteAllTips(!show);
            }
        }
    }

    private void showMuteAllTips(boolean show) {
        // A new overlay is created each time, and any previous one is removed first so that two
        // are never attached at once.
        if (show && liveRoomProvider != null && pluginDriver != null) {
            if (muteSpeechTipsPager != null) {
                liveRoomProvider.removeView(muteSpeechTipsPager);
            }
            muteSpeechTipsPager = new MuteSpeechTipsPager(mContext, pluginDriver, liveRoomProvider);
            liveRoomProvider.addView(pluginDriver, muteSpeechTipsPager, "speech_view", new LiveViewRegion("ppt"));
        } else {
            if (muteSpeechTipsPager != null && liveRoomProvider != null) {
                liveRoomProvider.removeView(muteSpeechTipsPager);
            }
            muteSpeechTipsPager = null;
        }
    }

    private void showSpeechVolumeInner(boolean show) {
        if (show) {
            // The volume bar is created and added only once, then restarted on each show; hiding
            // stops it, removes it and drops the reference so that the next show rebuilds it.
            if (voiceWave == null) {
                voiceWave = new CollectiveSpeech1v6Pager(mContext, null, pluginDriver, liveRoomProvider);
                liveRoomProvider.addView(pluginDriver, voiceWave, "speech_view", new LiveViewRegion("ppt"));
            }
            if (voiceWave != null) {
                voiceWave.startWithoutClose();
            }
        } else {
            if (voiceWave != null) {
                voiceWave.setStart(false);
                liveRoomProvider.removeView(voiceWave);
            }
            voiceWave = null;
        }
    }

    /**
     * Returns a random delay in milliseconds drawn from a [begin, end] range in seconds taken from
     * config, falling back to 5 to 10 seconds when the value does not parse. Example: [5, 10] with
     * a random value of 0.4 gives 5 + 0.4 × 5 = 7 seconds, so 7000.
     */
    private int getDelayTime() {
        String interval = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        int delayTimeBegin;
        int delayTimeEnd;
        try {
            JSONArray jsonArray = new JSONArray(interval);
            delayTimeBegin = jsonArray.optInt(0);
            delayTimeEnd = jsonArray.optInt(1);
        } catch (JSONException e) {
            delayTimeBegin = 5;
            delayTimeEnd = 10;
            e.printStackTrace();
        }
        return (int) ((delayTimeBegin + Math.random() * (delayTimeEnd - delayTimeBegin)) * 1000);
    }
}
