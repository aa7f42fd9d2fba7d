/*
 * Grab-the-mic student tile for a three-person interactive class, showing one student's avatar,
 * name, energy count, mic state and video. Callers set the DataStorage and the init-module JSON
 * before binding a status, because setUserStatus reads the JSON for the PK flag and the state and
 * identity checks dereference dataStorage. updateRTCVideoState derives a video state from the
 * bound status into the inherited videoStatus and lastState fields. onVideoState turns that state
 * into view visibility, or starts a PersonVideoView avatar animation whose end callbacks recompute
 * the state and redraw. Audio is drawn through invalidateAudioUI and reportAudioVolumeOfSpeaker.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

/**
 * 三人互动课：抢麦的ItemView
 */
public class RollSpeech3v3ThreeView extends AbsStudentView<GroupClassUserRtcStatus> {
    protected boolean mIsEnglish = false;
    private TextView tvName;
    protected SmoothAddView tvEnergy;
    private ImageView ivHead, ivState, ivMic;
    private View infoRoot, ivOffline;
    private LineWaveVoiceView voiceWave;
    private ViewGroup videoContainer;
    /**
     * Corner radius in pixels (8dp), set in initViews and used to clip the video surface in
     * setVideoView.
     */
    protected int headCornerSize;
    protected DataStorage dataStorage;
    /**
     * In playback the animation callbacks keep the current state instead of recomputing it, and
     * the energy badge stays hidden.
     */
    private boolean isPlayBack;
    private OnUserClickListener onUserClickListener;
    protected String mInitModuleJsonStr;
    protected PersonVideoView personVideoView;
    /**
     * Gates whether a tap on the tile is forwarded to the click listener; defaults to true.
     */
    protected boolean mEnableMute = true;

