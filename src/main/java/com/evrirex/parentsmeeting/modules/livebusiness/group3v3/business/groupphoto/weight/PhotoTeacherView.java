/*
 * Renders one participant tile for the group photo: a name label, a circular avatar and a video
 * container whose attached video is clipped to rounded corners. setGetInfo supplies the live info
 * that the state check reads, setUserStatus fills the name and avatar, and updateRTCVideoState
 * reduces the user's RTC status to CONNECTED or NO_VIDEO. onVideoState turns a state into which of
 * avatar or video is shown and into mEnableMute, the flag that decides whether a tap reaches the
 * OnUserClickListener. initViews must run first, because setUserStatus, onVideoState and
 * bindListener dereference the views it looks up.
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

public class PhotoTeacherView extends AbsStudentView<UserRTCStatus> {

    /**
     * 主讲老师
     *
     * @param context
     * @param attrs
     */
    public PhotoTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoTeacherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private ImageView ivHead;
    private ImageView ivState;
    private ViewGroup videoContainer;
    private TextView tvName;
    /**
     * Package-visible; initViews forces it visible, and setTvNameSuffixVisible can hide it again.
     */
    View tvNameSuffix;
    private LiveGetInfo mGetInfo;
    private OnUserClickListener onUserClickListener;
    protected boolean mIsEnglish = false;
    /**
     * Gates click forwarding in bindListener. onVideoState overwrites it on every call, so a value
     * from setEnableMute lasts only until the next video state is applied.
     */
    protected boolean mEnableMute = true;
    /**
     * When true, the end of a scale animation keeps the current video state instead of recomputing
     * it from userStatus.
     */
    private boolean isPlayBack;
    /**
     * Corner radius in pixels for the video outline; initViews resets it to 8dp, so
     * setHeadCornerSize only sticks after initViews, and it only affects videos attached later
     * through setVideoView.
     */
    protected int headCornerSize;
    protected PersonVideoView personVideoView;

    /**
     * A null info keeps the previous mIsEnglish and inherited isFluent values; a non-null one
     * refreshes both.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            isFluent = mGetInfo.isSmoothMode();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_photo_rtc_view;
    }

    @Override
    protected void initViews(View view) {
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        tvNameSuffix = view.findViewById(R.id.fl_item_3v3_three_rtc_name_suffix);
        tvNameSuffix.setVisibility(View.VISIBLE);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        bindListener();
    }

    public void setHeadCornerSize(int corner) {
        this.headCornerSize = corner;
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        lastState = videoStatus;
        if (userStatus != null && userStatus.isJoined() && userStatus.isVideoPrepared()) {
            videoStatus = RTCVideoState.CONNECTED;
        } else {
            videoStatus = RTCVideoState.NO_VIDEO;
        }
        if (mGetInfo != null) {
            String mode = mGetInfo.getMode();
            // Example: mode "in-class" with a new record live yields CONNECTED even when
            // userStatus is null; any other mode, or no live info, keeps the result above.
            if ("in-class".equals(mode) && mGetInfo.isNewRecordLive()) {
                // 上课模式下的新录播直播强制设为连接状态
                videoStatus = RTCVideoState.CONNECTED;
            }
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                // In the "idle" action type the enable flag wins; otherwise getUserAudioState
                // overrides it, 0 meaning off and 1 on, and any other value falls back to the
                // flag.
                boolean isFree = RTCControler.getActionType().equals("idle");
                if (isFree) {// 自由模式
                    onMicEnable(userStatus.isEnableAudio());
                } else {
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

    public void setEnableMute(boolean enable) {
        this.mEnableMute = enable;
    }

    @Override
    protected void onChoose(boolean choose) {

    }

    @Override
    protected void onMicError() {

    }

    @Override
    protected void onMicEnable(boolean enable) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(int vol) {

    }

    public void bindListener() {
        // Every tap goes to the analytics tracker, but it reaches onUserClick only while
        // mEnableMute is true.
        this.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, PhotoTeacherView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // After either scale animation finishes, the state is refreshed and the video UI redrawn
        // so visibility matches the resized view.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleInEnd() {
                // In playback, recording videoStatus as lastState marks the state as unchanged
                // instead of recomputing it from userStatus.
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

    private void onUserClick(UserRTCStatus userRTCStatus, PhotoTeacherView photoTeacherView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, photoTeacherView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        // The base class receives the status first, even a null one; name and avatar update only
        // when both the status and its student info are non-null.
        super.setUserStatus(userStatus);
        if (userStatus == null) {
            return;
        }
        GroupHonorStudent stuInfo = userStatus.getStudentInfo();
        if (stuInfo != null) {
            // A null name becomes an empty string, which the next check replaces with the default
            // label; the student info itself supplies only the avatar URL.
            String stuName = userStatus.getStuName() == null ? "" : "" + userStatus.getStuName();
            if (TextUtils.isEmpty(stuName)) {
                stuName = "网校学员";
            }
            tvName.setText(stuName);
            ImageLoader.with(ContextManager.getContext()).asCircle().load(stuInfo.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState rtcVideoState) {
        boolean enableInitState = false;
        boolean visibleHead = false;
        boolean visibleVideo = false;
        switch (rtcVideoState) {
            case CONNECTED:
                enableInitState = true;
                visibleVideo = true;
                break;
            case NO_VIDEO:
                visibleHead = true;
                enableInitState = true;
                break;
        }
        ivHead.setVisibility(visibleHead ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(visibleVideo ? View.VISIBLE : View.GONE);
        ivState.setVisibility(View.GONE);
        // 自由模式下，非本人时mEnableMute置为false
        final String type = RTCControler.getActionType();
        boolean isFree = type.equals("idle");
        boolean isMe = isMe();
        if (isFree && !isMe) {
            mEnableMute = false;
        } else {
            mEnableMute = enableInitState;
        }
    }

    private boolean isMe() {
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View childView) {
        boolean isOK = super.setVideoView(childView);
        if (Build.VERSION.SDK_INT >= 21) {
            childView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            childView.setClipToOutline(true);
        }
        return isOK;
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public void setTvNameSuffixVisible(int visible) {
        if (tvNameSuffix != null) {
            tvNameSuffix.setVisibility(visible);
        }
    }

    public void setTvNameVisible(int visible) {
        if (tvName != null) {
            tvName.setVisibility(visible);
        }
    }
}
