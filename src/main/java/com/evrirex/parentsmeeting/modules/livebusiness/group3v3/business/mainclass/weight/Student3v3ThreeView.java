/*
 * Renders one student's tile in a three-student live class, with avatar, live video, name, energy
 * count, mic or voice-wave state, title badge and Lottie effects. setUserStatus and setGetInfo
 * feed data in. updateRTCVideoState reduces that data to an RTCVideoState, and onVideoState maps
 * that state onto view visibility. RTCControler.getActionType() is read on each pass, so the same
 * data can render differently from one class activity to the next. Moving to or from CONNECTED
 * first plays a PersonVideoView scale animation, and the normal update runs only when that
 * animation ends. The lightPattern style attribute picks the light drawables used for the state
 * overlay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class Student3v3ThreeView extends AbsStudentView<UserRTCStatus> {

    //区分原先3v3的渐变背景
    protected boolean lightPattern = false;
    /**
     * Card container; in light pattern it gets the light orange background and loses its margins.
     */
    protected FrameLayout flContent;
    protected ImageView ivHead;
    protected ImageView ivState;
    protected FrameLayout flTitle;
    protected ImageView ivTitleBelow;
    protected ImageView ivTitle;
    protected ViewGroup videoContainer;

    /**
     * Wraps the avatar-to-video scale animation and head scan effect; bindListener hooks its
     * scale-end callbacks to re-run the state update.
     */
    protected PersonVideoView personVideoView;

    protected View ivOffline;

    protected View infoRoot;

    protected SmoothAddView tvEnergy;
    protected TextView tvName;

    protected LineWaveVoiceView voiceWave;
    protected ImageView ivMic;

    protected ImageView ivChoose;

    protected LottieAnimationView ltCompleted;
    protected LottieAnimationView ltRollSelect;

    /**
     * Corner radius in pixels, 8dp, used both for the head and to clip the video view's outline in
     * setVideoView.
     */
    protected int headCornerSize;
    /**
     * Remembers the last startScan request so updateRTCVideoState can re-apply it after every
     * state change.
     */
    private boolean scanStart = false;
    protected boolean mIsEnglish = false;

    public Student3v3ThreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLightPattern(context, attrs);
    }

    public Student3v3ThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLightPattern(context, attrs);
    }

    public Student3v3ThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLightPattern(context, attrs);
    }

    //初始化是否是原先样式
    private void initLightPattern(Context context, AttributeSet attrs) {
        // Reads isLightTheme from the XML attributes, defaulting to false, and recycles the
        // TypedArray at once, as obtainStyledAttributes requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = typedArray.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        typedArray.recycle();
        // The null checks cover the case where initViews has not yet looked these views up when
        // this runs.
        if (lightPattern) {
            if (ivState != null) {
                ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
            }
            if (flContent != null) {
                flContent.setBackgroundResource(R.drawable.shape_rectangle_light_orange_3v3_three);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flContent.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }

    protected LiveGetInfo mGetInfo;

    /**
     * Stores the class info that later passes depend on: updateRTCVideoState reads mGetInfo for
     * smooth mode, and onVideoState reads it for the in-training rule.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            // 英语
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            //流畅度
            isFluent = mGetInfo.isSmoothMode();
            UserRTCStatus userRTCStatus = getUserRTCStatus();
            if (userRTCStatus != null) {
                // Concatenating with an empty string turns the numeric id into text so it can be
                // compared with the class info's student id; a match means this tile is the local
                // student, which gets the head scan.
                String studentId = "" + userRTCStatus.getStuId();
                if (studentId.equals(getInfo.getStuId())) {
                    personVideoView.addHeadScan();
                }
            }
        }
        // Runs even when getInfo is null; setEnergyBk then does nothing because it checks mGetInfo
        // itself.
        setEnergyBk();
    }

    /**
     * Only in 1v6 PK mode: pads the energy label by 4dp on each side (8px at density 2) and picks
     * the right-hand background for the student's own team and the left-hand one for the other
     * team. Without student info, only the padding is applied.
     */
    protected void setEnergyBk() {
        //1v6 pk 样式
        if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
            if (userStatus != null) {
                int paddingWidth = XesDensityUtils.dp2px(4);
                tvEnergy.setPadding(paddingWidth, 0, paddingWidth, 0);
                if (userStatus.getStudentInfo() != null) {
                    if (userStatus.getStudentInfo().isMyTeam()) {
                        tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                    } else {
                        tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student;
    }

    @Override
    protected void initViews(View view) {
        // Computed before bindListener and before any video view arrives, because setVideoView
        // uses it for clipping.
        headCornerSize = XesDensityUtils.dp2px(8);
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        ivHead = (ImageView) view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = (ViewGroup) view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = (LineWaveVoiceView) view.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = (SmoothAddView) view.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        ivChoose = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = (LottieAnimationView) view.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = (LottieAnimationView) view.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = view.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = view.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        ivTitle = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = view.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_title_below);

        // Energy starts at "0" until setUserStatus supplies the real value.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        // The wave draws three bottom-aligned, unmirrored bars spaced 1dp apart, with no
        // microphone padding.
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Runs last, because it sets a listener on personVideoView, which is only assigned above.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userRTCStatus) {
        // Saves the previous state before overwriting it; onVideoState compares the two to decide
        // whether to play the video scale animation.
        lastState = videoStatus;
        if (userRTCStatus == null || userRTCStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userRTCStatus.isRobot() || userRTCStatus.getStudentInfo().getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            // Set to 1 for the local student; that bypasses the not-joined check, so the local
            // tile never shows OFFLINE.
            int mystatus = 0;
            if (userRTCStatus.getStudentInfo() == null || userRTCStatus.getStudentInfo().isMe()) {
                mystatus = 1;
            }
            // A remote student who has not joined shows CHOOSE while speaking and OFFLINE
            // otherwise.
            if (!userRTCStatus.isJoined() && mystatus == 0) {
                if (userRTCStatus.isSpeak()) {
                    videoStatus = RTCVideoState.CHOOSE;
                } else {
                    videoStatus = RTCVideoState.OFFLINE;
                }
            } else {
                if (userRTCStatus.isSpeak()) {
                    videoStatus = RTCVideoState.CHOOSE;
                } else {
                    // 极速模式
                    if (mGetInfo.isSmoothMode() && mystatus == 0) {
                        videoStatus = RTCVideoState.FLUENT;
                    } else if (RTCControler.getActionType().equals("idle")) {
                        videoStatus = RTCVideoState.NO_VIDEO;
                    } else {
                        // Example: a joined remote student, not speaking, not in smooth mode,
                        // action not idle, camera present, video enabled but not yet prepared ends
                        // at CONNECTING. Once the video is prepared, it becomes CONNECTED.
                        if (userRTCStatus.hasCamera()) {
                            videoStatus = RTCVideoState.CONNECTING;
                            if (userRTCStatus.isEnableVideo()) {
                                if (userRTCStatus.isVideoPrepared()) {
                                    videoStatus = RTCVideoState.CONNECTED;
                                }
                            } else {
                                videoStatus = RTCVideoState.NO_VIDEO;
                            }
                        } else if (mystatus != 0) {
                            videoStatus = RTCVideoState.CAMERA_ERROR;
                        } else {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    }
                }
            }
            // A state change can rebuild the video area, so a requested scan is re-applied here.
            if (scanStart) {
                startScan(true);
            }
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {

        if (userStatus == null) {
            return;
        }
        // Without a mic the error icon is shown. With one, and recoveryLasState set outside idle
        // and alwayturnvideo, userAudioState 0 forces the muted look, 1 forces the open look, and
        // any other value falls back to isEnableAudio().
        if (userStatus.hasMic()) {
            if (this.recoveryLasState) {
                if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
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

    //是否可以点击
    protected boolean mEnableMute = true;

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are forwarded only when enabled, but the analytics click is tracked
                // either way.
                if (mEnableMute) {
                    onUserClick(userStatus, Student3v3ThreeView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {

            // Called when the avatar-to-video animation finishes; onVideoState returned early when
            // it started it, and the UI is refreshed here instead. In playback the state is only
            // frozen, by setting lastState equal to videoStatus, so the next pass skips the
            // transition branch.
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
        });
    }

    /**
     * Protected so subclasses can change how a tile click is dispatched; with no listener
     * registered, clicks do nothing.
     */
    protected void onUserClick(UserRTCStatus userStatus, Student3v3ThreeView student3v3ThreeView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, student3v3ThreeView);
        }
    }

    protected OnUserClickListener onUserClickListener;

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        //防止先于mGetInfo执行
        if (mGetInfo != null) {
            setEnergyBk();
        }
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo.isMe()) {
                //自己的音量波浪为白色
                voiceWave.setLineColor(getResources().getColor(R.color.white));
            }
            // Concatenation makes this a String. A null or empty name falls back to the default
            // label.
            String stuName = userStatus.getStuName() == null ? "" : userStatus.getStuName() + "";
            if (TextUtils.isEmpty(stuName)) {
                stuName = "网校学员";
            }
            tvName.setText(stuName);
            // The avatar loads as a circle, with the default head shown as a placeholder until the
            // image arrives.
            ImageLoader.with(ContextManager.getContext()).asCircle().load(studentInfo.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
            tvEnergy.setText(String.valueOf(studentInfo.getEnergy()));
            if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
                tvEnergy.setTextCenter();
            }
            if (studentInfo.getContinueName() != null) {
                // Skipped while a title animation runs, because that animation's end sets the
                // final title image itself.
                if (!isTitleAnimationRunning) {
                    if (ivTitle != null) {
                        ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, studentInfo.getContinueName()));
                    }
                }
            }
        }
    }

    public void smoothAddNum(int num) {
        tvEnergy.smoothAddNum(num);
    }

    private boolean isTitleAnimationRunning = false;

    /**
     * The first title, when the tag is null or empty, is set directly and stored as the tag. Later
     * titles go through titleAnimation, which slides the badges up 10dp over 500ms. An empty id is
     * ignored.
     */
    public void updateTitle(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (ivTitle != null && (ivTitle.getTag() == null || ivTitle.getTag().equals(""))) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, id));
            ivTitle.setTag(id);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10), 500, id);
        }
    }

    /**
     * 头衔切换动画
     **/
    public void titleAnimation(int yTranslateHeight, int duration, String continueName) {
        if (ivTitle == null) {
            return;
        }

        // The tag holds the current title id, so asking for the same title again does nothing.
        if (ivTitle.getTag().equals(continueName)) {
            return;
        }
        isTitleAnimationRunning = true;
        // The new title goes on the lower image first, and both images slide by the same amount
        // together. When the animation ends, the upper image takes the new title and tag, which
        // resets the visible swap.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, continueName));


        TranslateAnimation animation = new TranslateAnimation(0,
                0,
                0,
                yTranslateHeight
        );
        TranslateAnimation belowAnimation = new TranslateAnimation(0,
                0,
                0,
                yTranslateHeight
        );
        animation.setDuration(duration);
        belowAnimation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, continueName));
                ivTitle.setTag(continueName);
                // Cleared only here, so setUserStatus stays blocked from changing the title until
                // this animation finishes.
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivTitle.setAnimation(animation);
        ivTitleBelow.setAnimation(belowAnimation);
        animation.startNow();
        belowAnimation.startNow();
    }

    @Override
    protected void onChoose(boolean choose) {
        ivChoose.setVisibility(choose ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // The volume resets to zero on each mic change so the wave restarts from flat instead of
        // keeping an old level.
        voiceWave.setVolume(0);
        // Roll-speech hides both indicators. In idle or alwayturnvideo, the local student sees
        // only a muted-mic icon and other students see only a live wave. In any other activity,
        // the icon shows when muted and the wave when open.
        if (RTCControler.getActionType().equals("rollspeech")) {
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.GONE);
        } else {
            if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
                if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                    ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
                    voiceWave.setVisibility(View.GONE);
                } else {
                    ivMic.setVisibility(View.GONE);
                    voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            } else {
                ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
                voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        }
        // Selected marks the muted look. Enabled is forced back to true because onMicError
        // disables the icon.
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        // A missing mic shows a disabled mic icon, except in roll-speech, and except on other
        // students' tiles in idle or alwayturnvideo, where the icon is hidden.
        if (RTCControler.getActionType().equals("rollspeech")) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else {
            if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
                if (userStatus.getStudentInfo() != null && !userStatus.getStudentInfo().isMe()) {
                    ivMic.setVisibility(View.GONE);
                } else {
                    voiceWave.setVisibility(View.GONE);
                    ivMic.setVisibility(View.VISIBLE);
                    ivMic.setEnabled(false);
                }
            } else {
                voiceWave.setVisibility(View.GONE);
                ivMic.setVisibility(View.VISIBLE);
                ivMic.setEnabled(false);
            }
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // Every flag starts off, so each case only switches on what it shows. A zero stateResId
        // means no overlay image.
        boolean headVisibility = false;
        boolean offlineVisibility = false;
        boolean videoVisibility = false;
        boolean infoVisibility = false;
        int stateResId = 0;
        boolean energyVisibility = false;
        boolean enableMute = true;
        // Entering CONNECTED starts the avatar-to-video animation and returns. The scale-end
        // callback then recomputes the state, with lastState now CONNECTED, so the next pass
        // reaches the switch.
        if (lastState != RTCVideoState.CONNECTED // 对比状态避免重复执行
                && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState == RTCVideoState.CONNECTED
                && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else {
            switch (videoState) {
                case NO_STUDENT:
                    if (lightPattern) {
                        stateResId = R.drawable.group3v3_three_item_no_student_light;
                    } else {
                        stateResId = R.drawable.group3v3_three_item_no_student;
                    }
                    enableMute = false;
                    break;
                case AI:
                    if (lightPattern) {
                        stateResId = R.drawable.group3v3_three_item_ido_light;
                    } else {
                        stateResId = R.drawable.group3v3_three_item_ido;
                    }
                    infoVisibility = true;
                    energyVisibility = true;
                    enableMute = false;
                    break;
                case CONNECTED:
                    headVisibility = false;
                    videoVisibility = true;
                    infoVisibility = true;
                    energyVisibility = true;
                    enableMute = true;
                    break;
                case CONNECTING:
                    headVisibility = true;
                    infoVisibility = true;
                    videoVisibility = false;
                    energyVisibility = true;
                    enableMute = true;
                    break;
                case NO_VIDEO:
                    headVisibility = true;
                    videoVisibility = false;
                    infoVisibility = true;
                    energyVisibility = true;
                    enableMute = true;
                    break;
                case FLUENT:
                    headVisibility = true;
                    videoVisibility = false;
                    infoVisibility = true;
                    energyVisibility = true;
                    enableMute = true;
                    break;
                case CHOOSE:
                    if (lightPattern) {
                        stateResId = R.drawable.group3v3_three_item_choose_light;
                    } else {
                        stateResId = R.drawable.group3v3_three_item_choose;
                    }
                    infoVisibility = false;
                    videoVisibility = false;
                    energyVisibility = false;
                    enableMute = false;
                    break;
                case CAMERA_ERROR:
                    videoVisibility = false;
                    if (lightPattern) {
                        stateResId = R.drawable.group3v3_three_item_no_camera_light;
                    } else {
                        stateResId = R.drawable.group3v3_three_item_no_camera;
                    }
                    energyVisibility = true;
                    enableMute = true;
                    infoVisibility = true;
                    break;
                case OFFLINE:
                    headVisibility = true;
                    infoVisibility = true;
                    videoVisibility = false;
                    // OFFLINE hides the mic views directly, because no later audio update clears
                    // them for an absent student.
                    ivMic.setVisibility(View.GONE);
                    voiceWave.setVisibility(View.GONE);
                    energyVisibility = true;
                    enableMute = false;
                    offlineVisibility = true;
                    break;
                default:
                    infoVisibility = true;
                    energyVisibility = true;
                    enableMute = false;
                    break;
            }
        }
        ivOffline.setVisibility(offlineVisibility ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(headVisibility ? View.VISIBLE : View.GONE);
        // in-training 模式下非陪伴状态不显示视频
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())
                && !mGetInfo.getLiveStatus().isAccompany()) {
            videoVisibility = false;
        }
        setVideoViewVisibility(videoVisibility);
        videoContainer.setVisibility(videoVisibility ? View.VISIBLE : View.GONE);
        // With no overlay, the state image is made invisible rather than gone, so it keeps its
        // layout space.
        ivState.setVisibility(stateResId == 0 ? View.INVISIBLE : View.VISIBLE);
        // Energy is never shown in playback.
        tvEnergy.setVisibility(!isPlayBack && energyVisibility ? View.VISIBLE : View.GONE);
        infoRoot.setVisibility(infoVisibility ? View.VISIBLE : View.GONE);
        // In idle activity, clicks on other students' tiles are always disabled; the local tile
        // keeps the case's setting.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
        if (stateResId != 0) {
            ivState.setImageResource(stateResId);
        }
    }

    /**
     * False whenever the status or the student info is missing, so callers can use it without null
     * checks.
     */
    protected boolean isMe() {
        if (userStatus == null || userStatus.getStudentInfo() == null || !userStatus.getStudentInfo().isMe()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean flag = super.setVideoView(videoView);
        // Outline clipping exists only from Lollipop on; older devices show square video corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return flag;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Readings below 30 count as silence, so 25 draws a flat wave and 45 draws level 45.
            if (volume < 30) {
                volume = 0;
            }
            voiceWave.setVolume(volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // Returns the container the base class uses for the video surface, the same one
        // onVideoState shows and hides.
        return videoContainer;
    }

    //判断是否为重播
    protected boolean isPlayBack = false;

    public void playCompletedAnimation() {
        // An animation that is already showing is not restarted; it stays until
        // hideCompletedAnimation.
        if (ltCompleted.getVisibility() == View.VISIBLE) {
            return;
        }
        ltCompleted.setVisibility(View.VISIBLE);
        ltCompleted.playAnimation();
    }

    public void hideCompletedAnimation() {
        ltCompleted.setVisibility(View.GONE);
    }

    public void playRollSpeechSelectAnimation(AnimationEndListener animationEndListener) {
        // A visible animation means one is already playing, so a second call is ignored and its
        // listener never runs.
        if (ltRollSelect.getVisibility() == VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(VISIBLE);
        // Stretched more across than down, 1.5x by 1.3x, to fit the tile.
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.3f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself when it runs, so repeated plays do not stack
                // listeners on the same Lottie view. The view is hidden before the caller hears
                // the end.
                ltRollSelect.removeAnimatorListener(this);
                hideRollSpeechSelectAnimation();
                animationEndListener.animationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ltRollSelect.playAnimation();
    }

    public void hideRollSpeechSelectAnimation() {
        ltRollSelect.setVisibility(GONE);
    }


    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Releases the voice wave's resources; the tile's other views are left as they are.
     */
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    public void startScan(boolean start) {
        scanStart = start;
        // A user video state of 0 forces the scan off even when a start is requested. Example:
        // start true with state 0 calls startScan(false), while scanStart stays true so later
        // state updates retry.
        if (getUserRTCStatus().getUserVideoState() == 0 && start) {
            if (personVideoView != null) {
                personVideoView.startScan(false);
            }
        } else {
            if (personVideoView != null) {
                personVideoView.startScan(start);
            }
        }
    }

    /**
     * Callback for the roll-speech select animation: animationStart fires when Lottie starts, and
     * animationEnd fires after the view has been hidden.
     */
    public interface AnimationEndListener {
        void animationEnd();

        void animationStart();
    }
}
