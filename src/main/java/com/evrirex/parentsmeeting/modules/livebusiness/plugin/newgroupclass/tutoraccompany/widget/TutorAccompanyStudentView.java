/*
 * Draws one student's tile in a tutoring-class video list: the name, the avatar, a mic icon or
 * voice wave, and the video surface. updateRTCVideoState reduces a GroupClassUserRtcStatus to an
 * RTCVideoState and keeps the previous value in lastState. onVideoState turns that state into
 * layer visibility and plays a PersonVideoView animation when video starts or stops. Audio runs
 * separately, from invalidateAudioUI into onMicEnable or onMicError. videoStatus, lastState,
 * userStatus, isFluent and recoveryLasState are not declared here, so they come from the base
 * class. The outside video switch must be set before states are computed for joined users, because
 * updateRTCVideoState calls it without a null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

/**
 * Description : 课堂视频列表 - 学生视频项
 * interface
 * - setDataStorage
 * - setUserStatus
 * - bindListener
 * <p>
 */
public class TutorAccompanyStudentView extends AbsStudentView<GroupClassUserRtcStatus> {
    /**
     * Supplies the local user id and the fluent-mode flag. updateRTCVideoState tolerates null
     * here, but setDataStorage dereferences its argument.
     */
    private DataStorage dataStorage;
    protected boolean mEnableMute = true;
    private LineWaveVoiceView voiceWave;
    private TextView tvName;
    private ImageView ivHead;
    private ImageView ivState;
    private ImageView ivMic;
    private SmoothAddView tvEnergy;
    private View ivOffline;
    /**
     * Fallback label used by setUserStatus when the honor student's name is null or empty.
     */
    public static final String NO_AVAILABLE_NAME = "网校学员";

    /**
     * The video switch is called unguarded in updateRTCVideoState, while the audio switch is
     * null-checked in onMicEnable and onMicError.
     */
    private IOutsideVideoSwitch mOutsideVideoSwitch;
    private IOutsideAudioSwitch mOutsideAudioSwitch;

    /**
     * Set to 8dp in initViews and used as the outline radius in setVideoView, so a video view
     * attached before initViews would get radius 0.
     */
    protected int headCornerSize;
    private ViewGroup videoContainer;
    private View infoRoot;
    private FrameLayout flContent;
    protected PersonVideoView personVideoView;

    public interface IOutsideVideoSwitch {
        boolean videoDisable();
    }

    public interface IOutsideAudioSwitch {
        boolean audioDisable();
    }

