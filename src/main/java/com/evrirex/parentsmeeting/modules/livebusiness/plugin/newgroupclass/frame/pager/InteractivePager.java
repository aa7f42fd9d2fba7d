/*
 * Renders a two-team live-class panel: one team's student tiles and header go in the right column
 * and the rival's in the left. Rosters bind through updateTeam, which reuses existing child views
 * and records them in itemMap by student id. Energy updates feed two running team totals, and
 * those totals drive the win, draw or lose badge under each header. Plugin events toggle an expand
 * flag that slides both columns in or out, and the same flag gates the energy-icon location query.
 * A mute-all mode, which can only be on while audio interaction is open, swaps the voice-wave
 * overlay for a tips overlay and blocks tile clicks with a toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractivePager extends GroupClassRTCPager<Student3v3View> implements Observer<PluginEventData> {
    private ScrollView mScrollViewLeft;
    private ScrollView mScrollViewRight;
    private ImageView ivMyGroupIcon;
    private ImageView ivOtherGroupIcon;
    private TextView tvMyGroupName;
    private TextView tvOtherGroupName;
    private TextView tvMyGroupPkStatus;
    private TextView tvOtherGroupPkStatus;
    /**
     * Animated counters that show each team's total energy; the text is always set from
     * myGroupCount or otherGroupCount.
     */
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvOtherGroupEnergy;
    private View rootLeft;
    private View rootRight;
    private View rootRightInner;
    /**
     * Mute-all flag; muteAllMode keeps it false whenever audio interaction is closed, and click
     * handlers check it before allowing any action.
     */
    private String lastState;
    private boolean isMuteMode = false;
    /**
     * Running energy totals for the two teams, seeded in bindData; every badge update compares
     * these two values.
     */
    private int myGroupCount;
    private int otherGroupCount;
    /**
     * Set by plugin events; true means the columns are shown, and the energy-icon location query
     * answers only while it is true.
     */
    private boolean expand;
    /**
     * Tips overlay for mute-all mode; it is non-null only while it is attached to the room.
     */
    MuteSpeechTipsPager muteSpeechTipsPager;
    /**
     * Voice-wave overlay, created lazily and discarded on hide; reportAudioVolumeOfSpeaker drives
     * it only while it exists.
     */
    private CollectiveSpeechPager voiceWave;

    private GroupClassFrameBll groupClassBll;

    public InteractivePager(GroupClassFrameBll groupClassBll,Context context,
                            ILiveRoomProvider liveRoomProvider,
                            BaseLivePluginDriver pluginDriver,
                            DLLoggerToDebug logToFile,
                            GroupHonorGroups3v3 groupsInfo,
                            boolean hasFaceSticker) {
        super(groupClassBll, context, liveRoomProvider, pluginDriver, logToFile, groupsInfo, R.layout.page_new_group3v3_class_interactive);
        this.groupClassBll=groupClassBll;
        // Subscribes this pager as the observer for "group_frame_event", so onChanged receives the
        // expand and interactive events.
        PluginEventBus.register(pluginDriver,
                "group_frame_event",
                this);
        // Answers "group_action" queries from other plugins; any parameter other than
        // "group_action_my_energy" gets null.
        liveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public String getActionName() {
                return "group_action";
            }

            @Override
            public PluginActionData onAction(PluginActionData pluginActionData) {
                String key = pluginActionData.getParamName();
                // Answers only while expanded, because a collapsed column has slid its tiles off
                // screen, so the icon position would not match what is visible.
                if ("group_action_my_energy".equals(key) && expand) {
                    if (itemMap.size() > 0) {

                        // Looks up the local student's tile by the string user id, which matches
                        // the stuId-string keys written in updateTeam.
                        Student3v3View student3v3View = itemMap.get(liveRoomProvider.getDataStorage().getUserInfo().getId());
                        if (student3v3View != null) {
                                ImageView imageView = student3v3View.getTvEnergy().getImageView();
                                if (imageView != null) {
                                    // Returns the icon's position in room-region coordinates
                                    // together with its pixel size, so the caller can target the
                                    // animation at this icon.
                                    int[] location = liveRoomProvider.getViewInRegion(imageView);
                                    PluginActionData data = PluginActionData.obtainData(pluginActionData.getActionName());
                                    data.putInt("mygoldx", location[0]);
                                    data.putInt("mygoldy", location[1]);
                                    data.putInt("mygoldw", imageView.getWidth());
                                    data.putInt("mygoldh", imageView.getHeight());
                                    return data;
                                }
                        }
                    }
                }
                return null;
            }
        });
    }
    @Override
    public int getLayoutId() {
        // Returns 0 because the layout resource id is already passed to the superclass constructor
        // above.
        return 0;
    }


    @Override
    public void initViews() {
        // The local team is bound to the right-hand container and the rival team to the left.
        myGroupRoot = findViewById(R.id.ll_group3v3_container_right);
        otherGroupRoot = findViewById(R.id.ll_group3v3_container_left);
        myStudentView = findViewById(R.id.ll_group3v3_student_me);

        rootLeft = findViewById(R.id.ll_group3v3_speech_left_root);
        rootRight = findViewById(R.id.ll_group3v3_speech_right_root);
        rootRightInner = findViewById(R.id.ll_group3v3_speech_right_root_inner);

        View rightTeam = findViewById(R.id.include_group3v3_right_team);
        View leftTeam = findViewById(R.id.include_group3v3_left_team);

        // Both team headers reuse the same inner ids, so each lookup is scoped to its own included
        // header view.
        tvMyGroupName = rightTeam.findViewById(R.id.tv_group3v3_other_group_team_name);
        tvOtherGroupName = leftTeam.findViewById(R.id.tv_group3v3_other_group_team_name);

        ivMyGroupIcon = rightTeam.findViewById(R.id.iv_group3v3_other_group_icon);
        ivOtherGroupIcon = leftTeam.findViewById(R.id.iv_group3v3_other_group_icon);

        tvMyGroupPkStatus = rightTeam.findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvOtherGroupPkStatus = leftTeam.findViewById(R.id.tv_group3v3_other_group_pk_status);

        tvMyGroupEnergy = rightTeam.findViewById(R.id.tv_group3v3_other_group_energy);
        tvOtherGroupEnergy = leftTeam.findViewById(R.id.tv_group3v3_other_group_energy);

        mScrollViewLeft = findViewById(R.id.scl_group_speech_left);
        mScrollViewRight = findViewById(R.id.scl_group_speech_right);

        // Any scroll in either column closes the open permission popup or confirm dialog, which
        // would otherwise stay anchored to a tile that has moved.
        mScrollViewLeft.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                dismissPopupWindow();
            }
        });

        mScrollViewRight.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                dismissPopupWindow();
            }
        });
        // Called after every view reference is assigned, because fillViewList may depend on the
        // containers found above.
        fillViewList();
    }

    @Override
    public void setAudioInteract(String modeName, boolean isOpenAudio, boolean isMuteMode) {
        // The flag must be stored before muteAllMode runs, because that method reads
        // mAudioInteractOpen to decide whether mute mode can be enabled.
        this.mAudioInteractOpen = isOpenAudio;
        muteAllMode(isMuteMode);
    }

    /**
     * 更新小组
     */
    @Override
    public void updateTeam(final GroupHonorGroups3v3 data, final IStateListener iUpdateState) {
        if (data != null) {
            updateData(data);
            List<GroupHonorStudent> myList = data.getSelfList();
            List<GroupHonorStudent> otherList = data.getRivalList();
            // Clears the id-to-view map before rebinding, so students from a previous roster
            // cannot keep pointing at reused tiles.
            itemMap.clear();
            updateTeam(myList, myGroupRoot, true, iUpdateState);
            updateTeam(otherList, otherGroupRoot, true, iUpdateState);
        }
    }

    private boolean isFluentMode() {
        return liveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }
    @Override
    protected void updateTeam(List<GroupHonorStudent> list, ViewGroup root, boolean isMyGroup, IStateListener iUpdateState) {
        log2Debug("Group3v3ThreeRTCPager updateTeam: size-" + list.size());
        for (int i = 0; i < list.size(); i++) {
            GroupHonorStudent stu = list.get(i);
            // getUserRtcStatus must return non-null here, because the result is used immediately;
            // attaching the student record lets click handlers later check isMe.
            GroupClassUserRtcStatus userRtcStatus = groupClassBll.getUserRtcStatus(stu.getStuId());
            userRtcStatus.setGroupHonorStudent(stu);
            Student3v3View student3v3View = null;
            if (i < root.getChildCount()) {
                View child = root.getChildAt(i);
                if (child instanceof Student3v3View) {
                    student3v3View = (Student3v3View) root.getChildAt(i);
                    // The first mapping for an id wins: a duplicate stuId in the list does not
                    // replace the view already in itemMap.
                    if (!itemMap.containsKey(String.valueOf(stu.getStuId()))) {
                        itemMap.put(stu.getStuId() + "", student3v3View);
                    }
                }
            }
            if (student3v3View != null) {
                student3v3View.setDataStorage(dataStorage, mInitModuleJsonStr);
                student3v3View.setRecoveryLasState(true);
                student3v3View.setUserVideoActionListener(onStudentViewClickListener);
                student3v3View.setUserStatus(userRtcStatus);

                student3v3View.setOpenVideo(mVideoInteractOpen);
                student3v3View.setOpenAudio(mAudioInteractOpen);
            }
            // State is initialised in the business layer first, then in the optional listener, for
            // every student whether or not a tile exists.
            groupClassBll.initVideoState(stu.getStuId());
            groupClassBll.initAudioState(stu.getStuId());
            if (iUpdateState != null) {
                iUpdateState.initVideoState(stu.getStuId());
                iUpdateState.initAudioState(stu.getStuId());
            }

        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long volumeuid, int audioLevel) {
        // A uid of 0 stands for the local speaker and is mapped to myStuId.
        Student3v3View student3v3View = getStudentView(volumeuid == 0 ? myStuId : volumeuid);
        if (student3v3View != null) {
            student3v3View.reportAudioVolumeOfSpeaker(audioLevel);
        }
        if (voiceWave != null) {
            // Scales the 0-255 level to 0-30 with integer division, for example 255 gives 30, 128
            // gives 15 and 8 gives 0.
            voiceWave.performVolume(audioLevel * 30 / 255);
        }
    }

    @Override
    public void showSpeechVolume(boolean isShow) {
        // Three cases. When hidden, both overlays are removed. In mute mode, only the tips are
        // shown. Otherwise the wave is shown only if isShowSpeechVolume is set, and the tips are
        // removed.
        if (!isShow) {
            showMuteAllTips(false);
            showSpeechVolumeInner(false);
        } else if (isMuteMode) {
            showMuteAllTips(isShow);
            showSpeechVolumeInner(!isShow);
        } else {
            if (isShowSpeechVolume) {
                showSpeechVolumeInner(isShow);
            }
            showMuteAllTips(!isShow);
        }
    }

    @Override
    public void muteAllMode(boolean isMuteMode) {
        // With audio interaction closed, mute mode is forced off and both overlays are hidden,
        // whatever value was requested.
        if (!mAudioInteractOpen) {
            this.isMuteMode = false;
            showSpeechVolume(false);
        } else {
            this.isMuteMode = isMuteMode;
            showSpeechVolume(true);
        }
    }

    private void showMuteAllTips(boolean isShow) {
        // Each show replaces the overlay: any attached instance is removed before a new one is
        // added, so at most one stays in the room.
        if (isShow && liveRoomProvider != null && pluginDriver != null) {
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

    private void showSpeechVolumeInner(boolean isShow) {
        if (isShow) {
            // The wave is created and attached once, then restarted on every later show. Hiding
            // stops it, detaches it and drops the reference, so the next show builds a new one.
            if (voiceWave == null) {
                voiceWave = new CollectiveSpeech1v6Pager(mContext, null, pluginDriver,liveRoomProvider);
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

    @Override
    public Student3v3View getStudentView(long uid) {
        return super.getStudentView(uid);
    }

    @Override
    protected void userClick(final GroupClassUserRtcStatus userStatus, final AbsStudentView<? extends GroupClassUserRtcStatus> student3v3View) {
        // The superclass handler always runs first; the rest only adds a mute-mode toast or the
        // per-tile popup.
        super.userClick(userStatus, student3v3View);
        if (isMuteMode) {
            String tips = "";
            // The toast text comes from the "clickTips" key of the JSON config value. optString
            // yields an empty string if the key is absent, and a parse failure falls back to a
            // fixed message.
            String videoSpeakMode = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
            try {
                JSONObject jsonObject = new JSONObject(videoSpeakMode);
                String clickTips = jsonObject.optString("clickTips");
                tips = clickTips;
            } catch (JSONException e) {
                e.printStackTrace();
                tips = "沉浸状态中，无法操作";
            }
            BigLiveToast.showToast(tips);
        } else if (!groupClassBll.isActive() || groupClassBll.isActive() && groupClassBll.isVideoAlways()) {
            // When the teacher has muted neither video nor audio for this student, there is
            // nothing to control, so no popup is shown.
            if (userStatus.getTeacherMuteVideo() == 0 && userStatus.getTeacherMuteAudio() == 0) {
                return;
            }
            // The camera control is hidden unless the student has a camera and either is the local
            // user or the room is not in fluent mode.
            boolean isFluentHiddenCamera = !(userStatus.hasCamera()
                    && (userStatus.getGroupHonorStudent().isMe() || !dataStorage.getRoomData().isFluentMode()));
            boolean isFluentHiddenMic = !userStatus.hasMic() && groupClassBll.isVideoAlways();

            // no popup when neither camera nor mic can be operated
            if (isFluentHiddenCamera && isFluentHiddenMic) {
                return;
            }
            groupClassBll.showRtcItemPopupWindow(0,
                    0, userStatus, student3v3View,
                    mAudioInteractOpen, mVideoInteractOpen);
        }

    }

    /**
     * 多人交互主播接口
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Returns a new empty list, so this pager exposes no energy anchors to callers.
        ArrayList<AnchorViewInfo> views = new ArrayList<>();
        return views;
    }

    @Override
    public void updateEneryByIrc(final int stuId, final int watchPoint, int type) {
        // Type 1 updates are ignored, and so are updates for the local student, whose energy
        // arrives through updateEnergy instead.
        if (type != 1) {
            if (stuId != myStuId) {
                Student3v3View student3v3View = getInfoViewByUid(stuId);
                if (student3v3View != null) {
                    student3v3View.smoothAddEnergyNum(watchPoint);
                }
                // Team totals are reloaded from mGroupsInfo instead of being incremented, so the
                // headers show whatever that shared group data holds.
                if (BusinessDataUtil.isMyTeamByUid(mGroupsInfo, stuId)){
                    myGroupCount = mGroupsInfo.getSelfGroup().getGroupEnergy();
                    tvMyGroupEnergy.setText(myGroupCount + "");
                }else {
                    otherGroupCount = mGroupsInfo.getRival().getGroupEnergy();
                    tvOtherGroupEnergy.setText(otherGroupCount+"");
                }
                setPkStatus();
            }
        }
    }



    @Override
    public void updateEnergy(int pluginId, int watchPoint) {
        super.updateEnergy(pluginId, watchPoint);
        // Adds the local student's gain to the local team's total only; for example 10 plus 5
        // gives 15 against a rival 12, which makes the local badge win and the rival badge lose.
        myGroupCount = myGroupCount + watchPoint;
        tvMyGroupEnergy.setText(myGroupCount + "");
        setPkStatus();
    }

    private void setPkStatus() {
        // Each badge gets the other team's total minus its own team's total, with the sign rule in
        // setPkStatus(int, TextView).
        setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
        setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
    }

    @Override
    public void updateTitleByIrc(final int stuId, final String title) {
        if (title != null) {
            // Posting to the view queue moves the update onto the UI thread; a null title is
            // ignored without posting.
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3View student3v3View = getInfoViewByUid(stuId);
                    if (student3v3View != null) {
                        student3v3View.updateTitle(title);
                    }
                }
            });
        }
    }

    /**
     * Listener attached to every tile in updateTeam; it casts statuses to GroupClassUserRtcStatus,
     * which holds because updateTeam sets that type on each view.
     */
    UserVideoActionListener onStudentViewClickListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus userStatus, boolean isMuteAudio) {
            if (userStatus == null) {
                return;
            }
            GroupClassUserRtcStatus bean = (GroupClassUserRtcStatus) userStatus;
            // Any open popup or dialog is closed before the mute request is handled, including
            // when mute mode blocks it.
            dismissPopupWindow();
            if (isMuteMode) {
                String tips = "";
                String videoSpeakMode = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
                try {
                    JSONObject jsonObject = new JSONObject(videoSpeakMode);
                    String clickTips = jsonObject.optString("clickTips");
                    tips = clickTips;
                } catch (JSONException e) {
                    e.printStackTrace();
                    tips = "沉浸状态中，无法操作";
                }
                BigLiveToast.showToast(tips);
            } else {
                Student3v3View studentView = getStudentView(userStatus.getStuId());
                // The local student is muted through muteSelf and others through muteOther; a
                // status with no student record is treated as someone else.
                if (bean.getGroupHonorStudent() != null && bean.getGroupHonorStudent().isMe()) {
                    groupClassBll.muteSelf(2, isMuteAudio, studentView);
                } else {
                    groupClassBll.muteOther(2, isMuteAudio, userStatus, studentView);

                }
            }

        }

        @Override
        public void onMuteVideo(UserRTCStatus userStatus, boolean isMuteVideo) {
            if (userStatus != null && groupClassBll != null) {
                // Video taps lead anywhere only when the teacher has muted the student's video or
                // audio, and they use the same camera-visibility rule as userClick.
                if (userStatus.getTeacherMuteVideo() != 0 || userStatus.getTeacherMuteAudio() != 0) {
                    boolean isFluentHiddenCamera = !(userStatus.hasCamera() && (((GroupClassUserRtcStatus) userStatus).getGroupHonorStudent().isMe() || !dataStorage.getRoomData().isFluentMode()));

                    if (isFluentHiddenCamera) {
                        return;
                    }
                    GroupClassUserRtcStatus bean = (GroupClassUserRtcStatus) userStatus;
                    Student3v3View studentView = getStudentView(userStatus.getStuId());
                    groupClassBll.showRtcItemPopupWindow(0,
                            0, bean, studentView,
                            mAudioInteractOpen, mVideoInteractOpen);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Destroys every student tile in both containers; children of other types are skipped.
        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            View child = myGroupRoot.getChildAt(i);
            if (child instanceof Student3v3View) {
                ((Student3v3View) child).destroy();
            }
        }
        for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
            View child = otherGroupRoot.getChildAt(i);
            if (child instanceof Student3v3View) {
                ((Student3v3View) child).destroy();
            }
        }
    }

    @Override
    public void dismissPopupWindow() {
        // The permission popup is force-dismissed but kept for reuse, while the confirm dialog is
        // cancelled and its reference dropped.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    @Override
    public void displayEnergy(int pluginId, int energy) {

    }

    @Override
    protected void bindData() {
        super.bindData();
        if (mGroupsInfo != null) {
            // A missing team counts as 0 energy. Both totals are read before either badge is
            // drawn, so each badge compares final values.
            myGroupCount = mGroupsInfo.getSelfGroup() == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
            otherGroupCount = mGroupsInfo.getRival() == null ? 0 : mGroupsInfo.getRival().getGroupEnergy();
            if (mGroupsInfo.getSelfGroup() != null) {
                GroupHonorInfo3v3 groupNameInfo3v3 = mGroupsInfo.getSelfGroup();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupNameInfo3v3.getGroupNameIcon()).into(ivMyGroupIcon);
                tvMyGroupEnergy.setText(myGroupCount + "");
                setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
                tvMyGroupName.setText(groupNameInfo3v3.getGroupName());
            }

            if (mGroupsInfo.getRival() != null) {
                GroupHonorInfo3v3 groupNameInfo3v3 = mGroupsInfo.getRival();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupNameInfo3v3.getGroupNameIcon()).into(ivOtherGroupIcon);
                tvOtherGroupEnergy.setText(otherGroupCount + "");
                setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);

                tvOtherGroupName.setText(groupNameInfo3v3.getGroupName());
            }
        }
    }

    private void setPkStatus(int count, TextView pkStatusView) {
        if (count < 0) {
            // A negative count means the badge's own team leads, zero is a draw with the win
            // colour and background, and a positive count means it trails.
            pkStatusView.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            pkStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            pkStatusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else if (count == 0) {
            pkStatusView.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            pkStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            pkStatusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else {
            pkStatusView.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            pkStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_9BEDFF));
            pkStatusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_lose);
        }
    }

    public void toggleExpandState() {
        // Runs on the main handler, so it can be called from the event-bus callback on any thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rootLeft != null && rootRight != null) {
                    rootLeft.clearAnimation();
                    rootRight.clearAnimation();
                    // Expanding returns both columns to 0. Collapsing moves each one off its edge
                    // but leaves a 20dp strip visible; for example a 300px left column at 3x
                    // density moves to -300+60=-240.
                    float rightTransY = expand ? 0F : rootRightInner.getWidth() - XesDensityUtils.dp2px(20);
                    float leftTransY = expand ? 0F : -rootLeft.getWidth() + XesDensityUtils.dp2px(20);

                    // Each animation starts from the current translation, so a toggle during an
                    // animation continues from where the view is. setAutoCancel stops any earlier
                    // animator running on the same property.
                    ObjectAnimator translationLeftX = ObjectAnimator.ofFloat(rootLeft, "translationX", rootLeft.getTranslationX(), leftTransY);
                    ObjectAnimator translationRightX = ObjectAnimator.ofFloat(rootRight, "translationX", rootRight.getTranslationX(), rightTransY);

                    translationLeftX.setDuration(300);
                    translationRightX.setDuration(300);
                    translationLeftX.setAutoCancel(true);
                    translationRightX.setAutoCancel(true);

                    // Expanding waits 200 ms before sliding in; collapsing starts at once.
                    translationLeftX.setStartDelay(expand ? 200 : 0);
                    translationRightX.setStartDelay(expand ? 200 : 0);

                    translationLeftX.start();
                    translationRightX.start();
                }
            }
        });

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        // Both operations set the same expand flag, from different boolean keys, and then animate;
        // any other operation is ignored.
        switch (operation) {
            case "expand_group":
                expand = pluginEventData.getBoolean("expand");
                toggleExpandState();
                break;
            case "business_interactive":
                expand = pluginEventData.getBoolean("interactive");
                toggleExpandState();
                break;
            default:
                break;
        }
    }
    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerStatusBeans) {

    }

    @Override
    public void hideAllCompletedView() {

    }

    @Override
    public void hideMonitorWindow() {

    }
}
