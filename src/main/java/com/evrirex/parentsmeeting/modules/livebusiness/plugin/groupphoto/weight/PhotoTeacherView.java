/*
 * Shows the teacher's tile in the group-photo layout, using the same layout as the student tile
 * plus a visible name suffix. updateRTCVideoState maps the status to CONNECTED once the user has
 * joined and video is prepared, otherwise to NO_VIDEO, keeping the previous value in lastState.
 * onVideoState then shows the video or the circular avatar and always hides the state icon. The
 * animation listener is bound as in the student tile, but this class never starts an animation
 * itself. Taps reach the OnUserClickListener only while mEnableMute is true.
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
 * 老师小视频
 */
public class PhotoTeacherView extends AbsStudentView<GroupClassUserRtcStatus> {
    private ViewGroup videoContainer;
    private TextView tvName;
    private View tvNameSuffix;
    private ImageView ivHead;
    private ImageView ivState;
    protected PersonVideoView personVideoView;
    protected boolean mIsEnglish = false;
    /**
     * Gates taps. It starts true and is set true only by onVideoState for NO_VIDEO or CONNECTED,
     * or by setEnableMute.
     */
    protected boolean mEnableMute = true;
    protected int headCornerSize;
    private DataStorage dataStorage;
    private OnUserClickListener onUserClickListener;
    private boolean isPlayBack;

    public PhotoTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoTeacherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Expects non-null storage with room data; sets the inherited isFluent from the room's fluent
     * mode.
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
        // 8dp in pixels; setVideoView clips with 0 if it runs before initViews.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        tvNameSuffix = view.findViewById(R.id.fl_item_3v3_three_rtc_name_suffix);
        // The suffix next to the name is shown by default on the teacher tile;
        // setTvNameSuffixVisible can hide it.
        tvNameSuffix.setVisibility(VISIBLE);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        bindListener();
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        final boolean videoShow;
        final int headShow;
        boolean microphoneEnable = false;
        // Only NO_VIDEO and CONNECTED are handled. Every other state hides both video and avatar
        // and turns tap forwarding off.
        switch (videoState) {
            case NO_VIDEO:
                headShow = View.VISIBLE;
                videoShow = false;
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
        // No state icon is ever shown on the teacher tile.
        ivState.setVisibility(View.GONE);
        mEnableMute = microphoneEnable;
    }

    @Override
    protected void onChoose(boolean isChoosed) {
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
                    onUserClick(userStatus, PhotoTeacherView.this);
                }
                // Analytics tracking runs for every tap, forwarded or not.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {

            }

            // In playback, only lastState catches up to videoStatus, so the same state is not
            // treated as a transition again. In live mode, the state is recomputed from userStatus
            // before invalidateVideoUI.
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

            @Override
            public void onScaleOutEnd() {
                // Same follow-up as onScaleInEnd, run after the out-animation.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });

    }

    private void onUserClick(GroupClassUserRtcStatus person, PhotoTeacherView personView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(person, personView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        // The teacher's name and avatar are read from the status's GroupHonorStudent record.
        // Without one, only the base class is updated and the name and avatar stay as they were.
        super.setUserStatus(userStatus);
        if (userStatus != null && userStatus.getGroupHonorStudent() != null) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            // A null or empty name falls back to the default label.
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
        // Expects a non-null userStatus. Camera and user video state are not checked: joined with
        // video prepared gives CONNECTED, and either one false gives NO_VIDEO. NO_STUDENT is never
        // produced. The previous value goes to lastState first.
        lastState = videoStatus;
        if (!userStatus.isJoined() || !userStatus.isVideoPrepared()) {
            videoStatus = RTCVideoState.NO_VIDEO;
        } else {
            videoStatus = RTCVideoState.CONNECTED;
        }
        return videoStatus;
    }

    private boolean isMe() {
        return userStatus != null && userStatus.getGroupHonorStudent() != null
                && userStatus.getGroupHonorStudent().isMe();
    }

    @Override
    public boolean setVideoView(View rtcVideoView) {
        // On API 21 and up, the video is clipped to a rounded outline of headCornerSize pixels
        // after the base-class call.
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

    public void setPlayBack(boolean playBack) {
        // Decides whether an animation's end only records the state or recomputes it from
        // userStatus.
        isPlayBack = playBack;
    }

    public void setTvNameSuffixVisible(int visibility) {
        // Null-checked because the suffix view only exists after initViews; before that the call
        // does nothing.
        if (tvNameSuffix != null) {
            tvNameSuffix.setVisibility(visibility);
        }
    }

    public void setTvNameVisible(int visibility) {
        // Null-checked for the same reason: the name view is only found in initViews.
        if (tvName != null) {
            tvName.setVisibility(visibility);
        }
    }
}
