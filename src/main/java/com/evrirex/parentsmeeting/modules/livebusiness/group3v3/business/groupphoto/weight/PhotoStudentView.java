/*
 * Displays one student tile in the group photo grid: name, round avatar, video surface, state icon
 * and chosen marker, all driven by a UserRTCStatus. updateRTCVideoState turns the status into an
 * RTCVideoState and keeps the previous one in lastState. onVideoState compares the two to start
 * PersonVideoView's avatar and video animations, then sets which parts are visible. onVideoState
 * also recomputes mEnableMute, which the root click listener checks before passing a click to the
 * OnUserClickListener. When a scale animation ends, the state is recomputed (or held in playback)
 * and the video UI is invalidated.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight;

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
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class PhotoStudentView extends AbsStudentView<UserRTCStatus> {

    private boolean isPlayBack;
    protected boolean mIsEnglish = false;
    private OnUserClickListener onUserClickListener;
    protected boolean mEnableMute = true;
    private TextView tvName;
    private ImageView ivChoose;
    private ImageView ivHead;
    private ViewGroup videoContainer;
    private ImageView ivState;
    private LiveGetInfo mGetInfo;
    protected int headCornerSize;

    protected PersonVideoView personVideoView;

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
     * A null info leaves mIsEnglish and the inherited isFluent at their previous values.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;

        if (getInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            isFluent = mGetInfo.isSmoothMode();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_photo_rtc_view;
    }

    @Override
    protected void initViews(View root) {
        // headCornerSize is set before any video view arrives, because setVideoView clips the
        // video with it. bindListener runs last because it dereferences personVideoView.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = root.findViewById(R.id.iv_item_3v3_three_head);
        ivState = root.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = root.findViewById(R.id.fl_item_3v3_three_rtc_name);
        ivChoose = root.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = root.findViewById(R.id.pvv_live_3v3three_video_out);
        bindListener();
    }

    /**
     * 根据学生信息刷新视图
     *
     * @param userStatus 学生状态
     * @return 设置RTC视频状态
     */
    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // The old state is saved first so onVideoState can detect transitions. A student who has
        // joined with video prepared gets CONNECTED only when video is enabled and a camera
        // exists; video enabled but no camera gives NO_VIDEO. A null status or missing student
        // info gives NO_STUDENT. This method only ever returns these three states.
        lastState = videoStatus;
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            if (userStatus.isJoined() && userStatus.isVideoPrepared()) {
                if (userStatus.isEnableVideo() && userStatus.hasCamera()) {
                    videoStatus = RTCVideoState.CONNECTED;
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        } else {
            videoStatus = RTCVideoState.NO_STUDENT;
        }
        return videoStatus;
    }

    @Override //mic状态
    protected void onMicEnable(boolean enable) {
    }

    @Override //设备异常
    protected void onMicError() {
    }

    @Override
    public void invalidateAudioUI() {

        // With no status, neither mic hook is called.
        if (userStatus == null) {
            return;
        }

        if (userStatus.hasMic()) {
            //禁言恢复时，按举手申请的音频状态处理
            if (recoveryLasState) {
                // In the idle action type the enable-audio flag alone decides. Otherwise
                // userAudioState 0 forces the mic off, 1 forces it on, and any other value falls
                // back to isEnableAudio.
                if (RTCControler.getActionType().equals("idle")) {
                    onMicEnable(userStatus.isEnableAudio());
                } else {
                    //音频状态为禁言时，话筒关闭
                    if (userStatus.getUserAudioState() == 0) {
                        onMicEnable(false);
                    }
                    //音频状态为允许时，话筒开启
                    else if (userStatus.getUserAudioState() == 1) {
                        onMicEnable(true);
                    } else {
                        //其他状态下，继续之前的状态
                        onMicEnable(userStatus.isEnableAudio());
                    }
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            // A user without a mic is reported through onMicError rather than onMicEnable.
            onMicError();
        }
    }

    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {

    }

    /**
     * Clicks are forwarded only while mEnableMute is true; the tracking call runs on every click
     * either way.
     */
    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEnableMute) {
                    onUserClick(userStatus, PhotoStudentView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {

            @Override
            public void onScaleOutEnd() {
                // Setting lastState equal to videoStatus makes onVideoState see no transition, so
                // no scale animation starts again. Live mode instead recomputes the state from the
                // current status before invalidating.
                if (isPlayBack) {
                    //回放时直接沿用之前的状态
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
            public void onScaleInEnd() {
                if (isPlayBack) {
                    //回放时直接沿用之前的状态
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleInStart() {

            }
        });

    }

    /**
     * With no listener set, the click is dropped.
     */
    private void onUserClick(UserRTCStatus userRTCStatus, PhotoStudentView studentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, studentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }


    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);

        // Name and avatar change only when both the status and its student info are present;
        // otherwise the tile keeps its previous name and image.
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            GroupHonorStudent student = userStatus.getStudentInfo();
            // A null name becomes an empty string, and any empty name is replaced by the fallback
            // label. Prefixing with "" turns the value into a String.
            String studentName = userStatus.getStuName() == null ? "" : "" + userStatus.getStuName();
            if (TextUtils.isEmpty(studentName)) {
                studentName = "网校学员";
            }
            tvName.setText(studentName);
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(student.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
        }
    }


    @Override
    protected void onChoose(boolean visible) {
        ivChoose.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean b = super.setVideoView(videoView);
        // Outline clipping needs API 21. Below that the video view gets no outline; from API 21 on
        // it is clipped to the outline TextureVideoViewOutlineProvider builds from headCornerSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }

        return b;
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {

        // A change from CONNECTED to NO_VIDEO starts the scale-in animation and returns early,
        // skipping the visibility and mEnableMute updates below. A change into CONNECTED from any
        // other state starts the scale-out animation and then continues.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent student = userStatus.getStudentInfo();
            if (student != null) {
                personVideoView.startIn(student.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent student = userStatus.getStudentInfo();
            if (student != null) {
                personVideoView.startOut(student.getIconUrl());
            }
        }
        boolean showAvatar = false;
        boolean showVideo = false;

        //连接流程：未连接->连接中->已连接->视频异常
        boolean canMute = true;
        // state holds a drawable id for the state icon, and 0 means no icon.
        int state = 0;
        switch (videoState) {
            case CONNECTED:
                state = 0;
                showAvatar = false;
                showVideo = true;

                canMute = true;
                break;
            case CONNECTING:
                showAvatar = false;
                showVideo = false;
                state = R.drawable.group3v3_three_item_no_loading;
                canMute = true;
                break;
            // FLUENT has no break, so it falls into NO_VIDEO and shows the avatar with no icon.
            case FLUENT:
                canMute = true;
            case NO_VIDEO:
                showAvatar = true;
                showVideo = false;
                state = 0;
                break;
            case CAMERA_ERROR:
                showAvatar = false;
                showVideo = false;
                state = R.drawable.group3v3_three_item_no_camera;
                canMute = true;
                break;
            case AI:
                state = R.drawable.group3v3_three_item_ido;

                showVideo = false;
                showAvatar = false;
                canMute = false;
                break;
            case NO_STUDENT:
                //一定要显示为等待学员
                state = R.drawable.group3v3_three_item_no_student;
                showVideo = false;
                showAvatar = false;
                canMute = false;
                break;
            case OFFLINE:
                state = R.drawable.group3v3_three_item_video_offline;
                showVideo = false;
                showAvatar = false;
                canMute = false;
                break;
            // Any state not listed hides both avatar and video, shows no icon and blocks clicks.
            default:
                canMute = false;
                break;
        }
        ivHead.setVisibility(showAvatar ? VISIBLE : GONE);
        videoContainer.setVisibility(showVideo ? VISIBLE : GONE);
        // With no icon the state view is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        ivState.setVisibility(state == 0 ? INVISIBLE : VISIBLE);

        // In the idle action type only the user's own tile can take clicks, and only when canMute
        // allows it; every other tile is blocked. Outside idle, canMute alone decides, so AI,
        // NO_STUDENT and OFFLINE tiles block clicks.
        if (RTCControler.getActionType().equals("idle")) {
            if (!isMe()) {
                mEnableMute = false;
            } else {
                mEnableMute = canMute;
            }
        } else {
            mEnableMute = canMute;
        }

        // The image is set only for a non-zero id. With 0 the old image stays in the view but is
        // invisible.
        if (state != 0) {
            ivState.setImageResource(state);
        }
    }

    /**
     * True only when the status, its student info and that student's isMe flag are all present and
     * set.
     */
    private boolean isMe() {
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    /**
     * The animation listener reads this flag to decide whether to hold the video state or
     * recompute it.
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }
}
