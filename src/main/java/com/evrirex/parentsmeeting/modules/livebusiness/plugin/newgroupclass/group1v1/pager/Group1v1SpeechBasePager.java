/*
 * Runs a timed speaking stage for one student: a scale-in entry animation leads into a 3-2-1-go
 * countdown, and only after "go" do microphone volume and, when enabled, speech recognition
 * results count toward the student having spoken. Three conditions come from the plugin's init
 * JSON: a minimum number of distinct recognized characters, a minimum total speaking time, and
 * whether any loud sample is required. report() re-checks them on every volume sample, speaking
 * pause, recognition result and fallback-timer tick. The first passing check sends a single speak
 * report; its success flag later picks the thumbs-up or the encourage result animation. Counters
 * such as mDuration, mIsHasSound and mAnsUniqueStr build up across these callbacks. initViews must
 * run before layoutView, initListener and the animation methods, because they use the views it
 * finds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.speech.ISpeechRecognition;
import com.evrirex.parentsmeeting.modules.livebusiness.util.speech.SpeechRecognitionFrom;
import com.evrirex.parentsmeeting.modules.livebusiness.util.speech.SpeechRecognitionUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Locale;

/**
 * 1v1 说话环节基类
 */
public abstract class Group1v1SpeechBasePager extends Group1v1BasePager {
    /**
     * 上报来源
     */
    private static final String REPORT_FROM_VOLUME = "音量";
    /**
     * These labels reach noteSpeaking only as reportFrom, which goes into its log line. They do
     * not change the request that is sent.
     */
    private static final String REPORT_FROM_SPEAK_DURATION = "说话时长";
    private static final String REPORT_FROM_RECOGNIZE_RESULT = "识别结果";
    private static final String REPORT_FROM_LOAD_SPEECH_ERROR = "语音识别加载失败兜底";
    /**
     * Sent as the speak type in every report request built by noteSpeaking.
     */
    protected final static int speechType = 5;
    /**
     * 音量条件
     */
    protected boolean mIsOpenVolumeCondition = true;
    /**
     * 回答时长条件
     */
    protected long mIsOpenDurationCondition = 0;
    /**
     * 识别字数条件
     */
    protected int mIsOpenWordNumCondition;
    protected ImageView microphoneIV;
    protected TextView resultTV;
    protected LottieAnimationView lavMicrophone;
    protected LottieAnimationView lavResult;
    protected RelativeLayout resultRL;
    private RelativeLayout rl1v1Result;
    protected RelativeLayout videoAudioOpenClose;
    protected TextView tvVideo;
    protected TextView tvAudio;
    protected RelativeLayout rlGroup3v31v1;
    protected RelativeLayout rlGroup3v31v1Rtc;
    protected RelativeLayout rlGroup3v31v1RtcBg;
    /**
     * Set to true only when the "go" step of the countdown ends. Until then onAudioVolumeUpdate
     * drops every sample, so sound made during the countdown adds neither the sound flag nor
     * speaking time.
     */
    protected boolean isCountdownEnd;
    protected ImageView countdownIV;
    protected View viewStudentRtcBg;
    protected Student1v6View pStudentView;
    /**
     * 是否已展示
     */
    protected boolean isShow = false;
    /**
     * 是否上报成功
     */
    private boolean reportedSuccess;
    /**
     * 是否提交中
     */
    protected boolean reporting;
    /**
     * Width of the "live_video" anchor rect, set in layoutView. Divided by bgViewWidth, it is the
     * scale for every size and margin set there.
     */
    protected int rootViewWidth;
    protected int bgViewWidth;
    /**
     * Parsed from the user id, or 0 if it is not a number. Used in the dialog preference key and
     * as the uid passed to onAudioVolumeUpdate during playback.
     */
    protected int myStuId;
    private TextView tvGroup3v31v1StageTip;
    private View viewBg;
    private ConfirmAlertDialog confirmAlertDialog;
    private boolean isDrag = false;
    /**
     * Touch point recorded on ACTION_DOWN. Each ACTION_MOVE measures its offset from this point
     * and adds it to the current margins.
     */
    private float downX;
    private float downY;
    /**
     * Current position of the draggable video box, kept as start and bottom margins and clamped to
     * the min/max values computed in layoutView.
     */
    private int curMarginBottom;
    private int curMarginStart;
    private int maxMarginBottom;
    private int maxMarginStart;
    private int minMarginBottom;
    private int minMarginStart;
    /**
     * 识别结果中去重后的字符
     */
    private StringBuilder mAnsUniqueStr = new StringBuilder();
    /**
     * 说话时长
     */
    private long mDuration;
    /**
     * Set to true on the first sample at or above the volume threshold. Nothing in this class sets
     * it back to false.
     */
    private boolean mIsHasSound;
    /**
     * elapsedRealtime when the microphone animation last started playing. The pause task treats 0
     * as "no open interval".
     */
    private long mStartTime;
    private Runnable mStartRunnable;
    private Runnable mPauseRunnable;
    /**
     * mIsStart keeps the start task from being posted again while the animation runs.
     * mIsDelayPause marks that a delayed pause is pending, so repeated quiet samples queue nothing
     * more and a loud sample can cancel it.
     */
    private volatile boolean mIsStart;
    private volatile boolean mIsDelayPause;
    /**
     * 是否回放
     */
    private boolean mIsPlayBack;
    /**
     * 是否是英语课
     */
    private boolean mIsEnglish;
    /**
     * 语音识别工具类
     */
    private ISpeechRecognition mSpeechRecognition;
    /**
     * 是否成功回调
     */
    private boolean mIsLoadSpeechSuccess;
    /**
     * 尝试几次兜底
     */
    private int retryNum;
    /**
     * Built once and reused, so that removeCallbacks in postSpeechErrorRunnable and onDestroy can
     * find the pending instance.
     */
    private Runnable mRunnableSpeechError;
    /**
     * 兜底默认延迟时长 10 秒，毫秒单位
     */
    private long mDelayDuration = 10000;

