/*
 * Renders one participant tile in the 3v3 link-mic area, switching among avatar, live video,
 * status icon and voice-level wave. The inherited user status feeds updateRTCVideoState, which
 * keeps the previous state in lastState. onVideoState then compares the two states. A drop from
 * connected to no-video plays the scale-in animation first and defers the rest of the redraw until
 * the animation listener fires. In playback mode those listeners reuse the current state instead
 * of recomputing it. Clicks reach the registered listener only while mEnableMute, which each
 * onVideoState call rewrites, allows it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight;

import android.content.Context;
import android.os.Build;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class LinkMicTeacherView extends AbsStudentView<UserRTCStatus> {

    /**
     * Animates between avatar and video; its scale callbacks re-run the state update and redraw.
     */
    protected PersonVideoView personVideoView;
    private ImageView ivHead;
    private ImageView ivState;
    private ViewGroup videoContainer;
    private TextView tvName;
    private ImageView ivMic;
    private LineWaveVoiceView voiceWave;
    /**
     * Corner radius in pixels (8dp, set in initViews) used to round the video surface in
     * setVideoView.
     */
    protected int headCornerSize;
    protected boolean mIsEnglish = false;
    /**
     * Gates click forwarding; onVideoState overwrites it, so a value from setEnableMute lasts only
     * until the next state render.
     */
    protected boolean mEnableMute = true;
    private OnUserClickListener onUserClickListener;

    private LiveGetInfo mGetInfo;
    private boolean isPlayBack;
    /**
     * Never read or written within this class.
     */
    private long mPlayVideoTime;

    public LinkMicTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkMicTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkMicTeacherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null info leaves mIsEnglish and isFluent at their previous values.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        if (getInfo != null) {
            this.mIsEnglish = BusinessDataUtil.isEnglish(getInfo);
            isFluent = mGetInfo.isSmoothMode();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View root) {
        // Must run before bindListener, which relies on personVideoView having been looked up.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = root.findViewById(R.id.iv_item_3v3_three_head);
        ivState = root.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = root.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = root.findViewById(R.id.pvv_live_3v3three_video_out);
        voiceWave = root.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = root.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // Saves the outgoing state so onVideoState can tell a transition, such as CONNECTED to
        // NO_VIDEO, from a steady state.
        lastState = videoStatus;
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            // CONNECTED needs all three of joined, video prepared and camera present; a joined
            // user whose camera is off becomes NO_VIDEO.
            boolean hasVideo = userStatus.isVideoPrepared() && userStatus.hasCamera();
            boolean connected = userStatus.isJoined() && hasVideo;
            if (connected) {
                videoStatus = RTCVideoState.CONNECTED;
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        // With a mic, only an audio state of exactly 0 under recoveryLasState shows the muted
        // icon; states 1, any other value, or no recovery all show the voice wave.
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (userStatus.getUserAudioState() == 0) {
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 1) {
                    onMicEnable(true);
                } else {
                    onMicEnable(true);
                }
            } else {
                onMicEnable(true);
            }
        } else {
            onMicError();
        }

    }

    public void setEnableMute(boolean enable) {
        mEnableMute = enable;
    }

    public void bindListener() {
        // Every click is reported to the analytics helper, even when it is not forwarded.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, LinkMicTeacherView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleInEnd() {
                // In playback the state is not recomputed from userStatus; setting lastState equal
                // to videoStatus prevents the redraw from starting another transition animation.
                if (LinkMicTeacherView.this.isPlayBack) {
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
                if (LinkMicTeacherView.this.isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });

    }

    /**
     * Does nothing until setOnUserClickListener has been called.
     */
    private void onUserClick(UserRTCStatus userStatus, LinkMicTeacherView view) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, view);
        }

    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            // A null name yields "", which is then replaced by a fixed fallback label.
            String name = userStatus.getStuName() == null ? "" : userStatus.getStuName() + "";
            if (TextUtils.isEmpty(name)) {
                name = "网校学员";
            }
            tvName.setText(name);
            // Loads the avatar as a circle, showing the default head drawable until it arrives.
            ImageLoader.with(ContextManager.getContext()).
                    asCircle().load(studentInfo.getIconUrl()).
                    placeHolder(R.drawable.ic_group3v3_head_default).
                    into(ivHead);
        }
    }


    @Override
    protected void onMicEnable(boolean enable) {
        // Resets the wave to silence so a stale level does not linger after toggling.
        voiceWave.setVolume(0);
        // The crossed-mic icon and the wave are mutually exclusive: muted shows the icon, unmuted
        // shows the wave.
        ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        // Without a mic, the same icon as the muted case is shown.
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setSelected(true);
        ivMic.setEnabled(true);
    }


    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // Losing video starts the scale-in animation and returns early. The visibility updates
        // below run later, when the onScaleInEnd listener redraws.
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
        }

        // Defaults apply to any state the switch leaves unset: no icon, no click, no avatar, no
        // video.
        int stateIcon = 0;
        boolean enableMute = false;
        boolean headVisible = false;
        boolean videoContVisible = false;
        switch (videoState) {
            case NO_STUDENT:
                stateIcon = R.drawable.group3v3_three_item_no_student;
                break;
            case CONNECTING:
                enableMute = true;
                headVisible = false;
                stateIcon = R.drawable.group3v3_three_item_no_loading;
                break;
            case NO_VIDEO:
                enableMute = true;
                headVisible = true;
                break;
            case CAMERA_ERROR:
                enableMute = true;
                headVisible = false;
                stateIcon = R.drawable.group3v3_three_item_no_camera;
                break;
            case CONNECTED:
                enableMute = true;
                headVisible = false;
                videoContVisible = true;
                break;
            case AI:
                stateIcon = R.drawable.group3v3_three_item_ido;
                break;
            case FLUENT:
                enableMute = true;
                headVisible = true;
                // FLUENT shows the avatar instead of video, like NO_VIDEO.
                videoContVisible = false;
                break;
            case OFFLINE:
                headVisible = false;
                videoContVisible = false;
                stateIcon = R.drawable.group3v3_three_item_video_offline;
                break;
            default:
                break;
        }
        ivHead.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(videoContVisible ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's layout space when there is no icon.
        ivState.setVisibility(stateIcon != 0 ? View.VISIBLE : View.INVISIBLE);
        //空闲状态下，不是自己时不可点击
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }

        // The state icon drawable is only replaced when a state supplies one; otherwise the old
        // drawable stays but is hidden.
        if (stateIcon != 0) {
            ivState.setImageResource(stateIcon);
        }
    }

    /**
     * False when there is no status or no student info.
     */
    private boolean isMe() {
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            return userStatus.getStudentInfo().isMe();
        }
        return false;
    }

    @Override
    public boolean setVideoView(View current) {
        boolean newView = super.setVideoView(current);
        // Outline clipping exists only from API 21, so older devices get square video corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            current.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            current.setClipToOutline(true);
        }
        return newView;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int totalVolume) {
        if (voiceWave != null) {
            // Levels under 30 count as silence: 25 shows a flat wave, while 45 passes through
            // unchanged.
            if (totalVolume < 30) {
                totalVolume = 0;
            }
            voiceWave.setVolume(totalVolume);
        }
    }

    @Override
    protected void onChoose(boolean choose) {

    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // The base class places the RTC video surface into this container, the same one
        // onVideoState shows or hides.
        return videoContainer;
    }

    /**
     * Changes how the animation-end callbacks refresh state; see bindListener.
     */
    public void setPlayBack(boolean playBack) {
        this.isPlayBack = playBack;
    }

}
