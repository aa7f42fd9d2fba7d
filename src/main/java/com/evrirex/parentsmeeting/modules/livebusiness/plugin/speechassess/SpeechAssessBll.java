/*
 * Runs one spoken-evaluation question in a live lesson: it builds the question view, checks the
 * microphone permission, drives the speech evaluator, shows a volume waveform, colors the
 * reference text by score and submits the answer. Control runs startRequestAssess → initData →
 * checkAudioPermission → initSpeechAssess → start → startSpeechLib. The evaluator answers through
 * a weakly held listener into onEvaluatorSuccess, or into onEvaluatorError, which posts another
 * startSpeechLib attempt on the main handler. Success uploads the recording and calls
 * submitAnswer, which saves answer state, shows the result view and publishes the gold. Shared
 * flags (isForceEnd, killSpeechAssess, isSubmit, mSubmitSucess) stop retries and repeat submits;
 * stopRequestAssess and onDestroy set them, cancel pending runnables and restore the player
 * volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess;

import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessConfig;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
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
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver.SpeechAssessDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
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
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音测评品类业务类
 */
public class SpeechAssessBll {
    public static final String TAG = "SpeechAssessBll";
    /**
     * Plugin configuration string; LivePluginConfigUtil reads resource ids, the submit URL, the
     * subject name and the evaluator tuning values from it.
     */
    private final String initDataStr;
    private final BaseLivePluginDriver pluginDriver;
    /**
     * Passed unchanged to the result view bridge and the question end event.
     */
    private String ircTypeKey;
    /**
     * Volume ratio for the start sound that start() plays before recording begins.
     */
    private static final float MUSIC_VOLUME_RATIO_FRONT = 1.0f;
    private ILiveRoomProvider liveRoomProvider;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Gold from the last successful submit response; initData resets it to 0 for each question and
     * the success path publishes it as "get_gold_coin".
     */
    protected int mGold = 0;
    /**
     * Set in initSpeechAssess; submitAnswer turns the elapsed time into whole seconds of
     * answering.
     */
    protected long startAnswerTime;
    /**
     * True while a submit request is in flight; each of the three HTTP callbacks clears it, so a
     * failed submit can be sent again.
     */
    protected boolean isSubmit = false;
    /**
     * Reset to false by startRequestAssess and set true only in onPmSuccess; urge and
     * stopRequestAssess read it.
     */
    protected boolean mSubmitSucess;
    private ImageView tv_close;
    /**
     * Set by stopRequestAssess and onDestroy, cleared by startRequestAssess. While true, retries
     * are not scheduled, the server gets the force-end flag as 1, and the waveform is freed
     * instead of animated out.
     */
    protected boolean isForceEnd;
    /**
     * Set true whenever the question closes or a submit returns, and back to false for each new
     * question.
     */
    protected boolean killCountTime;
    /**
     * Once true, both retry paths return before restarting the evaluator; initData sets it back to
     * false for the next question.
     */
    protected boolean killSpeechAssess;
    /**
     * Last evaluator error code seen; errorNOLog compares against it to log each run of one code
     * once.
     */
    int mErrorNo;
    protected LiveHttpAction mLiveHttpAction;
    /**
     * View changes from evaluator callbacks are posted here; it also holds the delayed retry and
     * tip-hide runnables, so removeCallbacks on it cancels them.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    protected Context mContext;
    /**
     * Current question; several methods read getPageList().get(0), so the page list needs at least
     * one entry.
     */
    protected CourseWarePageResponseEntity mQuestionEntity;
    protected String mInteractId;
    SpeechAssessHttpManager mHttpManager;
    SoundPoolHelper mSoundPoolHelper;
    /**
     * Sent to the server as 1 or 0, added to logs, and when true notifyRolePlay sends no end
     * event.
     */
    private boolean isPlackBack;
    /**
     * True from startRequestAssess until stopRequestAssess; a new question removes the old view
     * first when this is still true.
     */
    private boolean isPub;
    /**
     * Waveform state last applied by showSpeechVolumn; only a change of state starts or stops
     * recording on the waveform.
     */
    private boolean hasSpeechVolumn;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceView vwvSpeechVolume;
    private AnimatorSet animatorSetHide;
    private AnimatorSet animatorSetShow;
    /**
     * With 80, a word scoring 81 gets the high color, scores from 50 to 80 keep the default color,
     * and 49 gets the low color.
     */
    private int encourageScore = 80;//鼓励阈值，高于这个分数绿色高亮
    /**
     * Each startSpeechLib attempt points this at a new file, so uploadLOG uploads the recording of
     * the latest attempt.
     */
    protected File localSaveFile;
    private Runnable startSpeechRunnable;
    /**
     * Built by initTips; hides the tip label, and showTips reschedules it three seconds after each
     * tip.
     */
    private Runnable mRunnableTips;
    /**
     * Built lazily once and shared by both retry methods, so posting it again reuses the same
     * instance and one removeCallbacks cancels every pending retry.
     */
    private Runnable mRunnableSpeechAssess;
    /**
     * Chooses the evaluator language and the product id in startSpeechLib.
     */
    protected boolean isEnglish = false;
    /**
     * 调试提示使用的服务标识
     * true：新 false：旧
     */
    private boolean isUseNewRecognizer = false;
    private AtomicInteger switchOldSpeechEvaluator = new AtomicInteger(0);
    /**
     * Cache directory for recordings; initSpeechAssess deletes and recreates it for every
     * question.
     */
    protected File dir;
    /**
     * Obtained once through getInstance; onDestroy cancels, releases and nulls it.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    private TextView tv_Content;
    /**
     * Created on the first successful submit and reused for later questions.
     */
    protected GoldEnergyToastStarLevelView goldEnergyToastView;
    private ImageView iv_live_roleplayer_title;
    /**
     * Time limit handed in with the question by startRequestAssess.
     */
    private int mTimeLimit;
    /**
     * Cloud uploader, created on the first upload and reused.
     */
    XesCloudUploadBusiness uploadBusiness;
    private ConfirmAlertDialog mAlertDialog;
    /**
     * Set true wherever the record permission is found granted.
     */
    private boolean isHasRecordPermission = false;
    TextView tv_tips;
    LinearLayout llSpeechPermission;
    TextView tv_PermissionTips;
    /**
     * Starts at -1; speechVolumeUpdate compares it with 2.
     */
    private int partnerType = -1;
    /**
     * Assigned from initView's return value in startRequestAssess; initView itself builds into a
     * local of the same name.
     */
    BaseLivePluginView mView;
    private ImageView ivLiveSpeechAssessBg;

