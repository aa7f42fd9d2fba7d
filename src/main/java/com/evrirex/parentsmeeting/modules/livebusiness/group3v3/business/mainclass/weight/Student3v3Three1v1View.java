/*
 * Renders one student seat in a group video class and keeps it in step with that student's RTC
 * status. setUserStatus fills in the name, avatar, energy count and title. updateRTCVideoState
 * turns the status into an RTCVideoState, and onVideoState turns that state into visible views or
 * a PersonVideoView scale animation. When a scale animation ends, its callbacks recompute the
 * state and call invalidateVideoUI. The mic and voice-wave views depend on both the student's
 * audio flags and the action string from RTCControler.getActionType(). setGetInfo has to run
 * before a state update reaches the smooth-mode check, because that check reads mGetInfo without a
 * null test.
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

/**
 * Seat view whose status type is UserRTCStatus. It uses lastState and videoStatus to detect state
 * transitions and mEnableMute to gate clicks.
 */
public class Student3v3Three1v1View extends AbsStudentView<UserRTCStatus> {
    protected ViewGroup videoContainer;
    protected FrameLayout flContent;
    protected ImageView ivHead;
    protected ImageView ivChoose;
    protected ImageView ivState;
    protected TextView tvName;
    protected LineWaveVoiceView voiceWave;
    protected ImageView ivMic;
    protected SmoothAddView tvEnergy;
    protected OnUserClickListener onUserClickListener;
    protected PersonVideoView personVideoView;
    protected LottieAnimationView ltCompleted;
    protected LottieAnimationView ltRollSelect;
    protected View infoRoot;
    protected View ivOffline;

    /**
     * Set by startScan. updateRTCVideoState reapplies the scan on every update while this is true.
     */
    private boolean scanStart = false;
    /**
     * Set to 8dp in initViews and passed to the outline provider in setVideoView.
     */
    protected int headCornerSize;
    /**
     * While true, the scale-end callbacks only sync lastState instead of recomputing it, and
     * onVideoState hides the energy view.
     */
    protected boolean isPlayBack;
    protected LiveGetInfo mGetInfo;
    /**
     * Derived from mGetInfo in setGetInfo.
     */
    protected boolean mIsEnglish = false;
    protected ImageView ivTitle;
    protected FrameLayout flTitle;
    protected ImageView ivTitleBelow;

    /**
     * 控制点击事件，默认可以点击
     */
    protected boolean mEnableMute = true;

    /**
     * Comes from the isLightTheme attribute (default false). It selects the light variants of
     * every overlay drawable in onVideoState.
     */
    protected boolean lightPattern = false;

    /**
     * Each constructor calls super before reading the theme attribute, so lightPattern is set
     * before any later render.
     */
    public Student3v3Three1v1View(Context context, AttributeSet attr) {
        super(context, attr);
        initLightPattern(context, attr);

    }

    public Student3v3Three1v1View(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initLightPattern(context, attr);
    }

    public Student3v3Three1v1View(Context mContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(mContext, attrs, defStyleAttr, defStyleRes);
        initLightPattern(mContext, attrs);
    }

    /**
     * Reads isLightTheme and recycles the TypedArray, as Android requires after
     * obtainStyledAttributes. ivState and flContent are restyled only if they are already assigned
     * when this runs. The light style also zeroes flContent's margins.
     */
    private void initLightPattern(Context mContext, AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = typedArray.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        typedArray.recycle();
        if (lightPattern) {
            if (ivState != null) {
                ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
            }
            if (flContent != null) {
                int margin = 0;
                flContent.setBackgroundResource(R.drawable.shape_rectangle_light_orange_3v3_three);
                ((FrameLayout.LayoutParams) flContent.getLayoutParams()).setMargins(margin, margin, margin, margin);
            }
        }
    }

