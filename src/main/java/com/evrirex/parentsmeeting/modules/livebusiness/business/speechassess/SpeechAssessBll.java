/*
 * Runs one speech-assessment question in a live lesson or playback. startRequestAssess builds or
 * reuses the answer panel, adds it to the live view and calls initData. initData checks microphone
 * permission and then starts the evaluator through initSpeechAssess. Evaluator callbacks arrive
 * through a weakly held listener. A success result colours the sentence word by word, uploads the
 * recording and posts the answer over HTTP, which caches answer state and publishes result events;
 * an error schedules a restart on the main handler. The flags isForceEnd and killSpeechAssess are
 * set by stopRequestAssess, onDestroy and the submit callbacks, and they stop pending restarts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RecordStandliveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one published question at a time: startRequestAssess and initData overwrite
 * the interaction id, entity, flags and gold, so a new publish replaces everything left from the
 * previous one.
 */
public class SpeechAssessBll {

    public static final String TAG = "SpeechAssessBll";

    /**
     * Volume ratio passed to playMusic for the recording-start cue played in start().
     */
    private static final float MUSIC_VOLUME_RATIO_FRONT = 1.0f;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected CourseWarePageResponseEntity mQuestionEntity;
    protected Handler mainHandler;
    protected Context mContext;
    protected LiveGetInfo mGetInfo;
    protected LiveHttpAction mLiveHttpAction;
    protected LiveViewAction mLiveViewAction;
    /**
     * Reset to 0 by initData and replaced by the "gold" field of a successful submit response;
     * that value is then posted in a GoldCoinEvent.
     */
    protected int mGold = 0;
    /**
     * Once true, both startSpeechAssessDelay overloads and their shared runnable skip restarting
     * the evaluator. Every submit callback (success, error, failure), stopRequestAssess and
     * onDestroy set it, and initData clears it for the next question.
     */
    protected boolean killSpeechAssess;
    /**
     * True only after onPmSuccess; every publish resets it. urge and stopRequestAssess read it to
     * tell whether this question was submitted.
     */
    protected boolean mSubmitSucess;
    /** 强制结束，或者点击下一题 */
    protected boolean isForceEnd;
    protected boolean killCountTime;
    /**
     * Stamped in initSpeechAssess; submitAnswer turns the elapsed time since then into whole
     * seconds for useTime.
     */
    protected long startAnswerTime;
    /**
     * Blocks a second submit while a request is in flight; each of the three HTTP callbacks clears
     * it.
     */
    protected boolean isSubmit = false;
    /**
     * Copied from questionEntity.getInteractIds() on publish; keys the cached answer state and
     * every log call.
     */
    protected String mInteractId;

    /**
     * Replaced on every startSpeechLib call with a new timestamp-named mp3, so uploadLOG sends the
     * file of the most recent evaluator start.
     */
    protected File localSaveFile;
    /**
     * Cache folder "speechAssess"; initSpeechAssess deletes and recreates it, so each new question
     * starts with no earlier recordings.
     */
    protected File dir;
    protected boolean isEnglish = false;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceView vwvSpeechVolume;
    private TextView tv_Content;
    private ImageView tv_close, ivLiveSpeechAssessBg;
    private TextView tv_tips;
    protected GoldEnergyToastStarLevelView goldEnergyToastView;
    private int mTimeLimit;
    View mView;
    SpeechAssessHttpManager mHttpManager;
    /**
     * True from startRequestAssess until stopRequestAssess; urge only reminds while it is set, and
     * a republish removes the old view only when it is set.
     */
    private boolean isPub;

    /**
     * Last state applied by showSpeechVolumn, so a repeated request for the same state does not
     * restart the record animation.
     */
    private boolean hasSpeechVolumn;
    private boolean isHasRecordPermission = false;
    private AnimatorSet animatorSetHide;
    private AnimatorSet animatorSetShow;
    private ILiveMsgService msgService;
    TextView tv_PermissionTips;
    LinearLayout llSpeechPermission;
    /**
     * Fetched lazily through getInstance in initSpeechAssessLib; onDestroy releases and nulls it,
     * so a later initialisation fetches it again.
     */
    private SpeechManagerDelegate speechManagerDelegate;

    /**
     * Last evaluator error code. errorNOLog writes logs only when the code changes, so a run of
     * identical errors is logged once; reset to 0 on each publish.
     */
    int mErrorNo;
    private LogToFile logToFile;
    /**
     * One restart runnable shared by both startSpeechAssessDelay overloads, so a single
     * removeCallbacks in closeSpeechPage or onDestroy cancels whichever delay is pending.
     */
    private Runnable mRunnableSpeechAssess;
    /**
     * Hides tv_tips. It is created by initTips during initView, and showTips does nothing until it
     * exists.
     */
    private Runnable mRunnableTips;
    SoundPoolHelper mSoundPoolHelper;
    /**
     * Player fragment looked up lazily in openVolume and cached for later mute and unmute calls.
     */
    BasePlayerFragment videoFragment;
    private ConfirmAlertDialog mAlertDialog;
    private boolean isPlackBack;
    /**
     * Score threshold used by wordChangeColor: above 80 is drawn in the "blue" colour, below 50 in
     * red, and 50 to 80 inclusive in the dark text colour.
     */
    private int encourageScore = 80;
    /**
     * Stays -1 until startSpeechLib reads the RecordStandliveEntity. In a group class, value 1
     * routes live evaluation through the RTC recognizer, and value 2 enables volume reporting in
     * speechVolumeUpdate.
     */
    private int partnerType = -1;
    private ImageView iv_live_roleplayer_title;
    XesCloudUploadBusiness uploadBusiness;

