/*
 * Renders one student's tile in a three-person roll-speech room and keeps it in step with that
 * student's RTC status. setGetInfo supplies room settings and setUserStatus fills in the name,
 * avatar and energy count. updateRTCVideoState reduces the status to one RTCVideoState, and
 * onVideoState turns that state into which of the avatar, video, state icon, energy and info row
 * are visible. Mic and volume updates drive the mic icon and the voice wave. Many branches read
 * the static RTCControler action type, so the same status renders differently under "idle". The
 * mEnableMute field, rewritten by onVideoState, decides whether a tap reaches the
 * OnUserClickListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class RollSpeech3v3ThreeView extends AbsStudentView<UserRTCStatus> {

    /**
     * Set to 8dp in initViews and used by setVideoView as the corner radius of the video outline.
     */
    protected int headCornerSize;
    protected SmoothAddView tvEnergy;
    protected boolean mIsEnglish = false;
    /**
     * Starts true, and onVideoState overwrites it for each state it fully renders; while it is
     * false a tap is still tracked but not forwarded.
     */
    protected boolean mEnableMute = true;
    protected PersonVideoView personVideoView;
    private ImageView ivHead;
    private View infoRoot;
    private ImageView ivState;
    private ImageView ivMic;
    private LineWaveVoiceView voiceWave;
    private ViewGroup videoContainer;
    private View ivOffline;
    private OnUserClickListener onUserClickListener;

    private TextView tvName;
    /**
     * In playback the energy count stays hidden, and animation ends keep the current state instead
     * of recomputing it.
     */
    private boolean isPlayBack;
    protected LiveGetInfo mGetInfo;

    public RollSpeech3v3ThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollSpeech3v3ThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RollSpeech3v3ThreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null info keeps the previous mIsEnglish and isFluent values; setEnergyBk still runs but
     * does nothing because mGetInfo is null.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(getInfo);
            isFluent = mGetInfo.isSmoothMode();
        }
        setEnergyBk();
    }

    /**
     * Both setGetInfo and setUserStatus call this, because either may arrive first and both the
     * info and userStatus are needed. The selector uses the selected state to mean the other team:
     * own team gives unselected, anyone else gives selected. Without student info, the padding and
     * background are applied but the selection is left as it was.
     */
    protected void setEnergyBk() {
        if (mGetInfo != null && mGetInfo.isHas1v6Pk() && userStatus != null) {
            int padding = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(padding, 0, padding, 0);

            if (userStatus.getStudentInfo() != null) {
                if (userStatus.getStudentInfo().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_roll_speech_student;
    }

    @Override
    protected void initViews(View root) {
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = root.findViewById(R.id.iv_item_3v3_three_head);
        ivState = root.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = root.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = root.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = root.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = root.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = root.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = root.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = root.findViewById(R.id.iv_item_3v3_three_rtc_offline);

        // Placeholder until setUserStatus writes the student's real energy.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));

        // Needs personVideoView, so it must run after the lookups above.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        this.lastState = this.videoStatus;
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isRobot() || userStatus.getStudentInfo().getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            //是否是自己（包含了联调）
            boolean isMe = userStatus.getStudentInfo() == null ? false : userStatus.getStudentInfo().isMe();
            if (!userStatus.isJoined() && !isMe) {
                videoStatus = RTCVideoState.OFFLINE;
            } else if (mGetInfo.isSmoothMode() && !isMe) {
                videoStatus = RTCVideoState.FLUENT;
            } else {
                if (RTCControler.getActionType().equals("idle")) {
                    // During "idle", only a student with linkMic 2 goes on to the camera checks;
                    // everyone else is shown as NO_VIDEO at once.
                    if (userStatus.getLinkMic() == 2) {
                    } else {
                        videoStatus = RTCVideoState.NO_VIDEO;
                        return videoStatus;
                    }
                }
                if (!userStatus.hasCamera()) {
                    videoStatus = RTCVideoState.NO_VIDEO;
                } else {
                    // CONNECTING is the default for a student with a camera. It becomes CONNECTED
                    // only when video is both enabled and prepared, and NO_VIDEO when video is
                    // disabled.
                    videoStatus = RTCVideoState.CONNECTING;
                    if (!userStatus.isEnableVideo()) {
                        videoStatus = RTCVideoState.NO_VIDEO;
                    } else {
                        if (userStatus.isVideoPrepared()) {
                            videoStatus = RTCVideoState.CONNECTED;
                        }
                    }
                }
            }
        }

        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        //是否开启麦克风
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (RTCControler.getActionType().equals("idle")) {
                    onMicEnable(userStatus.isEnableAudio());
                } else {
                    // 默认的音频播放状态
                    if (userStatus.getUserAudioState() == 0) {
                        onMicEnable(false);
                    } else if (userStatus.getUserAudioState() == 1) {
                        onMicEnable(true);
                    } else {
                        onMicEnable(userStatus.isEnableAudio());
                    }
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            onMicError();
        }

    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        // A tap is forwarded only while mEnableMute is true; the tracking call runs either way.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, RollSpeech3v3ThreeView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both scale animations end by recomputing the state and redrawing, so the tile shows the
        // status as it is after the transition rather than the status that started it.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {

            }

            @Override
            public void onScaleInEnd() {
                if (isPlayBack) {
                    // Making lastState equal to the current state means the CONNECTED transition
                    // checks in onVideoState cannot match an unchanged state.
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }

            @Override
            public void onScaleOutEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param userRTCStatus
     * @param studentView
     */
    private void onUserClick(UserRTCStatus userRTCStatus, RollSpeech3v3ThreeView studentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, studentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        // super runs first so that setEnergyBk and the code below read the new userStatus.
        super.setUserStatus(userStatus);
        if (mGetInfo != null) {
            setEnergyBk();
        }
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            //如果是自己，麦克风声音显示白色
            if (studentInfo.isMe()) {
                // The line colour is set only for the student's own tile; nothing here sets it for
                // other students.
                voiceWave.setLineColor(getResources().getColor(R.color.white));
            }
            // A null or empty name falls back to the fixed default label below.
            String studentName = userStatus.getStuName() == null ? "" : "" + userStatus.getStuName();
            if (TextUtils.isEmpty(studentName)) {
                studentName = "网校学员";
            }
            tvName.setText(studentName);

            // Loads the avatar as a circle, with the default head image shown until it arrives.
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(studentInfo.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
            tvEnergy.setText(String.valueOf(studentInfo.getEnergy()));
            if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
                tvEnergy.setTextCenter();
            }
        }
    }

    public void smoothAddNum(int num) {
        tvEnergy.smoothAddNum(num);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // The wave is reset to volume 0 so that an old level is not shown after a mic change.
        // Under "idle", the own tile shows only a muted icon and never the wave, while other tiles
        // show only the wave when audio is on. Under other actions, the icon shows when audio is
        // off and the wave when it is on. Selected means muted, and enabled is reset to true,
        // undoing onMicError.
        voiceWave.setVolume(0);
        if (RTCControler.getActionType().equals("idle")) {
            if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
                voiceWave.setVisibility(View.GONE);
            } else {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        } else {
            ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
            voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        // Shows a disabled mic icon and hides the wave. Under "idle", another student's tile only
        // hides the icon and leaves the wave as it was.
        if (RTCControler.getActionType().equals("idle")) {
            if (userStatus.getStudentInfo() == null || userStatus.getStudentInfo().isMe()) {
                voiceWave.setVisibility(View.GONE);
                ivMic.setVisibility(View.VISIBLE);
                ivMic.setEnabled(false);
            } else {
                ivMic.setVisibility(View.GONE);
            }
        } else {
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        }

    }

    @Override
    protected void onChoose(boolean choose) {
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // A move from CONNECTED to NO_VIDEO starts the scale-in with the avatar, and entering
        // CONNECTED starts the scale-out. Both return early, and the listener in bindListener
        // redraws when the animation ends. Any other state is mapped to visibility flags below.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
            return;
        }
        boolean offline = false;
        int showHead = 0;
        boolean showOffView = false;
        boolean showVideo = false;
        int showStateIcon = 0;
        // A student with linkMic 2 never shows the energy count.
        boolean showEnergy = userStatus.getLinkMic() != 2;
        boolean showInfo = false;
        // This local value shadows the field and is copied into it at the end, after the "idle"
        // override.
        boolean mEnableMute = false;
        switch (videoState) {
            case FLUENT:
                showHead = 1;
                showInfo = true;
                showOffView = false;
                mEnableMute = true;
                break;
            case NO_VIDEO:
                showHead = 1;
                showInfo = true;
                mEnableMute = true;
                break;
            case CONNECTING:
                showHead = 1;
                showInfo = true;
                break;
            case CONNECTED:
                showHead = 0;
                showInfo = true;
                showOffView = false;
                showVideo = true;
                mEnableMute = true;
                break;
            case OFFLINE:
                offline = true;
                showInfo = true;
                showHead = 1;
                // When offline, the mic icon and wave are hidden directly here, because none of
                // the flags below covers them.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                break;
            case CAMERA_ERROR:
                showStateIcon = R.drawable.group3v3_three_item_no_camera;
                showInfo = true;
                mEnableMute = true;
                break;
            case AI:
                showStateIcon = R.drawable.group3v3_three_item_ido;
                showInfo = true;
                break;
            case NO_STUDENT:
                showStateIcon = R.drawable.group3v3_three_item_no_student;
                showEnergy = false;
                break;
            default:
                showInfo = true;
                break;
        }
        ivOffline.setVisibility(offline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(showHead == 1 ? View.VISIBLE : View.GONE);
        // In "in-training" mode without accompany, video stays hidden even when the state is
        // CONNECTED.
        if (mGetInfo != null && "in-training" .equals(mGetInfo.getMode()) && !mGetInfo.getLiveStatus().isAccompany()) {
            showVideo = false;
        }
        setVideoViewVisibility(showVideo);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's layout space.
        ivState.setVisibility(showStateIcon == 0 ? View.INVISIBLE : View.VISIBLE);
        tvEnergy.setVisibility(isPlayBack || !showEnergy ? View.GONE : View.VISIBLE);
        infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        // Under "idle", taps on other students' tiles are never forwarded, whatever the state
        // allowed.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        }
        this.mEnableMute = mEnableMute;
        if (showStateIcon != 0) {
            ivState.setImageResource(showStateIcon);
        }
    }

    private boolean isMe() {
        // Returns false whenever the status or its student info is missing.
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View view) {
        boolean setVideoView = super.setVideoView(view);
        view.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
        view.setClipToOutline(true);
        return setVideoView;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // volume 0f 30以下的声音不显示
            volume = volume < 30 ? 0 : volume;
            voiceWave.setVolume(volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // onVideoState shows this container only when video is visible.
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public void destroy() {
        // The null check covers a view whose initViews never ran.
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }
}
