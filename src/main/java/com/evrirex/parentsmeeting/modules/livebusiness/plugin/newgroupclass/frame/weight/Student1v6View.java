/*
 * Renders one student tile in a group video class, binding a GroupClassUserRtcStatus to the
 * avatar, name, energy counter, mic icon, voice wave, title badge and several Lottie overlays.
 * updateRTCVideoState turns the user's status, the room's fluent mode and local flags into an
 * RTCVideoState, and onVideoState turns that state into view visibility, an overlay image and
 * whether clicks are forwarded. With isOutInAnimation on, entering or leaving CONNECTED instead
 * starts a PersonVideoView scale animation. The end callbacks of that animation, set in
 * bindListener, recompute the state and call invalidateVideoUI. initViews must run before the
 * setters that touch child views. setUserStatus skips the energy background until setDataStorage
 * has supplied the config string, and setDataStorage applies it itself, so the background ends up
 * set whichever of the two runs first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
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
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

import java.util.ArrayList;
import java.util.List;

public class Student1v6View extends StudentView<GroupClassUserRtcStatus> {
    protected ImageView ivChoose;
    protected ImageView ivSpeechUpState;
    protected ImageView ivTitle;
    protected ImageView ivTitleBelow;
    protected ImageView ivSpeechUpOthersTip;
    protected ImageView ivSpeechUpBg;
    protected LottieAnimationView ltCompleted;
    protected LottieAnimationView lvSpeechUpState;
    protected LottieAnimationView ltRollSelect;
    protected View ivOffline;
    protected ViewGroup videoContainer;
    protected TextView tvName;
    protected FrameLayout flContent;
    protected FrameLayout flTitle;
    protected LineWaveVoiceView voiceWave;
    protected ImageView ivMic;
    protected SmoothAddView tvEnergy;
    protected View infoRoot;
    protected OnUserClickListener onUserClickListener;
    protected PersonVideoView personVideoView;
    protected boolean isPlayBack;
    protected int headCornerSize;
    /**
     * Holds the last value passed to startScan; while it is true, each live recomputation in
     * updateRTCVideoState calls startScan(true) again, so the scan follows the user's current
     * video state.
     */
    private boolean scanStart = false;
    protected int speakType;
    protected ImageView ivHead;
    /*** 当前是否是英文 */
    protected boolean mIsEnglish = false;
    /*** 是否可以mute*/
    protected boolean mEnableMute = true;
    protected String mInitModuleJsonStr;
    protected RelativeLayout openCameraTipRL;
    private TextView openCameraTipTV;
    protected ImageView ivState;
    protected TextView tvOrderNumber;
    protected boolean lightPattern = false;
    private TextView openCameraTipBtn;
    /**
     * Cached "hasPk" value from the module config string, read lazily by isHas1v6Pk.
     */
    private String hasPk;
    /**
     * True from the start of titleAnimation until its end callback or delayed runnable runs; while
     * set, setUserStatus leaves ivTitle unchanged.
     */
    private boolean isTitleAnimationRunning = false;
    /**
     * States listed here are skipped in the joined-or-self branch of updateRTCVideoState. For
     * example, blocking CHOOSE lets a speaking user fall through to NEXT_CHOOSE, READY_SPEECH or
     * the camera rules.
     */
    private List<RTCVideoState> blockedVideoStatusList = new ArrayList<>();
    /**
     * When true, a change into or out of CONNECTED goes to the PersonVideoView scale animation,
     * and the rest of onVideoState is skipped for that call.
     */
    private boolean isOutInAnimation = true;
    /**
     * The open-camera tip card is shown only when both this flag and the current state ask for it.
     */
    private boolean isShowOpenCameraTip;
    protected ImageView ivMonitor;
    /**
     * When true, root clicks are not forwarded, and a user whose camera and video are on is shown
     * as NO_VIDEO.
     */
    private boolean isOnStageInteractionIng;

    public Student1v6View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each constructor reads the light-theme attribute right after the superclass constructor.
        // initLightPattern null-checks the views it styles, so any that are not yet bound are left
        // untouched.
        initLightPattern(context, attrs);
    }

    public Student1v6View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLightPattern(context, attrs);
    }

    public Student1v6View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLightPattern(context, attrs);
    }

    /**
     * Entries only accumulate, and only clearBlockedRTCVideoStateList removes them. A duplicate
     * has no extra effect because the list is only queried with contains.
     */
    public void addBlockedRTCVideoState(RTCVideoState rtcVideoState) {
        if (blockedVideoStatusList == null) {
            blockedVideoStatusList = new ArrayList<>();
        }
        blockedVideoStatusList.add(rtcVideoState);
    }

    public void clearBlockedRTCVideoStateList() {
        if (blockedVideoStatusList != null)
            blockedVideoStatusList.clear();
    }

    /**
     * A null state is never treated as blocked, and neither is any state when the list is null.
     */
    private boolean isBlockedVideoStatus(RTCVideoState rtcVideoState) {
        return blockedVideoStatusList != null && rtcVideoState != null && blockedVideoStatusList.contains(rtcVideoState);
    }

    /***
     * 设置是否包含开摄像头提示
     * @param showOpenCameraTip
     */
    public void setShowOpenCameraTip(boolean showOpenCameraTip) {
        isShowOpenCameraTip = showOpenCameraTip;
    }

    public void setNameTVLeftMargin(int leftMargin) {
        if (tvName != null) {
            ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
            // The margin is written only when the parent uses LinearLayout params and the value is
            // positive; zero or a negative value keeps the existing margin.
            if (layoutParams instanceof LinearLayout.LayoutParams && leftMargin > 0) {
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = leftMargin;
            }
        }
    }

    public void setEnergyRightMargin(int rightMargin) {
        if (tvName != null) {
            ViewGroup.LayoutParams layoutParams = tvEnergy.getLayoutParams();
            // Same rule as the name margin: the right margin of the energy counter is changed only
            // for LinearLayout params and a positive value.
            if (layoutParams instanceof LinearLayout.LayoutParams && rightMargin > 0) {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = rightMargin;
            }
        }
    }

    public void setOutInAnimation(boolean outInAnimation) {
        isOutInAnimation = outInAnimation;
    }

    public void setOnStageInteractionIng(boolean onStageInteractionIng) {
        isOnStageInteractionIng = onStageInteractionIng;
    }

    /**
     * 设置是浅色样式
     *
     * @param context
     * @param attrs
     */
    private void initLightPattern(Context context, AttributeSet attrs) {
        // Reads isLightTheme from the Student3v3ThreeView styleable, with false as the default
        // when attrs lacks it. The TypedArray is recycled right after the single read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = ta.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        ta.recycle();
        // The light theme swaps the empty-seat image and the content background, and zeroes the
        // content margins. The dark defaults come from the layout.
        if (lightPattern) {
            if (ivState != null) {
                ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
            }
            if (flContent != null) {
                flContent.setBackgroundResource(R.drawable.shape_rectangle_light_orange_3v3_three);
                FrameLayout.LayoutParams flContentLp = (FrameLayout.LayoutParams) flContent.getLayoutParams();
                flContentLp.setMargins(0, 0, 0, 0);
            }
        }
    }

    /***
     * 设置数据存储
     * @param dataStorage
     * @param mInitModuleJsonStr
     */
    @Override
    public void setDataStorage(DataStorage dataStorage, String mInitModuleJsonStr) {
        this.dataStorage = dataStorage;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        // Fluent mode and the English flag are cached here; updateRTCVideoState refreshes isFluent
        // from room data on each live recomputation.
        this.isFluent = dataStorage.getRoomData().isFluentMode();
        this.mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        UserRTCStatus item = getUserRTCStatus();
        // The numeric student id is turned into a string so it can be compared with the user-info
        // id. A match adds the head scan to this tile's PersonVideoView, so only the local
        // student's tile gets it.
        if (item != null && dataStorage.getUserInfo() != null && ("" + item.getStuId()).equals(dataStorage.getUserInfo().getId())) {
            personVideoView.addHeadScan();
        }
        // The energy background is applied here as well, because setUserStatus skips it while
        // mInitModuleJsonStr is still empty.
        setEnergyBk();
    }

    /**
     * 设置左右背景
     */
    protected void setEnergyBk() {
        // Requires both pk mode and a bound user. The side comes from isMyTeam: own team gets the
        // right-side drawable and the other team gets the left-side one, with 4 dp of horizontal
        // padding on both.
        if (isHas1v6Pk() && userStatus != null) {
            int dp4 = XesDensityUtils.dp2px(4);
            tvEnergy.setPadding(dp4, 0, dp4, 0);
            if (userStatus.getGroupHonorStudent() != null) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    //right
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                } else {
                    //left
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
                }
            }
        }
    }

    /**
     * 是不是pk 1v6
     *
     * @return
     */
    protected boolean isHas1v6Pk() {
        // The value is fetched again on every call while the cached value is empty, and kept once
        // it is non-empty. Only the exact string "1" counts as pk mode.
        if (TextUtils.isEmpty(hasPk)) {
            this.hasPk = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk");
        }
        return hasPk.equals("1");
    }

    public ImageView getIvMonitor() {
        return ivMonitor;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_new;
    }

    @Override
    protected void initViews(View view) {
        // An 8 dp radius, used later by setVideoView to clip the video view to rounded corners, so
        // initViews has to run before setVideoView.
        headCornerSize = XesDensityUtils.dp2px(8f);
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        ivHead = (ImageView) view.findViewById(R.id.iv_item_3v3_three_head);
        openCameraTipRL = (RelativeLayout) view.findViewById(R.id.rl_open_camera_tip);

        // The posted runnable runs on a later pass of the UI loop, after this method has assigned
        // openCameraTipTV and openCameraTipBtn and after layout, so it can read the card's width.
        // Margins scale against a 162 base: a width of 324 px gives 24 px side margins and a 44 px
        // top margin for the text, and a 22 px top margin for the button.
        openCameraTipRL.post(new Runnable() {
            @Override
            public void run() {
                int width = openCameraTipRL.getWidth();
                RelativeLayout.LayoutParams openCameraTipTVLayoutParams = (RelativeLayout.LayoutParams) openCameraTipTV.getLayoutParams();
                int margin = width * 12 / 162;
                openCameraTipTVLayoutParams.setMarginStart(margin);
                openCameraTipTVLayoutParams.setMarginEnd(margin);
                openCameraTipTVLayoutParams.topMargin = width * 22 / 162;
                openCameraTipTV.setLayoutParams(openCameraTipTVLayoutParams);

                RelativeLayout.LayoutParams openCameraTipBtnLayoutParams = (RelativeLayout.LayoutParams) openCameraTipBtn.getLayoutParams();
                openCameraTipBtnLayoutParams.topMargin = width * 11 / 162;
                openCameraTipBtn.setLayoutParams(openCameraTipBtnLayoutParams);
            }
        });

        openCameraTipTV = (TextView) view.findViewById(R.id.tv_open_camera_tip);
        openCameraTipBtn = (TextView) view.findViewById(R.id.btn_open_camera_tip);
        ivState = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        tvOrderNumber = (TextView) view.findViewById(R.id.tv_order_number);
        ivSpeechUpState = (ImageView) view.findViewById(R.id.iv_speech_up_state);
        lvSpeechUpState = (LottieAnimationView) view.findViewById(R.id.lv_speech_up_state);
        ivSpeechUpOthersTip = (ImageView) view.findViewById(R.id.iv_order_speech_up_others);
        ivSpeechUpBg = (ImageView) view.findViewById(R.id.iv_order_speech_up_bg);
        videoContainer = (ViewGroup) view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = (LineWaveVoiceView) view.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = (SmoothAddView) view.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        ivChoose = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = (PersonVideoView) view.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = (LottieAnimationView) view.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = (LottieAnimationView) view.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = view.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = view.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        ivTitle = view.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = view.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = view.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        ivMonitor = view.findViewById(R.id.group1v6_monitor_show_iv);
        // The counter shows 0 until setUserStatus supplies a real energy value.
        tvEnergy.setText("0");
        // Configures the voice wave as three bars, bottom aligned, not mirrored, with a 1 dp gap
        // and no microphone padding.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1f));
        // Listeners are bound last because bindListener uses personVideoView, which is looked up
        // above.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus item) {
        // The previous state is saved before it is overwritten, so onVideoState can detect changes
        // into and out of CONNECTED.
        lastState = videoStatus;
        // A missing user or missing honor-student record means an empty seat.
        if (item == null || item.getGroupHonorStudent() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            Log.d("GroupClassFrameBll", "updateRTCVideoState==" + item.toString() + "  isOpenVideo==" + isOpenVideo);
            // A robot, or a student id of 0, is shown as AI no matter whether the user has joined,
            // is speaking or has video.
            if (item.isRobot() || item.getGroupHonorStudent().getStuId() == 0) {
                videoStatus = RTCVideoState.AI;
            } else {
                boolean isMe = item.getGroupHonorStudent() != null && item.getGroupHonorStudent().isMe();
                if (dataStorage.getRoomData() != null) {
                    isFluent = dataStorage.getRoomData().isFluentMode();
                }
                // 用户离开
                if (!item.isJoined() && !isMe) {
                    // A student who has left but is still marked as speaking is shown as called
                    // on; the blocked list is not consulted in this branch.
                    if (item.isSpeak()) {
                        // 未登录台上学生展示为举手状态
                        videoStatus = RTCVideoState.CHOOSE;
                    } else {
                        videoStatus = RTCVideoState.OFFLINE;
                    }
                } else {
                    // Priority runs speaking, then next, then ready, each only when its state is
                    // not blocked; after those comes fluent mode for other users, and then the
                    // camera rules. For example, a user flagged both isSpeak and isNextSpeak, with
                    // CHOOSE blocked, gets NEXT_CHOOSE.
                    if (item.isSpeak() && !isBlockedVideoStatus(RTCVideoState.CHOOSE)) {
                        videoStatus = RTCVideoState.CHOOSE;
                    } else if (item.isNextSpeak() && !isBlockedVideoStatus(RTCVideoState.NEXT_CHOOSE)) {
                        videoStatus = RTCVideoState.NEXT_CHOOSE;
                    } else if (item.isReadySpeak() && !isBlockedVideoStatus(RTCVideoState.READY_SPEECH)) {
                        videoStatus = RTCVideoState.READY_SPEECH;
                    } else if (isFluent && !isMe) {
                        videoStatus = RTCVideoState.FLUENT;
                    } else {
                        if (item.hasCamera()) {
                            // CONNECTING is the result only when video is open, the user's video
                            // state is non-zero, no on-stage interaction is running and the video
                            // is not yet prepared; every other path below overwrites it.
                            videoStatus = RTCVideoState.CONNECTING;
                            if (isOpenVideo) {
                                // A user video state of 0 means the user's video is off, so the
                                // tile shows NO_VIDEO even though a camera exists.
                                if (item.getUserVideoState() == 0) {
                                    videoStatus = RTCVideoState.NO_VIDEO;
                                } else {
                                    if (isOnStageInteractionIng) {
                                        videoStatus = RTCVideoState.NO_VIDEO;
                                    } else if (item.isVideoPrepared()) {
                                        videoStatus = RTCVideoState.CONNECTED;
                                    }
                                }
                            } else {
                                videoStatus = RTCVideoState.NO_VIDEO;
                            }
                        } else {
                            // A missing camera is reported as CAMERA_ERROR only on the local
                            // user's own tile with video open; in every other case it is NO_VIDEO.
                            if (isMe && isOpenVideo) {
                                videoStatus = RTCVideoState.CAMERA_ERROR;
                            } else {
                                videoStatus = RTCVideoState.NO_VIDEO;
                            }
                        }
                    }
                }
                // The scan is reapplied only for real students; AI seats and empty seats return
                // before reaching this point.
                if (scanStart) {
                    startScan(true);
                }
            }
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        // Nothing is updated after the view has finished or before a user is bound.
        if (isFinished()) {
            return;
        }
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            // The mic state is applied only while the base-class flag recoveryLasState is set,
            // with an audio state of 0 treated as muted. A user without a mic always gets the
            // error display.
            if (recoveryLasState) {
                onMicEnable(userStatus.getUserAudioState() != 0);
            }
        } else {
            onMicError();
        }
    }

    @Override
    public void setEnableMute(boolean bl) {
        mEnableMute = bl;
    }

    public void bindListener() {
        // A click is forwarded only while mEnableMute is true (onVideoState recomputes it) and no
        // on-stage interaction is running. The click-tracking call runs for every click either
        // way.
        getRootView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableMute) {
                    if (!isOnStageInteractionIng) {
                        onUserClick(userStatus, Student1v6View.this);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {

            @Override
            public void onScaleInEnd() {
                // In playback, lastState is set to the current videoStatus without recomputing
                // anything. In live mode the state is recomputed from the current userStatus,
                // which also moves the old value into lastState. Both paths then call
                // invalidateVideoUI.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    GroupClassUserRtcStatus item = userStatus;
                    updateRTCVideoState(item);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleInStart() {

            }

            @Override
            public void onScaleOutEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    GroupClassUserRtcStatus item = userStatus;
                    updateRTCVideoState(item);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }
        });
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void onUserClick(UserRTCStatus userStatus, Student1v6View view) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, view);
        }
    }

    @Override
    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }


    @Override
    public void setUserStatus(GroupClassUserRtcStatus item) {
        // The base class stores the item first; the rest of this method reads from it.
        super.setUserStatus(item);
        // The energy background depends on the config string; when that is not set yet,
        // setDataStorage applies the background later.
        if (!TextUtils.isEmpty(mInitModuleJsonStr)) {
            setEnergyBk();
        }
        if (item != null && item.getGroupHonorStudent() != null) {
            GroupHonorStudent ghs = item.getGroupHonorStudent();
            // Only the local user's own tile switches the voice wave color to white; no other
            // color is set here.
            if (ghs.isMe()) {
                voiceWave.setLineColor(getResources().getColor(R.color.white));
            }
            // A null or empty name falls back to the default label.
            String name = item.getGroupHonorStudent().getStuName() == null ? "" : item.getGroupHonorStudent().getStuName() + "";
            if (TextUtils.isEmpty(name)) {
                name = "网校学员";
            }
            tvName.setText(name);
            // The avatar is loaded as a circle, with the default head drawable shown until the
            // image arrives.
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(ghs.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
            // Sets the counter value directly without animating it; smoothAddEnergyNum is the path
            // that animates an increment.
            tvEnergy.setText(String.valueOf(ghs.getEnergy()));
            // Centers the counter text in pk mode.
            if (isHas1v6Pk()) {
                tvEnergy.setTextCenter();
            }
            // The title is skipped while a title animation runs, so the incoming title is not
            // overwritten mid-slide. A null continue name keeps the current title.
            if (ghs.getContinueName() != null && !isTitleAnimationRunning && ivTitle != null) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, ghs.getContinueName()));
            }
        }
    }

    @Override
    public void smoothAddEnergyNum(int increment) {
        // Passes the increment to SmoothAddView, which animates the displayed number up by that
        // amount.
        tvEnergy.smoothAddNum(increment);
    }

    public void updateTitle(String title) {
        // An empty or null title leaves the badge unchanged.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The tag stores the title that is currently shown. With no tag, or an empty one, the new
        // title is shown at once. Otherwise it slides in with a move of -10 dp (upward) over 500
        // ms.
        if (ivTitle != null && (ivTitle.getTag() == null || ivTitle.getTag().equals(""))) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
            ivTitle.setTag(title);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10f), 500, title);
        }
    }

    public void titleAnimation(int moveYPix, int duration, final String title) {
        if (ivTitle == null) {
            return;
        }
        // Asking for the title that is already shown starts no animation.
        if (ivTitle.getTag().equals(title)) {
            return;
        }
        isTitleAnimationRunning = true;
        // The new title is drawn on the lower image, and both images then move by moveYPix
        // together, so the new title takes the old one's place.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
        TranslateAnimation tleft = new TranslateAnimation(0, 0, 0, moveYPix);
        TranslateAnimation tright = new TranslateAnimation(0, 0, 0, moveYPix);
        tleft.setDuration(duration);
        tright.setDuration(duration);
        tleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide ends, the top image takes the new title and its tag, and the
                // running flag is cleared.
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
                ivTitle.setTag(title);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ivTitle.setAnimation(tleft);
        ivTitleBelow.setAnimation(tright);
        tleft.startNow();
        tright.startNow();

        // The same final writes are also scheduled after the same duration, so the title, tag and
        // flag settle whichever of the two runs first; running them a second time just repeats the
        // same values.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
                ivTitle.setTag(title);
                isTitleAnimationRunning = false;
            }
        }, duration);
    }

    @Override
    protected void onChoose(boolean isChoose) {
        // The chosen marker is shown when true and removed from layout when false.
        ivChoose.setVisibility(isChoose ? VISIBLE : GONE);
    }

    public void setSpeechUpOrderNum(int preNumber) {
        if (tvOrderNumber != null) {
            // The queue number is visible only from 2 upward. For example, 1 hides it and 3 shows
            // the queue prefix followed by 3; the text is updated either way.
            tvOrderNumber.setVisibility(preNumber > 1 ? VISIBLE : GONE);
            tvOrderNumber.setText("排队" + preNumber);
        }
    }

    @Override
    protected void onMicEnable(boolean micEnable) {
        // The volume is reset to 0 first, so the wave starts flat whenever the mic state changes.
        voiceWave.setVolume(0);
        // With audio open, an enabled mic shows the wave, and a muted mic shows the mic icon
        // selected and enabled. With audio closed, both the mic icon and the wave are hidden.
        if (isOpenAudio) {
            voiceWave.setVisibility(micEnable ? VISIBLE : GONE);
            ivMic.setVisibility(micEnable ? GONE : VISIBLE);
            if (micEnable) {
                ivMic.setSelected(false);
            } else {
                ivMic.setSelected(true);
                ivMic.setEnabled(true);
            }
        } else {
            ivMic.setVisibility(GONE);
            voiceWave.setVisibility(GONE);
        }
    }

    @Override
    protected void onMicError() {
        // A mic error shows the mic icon disabled and hides the wave, but only while audio is
        // open; otherwise both are hidden.
        if (isOpenAudio) {
            voiceWave.setVisibility(GONE);
            ivMic.setVisibility(VISIBLE);
            ivMic.setEnabled(false);
        } else {
            ivMic.setVisibility(GONE);
            voiceWave.setVisibility(GONE);
        }
    }

    protected boolean isMe() {
        // Returns false whenever the user or the honor-student record is missing.
        return userStatus != null && userStatus.getGroupHonorStudent() != null && userStatus.getGroupHonorStudent().isMe();
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        //=====================================================
        {
            //connected out
            if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
                // Leaving CONNECTED for NO_VIDEO with the animation on starts the scale-in from
                // the avatar and returns. That skips all the layout below, and the rest is left to
                // the PersonVideoView callbacks set in bindListener.
                if (isOutInAnimation) {
                    GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
                    if (groupHonorStudent != null) {
                        personVideoView.startIn(groupHonorStudent.getIconUrl());
                    }
                    return;
                }
            }
            //connected in
            if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
                // Entering CONNECTED with the animation on hides the camera tip and starts the
                // scale-out. It returns even when there is no honor student, so nothing below runs
                // on this call.
                if (isOutInAnimation) {
                    GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
                    if (groupHonorStudent != null) {
                        if (openCameraTipRL != null) {
                            openCameraTipRL.setVisibility(INVISIBLE);
                        }
                        personVideoView.startOut(groupHonorStudent.getIconUrl());
                    }

                    return;
                }
            }
        }
        //=======================================================
        int ic = 0;
        boolean ice = false;
        boolean iceb = false;
        // 是否允许点击mute（仅在有视频/摄像头相关状态时）
        boolean canMute = false;
        boolean showEnergy = true;
        boolean showInfo = true;
        boolean showCameraTip = false;
        // Each case changes only the flags that differ from the defaults. A state without a case
        // keeps the defaults: info and energy shown, no overlay, no camera tip, no click
        // forwarding.
        switch (state) {
            case NO_STUDENT:
                if (lightPattern) {
                    ic = R.drawable.group3v3_three_item_no_student_light;
                } else {
                    ic = R.drawable.group3v3_three_item_no_student;
                }
                showEnergy = false;
                showInfo = false;
                break;
            case AI:
                if (lightPattern) {
                    ic = R.drawable.group3v3_three_item_ido_light;
                } else {
                    ic = R.drawable.group3v3_three_item_ido;
                }
                break;
            case CHOOSE:
                // When speakType is 5, the stage drawable is used instead of the choose drawable;
                // both have light and dark variants.
                if (speakType == 5) {
                    if (lightPattern) {
                        ic = R.drawable.group3v3_three_item_stage_light;
                    } else {
                        ic = R.drawable.group3v3_three_item_stage;
                    }
                } else {
                    if (lightPattern) {
                        ic = R.drawable.group3v3_three_item_choose_light;
                    } else {
                        ic = R.drawable.group3v3_three_item_choose;
                    }
                }
                showEnergy = false;
                showInfo = false;
                break;
            case READY_SPEECH:
                showCameraTip = true;
                iceb = true;
                break;
            case NEXT_CHOOSE:
                // NEXT_CHOOSE shows the camera tip and the speech-up animation only when speakType
                // is 8; otherwise it uses all the defaults.
                if (speakType == 8) {
                    showCameraTip = true;
                    iceb = true;
                }
                break;
            case CONNECTED:
                canMute = true;
                break;
            case NO_VIDEO:
            case FLUENT:
            case CONNECTING:
                showCameraTip = true;
                canMute = true;
                break;
            case CAMERA_ERROR:
                if (lightPattern) {
                    ic = R.drawable.group3v3_three_item_no_camera_light;
                } else {
                    ic = R.drawable.group3v3_three_item_no_camera;
                }
                canMute = true;
                break;
            case OFFLINE:
                // The offline state hides the mic icon and the wave directly, and shows the
                // energy, the info, the camera tip and the offline marker.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                showEnergy = true;
                showInfo = true;
                showCameraTip = true;
                ice = true;
                break;
        }
        ivOffline.setVisibility(ice ? VISIBLE : GONE);
        if (openCameraTipRL != null) {
            // The tip needs both the state and isShowOpenCameraTip. INVISIBLE is used rather than
            // GONE, so the tip keeps its space in the layout.
            openCameraTipRL.setVisibility(showCameraTip && isShowOpenCameraTip ? VISIBLE : INVISIBLE);
        }
        // The avatar fills in when the state wants a camera tip but the card is not visible. For
        // example, NO_VIDEO with isShowOpenCameraTip false gives an invisible tip and a visible
        // avatar; with it true, the avatar is GONE.
        ivHead.setVisibility(showCameraTip && (openCameraTipRL == null || openCameraTipRL.getVisibility() != View.VISIBLE) ? VISIBLE : GONE);
        // The video view and its container are shown only in CONNECTED.
        setVideoViewVisibility(state == RTCVideoState.CONNECTED);
        videoContainer.setVisibility(state == RTCVideoState.CONNECTED ? VISIBLE : View.GONE);
        ivState.setVisibility(ic != 0 ? VISIBLE : INVISIBLE);

        // Energy is always hidden in playback, whatever the state asks for.
        tvEnergy.setVisibility(!isPlayBack && showEnergy ? VISIBLE : GONE);
        infoRoot.setVisibility(showInfo ? VISIBLE : GONE);
        // The speech-up animation matching the state is started. When no animation is wanted, one
        // that is still visible is cancelled and hidden.
        if (iceb) {
            switch (state) {
                case NEXT_CHOOSE:
                    playNextSpeechUpAnima();
                    break;
                case READY_SPEECH:
                    playReadySpeechUpAnima();
                    break;
                default:
                    break;
            }
        } else {
            if (lvSpeechUpState.getVisibility() == View.VISIBLE) {
                lvSpeechUpState.cancelAnimation();
                lvSpeechUpState.setVisibility(View.GONE);
            }
        }
        ivSpeechUpBg.setVisibility(iceb ? VISIBLE : GONE);
        // Clicks are enabled only when the state allows muting and either video is open or this is
        // the local user's own tile. This overwrites any value set through setEnableMute.
        if (isOpenVideo || isMe()) {
            mEnableMute = canMute;
        } else {
            mEnableMute = false;
        }
        // The overlay image is replaced only when ic is non-zero. With 0, ivState is made
        // invisible but keeps its previous drawable.
        if (ic != 0) {
            ivState.setImageResource(ic);
        }

    }

    /**
     * Counts Lottie repeats for the current speech-up animation. Both play methods share it and
     * reset it at the start of each play.
     */
    int repeatCount = 0;

    //纯图等待中动画
    private void playReadySpeechUpAnima() {
        String folderPath = "live_business_orderspeech/" + "ready_other/";
        String jsonPath = folderPath + "images";
        String imgPath = folderPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(jsonPath, imgPath);
        // The JSON is read from assets under the ready_other folder and passed to Lottie with
        // "ready_other" as its cache key.
        lvSpeechUpState.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "ready_other");
        lvSpeechUpState.useHardwareAcceleration(true);
        // Each image asset is supplied from the same asset folder through LottieEffectInfo, sized
        // to the asset's width and height.
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvSpeechUpState.setImageAssetDelegate(assetDelegate);
        repeatCount = 0;

        // Listeners from an earlier play are removed first, so repeated plays do not stack
        // counters or pause checks on the same view.
        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount++;
            }
        });
        lvSpeechUpState.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // setRepeatCount(2) gives three passes. The counter reaches 2 after the second
                // repeat, so in the third pass, once the fraction reaches 0.555, the progress is
                // pinned there and the animation pauses on that frame instead of running to the
                // end.
                if (repeatCount > 1) {
                    float v = animation.getAnimatedFraction();
                    if (v >= 0.555f) {
                        lvSpeechUpState.setProgress(0.555f);
                        lvSpeechUpState.pauseAnimation();
                    }
                }
            }
        });
        lvSpeechUpState.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();
    }

    //纯图恭喜进入下一轮动画
    private void playNextSpeechUpAnima() {
        String determineState;
        String folderPath;

        // The local user's own tile uses the ready_mine folder and cache key; any other tile uses
        // ready_other.
        if (isMe()) {
            determineState = "ready_mine";
            folderPath = "live_business_orderspeech/" + "ready_mine/";
        } else {
            folderPath = "live_business_orderspeech/" + "ready_other/";
            determineState = "ready_other";
        }
        String jsonPath = folderPath + "images";
        String imgPath = folderPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(jsonPath, imgPath);
        lvSpeechUpState.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), determineState);
        lvSpeechUpState.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvSpeechUpState.setImageAssetDelegate(assetDelegate);
        repeatCount = 0;

        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount++;
            }
        });
        lvSpeechUpState.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (repeatCount > 1) {
                    float v = animation.getAnimatedFraction();
                    // Same stop rule as the ready animation: in the third pass the own tile
                    // freezes at 0.526 and other tiles freeze at 0.555.
                    if (isMe()) {
                        if (v >= 0.526f) {
                            lvSpeechUpState.setProgress(0.526f);
                            lvSpeechUpState.pauseAnimation();
                        }
                    } else {
                        if (v >= 0.555f) {
                            lvSpeechUpState.setProgress(0.555f);
                            lvSpeechUpState.pauseAnimation();
                        }
                    }
                }
            }
        });
        lvSpeechUpState.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();
    }

    @Override
    public boolean setVideoView(View videoView) {
        // The base result is returned unchanged. On API 21 and above, the video view is clipped to
        // a rounded outline with the headCornerSize radius.
        boolean istool = super.setVideoView(videoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return istool;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Volumes below 30 are drawn as silence: 29 shows a flat wave, while 30 is passed
            // through as is.
            voiceWave.setVolume(volume < 30 ? 0 : volume);
        }

    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void playCompletedAnimation() {
        // Once the animation is visible, further calls do nothing until hideCompletedAnimation
        // hides it; it is not hidden when it finishes playing.
        if (ltCompleted.getVisibility() == VISIBLE) {
            return;
        }
        ltCompleted.setVisibility(View.VISIBLE);
        ltCompleted.playAnimation();
    }

    public void hideCompletedAnimation() {
        ltCompleted.setVisibility(View.GONE);
    }

    public void playRollSpeechSelectAnimation(final AnimationEndListener animationEndListener) {
        // Ignored while the roll animation is visible. The listener added for each play removes
        // all listeners on end or cancel, so they do not pile up.
        if (ltRollSelect.getVisibility() == VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(View.VISIBLE);
        // Stretched to 1.5 horizontally and 1.3 vertically before playing.
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.3f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The callbacks call animationEndListener directly, so a non-null listener is
                // required.
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the animation hides it, notifies the listener and removes the
                // listeners. A cancel only removes the listeners: the view stays visible and no
                // end is reported, so later calls are ignored until hideRollSpeechSelectAnimation
                // runs.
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
        ltRollSelect.setVisibility(View.GONE);
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public interface AnimationEndListener {
        void animationEnd();

        void animationStart();
    }

    @Override
    public void destroy() {
        // Only the voice wave is released here.
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    public void startScan(boolean e) {
        // The flag stores the requested value even when it is overridden below. While the user's
        // video state is 0, a request to start is sent as false; every other case passes the
        // request through.
        scanStart = e;
        if (getUserRTCStatus().getUserVideoState() == 0 && e) {
            if (personVideoView != null) {
                personVideoView.startScan(false);
            }
        } else {
            if (personVideoView != null) {
                personVideoView.startScan(e);
            }
        }
    }
}