    /**
     * Must run before updateRTCVideoState or isMe, which dereference dataStorage; it also fills
     * the inherited isFluent flag from the room's fluent mode.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        isFluent = dataStorage.getRoomData().isFluentMode();
    }

    public void setInitModuleJsonStr(String initModuleJsonStr) {
        this.mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * Styles the badge only when PK is on and a status is bound: selected means the student is on
     * the other team, unselected means the student is on my team. Without an honor-student record
     * the selected state is left as it was, and without PK the layout's default look stays.
     */
    protected void setEnergyBk(boolean hasPk) {
        if (hasPk && userStatus != null) {
            int padding = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(padding, 0, padding, 0);
            if(userStatus.getGroupHonorStudent() != null) {
                if(userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    public RollSpeech3v3ThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollSpeech3v3ThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RollSpeech3v3ThreeView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_roll_speech_student_new;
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
        // The badge shows "0" until setUserStatus supplies the real energy value.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        // Three bottom-aligned bars, one pixel-density unit apart, with no mic padding.
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Runs last because bindListener needs personVideoView to have been found already.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userStatus) {
        lastState = videoStatus;
        if (userStatus == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
            return videoStatus;
        }
        if (userStatus.isRobot() || userStatus.getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
            return videoStatus;
        }
        // The local student's own tile is never shown as offline or fluent, even before joining.
        boolean isMe = isMe();
        if (!userStatus.isJoined() && !isMe) {
            videoStatus = RTCVideoState.OFFLINE;
        } else if (dataStorage.getRoomData().isFluentMode() && !isMe) {
            videoStatus = RTCVideoState.FLUENT;
        } else if (userStatus.hasCamera()) {
            videoStatus = RTCVideoState.CONNECTING;
            if (isOpenVideo) {
                if (userStatus.isVideoPrepared()) {
                    if (userStatus.getUserVideoState() != 0) {
                        videoStatus = RTCVideoState.CONNECTED;
                    } else {
                        videoStatus = RTCVideoState.NO_VIDEO;
                    }
                }
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        } else {
            videoStatus = RTCVideoState.NO_VIDEO;
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (isFinished()) {
            return;
        }
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (isOpenAudio) {
                    onMicEnable(userStatus.getUserAudioState() != 0);
                } else {
                    onMicEnable(false);
                }
            } else {
                onMicEnable(isOpenAudio);
            }
        } else {
            onMicError();
        }
    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        // The analytics tracking call runs on every tap, even when muting is disabled and no click
        // is forwarded.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, RollSpeech3v3ThreeView.this);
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
                if(isPlayBack) {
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
                if(isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    private void onUserClick(UserRTCStatus userRTCStatus, RollSpeech3v3ThreeView studentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, studentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        // Only the exact string "1" under "hasPk" turns PK styling on; any other value or a
        // missing key leaves it off.
        boolean hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        setEnergyBk(hasPk);
        if (null != userStatus && null != userStatus.getGroupHonorStudent()) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            // White wave lines are applied only to the local student's own tile.
            if (groupHonorStudent.isMe()) {
                voiceWave.setLineColor(getResources().getColor(R.color.white));
            }
            // A null name becomes an empty string, and an empty name then falls back to a default
            // student label.
            String nickName = groupHonorStudent.getStuName() == null ? "" : "" + groupHonorStudent.getStuName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "网校学员";
            }
            tvName.setText(nickName);
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(groupHonorStudent.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
            tvEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));
            // Centering happens only in PK mode, matching the padded background from setEnergyBk.
            if(hasPk) {
                tvEnergy.setTextCenter();
            }
        }
    }

    /**
     * Animates the badge upward by addNum starting from its current value.
     */
    public void smoothAddNum(int addNum) {
        tvEnergy.smoothAddNum(addNum);
    }

    @Override
    protected void onChoose(boolean isChoose) {

    }

    @Override
    protected void onMicEnable(boolean open) {
        voiceWave.setVolume(0);
        ivMic.setVisibility(open ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(open ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!open);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setEnabled(false);
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        boolean offline, energy = true, info = true, head, video;
        int icon = 0;

        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            // 动画消失
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
            return;
        }

        // A linkMic value of 2 hides the energy badge in every state.
        if (userStatus != null && userStatus.getLinkMic() == 2) {
            energy = false;
        }
        // Each state chooses which layers show. For example, NO_STUDENT hides the info row and the
        // energy badge and shows only the empty-seat icon, while AI shows the robot icon but keeps
        // the info row.
        switch (videoState) {
            case NO_STUDENT:
                offline = false;
                head = false;
                video = false;
                info = false;
                icon = R.drawable.group3v3_three_item_no_student;
                energy = false;
                break;
            case AI:
                offline = false;
                head = false;
                video = false;
                icon = R.drawable.group3v3_three_item_ido;
                break;
            case OFFLINE:
                offline = true;
                head = true;
                video = false;
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                break;
            case CONNECTED:
                offline = false;
                head = false;
                video = true;
                break;
            case FLUENT:
            case NO_VIDEO:
                offline = false;
                head = true;
                video = false;
                break;
            case CAMERA_ERROR:
                offline = false;
                head = false;
                video = false;
                icon = R.drawable.group3v3_three_item_no_camera;
                break;
            case CONNECTING:
                offline = false;
                head = true;
                video = false;
                break;
            default:
                offline = false;
                head = false;
                video = false;
        }
        ivOffline.setVisibility(offline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(head ? View.VISIBLE : View.GONE);

        setVideoViewVisibility(video);

        videoContainer.setVisibility(video ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the state icon's space in the layout when there is no
        // icon.
        ivState.setVisibility(icon != 0 ? View.VISIBLE : View.INVISIBLE);
        // The energy badge is never shown in playback.
        tvEnergy.setVisibility(!isPlayBack && energy ? View.VISIBLE : View.GONE);
        infoRoot.setVisibility(info ? View.VISIBLE : View.GONE);
        if (icon != 0) {
            ivState.setImageResource(icon);
        }

    }

    private boolean isMe() {
        // Compares the user id string with stuId turned into a string; for example, id "123"
        // matches stuId 123. It needs both dataStorage and userStatus to be set.
        return dataStorage.getUserInfo() != null && dataStorage.getUserInfo().getId().equals(String.valueOf(userStatus.getStuId()));
    }

    @Override
    public boolean setVideoView(View surfaceView) {
        boolean video = super.setVideoView(surfaceView);
        // Clips the video surface to rounded corners of radius headCornerSize.
        surfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
        surfaceView.setClipToOutline(true);
        return video;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Volumes below 30 count as silence: 25 becomes 0, while 30 passes through unchanged.
            if (volume < 30) {
                volume = 0;
            }
            voiceWave.setVolume(volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Releases the wave view's resources; the tile's other views are left alone.
     */
    public void destroy() {
        if(voiceWave != null) {
            voiceWave.destroy();
        }
    }
}
