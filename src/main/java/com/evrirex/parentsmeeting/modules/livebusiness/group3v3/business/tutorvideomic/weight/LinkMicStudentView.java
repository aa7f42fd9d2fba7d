/*
 * Renders one student's tile in a linked-mic group session: name, avatar, live video or a head
 * image or state icon, mic status and voice level, plus a running elapsed-time label.
 * setUserStatus binds the name and avatar. updateRTCVideoState derives a video state from the RTC
 * status. onVideoState turns that state into visibility, icons and whether clicks go through, and
 * starts the personVideoView scale animations. The animation end callbacks recompute the state and
 * refresh again. initViews must run before the other methods, since it assigns every view field.
 * startPlayTime ticks a counter on a background looper and posts the text to the thread that
 * started it; removePlayTime stops the ticking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class LinkMicStudentView extends AbsStudentView<UserRTCStatus> {

    private ImageView ivHead;
    private ImageView ivState;
    private ViewGroup videoContainer;
    private TextView tvName;
    //连麦状态时的 view
    private LineWaveVoiceView voiceWave;
    private ImageView ivMic;
    private OnUserClickListener onUserClickListener;
    protected boolean mIsEnglish = false;
    /**
     * Corner radius in pixels (8dp), computed in initViews and used by setVideoView to round the
     * video surface.
     */
    protected int headCornerSize;
    protected PersonVideoView personVideoView;
    private TextView tvPlayTime;
    private LiveGetInfo mGetInfo;
    private boolean isPlayBack;
    /**
     * Gates the root click listener. onVideoState overwrites it on each state render, so a value
     * from setEnableMute lasts only until the next render.
     */
    protected boolean mEnableMute = true;
    /**
     * Elapsed seconds shown in tvPlayTime. It is incremented on the LiveHandlerThread looper and
     * read on the main handler's thread.
     */
    private long mPlayVideoTime;
    private Handler mChildHandler;
    private Handler mMainHandler;

    public LinkMicStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkMicStudentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkMicStudentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * A null info leaves the English flag and the fluent flag at their previous values.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(getInfo);
            isFluent = mGetInfo.isSmoothMode();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View findViewById) {
        // Stored before any video view is attached, because setVideoView reads it.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = findViewById.findViewById(R.id.iv_item_3v3_three_head);
        ivState = findViewById.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = findViewById.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = findViewById.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = findViewById.findViewById(R.id.pvv_live_3v3three_video_out);
        tvPlayTime = findViewById.findViewById(R.id.tv_livebusiness_play_time);
        tvPlayTime.setVisibility(View.VISIBLE);
        voiceWave = findViewById.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = findViewById.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        // Configures the voice level meter as three bars anchored to the bottom, 1dp apart, not
        // mirrored.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Must come after the lookups, because it dereferences personVideoView.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // Keeps the previous state so onVideoState can detect a CONNECTED to non-CONNECTED
        // transition and the reverse.
        lastState = videoStatus;
        if (userStatus == null //无学生状态
                || userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            // Video counts as connected only when all three conditions hold; for example, joined
            // with a camera but not yet rendered gives NO_VIDEO. This method yields only
            // NO_STUDENT, CONNECTED or NO_VIDEO.
            if (userStatus.isJoined() //已经加入房间
                    && userStatus.isVideoPrepared() //视频渲染好了
                    && userStatus.hasCamera()//有流
                    ) {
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
        // Without a mic the error look is shown. With a mic, if recoveryLasState is set, audio
        // state 0 shows muted and 1 or any other value shows open; if it is not set, the mic
        // always shows open.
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


    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mEnableMute) {
                    // Clicks reach the listener only while mEnableMute is true; the click is
                    // tracked either way.
                    onUserClick(userStatus, LinkMicStudentView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override public void onScaleInStart() {
            }

            @Override public void onScaleInEnd() {
                // In playback the state is not recomputed from RTC status. lastState is set equal
                // to the current state, so a later comparison sees no transition and does not
                // restart an animation.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override public void onScaleOutStart() {
            }

            @Override public void onScaleOutEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });

    }


    private void onUserClick(UserRTCStatus userRTCStatus, LinkMicStudentView linkMicStudentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, linkMicStudentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            return;
        }
        GroupHonorStudent studentInfo = userStatus.getStudentInfo();
        // Concatenation turns the name into a String; a null name becomes an empty string so the
        // fallback below applies.
        String displayName = userStatus.getStuName() == null ? "" : "" + userStatus.getStuName();
        // The fallback name applies when the name is missing or empty.
        if (TextUtils.isEmpty(displayName)) {
            displayName = "网校学员";
        }
        tvName.setText(displayName);
        // Loads the avatar with the application context, cropped to a circle, with a default head
        // shown until it arrives. A null status or missing student info returns early and leaves
        // the previous name and avatar in place.
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(studentInfo.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);
    }

    @Override
    protected void onMicEnable(boolean audioOpen) {
        // Resets the meter so a stale level is not shown when the wave reappears. When audio is
        // off the selected mic icon replaces the wave.
        voiceWave.setVolume(0);
        ivMic.setVisibility(audioOpen ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(audioOpen ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!audioOpen);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setSelected(true);
        ivMic.setEnabled(true);
    }

    @Override protected void onChoose(boolean isChoose) {
    }

    @Override
    protected void onVideoState(RTCVideoState videoStatus) {
        boolean showHead = false;
        boolean showVideo = false;
        int drawableId = 0;
        boolean enableMute = false;
        // Losing video after being connected plays the scale-in animation and returns early.
        // Visibility and mEnableMute are left untouched until the animation end callback
        // recomputes and refreshes.
        if ((lastState == RTCVideoState.CONNECTED) && videoStatus == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            // the scale-in animation end refreshes the UI
            return;
        } else if ((lastState != RTCVideoState.CONNECTED) && videoStatus == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }
        // drawableId stays 0 for NO_VIDEO, CONNECTED and FLUENT, meaning no state icon. Those
        // states show the head or the video instead.
        switch (videoStatus) {
            case NO_STUDENT:
                enableMute = false;
                drawableId = R.drawable.group3v3_three_item_no_student;
                break;
            case CONNECTING:
                enableMute = true;
                drawableId = R.drawable.group3v3_three_item_no_loading;
                break;
            case CAMERA_ERROR:
                enableMute = true;
                drawableId = R.drawable.group3v3_three_item_no_camera;
                break;
            case OFFLINE:
                enableMute = false;
                drawableId = R.drawable.group3v3_three_item_video_offline;
                break;
            case NO_VIDEO:
                enableMute = true;
                showHead = true;
                break;
            case CONNECTED:
                enableMute = true;
                showVideo = true;
                break;
            case FLUENT:
                enableMute = true;
                showHead = true;
                break;
            case AI:
                enableMute = false;
                drawableId = R.drawable.group3v3_three_item_ido;
                break;
        }

        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's layout space when no icon applies.
        ivState.setVisibility(drawableId == 0 ? View.INVISIBLE : View.VISIBLE);
        // While the action type is "idle", clicks are disabled on every tile except the current
        // user's own, whatever the state would allow.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
        if (drawableId != 0) {
            ivState.setImageResource(drawableId);
        }
    }

    private boolean isMe() {
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean result = super.setVideoView(videoView);
        // Outline clipping needs API 21; on older versions the video keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return result;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int totalVolume) {
        if (voiceWave != null) {
            // Levels below 30 are treated as silence; for example, 25 shows 0 and 30 shows 30.
            voiceWave.setVolume(totalVolume < 30 ? 0 : totalVolume);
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
     * Formats seconds as hh:mm:ss with unbounded hours; for example, 3725 gives 01:02:05 and 90000
     * gives 25:00:00.
     */
    private String stringForTime(long totalSeconds) {
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void startPlayTime() {
        // A no-argument Handler binds to the calling thread's looper, so this must be called from
        // a looper thread, normally the main thread, for the label updates to run there.
        mMainHandler = new Handler();
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Reschedules before counting, so the chain runs once per second until
                // removePlayTime clears it.
                mChildHandler.sendEmptyMessageDelayed(1, 1000);
                mPlayVideoTime++;
                updateShowPlayTime();
            }
        };
        mChildHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void updateShowPlayTime() {
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the counter when the post runs, so the label shows the latest value
                    // rather than the value at posting time.
                    tvPlayTime.setText(stringForTime(mPlayVideoTime));
                }
            });
        }
    }

    public void removePlayTime() {
        if (mChildHandler != null) {
            // Clears only the pending ticks. mPlayVideoTime is not reset, so a later startPlayTime
            // continues from the same count.
            mChildHandler.removeCallbacksAndMessages(null);
        }
    }
}
