/*
 * Shows one link-mic tile, combining an RTC user status with a GroupHonorStudent record to pick a
 * video state and to set the head image, video container, state icon and mic widgets.
 * updateRTCVideoState stores the new state in videoStatus and the previous one in lastState.
 * onVideoState compares that pair to start a scale animation on personVideoView, whose end
 * callbacks recompute the state and call invalidateVideoUI. Clicks reach the OnUserClickListener
 * only while mEnableMute is true, which onVideoState allows only on the current user's own tile.
 * setDataStorage must run before onVideoState, because isMe dereferences dataStorage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

/**
 * Describe:video_link_mic连麦布局视图------------》老师（真）
 */
public class LinkMicTeacherView extends AbsStudentView<UserRTCStatus> {

    /**
     * Status icon; it is visible only while onVideoState picks a non-zero drawable.
     */
    private ImageView ivState;

    private ImageView ivHead;

    private ViewGroup videoContainer;

    private TextView tvName;

    private ImageView ivMic;

    private LineWaveVoiceView voiceWave;

    /**
     * Plays the scale-in or scale-out animation with the avatar URL, and its end callbacks trigger
     * the state refresh.
     */
    protected PersonVideoView personVideoView;
    /** 老师头像角度 */
    protected int headCornerSize;
    /** 英语模式 */
    protected boolean mIsEnglish = false;

    /**
     * Gates click forwarding. onVideoState overwrites it on every state change, so a value from
     * setEnableMute lasts only until then.
     */
    protected boolean mEnableMute = true;

    /**
     * Null until setDataStorage is called; isMe reads it without a null check.
     */
    private DataStorage dataStorage;

