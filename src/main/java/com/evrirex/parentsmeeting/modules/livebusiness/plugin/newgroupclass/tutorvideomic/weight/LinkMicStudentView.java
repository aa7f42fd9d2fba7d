/*
 * A tile for one linked-mic student in a group class. It fills in the name and avatar from the
 * student record and derives a video state from the RTC status. That state switches between the
 * avatar, the live video and a status icon, and animates the change between avatar and video. It
 * also shows mic and volume, and counts elapsed seconds on a background looper, posting the text
 * to the main thread. Call setDataStorage and setGroupHonorStudent before status updates, because
 * isMe dereferences dataStorage and a missing student forces NO_STUDENT.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight;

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
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

public class LinkMicStudentView extends AbsStudentView<UserRTCStatus> {

    protected boolean mIsEnglish = false;
    /**
     * Decides whether a click on the tile reaches the listener. onVideoState rewrites it on every
     * state change and forces it false unless the tile belongs to the local user.
     */
    protected boolean mEnableMute = true;
    /**
     * Must be non-null before onVideoState runs, since isMe reads the local user id from it.
     */
    private DataStorage dataStorage;//公共数据
    private ImageView ivHead;
    private ImageView ivState;
    private ViewGroup videoContainer;
    private TextView tvName;
    protected PersonVideoView personVideoView;
    protected int headCornerSize;
    private OnUserClickListener onUserClickListener;
    private GroupHonorStudent studentInfo;
    private LineWaveVoiceView voiceWave;
    private ImageView ivMic;
    /**
     * When true, the end of an avatar/video animation does not recompute state from the RTC
     * status.
     */
    private boolean isPlayBack;
    private TextView tvPlayTime;
    /**
     * Elapsed seconds. It is incremented on the LiveHandlerThread looper and read on the main
     * thread when the label is refreshed.
     */
    private long mPlayVideoTime;
    private Handler mMainHandler;
    private Handler mChildHandler;

    public LinkMicStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkMicStudentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkMicStudentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        // dataStorage must be non-null here; the fluent flag is stored in the inherited isFluent
        // field.
        this.mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        this.isFluent = dataStorage.getRoomData().isFluentMode();
    }

    public void setGroupHonorStudent(GroupHonorStudent groupHonorStudent) {
        this.studentInfo = groupHonorStudent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View root) {
        // An 8dp radius, later used as the corner size when clipping the video view in
        // setVideoView.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = root.findViewById(R.id.iv_item_3v3_three_head);
        ivState = root.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = root.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = (PersonVideoView) root.findViewById(R.id.pvv_live_3v3three_video_out);
        tvPlayTime = root.findViewById(R.id.tv_livebusiness_play_time);
        tvPlayTime.setVisibility(View.VISIBLE);
        voiceWave = root.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = root.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        // 声音波纹特性
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Runs last because the animation listener needs personVideoView to be resolved already.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // The previous state is saved before it is overwritten, so onVideoState can detect a
        // CONNECTED to NO_VIDEO transition. The checks run in order: a missing status or student
        // gives NO_STUDENT; not joined, video not prepared or no camera gives NO_VIDEO; otherwise
        // CONNECTED. Only these three states come from this method.
        lastState = videoStatus;
        if (userStatus == null || studentInfo == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (!userStatus.isJoined() || !userStatus.isVideoPrepared() || !userStatus.hasCamera()) {
            videoStatus = RTCVideoState.NO_VIDEO;
        } else {
            videoStatus = RTCVideoState.CONNECTED;
        }
        return videoStatus;
    }

    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is forwarded only while mEnableMute holds, which onVideoState limits
                // to the local user. The analytics call runs either way.
                if (mEnableMute) {
                    onUserClick(userStatus, LinkMicStudentView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleInEnd() {
                // In playback only lastState is brought up to date, so the next onVideoState does
                // not see a stale transition. Live, the state is recomputed from the latest status
                // before the UI is redrawn.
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

    private void onUserClick(UserRTCStatus userRTCStatus, LinkMicStudentView studentView) {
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
        // With no status or no student, the name and avatar are left as they were.
        if (userStatus == null || studentInfo == null) {
            return;
        }
        // A null name becomes empty, and an empty name falls back to a fixed default student
        // label.
        String name = studentInfo.getStuName() == null ? "" : "" + studentInfo.getStuName();
        if (TextUtils.isEmpty(name)) {
            name = "网校学员";
        }
        tvName.setText(name);
        ImageLoader.with(ContextManager.getContext()).asCircle().load(studentInfo.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
    }

    @Override
    protected void onChoose(boolean isChoose) {

    }

    @Override
    protected void onMicEnable(boolean micEnable) {
        // The wave is reset to zero so it does not keep a stale level. The mic icon is shown only
        // when the mic is off, and it is selected to mark the muted look.
        voiceWave.setVolume(0);
        ivMic.setVisibility(micEnable ? GONE : VISIBLE);
        voiceWave.setVisibility(micEnable ? VISIBLE : GONE);
        ivMic.setSelected(!micEnable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        // On error the wave is hidden and the selected (muted-looking) mic icon is shown, the same
        // as a disabled mic.
        voiceWave.setVisibility(GONE);
        ivMic.setVisibility(VISIBLE);
        ivMic.setSelected(true);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // When the state goes from CONNECTED to NO_VIDEO, the scale-in animation back to the
        // avatar starts and the method returns early, leaving visibility to onScaleInEnd. When it
        // goes from any other state to CONNECTED, the scale-out starts and the video is shown
        // right away below.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }
        // Default: status icon visible and clicks disabled; each case overrides what it needs.
        boolean showHead = false;
        boolean showVideo = false;
        boolean showState = true;
        boolean enableMute = false;
        int stateResId = 0;
        switch (videoState) {
            case NO_STUDENT:
                stateResId = R.drawable.group3v3_three_item_no_student;
                break;
            case FLUENT:
            case NO_VIDEO:
                enableMute = true;
                showHead = true;
                showState = false;
                break;
            case CAMERA_ERROR:
                stateResId = R.drawable.group3v3_three_item_no_camera;
                enableMute = true;
                break;
            case AI:
                stateResId = R.drawable.group3v3_three_item_ido;
                break;
            case OFFLINE:
                stateResId = R.drawable.group3v3_three_item_video_offline;
                break;
            case CONNECTING:
                stateResId = R.drawable.group3v3_three_item_no_loading;
                enableMute = true;
                break;
            case CONNECTED:
                showVideo = true;
                showState = false;
                enableMute = true;
                break;
            default:
                showState = false;
                break;
        }
        ivHead.setVisibility(showHead ? VISIBLE : GONE);
        videoContainer.setVisibility(showVideo ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the icon's layout space when it is hidden.
        ivState.setVisibility(showState ? VISIBLE : INVISIBLE);
        // Only the local user's own tile can become clickable; for example, another student's
        // CONNECTED tile still ends with mEnableMute false.
        if (!isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
        // A resource id of zero means the case set no icon, so the previous image is kept.
        if (stateResId != 0) {
            ivState.setImageResource(stateResId);
        }
    }

    private boolean isMe() {
        // A missing student compares the local user id against "0".
        int stuId = studentInfo != null ? studentInfo.getStuId() : 0;
        return dataStorage.getUserInfo().getId().equals(String.valueOf(stuId));
    }

    @Override
    public boolean setVideoView(View view) {
        boolean newVideo = super.setVideoView(view);
        // Outline clipping needs API 21 or higher; below that the video keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            view.setClipToOutline(true);
        }
        return newVideo;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        LineWaveVoiceView voiceWave = this.voiceWave;
        if (voiceWave != null) {
            // Volumes under 30 count as silence: 29 shows 0, while 30 shows 30.
            voiceWave.setVolume(volume < 30 ? 0 : volume);
        }
    }

    /**
     * 获得视频容器
     */
    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * The input is in seconds. For example, 3725 gives 3725/3600=1 hour, (3725/60)%60=2 minutes
     * and 3725%60=5 seconds, so "01:02:05". Hours are not wrapped at 24.
     */
    private String stringForTime(long time) {
        long totalSeconds = time;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void startPlayTime() {
        // Handler() binds to the calling thread's looper, so this must be called on the main
        // thread for the label posts to run there.
        mMainHandler = new Handler();
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The next tick is scheduled before counting, so the chain repeats about every
                // second on the LiveHandlerThread looper.
                mChildHandler.sendEmptyMessageDelayed(1, 1000);
                mPlayVideoTime++;
                updateShowPlayTime();
            }
        };
        mChildHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void updateShowPlayTime() {
        if (mMainHandler != null) {
            // The tick runs on a background looper, so the TextView is updated through the main
            // handler.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tvPlayTime.setText(stringForTime(mPlayVideoTime));
                }
            });
        }
    }

    public void removePlayTime() {
        if (mChildHandler != null) {
            // Clearing the queue stops the tick chain. The counter is not reset, and label updates
            // already posted to the main handler can still run.
            mChildHandler.removeCallbacksAndMessages(null);
        }
    }
}