    /**
     * Stores the class info and derives the English and smooth-mode flags. It compares this seat's
     * numeric student id, turned into a string, with the info's student id. On a match the seat is
     * the local student and gets the head-scan effect. setEnergyBk always runs afterwards, even
     * when the info is null.
     */
    public void setGetInfo(LiveGetInfo mGetInfo) {
        this.mGetInfo = mGetInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            isFluent = mGetInfo.isSmoothMode();
            UserRTCStatus userRTCStatus = getUserRTCStatus();
            if (userRTCStatus != null) {
                if (("" + userRTCStatus.getStuId()).equals(mGetInfo.getStuId())) {
                    personVideoView.addHeadScan();
                }
            }
        }
        setEnergyBk();
    }

    /**
     * Applies only in 1v6 PK mode and only once a status is set. It gives the energy badge 4dp
     * horizontal padding and uses the right-side background for the student's own team and the
     * left-side one otherwise. If the student info is null, the padding is still set but the
     * background is left unchanged.
     */
    protected void setEnergyBk() {
        if (mGetInfo != null && mGetInfo.isHas1v6Pk() && userStatus != null) {
            int dp4 = XesDensityUtils.dp2px(4);
            tvEnergy.setPadding(dp4, 0, dp4, 0);

            if (userStatus.getStudentInfo() != null) {
                if (userStatus.getStudentInfo().isMyTeam()) {
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                } else {
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
                }
            }

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_1v1;
    }

    @Override
    protected void initViews(View root) {
        // Computed before any video view is attached, so setVideoView can read it.
        headCornerSize = XesDensityUtils.dp2px(8);
        flContent = root.findViewById(R.id.fl_content);
        ivHead = root.findViewById(R.id.iv_item_3v3_three_head);
        ivState = root.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = root.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = root.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = root.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = root.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        ivChoose = root.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = root.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = root.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = root.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = root.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = root.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        ivTitle = root.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = root.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = root.findViewById(R.id.iv_item_3v3_three_rtc_title_below);

        // Shows a zero energy count until setUserStatus supplies the real value.
        tvEnergy.setText("0");
        // Sets up a three-bar, bottom-aligned, unmirrored voice meter with 1dp between bars and no
        // microphone padding.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Runs after the lookups because the listeners use personVideoView and the root view.
        bindListener();
    }

    /**
     * 根据StudentStatus是否有学生和RTC频道是否有加入，来判定当前状态
     */
    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userRTCStatus) {
        // Keeps the previous state so onVideoState can recognise a move into or out of CONNECTED.
        lastState = videoStatus;
        if (userRTCStatus == null || userRTCStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            // Robot seats and seats whose student id is 0 are both shown as AI.
            if (userRTCStatus.isRobot() || userRTCStatus.getStudentInfo().getStuId() == 0) {
                videoStatus = RTCVideoState.AI;
            } else {
                boolean isMe = false;
                if (userRTCStatus.getStudentInfo() != null) {
                    isMe = userRTCStatus.getStudentInfo().isMe();
                }
                //加入失败且不是自己
                if (!userRTCStatus.isJoined() && !isMe) {
                    // A speaking student who has not joined still shows CHOOSE rather than
                    // OFFLINE.
                    if (userRTCStatus.isSpeak()) {
                        videoStatus = RTCVideoState.CHOOSE;
                    } else {
                        videoStatus = RTCVideoState.OFFLINE;
                    }
                } else if (userRTCStatus.isSpeak()) {
                    videoStatus = RTCVideoState.CHOOSE;
                } else {
                    // In smooth mode other students never try video and show FLUENT. The local
                    // student continues to the camera checks.
                    if (mGetInfo.isSmoothMode() && (!isMe)) {
                        videoStatus = RTCVideoState.FLUENT;
                    } else {
                        if (RTCControler.getActionType().equals("idle")) {//如果是闲置状态则进入无视频状态
                            videoStatus = RTCVideoState.NO_VIDEO;
                        } else {
                            // With a camera, the state stays CONNECTING until video is both
                            // enabled and prepared. For example, camera true, enabled true,
                            // prepared false gives CONNECTING, and then prepared true gives
                            // CONNECTED. Camera true with enabled false gives NO_VIDEO.
                            if (userRTCStatus.hasCamera()) {
                                videoStatus = RTCVideoState.CONNECTING;
                                if (userRTCStatus.isEnableVideo()) {
                                    if (userRTCStatus.isVideoPrepared()) {
                                        videoStatus = RTCVideoState.CONNECTED;
                                    }
                                } else {
                                    videoStatus = RTCVideoState.NO_VIDEO;
                                }
                            } else {
                                // With no camera, the local student sees CAMERA_ERROR while
                                // everyone else just sees NO_VIDEO.
                                if (isMe) {
                                    videoStatus = RTCVideoState.CAMERA_ERROR;
                                } else {
                                    videoStatus = RTCVideoState.NO_VIDEO;
                                }
                            }
                        }
                    }
                }
                // Re-applies an active scan, because the scan choice in startScan depends on the
                // current video state.
                if (scanStart) {
                    startScan(true);
                }
            }
        }
        // This method only computes the state; the views change when the result is rendered
        // through onVideoState.
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            boolean enableAudio = false;
            // When recoveryLasState is set and the action is neither idle nor alwayturnvideo,
            // userAudioState decides the mic: 0 forces it off, 1 forces it on, and any other value
            // falls back to isEnableAudio. In every other path isEnableAudio decides.
            if (recoveryLasState) {
                if (!RTCControler.getActionType().equals("idle") &&
                        !RTCControler.getActionType().equals("alwayturnvideo")) {
                    if (userStatus.getUserAudioState() == 0) {
                        enableAudio = false;
                        onMicEnable(enableAudio);
                    } else if (userStatus.getUserAudioState() == 1) {
                        enableAudio = true;
                        onMicEnable(enableAudio);
                    } else {
                        enableAudio = userStatus.isEnableAudio();
                        onMicEnable(enableAudio);
                    }
                } else {
                    enableAudio = userStatus.isEnableAudio();
                    onMicEnable(enableAudio);
                }
            } else {
                enableAudio = userStatus.isEnableAudio();
                onMicEnable(enableAudio);
            }

        } else {
            onMicError();
        }
    }

    /**
     * onVideoState overwrites mEnableMute in its general branch, so a value set here lasts only
     * until the next full state render.
     */
    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }

    public void bindListener() {


        // Forwards the click only while mEnableMute is true. The analytics click tracking runs
        // either way.
        getRootView().setOnClickListener(v -> {
            if (mEnableMute) {
                onUserClick(userStatus, Student3v3Three1v1View.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Only the two end callbacks do work; the start callbacks are empty.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleOutStart() {
            }

            @Override
            public void onScaleInEnd() {
                // In playback the stored state is not recomputed; lastState is only brought level
                // with videoStatus. Live, updateRTCVideoState does the same assignment and then
                // recomputes. In both cases lastState no longer holds the pre-animation state, so
                // onVideoState's transition checks do not match the same change again.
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
     * Passes both the status and this view to the listener. If no listener is set, the click is
     * dropped.
     */
    protected void onUserClick(UserRTCStatus userStatus, Student3v3Three1v1View studentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, studentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        if (mGetInfo != null) {
            setEnergyBk();
        }
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            // Only the local student's voice bars are switched to white. Other seats keep their
            // current line colour.
            if (studentInfo.isMe()) {
                voiceWave.setLineColor(getResources().getColor(R.color.white));
            }
            // A null or empty name falls back to the default name.
            String name = userStatus.getStuName() == null ? "" : "" + userStatus.getStuName();
            if (TextUtils.isEmpty(name)) {
                name = "网校学员";
            }
            tvName.setText(name);
            // Loads the avatar as a circle, showing the default head drawable until the image
            // arrives or if it is missing.
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(studentInfo.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);

            // The energy text is replaced outright here; smoothAddNum is the animated path.
            tvEnergy.setText(String.valueOf(studentInfo.getEnergy()));
            if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
                tvEnergy.setTextCenter();
            }
            // A title change is skipped while a title animation is running, so the animation's end
            // state is not overwritten. The title tag is not set here, so updateTitle still treats
            // the next title as the first one.
            if (studentInfo.getContinueName() != null && !isTitleAnimationRunning) {
                if (ivTitle != null) {
                    ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, studentInfo.getContinueName()));
                }
            }
        }
    }

    /**
     * Delegates the animated increase of the energy count to SmoothAddView.
     */
    public void smoothAddNum(int addNum) {
        tvEnergy.smoothAddNum(addNum);
    }

    /**
     * Ignores a null or empty title. When ivTitle has no tag or an empty tag, the title is set
     * directly and stored as the tag. Otherwise the change is animated upwards by 10dp over 500ms.
     */
    public void updateTitle(String titleName) {
        if (TextUtils.isEmpty(titleName)) {
            return;
        }
        if (ivTitle != null && (ivTitle.getTag() == null || ivTitle.getTag().equals(""))) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
            ivTitle.setTag(titleName);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10), 500, titleName);
        }
    }

    /**
     * Set while the title slide runs. setUserStatus checks it before touching ivTitle.
     */
    private boolean isTitleAnimationRunning = false;

    /**
     * Skips a title equal to the current tag. The new title is first drawn into ivTitleBelow, then
     * both views slide by moveY over the given time. Only the upper animation has a listener: when
     * it ends, ivTitle shows the new title, the tag is updated and the running flag is cleared.
     * For example, moveY -10dp and 500ms moves both images up 10dp in half a second.
     */
    public void titleAnimation(int moveY, int time, final String titleName) {
        if (ivTitle == null) {
            return;
        }
        if (ivTitle.getTag().equals(titleName)) {
            return;
        }
        isTitleAnimationRunning = true;
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, moveY);
        TranslateAnimation translateDown = new TranslateAnimation(0, 0, 0, moveY);
        translate.setDuration(time);
        translateDown.setDuration(time);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
                ivTitle.setTag(titleName);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation only attaches each animation; startNow on the next lines starts both
        // together.
        ivTitle.setAnimation(translate);
        ivTitleBelow.setAnimation(translateDown);
        translate.startNow();
        translateDown.startNow();
    }

    @Override
    protected void onChoose(boolean isChoose) {
        // Uses GONE rather than INVISIBLE, so the chosen marker takes no layout space when hidden.
        ivChoose.setVisibility(isChoose ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMicEnable(boolean isEnable) {
        //声音强度置低
        voiceWave.setVolume(0);
        // During roll speech both the mic icon and the voice bars are hidden, whatever the mic
        // state.
        if (RTCControler.getActionType().equals("rollspeech")) {
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.GONE);
        } else if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
            // In the idle and alwayturnvideo actions, the local student sees only a muted-mic icon
            // and never voice bars. Other students show only voice bars, and only while their
            // audio is enabled.
            if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                ivMic.setVisibility(isEnable ? View.GONE : View.VISIBLE);
                voiceWave.setVisibility(View.GONE);
            } else {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            }
        } else {
            // In any other action the mic icon shows when muted and the voice bars show when
            // unmuted.
            ivMic.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            voiceWave.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
        // The selected state marks a muted mic. setEnabled(true) undoes the disabled look that
        // onMicError sets.
        ivMic.setSelected(!isEnable);
        ivMic.setEnabled(true);

    }

    @Override
    protected void onMicError() {
        // Used for seats with no mic. Roll speech hides both mic views.
        if (RTCControler.getActionType().equals("rollspeech")) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
            // In idle and alwayturnvideo, a seat that is the local student or has no student info
            // shows a disabled mic and no voice bars. Other seats only hide the mic icon; the
            // voice bars keep their current visibility.
            if (userStatus.getStudentInfo() == null || userStatus.getStudentInfo().isMe()) {
                voiceWave.setVisibility(View.GONE);
                ivMic.setVisibility(View.VISIBLE);
                ivMic.setEnabled(false);
            } else {
                ivMic.setVisibility(View.GONE);
            }
        } else {
            // In every other action the seat shows a disabled mic icon and no voice bars.
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoStatus) {
        // Leaving CONNECTED for NO_VIDEO starts the scale-in animation to the avatar. Entering
        // CONNECTED from any other state starts the scale-out. Both skip the view updates below;
        // the scale-end callbacks recompute the state and render again.
        if (lastState == RTCVideoState.CONNECTED &&
                videoStatus == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent groupHonorStudent = userStatus.getStudentInfo();
            if (groupHonorStudent != null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
            }

        } else if (lastState != RTCVideoState.CONNECTED &&
                videoStatus == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getStudentInfo();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
        } else {
            //设置头像
            boolean showHead, showVideo, showInfo, showOfflineTag, showEnergy;
            boolean enableMute;
            // Zero means the state has no overlay image, and ivState is then made INVISIBLE.
            int stateRes = 0;
            switch (videoStatus) {
                case NO_STUDENT: {
                    showHead = showVideo = showOfflineTag = false;
                    showEnergy = showInfo = false;
                    enableMute = false;
                    if (lightPattern) {
                        stateRes = R.drawable.group3v3_three_item_no_student_light;
                    } else {
                        stateRes = R.drawable.group3v3_three_item_no_student;
                    }
                    break;
                }
                case AI: {
                    showHead = showOfflineTag = false;
                    showVideo = false;
                    showEnergy = showInfo = true;
                    enableMute = false;
                    if (lightPattern) {
                        stateRes = R.drawable.group3v3_three_item_ido_light;
                    } else {
                        stateRes = R.drawable.group3v3_three_item_ido;
                    }
                    break;
                }
                // OFFLINE shows the avatar with the offline tag and hides the mic views directly,
                // and it sets no overlay image.
                case OFFLINE: {
                    showHead = true;
                    showVideo = false;
                    showOfflineTag = true;
                    showEnergy = showInfo = true;
                    enableMute = false;
                    ivMic.setVisibility(View.GONE);
                    voiceWave.setVisibility(View.GONE);
                    break;
                }
                case CHOOSE: {
                    showHead = showVideo = showOfflineTag = false;
                    showEnergy = showInfo = false;
                    enableMute = false;
                    if (lightPattern) {
                        stateRes = R.drawable.group3v3_three_item_choose_light;
                    } else {
                        stateRes = R.drawable.group3v3_three_item_choose;
                    }
                    break;
                }
                // FLUENT, CONNECTING and NO_VIDEO all show the avatar with no video. Clicks are
                // allowed in these states.
                case FLUENT:
                case CONNECTING:
                case NO_VIDEO: {
                    showHead = true;
                    showVideo = showOfflineTag = false;
                    showEnergy = showInfo = true;
                    enableMute = true;
                    break;
                }
                case CONNECTED: {
                    showHead = showOfflineTag = false;
                    showVideo = showEnergy = showInfo = true;
                    enableMute = true;
                    break;
                }
                // The no-camera overlay appears alongside the name and energy, and clicks stay
                // allowed.
                case CAMERA_ERROR: {
                    showHead = showOfflineTag = false;
                    showVideo = false;
                    showEnergy = showInfo = true;
                    enableMute = true;
                    if (lightPattern) {
                        stateRes = R.drawable.group3v3_three_item_no_camera_light;
                    } else {
                        stateRes = R.drawable.group3v3_three_item_no_camera;
                    }
                    break;
                }
                // Any other state hides the avatar and video but keeps the name and energy
                // visible.
                default:
                    showHead = showVideo = showOfflineTag = false;
                    showEnergy = showInfo = true;
                    enableMute = false;
            }
            ivOffline.setVisibility(showOfflineTag ? View.VISIBLE : View.GONE);
            ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
            // In in-training mode the video is hidden unless the live status reports accompany.
            // This overrides the case above, so even CONNECTED shows no video.
            if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
                if (!mGetInfo.getLiveStatus().isAccompany()) {
                    showVideo = false;
                }
            }
            setVideoViewVisibility(showVideo);
            videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            ivState.setVisibility(stateRes == 0 ? View.INVISIBLE : View.VISIBLE);
            // The energy badge is never shown in playback.
            tvEnergy.setVisibility(showEnergy && (!isPlayBack) ? View.VISIBLE : View.GONE);
            infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);
            // In the idle action other students' seats are never clickable. Otherwise the state's
            // own enableMute value applies.
            if (RTCControler.getActionType().equals("idle") && !isMe()) {
                mEnableMute = false;
            } else {
                mEnableMute = enableMute;
            }
            if (stateRes != 0) {
                ivState.setImageResource(stateRes);
            }
        }
    }

    //判断该位置的学生是不是自己
    protected boolean isMe() {
        // False when there is no status or no student info.
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View textureView) {
        boolean setVideoView = super.setVideoView(textureView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textureView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            textureView.setClipToOutline(true);
        }
        return setVideoView;
    }


    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            voiceWave.setVolume(volume < 30 ? 0 : volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    /**
     * 展示完成动画
     */
    public void playCompletedAnimation() {
        // Returns early while the animation is visible, so a second call does not restart it. The
        // view stays visible until hideCompletedAnimation is called.
        if (ltCompleted.getVisibility() == View.VISIBLE) {
            return;
        }
        ltCompleted.setVisibility(View.VISIBLE);
        ltCompleted.playAnimation();
    }

    public void hideCompletedAnimation() {
        ltCompleted.setVisibility(View.GONE);
    }


    /**
     * Returns early if the roll-select animation is already visible. Otherwise it is enlarged 1.5x
     * horizontally and 1.3x vertically before playing. When it ends, the listener removes itself,
     * so repeated plays do not stack listeners, then hides the view and notifies the caller. A
     * cancelled run neither hides nor notifies. animationEndListener must not be null.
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
        ltRollSelect.setVisibility(View.GONE);
    }

    /**
     * Also changes how the scale-end callbacks and the energy badge behave; see isPlayBack.
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public void destroy() {
        // Releases the voice-wave view's own resources when the seat is torn down.
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    /**
     * Records the flag so later state updates can reapply it. When scanning is requested but the
     * user's video state is 0, the scan is started with false instead. Every other case passes the
     * flag straight through. getUserRTCStatus must not be null here.
     */
    public void startScan(boolean start) {
        scanStart = start;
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
     * Callbacks for playRollSpeechSelectAnimation. animationStart fires when the Lottie animation
     * starts, and animationEnd fires after the view has been hidden.
     */
    public interface AnimationEndListener {
        void animationStart();

        void animationEnd();
    }
}