    /**
     * isback is auto-unboxed into isPlackBack, so a null Boolean throws here. The sound helper is
     * created at once, while the message service is only looked up and may be null.
     */
    public SpeechAssessBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction
            liveHttpAction, Boolean isback) {

        // All view work in this class is posted to this shared main handler, so it runs on the
        // main thread whichever thread calls in.
        mainHandler = LiveMainHandler.getMainHandler();
        mContext = context;
        mGetInfo = getInfo;
        mLiveViewAction = liveViewAction;
        mLiveHttpAction = liveHttpAction;
        mSoundPoolHelper = new SoundPoolHelper(context, 1, 3);
        isPlackBack = isback;
        logToFile = new LogToFile(mContext, "SpeechAssessBll");
        // May be null when no provider is registered; every use below checks it before calling.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
    }

    /**
     * 作答视图数据初始化
     */
    public void initData() {
        // Clears the stop flags so restarts are allowed again. This must happen before
        // checkAudioPermission, because with permission already granted the evaluator starts
        // inside that call.
        killSpeechAssess = false;
        killCountTime = false;
        mGold = 0;

        // With permission already held, the evaluator starts synchronously here; otherwise it
        // starts later from the permission callback's onFinish.
        checkAudioPermission();
    }

    /**
     * 显示语音答题视图
     */
    private void showSpeechVolumn(final boolean show) {
        // Returns when initView has not run yet, so early evaluator callbacks change nothing.
        if (rlSpeechVolumnMain == null) {
            return;
        }
        if (mainHandler != null) {
            // Posted rather than run inline so the view work always happens on the main thread,
            // even when an evaluator callback calls in.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a change of state does anything. For example, show=true while already
                    // showing is ignored; a repeated false only frees the waveform when isForceEnd
                    // is set.
                    if (hasSpeechVolumn != show) {
                        if (show) {
                            if (vwvSpeechVolume != null) {
                                // Switches the waveform from the disabled image that initView sets
                                // to the "normal" image level read from the plugin properties,
                                // then starts its record animation.
                                final int imageLevel = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65,
                                        SpeechAssessConfig.normal);
                                vwvSpeechVolume.setImage(imageLevel);
                                vwvSpeechVolume.startRecord();
                            }
                        } else {
                            // 强制结束，走销毁动画不可以
                            if (isForceEnd) {
                                // The waveform is destroyed and nulled here, so the next
                                // startRequestAssess sees vwvSpeechVolume as null and rebuilds
                                // mView through initView.
                                freeWaveview();
                                rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                            } else {
                                if (vwvSpeechVolume != null) {
                                    vwvSpeechVolume.stopRecord();
                                    // The container is only hidden when the 500 ms hide animation
                                    // ends.
                                    hideAudio();
                                }
                            }
                        }
                        hasSpeechVolumn = show;
                    } else {
                        // 提交成功或者视图销毁时会关闭
                        if (isForceEnd) {
                            freeWaveview();
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化作答视图
     */
    public View initView() {
        // Inflates a new layout on every call; startRequestAssess only calls this when mView or
        // the waveform is missing.
        View view = View.inflate(mContext, R.layout.live_business_speech_assess, null);
        ivLiveSpeechAssessBg = (ImageView) view.findViewById(R.id.iv_live_business_speech_assets_bg);
        rlSpeechVolumnMain = (RelativeLayout) view.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceView) view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // The bar count and the initial disabled image both come from plugin properties looked up
        // for the same id.
        int lineCount = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig
                .lineCount);
        vwvSpeechVolume.setLineCount(lineCount);
        final int imageLevel = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig
                .disable);
        vwvSpeechVolume.setImage(imageLevel);
        // In a group class the container keeps the visibility from the layout file and no show
        // animation runs.
        if (!isGroupClass()) {
            rlSpeechVolumnMain.setVisibility(View.VISIBLE);
            showAudio();
        }
        // Sizes the container from the disabled image's bitmap height and a density-scaled bottom
        // margin.
        initspeechVolumewaveMain(rlSpeechVolumnMain);

        tv_close = (ImageView) view.findViewById(R.id.live_business_iv_close_speech_assess);
        tv_tips = (TextView) view.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = (LinearLayout) view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = (TextView) view.findViewById(R.id.tv_live_business_speech_permission_tips);
        // The close button appears only with the half-body UI outside a group class; every other
        // combination hides it.
        if (mGetInfo.isHalfBodyUI()) {
            if (isGroupClass()) {
                tv_close.setVisibility(View.GONE);
            } else {
                tv_close.setVisibility(View.VISIBLE);
            }
        } else {
            tv_close.setVisibility(View.GONE);
        }

        // A group class lifts the tips text to a 30 dp bottom margin, editing its existing params
        // in place.
        if (tv_tips != null && isGroupClass()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_tips.getLayoutParams();
            layoutParams.bottomMargin = XesDensityUtils.dp2px(30);
            tv_tips.setLayoutParams(layoutParams);
        }

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In recorded live the close button asks to leave the room instead. Otherwise it
                // closes the page, cancels the evaluator and restores messages and video volume,
                // but leaves isPub and the submit state as they were.
                if (isRecordedLive()) {
                    showBackDialog();
                } else {
                    closeSpeechPage();
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    if (msgService != null) {
                        msgService.autoDisableLiveMessage(false);
                    }
                    openVolume(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_Content = (TextView) view.findViewById(R.id.live_business_tv_livevideo_speecteval_content);
        tv_Content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // In a group class the background and sentence are hidden; the gravity runnable in
        // startRequestAssess then returns early because the text is GONE.
        if (isGroupClass()) {
            ivLiveSpeechAssessBg.setVisibility(View.GONE);
            tv_Content.setVisibility(View.GONE);
        } else {
            // Needs mQuestionEntity and a non-empty page list. startRequestAssess assigns the
            // entity before calling initView, which meets this.
            if ("1".equals(mQuestionEntity.getPageList().get(0).getPageInteractType())) {
                ivLiveSpeechAssessBg.setVisibility(View.GONE);
            } else {
                ivLiveSpeechAssessBg.setVisibility(View.VISIBLE);
            }
            tv_Content.setVisibility(View.VISIBLE);
        }

        // Tapping the permission tip runs the permission check again, which can start the
        // evaluator if access is now granted.
        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAudioPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 角色扮演加入
        iv_live_roleplayer_title = view.findViewById(R.id.iv_live_roleplayer_title);
        // The whole panel fills its parent, inset by margins that BusinessLiveUtil derives from
        // the lesson info.
        RelativeLayout.LayoutParams paramsView = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsView.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        paramsView.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        paramsView.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        paramsView.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        view.setLayoutParams(paramsView);

        // initTips must run before showTips can display anything, since showTips requires
        // mRunnableTips.
        initTips();

        return view;
    }

    /**
     * 播放背景声音动画
     */
    private void showAudio() {

        // Scales the waveform from 0 to 1 on X and Y together over 500 ms and makes it VISIBLE
        // when the animation ends. The set is kept in animatorSetShow so onDestroy can cancel it.
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetShow = new AnimatorSet();
        ObjectAnimator oabgS1X = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0f, 1f);
        ObjectAnimator oabgS1Y = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0f, 1f);
        //两个动画同时播放
        animatorSetShow.playTogether(oabgS1X, oabgS1Y);
        animatorSetShow.setDuration(500);
        animatorSetShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSetShow.start();
    }

    /**
     * 隐藏背景声音动画
     */
    private void hideAudio() {

        // The reverse animation, from 1 to 0 over 500 ms. At the end it hides the waveform and
        // then the container, but only if the waveform still exists, so a freeWaveview during the
        // animation leaves the container as it was.
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetHide = new AnimatorSet();
        ObjectAnimator oabgS1X = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1f, 0f);
        ObjectAnimator oabgS1Y = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1f, 0f);
        //两个动画同时播放
        animatorSetHide.playTogether(oabgS1X, oabgS1Y);
        animatorSetHide.setDuration(500);
        animatorSetHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSetHide.start();
    }

    /**
     * Height is the decoded bitmap height in pixels. The bottom margin property is scaled by
     * screen density, so 20 at density 3.0 becomes 60 px. Params are only written back when either
     * value differs.
     */
    private void initspeechVolumewaveMain(RelativeLayout speech_volumewave_main) {

        int imageLevel = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig
                .disable);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), imageLevel);
        int height = bitmap.getHeight();
        float dimension = XesScreenUtils.getScreenDensity();
        int speech_main_bottom = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig
                .speech_main_bottom);
        speech_main_bottom = (int) (speech_main_bottom * dimension);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) speech_volumewave_main.getLayoutParams();
        if (marginLayoutParams.bottomMargin != speech_main_bottom || marginLayoutParams.height != height) {
            marginLayoutParams.height = height;
            marginLayoutParams.bottomMargin = speech_main_bottom;
            LayoutParamsUtil.setViewLayoutParams(speech_volumewave_main, marginLayoutParams);
        }
    }

    /**
     * When permission is missing, a request goes out with code array {202}. onFinish checks again
     * and starts the evaluator; onDeny shows the tip (except in a group class) and logs;
     * onGuarantee marks access as granted and hides the tip but does not start the evaluator
     * itself.
     */
    private void checkAudioPermission() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        isHasRecordPermission = true;
                        llSpeechPermission.setVisibility(View.GONE);
                        initSpeechAssess();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    if (!isGroupClass()) {
                        llSpeechPermission.setVisibility(View.VISIBLE);
                        SpannableStringBuilder msp = new SpannableStringBuilder("麦克风不可用，去设置");
                        // Colours characters 7 to 10, the last three characters of the
                        // ten-character tip.
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_PermissionTips.setText(msp);
                    }
                    SpeechAssessLog.debugSpeechNoPermission(mContext, isPlackBack, mInteractId);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    isHasRecordPermission = true;
                    llSpeechPermission.setVisibility(View.GONE);
                }
            }, new int[]{202});
        } else {
            isHasRecordPermission = true;
            llSpeechPermission.setVisibility(View.GONE);
            initSpeechAssess();
        }
    }

    /**
     * 初始化语音评测业务
     */
    public void initSpeechAssess() {
        // The answer timer starts when the evaluator starts, not when the question is published,
        // so time spent waiting on the permission prompt is not counted.
        startAnswerTime = System.currentTimeMillis();
        dir = LiveCacheFile.geCacheFile(mContext, "speechAssess");
        // The whole folder is deleted and then recreated, which removes any recordings left from
        // earlier questions.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String subject = mGetInfo.getProperties(65, "subjectName");
        if (!TextUtils.isEmpty(subject) && subject.equals("english")) {
            isEnglish = true;
        }

        // The order matters: startSpeechLib uses speechManagerDelegate, which initSpeechAssessLib
        // creates.
        initSpeechAssessLib();
        start();
    }

    /**
     * 初始化语音评测工具类
     */
    protected void initSpeechAssessLib() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        // Passes the business type, the language flag and the build's debug flag; the second
        // argument is null.
        speechManagerDelegate.initSpeechAssessOnline(new SpeechInitParam("VoiceEvaluation", isEnglish, AppConfig.DEBUG), null);
    }

    /**
     * 开始语音评测
     */
    protected void start() {
        // stopRequestAssess releases and nulls the sound helper, so it is rebuilt here before the
        // start cue plays. The video is muted before recording begins.
        if (mSoundPoolHelper == null) {
            mSoundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        mSoundPoolHelper.playMusic(R.raw.livebusiness_speech_audio_record_start, MUSIC_VOLUME_RATIO_FRONT, false);
        openVolume(false);
        SpeechAssessLog.show(mContext, mInteractId);
        startSpeechLib();
    }

    /**
     * Holds the owner only weakly, so pending evaluator callbacks do not keep it reachable; once
     * it is collected, each callback returns without doing anything.
     */
    private static class EvaluatorDelegateListenerImpl implements EvaluatorDelegateListener {
        private WeakReference<SpeechAssessBll> mWeakReference;

        public EvaluatorDelegateListenerImpl(SpeechAssessBll speechAssessBll) {
            mWeakReference = new WeakReference<>(speechAssessBll);
        }

        @Override
        public void onBeginOfSpeech() {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (speechAssessBll == null) {
                return;
            }
            beginSpeechVolumn(speechAssessBll);
        }

        @Override
        public void onVolumeUpdate(int volume) {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (speechAssessBll == null) {
                return;
            }
            speechVolumeUpdate(volume, speechAssessBll);
        }

        @Override
        public void onResult(String result) {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (speechAssessBll == null) {
                return;
            }
            // Status 0 goes to the success path and -100 to the error path; a result with any
            // other status is ignored.
            ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(result, ResultEntityDelegate
                    .class);
            if (resultEntity.getStatus() == 0) {
                speechAssessBll.onEvaluatorSuccess(resultEntity);
            } else if (resultEntity.getStatus() == -100) {
                speechAssessBll.onEvaluatorError(resultEntity);
                speechAssessBll.logger.d("result error = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid());
            }
        }
    }

    /**
     * Always forwards the volume to the waveform when it exists. It reports to GroupClassAction
     * only in a group class when partnerType is 2 or during playback.
     */
    private static void speechVolumeUpdate(int volume, SpeechAssessBll speechAssessBll) {
        if (speechAssessBll.vwvSpeechVolume != null) {
            speechAssessBll.vwvSpeechVolume.setVolume(volume);
        }
        // 双师且大班且直播时和所有回放时上报音量
        if (speechAssessBll.isGroupClass() && (speechAssessBll.partnerType == 2 || speechAssessBll
                .isPlackBack)) {
            GroupClassAction groupClassAction = ProxUtil.getProvide(speechAssessBll.mContext, GroupClassAction.class);
            if (groupClassAction != null) {
                groupClassAction.onVolumeUpdate(volume);
            }
        }
    }

    /**
     * A group class never shows the waveform: false changes nothing unless it was shown before or
     * a force end needs it freed.
     */
    private static void beginSpeechVolumn(SpeechAssessBll speechAssessBll) {
        if (speechAssessBll.isGroupClass()) {
            speechAssessBll.showSpeechVolumn(false);
        } else {
            speechAssessBll.showSpeechVolumn(true);
        }
    }

    /**
     * 开始语音评测
     */
    public void startSpeechLib() {
        // Runs for the first start and for every retry, so each attempt gets a new recording file
        // and a new listener.
        SpeechParam speechParam = new SpeechParam();
        int isRtc = 0;
        RecordStandliveEntity recordStandliveEntity = mGetInfo.getRecordStandliveEntity();
        if (null != recordStandliveEntity) {
            partnerType = recordStandliveEntity.getPartnerType();
        }
        // isRtc becomes 1 only for a group class whose partnerType is 1; a live (non-playback) run
        // then switches RTCVideoAction to the new recognizer.
        if (mGetInfo.isGroupClass() && partnerType == 1) {
            isRtc = 1;
        }
        // RTC 3v3或 双师语音答题用rtc来评测
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack) || (isRtc > 0 && !isPlackBack)) {
            // 不录音
            speechParam.setNeedRecord(false);
            // RTC speech transfer is switched on only in the isRtcSpeech case; onDestroy switches
            // it off again for live 3v3 and 1v6 patterns.
            if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack)) {
                RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
            }
            if (isRtc > 0) {
                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.setUseNewRecognizer(true);
                } else {
                    Loger.e(TAG, "获取1v2RTCVideoAction 为空");
                }
            }
        }

        // 英文用1103801，中文用1103802评测。
        speechParam.setEnglish(isEnglish);
        if (isEnglish) {
            speechParam.setPid("1103801");
        } else {
            speechParam.setPid("1103802");
        }

        // Names each recording speech<current ms>.mp3 inside dir, so two starts in different
        // milliseconds never reuse a file.
        localSaveFile = new File(dir, "speech" + System.currentTimeMillis() + ".mp3");
        speechParam.setLocalPath(localSaveFile.getPath());

        // The evaluated text is the first page's speech content, the same string that
        // wordChangeColor later matches the per-word scores against.
        speechParam.setStrEvaluator(mQuestionEntity.getPageList().get(0).getSpeechContent());
        speechParam.setLiveId(mGetInfo.getId());
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("VoiceEvaluation");
        // Five tuning values are read as plugin property strings and passed on unparsed.
        String tem_suffix_penal_quick = mGetInfo.getProperties(65, "suffix_penal_quick");
        String tem_vad_pause_sec = mGetInfo.getProperties(65, "vad_pause_sec");
        String tem_grade_tight = mGetInfo.getProperties(65, "grade_tight");
        String tem_early_return_sec = mGetInfo.getProperties(65, "early_return_sec");
        String tem_early_return_score = mGetInfo.getProperties(65, "early_return_score");
        speechParam.setSuffix_penal_quick(tem_suffix_penal_quick);
        speechParam.setVad_pause_sec(tem_vad_pause_sec);
        speechParam.setGrade_tight(tem_grade_tight);
        speechParam.setEarly_return_sec(tem_early_return_sec);
        speechParam.setEarly_return_score(tem_early_return_score);

        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListenerImpl(this));
    }

    /**
     * The order is: upload the recording, re-enable live messages, colour the sentence, restore
     * video volume (except in a group class or recorded live), hide the waveform, then submit.
     */
    private void onEvaluatorSuccess(ResultEntityDelegate resultEntity) {
        int score = resultEntity.getScore();
        List<PhoneScoreDelegate> lstPhonemeScore = resultEntity.getLstPhonemeScore();

        int interactScoreDuration = (int) resultEntity.getSpeechDuration();
        uploadLOG(score, interactScoreDuration);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }
        wordChangeColor(score, lstPhonemeScore);

        if (!isGroupClass() && !isRecordedLive()) {
            openVolume(true);
        }

        showSpeechVolumn(false);
        submitAnswer(resultEntity);
    }

    /**
     * 提交答案结果
     */
    protected void submitAnswer(final ResultEntityDelegate resultEntity) {
        // A result that arrives while a submit is in flight only raises a toast and is dropped.
        if (isSubmit) {
            showToast("正在提交中");
            return;
        }
        // In a group class the RTC action is told the assessment mode has ended before the answer
        // is sent.
        if (isGroupClass()) {
            RTCVideoAction rtcAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcAction != null) {
                rtcAction.updateAssessmentMode(false, true);
            }
        }
        isSubmit = true;

        // termsScore is a JSON array holding one string of word:score pairs joined by commas. For
        // example, hello=85 and world=40 give ["hello:85,world:40"]; an empty list gives [""].
        JSONObject object = new JSONObject();
        try {
            object.put("sentenceNo", 1);
            object.put("pageId", mQuestionEntity.getPageList().get(0).getId());
            object.put("accurateScore", resultEntity.getPronScore());
            object.put("fluencyScore", resultEntity.getFluencyScore());
            object.put("score", resultEntity.getScore());
            // The speech duration is rounded half up to an int by getInt, so 2.5 becomes 3.
            object.put("voiceTime", getInt(resultEntity.getSpeechDuration()));
            StringBuffer stringBuffer = new StringBuffer();
            if (resultEntity.getLstPhonemeScore().size() > 0) {
                for (int i = 0; i < resultEntity.getLstPhonemeScore().size(); i++) {
                    PhoneScoreDelegate phonemeScore = resultEntity.getLstPhonemeScore().get(i);
                    if (i > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(phonemeScore.getWord());
                    stringBuffer.append(":");
                    stringBuffer.append(phonemeScore.getScore());
                }
            }
            JSONArray terms_score = new JSONArray();
            terms_score.put(stringBuffer.toString());
            object.put("termsScore", terms_score);
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        if (mHttpManager == null) {
            mHttpManager = new SpeechAssessHttpManager(mLiveHttpAction);
        }
        // Whole seconds, truncated: 12.9 s since startAnswerTime becomes 12.
        int useTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
        String url = mGetInfo.getProperties(65, "speechSubmit");
        final long requestTime = System.currentTimeMillis();
        SpeechAssessLog.request(mContext, mInteractId);
        //保存到缓存
        AnswerStateEntity answerState = new AnswerStateEntity();
        answerState.setInterectionId(mInteractId);
        //提交
        answerState.setIsAnswer(1);
        answerState.setAnswerData(object.toString());
        answerState.setSubmitUrl(url);
        answerState.setPlanId(mGetInfo.getId());
        // sTime is in seconds, so it is multiplied by 1000 for Date and then formatted as yyyyMMdd
        // in the device's default time zone.
        String planDate = new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L));
        answerState.setPlanDate(planDate);
        answerState.setTestType(115);
        QuestionManager.getInstance().saveAnswerState(answerState);
        // The playback and force-end flags are sent as 1 or 0, together with useTime and the
        // answer JSON.
        mHttpManager.postSpeechQuestionAnswer(url, isPlackBack ? 1 : 0, isForceEnd ? 1 : 0, useTime, mGetInfo,
                mQuestionEntity, object, mGetInfo.getStuId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The flags are set before the null-body check, so even an empty response stops
                // further restarts and counts as a successful submit.
                killSpeechAssess = true;
                killCountTime = true;
                isSubmit = false;
                mSubmitSucess = true;
                long submitTime = System.currentTimeMillis() - requestTime;
                SpeechAssessLog.submit(mContext, mInteractId, true, String.valueOf(submitTime), false);

                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                if (data == null) {
                    showToast("服务端返回结束页数据是空");
                    return;
                }

                // The result appears either through the gold/energy toast view (isNewResultView
                // false) or through a ResultDataNotifyEvent on the EventBus.
                if (!isNewResultView()) {
                    if (goldEnergyToastView == null) {
                        goldEnergyToastView = new GoldEnergyToastStarLevelView(mContext, mLiveViewAction, mGetInfo,
                                isPlackBack, 65);
                    }
                    goldEnergyToastView.setInteractId(mInteractId);
                }
                String subject = mGetInfo.getProperties(65, "subjectName");
                boolean isEnglish = !TextUtils.isEmpty(subject) && subject.equals("english");
                // 上课点名
                int score = data.optInt("score");
                // The roll-call action uses the server's "score", not the locally evaluated score.
                startGroupClassRollCall(score);

                //设置当前答题状态
                AnswerStateEntity answer = QuestionManager.getInstance().getAnswerState(mInteractId);
                // Marks the cached answer state as submitted so the question cache sees it as
                // done.
                if (answer != null) {
                    answer.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answer);
                }

                //判断是否是大班课
                boolean isGroup = isGroupClass();
                if (!isNewResultView()) {
                    goldEnergyToastView.setNoticeCode(115);
                    goldEnergyToastView.createGoldToastView(data, isGroup, isEnglish, isForceEnd);
                    if (isForceEnd) {
                        goldEnergyToastView.removeCurrentResultShowDelay();
                    }
                } else {
                    ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                    event.setResultData(data);
                    event.setDelayShowResult(false);
                    event.setInteractId(mInteractId);
                    event.setFlyEnergy(true);
                    event.setFlyGold(true);
                    event.setForce(isForceEnd);
                    event.setNoticeType(115);
                    event.setPluginId(65);
                    EventBus.getDefault().post(event);
                }

                notifyRolePlay(mQuestionEntity.getInteractIds(), true);
                // Gold and achievement come from the response; the GoldCoinEvent is posted last,
                // carrying the gold just stored.
                mGold = data.optInt("gold");
                updateAchiveInfo(data);

                SpeechAssessLog.receive(mContext, mInteractId);
                EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), mGold));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Clears isSubmit and stops restarts. It shows "already answered" when the entity
                // says so, otherwise the server's message, then stores retry data with the elapsed
                // milliseconds.
                super.onPmError(responseEntity);
                isSubmit = false;
                killSpeechAssess = true;
                killCountTime = true;
                if (mQuestionEntity.getIsAnswer() == 1) {
                    showToast("已作答");
                } else {
                    showToast(responseEntity.getErrorMsg());
                }
                saveRetrySno(mInteractId, System.currentTimeMillis() - requestTime);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Handles a transport failure the same way as onPmError, but shows the failure
                // message instead of the server's error text.
                super.onPmFailure(error, msg);
                isSubmit = false;
                killSpeechAssess = true;
                killCountTime = true;
                if (mQuestionEntity.getIsAnswer() == 1) {
                    showToast("已作答");
                } else {
                    showToast(msg);
                }
                saveRetrySno(mInteractId, System.currentTimeMillis() - requestTime);
            }
        });
    }

    /**
     * True when the lesson info allows module id 145; false when there is no lesson info.
     */
    private boolean isNewResultView() {
        if (mGetInfo != null) {
            return mGetInfo.isMoudleAllowed(145);
        }
        return false;
    }

    /**
     * 保存重试流水
     */
    private void saveRetrySno(String interactId, long submitTime) {
        // Builds the submit log map with success=false, adds the resubmit and abnormal-end flags,
        // serialises it with Gson and stores it on the cached answer under event type "voicetest".
        // It does nothing when no cached state exists for the id.
        ConcurrentHashMap<String, String> map = SpeechAssessLog.submit(mContext, mInteractId, false, String.valueOf(submitTime), false);
        //失败重试
        map.put("isResubmit", "1");
        //异常结束
        map.put("ex", "Y");

        Gson gson = new Gson();
        String retrySno = gson.toJson(map);

        AnswerStateEntity answer = QuestionManager.getInstance().getAnswerState(interactId);
        if (answer != null) {
            answer.setRetrySno(retrySno);
            answer.setEventType("voicetest");
            QuestionManager.getInstance().saveAnswerState(answer);
        }
    }

    /**
     * 大班课，语音评测，上课点名
     */
    protected void startGroupClassRollCall(int score) {
        // Acts only in a group class with interactType 2. Score bands: up to 40 → 3, 41–60 → 4,
        // 61–75 → 5, 76–90 → 6, 91–100 → 7. For example 75 gives 5, a negative score gives 3, and
        // anything above 100 gives no action.
        if (mQuestionEntity == null) {
            return;
        }
        int interactType = mQuestionEntity.getInteractType();
        if (mGetInfo.isGroupClass() && interactType == 2) {
            GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
            if (groupClassAction != null) {
                if (score <= 40) {
                    groupClassAction.showAction(3);
                } else if (score <= 60) {
                    groupClassAction.showAction(4);
                } else if (score <= 75) {
                    groupClassAction.showAction(5);
                } else if (score <= 90) {
                    groupClassAction.showAction(6);
                } else if (score <= 100) {
                    groupClassAction.showAction(7);
                }
            }
        }
    }

    /**
     * 上报能量值
     */
    protected void updateAchiveInfo(JSONObject data) {
        // Sends an update only when the response has a "contiRight" object; the request carries
        // its effectLevel with update type 2.
        if (data != null) {
            JSONObject contiRightObject = data.optJSONObject("contiRight");
            int gold = data.optInt("gold");
            if (contiRightObject != null) {
                int rightLabel = contiRightObject.optInt("rightLabel");
                int effectLevel = contiRightObject.optInt("effectLevel");
                IAchievementAction action = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
                if (action != null) {
                    UpdateRequest request = new UpdateRequest();
                    request.setEffectLevel(effectLevel);
                    request.setUpdateType(2);
                    action.update(request);
                }
            }
        }
    }

    /**
     * Logs, then schedules a restart. Codes 1302, 1131 and 1155 retry after 300 ms; 1132, 1134 and
     * any other code retry after 3000 ms. Tips are shown only for 1131, 1132, 1134 and 1155.
     */
    private void onEvaluatorError(ResultEntityDelegate resultEntity) {
        errorNOLog(resultEntity);
        if (resultEntity.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1131) {
            showTips("网络连接不佳,再来一次哦");
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1132) {
            showTips("好像没网了,快检查一下! 3秒后再来一次哦!");
            startSpeechAssessDelay(3000);
        } else if (resultEntity.getErrorNo() == 1134) {
            showTips("好像没网了,快检查一下! 3秒后再来一次哦!");
            startSpeechAssessDelay(3000);
        } else if (resultEntity.getErrorNo() == 1155) {
            showTips("网络异常断开,再来一次哦！");
            startSpeechAssessDelay();
        } else {
            startSpeechAssessDelay(3000);
        }
    }

    /**
     * Builds the runnable that hides the tips text; it hides the text only when it is not already
     * INVISIBLE.
     */
    private void initTips() {
        mRunnableTips = new Runnable() {
            @Override
            public void run() {
                if (tv_tips != null) {
                    if (tv_tips.getVisibility() != View.INVISIBLE) {
                        tv_tips.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Posts the text, then reschedules the hide. Removing the old callback first restarts the 3 s
     * window: a tip at 0 s and another at 2 s hides at 5 s.
     */
    private void showTips(final String tip) {
        if (tv_tips != null && mainHandler != null && mRunnableTips != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_tips.setText(tip);
                    if (tv_tips.getVisibility() != View.VISIBLE) {
                        tv_tips.setVisibility(View.VISIBLE);
                    }
                }
            });

            mainHandler.removeCallbacks(mRunnableTips);
            mainHandler.postDelayed(mRunnableTips, 3000);
        }
    }

    /**
     * Primary-school lessons pass true to BigLiveToast; all others pass false.
     */
    protected void showToast(String tip) {
        if (mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(tip, true);
        } else {
            BigLiveToast.showToast(tip, false);
        }
    }

    /**
     * Writes to the file log and reports only when the code differs from the previous one, but
     * always records the new code. For example 1131, 1131, 1132 produces two log entries. Socket
     * error details are added when present.
     */
    private void errorNOLog(ResultEntityDelegate resultEntity) {
        if (resultEntity.getErrorNo() != mErrorNo) {
            if (logToFile != null) {
                if (resultEntity.getSoketErrorExtra() != null) {
                    logToFile.d(" mInteractId=" + mInteractId + " mErrorNo=" + resultEntity.getErrorNo() + " isPlackBack=" + isPlackBack +
                            " msid=" + resultEntity.getSid() + " reason=" + resultEntity.getSoketErrorExtra().reason +
                            " remote=" + resultEntity.getSoketErrorExtra().remote + " code=" + resultEntity.getSoketErrorExtra().code);
                } else {
                    logToFile.d(" mInteractId=" + mInteractId + " mErrorNo=" + resultEntity.getErrorNo() + " isPlackBack=" + isPlackBack +
                            " msid=" + resultEntity.getSid());
                }
            }
            SpeechAssessLog.debugSpeechErrorCode(mContext, isPlackBack, mInteractId, resultEntity.getErrorNo(), (resultEntity.getSid() + ""));
        }
        mErrorNo = resultEntity.getErrorNo();
    }

    /**
     * Checks the flags both when scheduling and when the runnable fires, since a stop or submit
     * can happen during the 300 ms wait.
     */
    private void startSpeechAssessDelay() {
        if (isForceEnd || killSpeechAssess) {
            return;
        }
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {

                @Override
                public void run() {
                    if (isForceEnd || killSpeechAssess) {
                        return;
                    }
                    startSpeechLib();
                }
            };
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(mRunnableSpeechAssess, 300);
        }
    }

    /**
     * A delay of 1000 ms or less schedules nothing; the callers here only pass 3000. It shares
     * mRunnableSpeechAssess with the 300 ms overload.
     */
    private void startSpeechAssessDelay(int delay) {
        if (isForceEnd || killSpeechAssess) {
            return;
        }
        if (delay <= 1000) {
            return;
        }
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {

                @Override
                public void run() {
                    if (isForceEnd || killSpeechAssess) {
                        return;
                    }
                    startSpeechLib();
                }
            };
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(mRunnableSpeechAssess, delay);
        }
    }

    /**
     * 高亮颜色
     */
    private int wordChangeColor(int groupScore, List<PhoneScoreDelegate> lstPhonemeScore) {
        // Returns 1 when there are no per-word scores (the whole text is coloured by the total
        // score), 2 when any scored word is missing from the sentence, and 0 otherwise.
        int redScore = mContext.getResources().getColor(com.evrirex.parentsmeeting.modules.livevideo.R.color.COLOR_FF4343);
        //textview中字体颜色
        int darkyellowScore = mContext.getResources().getColor(com.evrirex.parentsmeeting.modules.livevideo.R.color.COLOR_333333);
        int blueScore;

        // Primary-school lessons take both colours from resources; otherwise the "blue" colour is
        // a fixed ARGB literal.
        if (isPrimary()) {
            redScore = mContext.getResources().getColor(R.color.COLOR_FF3939);
            blueScore = mContext.getResources().getColor(R.color.COLOR_21C47B);
        } else {
            blueScore = 0xFF2A9933;
        }

        // Whole-text colouring uses strict comparisons, so a total of exactly 80 gets the dark
        // colour and exactly 50 also gets the dark colour.
        if (lstPhonemeScore.isEmpty()) {
            if (groupScore > encourageScore) {
                tv_Content.setTextColor(blueScore);
            } else if (groupScore < 50) {
                tv_Content.setTextColor(redScore);
            } else {
                tv_Content.setTextColor(darkyellowScore);
            }
            return 1;
        }

        // Each word is searched case-insensitively in the rest of the text after the previous
        // match, and lastIndex keeps the offset into the original text. For "Hello world hello"
        // with two "hello" scores, the spans are 0–5 and then 12–17. A word that is not found is
        // skipped and leaves the search position unchanged.
        String word = mQuestionEntity.getPageList().get(0).getSpeechContent();
        String upperWords = word.toUpperCase();
        SpannableStringBuilder sb_text = new SpannableStringBuilder(word);
        int index = 0;
        int lastIndex = 0;
        boolean isLoseWord = false; //判断是否缺词
        for (int i = 0; i < lstPhonemeScore.size(); i++) {
            String evalWord = lstPhonemeScore.get(i).getWord().toUpperCase();// 评测结果
            index = upperWords.indexOf(evalWord);
            int begin = 0;
            int end = 0;
            if (index == -1) {
                isLoseWord = true;
            } else {
                begin = index + lastIndex;
                end = begin + evalWord.length();
                upperWords = upperWords.substring(index + evalWord.length());
                lastIndex += index + evalWord.length();
                if (lstPhonemeScore.get(i).getScore() > encourageScore) {
                    sb_text.setSpan(new ForegroundColorSpan(blueScore), begin, end, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (lstPhonemeScore.get(i).getScore() < 50) {
                    sb_text.setSpan(new ForegroundColorSpan(redScore), begin, end, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sb_text.setSpan(new ForegroundColorSpan(darkyellowScore), begin, end, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        tv_Content.setText(sb_text);
        if (isLoseWord) {
            return 2;
        }
        return 0;
    }

    /**
     * Null-safe: without lesson info it reports false.
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Reminds only while a question is published, not yet submitted successfully, and not already
     * marked answered in the entity.
     */
    public void urge() {
        if (isPub && !mSubmitSucess) {
            if (mQuestionEntity != null && mQuestionEntity.getIsAnswer() != 1) {
                showToast("老师在等你，快快作答哦");
            }
        }
    }

    /**
     * 发布了作答视图
     */
    public void startRequestAssess(CourseWarePageResponseEntity questionEntity, int timeLimit) {
        // The entity and interaction id are assigned before initView, which reads the first page.
        // initData runs last because it can start the evaluator at once, and that needs the view
        // and the entity in place.
        mErrorNo = 0;
        // A republish while a view is shown removes the old one first. mView itself is reused
        // until its waveform is freed; then initView builds it again.
        if (isPub && mView != null) {
            if (mLiveViewAction != null) {
                mLiveViewAction.removeView(mView);
            }
        }
        mTimeLimit = timeLimit;
        mQuestionEntity = questionEntity;
        mInteractId = questionEntity.getInteractIds();
        SpeechAssessLog.loading(mContext, mInteractId);
        // The existing view is reused unless freeWaveview has nulled the waveform, which happens
        // on close, force end and destroy.
        if (mView == null || vwvSpeechVolume == null) {
            mView = initView();
        }
        // Resets the text and its colour so the word colouring from the previous result is gone.
        tv_Content.setText(questionEntity.getPageList().get(0).getSpeechContent());
        tv_Content.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));

        // Delayed 50 ms so the TextView has been laid out; before layout getLineCount returns 0.
        // One line is centred, and wrapped text is left-aligned.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_Content.getVisibility() == View.GONE) {
                    return;
                }
                if (tv_Content.getLineCount() == 1) {
                    tv_Content.setGravity(Gravity.CENTER);
                } else {
                    tv_Content.setGravity(Gravity.LEFT);
                }
            }
        }, 50);

        // The half-body UI sets 101 dp side margins on the existing params in place, keeping the
        // top and bottom margins.
        if (mGetInfo.isHalfBodyUI()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_Content.getLayoutParams();
            layoutParams.setMargins(XesDensityUtils.dp2px(101), layoutParams.topMargin, XesDensityUtils.dp2px(101),
                    layoutParams.bottomMargin);
        }

        // The view is detached from any current parent first, because Android's addView throws
        // when the child already has a parent.
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mView);
        }

        if (mLiveViewAction != null) {
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_SPEECH_ASSESS, mView);
        }
        SpeechAssessLog.loaded(mContext, mInteractId);

        // Live messages stay disabled while answering; success, the close button and
        // stopRequestAssess re-enable them.
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        // Clears the per-question state for the new publish before initData starts the evaluator.
        isPub = true;
        isForceEnd = false;
        killCountTime = false;
        mSubmitSucess = false;
        initData();
    }

    /**
     * 结束作答视图
     */
    public void stopRequestAssess(boolean uploadAnswer) {

        // A group class that ends without a successful submit sends an achievement update with
        // zero gold and update type 2.
        if (isGroupClass() && !mSubmitSucess) {
            IAchievementAction action = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
            if (action != null) {
                UpdateRequest request = new UpdateRequest();
                request.setUpdateType(2);
                request.setGoldNum(0);
                action.update(request);
            }
        }
        // The flags are set before closeSpeechPage so any restart already queued returns without
        // starting the evaluator.
        isPub = false;
        isForceEnd = true;
        killSpeechAssess = true;
        closeSpeechPage();
        if (speechManagerDelegate != null) {
            // With uploadAnswer the evaluator is stopped rather than cancelled. Any result it
            // still reports reaches submitAnswer while isForceEnd is set, so it is sent with the
            // force flag 1.
            if (uploadAnswer) {
                speechManagerDelegate.stop();
            } else {
                speechManagerDelegate.cancel();
            }
        }

        openVolume(true);

        if (msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }
        if (goldEnergyToastView != null && goldEnergyToastView.isHasResultView()) {
            goldEnergyToastView.removeCurrentResultShowDelay();
        }
        // Released and nulled here; start() creates a new helper for the next question.
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.release();
            mSoundPoolHelper = null;
        }

        if (isPlackBack) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
    }

    /**
     * 关闭语音评测页面
     */
    private void closeSpeechPage() {
        // Cancels the pending restart and tip hide, then posts the waveform free and view removal.
        // Freeing the waveform makes the next startRequestAssess rebuild the view.
        killCountTime = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }
        }
        if (mView != null && mainHandler != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    freeWaveview();
                    mLiveViewAction.removeView(mView);
                }
            });
        }
        SpeechAssessLog.closeShow(mContext, mInteractId);
    }

    /**
     * 移除视图
     */
    private void removeView() {
        // Unlike closeSpeechPage, this only detaches the view and leaves the waveform in place.
        if (mView != null && mainHandler != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mLiveViewAction.removeView(mView);
                }
            });
        }
    }

    /**
     * Removes the view, releases sound, sets all stop flags, cancels the runnables and posts
     * animator cancellation and the waveform free. It then cancels and releases the evaluator,
     * restores volume and switches off RTC speech transfer for live 3v3 and 1v6.
     */
    public void onDestroy() {
        Loger.d(TAG, "onDestroy release resource");
        removeView();
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.release();
        }
        if (mainHandler != null) {
            isForceEnd = true;
            killCountTime = true;
            killSpeechAssess = true;
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }

            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Listeners are removed as well as cancelled so no end callback touches the
                    // views after freeWaveview.
                    if (animatorSetHide != null) {
                        animatorSetHide.cancel();
                        animatorSetHide.removeAllListeners();
                    }
                    if (animatorSetShow != null) {
                        animatorSetShow.cancel();
                        animatorSetShow.removeAllListeners();
                    }

                    freeWaveview();
                }
            });
        }

        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }

        openVolume(true);
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            //关闭RTC语评
            if (!isPlackBack) {
                RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
            }
        }
    }

    /**
     * Rounds half away from zero: 2.5 → 3, 2.49 → 2, -2.5 → -3. A value outside int range makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int getInt(double lf) {
        BigDecimal bg = BigDecimal.valueOf(lf);
        return Integer.parseInt(bg.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * 打开或者关闭视频音量
     */
    private void openVolume(boolean isOpen) {
        // Looks up the player fragment lazily; if none is found, nothing happens. Volume is either
        // full (1.0) on both channels or 0.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isOpen) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0f, 0f, null);
            }
        }
    }

    /**
     * 通知答题结果
     */
    protected void notifyRolePlay(String interactId, Boolean isShow) {
        // Posts a result event only for live primary-school lessons that need PK; playback never
        // posts it.
        if (!isPlackBack && mGetInfo.isBigLivePrimarySchool() && mGetInfo.isNeedPk()) {
            QuestionResultEvent questionResultEvent = new QuestionResultEvent();
            questionResultEvent.setInteractionId(interactId);
            questionResultEvent.setNoticeType(115);
            questionResultEvent.setShowResultView(isShow);
            EventBus.getDefault().post(questionResultEvent);
        }
    }

    /**
     * Destroys and nulls the waveform, so later null checks in the animations and showSpeechVolumn
     * skip it, and the next publish rebuilds the view.
     */
    private void freeWaveview() {

        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /**
     * 上传录音文件
     */
    private void uploadLOG(final int score, final int interactScoreDuration) {
        // Uploads the latest localSaveFile. On success it logs the URL, posts the audio URL with
        // score and duration, and writes an extra system log when the score is 50 or more; a
        // failure is only logged.
        Loger.d(TAG, "开始上传录音文件");
        final Map<String, String> map = new HashMap<>();
        map.put("userid", mGetInfo.getStuId());
        map.put("liveid", mGetInfo.getId());
        map.put("score", String.valueOf(score));
        map.put("isPlackBack", (isPlackBack ? "1" : "0"));
        map.put("interactionid", mInteractId);
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                Loger.d(TAG, "上传录音文件成功");
                XesCloudResult result = (XesCloudResult) objData[0];

                map.put("url", result.getHttpPath());
                map.put("upload", "success");
                SpeechAssessLog.speechDebugUpload(mContext, map);
                if (mGetInfo != null) {
                    if (mHttpManager == null) {
                        mHttpManager = new SpeechAssessHttpManager(mLiveHttpAction);
                    }
                    List<SpeechAssessHttpManager.AudioUploadParam> audioUploadParams = new ArrayList<>();
                    audioUploadParams.add(new SpeechAssessHttpManager.AudioUploadParam(result.getHttpPath(), score, interactScoreDuration));
                    // The save URL is built from the lesson info and the same plugin id used for
                    // the other property lookups, with one entry for this recording.
                    mHttpManager.postAudioUrl(SpeechAssessHttpManager.getSaveAudioUrl(mGetInfo, 65),
                            mGetInfo, isPlackBack, audioUploadParams, mQuestionEntity.getInteractIds());
                }
                if (score >= 50) {
                    Map<String, String> dataMap = getDataRecogonMap(score);
                    dataMap.put("audioUrl", result.getHttpPath());
                    dataMap.put("upload", "success");
                    UmsAgentManager.systemLog(mContext, "VoiceEvaluation", dataMap);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                Loger.d(TAG, "上传录音文件失败");
            }
        });
    }

    /**
     * Base fields for the audio-upload system log; the caller adds the URL and upload status.
     */
    private Map<String, String> getDataRecogonMap(int score) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("logtype", "audio_upload");
        dataMap.put("userid", mGetInfo.getStuId());
        dataMap.put("liveid", mGetInfo.getId());
        dataMap.put("sno", "5.1");
        dataMap.put("text", getSpeechContent());
        dataMap.put("score", String.valueOf(score));
        dataMap.put("isPlackBack", (isPlackBack ? "1" : "0"));
        dataMap.put("interactionid", mInteractId);
        return dataMap;
    }

    /**
     * Returns "" when the entity or its first page is missing, because any exception here is
     * swallowed.
     */
    private String getSpeechContent() {
        String speechContent = "";
        try {
            speechContent = mQuestionEntity.getPageList().get(0).getSpeechContent();
        } catch (Exception e) {

        }
        return speechContent;
    }

    /**
     * 普通上传至cloud
     */
    private void uploadCloud(String localFile, AbstractBusinessDataCallBack businessDataCallBack) {
        // The upload business is created once and reused. The result and error messages are
        // forwarded to the caller's callback, and progress is ignored.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }

        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(localFile);
        uploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                businessDataCallBack.onDataSucess(result);
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                businessDataCallBack.onDataFail(0, result.getErrorMsg());
            }

            @Override
            public void onProgress(XesCloudResult result, int progress) {

            }
        });
    }

    /**
     * The dialog is created once and reused, with its text and listeners set again on each show.
     * Confirm cancels the evaluator and finishes the screen only when the context is an Activity.
     */
    private void showBackDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        mAlertDialog.initInfo("确定退出直播间吗？");
        mAlertDialog.setVerifyShowText("确定");
        mAlertDialog.setCancelShowText("取消");
        mAlertDialog.showDialog();
        mAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Null-safe: without lesson info it reports false.
     */
    protected boolean isGroupClass() {
        // 是否大班课
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * Null-safe: without lesson info it reports false, so the close button then closes the page
     * instead of asking to leave.
     */
    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }
}