    /**
     * The context is taken from the provider's weak reference once here and kept in mContext for
     * the object's lifetime.
     */
    public SpeechAssessBll(BaseLivePluginDriver pluginDriver, ILiveRoomProvider roomAction, String initData,
                           boolean isPlackBack, String ircTypeKey) {
        this.liveRoomProvider = roomAction;
        mContext = this.liveRoomProvider.getWeakRefContext().get();
        mSoundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        this.isPlackBack = isPlackBack;
        this.initDataStr = initData;
        this.pluginDriver = pluginDriver;
        this.ircTypeKey = ircTypeKey;
    }

    /**
     * Resets per-question state, then starts the permission check, which starts the evaluator as
     * soon as permission is held.
     */
    public void initData() {
        killSpeechAssess = false;
        killCountTime = false;
        this.mGold = 0;
        this.checkAudioPermission();
    }

    /**
     * Does nothing before initView has bound the container. The work is posted to the main thread
     * because evaluator callbacks may arrive on another thread.
     */
    private void showSpeechVolumn(final boolean show) {
        if (rlSpeechVolumnMain == null) {
            return;
        }
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a real change of state starts or stops the waveform; a repeated request
                // only frees the waveform when the question was force-ended.
                if (SpeechAssessBll.this.hasSpeechVolumn != show) {
                    if (show) {
                        if (vwvSpeechVolume != null) {
                            // The active image comes from config; initView set the disabled image,
                            // so this swap marks recording as live.
                            int resid = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.normal);
                            vwvSpeechVolume.setImage(resid);
                            vwvSpeechVolume.startRecord();
                        }
                    } else {
                        // On a forced end the waveform is destroyed and the container hidden at
                        // once instead of animated, since the view is being torn down.
                        if (isForceEnd) {
                            freeWaveview();
                            rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                        } else {
                            if (vwvSpeechVolume != null) {
                                vwvSpeechVolume.stopRecord();
                                hideAudio();
                            }
                        }
                    }
                    hasSpeechVolumn = show;
                } else {
                    if (isForceEnd) {
                        freeWaveview();
                    }
                }
            }
        });
    }

    /**
     * Inflates the question layout, binds its views, sizes the waveform area and wires the close
     * and permission-tip clicks. Outside group classes it reads page 0 of mQuestionEntity, so the
     * question must be set before this is called; startRequestAssess does that. The object is
     * built into a local that hides the mView field, and the caller stores the returned view.
     */
    public BaseLivePluginView initView() {
        BaseLivePluginView mView = new BaseLivePluginView(liveRoomProvider.getWeakRefContext().get()) {
            @Override
            public int getLayoutId() {
                return R.layout.new_live_business_speech_assess;
            }
        };
        View view = mView.getInflateView();
        this.ivLiveSpeechAssessBg = (ImageView) view.findViewById(R.id.iv_live_business_speech_assets_bg);
        this.rlSpeechVolumnMain = (RelativeLayout) view.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        this.vwvSpeechVolume = (LineWaveVoiceView) view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        int lineCount = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.lineCount);
        // Line count and disabled image both come from the plugin config.
        vwvSpeechVolume.setLineCount(lineCount);
        int resid = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.disable);
        this.vwvSpeechVolume.setImage(resid);
        // Only non-group classes show the waveform container and scale it in.
        if (!isGroupClass()) {
            rlSpeechVolumnMain.setVisibility(View.VISIBLE);
            showAudio();
        }
        // Must run after the container is bound, because it rewrites the container's layout
        // params.
        initspeechVolumewaveMain(rlSpeechVolumnMain);
        tv_close = (ImageView) view.findViewById(R.id.live_business_iv_close_speech_assess);
        tv_tips = view.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = view.findViewById(R.id.tv_live_business_speech_permission_tips);
        if (tv_tips != null) {
            // Group classes lift the tip label 30 dp above the bottom.
            if (isGroupClass()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_tips.getLayoutParams();
                params.bottomMargin = XesDensityUtils.dp2px(30);
                tv_tips.setLayoutParams(params);
            }
        }
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In recorded lessons where this is the main room, closing asks whether to leave
                // the room. Otherwise it closes the question, cancels the evaluator, announces the
                // question as hidden (0) and turns the player back on.
                if (isRecordedLive()) { // 录播
                    showBackDialog();
                } else {
                    closeSpeechPage();
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    MessageActionBridge.questionShow(getClass(), 0);
                    openVolume(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_Content = (TextView) view
                .findViewById(R.id.live_business_tv_livevideo_speecteval_content);
        tv_Content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (isGroupClass()) {
            ivLiveSpeechAssessBg.setVisibility(View.GONE);
            tv_Content.setVisibility(View.GONE);
        } else {
            // Page interact type "1" hides the background image; any other value shows it.
            String interactType = mQuestionEntity.getPageList().get(0).getPageInteractType();
            if ("1".equals(interactType)) {
                this.ivLiveSpeechAssessBg.setVisibility(View.GONE);
            } else {
                this.ivLiveSpeechAssessBg.setVisibility(View.VISIBLE);
            }
            tv_Content.setVisibility(View.VISIBLE);
        }
        // Tapping the permission tip runs the check again, so granting it in settings can start
        // the evaluator without reopening the question.
        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAudioPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_live_roleplayer_title = (ImageView) view.findViewById(R.id.iv_live_roleplayer_title);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // showTips returns early while mRunnableTips is null, so tips only work after this call.
        initTips();
        return mView;
    }

    /**
     * 适配设置音量波形区域的高度和底部间距
     */
    private void initspeechVolumewaveMain(RelativeLayout rlSpeechVolumnMainPara) {
        // The container height is the pixel height of the decoded disabled image. The bottom
        // margin is the config value times screen density: 40 at density 2.0 gives 80 px.
        int resid = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.disable);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resid);
        int imageHeight = bitmap.getHeight();

        int deviceLayoutHeight = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.speech_main_bottom);
        int bottomMargin = (int) (deviceLayoutHeight * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlSpeechVolumnMainPara.getLayoutParams();
        // Layout params are written back only when height or margin differ, which avoids a
        // needless relayout when the view is reused.
        if (layoutParams.bottomMargin != bottomMargin || layoutParams.height != imageHeight) {
            layoutParams.height = imageHeight;
            layoutParams.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(rlSpeechVolumnMainPara, layoutParams);
        }
    }

    /**
     * With the permission already held, this hides the prompt and starts the evaluator directly.
     * Otherwise it asks for it; the evaluator then starts from onFinish, and only if the
     * permission is held by then.
     */
    private void checkAudioPermission() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        isHasRecordPermission = true;
                        llSpeechPermission.setVisibility(View.GONE);
                        initSpeechAssess();// 已允许开启语音测评
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // Group classes do not show the prompt; the denial is logged either way.
                    if (!isGroupClass()) {
                        llSpeechPermission.setVisibility(View.VISIBLE);
                        SpannableStringBuilder ss = new SpannableStringBuilder("麦克风不可用，去设置");
                        // The text is 10 characters long; indices 7 to 10 cover its last three,
                        // the "去设置" (go to settings) part, which gets the highlight color.
                        int start = 7, end = 10;
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色为字体高亮颜色
                        tv_PermissionTips.setText(ss);
                    }
                    SpeechAssessLog.debugSpeechNoPermission(liveRoomProvider.getDLLogger(), isPlackBack, mInteractId);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    // Here only the flag and the prompt change; the evaluator is started from
                    // onFinish or from the direct branch.
                    isHasRecordPermission = true;
                    llSpeechPermission.setVisibility(View.GONE);
                }
            }, new int[]{202});
        } else {
            isHasRecordPermission = true;
            llSpeechPermission.setVisibility(View.GONE);
            initSpeechAssess();// 已允许开启语音测评
        }
    }

    /**
     * Stamps the answer start time and empties the recording directory, so recordings from the
     * previous question are gone. It then sets the language from config, initializes the evaluator
     * and starts recording.
     */
    public void initSpeechAssess() {
        startAnswerTime = System.currentTimeMillis();
        dir = LiveCacheFile.geCacheFile(mContext, "speechAssess");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String subjectName = LivePluginConfigUtil.getStringValue(initDataStr, "subjectName");
        // Only the exact value "english" sets the flag; nothing here sets it back to false.
        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
            isEnglish = true;
        }
        // 初始化语音测评
        initSpeechAssessLib();

        this.start();
    }

    private void initSpeechAssessLib() {
        // The delegate is fetched once, but online initialization runs again on every question
        // with the current language and the debug flag.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        SpeechInitParam speechInitParam = new SpeechInitParam("VoiceEvaluation", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
    }

    /**
     * stopRequestAssess releases and nulls the sound pool, so it is recreated here for the next
     * question.
     */
    protected void start() {
        if (mSoundPoolHelper == null) {
            mSoundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        mSoundPoolHelper.playMusic(R.raw.livebusiness_speech_audio_record_start, MUSIC_VOLUME_RATIO_FRONT, false);
        // Mutes the live player while the student speaks; close, success (outside group and
        // recorded lessons), stop and destroy turn it back up to 100.
        openVolume(false);
        SpeechAssessLog.show(liveRoomProvider.getDLLogger(), mInteractId);
        startSpeechLib();
    }

    /**
     * Scales the waveform from 0 to 1 on both axes over 500 ms and marks it visible when the
     * animation ends. The locals named translationX and alpha animate ScaleX and ScaleY.
     */
    private void showAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetShow = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0, 1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0, 1);
        animatorSetShow.playTogether(translationX, alpha);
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
     * Reverse of showAudio; at the end both the waveform and its container become invisible.
     */
    private void hideAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetHide = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1, 0);
        animatorSetHide.playTogether(translationX, alpha);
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
     * The view is built once and reused until its waveform is freed. If a previous question is
     * still shown, it is removed first, and the view is detached from any parent before addView,
     * because an Android View can have only one parent.
     */
    public void startRequestAssess(CourseWarePageResponseEntity questionEntity, int timeLimit) {
        this.mErrorNo = 0;
        // isPub still true means the previous question was never stopped, so its view is taken off
        // screen before the new one is set up.
        if (isPub && mView != null) {
            liveRoomProvider.removeView(mView);
        }
        mTimeLimit = timeLimit;
        mQuestionEntity = questionEntity;
        mInteractId = mQuestionEntity.getInteractIds();
        SpeechAssessLog.loading(liveRoomProvider.getDLLogger(), mInteractId);
        // closeSpeechPage frees the waveform, so after any close the next question gets a freshly
        // inflated view.
        if (mView == null || vwvSpeechVolume == null) {
            mView = initView();
        }
        tv_Content.setText(mQuestionEntity.getPageList().get(0).getSpeechContent());
        tv_Content.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        // The 50 ms delay lets the text lay out first, since getLineCount reflects wrapping only
        // after layout; one line is centered, more lines are left-aligned.
        LiveMainHandler.postDelayed(new Runnable() {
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
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        // Placed in the "ppt" region under the key "speechAssess".
        liveRoomProvider.addView(pluginDriver, mView, "speechAssess", new LiveViewRegion("ppt"));
        SpeechAssessLog.loaded(liveRoomProvider.getDLLogger(), mInteractId);
        MessageActionBridge.questionShow(getClass(), 1);
        isPub = true;
        isForceEnd = false;
        killCountTime = false;
        mSubmitSucess = false;
        // Runs last so the view and flags are ready before the permission check can start the
        // evaluator.
        this.initData();
    }

    /**
     * Ends the current question. When submitting, the evaluator is stopped; otherwise its session
     * is cancelled. Setting isForceEnd and killSpeechAssess first keeps any pending retry from
     * restarting it.
     */
    public void stopRequestAssess(boolean isSubmitPara) {
        // A group class that ends without a successful submit still reports a zero-gold
        // achievement.
        if (isGroupClass() && !mSubmitSucess) {
            AchievementEntity mAchievementEntity = new AchievementEntity();
            mAchievementEntity.setGold(0);
            AchieveEventBridge.achieveUpdate(getClass(), 65, mAchievementEntity);
        }
        isPub = false;
        isForceEnd = true;
        killSpeechAssess = true;
        closeSpeechPage();
        if (speechManagerDelegate != null) {
            if (isSubmitPara) {
                speechManagerDelegate.stop();
            } else {
                speechManagerDelegate.cancel();
            }
        }
        openVolume(true);
        MessageActionBridge.questionShow(getClass(), 0);
        // A result view that is still on screen is removed after its delay.
        if (goldEnergyToastView != null && goldEnergyToastView.isHasResultView()) {
            goldEnergyToastView.removeCurrentResultShowDelay();
        }
        // The pool is nulled after release so start() builds a new one for the next question.
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.release();
            mSoundPoolHelper = null;
        }
    }

    public void urge() {
        // Nags only while the question is shown, nothing has been submitted, and the question's
        // answer flag is not 1.
        if (isPub && !mSubmitSucess && (mQuestionEntity != null && mQuestionEntity.getIsAnswer() != 1)) {
            showToast("老师在等你，快快作答哦");
        }
    }

    /**
     * Cancels the pending retry and tip-hide runnables, then frees the waveform and removes the
     * view on the main thread. Freeing the waveform is what later makes startRequestAssess inflate
     * a new view.
     */
    private void closeSpeechPage() {
        killCountTime = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }
        }
        if (mView != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        freeWaveview();
                        liveRoomProvider.removeView(mView);
                    }
                });
            }
        }
        SpeechAssessLog.closeShow(liveRoomProvider.getDLLogger(), mInteractId);
    }

    /**
     * Returns without starting when plan info is missing. Otherwise it needs dir from
     * initSpeechAssess and an initialized delegate; each call records into a new file named with
     * the current milliseconds.
     */
    public void startSpeechLib() {
        //开始识别
        if (liveRoomProvider.getDataStorage() == null || liveRoomProvider.getDataStorage().getPlanInfo() == null) {
            return;
        }
        SpeechParam speechParam = new SpeechParam();
        speechParam.setEnglish(isEnglish);
        // The product id depends only on the language.
        if (isEnglish) {
            speechParam.setPid("1103801");
        } else {
            speechParam.setPid("1103802");
        }
        localSaveFile = new File(dir, "speech" + System.currentTimeMillis() + ".mp3");
        speechParam.setLocalPath(localSaveFile.getPath());
        speechParam.setStrEvaluator(this.mQuestionEntity.getPageList().get(0).getSpeechContent());
        speechParam.setLiveId(liveRoomProvider.getDataStorage().getPlanInfo().getId());
        speechParam.setStuId(liveRoomProvider.getDataStorage().getUserInfo().getId());
        speechParam.setBusinessType("VoiceEvaluation");
        // Tuning values are read as strings and passed through untouched; a key missing from
        // config passes whatever the config utility returns for it.
        String suffix_penal_quick = LivePluginConfigUtil.getStringValue(initDataStr, "suffix_penal_quick");
        String vad_pause_sec = LivePluginConfigUtil.getStringValue(initDataStr, "vad_pause_sec");
        String grade_tight = LivePluginConfigUtil.getStringValue(initDataStr, "grade_tight");
        String early_return_sec = LivePluginConfigUtil.getStringValue(initDataStr, "early_return_sec");
        String early_return_score = LivePluginConfigUtil.getStringValue(initDataStr, "early_return_score");
        speechParam.setSuffix_penal_quick(suffix_penal_quick);
        speechParam.setVad_pause_sec(vad_pause_sec);
        speechParam.setGrade_tight(grade_tight);
        speechParam.setEarly_return_sec(early_return_sec);
        speechParam.setEarly_return_score(early_return_score);
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListenerImpl(this));
    }

    /**
     * Holds this object only weakly, so a delegate that keeps the listener does not keep this
     * object alive; each callback returns once it has been collected.
     */
    private static class EvaluatorDelegateListenerImpl implements EvaluatorDelegateListener {
        private WeakReference<SpeechAssessBll> mWeakReference;

        public EvaluatorDelegateListenerImpl(SpeechAssessBll speechAssessBll) {
            mWeakReference = new WeakReference<>(speechAssessBll);
        }

        @Override
        public void onVolumeUpdate(int i) {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (null == speechAssessBll) {
                return;
            }
            speechVolumeUpdate(i, speechAssessBll);
        }

        @Override
        public void onBeginOfSpeech() {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (null == speechAssessBll) {
                return;
            }
            beginSpeechVolumn(speechAssessBll);
        }

        @Override
        public void onResult(String jsonResultStr) {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (null == speechAssessBll) {
                return;
            }
            // Status 0 goes to success, 1 is ignored, and -100 goes to error handling and retry;
            // any other status is dropped without action.
            ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(jsonResultStr, ResultEntityDelegate.class);
            if (resultEntity.getStatus() == 0) {
                //成功
                speechAssessBll.onEvaluatorSuccess(resultEntity);
            } else if (resultEntity.getStatus() == 1) {
                //临时性状态，不处理
            } else if (resultEntity.getStatus() == -100) {
                //错误，按错误码提示并重试
                speechAssessBll.onEvaluatorError(resultEntity);
                speechAssessBll.logger.d("result error = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid());
            }
        }
    }

    /**
     * The waveform may already be freed by a close, so volume updates then stop silently.
     */
    private static void speechVolumeUpdate(int i, SpeechAssessBll speechAssessBll) {
        if (speechAssessBll.vwvSpeechVolume != null) {
            speechAssessBll.vwvSpeechVolume.setVolume(i);
        }
        if (speechAssessBll.isGroupClass() && speechAssessBll.partnerType != 2) {
        }
    }

    /**
     * In a group class speech start keeps the waveform hidden; elsewhere it switches to the active
     * image.
     */
    private static void beginSpeechVolumn(SpeechAssessBll speechAssessBll) {
        if (speechAssessBll.isGroupClass()) {
            speechAssessBll.showSpeechVolumn(false);
        } else {
            speechAssessBll.showSpeechVolumn(true);
        }
    }

    /**
     * The overall score doubles as the gold value for the upload log. Order: upload the recording,
     * announce the question hidden, color the text, restore the volume, hide the waveform, then
     * submit.
     */
    private void onEvaluatorSuccess(ResultEntityDelegate resultEntity) {
        int gold = resultEntity.getScore();
        List<PhoneScoreDelegate> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        uploadLOG(gold, (int) resultEntity.getSpeechDuration());
        MessageActionBridge.questionShow(getClass(), 0);
        wordChangeColor(gold, lstPhonemeScore);
        if (!isGroupClass() && !isRecordedLive()) {
            openVolume(true);
        }
        showSpeechVolumn(false);
        submitAnswer(resultEntity);
    }

    /**
     * 用户答案提交
     */
    protected void submitAnswer(ResultEntityDelegate resultEntity) {
        if (isSubmit) {//防止重复提交
            this.showToast("正在提交中");
            return;
        }
        isGroupClass();
        isSubmit = true;
        JSONObject answerData = new JSONObject();
        try {
            // The answer carries page id, pronunciation, fluency and overall scores, and voiceTime
            // rounded half up, so a 2.5 s recording sends 3.
            answerData.put("sentenceNo", 1);
            answerData.put("pageId", this.mQuestionEntity.getPageList().get(0).getId());
            answerData.put("accurateScore", resultEntity.getPronScore());
            answerData.put("fluencyScore", resultEntity.getFluencyScore());
            answerData.put("score", resultEntity.getScore());
            answerData.put("voiceTime", this.getInt(resultEntity.getSpeechDuration()));
            // Word scores are joined into one string inside a one-element array: HELLO 90 and
            // WORLD 45 give ["HELLO:90,WORLD:45"]; an empty list gives [""].
            StringBuffer termsScorestringBuffer = new StringBuffer();
            List<PhoneScoreDelegate> termsScorePhonemeScore = resultEntity.getLstPhonemeScore();
            if (termsScorePhonemeScore.size() > 0) {
                for (int i = 0; i < termsScorePhonemeScore.size(); i++) {
                    PhoneScoreDelegate phonemeScore = termsScorePhonemeScore.get(i);
                    if (i > 0) {
                        termsScorestringBuffer.append(",");
                    }
                    termsScorestringBuffer.append(phonemeScore.getWord());
                    termsScorestringBuffer.append(":");
                    termsScorestringBuffer.append(phonemeScore.getScore());
                }
            }
            JSONArray termsScoreJarray = new JSONArray();
            termsScoreJarray.put(termsScorestringBuffer.toString());
            answerData.put("termsScore", termsScoreJarray);
        } catch (JSONException e) {
            // A JSON failure is reported and the submit goes on with whatever fields were already
            // put.
            LiveCrashReport.postCatchedException("SpeechAssessBll", e);
        }
        if (mHttpManager == null) {
            mHttpManager = new SpeechAssessHttpManager(liveRoomProvider.getHttpManager());
        }
        // Whole seconds since initSpeechAssess, truncated: 12,900 ms gives 12.
        int answerTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
        String url = LivePluginConfigUtil.getStringValue(initDataStr, "speechSubmit");
        final long submitStartTime = System.currentTimeMillis();
        SpeechAssessLog.request(liveRoomProvider.getDLLogger(), mInteractId);

        // The answer is saved locally with isAnswer 1 before the request is sent; success later
        // marks it submitted, and failure attaches retry info to it.
        AnswerStateEntity answerState = new AnswerStateEntity();
        answerState.setInterectionId(mInteractId);
        answerState.setIsAnswer(1);
        answerState.setAnswerData(answerData.toString());
        answerState.setSubmitUrl(url);
        // 答题结果存储
        String planId = pluginDriver.getLiveRoomProvider().getDataStorage().getPlanInfo().getId();
        answerState.setPlanId(planId);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The plan start stamp is in seconds, so it is multiplied by 1000 before being formatted
        // as yyyyMMdd in the device's default time zone.
        String planDate = dateFormat.format(new Date(pluginDriver.getLiveRoomProvider().getDataStorage().getPlanInfo().getStartStampTime() * 1000L));
        answerState.setPlanDate(planDate);
        answerState.setTestType(115);
        QuestionManager.getInstance().saveAnswerState(answerState);

        // Playback and forced end are sent as 1 or 0.
        mHttpManager.postSpeechQuestionAnswer(url, isPlackBack ? 1 : 0, isForceEnd ? 1 : 0, answerTime, liveRoomProvider.getDataStorage(),
                mQuestionEntity, answerData, liveRoomProvider.getDataStorage().getUserInfo().getId(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Success unlocks submitting, marks the question answered and stops
                        // further retries.
                        killSpeechAssess = true;
                        killCountTime = true;
                        isSubmit = false;
                        mSubmitSucess = true;
                        SpeechAssessLog.submit(liveRoomProvider.getDLLogger(), mInteractId, true, String.valueOf(System.currentTimeMillis() - submitStartTime), false);
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // With an empty body, no result view, achievement or gold event follows.
                        if (jsonObject == null) {
                            showToast("服务端返回结束页数据是空");
                            return;
                        }
                        if (goldEnergyToastView == null) {
                            goldEnergyToastView = new GoldEnergyToastStarLevelView(pluginDriver, liveRoomProvider, 65);
                        }
                        goldEnergyToastView.setInteractId(mInteractId);
                        // This local hides the field and is recomputed from config for the result
                        // view.
                        String subjectName = LivePluginConfigUtil.getStringValue(initDataStr, "subjectName");
                        boolean isEnglish = false;
                        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
                            isEnglish = true;
                        }
                        startGroupClassRollCall(jsonObject.optInt("score"));
                        // 标记答题结果已提交
                        AnswerStateEntity answerEntity = QuestionManager.getInstance().getAnswerState(mInteractId);
                        if (answerEntity != null) {
                            answerEntity.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerEntity);
                        }
                        boolean isMain = isGroupClass();
                        // isNewResultView returns true in this class, so the result bridge branch
                        // runs and the native toast branch is skipped.
                        if (!isNewResultView()) {
                            // 调用原生结果页面
                            goldEnergyToastView.setNoticeCode(115);
                            goldEnergyToastView.createGoldToastView(jsonObject, isMain, isEnglish, isForceEnd);
                            if (isForceEnd) {
                                goldEnergyToastView.removeCurrentResultShowDelay();
                            }
                        } else {
                            // 调用新结果页面
                            ResultViewBridge.onResultData(getClass(), 65, jsonObject.toString(),
                                    true, true, false, mInteractId, isForceEnd, ircTypeKey);
                        }
                        notifyRolePlay(mQuestionEntity.getInteractIds(), true, isForceEnd);
                        // optInt gives 0 when "gold" is missing, so the event then carries 0.
                        mGold = jsonObject.optInt("gold");
                        updateAchiveInfo(jsonObject);
                        SpeechAssessLog.receive(liveRoomProvider.getDLLogger(), mInteractId);
                        PluginEventBus.onEvent("get_gold_coin", new PluginEventData(SpeechAssessDriver.class, "")
                                .putInt("goldCoin", mGold));
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Error and failure both unlock submitting and stop retries. The student
                        // sees "已作答" when the question is already marked answered, else the server
                        // or network message; retry info is then saved.
                        super.onPmError(responseEntity);
                        isSubmit = false;
                        killSpeechAssess = true;
                        killCountTime = true;
                        if (mQuestionEntity.getIsAnswer() == 1) {
                            showToast("已作答");
                        } else {
                            showToast(responseEntity.getErrorMsg());
                        }
                        saveRetrySno(mInteractId, System.currentTimeMillis() - submitStartTime);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        isSubmit = false;
                        killSpeechAssess = true;
                        killCountTime = true;
                        if (mQuestionEntity.getIsAnswer() == 1) {
                            showToast("已作答");
                        } else {
                            showToast(msg);
                        }
                        saveRetrySno(mInteractId, System.currentTimeMillis() - submitStartTime);
                    }
                });
    }

    /**
     * Builds the submit log map, marks it as a resubmit, serializes it with Gson and stores it on
     * the saved answer state with event type "voicetest". Nothing is stored when no state exists
     * for the id.
     */
    private void saveRetrySno(String interactionId, long responseTime) {
        ConcurrentHashMap<String, String> concurrentHashMap = SpeechAssessLog.submit(liveRoomProvider.getDLLogger(),
                mInteractId, false, String.valueOf(responseTime), false);
        concurrentHashMap.put("isResubmit", "1");
        concurrentHashMap.put("ex", "Y");
        String json = new Gson().toJson(concurrentHashMap);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerState != null) {
            answerState.setRetrySno(json);
            answerState.setEventType("voicetest");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    protected void startGroupClassRollCall(int gold) {
        if (mQuestionEntity == null) {
            return;
        }
        mQuestionEntity.getInteractType();
    }

    /**
     * Only a "contiRight" object triggers an achievement update; its rightLabel and effectLevel
     * default to 0 when absent.
     */
    protected void updateAchiveInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject jsonData = jsonObject.optJSONObject("contiRight");
        int gold = jsonObject.optInt("gold");
        if (jsonData != null) {
            int rightLabel = jsonData.optInt("rightLabel");
            int effectLevel = jsonData.optInt("effectLevel");
            AchievementEntity mAchievementEntity = new AchievementEntity();
            mAchievementEntity.setEffectLevel(effectLevel);
            mAchievementEntity.setRightLabel(rightLabel);
            AchieveEventBridge.achieveUpdate(getClass(), 65, mAchievementEntity);
        }
    }

    /**
     * Picks the retry by error code: 1302 retries after 300 ms with no tip; 1131 and 1155 show a
     * network tip and retry after 300 ms; 1132 and 1134 show a tip and retry after 3000 ms; any
     * other code retries after 3000 ms with no tip.
     */
    private void onEvaluatorError(ResultEntityDelegate resultEntity) {
        errorNOLog(resultEntity);
        if (resultEntity.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1131) {
            showTips("网络连接不佳,再来一次哦");
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1132
                || resultEntity.getErrorNo() == 1134) {
            showTips("好像没网了,快检查一下! 3秒后再来一次哦!");
            startSpeechAssessDelay(3000);
        } else if (resultEntity.getErrorNo() == 1155) {
            showTips("网络异常断开,再来一次哦！");
            startSpeechAssessDelay();
        } else {
            startSpeechAssessDelay(3000);
        }
    }

    private void initTips() {
        mRunnableTips = new Runnable() {
            @Override
            public void run() {
                if (tv_tips == null) {
                    return;
                }
                if (tv_tips.getVisibility() != View.INVISIBLE) {
                    tv_tips.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Shows the tip on the main thread and restarts the three-second hide timer, so a second tip
     * at t=2 s keeps the label up until t=5 s.
     */
    private void showTips(final String tips) {
        if (tv_tips == null) {
            return;
        }
        if (mainHandler == null || mRunnableTips == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tv_tips.setText(tips);
                if (tv_tips.getVisibility() != View.VISIBLE) {
                    tv_tips.setVisibility(View.VISIBLE);
                }
            }
        });
        mainHandler.removeCallbacks(mRunnableTips);
        mainHandler.postDelayed(mRunnableTips, 3000);
    }

    /**
     * Returns false in this class; being protected, a subclass can override it, and every
     * group-class branch in this file follows its value.
     */
    protected boolean isGroupClass() {
        return false;
    }

    /**
     * 是否为录播
     */
    private boolean isRecordedLive() {
        // Delegates to LiveBussUtil with the room provider.
        return LiveBussUtil.isNewRecordAndMain(liveRoomProvider);
    }

    private boolean isNewResultView() {
        // Fixed to true here, which sends results through ResultViewBridge.
        return true;
    }

    protected void showToast(String msg) {
        // The primary-lesson check chooses the toast style.
        if (isPrimary()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    /**
     * Logs only when the error code differs from the previous one, so a run of the same error is
     * logged once. The message carries the new code; mErrorNo is updated only at the end.
     * startRequestAssess resets it to 0, so the first nonzero error of each
     * question is always logged.
     */
    private void errorNOLog(ResultEntityDelegate resultEntity) {
        if (resultEntity.getErrorNo() != this.mErrorNo) {
            String msg = " mInteractId=" + mInteractId + " mErrorNo=" + resultEntity.getErrorNo() + " isPlackBack=" + isPlackBack
                    + " msid=" + resultEntity.getSid();
            // When socket error details exist, reason, remote and code are appended before the
            // debug log.
            if (resultEntity.getSoketErrorExtra() != null) {
                msg += " reason=" + resultEntity.getSoketErrorExtra().reason + " remote=" + resultEntity.getSoketErrorExtra().remote + " code=" + resultEntity.getSoketErrorExtra().code;
                pluginDriver.getDLLoggerToDebug().d(msg);
            } else {
                pluginDriver.getDLLoggerToDebug().d(msg);
            }
            SpeechAssessLog.debugSpeechErrorCode(liveRoomProvider.getDLLogger(), isPlackBack, mInteractId,
                    resultEntity.getErrorNo(), "" + resultEntity.getSid());
        }
        // Updated after logging, so the message shows the new code and the next comparison uses
        // it.
        this.mErrorNo = resultEntity.getErrorNo();
    }

    /**
     * Retries after 300 ms. The flags are checked both when scheduling and when the runnable runs,
     * because the question can be stopped while the retry is pending.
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
                    if (AppConfig.DEBUG) {
                        XesToastUtils.showToast(isUseNewRecognizer ? "新服务" : "旧服务");
                    }

                    SpeechAssessBll.this.startSpeechLib();
                }
            };
        }

        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(mRunnableSpeechAssess, 300);
    }

    private void startSpeechAssessDelay(int Millis) {
        if (isForceEnd || killSpeechAssess) {
            return;
        }
        // Only delays over 1000 ms are scheduled: 3000 posts the retry, while 500 would schedule
        // nothing.
        if (Millis > 1000) {
            if (mRunnableSpeechAssess == null) {
                mRunnableSpeechAssess = new Runnable() {

                    @Override
                    public void run() {
                        if (isForceEnd || killSpeechAssess) {
                            return;
                        }

                        if (AppConfig.DEBUG) {
                            XesToastUtils.showToast(isUseNewRecognizer ? "新服务" : "旧服务");
                        }

                        SpeechAssessBll.this.startSpeechLib();
                    }
                };
            }
            if (mainHandler == null) {
                return;
            }
            mainHandler.postDelayed(mRunnableSpeechAssess, Millis);
        }
    }

    /**
     * 按分数改变文字颜色：高于鼓励阈值绿色，低于50红色，其余默认颜色
     *
     * @param gold
     * @param lstPhonemeScore
     */
    private int wordChangeColor(int gold, List<PhoneScoreDelegate> lstPhonemeScore) {
        // Low, default and high colors; primary lessons switch the low and high colors to their
        // own palette.
        int resIdM = mContext.getResources().getColor(R.color.COLOR_FF4343);
        int resIdN = mContext.getResources().getColor(R.color.COLOR_333333);
        int resIdL = 0xFF2A9933;
        if (isPrimary()) {
            resIdM = mContext.getResources().getColor(R.color.COLOR_FF3939);
            resIdL = mContext.getResources().getColor(R.color.COLOR_21C47B);
        }

        // Without word scores the whole text takes one color from the overall score, and the
        // method returns 1.
        if (lstPhonemeScore.isEmpty()) {
            if (gold > encourageScore) {
                tv_Content.setTextColor(resIdL);
            } else if (gold < 50) {
                tv_Content.setTextColor(resIdM);
            } else {
                tv_Content.setTextColor(resIdN);
            }
            return 1;
        }

        // Words are matched case-insensitively in the text left after the previous match, so a
        // repeated word maps to its next occurrence; offsetTemp maps positions back to the
        // original text.
        String mstrEvaluator = this.mQuestionEntity.getPageList().get(0).getSpeechContent();
        String mstrEvaluatorTemp = mstrEvaluator.toUpperCase();
        SpannableStringBuilder builder = new SpannableStringBuilder(mstrEvaluator);
        int flag = 0;
        int offsetTemp = 0;
        for (int i = 0; i < lstPhonemeScore.size(); i++) {
            String currentWord = lstPhonemeScore.get(i).getWord().toUpperCase();

            // Example "I SEE, I DO" with words I, SEE, I, DO: spans 0–1, 2–5, 7–8 and 9–11, as
            // each match consumes the text up to its end.
            int offset = mstrEvaluatorTemp.indexOf(currentWord);
            int offsetStart = offset;
            // An unmatched word gets no span and leaves the remaining text unchanged, so later
            // words are still searched from the same point.
            if (offsetStart == -1) {
                flag = 1;

            } else {
                // 设置不同的字体颜色
                int index = offsetStart + offsetTemp;
                int indexEnd = index + currentWord.length();
                String temp = mstrEvaluatorTemp.substring(offset + currentWord.length());
                mstrEvaluatorTemp = temp;
                offsetTemp = offsetTemp + offset + currentWord.length();
                if (lstPhonemeScore.get(i).getScore() > encourageScore) {
                    builder.setSpan(new ForegroundColorSpan(resIdL), index, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (lstPhonemeScore.get(i).getScore() < 50) {
                    builder.setSpan(new ForegroundColorSpan(resIdM), index, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(resIdN), index, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        tv_Content.setText(builder);
        // Returns 0 when every word matched and 2 when at least one did not.
        if (flag != 0) {
            return 2;
        }

        return 0;
    }

    private boolean isPrimary() {
        // Read from the room's data storage on every call.
        return LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
    }

    /**
     * Posted to the main thread, since it can run from lifecycle code off the UI path.
     */
    private void removeView() {
        if (mView != null) {
            if (mainHandler == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    liveRoomProvider.removeView(mView);
                }
            });
        }
    }

    /**
     * Removes the view, releases sounds, sets every end flag, cancels pending runnables, then
     * cancels animators and frees the waveform on the main thread. Finally it cancels and releases
     * the evaluator and turns the player back up. After this, initSpeechAssessLib would fetch a
     * new delegate instance.
     */
    public void onDestroy() {
        Loger.d(TAG, "onDestroy release resource");
        // 释放view
        this.removeView();
        // 释放音效池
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
            if (startSpeechRunnable != null) {
                mainHandler.removeCallbacks(startSpeechRunnable);
            }
            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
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
        //重新打开音量
        openVolume(true);
    }

    private int getInt(double value) {
        // Rounds half up to a whole number: 2.5 gives 3, 2.49 gives 2, and -2.5 gives -3.
        return Integer.parseInt(BigDecimal.valueOf(value).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * 设置播放器音量
     */
    private void openVolume(boolean isOpen) {
        // Player volume is either full (100) or muted (0), with nothing in between.
        if (isOpen) {
            PlayerActionBridge.setVolume(getClass(), 100.0f);
        } else {
            PlayerActionBridge.setVolume(getClass(), 0.0f);
        }
    }

    protected void notifyRolePlay(String interactId, Boolean isDelivery, boolean isForceEnd) {
        // Only live (not playback) sessions send the end event.
        if (!isPlackBack) {
            QuestionActionBridge.questionToastEndEvent(getClass(), isForceEnd, interactId, isDelivery, ircTypeKey);
        }
    }

    /**
     * Nulling after destroy makes later volume updates no-ops and makes startRequestAssess rebuild
     * the view.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /**
     * Needs user and plan info; uploads the latest recording, then posts its URL to the save-audio
     * endpoint. The second check guards storage that may have gone away before the upload
     * finished.
     */
    private void uploadLOG(final int gold, final int durationParam) {
        if (liveRoomProvider.getDataStorage() == null || liveRoomProvider.getDataStorage().getUserInfo() == null
                || liveRoomProvider.getDataStorage().getPlanInfo() == null) {
            return;
        }
        Loger.d(TAG, "开始上传录音文件");
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", liveRoomProvider.getDataStorage().getUserInfo().getId());
        mData.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
        mData.put("score", String.valueOf(gold));
        mData.put("isPlackBack", isPlackBack ? "1" : "0");
        mData.put("interactionid", mInteractId);
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objData) {
                if (liveRoomProvider.getDataStorage() == null || liveRoomProvider.getDataStorage().getUserInfo() == null || liveRoomProvider.getDataStorage().getPlanInfo() == null) {
                    return;
                }
                Loger.d(TAG, "上传录音文件成功");
                XesCloudResult result = (XesCloudResult) objData[0];
                mData.put("url", result.getHttpPath());
                mData.put("upload", "success");
                SpeechAssessLog.speechDebugUpload(liveRoomProvider.getDLLogger(), mData);
                if (mHttpManager == null) {
                    mHttpManager = new SpeechAssessHttpManager(liveRoomProvider.getHttpManager());
                }
                List<SpeechAssessHttpManager.SpeechAssessAudioUploadParam> audioList = new ArrayList<>();
                String audioUrl = result.getHttpPath();
                int score = gold;
                String text = mQuestionEntity.getPageList().get(0).getSpeechContent();
                audioList.add(new SpeechAssessHttpManager.SpeechAssessAudioUploadParam(audioUrl, gold, durationParam, text, 2));
                mHttpManager.speechAssessPostAudioUrl(SpeechAssessHttpManager.getSaveAudioUrl(initDataStr, 65),
                        liveRoomProvider.getDataStorage(), isPlackBack, audioList, mQuestionEntity.getInteractIds());
                // Scores of 50 and above also send a system log with the audio URL; 49 sends none.
                if (score >= 50) {
                    Map<String, String> data = getDataRecogonMap(score);
                    data.put("audioUrl", result.getHttpPath());
                    data.put("upload", "success");
                    UmsAgentManager.systemLog(mContext, "VoiceEvaluation", data);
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
     * Builds the system-log map for an uploaded recording, with the reference text, score,
     * playback flag and interaction id.
     */
    private Map<String, String> getDataRecogonMap(int score) {
        Map<String, String> data = new HashMap<>();
        data.put("logtype", "audio_upload");
        data.put("userid", liveRoomProvider.getDataStorage().getUserInfo().getId());
        data.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
        data.put("sno", "5.1");
        data.put("text", getSpeechContent()); // 参考文本
        data.put("score", String.valueOf(score));
        data.put("isPlackBack", isPlackBack ? "1" : "0");
        data.put("interactionid", mInteractId);
        return data;
    }

    private String getSpeechContent() {
        // Any exception, such as a missing question or empty page list, yields an empty string.
        String text = "";
        try {
            text = mQuestionEntity.getPageList().get(0).getSpeechContent();
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * 上传录音文件到云存储
     *
     * @param path
     * @param callBack
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(path);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        entity.setType(2);
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }
        });
    }

    /**
     * 退出直播间弹窗
     */
    private void showBackDialog() {
        // The dialog is built once and reused; its text and listeners are set again on each show.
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
                // Confirm acts only when the context is an Activity: it cancels the evaluator,
                // then leaves through the provider, or finishes the Activity when there is no
                // provider.
                if (mContext instanceof Activity) {
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    if (liveRoomProvider != null) {
                        liveRoomProvider.backLiveRoom();
                    } else {
                        ((Activity) mContext).finish();
                    }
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
}