    public LinkMicTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkMicTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkMicTeacherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        // Language and fluent mode are read once here, so later changes in the storage apply only
        // after setDataStorage is called again.
        mIsEnglish=BusinessDataUtil.isEnglish(dataStorage);
        this.isFluent=dataStorage.getRoomData().isFluentMode();
    }

    private GroupHonorStudent studentInfo;// 学生信息

    /**
     * Only stores the record; name, avatar and state update on the next setUserStatus or
     * updateRTCVideoState.
     */
    public void setGroupHonorStudent(GroupHonorStudent studentInfo) {
        this.studentInfo = studentInfo;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View rootView) {
        // Stays 0 until this runs, and setVideoView uses it as the corner radius of the video
        // outline.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        voiceWave = rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        // Three bars aligned to the bottom, not mirrored, with 1dp spacing and no padding next to
        // the microphone.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Runs after the lookups above because the listeners use the root view and
        // personVideoView.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userRTCStatus) {
        // The previous state is saved before it is overwritten so onVideoState can tell which
        // transition happened.
        lastState = videoStatus;
        // A missing student record alone is enough for NO_STUDENT, even if an RTC status exists.
        if (userRTCStatus == null || studentInfo == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            boolean joinSuccess = userRTCStatus.isJoined();// 是否加入
            boolean videoPrepare = userRTCStatus.isVideoPrepared();//视频是否可见
            boolean hasCamera = userRTCStatus.hasCamera();
            // All three flags must be true. For example, joined and prepared but with no camera
            // gives NO_VIDEO. Only NO_STUDENT, CONNECTED and NO_VIDEO are produced here.
            if (joinSuccess && videoPrepare && hasCamera) {
                videoStatus = RTCVideoState.CONNECTED;
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        }
        return videoStatus;
    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        if (studentInfo != null) {
            // The default name is used for a missing or empty name.
            String name = studentInfo.getStuName() == null ? "" : studentInfo.getStuName() + "";
            // A null name became "" above, so both null and empty fall back to the default.
            if (TextUtils.isEmpty(name)) {
                name = "网校学员";
            }
            tvName.setText(name);
            // Reloads the round avatar on every status update, with a default head as placeholder.
            ImageLoader.with(ContextManager.getContext()).asCircle().load(studentInfo.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        }
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean setV = super.setVideoView(videoView);
        // Outline clipping needs API 21; on older devices the video keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return setV;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volumeLevel) {
        if (voiceWave != null) {
            // Levels under 30 are flattened to silence, so 29 gives 0 and 30 stays 30.
            voiceWave.setVolume(volumeLevel < 30 ? 0 : volumeLevel);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        // Going from CONNECTED to NO_VIDEO returns right after starting the scale-in. The widgets
        // and mEnableMute are left as they were until the animation-end callback refreshes them.
        if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
            // 连接成功到未打开摄像头，执行缩放动画
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
            // 摄像头打开到连接成功，执行放大动画
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }
        // A picRes of 0 means no status icon. For example, NO_STUDENT hides the head and video,
        // shows its icon and disables clicks.
        int picRes = 0;
        boolean showVideo = false;
        boolean enableMute = false;
        boolean showHead = false;
        switch (state) {
            case NO_VIDEO:
                showVideo = false;
                showHead = true;
                enableMute = true;
                break;
            case CONNECTING:
                showVideo = false;
                picRes = R.drawable.group3v3_three_item_no_loading;
                enableMute = true;
                break;
            case CONNECTED:
                showVideo = true;
                showHead = false;
                enableMute = true;
                break;
            case CAMERA_ERROR:
                showVideo = false;
                picRes = R.drawable.group3v3_three_item_no_camera;
                enableMute = true;
                break;
            case AI:
                showVideo = false;
                picRes = R.drawable.group3v3_three_item_ido;
                enableMute = false;
                break;
            case NO_STUDENT:
                showVideo = false;
                picRes = R.drawable.group3v3_three_item_no_student;
                enableMute = false;
                break;
            // OFFLINE leaves enableMute at its false default and showHead false.
            case OFFLINE:
                showVideo = false;
                picRes = R.drawable.group3v3_three_item_video_offline;
                break;
            case FLUENT:
                showVideo = false;
                showHead = true;
                enableMute = true;
                break;
            default:
                break;
        }
        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's layout space.
        ivState.setVisibility(picRes == 0 ? View.INVISIBLE : View.VISIBLE);
        // Tiles of other users are never clickable, whatever the state.
        if (!isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
        // With no icon, the old drawable is kept but hidden.
        if (picRes != 0) {
            ivState.setImageResource(picRes);
        }
    }

    private boolean isMe() {
        // Without a student record the id 0 is compared, so the tile matches the user only if
        // their id is "0".
        int stuId = studentInfo != null ? studentInfo.getStuId() : 0;
        // The comparison is on strings because the user id is held as text while the student id is
        // an int.
        return dataStorage.getUserInfo().getId().equals(String.valueOf(stuId));
    }

    @Override
    protected void onMicEnable(boolean mIsMicEnable) {
        // The wave volume is reset first, then exactly one of the mic icon and the voice wave is
        // shown. The icon appears, selected, only when the mic is off.
        voiceWave.setVolume(0);
        ivMic.setVisibility(mIsMicEnable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(!mIsMicEnable ? View.GONE : View.VISIBLE);
        ivMic.setSelected(!mIsMicEnable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onChoose(boolean isChoose) {
    }

    @Override
    protected void onMicError() {
        // A mic error looks the same as a disabled mic: selected icon shown, wave hidden.
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setSelected(true);
        ivMic.setEnabled(true);
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // The video surface goes into the same container whose visibility onVideoState toggles.
        return videoContainer;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped unless mEnableMute is set, but the analytics click is still
                // tracked.
                if (mEnableMute) {
                    onUserClick(userStatus, LinkMicTeacherView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInEnd() {
                // Both branches leave lastState equal to the state just reached (unless the live
                // status changed meanwhile), so the following refresh sees no transition and
                // updates the widgets instead of animating again. Playback only syncs lastState
                // and does not re-read the RTC status.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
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

            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleOutStart() {
            }
        });
    }

    /**
     * With no listener set, the click is ignored.
     */
    private void onUserClick(UserRTCStatus userStatus, LinkMicTeacherView teacherView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, teacherView);
        }
    }

    private OnUserClickListener onUserClickListener;

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }


    private long mPlayVideoTime;
    /**
     * Chooses how the animation-end callbacks refresh the state; it is false until setPlayBack is
     * called.
     */
    private boolean isPlayBack;

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }
}
