/*
 * Renders one student's tile in a group video class: name, avatar, energy and gold counters, title
 * badge, mic and voice wave, and the video surface. updateRTCVideoState derives an RTCVideoState
 * from the GroupClassUserRtcStatus and the room's fluent mode, and onVideoState turns that state
 * into visibility settings. When video appears or disappears, onVideoState first plays
 * PersonVideoView's scale-out or scale-in animation, and the animation callbacks re-derive the
 * state and redraw. Audio status flows separately through invalidateAudioUI to onMicEnable or
 * onMicError. The PK-dependent energy styling reads the module JSON stored by setDataStorage, so
 * setUserStatus skips it until then. Mic and name clicks forward mute requests to a
 * UserVideoActionListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.VoiceImageView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

public class Student3v3View extends StudentView<GroupClassUserRtcStatus> {
    protected FrameLayout flContent;
    protected View voiceRoot;
    protected View infoRoot;
    protected ImageView ivMic;
    protected ImageView ivState;
    protected ImageView ivHead;
    protected ImageView ivChoose;
    protected ImageView ivTitle;
    protected ImageView ivTitleBelow;
    protected FrameLayout flTitle;
    protected SmoothAddView tvEnergy;
    protected SmoothAddView tvGold;
    protected PersonVideoView personVideoView;
    protected View goldLayout;
    protected StrokeTextView tvName;
    protected VoiceImageView voiceWave;
    protected ViewGroup videoContainer;
    protected View ivOffline;
    protected int headCornerSize;
    protected LottieAnimationView ltCompleted;
    protected LottieAnimationView ltRollSelect;
    protected boolean isPlayBack;
    protected UserVideoActionListener userVideoActionListener;
    protected String mInitModuleJsonStr;
    /**
     * Remembers the last startScan request so that each updateRTCVideoState call can re-apply it
     * while it is on.
     */
    private boolean scanStart = false;
    protected boolean mIsEnglish = false;
    protected boolean mEnableMute = true;
    /**
     * Cached "hasPk" value from the module JSON; it is re-read only while empty, so once a
     * non-empty value is found it sticks.
     */
    private String hasPk;
    protected boolean lightPattern = false;
    /**
     * Built lazily by enableNameClickable and reused on every later toggle.
     */
    private Drawable nameSelector;

    public Student3v3View(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initLightPattern(context, attrs);
    }

    public Student3v3View(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLightPattern(context, attrs);
    }

    public Student3v3View(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLightPattern(context, attrs);
    }

    /**
     * Reads the isLightTheme attribute, which defaults to false when absent. The light no-student
     * image is applied only if ivState is already bound at this point; onVideoState picks the
     * light camera-error and AI images later from the same flag.
     */
    private void initLightPattern(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = a.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        a.recycle();
        if (lightPattern) {
            if (ivState != null) {
                ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
            }
        }
    }

    @Override
    public void setDataStorage(DataStorage dataStorage, String mInitModuleJsonStr) {
        this.dataStorage = dataStorage;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        isFluent = dataStorage.getRoomData().isFluentMode();
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        UserRTCStatus userRTCStatus = getUserRTCStatus();
        if (voiceWave != null && userRTCStatus != null) {
            voiceWave.setUid(userRTCStatus.getStuId());
        }
        if (userRTCStatus != null && dataStorage.getUserInfo() != null && (userRTCStatus.getStuId() + "").equals(dataStorage.getUserInfo().getId())) {
            personVideoView.addHeadScan();
        }
        setEnergyBk();
    }

    /**
     * Applies only in 1v6 PK mode with a bound status. It pads the energy text by 4dp on each side
     * and picks the right-hand background for the viewer's own team and the left-hand one for the
     * other team. Without a GroupHonorStudent, only the padding changes.
     */
    protected void setEnergyBk() {
        if (isHas1v6Pk() && userStatus != null) {
            int padding = XesDensityUtils.dp2px(4);
            tvEnergy.setPadding(padding, 0, padding, 0);
            if (userStatus.getGroupHonorStudent() != null) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                } else {
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
                }
            }
        }
    }

    /**
     * True only when the module JSON's "hasPk" value is exactly "1"; any other non-empty value
     * gives false.
     */
    protected boolean isHas1v6Pk() {
        if (TextUtils.isEmpty(hasPk)) {
            hasPk = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk");
        }
        return hasPk.equals("1");
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_rtc_student_new;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    @Override
    protected void initViews(final View root) {
        // Corner radius for the video outline in setVideoView, so it must be set before a video
        // view is attached.
        headCornerSize = XesDensityUtils.dp2px(8);
        flContent = root.findViewById(R.id.fl_content);
        goldLayout = root.findViewById(R.id.gold_layout);
        ivHead = root.findViewById(R.id.iv_item_3v3_three_head);
        ivState = root.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = root.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = root.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = root.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = root.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        tvGold = root.findViewById(R.id.tv_livevideo_primary_team_gold);
        ivChoose = root.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = root.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = root.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = root.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = root.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        voiceRoot = root.findViewById(R.id.ll_item_3v3_three_rtc_voice_root);
        ivOffline = root.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        ivTitle = root.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = root.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = root.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        // Starts the energy counter at zero until setUserStatus supplies the real value.
        tvEnergy.setText("0");
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userStatus) {
        lastState = videoStatus;
        if (userStatus == null || userStatus.getGroupHonorStudent() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            Log.d("GroupClassFrameBll", "updateRTCVideoState==" + userStatus.toString() + "  isOpenVideo==" + isOpenVideo);
            if (userStatus.isRobot() || userStatus.getGroupHonorStudent().getStuId() == 0) {//机器人
                videoStatus = RTCVideoState.AI;
            } else {
                boolean isMe;
                if (userStatus.getGroupHonorStudent() != null) {
                    if (userStatus.getGroupHonorStudent().isMe()) {
                        isMe = true;
                    } else {
                        isMe = false;
                    }
                } else {
                    isMe = true;
                }
                // Re-reads fluent mode on every call and keeps the previous value when room data
                // is missing.
                isFluent = dataStorage.getRoomData() != null ? dataStorage.getRoomData().isFluentMode() : isFluent;
                if (!userStatus.isJoined() && !isMe) {
                    videoStatus = RTCVideoState.OFFLINE;
                } else if (isFluent && !isMe) {
                    videoStatus = RTCVideoState.FLUENT;
                } else {
                    if (!userStatus.hasCamera()) {
                        if (isMe && isOpenVideo) {//本地摄像头异常，显示摄像头异常
                            videoStatus = RTCVideoState.CAMERA_ERROR;
                        } else {//显示无视频
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    } else {
                        videoStatus = RTCVideoState.CONNECTING;
                        if (isOpenVideo) {
                            if (userStatus.getUserVideoState() == 0) {//禁止播放，显示无视频
                                videoStatus = RTCVideoState.NO_VIDEO;
                            } else {//视频存在
                                if (userStatus.isVideoPrepared()) {
                                    videoStatus = RTCVideoState.CONNECTED;
                                }
                            }
                        } else {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    }
                }
                // Re-applies the scan because the video state it depends on may have just changed.
                if (scanStart) {
                    startScan(true);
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
        if (!userStatus.isJoined()) {
            ivMic.setVisibility(View.INVISIBLE);
            voiceWave.setVisibility(View.INVISIBLE);
        } else if (userStatus.hasMic()) {
            if (recoveryLasState) {
                onMicEnable(userStatus.getUserAudioState() != 0);
            }
        } else {
            onMicError();
        }
    }

    @Override
    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        tvName.setOnClickListener(nameClickListener);
        // Does nothing beyond click tracking when the teacher mute flag is 0. Otherwise, if muting
        // is enabled, it asks the listener for the opposite of the current audio state. For
        // example, audio state 1 means not muted, so onMuteAudio gets true.
        ivMic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus == null || userStatus.getTeacherMuteAudio() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mEnableMute) {
                    boolean isMute = userStatus.getUserAudioState() == 0;
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteAudio(userStatus, !isMute);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both scale animations end by recomputing the state, or by syncing lastState in playback,
        // which leaves lastState equal to videoStatus. The next onVideoState therefore skips the
        // animation branches and applies the plain visibility settings.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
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
     * Same toggle logic as the mic click, but for video: it is gated by mEnableMute and the
     * teacher video-mute flag, and calls onMuteVideo with the inverse of whether the video state
     * is 0.
     */
    OnClickListener nameClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEnableMute) {
                if (userStatus == null || userStatus.getTeacherMuteVideo() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mEnableMute) {
                    boolean isMute = userStatus.getUserVideoState() == 0;
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteVideo(userStatus, !isMute);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Shows or hides the trailing selector icon on the name and attaches or removes the click
     * handling to match.
     */
    public void enableNameClickable(boolean enable) {
        if (tvName == null || mContext == null || mContext.getResources()==null) {
            return;
        }
        if (nameSelector==null){
            nameSelector = mContext.getResources().getDrawable(R.drawable.selector_group3v3_item_video_name);
            // setCompoundDrawables draws with the drawable's own bounds, so without these
            // intrinsic bounds the icon would have zero size.
            nameSelector.setBounds(0,0,nameSelector.getIntrinsicWidth(),nameSelector.getIntrinsicHeight());
        }
        if (enable) {
            tvName.setCompoundDrawables(null,null,nameSelector,null);
            tvName.setOnClickListener(nameClickListener);
            // Clears the selected state on each touch and returns false so the click listener
            // still receives the event.
            tvName.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tvName.setSelected(false);
                    return false;
                }
            });
        } else {
            tvName.setCompoundDrawables(null,null,null,null);
            tvName.setOnClickListener(null);
            tvName.setOnTouchListener(null);
        }
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        // isHas1v6Pk reads mInitModuleJsonStr, so the PK styling waits until setDataStorage has
        // stored it.
        if (!TextUtils.isEmpty(mInitModuleJsonStr)) {
            setEnergyBk();
        }
        if (userStatus == null || userStatus.getGroupHonorStudent() == null) {
            return;
        }
        GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
        // A null or empty name falls back to the default name.
        String text = groupHonorStudent.getStuName() == null ? "" : groupHonorStudent.getStuName() + "";
        if (TextUtils.isEmpty(text)) {
            text = "网校学员";
        }
        tvName.setText(text);
        ImageLoader.with(ContextManager.getContext()).asCircle().load(groupHonorStudent.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        tvEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));

        // In PK mode the energy number is centered inside the padded background that setEnergyBk
        // sets.
        if (isHas1v6Pk()) {
            tvEnergy.setTextCenter();
        }


        tvGold.setText(String.valueOf(groupHonorStudent.getGold()));

        // Skipped while a title swap animates, because the animation's end callback sets the final
        // image and tag itself.
        if (groupHonorStudent.getContinueName() != null && !isTitleAnimationRunning) {
            if (ivTitle != null) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, groupHonorStudent.getContinueName()));
            }

        }
    }

    @Override
    public void smoothAddEnergyNum(int addNum) {
        tvEnergy.smoothAddNum(addNum);
    }

    @Override
    public void smoothAddGoldNum(int incrgold) {
        tvGold.smoothAddNum(incrgold);
    }

    public View getNameView() {
        return tvName;
    }

    /**
     * The first title, when the tag is null or empty, is shown directly and recorded in the tag.
     * Later titles slide in through titleAnimation, moving 10dp up over 500 ms.
     */
    public void updateTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (ivTitle != null && (ivTitle.getTag() == null || ivTitle.getTag().equals(""))) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
            ivTitle.setTag(title);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10), 500, title);
        }
    }

    /**
     * Set for the duration of a title swap so that setUserStatus does not overwrite ivTitle
     * mid-animation.
     */
    private boolean isTitleAnimationRunning = false;

    /**
     * Returns early when the requested title is already shown, as recorded in the tag. The new
     * title is drawn on ivTitleBelow and both views slide by height. Because fill-after is not
     * set, the views snap back when the animation ends, and ivTitle then takes the new image and
     * tag in its original place.
     */
    public void titleAnimation(int height, int duration, String title) {
        if (ivTitle == null) {
            return;
        }
        if (ivTitle.getTag().equals(title)) {
            return;
        }
        isTitleAnimationRunning = true;
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
        TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
        TranslateAnimation animation2 = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
        animation1.setDuration(duration);
        animation2.setDuration(duration);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
                ivTitle.setTag(title);
                isTitleAnimationRunning = false;
            }
        });
        ivTitle.setAnimation(animation1);
        ivTitleBelow.setAnimation(animation2);
        animation1.startNow();
        animation2.startNow();

    }

    @Override
    protected void onChoose(boolean isChoose) {
        ivChoose.setVisibility(isChoose ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onMicEnable(boolean hasVoice) {
        // Resets the wave level before deciding visibility, so a stale volume is not shown.
        voiceWave.setVoice(0);
        // With audio open, the mic is enabled and visible, the wave shows only with voice, and the
        // mic is selected when silent. With audio closed, the mic is disabled and the wave hidden,
        // but the mic's visibility is left as it was.
        if (isOpenAudio) {
            ivMic.setEnabled(true);
            voiceWave.setVisibility(hasVoice ? View.VISIBLE : View.INVISIBLE);
            ivMic.setVisibility(View.VISIBLE);
            if (hasVoice) {
                ivMic.setSelected(false);
            } else {
                ivMic.setSelected(true);
            }
        } else {
            ivMic.setEnabled(false);
            voiceWave.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMicError() {
        // Keeps a disabled mic visible when audio is open and hides both mic and wave when it is
        // closed.
        if (isOpenAudio) {
            voiceWave.setVisibility(View.INVISIBLE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        } else {
            ivMic.setVisibility(View.INVISIBLE);
            voiceWave.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onVideoState(final RTCVideoState videoState) {
        if (lastState == RTCVideoState.CONNECTED) {
            if (videoState == RTCVideoState.NO_VIDEO) {
                GroupHonorStudent honorStudent = userStatus.getGroupHonorStudent();
                if (honorStudent != null) {
                    personVideoView.startIn(honorStudent.getIconUrl());
                }
                return;
            }
        }
        if (lastState != RTCVideoState.CONNECTED) {
            if (videoState == RTCVideoState.CONNECTED) {
                GroupHonorStudent honorStudent = userStatus.getGroupHonorStudent();
                if (honorStudent != null) {
                    personVideoView.startOut(honorStudent.getIconUrl());
                }
                return;
            }
        }
        int vCam = View.INVISIBLE;
        int vHead = View.INVISIBLE;
        int vEnergy = View.INVISIBLE;
        int vInfo = View.INVISIBLE;
        int vOffline = View.INVISIBLE;
        int vVoice = View.INVISIBLE;
        boolean haveVideo = false;
        boolean enableMute = false;
        int stateSrcId = 0;
        switch (videoState) {
            case NO_VIDEO:
                vHead = View.VISIBLE;
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                vVoice = View.VISIBLE;
                enableMute = true;
                break;
            case CONNECTING:
                vHead = View.VISIBLE;
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                vVoice = View.VISIBLE;
                enableMute = true;
                break;
            case OFFLINE:
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                // Offline also hides the mic and wave directly, on top of hiding their root
                // through vVoice.
                ivMic.setVisibility(View.INVISIBLE);
                voiceWave.setVisibility(View.INVISIBLE);
                vHead = View.VISIBLE;
                vOffline = View.VISIBLE;
                break;
            case CONNECTED:
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                haveVideo = true;
                vCam = View.VISIBLE;
                vVoice = View.VISIBLE;
                enableMute = true;
                break;
            case FLUENT:
                vHead = View.VISIBLE;
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                vVoice = View.VISIBLE;
                enableMute = true;
                break;
            case CAMERA_ERROR:
                if (lightPattern) {
                    stateSrcId = R.drawable.group3v3_three_item_no_camera_light;
                } else {
                    stateSrcId = R.drawable.group3v3_three_item_no_camera;
                }
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                vVoice = View.VISIBLE;
                enableMute = true;
                break;
            case NO_STUDENT:
                stateSrcId = R.drawable.group3v3_three_item_no_student_light;
                break;
            case AI:
                if (lightPattern) {
                    stateSrcId = R.drawable.group3v3_three_item_ido_light;
                } else {
                    stateSrcId = R.drawable.group3v3_three_item_ido;
                }
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                break;
            default:
                vInfo = View.VISIBLE;
                vEnergy = View.VISIBLE;
                vVoice = View.VISIBLE;
                break;
        }
        ivOffline.setVisibility(vOffline);
        ivHead.setVisibility(vHead);
        setVideoViewVisibility(haveVideo);
        videoContainer.setVisibility(vCam);
        // The state image shows only for the states that picked a drawable: CAMERA_ERROR,
        // NO_STUDENT and AI.
        ivState.setVisibility(stateSrcId == 0 ? View.INVISIBLE : View.VISIBLE);
        // Energy and gold are always hidden in playback, whatever the state chose.
        tvEnergy.setVisibility(!isPlayBack && vEnergy == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        goldLayout.setVisibility(!isPlayBack && vEnergy == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        infoRoot.setVisibility(vInfo);
        // Mute toggling follows the state only when video is open or the tile is the local user;
        // otherwise it is turned off, and the name's clickable look follows mEnableMute.
        if (isOpenVideo || isMe()) {
            mEnableMute = enableMute;
        } else {
            mEnableMute = false;
        }
        if (stateSrcId != 0) {
            ivState.setImageResource(stateSrcId);
        }
        voiceRoot.setVisibility(vVoice);
        enableNameClickable(mEnableMute);
    }

    protected boolean isMe() {
        // True only when both the status and its honor student exist and the student is flagged as
        // the local user.
        return userStatus != null && userStatus.getGroupHonorStudent() != null && userStatus.getGroupHonorStudent().isMe();
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean result = super.setVideoView(videoView);
        if (Build.VERSION.SDK_INT >= 21) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return result;
    }


    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Treats volumes below 30 as silence: 25 shows as 0, while 45 passes through
            // unchanged.
            voiceWave.setVoice(volume < 30 ? 0 : volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    /**
     * Ignored while the completion animation is already visible; hideCompletedAnimation must run
     * before it can play again.
     */
    public void playCompletedAnimation() {
        if (ltCompleted.getVisibility() == View.VISIBLE) {
            return;
        }
        ltCompleted.setVisibility(View.VISIBLE);
        ltCompleted.playAnimation();
    }

    public void hideCompletedAnimation() {
        ltCompleted.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignored while already visible. The listener must be non-null, since it is called without a
     * check. Each play adds its own animator listener, and that listener removes all listeners on
     * end or cancel so they do not pile up across plays. On cancel, neither animationEnd nor a
     * hide runs.
     */
    public void playRollSpeechSelectAnimation(final AnimationEndListener animationEndListener) {
        if (ltRollSelect.getVisibility() == View.VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.3f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideRollSpeechSelectAnimation();
                animationEndListener.animationEnd();
                ltRollSelect.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ltRollSelect.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ltRollSelect.playAnimation();
    }

    public void hideRollSpeechSelectAnimation() {
        ltRollSelect.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives animationStart when the roll-call animation begins and animationEnd after it
     * finishes and is hidden.
     */
    public interface AnimationEndListener {
        void animationEnd();

        void animationStart();
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    @Override
    public void destroy() {
        // Only the voice wave is cleaned up here: its drawing cache and any running animation.
        if (voiceWave != null) {
            voiceWave.destroyDrawingCache();
            voiceWave.clearAnimation();
        }
    }

    /**
     * Expects getUserRTCStatus() to return a status. Opening the scan while the user's video state
     * is 0 starts it with false instead. The requested flag is still stored, so a later state
     * update re-applies it.
     */
    public void startScan(boolean isOpen) {
        scanStart = isOpen;
        if (getUserRTCStatus().getUserVideoState() == 0 && isOpen) {
            if (personVideoView != null) {
                personVideoView.startScan(false);
            }
        } else {
            if (personVideoView != null) {
                personVideoView.startScan(isOpen);
            }
        }
    }

    private PopupWindow tipsWindow;
    /**
     * A single instance, so removeCallbacks can cancel the pending close from an earlier tip.
     */
    private final Runnable closeSpeechTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    /**
     * Replaces any open tip with a 243×49dp popup that does not take focus and is centered
     * vertically on the tile. Own-team tips sit left of the tile, and the others sit right of it
     * with a left-pointing background. For example, with the tile at y 100, height 200 and a popup
     * height of 98px, y = 100 + 100 − 49 = 151.
     */
    public void showSpeechTip(boolean isMe, boolean isMyTeam) {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
        View contentView = View.inflate(mContext, R.layout.pop_group3v3_layout_speach_tips_new, null);
        tvcontent = contentView.findViewById(R.id.group3v3_speech_toggle_tips);
        if (isMe) {
            tvcontent.setText("你被老师选中发言啦");
        } else {
            tvcontent.setText("Ta被老师选中发言啦");
        }
        tipsWindow = new PopupWindow(contentView, XesDensityUtils.dp2px(243), XesDensityUtils.dp2px(49), false);
        tipsWindow.setOutsideTouchable(false);
        tipsWindow.setFocusable(false);
        tipsWindow.setContentView(contentView);
        int[] lo = new int[2];
        rootView.getLocationInWindow(lo);
        int y = lo[1] + rootView.getHeight() / 2 - tipsWindow.getHeight() / 2;

        if (isMyTeam) {
            tipsWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, lo[0] - tipsWindow.getWidth(), y);
            tvcontent.setPadding(0, 0, XesDensityUtils.dp2px(33), 0);

        } else {
            tvcontent.setBackground(mContext.getDrawable(R.drawable.bg_speech_left_tips));
            tvcontent.setPadding(XesDensityUtils.dp2px(33), 0, 0, 0);
            tipsWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, lo[0] + rootView.getWidth(), y);
        }

        // After 8 seconds this closes the tip shown last.
        LiveMainHandler.getMainHandler().removeCallbacks(closeSpeechTipRunnable);
        LiveMainHandler.getMainHandler().postDelayed(closeSpeechTipRunnable, 8000);
    }

    /**
     * Text view of the most recently built tip popup, replaced on each showSpeechTip.
     */
    private TextView tvcontent;

    /**
     * Dismisses and drops the popup; calling it with no tip open does nothing.
     */
    public void closeSpeechTip() {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
            tipsWindow = null;
        }
    }

    public SmoothAddView getTvEnergy() {
        return tvEnergy;
    }


}
