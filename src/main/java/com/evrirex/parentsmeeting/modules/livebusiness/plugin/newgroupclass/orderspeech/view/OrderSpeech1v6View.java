/*
 * Draws one student's tile in an ordered-speech group-class grid. The tile shows video or an
 * avatar or status image, plus the name, an energy count and a mic icon or voice wave, all from a
 * GroupClassUserRtcStatus. updateRTCVideoState derives an RTCVideoState from that status and the
 * room flags. onVideoState maps that state to view visibility, and when video starts or stops it
 * animates the swap through personVideoView; the animation end callbacks then recompute the state
 * and redraw. invalidateAudioUI routes mic changes to onMicEnable or onMicError, and these and the
 * offline and volume updates are echoed to an optional AudioStateListener. setDataStorage must run
 * before updateRTCVideoState for a real student, and setInitModuleJsonStr before setUserStatus so
 * the PK flag is read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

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

public class OrderSpeech1v6View extends AbsStudentView<GroupClassUserRtcStatus> {
    /**
     * Supplies the fluent-mode flag and the current user's info. It stays null until
     * setDataStorage, and updateRTCVideoState and isMe dereference it for non-robot users.
     */
    protected DataStorage dataStorage;

    protected PersonVideoView personVideoView;
    private OnUserClickListener onUserClickListener;
    private View infoRoot;
    private ImageView ivHead, ivState;
    private TextView tvName;
    private LineWaveVoiceView voiceWave;
    private ImageView ivMic;
    /**
     * 能量数量
     */
    protected SmoothAddView tvEnergy;
    private ViewGroup videoContainer;
    protected int headCornerSize;
    private View ivOffline;

    private AudioStateListener audioStateListener;
    /**
     * Both flags are set from outside: mIsEnglish by setDataStorage, and mEnableMute (default
     * true) by setEnableMute, which decides whether tile clicks reach onUserClickListener.
     */
    protected boolean mIsEnglish = false;
    protected boolean mEnableMute = true;

    /**
     * In playback the energy count is hidden, and the scale-animation callbacks keep the current
     * state instead of rebuilding it from userStatus.
     */
    private boolean isPlayBack;

    public OrderSpeech1v6View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSpeech1v6View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderSpeech1v6View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Also caches the inherited isFluent flag from the room data. Passing null throws here.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        isFluent = dataStorage.getRoomData().isFluentMode();
    }

    /**
     * Module config JSON. setUserStatus reads its "hasPk" key on every call, so it must be set
     * before the user.
     */
    protected String mInitModuleJsonStr;

    public void setInitModuleJsonStr(String initModuleJsonStr) {
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * PK 时使用能量背景，并按是否本队切换选中状态
     */
    protected void setEnergyBk(boolean hasPk) {
        // Does nothing when PK is off or no user is set, so the energy background is left
        // untouched. Opponents get selected=true and teammates false. A user without honor data
        // keeps the previous selection.
        if (hasPk && userStatus != null) {
            int dp4 = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(dp4, 0, dp4, 0);
            if (userStatus.getGroupHonorStudent() != null) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_order_speech_student_new;
    }

    @Override
    protected void initViews(View rootView) {
        // The same 8dp radius rounds the video corners in setVideoView.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = (ViewGroup) rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = (LineWaveVoiceView) rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = (SmoothAddView) rootView.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = (PersonVideoView) rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = rootView.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = rootView.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        // Shows zero until setUserStatus supplies the student's real energy.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Must run after the lookups above, because it attaches a listener to personVideoView.
        bindListener();
    }


    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userStatus) {
        // Keeps the previous state so onVideoState can tell which transition is happening, for
        // example CONNECTED to NO_VIDEO.
        lastState = videoStatus;
        if (userStatus == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
            return videoStatus;
        }
        // A robot, or any status with stuId 0, shows as AI whatever its join or camera flags say.
        if (userStatus.isRobot() || userStatus.getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            boolean isMe = isMe();
            // Order matters here. Another student who hasn't joined is OFFLINE before fluent mode
            // is checked, and the local student is never OFFLINE or FLUENT. Example: a joined
            // classmate in fluent mode becomes FLUENT even with a camera.
            if (!userStatus.isJoined() && !isMe) {
                videoStatus = RTCVideoState.OFFLINE;
            } else if (dataStorage.getRoomData().isFluentMode() && !isMe) {
                videoStatus = RTCVideoState.FLUENT;
            } else if (!userStatus.hasCamera()) {
                videoStatus = RTCVideoState.NO_VIDEO;
            } else {
                // CONNECTING is kept only while video is open but not yet prepared. Prepared with
                // user video state 0 gives NO_VIDEO, prepared with nonzero gives CONNECTED, and
                // closed video gives NO_VIDEO.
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
            }
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        // No mic always shows the error look. With recoveryLasState, the mic shows on only if
        // audio is open and the user audio state is nonzero. Without it, the mic follows
        // isOpenAudio alone.
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (isOpenAudio) {
                    if (userStatus.getUserAudioState() == 0) {
                        onMicEnable(false);
                    } else {
                        onMicEnable(true);
                    }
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
        this.mEnableMute = enableMute;
    }

    public void bindListener() {
        // The click reaches the listener only while mEnableMute is true, but the analytics
        // tracking call runs either way.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, OrderSpeech1v6View.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInEnd() {
                // In live mode, updateRTCVideoState rebuilds the state and sets lastState to the
                // old value. In playback, lastState is set equal to the current state. Either way,
                // when the state hasn't changed, lastState equals it, so onVideoState skips its
                // animated branches and the static layout is applied.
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

    @Override
    protected void onChoose(boolean isChoose) {

    }

    /**
     * Silently ignored when no listener is set.
     */
    private void onUserClick(UserRTCStatus userRTCStatus, OrderSpeech1v6View studentView) {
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
        // PK counts as on only when the configured value is exactly "1". A missing key or any
        // other value turns it off.
        boolean hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        setEnergyBk(hasPk);
        if (userStatus != null && userStatus.getGroupHonorStudent() != null) {
            GroupHonorStudent honorStudent = userStatus.getGroupHonorStudent();
            if (honorStudent.isMe()) {
                voiceWave.setLineColor(getResources().getColor(R.color.white));
            }
            // A missing or empty name gets the default.
            String name = honorStudent.getStuName() == null ? "" : honorStudent.getStuName() + "";
            if (TextUtils.isEmpty(name)) {
                name = "网校学员";
            }
            tvName.setText(name);
            // Loads the avatar as a circle, with the default head shown until loading finishes.
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(honorStudent.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
            // The energy value is written directly here. Animated increments go through
            // smoothAddNum.
            tvEnergy.setText(String.valueOf(honorStudent.getEnergy()));
            // Text is centered only in PK mode, matching the padded background that setEnergyBk
            // applied.
            if (hasPk) {
                tvEnergy.setTextCenter();
            }
        }
    }

    /**
     * Animates the displayed energy upward by addNum from the current value held by SmoothAddView.
     */
    public void smoothAddNum(int addNum) {
        tvEnergy.smoothAddNum(addNum);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // Resets the volume so the wave doesn't keep a stale level. A muted user sees the selected
        // mic icon, and an unmuted user sees the wave. setEnabled(true) undoes the disabled look
        // left by onMicError.
        voiceWave.setVolume(0);
        ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
        if (audioStateListener != null) {
            audioStateListener.onMicEnable(enable);
        }
    }

    @Override
    protected void onMicError() {
        // A missing mic hides the wave and shows the mic icon disabled. It stays disabled until
        // onMicEnable runs.
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setEnabled(false);
        if (audioStateListener != null) {
            audioStateListener.onMicError();
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // CONNECTED to NO_VIDEO and entering CONNECTED are animated by personVideoView and return
        // early. The rest of the layout is applied when onScaleInEnd or onScaleOutEnd redraws.
        // The animated branches need userStatus set.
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
            return;
        }
        // Defaults before the switch: no status image, info row visible, nothing else shown.
        // Energy is visible when a user exists and linkMic isn't 2; for example, linkMic 2 hides
        // it.
        int liveMicBk = 0;
        boolean offlineVisibility = false;
        boolean videoVisibility = false;
        boolean headVisibility = false;
        int infoRootVisibility = View.VISIBLE;
        int energyVisibility = userStatus != null && userStatus.getLinkMic() != 2 ? View.VISIBLE : View.GONE;
        switch (videoState) {
            case OFFLINE:
                offlineVisibility = true;
                headVisibility = true;
                // OFFLINE hides the mic and wave directly instead of going through onMicEnable, so
                // the listener hears about it only through onMicOffline below.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                break;
            case NO_STUDENT:
                // An empty seat hides both the info row and the energy, leaving only the
                // placeholder image.
                liveMicBk = R.drawable.group3v3_three_item_no_student;
                infoRootVisibility = View.GONE;
                energyVisibility = View.GONE;
                break;
            case AI:
                liveMicBk = R.drawable.group3v3_three_item_ido;
                break;
            case CONNECTED:
                videoVisibility = true;
                break;
            case CAMERA_ERROR:
                liveMicBk = R.drawable.group3v3_three_item_no_camera;
                break;
            // These three states show the avatar instead of video.
            case CONNECTING:
            case FLUENT:
            case NO_VIDEO:
                headVisibility = true;
                break;
            // Any other state keeps the defaults, so the tile shows only the info row and energy.
            default:
                break;
        }
        ivOffline.setVisibility(offlineVisibility ? View.VISIBLE : View.GONE);
        if (audioStateListener != null) {
            // Called on every static redraw, with true only for OFFLINE.
            audioStateListener.onMicOffline(offlineVisibility);
        }
        ivHead.setVisibility(headVisibility ? View.VISIBLE : View.GONE);
        setVideoViewVisibility(videoVisibility);
        videoContainer.setVisibility(videoVisibility ? View.VISIBLE : View.GONE);
        // INVISIBLE, not GONE, keeps the status image's space in the layout.
        ivState.setVisibility(liveMicBk == 0 ? View.INVISIBLE : View.VISIBLE);
        // Playback always hides the energy, whatever the state computed above.
        tvEnergy.setVisibility(!isPlayBack && energyVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        infoRoot.setVisibility(infoRootVisibility);
        if (liveMicBk != 0) {
            ivState.setImageResource(liveMicBk);
        }
    }

    /**
     * These are public triggers for the same swap animations that onVideoState starts. Unlike
     * onVideoState, they do nothing when there is no user or honor data.
     */
    public void videoViewStartIn() {
        if (userStatus != null) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startIn(student.getIconUrl());
            }
        }
    }

    public void videoViewStartOut() {
        if (userStatus != null) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startOut(student.getIconUrl());
            }
        }
    }

    private boolean isMe() {
        // Matches the logged-in user's string id against the numeric stuId, for example "123"
        // against 123. It is false when there is no user info, and it needs a non-null userStatus.
        return dataStorage.getUserInfo() != null && dataStorage.getUserInfo().getId().equals(String.valueOf(userStatus.getStuId()));
    }

    @Override
    public boolean setVideoView(View videoView) {
        // Returns the base class's result, but the rounded-corner clip from headCornerSize is
        // applied to the view either way.
        boolean isAdd = super.setVideoView(videoView);
        videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
        videoView.setClipToOutline(true);
        return isAdd;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Volumes below 30 count as silence: 25 becomes 0 and 45 stays 45. The listener
            // receives the adjusted value.
            if (volume < 30) {
                volume = 0;
            }
            voiceWave.setVolume(volume);
        }
        if (audioStateListener != null) {
            audioStateListener.onAudioVolumeChange(volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // The base class places video surfaces in this container, the same one onVideoState shows
        // and hides.
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Releases the voice wave's resources. Call it when the tile is discarded.
     */
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    public void setAudioStateListener(AudioStateListener audioStateListener) {
        this.audioStateListener = audioStateListener;
    }

    /**
     * Mirrors this tile's mic UI: volume after the under-30 cutoff, enable or error from the mic
     * methods, and offline from each static redraw in onVideoState.
     */
    public interface AudioStateListener {

        void onAudioVolumeChange(int volume);

        void onMicEnable(boolean enable);

        void onMicError();

        void onMicOffline(boolean isOffLine);
    }
}
