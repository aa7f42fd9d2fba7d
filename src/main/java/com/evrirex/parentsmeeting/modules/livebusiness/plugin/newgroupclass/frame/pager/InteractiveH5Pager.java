/*
 * Hosts the current user's own group of student video tiles beside an interactive H5 page and lets
 * that column slide aside. updateTeam binds each member's RTC status to the existing
 * Student3v3View children of the container by index and records them in itemMap by student id. It
 * also initializes audio and video state in the bll and the optional listener. Taps on a tile go
 * through userClick or the mute listener, which either show a toast in mute mode or open the bll's
 * popup. IRC energy and title updates are routed to tiles by uid, and plugin events set the expand
 * flag so toggleExpandState slides the container horizontally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveH5Pager extends GroupClassRTCPager<Student3v3View> implements Observer<PluginEventData> {
    public InteractiveH5Pager(GroupClassFrameBll bll, Context context,
                              ILiveRoomProvider liveRoomProvider,
                              BaseLivePluginDriver pluginDriver,
                              DLLoggerToDebug logToFile,
                              GroupHonorGroups3v3 groups3v3,
                              boolean hasFaceSticker) {
        super(bll, context, liveRoomProvider, pluginDriver, logToFile, groups3v3, R.layout.page_new_group3v3_class_interactive_h5);
        // Keeps a GroupClassFrameBll-typed reference for the RTC-status, mute and popup calls
        // below.
        this.groupClassBll = bll;
    }

    private GroupClassFrameBll groupClassBll;
    /**
     * Target state for toggleExpandState. True returns the container to its layout position; false
     * slides it mostly out to the right.
     */
    private boolean expand;
    /**
     * The last slide animator, cancelled before a new one starts so two animators never drive
     * translationX at once.
     */
    private ObjectAnimator expandAnimator;

    @Override
    public void initViews() {
        // Only the self-group container is bound here; otherGroupRoot is not assigned in this
        // class.
        myGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_container_right);
        myStudentView = (Student3v3View) findViewById(R.id.ll_group3v3_student_me);
        //兼容当前逻辑用来填充itemView
        fillViewList();
    }

    @Override
    public void updateTeam(GroupHonorGroups3v3 actualDatas, IStateListener stateListener) {
        if (actualDatas != null) {
            //更新bean
            updateData(actualDatas);

            List<GroupHonorStudent> datas = actualDatas.getSelfList();
            // The map is cleared before rebinding so ids from an earlier roster do not keep
            // pointing at reused tiles.
            itemMap.clear();
            updateTeam(datas, myGroupRoot, true, stateListener);
        }
    }

    private boolean isFluentMode() {
        return liveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }

    @Override
    protected void updateTeam(List<GroupHonorStudent> datas, ViewGroup viewGroup, boolean selfTeam, IStateListener stateListener) {
        if (datas == null) {
            return;
        }
        log2Debug("Group3v3ThreeRTCPager updateTeam: size-" + datas.size());
        for (int i = 0; i < datas.size(); i++) {
            GroupHonorStudent idcard = datas.get(i);
            long stuId = idcard.getStuId();
            // Attaches the roster entry to the bll's per-student RTC status, so tiles and popups
            // can read isMe and honor data from it.
            GroupClassUserRtcStatus data = groupClassBll.getUserRtcStatus(stuId);
            data.setGroupHonorStudent(idcard);
            // 填充View
            final Student3v3View student3v3ThreeView;
            // Tile i is reused only if the container has a Student3v3View at that index. A student
            // beyond the available tiles gets no view but still has its state initialized below.
            if (i < viewGroup.getChildCount() && viewGroup.getChildAt(i) instanceof Student3v3View) {
                student3v3ThreeView = (Student3v3View) viewGroup.getChildAt(i);
                // For a duplicate stuId the first tile bound keeps the map entry.
                if (!itemMap.containsKey(String.valueOf(idcard.getStuId()))) {
                    itemMap.put(idcard.getStuId() + "", student3v3ThreeView);
                }
            } else {
                student3v3ThreeView = null;
            }
            if (null != student3v3ThreeView) {
                student3v3ThreeView.setDataStorage(dataStorage,mInitModuleJsonStr);
                student3v3ThreeView.setRecoveryLasState(true);
                student3v3ThreeView.setUserVideoActionListener(onStudentViewClickListener);
                student3v3ThreeView.setUserStatus(data);
                student3v3ThreeView.setOpenVideo(mVideoInteractOpen);
                student3v3ThreeView.setOpenAudio(mAudioInteractOpen);
            }

            groupClassBll.initVideoState(idcard.getStuId());
            groupClassBll.initAudioState(idcard.getStuId());
            //同步初始化状态给studentview
            if (stateListener != null) {
                stateListener.initVideoState(idcard.getStuId());
                stateListener.initAudioState(idcard.getStuId());
            }

        }
        // Single mode hides children 1 and 2, leaving only the first tile. Either branch requires
        // the container to have at least three children.
        if(singleMode){
            viewGroup.getChildAt(1).setVisibility(View.GONE);
            viewGroup.getChildAt(2).setVisibility(View.GONE);
        }else{
            viewGroup.getChildAt(1).setVisibility(View.VISIBLE);
            viewGroup.getChildAt(2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // A uid of 0 is treated as the local student.
        if (uid == 0) {
            uid = myStuId;
        }
        Student3v3View itemView = getStudentView(uid);
        if (itemView != null) {
            itemView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    @Override
    public Student3v3View getStudentView(long uid) {
        return super.getStudentView(uid);
    }

    @Override
    protected void userClick(GroupClassUserRtcStatus userStatus, final AbsStudentView<? extends GroupClassUserRtcStatus> student3v3ThreeView) {
        super.userClick(userStatus, student3v3ThreeView);
        // In mute mode the tip text comes from the "clickTips" field of the videoSpeakModeLabel
        // JSON config. A built-in message is used if that JSON fails to parse.
        if (isMuteMode) {
            String videoSpeakModeLabel = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
            String clickTips;
            try {
                JSONObject videoSpeakModeLabelObj = new JSONObject(videoSpeakModeLabel);
                clickTips = videoSpeakModeLabelObj.optString("clickTips");
            } catch (JSONException e) {
                e.printStackTrace();
                clickTips = "沉浸状态中，无法操作";
            }
            BigLiveToast.showToast(clickTips);
        } else if (!groupClassBll.isActive() || groupClassBll.isActive() && groupClassBll.isVideoAlways()) {
            // No popup is shown when both teacher mute flags are 0.
            if (userStatus.getTeacherMuteVideo() == 0 && userStatus.getTeacherMuteAudio() == 0) {
                return;
            }
            // 视频和音频都不可操作时不弹框
            boolean videoDisabled = !(userStatus.hasCamera()
                    && (userStatus.getGroupHonorStudent().isMe() || !dataStorage.getRoomData().isFluentMode()));
            // Audio counts as unavailable only when the student has no mic and video-always is on.
            boolean audioDisabled = !userStatus.hasMic() && groupClassBll.isVideoAlways();
            if (videoDisabled && audioDisabled) {
                return;
            }
            groupClassBll.showRtcItemPopupWindow(0, 0, userStatus, student3v3ThreeView, mAudioInteractOpen, mVideoInteractOpen);
        }
    }

    /**
     * Given to every bound tile in updateTeam. It handles mute taps on the tile itself rather than
     * on the popup.
     */
    UserVideoActionListener onStudentViewClickListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus data, boolean mute) {
            if (data == null) return;
            GroupClassUserRtcStatus userRtcStatus = (GroupClassUserRtcStatus) data;
            // Any open permission popup or confirm dialog is closed before the mute is applied.
            dismissPopupWindow();
            if (isMuteMode) {
                String videoSpeakModeLabel = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
                String clickTips;
                try {
                    JSONObject videoSpeakModeLabelObj = new JSONObject(videoSpeakModeLabel);
                    clickTips = videoSpeakModeLabelObj.optString("clickTips");
                } catch (JSONException e) {
                    e.printStackTrace();
                    clickTips = "沉浸状态中，无法操作";
                }
                BigLiveToast.showToast(clickTips);
            } else {
                // The user's own tile goes through muteSelf and everyone else through muteOther,
                // both with the same mode argument.
                if (userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                    //自己静音
                    groupClassBll.muteSelf(2, mute, getStudentView(data.getStuId()));
                } else {
                    groupClassBll.muteOther(2, mute, data, getStudentView(data.getStuId()));
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus data, boolean mute) {
            if (data == null || groupClassBll == null)
                return;
            // Uses the same teacher-mute and camera rules as userClick, but without its mute-mode
            // and active-state checks.
            if (data.getTeacherMuteVideo() == 0 && data.getTeacherMuteAudio() == 0) {
                return;
            }
            // 有摄像头且为自己或非流畅模式时才可显示popupwindow
            boolean canShow = data.hasCamera()
                    && (((GroupClassUserRtcStatus) data).getGroupHonorStudent().isMe()
                    || !dataStorage.getRoomData().isFluentMode());
            if (!canShow) {
                return;
            }
            groupClassBll.showRtcItemPopupWindow(0, 0, (GroupClassUserRtcStatus) data, getStudentView(data.getStuId()), mAudioInteractOpen, mVideoInteractOpen);
        }
    };

    /**
     * updateTeam reads this flag, so setSingleMode must run before updateTeam for the tile
     * visibility to change.
     */
    boolean singleMode = true;

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    @Override
    public void hideMonitorWindow() {

    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return new ArrayList<>();
    }

    @Override
    public void updateEneryByIrc(final int stuId, int incrEnergy, int addType) {
        // Skips increments of addType 1 and the local student's own. Anyone else's tile animates
        // its count up by incrEnergy.
        if (addType == 1 || stuId == myStuId) {
            return;
        }
        Student3v3View infoViewByUid = getInfoViewByUid(stuId);
        if (infoViewByUid != null) {
            infoViewByUid.smoothAddEnergyNum(incrEnergy);
        }
    }

    @Override
    public void updateEnergy(int stuId, int totalEnergy) {
        super.updateEnergy(stuId, totalEnergy);
    }

    @Override
    public void updateTitleByIrc(final int stuId, final String name) {
        if (name != null) {
            // Posted to this view's queue, so the title update runs on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3View infoViewByUid = getInfoViewByUid(stuId);
                    if (infoViewByUid != null) {
                        infoViewByUid.updateTitle(name);
                    }

                }
            });
        }
    }


    @Override
    public void displayEnergy(int stuId, int compeleteList) {

    }

    @Override
    public void onDestroy() {
        // Destroys every Student3v3View child in both containers; other child views are left as
        // they are.
        if (myGroupRoot != null) {
            for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
                View view = myGroupRoot.getChildAt(i);
                if (view instanceof Student3v3View) {
                    Student3v3View student3v3ThreeView = (Student3v3View) view;
                    student3v3ThreeView.destroy();
                }
            }
        }

        if (otherGroupRoot != null) {
            for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
                View view = otherGroupRoot.getChildAt(i);
                if (view instanceof Student3v3View) {
                    Student3v3View student3v3ThreeView = (Student3v3View) view;
                    student3v3ThreeView.destroy();
                }
            }
        }
    }

    @Override
    public void hideAllCompletedView() {

    }

    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerStatusBeans) {

    }

    @Override
    public void dismissPopupWindow() {
        // The permission popup object is kept and only dismissed, while the confirm dialog is
        // cancelled and dropped.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    private boolean isMuteMode = false;

    @Override
    public int getLayoutId() {
        // The layout resource is passed to the parent constructor instead.
        return 0;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            // Both events copy their boolean into expand and restart the slide; any other
            // operation is ignored.
            case "business_interactive":
                expand = pluginEventData.getBoolean("interactive");
                toggleExpandState();
                break;
            case "expand_group":
                expand = pluginEventData.getBoolean("expand");
                toggleExpandState();
                break;
            default:
                break;
        }
    }

    public void toggleExpandState() {
        // Runs on the main handler so the container's width is read and animated on the UI thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myGroupRoot == null) {
                    return;
                }
                myGroupRoot.clearAnimation();
                if (expandAnimator != null) {
                    expandAnimator.cancel();
                }
                float translationX;
                if (expand) {
                    translationX = 0;
                } else {
                    // When collapsing, the container shifts right by its width less 20dp. For
                    // example, 300px wide at 3x density moves 300 - 60 = 240px, leaving 20dp on
                    // screen.
                    translationX = myGroupRoot.getWidth() - XesDensityUtils.dp2px(20);
                }

                // Starting from the current translationX lets an interrupted slide continue from
                // where it stopped.
                ObjectAnimator animator = ObjectAnimator.ofFloat(myGroupRoot, "translationX", myGroupRoot.getTranslationX(), translationX);

                animator.setDuration(300);
                // Expanding waits 200ms before moving, while collapsing starts at once.
                animator.setStartDelay(expand ? 200 : 0);
                animator.start();
                expandAnimator = animator;
            }
        });
    }

}