    /**
     * Parse errors in the config are caught. Because all four strings are read before any parsing,
     * a bad value stops the remaining assignments and leaves their defaults in place: word count
     * 0, duration 0, volume on, delay 10000.
     */
    public Group1v1SpeechBasePager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver,
                                   boolean is1v6Class, Group1v1Action group1v1Action, int layoutId, boolean isPlayBack) {
        super(iLiveRoomProvider, pluginDriver, is1v6Class, group1v1Action, layoutId);
        mIsPlayBack = isPlayBack;
        try {
            String isOpenWordNum =
                    LivePluginConfigUtil.getStringValue(pluginDriver.getInitModuleJsonStr(), "isOpenASR");
            String isOpenDuration =
                    LivePluginConfigUtil.getStringValue(pluginDriver.getInitModuleJsonStr(), "isOpenDurationCondition");
            String isOpenVolume =
                    LivePluginConfigUtil.getStringValue(pluginDriver.getInitModuleJsonStr(), "isOpenVolumeCondition");
            String delayDurationStr =
                    LivePluginConfigUtil.getStringValue(pluginDriver.getInitModuleJsonStr(), "delayDuration");
            // An empty value switches a condition off. For example, "isOpenASR" = "3" requires at
            // least 3 distinct recognized characters, and "isOpenDurationCondition" = "3000"
            // requires 3000 ms of speaking.
            mIsOpenWordNumCondition = !TextUtils.isEmpty(isOpenWordNum) ? Integer.parseInt(isOpenWordNum) : 0;
            mIsOpenDurationCondition = !TextUtils.isEmpty(isOpenDuration) ? Long.parseLong(isOpenDuration) : 0;
            // Empty means on and "1" means on. Any other non-empty value, such as "0", turns the
            // volume check off.
            mIsOpenVolumeCondition =
                    !TextUtils.isEmpty(isOpenVolume) ? "1".equals(isOpenVolume) ? true : false : true;
            // A missing value, zero or a negative delay all fall back to 10000 ms before the log
            // line below.
            mDelayDuration = !TextUtils.isEmpty(delayDurationStr) ? Long.parseLong(delayDurationStr) : 10000;
            if (mDelayDuration <= 0) {
                mDelayDuration = 10000;
            }
            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "插件配置数据" + pluginDriver.getInitModuleJsonStr() +
                    "，是否开启识别字数校验=" + mIsOpenWordNumCondition + "，是否开启时长校验=" + mIsOpenDurationCondition +
                    "，是否开启音量校验=" + mIsOpenVolumeCondition + "，兜底延迟时长=" + mDelayDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsEnglish = LiveBussUtil.isEnglish(mILiveRoomProvider);
        myStuId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        // The recognizer exists only when the word-count condition is on or in playback. Otherwise
        // mSpeechRecognition stays null, and every later use checks both null and isLoadASR.
        if (isLoadASR()) {
            mSpeechRecognition = SpeechRecognitionUtil.getInstance(ContextManager.getApplication());
            mSpeechRecognition.setEvaluatorOnlineListener(new SpeechRecognitionUtil.TalEvaluatorOnlineListener() {
                @Override
                public void onResult(String curString, double sDuration, boolean isFinish) {
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "onResult>>>curString=" + curString +
                            ",speechDuration=" + sDuration + ",isFinish=" + isFinish);
                    // Deduplicates one char at a time against what is already stored, so repeated
                    // words across partial and final results never raise the count twice.
                    if (!TextUtils.isEmpty(curString)) {
                        char[] chars = curString.toCharArray();
                        for (char text : chars) {
                            if (mAnsUniqueStr.indexOf(String.valueOf(text)) == -1) {
                                mAnsUniqueStr.append(text);
                            }
                        }
                    }
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "onResult>>>mAnsUniqueStr=" +
                            (mAnsUniqueStr != null ? mAnsUniqueStr.toString() : ""));
                    // Each result re-runs the combined check, so reaching the character count can
                    // trigger the report at once.
                    report(REPORT_FROM_RECOGNIZE_RESULT);
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    // In playback the recognizer's own volume feeds the same path as live audio,
                    // under this student's id. Outside playback this callback does nothing.
                    if (mIsPlayBack) {
                        onAudioVolumeUpdate(myStuId, volume);
                    }
                }

                @Override
                public void onLoadSuccess() {
                    // Clears the fallback flag as well. If the fallback timer engaged before
                    // loading finished, later checks again need real recognized characters instead
                    // of just sound.
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "语音识别加载成功");
                    mIsLoadSpeechSuccess = true;
                    mIsLoadSpeechDelayError = false;
                }
            });
        }
    }

    /**
     * 语音识别加载失败兜底延迟任务
     */
    private void postSpeechErrorRunnable(long delayMills) {
        retryNum++;
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "语音识别加载失败兜底>>>retryNum=" + retryNum +
                ",delayMillis=" + delayMills);
        if (mRunnableSpeechError == null) {
            mRunnableSpeechError = new Runnable() {
                @Override
                public void run() {
                    // 202: 麦克风权限
                    boolean hasRecordPermission =
                            XesPermission.checkPermissionHave(mContext, 202);
                    // The fallback engages only if loading has not succeeded, microphone
                    // permission is granted and isUserAudioEnable returns true.
                    mIsLoadSpeechDelayError = !mIsLoadSpeechSuccess && hasRecordPermission && isUserAudioEnable();
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "第" + retryNum + "次" + delayMills +
                            "毫秒内是否加载成功=" + mIsLoadSpeechSuccess + "，是否有麦克风权限=" + hasRecordPermission +
                            "，是否走兜底=" + mIsLoadSpeechDelayError);
                    report(REPORT_FROM_LOAD_SPEECH_ERROR);
                    // While the fallback is not engaged and nothing has been reported, the timer
                    // posts itself again. It therefore polls once per delay until one of those
                    // changes; after engaging it stops, and later volume samples still call report
                    // with the flag set.
                    if (!mIsLoadSpeechDelayError && !reportedSuccess) {
                        postSpeechErrorRunnable(delayMills);
                    }
                }
            };
        }
        // Removing before posting keeps at most one pending fallback check, even if this is called
        // again.
        LiveMainHandler.removeCallbacks(mRunnableSpeechError);
        LiveMainHandler.postDelayed(mRunnableSpeechError, delayMills);
    }

    /**
     * True when recognition failed to load in time. It lets sound stand in for characters in
     * checkWordNum and, in playback, also passes checkDuration and checkSound.
     */
    private boolean mIsLoadSpeechDelayError;

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * All triggers funnel here; both checks must pass before a report is attempted. Example: word
     * 2, duration 3000, volume on needs at least 2 distinct characters and at least 3000 ms. When
     * the word condition is off, one loud sample plus 3000 ms is enough.
     */
    private void report(final String reportFrom) {
        boolean isOpenWordNum = checkWordNum();
        boolean isCanNoteSpeaking = checkDuration() && isOpenWordNum;
        if (isCanNoteSpeaking) {
            //上报说话次数
            noteSpeaking(reportFrom);
        }
    }

    /**
     * 校验字数
     */
    private boolean checkWordNum() {
        boolean isCanNoteSpeaking;
        // With the word condition on, enough characters pass without any sound check. Sound alone
        // counts only once the fallback flag is set.
        if (isOpenWordNumCondition()) {
            isCanNoteSpeaking = (mAnsUniqueStr != null && mAnsUniqueStr.length() >= mIsOpenWordNumCondition) ||
                    (mIsLoadSpeechDelayError && checkSound());
        } else {
            //关闭识别,走音量校验
            isCanNoteSpeaking = checkSound();
        }
        return isCanNoteSpeaking;
    }

    /**
     * 是否开启回答时长条件,条件成立
     */
    private boolean checkDuration() {
        //开启回答时长条件
        if (isOpenDurationCondition()) {
            // In playback with the fallback engaged, the time requirement is skipped entirely.
            return mDuration >= mIsOpenDurationCondition || (mIsPlayBack && mIsLoadSpeechDelayError);
        } else {
            return true;
        }
    }

    /**
     * 是否开启音量条件,条件成立
     */
    private boolean checkSound() {
        // In playback with the fallback engaged, this passes even if no loud sample was seen.
        if (isOpenVolumeCondition()) {
            //开启音量条件
            return mIsHasSound || (mIsPlayBack && mIsLoadSpeechDelayError);
        } else {
            //音量不进行校验
            return true;
        }
    }

    /**
     * Every view used by layoutView, initListener, the animations and the volume handling is
     * looked up here, so this must run first.
     */
    @Override
    public void initViews() {
        rlGroup3v31v1RtcBg = (RelativeLayout) findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        viewStudentRtcBg = findViewById(R.id.view_group_photo_video_mine_bg);
        pStudentView = (Student1v6View) findViewById(R.id.sv_group_photo_video_mine);
        countdownIV = (ImageView) findViewById(R.id.iv_group_photo_video_countdown);
        lavResult = (LottieAnimationView) findViewById(R.id.live_business_1v1_lottie_result);
        microphoneIV = (ImageView) findViewById(R.id.iv_group_1v1_microphone);
        lavMicrophone = (LottieAnimationView) findViewById(R.id.lav_group_1v1_microphone);
        rlGroup3v31v1 = (RelativeLayout) findViewById(R.id.rl_group3v3_1v1);
        viewBg = findViewById(R.id.view_bg);
        resultRL = (RelativeLayout) findViewById(R.id.live_business_1v1_rl_result);
        rl1v1Result = (RelativeLayout) findViewById(R.id.rl_1v1_result);
        resultTV = (TextView) findViewById(R.id.live_business_1v1_tv_result);
        rlGroup3v31v1Rtc = (RelativeLayout) findViewById(R.id.rl_group3v3_1v1_rtc);
        videoAudioOpenClose = (RelativeLayout) findViewById(R.id.ll_video_audio_open_close);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        tvAudio = (TextView) findViewById(R.id.tv_audio);
        tvGroup3v31v1StageTip = (TextView) findViewById(R.id.tv_group3v3_1v1_stage_tip);
    }

    private boolean isMicrophoneLottieLoaded;

    /**
     * Cancels any pending pause first, so a dip below the threshold shorter than 500 ms neither
     * stops the animation nor splits the speaking interval.
     */
    protected void startLavMicrophone() {
        if (mPauseRunnable != null && mIsDelayPause) {
            mIsDelayPause = false;
            LiveMainHandler.removeCallbacks(mPauseRunnable);
        }
        if (mStartRunnable == null) {
            mStartRunnable = new Runnable() {
                @Override
                public void run() {
                    // The Lottie asset is loaded on the first start only; later starts just resume
                    // the same composition.
                    if (!isMicrophoneLottieLoaded) {
                        isMicrophoneLottieLoaded = true;
                        lavMicrophone.setImageAssetsFolder("maikefeng_full/images");
                        lavMicrophone.setAnimation("maikefeng_full/data.json");
                        lavMicrophone.setRepeatCount(LottieDrawable.INFINITE);
                    }
                    // Swapping views and recording mStartTime on the view's own queue ties the
                    // start of the interval to the moment playback begins.
                    lavMicrophone.post(new Runnable() {
                        @Override
                        public void run() {
                            if (lavMicrophone.getVisibility() != View.VISIBLE) {
                                microphoneIV.setVisibility(View.GONE);
                                lavMicrophone.setVisibility(View.VISIBLE);
                            }
                            mStartTime = SystemClock.elapsedRealtime();
                            lavMicrophone.playAnimation();
                        }
                    });
                }
            };
        }
        // If a pending pause was just cancelled, mIsStart is still true. Nothing is posted, and
        // the interval from the earlier mStartTime keeps running.
        if (!mIsStart) {
            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "开始麦克风动画");
            mIsStart = true;
            LiveMainHandler.post(mStartRunnable);
        }
    }

    /**
     * Quiet samples stop the animation only after 500 ms without a loud sample cancelling it.
     * mIsDelayPause stays true after the pause runs and is cleared only by the next
     * startLavMicrophone.
     */
    protected void pauseLavMicrophone() {
        if (mPauseRunnable == null) {
            mPauseRunnable = new Runnable() {
                @Override
                public void run() {
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "停止麦克风动画");
                    // A pause with no open interval adds nothing. Otherwise the elapsed time is
                    // added: started at 10000 ms elapsed and paused at 12500 adds 2500 to
                    // mDuration.
                    if (mStartTime > 0) {
                        long curSpeakTime = SystemClock.elapsedRealtime() - mStartTime;
                        mStartTime = 0;
                        if (curSpeakTime > 0) {
                            mDuration += curSpeakTime;
                        }
                    }
                    lavMicrophone.pauseAnimation();
                    mIsStart = false;
                    if (microphoneIV.getVisibility() != View.VISIBLE) {
                        microphoneIV.setVisibility(View.VISIBLE);
                        lavMicrophone.setVisibility(View.INVISIBLE);
                    }
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "语音时长=" + mDuration);
                    // Re-checks right after mDuration grows, so the duration condition can be met
                    // the moment speaking stops.
                    report(REPORT_FROM_SPEAK_DURATION);
                }
            };
        }
        if (!mIsDelayPause) {
            mIsDelayPause = true;
            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "加入延迟停止麦克风任务");
            LiveMainHandler.postDelayed(mPauseRunnable, 500);
        }
    }

    /**
     * 上报说话次数
     */
    protected void noteSpeaking(final String reportFrom) {
        // Nothing is sent until showStartView has set isShow.
        if (!isShow) {
            return;
        }
        // Allows at most one request in flight, and none after a success. Failure and error clear
        // reporting, so the next trigger tries again.
        if (!reporting && !reportedSuccess) {
            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "mAnsUniqueStr=" + mAnsUniqueStr.toString() + ",length=" +
                    mAnsUniqueStr.length() + ",mDuration=" + mDuration + ",from=" + reportFrom);
            reporting = true;
            if (mGroup1v1Action != null) {
                ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
                // If parsing the plan id throws, the remaining setters are skipped, but the
                // request below is still sent with whatever fields were already set.
                try {
                    reportSpeakParams.setPlanId(
                            Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
                    CourseInfoProxy courseInfoProxy = mILiveRoomProvider.getDataStorage().getCourseInfo();
                    if (courseInfoProxy != null) {
                        reportSpeakParams.setClassId(courseInfoProxy.getClassId());
                        reportSpeakParams.setTeamId(courseInfoProxy.getTeamId());
                        reportSpeakParams.setCourseId(courseInfoProxy.getCourseId());
                    }
                    reportSpeakParams.setStuCouId(mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
                    reportSpeakParams.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
                    reportSpeakParams
                            .setStuId(XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
                    reportSpeakParams.setInteractionId(mInteractionId);
                    reportSpeakParams.setIsPlayback(isPlayBack ? 1 : 0);
                    reportSpeakParams.setSpeakType(speechType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mGroup1v1Action.reportSpeak(reportSpeakParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Success stops the recognizer only outside playback. In playback it keeps
                        // running, and its volume callback keeps feeding onAudioVolumeUpdate.
                        reportedSuccess = true;
                        reporting = false;
                        if (!mIsPlayBack && mSpeechRecognition != null && isLoadASR()) {
                            //关闭识别
                            mSpeechRecognition.stop(SpeechRecognitionFrom.Group1v61v1Stage);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        reporting = false;
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        reporting = false;
                    }
                });
            }
        }
    }

    /**
     * 点赞加鼓励弹窗
     */
    protected void playLavResult() {
        // Picks thumbs-up if a report succeeded, otherwise encourage. A student who never met the
        // conditions always sees the encourage animation.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "playLavResult>>>reportedSuccess=" + reportedSuccess);
        if (reportedSuccess) {
            //点赞
            playAcc(1);
            // Replaces the "${text}" placeholder inside the animation with the configured praise
            // string.
            TextDelegate textDelegate = new TextDelegate(lavResult);
            textDelegate.setText("${text}", strSpeakPraiseVideo);
            lavResult.setTextDelegate(textDelegate);
            lavResult.setImageAssetsFolder("live_business_thumbup_encourage/thumbup/images");
            lavResult.setAnimation("live_business_thumbup_encourage/thumbup/data.json");
        } else {
            //鼓励
            playAcc(2);
            TextDelegate textDelegate = new TextDelegate(lavResult);
            textDelegate.setText("${text}", strSpeakEncourageVideo);
            lavResult.setTextDelegate(textDelegate);
            lavResult.setImageAssetsFolder("live_business_thumbup_encourage/encourage/images");
            lavResult.setAnimation("live_business_thumbup_encourage/encourage/data.json");
        }
        lavResult.setRepeatCount(0);
        // The result layer replaces the stage container while it plays.
        rl1v1Result.setVisibility(View.VISIBLE);
        rlGroup3v31v1.setVisibility(View.GONE);
        lavResult.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "playLavResultAnimationEnd");
                // Hands control to onResultAnimationEnd, which is empty here and left for
                // subclasses.
                onResultAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavResult.playAnimation();
    }

    /**
     * 加能量
     */
    @Override
    public void updateItemEnergyView(int num, int temp) {
        super.updateItemEnergyView(num, temp);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "updateItemEnergyView>>>energy=" + num +
                ",gold=" + temp);
        // Animates the energy change on this student's own video tile after the base class handles
        // it.
        pStudentView.smoothAddEnergyNum(num);
    }

    /**
     * 自己的音量回调
     */
    protected void onAudioVolumeUpdate(final long statusUid, final int volume) {
        // Samples arriving before the countdown's "go" ends are dropped entirely, with no
        // animation, flag or report.
        if (!isCountdownEnd) {
            return;
        }
        // The threshold is 1 in playback and 30 live. A live sample of 25 schedules a pause and
        // sets no flag; 45 starts the animation and sets mIsHasSound.
        if (volume >= (mIsPlayBack ? 1 : 30)) {
            //动画开始
            startLavMicrophone();
            mIsHasSound = true;
        } else {
            //动画结束
            pauseLavMicrophone();
        }
        // Every sample past the countdown re-runs the check, including quiet ones, so a pending
        // duration or fallback change is picked up promptly.
        report(REPORT_FROM_VOLUME);
        if (pStudentView != null) {
            // The student view receives the volume raised by 29; for example, 45 becomes 74.
            pStudentView.reportAudioVolumeOfSpeaker(29 + volume);
        }
    }

    /**
     * 关闭音视频前的确认弹窗
     *
     * @param type      2 关闭麦克风 1 关闭视频
     * @param rtcStatus
     * @param isMuted   当前是否关闭了音频或者视频
     */
    protected void showConfirmDialog(final int type, final UserRTCStatus rtcStatus, final boolean isMuted) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1SpeechBasePager>>>showConfirmDialog,type=" + type + ",mute=" + isMuted);
        // The prefix already ends with "_", so the key has a double underscore. For example,
        // student 123, interaction X and type 2 give "mute_1v1_speech_tips_key__123_X_2".
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s",
                "mute_1v1_speech_tips_key_", myStuId, mInteractionId, type);
        ShareDataManager.getInstance().put(key,
                false, 1);
        confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 6);
        confirmAlertDialog.initInfo(null,
                type == 2 ? "关闭麦克风后，老师听不见你说话哦~" : "关闭视频后，老师无法看到你哦~");
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        // The listener is on the button labeled "确认关闭", so only that button mutes. The "取消" button
        // gets no listener here.
        confirmAlertDialog.setCancelBtnListener(v -> {
            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "点击按钮，type=" + type +
                    ",mute=" + isMuted);
            // Type 2 goes to muteAudio and type 1 to muteVideo; any other type only logs.
            if (type == 2) {
                muteAudio(rtcStatus, isMuted);
            } else if (type == 1) {
                muteVideo(rtcStatus, isMuted);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * 确认关闭音频后由子类处理
     *
     * @param rtcStatus
     * @param isMuted   当前是否关闭了音频
     */
    public void muteAudio(UserRTCStatus rtcStatus, boolean isMuted) {

    }

    /**
     * 确认关闭视频后由子类处理
     *
     * @param rtcStatus
     * @param isMuted   当前是否关闭了视频
     */
    public void muteVideo(UserRTCStatus rtcStatus, boolean isMuted) {

    }

    @Override
    public void showStartView() {
        // Starts the stage chain: tip text, then the entry animation, then the countdown, then
        // recognition. Setting isShow here is what lets noteSpeaking send anything.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "showStartView");
        tvGroup3v31v1StageTip.setText(strSpeakVideo);
        tvGroup3v31v1StageTip.setVisibility(View.VISIBLE);
        showStartAnim();
        isShow = true;
        // The message pager is hidden 2 seconds after the stage appears.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setMsgPagerVisibility(false);
            }
        }, 2000);
    }

    @Override
    public void showMoveView() {

    }

    @Override
    public void start() {
        // Delegates to checkPermission, which is empty here and filled in by subclasses.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1SpeechBasePager>>>start");
        checkPermission();
    }

    /**
     * 权限 校验子类完成
     */
    public void checkPermission() {

    }

    /**
     * Read by the fallback timer. An override returning false keeps the fallback from ever
     * engaging.
     */
    public boolean isUserAudioEnable() {
        return true;
    }

    /**
     * Unlike onResume1, this redraws the student view without a null check and does not resume
     * recognition.
     */
    public void onResume() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1SpeechBasePager>>>onResume");
        pStudentView.invalidate();
    }

    @Override
    public void onResume1() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1SpeechBasePager>>>onResume1");
        if (pStudentView != null) {
            pStudentView.invalidate();
        }
        // Resumes the recognizer when this stage has one, matching pauseSpeechRecognition in
        // onPause1.
        resumeSpeechRecognition();
    }

    @Override
    public void onPause1() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1SpeechBasePager>>>onPause1");
        pauseSpeechRecognition();
    }

    public void resumeSpeechRecognition() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1SpeechBasePager" +
                ">>>resumeSpeechRecognition");
        if (mSpeechRecognition != null && isLoadASR()) {
            mSpeechRecognition.onResume();
        }
    }

    public void pauseSpeechRecognition() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1SpeechBasePager" +
                ">>>pauseSpeechRecognition");
        if (mSpeechRecognition != null && isLoadASR()) {
            mSpeechRecognition.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the recognizer and cancels the pending fallback check, so the timer cannot call
        // report after destroy.
        super.onDestroy();
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1SpeechBasePager>>>onDestroy");
        if (mSpeechRecognition != null && isLoadASR()) {
            mSpeechRecognition.stop(SpeechRecognitionFrom.Group1v61v1Stage);
        }
        if (mRunnableSpeechError != null) {
            LiveMainHandler.removeCallbacks(mRunnableSpeechError);
        }
    }

    /**
     * 倒计时动画
     */
    private void showCountdownAnim(final int i) {
        // Runs one countdown step: the image scales 0 → 1.2 → 0 over 750 ms. When scaleY ends, the
        // next step starts (3 → 2 → 1 → 0), so the four steps take about 3000 ms.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "showCountdownAnim>>>i=" + i);
        if (i == 3) {
            countdownIV.setImageResource(R.drawable.icon_group_1v1_speech_three);
        } else if (i == 2) {
            countdownIV.setImageResource(R.drawable.icon_group_1v1_speech_two);
        } else if (i == 1) {
            countdownIV.setImageResource(R.drawable.icon_group_1v1_speech_one);
        } else if (i == 0) {
            countdownIV.setImageResource(R.drawable.icon_group_1v1_speech_go);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(countdownIV, "scaleX", 0f, 1.2f, 0f);
        scaleXAnimator.setDuration(750);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(countdownIV, "scaleY", 0f, 1.2f, 0f);
        scaleYAnimator.setDuration(750);
        scaleYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "countdownAnimEnd>>>i=" + i);
                if (i == 3) {
                    showCountdownAnim(2);
                } else if (i == 2) {
                    showCountdownAnim(1);
                } else if (i == 1) {
                    showCountdownAnim(0);
                } else if (i == 0) {
                    // Once "go" ends, volume handling is enabled, the come-on tip shows for 2
                    // seconds, and recognition starts with the fallback timer.
                    isCountdownEnd = true;
                    tvGroup3v31v1StageTip.setText(getResources()
                            .getString(R.string.live_business_group_1v1_speech_come_on));
                    tvGroup3v31v1StageTip.setVisibility(View.VISIBLE);
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvGroup3v31v1StageTip.setVisibility(View.GONE);
                        }
                    }, 2000);
                    if (isLoadASR()) {
                        //加载了语音识别
                        if (mSpeechRecognition != null) {
                            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "开始语音识别");
                            mSpeechRecognition.start(SpeechRecognitionFrom.Group1v61v1Stage, mIsEnglish);
                        }
                        // The fallback check fires mDelayDuration after "go", for example 10000 ms
                        // with the default.
                        postSpeechErrorRunnable(mDelayDuration);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    /**
     * 是否加载语音识别
     */
    private boolean isLoadASR() {
        // True if the word-count condition is on or this is playback. Both inputs are fixed in the
        // constructor, so the answer never changes for an instance.
        return isOpenWordNumCondition() || mIsPlayBack;
    }

    /**
     * 是否开启识别字数条件
     */
    private boolean isOpenWordNumCondition() {
        // Any positive configured count turns the character requirement on; 0, including after a
        // parse failure, turns it off.
        return mIsOpenWordNumCondition > 0;
    }

    /**
     * 答题时长条件
     */
    private boolean isOpenDurationCondition() {
        // Any positive configured milliseconds turn the time requirement on.
        return mIsOpenDurationCondition > 0;
    }

    /**
     * 是否开启音量条件
     */
    private boolean isOpenVolumeCondition() {
        return mIsOpenVolumeCondition;
    }

    /**
     * 语音识别加载是否成功
     */
    private boolean isLoadASRSuccess() {
        return mSpeechRecognition != null && mSpeechRecognition.isLoadSuccess();
    }

    protected void showStartAnim() {
        // Fades the video box in over 200 ms while it scales up over 500 ms. The countdown starts
        // when the scaleY animator ends, about 500 ms after showStartView.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "showStartAnim");
        playAcc(0);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rlGroup3v31v1Rtc, "alpha", 0f, 1f);
        alphaAnimator.setDuration(200);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(rlGroup3v31v1Rtc, "scaleX", 0f, 1f);
        xAnimator.setInterpolator(getScaleInterpolator());
        xAnimator.setDuration(500);

        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(rlGroup3v31v1Rtc, "scaleY", 0f, 1f);
        yAnimator.setInterpolator(getScaleInterpolator());
        yAnimator.setDuration(500);
        yAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "startAnimEnd");
                showCountdownAnim(3);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.playTogether(alphaAnimator, xAnimator, yAnimator);
        animatorSet.start();
    }

    public void onResultAnimationEnd() {

    }

    protected void initListener() {
        // Drags the video box by rewriting its margins. Only DOWN and MOVE are handled, and
        // returning true consumes every event, so this view receives the whole gesture.
        rlGroup3v31v1RtcBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int offsetX = (int) (event.getX() - downX);
                        int offsetY = (int) (event.getY() - downY);
                        isDrag = true;
                        // Screen y grows downward, so a finger moving up by 20 gives offsetY -20
                        // and raises the bottom margin by 20, then clamps it between
                        // minMarginBottom and maxMarginBottom.
                        curMarginBottom = curMarginBottom - offsetY;
                        curMarginStart = curMarginStart + offsetX;
                        if (curMarginBottom > maxMarginBottom) {
                            curMarginBottom = maxMarginBottom;
                        } else if (curMarginBottom < minMarginBottom) {
                            curMarginBottom = minMarginBottom;
                        }
                        if (curMarginStart > maxMarginStart) {
                            curMarginStart = maxMarginStart;
                        } else if (curMarginStart < minMarginStart) {
                            curMarginStart = minMarginStart;
                        }
                        // Writes the clamped position straight into rlGroup3v31v1Rtc's layout
                        // params, moving the box to follow the finger.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) rlGroup3v31v1Rtc.getLayoutParams();
                        layoutParams.setMarginStart(curMarginStart);
                        layoutParams.bottomMargin = curMarginBottom;
                        rlGroup3v31v1Rtc.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Recording the down point resets the offset base for the new gesture.
                        isDrag = false;
                        downX = event.getX();
                        downY = event.getY();
                        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "ACTION_DOWN，downX=" + downX +
                                "，downY=" + downY);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Every size is rootViewWidth * n / 667 in integer math. For example, rootViewWidth 1334 gives
     * lavResult 1000 × 562 with top margin 42. It must run after initViews and before dragging,
     * because it sets the drag bounds.
     */
    protected void layoutView() {
        Rect rootViewRect = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        rootViewWidth = rootViewRect.width();
        bgViewWidth = 667;
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "rootViewWidth=" + rootViewWidth
                + "，bgViewWidth=" + bgViewWidth);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lavResult.getLayoutParams();
        layoutParams.width = rootViewWidth * 500 / bgViewWidth;
        layoutParams.height = rootViewWidth * 281 / bgViewWidth;
        layoutParams.topMargin = rootViewWidth * 21 / bgViewWidth;
        lavResult.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) resultRL.getLayoutParams();
        layoutParams1.width = rootViewWidth * 500 / bgViewWidth;
        layoutParams1.height = rootViewWidth * 281 / bgViewWidth;
        layoutParams1.topMargin = rootViewWidth * 21 / bgViewWidth;
        resultRL.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) resultTV.getLayoutParams();
        layoutParams3.bottomMargin = rootViewWidth * 14 / bgViewWidth;
        resultTV.setLayoutParams(layoutParams3);
        // The stage container covers the ppt anchor rect, placed relative to the video rect's
        // origin and made taller by 11 scaled units (22 at width 1334).
        Rect pptRect = mILiveRoomProvider.getAnchorPointViewRect("ppt");
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rlGroup3v31v1.getLayoutParams();
        layoutParams2.width = pptRect.width();
        layoutParams2.height = pptRect.height() + rootViewWidth * 11 / bgViewWidth;
        layoutParams2.topMargin = pptRect.top - rootViewRect.top;
        layoutParams2.leftMargin = pptRect.left - rootViewRect.left;
        rlGroup3v31v1.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) viewBg.getLayoutParams();
        layoutParams9.width = pptRect.width();
        layoutParams9.height = pptRect.height();
        viewBg.setLayoutParams(layoutParams9);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) rlGroup3v31v1Rtc.getLayoutParams();
        layoutParams4.width = rootViewWidth * 214 / bgViewWidth;
        layoutParams4.height = rootViewWidth * 255 / bgViewWidth;
        // Centers the video box horizontally inside the stage container.
        layoutParams4.setMarginStart(
                (rlGroup3v31v1.getLayoutParams().width - rlGroup3v31v1Rtc.getLayoutParams().width) / 2);
        rlGroup3v31v1Rtc.setLayoutParams(layoutParams4);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) rlGroup3v31v1RtcBg.getLayoutParams();
        layoutParams5.width = rootViewWidth * 214 / bgViewWidth;
        layoutParams5.height = rootViewWidth * 244 / bgViewWidth;
        layoutParams5.bottomMargin = rootViewWidth * 11 / bgViewWidth;
        rlGroup3v31v1RtcBg.setLayoutParams(layoutParams5);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) viewStudentRtcBg.getLayoutParams();
        layoutParams6.width = rootViewWidth * 214 / bgViewWidth;
        layoutParams6.height = rootViewWidth * 244 / bgViewWidth;
        viewStudentRtcBg.setLayoutParams(layoutParams6);
        RelativeLayout.LayoutParams layoutParams10 =
                (RelativeLayout.LayoutParams) tvGroup3v31v1StageTip.getLayoutParams();
        layoutParams10.topMargin = rootViewWidth * 16 / bgViewWidth;
        tvGroup3v31v1StageTip.setLayoutParams(layoutParams10);
        minMarginStart = 0;
        // Drag bounds depend on the container and box sizes. With a ppt width of 1000 and a box
        // width of 1334 * 214 / 667 = 428, maxMarginStart is 572 and the starting curMarginStart
        // is 286.
        maxMarginStart = rlGroup3v31v1.getLayoutParams().width - rlGroup3v31v1Rtc.getLayoutParams().width;
        maxMarginBottom = rlGroup3v31v1.getLayoutParams().height - rlGroup3v31v1Rtc.getLayoutParams().height;
        minMarginBottom = 0;
        // Starts the drag state at the same centered margin applied above, so the first move
        // continues from the displayed position.
        curMarginStart = (rlGroup3v31v1.getLayoutParams().width - rlGroup3v31v1Rtc.getLayoutParams().width) / 2;
        curMarginBottom = 0;
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) pStudentView.getLayoutParams();
        layoutParams7.width = rootViewWidth * 167 / bgViewWidth;
        layoutParams7.height = rootViewWidth * 125 / bgViewWidth;
        layoutParams7.topMargin = rootViewWidth * 25 / bgViewWidth;
        pStudentView.setLayoutParams(layoutParams7);
        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) countdownIV.getLayoutParams();
        layoutParams8.width = rootViewWidth * 96 / bgViewWidth;
        layoutParams8.height = rootViewWidth * 58 / bgViewWidth;
        layoutParams8.topMargin = rootViewWidth * 58 / bgViewWidth;
        countdownIV.setLayoutParams(layoutParams8);
        RelativeLayout.LayoutParams layoutParams11 =
                (RelativeLayout.LayoutParams) videoAudioOpenClose.getLayoutParams();
        layoutParams11.topMargin = rootViewWidth * 45 / bgViewWidth;
        videoAudioOpenClose.setLayoutParams(layoutParams11);
        RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) microphoneIV.getLayoutParams();
        layoutParams12.width = rootViewWidth * 26 / bgViewWidth;
        layoutParams12.height = rootViewWidth * 40 / bgViewWidth;
        layoutParams12.bottomMargin = rootViewWidth * 61 / bgViewWidth;
        microphoneIV.setLayoutParams(layoutParams12);
        RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) lavMicrophone.getLayoutParams();
        layoutParams13.width = rootViewWidth * 173 / bgViewWidth;
        layoutParams13.height = rootViewWidth * 173 / bgViewWidth;
        lavMicrophone.setLayoutParams(layoutParams13);
    }
}