    public TutorAccompanyStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorAccompanyStudentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TutorAccompanyStudentView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int v) {
        if (voiceWave != null) {
            voiceWave.setVolume(v < 30 ? 0 : v);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // The video surface goes into this container, whose visibility onVideoState switches with
        // the CONNECTED state.
        return videoContainer;
    }

    @Override
    protected void initViews(View root) {
        headCornerSize = XesDensityUtils.dp2px(8);
        tvName = root.findViewById(R.id.fl_item_3v3_three_rtc_name);
        ivHead = root.findViewById(R.id.iv_item_3v3_three_head);
        ivState = root.findViewById(R.id.iv_item_3v3_three_rtc_state);
        voiceWave = root.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        ivMic = root.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = root.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = root.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = root.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = root.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        flContent = root.findViewById(R.id.fl_content);

        // The energy counter stays hidden. onVideoState hides it again on every pass, and
        // setUserStatus only updates its text.
        tvEnergy.setVisibility(View.GONE);

        // Three bottom-aligned, unmirrored bars with 1dp spacing and no mic padding.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // The avatar's layout params are changed to 40dp by 40dp in place.
        FrameLayout.LayoutParams headLp = (FrameLayout.LayoutParams) ivHead.getLayoutParams();
        headLp.width = XesDensityUtils.dp2px(40);
        headLp.height = XesDensityUtils.dp2px(40);

        //修改name文字最大宽度
        tvName.setMaxWidth(XesDensityUtils.dp2px(45));

        FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) flContent.getLayoutParams();
        contentLp.setMargins(0,0,0,0);
        flContent.setLayoutParams(contentLp);

        bindListener();
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the user status current at click time together with this tile, so the
                // receiver can tell which tile was tapped.
                onUserClick(userStatus, TutorAccompanyStudentView.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleInEnd() {
                // When either scale animation ends, the state is recomputed and the video UI
                // redrawn. This is how the return in onVideoState is completed.
                updateRTCVideoState(userStatus);
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {
            }

            @Override
            public void onScaleOutEnd() {
                updateRTCVideoState(userStatus);
                invalidateVideoUI();
            }
        });
    }

    protected OnUserClickListener onUserClickListener;

    /**
     * Does nothing until setOnUserClickListener has supplied a listener.
     */
    protected void onUserClick(UserRTCStatus userRTCStatus, AbsStudentView userView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, userView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        // The argument and its room data must be non-null. The fluent flag is copied once here and
        // is not refreshed if the room later switches mode.
        isFluent = dataStorage.getRoomData().isFluentMode();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_tutor_accompany_rtc_student;
    }

    public void setOutsideVideoSwitch(IOutsideVideoSwitch outsideVideoSwitch) {
        mOutsideVideoSwitch = outsideVideoSwitch;
    }

    public void setOutsideAudioSwitch(IOutsideAudioSwitch outsideAudioSwitch) {
        mOutsideAudioSwitch = outsideAudioSwitch;
    }

    /**
     * 更新状态
     *
     * @param userRTCStatus
     */
    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userRTCStatus) {
        // The old state is kept before overwriting, so onVideoState can detect transitions into
        // and out of CONNECTED.
        lastState = videoStatus;
        // A stuId of -1 marks an empty seat, while a stuId of 0 or a robot flag marks an AI seat.
        if (userRTCStatus == null
                || userRTCStatus.getStuId() == -1) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userRTCStatus.isRobot()
                || userRTCStatus.getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            // Compares the user-info id string with stuId as text, so id "123" matches stuId 123.
            // A self user is never reported as OFFLINE, TEACHER_MUTE or FLUENT.
            boolean isSelf = false;
            if (dataStorage != null && dataStorage.getUserInfo() != null && userRTCStatus != null) {
                isSelf = dataStorage.getUserInfo().getId().equals(String.valueOf(userRTCStatus.getStuId()));
            }
            if (!userRTCStatus.isJoined() && !isSelf) {
                videoStatus = RTCVideoState.OFFLINE;
            } else if (userRTCStatus.getLinkMic() == 2) {
                // 在连麦
                videoStatus = RTCVideoState.LINK_MIC;
            } else if (userRTCStatus.getTeacherMuteVideo() == 0 && !isSelf) {
                // 老师禁用，更新为老师禁用状态
                videoStatus = RTCVideoState.TEACHER_MUTE;
            } else if (dataStorage != null && dataStorage.getRoomData() != null
                    && dataStorage.getRoomData().isFluentMode() && !isSelf) {
                videoStatus = RTCVideoState.FLUENT;
            } else if (!userRTCStatus.hasCamera()) {
                // Without a camera, the local user sees CAMERA_ERROR unless the outside switch
                // disables video, in which case NO_VIDEO is used.
                if (isSelf) {
                    if (mOutsideVideoSwitch.videoDisable()) {
                        videoStatus = RTCVideoState.NO_VIDEO;
                    } else {
                        videoStatus = RTCVideoState.CAMERA_ERROR;
                    }
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            } else {
                // CONNECTING is the default and stays when video is on but not yet prepared.
                videoStatus = RTCVideoState.CONNECTING;
                if (userRTCStatus.getUserVideoState() != 0) {
                    // When the outside switch disables video, other users fall to NO_VIDEO while
                    // the local user can still reach CONNECTED.
                    if (mOutsideVideoSwitch.videoDisable()) {
                        if (isSelf) {
                            if (userRTCStatus.isVideoPrepared()) {
                                videoStatus = RTCVideoState.CONNECTED;
                            }
                        } else {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    } else {
                        if (userRTCStatus.isVideoPrepared()) {
                            videoStatus = RTCVideoState.CONNECTED;
                        }
                    }
                } else {
                    //用户关闭视频
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            }
        }
        return videoStatus;
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // Leaving CONNECTED for NO_VIDEO with an honor student plays the scale-in animation and stops here. onScaleInEnd
        // recomputes the state, which sets lastState to NO_VIDEO, so the second pass skips this
        // branch and redraws. userStatus must be non-null here.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent honorStudent = userStatus.getGroupHonorStudent();
            if (honorStudent != null) {
                personVideoView.startIn(honorStudent.getIconUrl());
                // 其余界面在动画结束回调中刷新
                return;
            }
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent honorStudent = userStatus.getGroupHonorStudent();
            if (honorStudent != null) {
                personVideoView.startOut(honorStudent.getIconUrl());
            }
        }

        // The flags start as no state icon, no offline mark, no video, no avatar and the info row
        // shown. Each case switches on only its own layers. For example, LINK_MIC shows only the
        // link-mic icon plus the info row.
        int stateDrawable = 0;
        boolean offline = false;
        boolean videoPlay = false;
        boolean imgHead = false;
        boolean showInfo = true;
        switch (videoState) {
            case CONNECTING:
            case FLUENT:
            case TEACHER_MUTE:
            case NO_VIDEO:
                imgHead = true;
                break;
            case CONNECTED:
                videoPlay = true;
                break;
            case OFFLINE:
                // The mic icon and the wave stay hidden until onMicEnable or onMicError sets their
                // visibility again.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                offline = true;
                imgHead = true;
                break;
            case CAMERA_ERROR:
                stateDrawable = R.drawable.group3v3_three_item_no_camera;
                break;
            case LINK_MIC:
                stateDrawable = R.drawable.group3v3_three_item_link_mic;
                break;
            case AI:
                stateDrawable = R.drawable.group3v3_three_tutor_item_ido;
                break;
            case NO_STUDENT:
                showInfo = false;
                stateDrawable = R.drawable.group3v3_three_tutor_item_no_student;
                break;
        }
        ivOffline.setVisibility(offline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(imgHead ? View.VISIBLE : View.GONE);
        setVideoViewVisibility(videoPlay);
        videoContainer.setVisibility(videoPlay ? View.VISIBLE : View.GONE);


        // INVISIBLE rather than GONE, so the empty icon keeps its place in the layout.
        ivState.setVisibility(stateDrawable != 0 ? View.VISIBLE : View.INVISIBLE);
        tvEnergy.setVisibility(View.GONE);
        infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        if (stateDrawable != 0) {
            ivState.setImageResource(stateDrawable);
        }
    }

    /**
     * False when the status or its honor student is null.
     */
    protected boolean isMe() {
        return (userStatus != null && userStatus.getGroupHonorStudent() != null && userStatus.getGroupHonorStudent().isMe());
    }

    //0-关闭，1-打开
    @Override
    public void invalidateAudioUI() {
        // Skips the update after the view is finished or before any status is set. Both hooks
        // below then rely on userStatus being non-null.
        if (isFinished()) {
            return;
        }
        if (userStatus == null) {
            return;
        }
        boolean isOther = userStatus.getGroupHonorStudent() != null && !userStatus.getGroupHonorStudent().isMe();
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (userStatus.getTeacherMuteAudio() != 0 || !isOther) {
                    if (userStatus.getUserAudioState() != 0) {
                        onMicEnable(true);
                    } else {
                        onMicEnable(false);
                    }
                } else {
                    onMicEnable(false);
                }
            } else {
                onMicEnable(true);
            }
        } else {
            onMicError();
        }
    }

    @Override
    protected void onMicEnable(boolean open) {
        voiceWave.setVolume(0);
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else {
            if (userStatus.isLinkMic()) {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
            } else {
                ivMic.setVisibility(open ? View.GONE : View.VISIBLE);
                voiceWave.setVisibility(open ? View.VISIBLE : View.GONE);
                if (isMe()) {
                    ivMic.setEnabled(true);
                    ivMic.setSelected(true);
                } else {
                    if (userStatus.getTeacherMuteAudio() == 0) {
                        ivMic.setEnabled(false);
                    } else {
                        ivMic.setEnabled(true);
                        ivMic.setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onMicError() {
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else {
            if (userStatus.isLinkMic()) {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
            } else {
                voiceWave.setVisibility(View.GONE);
                ivMic.setVisibility(View.VISIBLE);
                ivMic.setEnabled(false);
            }
        }
    }

    @Override
    protected void onChoose(boolean choose) {

    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        if (userStatus != null && userStatus.getGroupHonorStudent() != null) {
            GroupHonorStudent honorStudent = userStatus.getGroupHonorStudent();
            String stuName = honorStudent.getStuName() != null ? "" + honorStudent.getStuName() : "";
            if (TextUtils.isEmpty(stuName)) {
                stuName = NO_AVAILABLE_NAME;
            }
            tvName.setText(stuName);
            ImageLoader.with(ContextManager.getContext()).asCircle().load(honorStudent.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);

            tvEnergy.setText(String.valueOf(honorStudent.getEnergy()));
        }
        voiceWave.setLineColor(getResources().getColor(R.color.white));
    }

    /**
     * Releases the voice wave. The tile's other views are left as they are.
     */
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean result = super.setVideoView(videoView);
        videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
        videoView.setClipToOutline(true);
        return result;
    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }
}
