/*
 * Shows one student's tile in the group-photo layout. The tile holds a rounded RTC video, or a
 * circular avatar or a state icon when there is no video, plus the name and a chosen marker.
 * updateRTCVideoState turns the user status into a video state and keeps the previous one in
 * lastState. onVideoState compares the two and plays PersonVideoView's in-animation when going
 * from CONNECTED to NO_VIDEO, or its out-animation when entering CONNECTED. When an animation
 * ends, the listener recomputes or records the state and calls invalidateVideoUI. Taps reach the
 * OnUserClickListener only while mEnableMute is true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight;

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
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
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

/**
 * 学生小视频
 */
public class PhotoStudentView extends AbsStudentView<GroupClassUserRtcStatus> {
    private ViewGroup videoContainer;
    private TextView tvName;
    private ImageView ivHead;
    private ImageView ivState;
    private ImageView ivChoose;
    protected PersonVideoView personVideoView;
    protected boolean mIsEnglish = false;
    /**
     * Gates taps: the click handler forwards only while this is true. onVideoState sets it true
     * for NO_VIDEO, CAMERA_ERROR and CONNECTED, and false for NO_STUDENT and any other state.
     */
    protected boolean mEnableMute = true;
    protected int headCornerSize;
    private DataStorage dataStorage;
    private OnUserClickListener onUserClickListener;
    /**
     * Set by setPlayBack; decides whether an animation's end only records the current state or
     * recomputes it from userStatus.
     */
    private boolean isPlayBack;

    public PhotoStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoStudentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoStudentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Expects a non-null storage with room data; isFluent is the inherited field set here from the
     * room's fluent mode.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        this.mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        this.isFluent = dataStorage.getRoomData().isFluentMode();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_photo_rtc_view;
    }

    @Override
    protected void initViews(View view) {
        // Corner radius in pixels for the video outline, 8dp. It is only set here, so setVideoView
        // clips with 0 until initViews has run.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        ivChoose = view.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        // Listeners are bound last because bindListener needs the personVideoView found above.
        bindListener();
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // Going from CONNECTED to NO_VIDEO only starts the avatar's in-animation and returns,
        // leaving the tile as it was. The listener's onScaleInEnd does the follow-up.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startIn(student.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startOut(student.getIconUrl());
            }
        }
        final boolean videoShow;
        final int headShow;
        // Zero means no state icon; only NO_STUDENT and CAMERA_ERROR set one.
        int stateRes = 0;
        boolean microphoneEnable = false;
        switch (videoState) {
            case NO_VIDEO:
                headShow = View.VISIBLE;
                videoShow = false;
                microphoneEnable = true;
                break;
            case NO_STUDENT:
                stateRes = R.drawable.group3v3_three_item_no_student;
                headShow = View.GONE;
                videoShow = false;
                break;
            case CAMERA_ERROR:
                headShow = View.GONE;
                videoShow = false;
                stateRes = R.drawable.group3v3_three_item_no_camera;
                microphoneEnable = true;
                break;
            case CONNECTED:
                headShow = View.GONE;
                videoShow = true;
                microphoneEnable = true;
                break;
            default:
                headShow = View.GONE;
                videoShow = false;
                break;
        }
        setVideoViewVisibility(videoShow);
        ivHead.setVisibility(headShow);
        videoContainer.setVisibility(videoShow ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout when there is no icon.
        ivState.setVisibility(stateRes != 0 ? View.VISIBLE : View.INVISIBLE);
        mEnableMute = microphoneEnable;
        // The image is only replaced when there is an icon, so a hidden view keeps its last image.
        if (stateRes != 0) {
            ivState.setImageResource(stateRes);
        }
    }

    @Override
    protected void onChoose(boolean isChoosed) {
        ivChoose.setVisibility(isChoosed ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMicEnable(boolean isEnable) {

    }

    @Override
    protected void onMicError() {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {

    }

    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEnableMute) {
                    onUserClick(userStatus, PhotoStudentView.this);
                }
                // Analytics tracking runs for every tap, whether or not the tap was forwarded.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {

            }

            // In playback, only lastState is caught up to videoStatus, so a following onVideoState
            // for the same state sees no transition and does not replay the animation. In live
            // mode, the state is recomputed from userStatus, which also moves the old value into
            // lastState.
            @Override
            public void onScaleInEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }

            // Same follow-up as onScaleInEnd, run after the out-animation.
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

    private void onUserClick(GroupClassUserRtcStatus person, PhotoStudentView personView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(person, personView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        if (userStatus != null && userStatus.getGroupHonorStudent() != null) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            // A null or empty name falls back to the default below.
            String name = student.getStuName() == null ? "" : "" + student.getStuName();
            if (TextUtils.isEmpty(name)) {
                name = "网校学员";
            }
            tvName.setText(name);
            // The avatar is cropped to a circle, with the default head shown until the icon loads.
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(student.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
        }
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userStatus) {
        lastState = videoStatus;
        if (userStatus == null || userStatus.getGroupHonorStudent() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            if (userStatus.isJoined() && userStatus.isVideoPrepared() && userStatus.hasCamera() && userStatus.getUserVideoState() != 0) {
                videoStatus = RTCVideoState.CONNECTED;
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        }
        return videoStatus;
    }

    private boolean isMe() {
        return userStatus != null && userStatus.getGroupHonorStudent() != null
                && userStatus.getGroupHonorStudent().isMe();
    }

    @Override
    public boolean setVideoView(View rtcVideoView) {
        boolean result = super.setVideoView(rtcVideoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rtcVideoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            rtcVideoView.setClipToOutline(true);
        }
        return result;
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }


    /**
     * Decides whether an animation's end only records the state or recomputes it from userStatus.
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }
}
