/*
 * Renders one participant's tile in the tutor-accompany layout, built on the 3v3 tile of
 * Student3v3ThreeView. updateRTCVideoState reduces a UserRTCStatus to one RTCVideoState and keeps
 * the previous one in lastState. onVideoState turns a state into the visibility of the head,
 * video, offline mark, info bar and tip icon, and runs the person-view animation when the tile
 * moves into or out of CONNECTED. invalidateAudioUI decides whether the mic counts as enabled,
 * then calls onMicEnable or onMicError. The owner supplies the LiveGetInfo and the two
 * outside-switch callbacks that these methods consult.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class TutorAccompanyStudentView extends Student3v3ThreeView {

    private TextView tvName;

    protected int headCornerSize;

    private ImageView ivHead;

    private ImageView ivState;

    private LineWaveVoiceView voiceWave;

    private ViewGroup videoContainer;
    /**
     * 麦克风状态
     */
    private ImageView ivMic;

    /**
     * 能量值
     */
    private SmoothAddView tvEnergy;

    protected PersonVideoView personVideoView;

    private View infoRoot;

    private View ivOffline;
    private FrameLayout flContent;

    /**
     * Set through setGetInfo. updateRTCVideoState reads it without a null check once a real
     * student is present, so it must be set before then.
     */
    private LiveGetInfo mGetInfo;
    /**
     * The video switch is called without a null check in the local user's no-camera branch. The
     * mic methods accept a null audio switch.
     */
    private IOutsideVideoSwitch mOutsideVideoSwitch;
    private IOutsideAudioSwitch mOutsideAudioSwitch;



    public TutorAccompanyStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorAccompanyStudentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TutorAccompanyStudentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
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

        // Shrinks the tile for this layout: the energy value is hidden, the head is sized to 40dp,
        // the name is capped at 45dp, content margins are cleared, and the title is hidden when
        // the layout has one.
        tvEnergy.setVisibility(GONE); // 隐藏能量值
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivHead.getLayoutParams();
        layoutParams.width = XesDensityUtils.dp2px(40);
        layoutParams.height = XesDensityUtils.dp2px(40);
        tvName.setMaxWidth(XesDensityUtils.dp2px(45));
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) flContent.getLayoutParams();
        contentLayoutParams.setMargins(0, 0, 0, 0);
        flContent.setLayoutParams(contentLayoutParams);
        if (flTitle != null) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        // A null info is still stored, but it leaves the inherited isFluent at its previous value.
        if (getInfo != null) {
            isFluent = getInfo.isSmoothMode();
        }
    }

    public void setOutsideVideoSwitch(IOutsideVideoSwitch outsideVideoSwitch) {
        this.mOutsideVideoSwitch = outsideVideoSwitch;
    }

    public void setOutsideAudioSwitch(IOutsideAudioSwitch outsideAudioSwitch) {
        this.mOutsideAudioSwitch = outsideAudioSwitch;
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // The previous state is kept before being overwritten, so onVideoState can detect
        // transitions such as CONNECTED to NO_VIDEO.
        lastState = videoStatus;
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isRobot() || userStatus.getStudentInfo().getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            // Student info was already checked non-null above, so this reduces to the info's own
            // isMe flag.
            boolean isMe = !(userStatus.getStudentInfo() != null && !userStatus.getStudentInfo().isMe());
            // The local user is never shown as offline, even when not marked joined.
            if (!userStatus.isJoined() && !isMe) {
                videoStatus = RTCVideoState.OFFLINE;
            } else {
                // The checks run in priority order: a link-mic value of 2, then a teacher video
                // mute (signalled by 0), then smooth mode. The last two apply only to other
                // students. Example: another joined student with link-mic 1, teacher mute 1, not
                // smooth, and a camera whose video is enabled but not yet prepared ends as
                // CONNECTING.
                if (userStatus.getLinkMic() == 2) {
                    videoStatus = RTCVideoState.LINK_MIC;
                } else if (userStatus.getTeacherMuteVideo() == 0 && !isMe) {
                    videoStatus = RTCVideoState.TEACHER_MUTE;
                } else if (mGetInfo.isSmoothMode() && !isMe) {
                    videoStatus = RTCVideoState.FLUENT;
                } else {
                    if (userStatus.hasCamera()) {
                        // With a camera, CONNECTING is the default. It becomes CONNECTED only when
                        // video is both enabled and prepared, and NO_VIDEO when video is disabled.
                        videoStatus = RTCVideoState.CONNECTING;
                        if (userStatus.isEnableVideo()) {
                            if (userStatus.isVideoPrepared()) {
                                videoStatus = RTCVideoState.CONNECTED;
                            }
                        } else {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    } else {
                        if (isMe) { // 自己没有摄像头时，外部关闭视频则显示未开启视频，否则显示摄像头异常
                            if (mOutsideVideoSwitch.videoDisable()) {
                                videoStatus = RTCVideoState.NO_VIDEO;
                            } else {
                                videoStatus = RTCVideoState.CAMERA_ERROR;
                            }
                        } else {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    }
                }
            }
        }
        return videoStatus;
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        // Going from CONNECTED to NO_VIDEO only starts the in-animation with the student's icon
        // and returns early. All visibilities below keep their previous values for this call.
        if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }
        int tipsIconId = 0;
        boolean showOffline = false;
        boolean showHead = false;
        boolean showInfo = false;
        boolean showVideo = false;
        // States that show neither video nor head (link mic, AI, camera error and an empty seat)
        // show a tip icon instead. Of these, only the empty seat also hides the info bar.
        switch (state) {
            case CONNECTED:
                showVideo = true;
                showInfo = true;
                break;
            case CONNECTING:
            case NO_VIDEO:
            case TEACHER_MUTE:
            case FLUENT:
                showInfo = true;
                showHead = true;
                break;
            case LINK_MIC:
                showInfo = true;
                tipsIconId = R.drawable.group3v3_three_item_link_mic;
                break;
            case AI:
                showInfo = true;
                tipsIconId = R.drawable.group3v3_three_tutor_item_ido;
                break;
            case OFFLINE:
                showOffline = true;
                showHead = true;
                showInfo = true;
                // Offline also hides the mic icon and voice wave here; the other states leave
                // these to the mic methods.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                break;
            case CAMERA_ERROR:
                showInfo = true;
                tipsIconId = R.drawable.group3v3_three_item_no_camera;
                break;
            case NO_STUDENT:
                tipsIconId = R.drawable.group3v3_three_tutor_item_no_student;
                break;
            default:
                showInfo = true;
                break;
        }
        ivOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);

        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);

        //行集训模式下，非陪伴状态不展示视频
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode()) && !mGetInfo.getLiveStatus().isAccompany()) {
            showVideo = false;
        }
        setVideoViewVisibility(showVideo);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);


        // INVISIBLE rather than GONE keeps the tip icon's space in the layout when no icon
        // applies.
        ivState.setVisibility(tipsIconId == 0 ? View.INVISIBLE : View.VISIBLE);
        tvEnergy.setVisibility(View.GONE);
        infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        if (tipsIconId != 0) {
            ivState.setImageResource(tipsIconId);
        }
    }

    @Override
    protected boolean isMe() {
        // A missing status or student info counts as not the local user.
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        // Unlike isMe(), this treats a tile whose student info is null as the local user's.
        boolean isMe = !(userStatus.getStudentInfo() != null && !userStatus.getStudentInfo().isMe());
        if (userStatus.hasMic()) {
            // With recoveryLasState set, the stored audio state decides. Another student under a
            // teacher audio mute (value 0), or a user audio state of 0, shows the mic off. A state
            // of 1 shows it on. Any other value falls back to isEnableAudio, which alone decides
            // when the flag is not set.
            if (recoveryLasState) {
                if (userStatus.getTeacherMuteAudio() == 0 && !isMe) {
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 0) {
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 1) {
                    onMicEnable(true);
                } else {
                    onMicEnable(userStatus.isEnableAudio());
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            onMicError();
        }
    }

    @Override
    protected void onMicEnable(boolean micEnable) {
        // The wave is reset to zero volume on every call, before any visibility is chosen.
        voiceWave.setVolume(0);
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            // 外部关闭音频时隐藏
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else if (userStatus.isLinkMic()) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else {
            // Otherwise exactly one indicator shows: the wave while the mic is enabled, the mic
            // icon while it is not.
            ivMic.setVisibility(micEnable ? View.GONE : View.VISIBLE);
            voiceWave.setVisibility(micEnable ? View.VISIBLE : View.GONE);
            // The local user is always enabled and selected. Another student under a teacher audio
            // mute, or one whose audio is disabled while the user audio state is non-zero, is
            // disabled. Everyone else is enabled and selected.
            if (isMe()) {
                ivMic.setEnabled(true);
                ivMic.setSelected(true);
            } else if (userStatus.getTeacherMuteAudio() == 0) {
                ivMic.setEnabled(false);
            } else if (!userStatus.isEnableAudio() && userStatus.getUserAudioState() != 0) {
                ivMic.setEnabled(false);
            } else {
                ivMic.setEnabled(true);
                ivMic.setSelected(true);
            }
        }

    }

    @Override
    protected void onMicError() {
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            // 外部关闭音频时隐藏麦克风
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else if (userStatus.isLinkMic()) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else {
            // Without a mic, the tile shows a disabled mic icon and no wave, unless the outside
            // switch or a linked mic hides both.
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        }
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        // Voice wave lines are set to white after the parent's setup for the new status.
        voiceWave.setLineColor(getResources().getColor(R.color.white));
    }

    /**
     * This overrides without calling super, so choosing this tile has no visible effect.
     */
    @Override
    protected void onChoose(boolean choose) {

    }

    /**
     * Implemented by the owner. Returning true hides the mic icon and voice wave in both mic
     * methods.
     */
    public interface IOutsideAudioSwitch {
        boolean audioDisable();
    }

    /**
     * For the local user without a camera, returning true gives NO_VIDEO instead of CAMERA_ERROR.
     */
    public interface IOutsideVideoSwitch {
        boolean videoDisable();
    }
}
