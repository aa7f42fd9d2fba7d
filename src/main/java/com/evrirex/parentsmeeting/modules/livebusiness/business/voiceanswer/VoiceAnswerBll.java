/*
 * Runs the voice-answer flow for one courseware question: it shows an answer overlay, records the
 * student through one of two speech engines, turns a recognized option or blank into a JSON answer
 * and posts it, then shows the result pages. pubQuestion resets per-question flags, inflates or
 * re-adds the view, prepares the recording folder, picks the engine, and starts recognition once
 * microphone permission is known. Each evaluator result either submits or schedules a retry
 * through one shared 1-second runnable on the main handler. collectQuestion forces an end, the
 * hand button hands the question to another answer mode through ISwitchToOther, and onDestroy
 * releases both engines. The flags isForceEnd, killSpeechAssess, mStopSwitchToOther, isSubmit,
 * hasSubmitSuccess and hasNoAnswerSubmit are shared by the callbacks and decide whether a late
 * result submits, retries or is dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.PhoneScoreOnline;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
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
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance may serve several questions in turn. initdata resets only the submit and force
 * flags. isHasVoiceAnswer, isRetryTryEvaluating, switchOldSpeechEvaluator and
 * isInitShowHandTipRunnable keep their values from one pubQuestion to the next.
 */
@Deprecated
public class VoiceAnswerBll implements View.OnClickListener {
    /**
     * Player fragment whose volume is muted while the student speaks. openVolume looks it up on
     * first use and keeps it once it is found.
     */
    BasePlayerFragment videoFragment;
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    private LiveGetInfo mGetInfo;
    private LiveViewAction mLiveViewAction;
    private Context mContext;
    private final String TAG = "VoiceAnswerBll";
    /**
     * Interaction id copied from the page entity in pubQuestion. It keys the saved
     * AnswerStateEntity and tags every log call, so it must be set before any submit.
     */
    String mInteractId;
    /**
     * Time limit received with the question. It is handed unchanged to switchToOther and formatted
     * by getCountDownTime, where a negative value is drawn in red.
     */
    private int mTimeLimit;
    FrameLayout fl_live_business_question_answer_layout;
    private LinearLayout ll_QuestionClip;
    private RelativeLayout rlQuestionMain;
    private ImageButton btQuestionPost;
    private LinearLayout llSpeechPermission;
    /**
     * Cloud uploader, created on the first uploadCloud call and reused for every later recording
     * upload.
     */
    XesCloudUploadBusiness uploadBusiness;
    /**
     * Overlay root, inflated once by initView and then removed and re-added on each show, so its
     * child views and listeners survive between questions.
     */
    private View mView;
    /**
     * Result page manager, created on the first successful submit. The collect path and the
     * forced-submit branches only reach it after that point.
     */
    private ResultPagerManager resultPager;
    private AnimatorSet animatorShowQuestionAnswer;
    private ImageView ivQuestionClip;
    private RelativeLayout rlQuestionVoiceControl;
    /**
     * 录音文件目录
     */
    private File dir;
    /**
     * Recording of the latest recognition attempt. Each start writes a new timestamped file, so
     * uploadLOG always uploads the most recent try.
     */
    private File localSaveFile;
    /**
     * Selects SpeechManager2 (true) or SpeechUtils (false). checkUseEvaluation sets it on each
     * question, and repeated online failures can switch it to false mid-question.
     */
    private boolean isUseNewRecognizer = true;
    private ILiveMsgService msgService;
    private SpeechUtils mSpeechUtils;
    private SpeechManager2 speechManager;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Parameter object for SpeechUtils, created once and reused. Fields set on one attempt, such
     * as the record flag, stay set on later attempts.
     */
    private SpeechParamEntity mParam;
    /**
     * Parameter object for SpeechManager2, created once and reused across retries in the same way
     * as mParam.
     */
    private SpeechOnlineParamEntity speechOnlineParamEntity;
    private RelativeLayout speechVolumewaveMain;
    private int waveHeight;
    private int waveWidth;
    private TextView tv_PermissionTips;
    private TextView tv_tip_detail_voice_answer;
    private LineWaveVoiceView vwvSpeechVolume;
    private TextView tvQuestionTime;
    /**
     * 是否已获取麦克风权限
     */
    private boolean isHasAudioPermission;
    private RelativeLayout rlQuestionAnswerHandTip;
    /**
     * Main-thread handler for every delayed or posted task. removeCallbacks only works because the
     * same runnable instances are kept in fields.
     */
    private Handler mHandlerMain;
    private int mLoadType;
    private CourseWarePageResponseEntity mEntity;
    /**
     * Retry task built once and posted again on every retry. It rechecks the flags when it runs,
     * because the question may have ended during the delay.
     */
    private Runnable mRunnableSpeechAssess;
    private Runnable runnableTipShow;
    private boolean isPlackBack;
    /**
     * 停止统一评分的线程
     */
    boolean killSpeechAssess;
    /**
     * Callback that hands the question to the manual answer mode. changeToOther calls it with the
     * data saved in pubQuestion.
     */
    private ISwitchToOther mSwitchToOther;
    /**
     * True once the question was handed to manual answering. After that, collectQuestion forwards
     * to the new handler and evaluator results are dropped.
     */
    private boolean mStopSwitchToOther;
    private LiveHttpAction mLiveHttpAction;
    private QuestionBusiness questionBusiness;
    /**
     * 停止倒计时
     */
    private boolean killCountTime;
    /**
     * Raw publish payload, kept only so changeToOther can pass it on to the manual answer mode.
     */
    private JSONObject mJsonData;
    /**
     * Last state applied by showSpeechVolumn. It lets repeated show or hide requests pass through
     * without restarting the wave view.
     */
    private boolean hasSpeechVolumn;
    /**
     * False at publish. The first unclassified SpeechUtils error sets it to true, which changes
     * the recognition type from 3 to 6 for later attempts.
     */
    private boolean misOnlineTest;
    /**
     * 切题强制收卷
     */
    private boolean isForceEnd;
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    private Runnable mRunnableFirstStartAsess;
    private boolean isEnglish = true;
    private int mQuestionType;
    private ConfirmAlertDialog alertDialog;
    private long showQuestionTime = 0L;
    /**
     * Becomes true once a spoken answer is accepted. It stops the repeating hand-tip loop.
     * initdata does not clear it.
     */
    private boolean isHasVoiceAnswer = false;
    private RankingListResultView rankingListResultView;
    private Runnable mChangeHandAnswerRunnable;

    /**
     * Ensures the hand-tip schedule is started only once per instance, even when permission
     * callbacks and the first-start task both reach initChangeHandAnswerTip.
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);
    private Runnable mRunnableHideHandAnswerTip;

    /**
     * Gives one extra retry for unclassified online errors. Because it is never cleared, a later
     * question in the same instance goes straight to the fallback.
     */
    private boolean isRetryTryEvaluating = false;
    /**
     * Counts online failures with error 1401 on English questions. From the second such failure,
     * this instance falls back to SpeechUtils.
     */
    private AtomicInteger switchOldSpeechEvaluator = new AtomicInteger(0);
    /**
     * True from the start of a recognition until its result arrives. collectQuestion uses it to
     * choose between stopping the engine and submitting an empty answer.
     */
    private boolean isVoicing = false;
    /**
     * Guards noAnswerSubmit so an empty answer is built and posted at most once per question.
     */
    private boolean hasNoAnswerSubmit = false;
    /**
     * Set after the server accepts an answer. It blocks both postUserAnswer and noAnswerSubmit
     * from sending again.
     */
    private boolean hasSubmitSuccess = false;
    /**
     * 界面是否显示
     */
    private boolean mShowChoice = false;

    /**
     * isBack is a boxed Boolean that is unboxed into isPlackBack, so a null value throws here. The
     * message service is fetched once, and its on/off calls are skipped later if it is absent.
     */
    public VoiceAnswerBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, Boolean isBack, int questionType, LiveAndBackDebug liveAndBackDebug) {
        mContext = context;
        mGetInfo = getInfo;
        mLiveViewAction = liveViewAction;
        mLiveHttpAction = liveHttpAction;
        isPlackBack = isBack;
        mHandlerMain = LiveMainHandler.getMainHandler();
        mQuestionType = questionType;
        this.liveAndBackDebug = liveAndBackDebug;
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
    }

    private View initView() {
        // Inflated with no parent, so the root gets no layout params from XML. showAnswerView
        // supplies params when adding it, and the delayed task below replaces them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_new, null);
        vwvSpeechVolume = (LineWaveVoiceView) view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // The number of wave lines is read from configuration keyed by mode 62 instead of being
        // hard coded.
        int lineCount = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.lineCount);
        vwvSpeechVolume.setLineCount(lineCount);
        tv_tip_detail_voice_answer = (TextView) view.findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionVoiceControl = (RelativeLayout) view.findViewById(R.id.rl_live_business_voice_answer_control);
        rlQuestionAnswerHandTip = (RelativeLayout) view.findViewById(R.id.rl_live_business_answer_hand_tip);
        speechVolumewaveMain = (RelativeLayout) view.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        // Must run before the button setup, which needs the inflated views. speechVolumewaveMain
        // and rlQuestionAnswerHandTip are both looked up above.
        initspeechVolumewaveMain(speechVolumewaveMain);
        btQuestionPost = view.findViewById(R.id.bt_livebusiness_ques_post);
        initbtQuestionPost(btQuestionPost);
        llSpeechPermission = view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = view.findViewById(R.id.tv_live_business_speech_permission_tips);
        // Attaches a second layout inside the voice control container. The findViewById calls
        // after this search the whole tree, including the views just attached.
        LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_show, rlQuestionVoiceControl);
        fl_live_business_question_answer_layout = view.findViewById(R.id.fl_live_business_question_layout);
        ll_QuestionClip = view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = view.findViewById(R.id.ivQuestionClip);
        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);
        ll_QuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);
        // Runs 50 ms later, after showAnswerView has added the view with bottom-aligned
        // WRAP_CONTENT params. It then overrides them with full-size params and the configured
        // margins.
        mHandlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams Wrap = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams) Wrap).topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
                ((RelativeLayout.LayoutParams) Wrap).rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                ((RelativeLayout.LayoutParams) Wrap).bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                ((RelativeLayout.LayoutParams) Wrap).leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                view.setLayoutParams(Wrap);
            }
        }, 50);

        return view;
    }

    /**
     * 每次调用语音（初始化或者重新）时会调用此初始化
     */
    private void initdata() {
        // Called on every publish so the previous question's force-end, submit and kill flags
        // cannot block or trigger submission of the new one.
        isForceEnd = false;
        hasNoAnswerSubmit = false;
        isSubmit = false;
        hasSubmitSuccess = false;
        killSpeechAssess = false;
    }

    /**
     * 初始化答题按钮，用来设置大小
     *
     * @param btQuestionPost
     */
    private void initbtQuestionPost(ImageButton btQuestionPost) {
        // All sizes come from mode-62 configuration in dp and are converted to px using screen
        // density. For example, 40 dp at density 3.0 becomes 120 px.
        int aswerhand = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand);
        int answer_hand_bottom = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_bottom);
        int mAnswerHandWidth = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_width);
        int bottomFinal = (int) (answer_hand_bottom * XesScreenUtils.getScreenDensity());
        // Only a positive width is scaled. A negative value such as WRAP_CONTENT (-2) is passed
        // through unchanged as a layout params constant.
        if (mAnswerHandWidth > 0) {
            mAnswerHandWidth = (int) (mAnswerHandWidth * XesScreenUtils.getScreenDensity());
        }
        int answer_hand_margin_left = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_left);
        int leftFinal = (int) (answer_hand_margin_left * XesScreenUtils.getScreenDensity());
        btQuestionPost.setImageResource(aswerhand);
        ViewGroup.MarginLayoutParams Wrap = (ViewGroup.MarginLayoutParams) btQuestionPost.getLayoutParams();
        // Layout params are written back only when a value actually changed, which avoids an extra
        // layout pass on later publishes.
        if (Wrap.bottomMargin != bottomFinal || Wrap.width != mAnswerHandWidth || Wrap.height != mAnswerHandWidth || Wrap.leftMargin != leftFinal) {
            Wrap.width = mAnswerHandWidth;
            Wrap.height = mAnswerHandWidth;
            Wrap.leftMargin = leftFinal;
            Wrap.bottomMargin = bottomFinal;
            LayoutParamsUtil.setViewLayoutParams(btQuestionPost, Wrap);
        }

        // A negative width is not a real size, so the drawable's bitmap width is used instead.
        // This assumes the drawable is a BitmapDrawable.
        if (mAnswerHandWidth < 0) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) btQuestionPost.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            mAnswerHandWidth = bitmap.getWidth();
        }
        int answer_hand_tip_bot = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_tip_bot);
        int bottomMargin = (int) (answer_hand_tip_bot * XesScreenUtils.getScreenDensity());
        ViewGroup.MarginLayoutParams layoutParamsRlTip = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        layoutParamsRlTip.bottomMargin = bottomMargin;
        //获得提示背景图的宽度
        BitmapDrawable drawable = (BitmapDrawable) rlQuestionAnswerHandTip.getBackground();
        Bitmap bmp = drawable.getBitmap();
        int bitmapWidth = bmp.getWidth();
        // Positions the tip so a point at 96/450 of its bitmap width sits over the button center.
        // For example, left 30, width 100 and bitmap 450 give 30 + 50 - 96 = -16 px.
        layoutParamsRlTip.leftMargin = leftFinal + mAnswerHandWidth / 2 - bitmapWidth * 96 / 450;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, layoutParamsRlTip);
    }

    private void initspeechVolumewaveMain(RelativeLayout speech_volumewave_main) {
        int disableResId = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
        // The disabled image is decoded only to read its height, which then becomes the height of
        // the wave area so the container matches the artwork.
        int bmpHeight = BitmapFactory.decodeResource(mContext.getResources(), disableResId).getHeight();
        int speech_main_bottom = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.speech_main_bottom);
        int bottomMargin = (int) (speech_main_bottom * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams Wrap = (ViewGroup.MarginLayoutParams) speech_volumewave_main.getLayoutParams();
        // As with the button, params are reapplied only when the margin or height differs from
        // what is already set.
        if (Wrap.bottomMargin != bottomMargin || Wrap.height != bmpHeight) {
            Wrap.height = bmpHeight;
            Wrap.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(speech_volumewave_main, Wrap);
        }
    }

    private void showAnswerView(boolean show) {
        if (show) {
            // Clears the countdown stop flag on show. Hiding sets it again.
            killCountTime = false;
            if (mView != null) {
                // Detaches the reused view first so the same view is never added to the container
                // twice.
                mLiveViewAction.removeView(mView);
            }
            if (mView == null) {
                mView = initView();
            }
            RelativeLayout.LayoutParams bottomTip = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomTip.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            bottomTip.width = FrameLayout.LayoutParams.MATCH_PARENT;
            bottomTip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_QUES, mView, bottomTip);
            // While this static flag is set the overlay is attached but hidden, and the log line
            // records that case.
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mView.setVisibility(View.GONE);
                logger.d("voice ssss mView=  gone");
            } else {
                mView.setVisibility(View.VISIBLE);
            }

        } else {
            //停止倒计时
            killCountTime = true;
            if (mView != null) {
                // Removal is posted to the main handler, so it runs on the UI thread even when the
                // hide comes from a recognizer or network callback.
                mHandlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveViewAction.removeView(mView);
                    }
                });

            }
            VoiceAnswerSnoLog.closeShow(mContext, mInteractId);
        }
        mShowChoice = show;
        logger.d("voice ssss  mShowChoice= " + mShowChoice);
    }

    /**
     * 发布问题
     */
    public void pubQuestion(JSONObject data, CourseWarePageResponseEntity entity, int loadType, int timeLimit, ISwitchToOther switchToOther) {
        logger.i("pubQuestion");
        mTimeLimit = timeLimit;
        showQuestionTime = System.currentTimeMillis();
        mJsonData = data;
        this.mLoadType = loadType;
        mEntity = entity;
        misOnlineTest = false;
        // With no pages the method returns before the interaction id, switch callback or flags are
        // set. Only time limit, start time, data, load type and entity have been updated.
        if (!(entity.getPageList() != null && mEntity.getPageList().size() != 0)) {
            //容错处理
            return;
        }
        mInteractId = entity.getInteractIds();
        VoiceAnswerSnoLog.loading(mContext, mInteractId);
        mSwitchToOther = switchToOther;

        //初始化数据
        initdata();
        // A still-visible previous overlay is hidden first, which also logs its close, before the
        // new one is shown.
        if (mShowChoice) {
            showAnswerView(false);
        }
        showAnswerView(true);
        // A selected clip icon means the question panel was slid away, so the panel position and
        // icon rotation are restored for the new question.
        if (ivQuestionClip.isSelected()) {
            rlQuestionMain.setVisibility(View.VISIBLE);
            rlQuestionMain.setTranslationX(0f);
            ivQuestionClip.setRotation(0f);
            ivQuestionClip.setSelected(false);
        }
        //初始化语音评测
        initSpeechAssess();
        mStopSwitchToOther = false;

        //答题前，游戏页面关闭
        notifyRolePlayClose();

        VoiceAnswerSnoLog.loaded(mContext, mEntity.getInteractIds());
        VoiceAnswerSnoLog.show(mContext, mEntity.getInteractIds());


        notifySmallEnglishLiveMsg(true);
        // Tells the message service to turn itself off while the student answers by voice. Submit,
        // error and collect paths turn it back on.
        serviceAutoDisableLiveMessage(true);
    }



    /**
     * 收题，结束作答
     */
    public void collectQuestion(JSONObject data, IStopQuestionSwichToOTher stopQuestionSwichToOTher, int needSubmit) {
        // If the question was already handed to manual answering, this class does nothing itself
        // and forwards the collect request to that handler.
        if (mStopSwitchToOther) {//如果已经跳过去了，需要通知新的走提交的逻辑
            stopQuestionSwichToOTher.stopQuestionSwichToOTher(data, needSubmit);
        } else {
            isForceEnd = true;
            showAnswerView(false);
            // With submit requested, an active recognition is stopped rather than cancelled, so
            // its final result arrives. Because isForceEnd is already true, that result is
            // submitted even if empty.
            if (needSubmit == 1) {
                if (isVoicing) {//在进行语音评测中
                    if (mSpeechUtils != null) {
                        mSpeechUtils.stop();
                    }
                    if (speechManager != null) {
                        speechManager.stop();
                    }
                    if (mGetInfo.isRecordedLive()) {
                        serviceAutoDisableLiveMessage(false);
                    }
                } else {
                    // With no recognition running, an empty answer is posted right away. If one
                    // was already posted, the hasNoAnswerSubmit guard stops a second one.
                    noAnswerSubmit();
                }
            } else {
                // Without a submit request, a running recognition is cancelled so no result will
                // be posted.
                if (isVoicing) {//在进行语音评测中
                    if (mSpeechUtils != null) {
                        mSpeechUtils.cancel();
                    }
                    if (speechManager != null) {
                        speechManager.cancel();
                    }
                }
            }
            if (resultPager != null) {
                //移除
                resultPager.removeCurrentResultShowDelayForSafe();
            }
        }
        //停止倒计时
        killCountTime = true;
        //停止统一评分
        killSpeechAssess = true;
        if (mHandlerMain != null) {
            //停止计算评分
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        showSpeechVolumn(false);
        // Restores player volume, which onBeginOfSpeech muted.
        openVolume(true);
        if (mHandlerMain != null) {
            // The wave view is destroyed on the main thread. After that vwvSpeechVolume is null,
            // and volume updates and showSpeechVolumn skip it.
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        notifySmallEnglishLiveMsg(false);

    }

    /**
     * 初始化语音评测
     */
    public void initSpeechAssess() {
        // The recording folder is emptied on each question, so only recordings from the current
        // question are kept and uploaded.
        dir = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // isEnglish must be set before checkUseEvaluation, which reads this field to choose the
        // engine.
        isEnglish = isEnglish();
        isUseNewRecognizer = checkUseEvaluation();
        //初始化Speech
        initSpeechManager();
        checkAudioPermission();
    }

    /**
     * 检查麦克风权限
     */
    private void checkAudioPermission() {
        if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            startSpeechByPermission();
        } else {
            // When permission is missing, a request is made. onFinish and onGuarantee can each
            // start recognition, while onDeny shows the disabled microphone state and the settings
            // prompt.
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startSpeechByPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    int disableResId = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
                    vwvSpeechVolume.setImage(disableResId);
                    //展示处理界面
                    llSpeechPermission.setVisibility(View.VISIBLE);
                    // The span from index 7 to 10 colors the last three characters of this
                    // ten-character prompt.
                    SpannableStringBuilder style = new SpannableStringBuilder("麦克风不可用，去设置");
                    //“去设置”字体红色
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(style);
                    // Leaving this false lets a tap on the prompt call checkAudioPermission again.
                    isHasAudioPermission = false;
                    //开启语音答题手切换的任务调度
                    initChangeHandAnswerTip();
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    isHasAudioPermission = true;
                    //隐藏引导开启麦克风的界面
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                    //开始评测和显示评测音量波动界面
                    startSpeechRecognizer();
                    //开启语音答题手切换的任务调度
                    initChangeHandAnswerTip();//同意权限的时候
                }
            }, new int[]{202});
        }
    }

    /**
     * 初始化Speech
     */
    private void initSpeechManager() {
        // The online engine is a shared instance whose language is set on each call, 1 for English
        // and 0 otherwise. With no context it returns and the engine stays null.
        if (isUseNewRecognizer) {
            if (speechManager == null) {
                if (mContext == null) {
                    return;
                }
                speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
            }
            speechManager.setLanguage(isEnglish ? 1 : 0);
        } else {
            if (mSpeechUtils == null) {
                if (mContext == null) {
                    return;
                }
                mSpeechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            // The older engine gets its prepare call every time it is chosen, including when it is
            // switched to after repeated online failures.
            mSpeechUtils.prepar();
        }
    }

    private void startSpeechByPermission() {
        llSpeechPermission.setVisibility(View.GONE);
        isHasAudioPermission = true;
        // Recognition and the tip schedule start 500 ms later through a stored runnable, so
        // collectQuestion and onDestroy can cancel them before they run.
        mRunnableFirstStartAsess = new Runnable() {
            @Override
            public void run() {
                //开始语音评测
                startSpeechRecognizer();
                //手的提示
                initChangeHandAnswerTip();
            }
        };
        mHandlerMain.postDelayed(mRunnableFirstStartAsess, 500);
    }

    /**
     * 处理Speech评测选择
     */
    private void startSpeechRecognizer() {
        if (AppConfig.DEBUG) {
            XesToastUtils.showToast(isUseNewRecognizer ? "新服务" : "旧服务");
        }
        // The online engine is used whenever selected. Otherwise English goes to SpeechUtils and
        // non-English still goes online.
        if (isUseNewRecognizer) {
            startSpeechAssessOnlineNew();
        } else {
            if (isEnglish) {
                startSpeechAssess();
            } else {
                startSpeechAssessOnlineNew();
            }
        }
    }

    /**
     * 定时显示切换手动答题的提示
     */
    private void initChangeHandAnswerTip() {
        // The first tip appears after 10 s. Each run shows it, schedules a hide 3 s later and
        // repeats every 13 s until a voice answer is accepted, so the tip shows at 10, 23, 36 s
        // and so on.
        if (isInitShowHandTipRunnable.get()) {
            return;
        }
        if (mChangeHandAnswerRunnable == null) {
            mChangeHandAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                    hideChangeHandAnswerTip();
                    if (!isHasVoiceAnswer) {//还没有语音作答，继续循环提示
                        mHandlerMain.postDelayed(this, 13000);
                    }
                }
            };
        }
        isInitShowHandTipRunnable.set(true);
        mHandlerMain.postDelayed(mChangeHandAnswerRunnable, 10000);
    }

    /**
     * 这个手的提示三秒后隐藏起来不显示
     */
    private void hideChangeHandAnswerTip() {
        if (mRunnableHideHandAnswerTip == null) {
            mRunnableHideHandAnswerTip = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.GONE);
                }
            };
        }
        mHandlerMain.postDelayed(mRunnableHideHandAnswerTip, 3000);
    }

    private boolean checkUseEvaluation() {
        String usePaas;
        // Question types 2 and 3 read their settings from mode 59, and all other types from mode
        // 62. isEnglish and addRankingListView split the same way.
        if (mQuestionType == 3 || mQuestionType == 2) {
            usePaas = mGetInfo.getProperties(59, "disablePaas");
        } else {
            usePaas = mGetInfo.getProperties(62, "disablePaas");
        }
        // disablePaas equal to "0" selects the online engine. Any other value, including null,
        // selects it only for non-English questions, so English then uses SpeechUtils.
        boolean hasPaas = TextUtils.equals(usePaas, "0");
        if (hasPaas) {
            return true;
        } else {
            return !isEnglish;
        }
    }

    /**
     * 开始统一评分（英文）
     */
    private void startSpeechAssess() {
        isVoicing = true;
        logger.d("startSpeechAssess");
        if (mParam == null) {
            mParam = new SpeechParamEntity();
        }
        // When the flag from BusinessLiveUtil.isRtcSpeech is set, the engine is asked to record,
        // and the RTC controller is told to pass audio through to speech.
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack)) {
            mParam.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true);
        }
        // Recognition type 3 is used until an unclassified error sets misOnlineTest. After that,
        // type 6 is used for the rest of the question.
        if (misOnlineTest) {
            mParam.setRecogType(6);
        } else {
            mParam.setRecogType(3);
        }
        // A timestamped name keeps each attempt's recording separate within the folder cleared at
        // publish.
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        mParam.setLocalSavePath(localSaveFile.getPath());
        mParam.setLiveId(mGetInfo.getId());
        mParam.setStuid(LiveAppUserInfo.getInstance().getStuId());
        // The full assessRef JSON of the first page is sent as the reference text, and multiple
        // references are enabled.
        mParam.setStrEvaluator(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
        mParam.setMultRef(true);
        mSpeechUtils.startRecog(mParam, new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.d("onBeginOfSpeech");
                // Recording has started, so the wave view is shown and the player muted so its
                // sound does not mix into the recording.
                showSpeechVolumn(true);
                openVolume(false);
            }

            @Override
            public void onVolumeUpdate(int volume) {
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }

            @Override
            public void onResult(ResultEntity result) {
                isVoicing = false;
                logger.d("startSpeechAssess 评测返回" + JsonUtil.GsonString(result));
                // A result arriving after the switch to manual answering only restores the volume
                // and is otherwise dropped.
                if (mStopSwitchToOther) {//已切到其他栏目
                    openVolume(true);
                    return;
                }
                // Only status 0 (success) and -100 (failure) are handled. Any other status is
                // logged with isVoicing cleared and no retry scheduled.
                if (result.getStatus() == 0) {// 测评成功
                    logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid() + " result=" + result.getLstPhonemeScore().size());
                    onEvaluatorSuccess(result);
                } else if (result.getStatus() == -100) {// 评测失败
                    logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid());
                    onEvaluatorError(result);
                }
            }
        });
    }

    /**
     * For choice questions, each phoneme entry stands for one option, and a score of exactly 1
     * means that option was spoken. For example, scores [0,1,0] give right=1 and selectPos=1,
     * while [1,1,0] gives right=2 and triggers a retry unless forced.
     */
    private void onEvaluatorSuccess(ResultEntity result) {
        List<PhoneScore> phoneResults = result.getLstPhonemeScore();
        if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {// 类型：1 选择；2 填空
            logger.d("选择题！！！");
            int right = 0;
            int selectPos = -1;
            String score = "";
            for (int j = 0; j < phoneResults.size(); j++) {
                PhoneScore itemResult = phoneResults.get(j);
                if (itemResult.getScore() == 1) { // 说对了
                    if (selectPos == -1) {
                        selectPos = j;
                    }
                    right++;
                    score += itemResult.getScore() + ",";
                }
            }
            //只识别出一个选项或者强制收题时提交
            if (right == 1 || isForceEnd) {
                // Once an answer is accepted the hand-tip loop is cancelled. Its flag also stops
                // any run that is already in progress from rescheduling.
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                }
                JSONObject userAnswer = new JSONObject();
                JSONObject answer = new JSONObject();
                try {
                    // assessRef is expected to hold an "options" array whose items carry an
                    // "option" field, plus an "answer" array whose first entry is the correct
                    // option.
                    JSONObject selectJson = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                    JSONArray assessArray = selectJson.getJSONArray("options");
                    JSONObject assess = null;
                    if (right == 1) {
                        assess = (JSONObject) assessArray.get(selectPos);
                        userAnswer.put("0", assess.optString("option"));
                    } else {
                        userAnswer.put("0", "");
                    }
                    answer.put("id", 1);
                    // For pages with isCreate equal to 1, grading is done here: rightNum, wrongNum
                    // and the right array mark the spoken option correct only if it equals
                    // answer[0].
                    if (mEntity.getPageList().get(0).getIsCreate() == 1) {// 是否是实时课件
                        JSONArray arr = selectJson.getJSONArray("answer");
                        String rigth = arr.optString(0);
                        JSONObject right0 = new JSONObject();
                        JSONArray rightArray = new JSONArray();
                        right0.put("0", rigth);
                        if (right == 1) {
                            if (!TextUtils.isEmpty(rigth) && rigth.equals(assess.optString("option"))) {
                                // 要上传正确的信息
                                answer.put("rightNum", 1);
                                answer.put("wrongNum", 0);
                                rightArray.put(1);
                            } else {
                                answer.put("rightNum", 0);
                                answer.put("wrongNum", 1);
                                rightArray.put(0);
                            }
                        } else {// 课中实时需要传的
                            answer.put("rightNum", 0);
                            answer.put("wrongNum", 1);
                            rightArray.put(0);
                        }
                        answer.put("testId", 1);
                        answer.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                        answer.put("rightAnswer", right0);
                        answer.put("right", rightArray);
                    }
                    answer.put("pageId", mEntity.getPageList().get(0).getId());
                    answer.put("pointId", mEntity.getDotId());
                    answer.put("userAnswer", userAnswer);
                    JSONArray jsonObjectAnswer = new JSONArray();
                    jsonObjectAnswer.put(answer);
                    // A payload of one answer object is posted, flagged 1 when the question was
                    // force-ended and 0 when the student answered normally.
                    postUserAnswer(isForceEnd ? 1 : 0, jsonObjectAnswer);
                } catch (Exception e) {
                    //如果发生异常，会导致正常的流程无法继续，补救
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
                }
            } else {
                //上传录音日志
                uploadLOG();
                //重新评测
                startSpeechAssessDelay();
            }
        } else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {//类型：1 选择；2 填空 type:
            logger.d("  填空题！！！type:");
            // For fill-in questions, the blank counts as answered when the first phoneme entry has
            // a positive score. An empty or null list always leads to a retry.
            if (phoneResults != null && phoneResults.size() != 0) {
                boolean isResult = false;
                if (phoneResults.get(0).getScore() > 0) {
                    isResult = true;
                }
                if (isForceEnd || isResult) {
                    isHasVoiceAnswer = true;
                    if (mChangeHandAnswerRunnable != null) {
                        mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                    }
                    JSONObject answer = new JSONObject();
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject tmpJson = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                        // The expected text is content[0] of the first option. It is sent as the
                        // user answer on success and as the right answer when isCreate equals 1.
                        JSONObject assess = (JSONObject) tmpJson.getJSONArray("options").get(0);
                        if (isResult && assess.keys().hasNext()) {
                            json.put("0", assess.getJSONArray("content").get(0));
                        } else {
                            json.put("0", "");
                        }
                        answer.put("id", 1);
                        if (mEntity.getPageList().get(0).getIsCreate() == 1) {// 是否是实时课件
                            JSONObject jsonOld = new JSONObject();
                            JSONArray jsonArr = new JSONArray();
                            if (isResult) {
                                // 要上传正确的信息
                                answer.put("rightNum", 1);
                                answer.put("wrongNum", 0);
                                jsonArr.put(1);
                            } else {
                                answer.put("rightNum", 0);
                                answer.put("wrongNum", 1);
                                jsonArr.put(0);
                            }
                            jsonOld.put("0", assess.getJSONArray("content").get(0));
                            answer.put("testId ", 1);
                            answer.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                            answer.put("rightAnswer", jsonOld);
                            answer.put("right", jsonArr);
                        }
                        answer.put("pageId", mEntity.getPageList().get(0).getId());
                        answer.put("pointId", mEntity.getDotId());
                        answer.put("userAnswer", json);
                        JSONArray jsonObjectAnswer = new JSONArray();
                        jsonObjectAnswer.put(answer);
                        postUserAnswer(isForceEnd ? 1 : 0, jsonObjectAnswer);
                    } catch (Exception e) {
                        //如果发生异常，会导致正常的流程无法继续，补救
                        openVolume(true);
                        serviceAutoDisableLiveMessage(false);
                        LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
                    }
                } else {
                    //上传录音日志
                    uploadLOG();

                    //重新评测
                    startSpeechAssessDelay();
                }
            } else {
                //上传录音日志
                uploadLOG();

                //重新评测
                startSpeechAssessDelay();
            }
        }
    }

    /**
     * Error 1302 retries directly, while 1132 and 1134 show a network tip and retry. The first
     * other error switches to recognition type 6 and retries.
     */
    private void onEvaluatorError(ResultEntity errorResult) {
        if (errorResult.getErrorNo() == 1302) {// 重新评测
            startSpeechAssessDelay();
        } else if (errorResult.getErrorNo() == 1132 || errorResult.getErrorNo() == 1134) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else {
            if (!misOnlineTest) {
                misOnlineTest = true;
                startSpeechAssessDelay();
            } else {
                // From the second unclassified error, a forced question submits an empty answer.
                // Otherwise it waits 3 s and, unless forced during the wait, hands over to manual
                // answering.
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    //切换到其他栏目
                    mHandlerMain.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isForceEnd) {
                                noAnswerSubmit();
                            } else {
                                changeToOther();
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * 在线语音评测
     */
    private void startSpeechAssessOnlineNew() {
        isVoicing = true;
        logger.d("startSpeechChineseOnline");
        if (speechOnlineParamEntity == null) {
            speechOnlineParamEntity = new SpeechOnlineParamEntity();
        }
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack)) {
            speechOnlineParamEntity.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true, true);
        }
        // Recognition type 2 is used for English and 1 otherwise. The English flag is also passed
        // to the engine directly.
        speechOnlineParamEntity.setRecogType(isEnglish ? 2 : 1);
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        speechOnlineParamEntity.setLocalSavePath(localSaveFile.getPath());
        speechOnlineParamEntity.setLiveId(mGetInfo.getId());
        speechOnlineParamEntity.setStuid(LiveAppUserInfo.getInstance().getStuId());
        // Auto cut is turned on ("1") only for fill-in questions, type 2. Choice questions send an
        // empty string.
        speechOnlineParamEntity.setAutoCut(mEntity.getPageList().get(0).getVoiceTest().getType() == 2 ? "1" : "");
        speechOnlineParamEntity.setEnglish(isEnglish);
        // The online engine gets the option texts joined by "|" instead of the raw JSON, so the
        // index it returns lines up with the options array.
        String ref = getSpeechOnlineText(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
        speechOnlineParamEntity.setStrEvaluator(ref);
        speechOnlineParamEntity.setMult("1");
        speechOnlineParamEntity.setEventType("VoiceAnswer");
        speechManager.startRecog(speechOnlineParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.d("onBeginOfSpeech");
                showSpeechVolumn(true);
                openVolume(false);
            }

            @Override
            public void onVolumeUpdate(int volume) {
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }

            @Override
            public void onResult(ResultOnlineEntity result) {
                logger.d("startSpeechChineseOnline 评测返回" + JsonUtil.GsonString(result));
                isVoicing = false;
                // As in the SpeechUtils callback, a result after the switch to manual answering
                // only restores the volume.
                if (mStopSwitchToOther) {//已切到其他栏目
                    openVolume(true);
                    return;
                }
                if (result.getStatus() == 0) {// 测评成功
                    logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid() + " result=" + result.getLstPhonemeScore().size());
                    onEvaluatorOnlineSuccess(result);
                } else if (result.getStatus() == -100) {// 评测失败
                    logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid());
                    onEvaluatorOnlineError(result);
                }
            }
        });
    }

    /**
     * Joins content[0] of each option with "|". For example, options
     * [{content:["apple"]},{content:["pear"]}] give "apple|pear". A missing options array or any
     * JSON error gives "".
     */
    private String getSpeechOnlineText(String assessRef) {
        try {
            JSONObject object = new JSONObject(assessRef);
            JSONArray arr = object.optJSONArray("options");
            if (arr == null) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = (JSONObject) arr.get(i);
                if (json != null) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("|");
                    }
                    stringBuilder.append(json.getJSONArray("content").get(0));
                }
            }
            return stringBuilder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void onEvaluatorOnlineSuccess(ResultOnlineEntity result) {
        List<PhoneScoreOnline> phoneResults = result.getLstPhonemeScore();
        // The online result has an overall score. Below 70, a choice answer is treated as not
        // recognized, and the recording is uploaded and retried.
        int score = result.getScore();
        if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {// 类型：1 选择；2 填空
            logger.d("选择题！！！");
            if (score < 70) {
                uploadLOG();
                //重新评测
                startSpeechAssessDelay();
                return;
            }
            // newSenIdx is the index of the matched sentence in the "|" reference. Since that
            // reference follows the options order, the same index selects the option. A negative
            // index means no match.
            int newSenIdx = result.getNewSenIdx();
            if (newSenIdx >= 0 || isForceEnd) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                }
                JSONObject userAnswer = new JSONObject();
                JSONObject answer = new JSONObject();
                try {
                    JSONObject selectJson = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                    JSONArray assessArray = selectJson.getJSONArray("options");
                    JSONObject assess = null;
                    if (newSenIdx >= 0) {
                        assess = (JSONObject) assessArray.get(newSenIdx);
                        userAnswer.put("0", assess.optString("option"));
                    } else {
                        userAnswer.put("0", "");
                    }
                    answer.put("id", 1);
                    if (mEntity.getPageList().get(0).getIsCreate() == 1) {// 是否是实时课件
                        JSONArray arr = selectJson.getJSONArray("answer");
                        String rigth = arr.optString(0);
                        JSONObject right0 = new JSONObject();
                        JSONArray rightArray = new JSONArray();
                        right0.put("0", rigth);
                        if (newSenIdx >= 0) {
                            // assess is non-null whenever newSenIdx is at least 0, and the extra
                            // check guards the equals call.
                            if (!TextUtils.isEmpty(rigth) && assess != null && rigth.equals(assess.optString("option"))) {
                                // 要上传正确的信息
                                answer.put("rightNum", 1);
                                answer.put("wrongNum", 0);
                                rightArray.put(1);
                            } else {
                                answer.put("rightNum", 0);
                                answer.put("wrongNum", 1);
                                rightArray.put(0);
                            }
                        } else {// 课中实时需要传的
                            answer.put("rightNum", 0);
                            answer.put("wrongNum", 1);
                            rightArray.put(0);
                        }
                        answer.put("testId ", 1);
                        answer.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                        answer.put("rightAnswer", right0);
                        answer.put("right", rightArray);
                    }
                    answer.put("pageId", mEntity.getPageList().get(0).getId());
                    answer.put("pointId", mEntity.getDotId());
                    answer.put("userAnswer", userAnswer);
                    JSONArray jsonObjectAnswer = new JSONArray();
                    jsonObjectAnswer.put(answer);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonObjectAnswer);
                } catch (Exception e) {
                    //如果发生异常，会导致正常的流程无法继续，补救
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
                }
            } else {
                //上传录音日志
                uploadLOG();
                //重新评测
                startSpeechAssessDelay();
            }

        } else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {//类型：1 选择；2 填空 type:
            logger.d("  填空题！！！type:");
            // Fill-in questions need a non-empty phoneme list and an overall score of at least 70.
            // Only then is the first phoneme score checked.
            if (phoneResults != null && phoneResults.size() != 0 && score >= 70) {
                boolean isResult = false;
                if (phoneResults.get(0).getScore() > 0) {
                    isResult = true;
                }
                if (isForceEnd || isResult) {
                    isHasVoiceAnswer = true;
                    if (mChangeHandAnswerRunnable != null) {
                        mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                    }
                    JSONObject answer = new JSONObject();
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject tmpJson = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                        JSONObject assess = (JSONObject) tmpJson.getJSONArray("options").get(0);
                        if (isResult && assess.keys().hasNext()) {
                            json.put("0", assess.getJSONArray("content").get(0));
                        } else {
                            json.put("0", "");
                        }
                        answer.put("id", 1);
                        if (mEntity.getPageList().get(0).getIsCreate() == 1) {// 是否是实时课件
                            JSONObject jsonOld = new JSONObject();
                            JSONArray jsonArr = new JSONArray();
                            if (isResult) {
                                // 要上传正确的信息
                                answer.put("rightNum", 1);
                                answer.put("wrongNum", 0);
                                jsonArr.put(1);
                            } else {
                                answer.put("rightNum", 0);
                                answer.put("wrongNum", 1);
                                jsonArr.put(0);
                            }
                            jsonOld.put("0", assess.getJSONArray("content").get(0));
                            answer.put("testId ", 1);
                            answer.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                            answer.put("rightAnswer", jsonOld);
                            answer.put("right", jsonArr);
                        }
                        answer.put("pageId", mEntity.getPageList().get(0).getId());
                        answer.put("pointId", mEntity.getDotId());
                        answer.put("userAnswer", json);
                        JSONArray jsonObjectAnswer = new JSONArray();
                        jsonObjectAnswer.put(answer);
                        postUserAnswer(isForceEnd ? 1 : 0, jsonObjectAnswer);
                    } catch (Exception e) {
                        //如果发生异常，会导致正常的流程无法继续，补救
                        openVolume(true);
                        serviceAutoDisableLiveMessage(false);
                        LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
                    }
                } else {
                    //上传录音日志
                    uploadLOG();
                    //重新评测
                    startSpeechAssessDelay();
                }
            } else {
                //上传录音日志
                uploadLOG();
                //重新评测
                startSpeechAssessDelay();
            }
        }
    }

    private void onEvaluatorOnlineError(ResultOnlineEntity result) {
        // 1302 retries and 1133 shows the network tip and retries. 1401 is counted only for
        // English questions. Other codes get one retry, then the same fallback as SpeechUtils
        // errors.
        if ((result.getErrorNo()) == 1302) {// 重新评测
            startSpeechAssessDelay();
        } else if (result.getErrorNo() == 1133) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else if (result.getErrorNo() == 1401 && isEnglish) {// 多次失败后降级到老的评测
            // The counter is not reset between questions. The first 1401 retries online, and the
            // second and later switch this instance to SpeechUtils.
            int count = switchOldSpeechEvaluator.incrementAndGet();
            if (count > 1) {
                if (AppConfig.DEBUG) {
                    XesToastUtils.showToastLong("好吧，失败次数太多了需要降级处理了");
                }
                // With the flag false, startSpeechRecognizer sends English questions to
                // startSpeechAssess. initSpeechManager prepares SpeechUtils before the delayed
                // retry runs.
                isUseNewRecognizer = false;
                //使用老的SpeechUtils评测
                initSpeechManager();
                startSpeechAssessDelay();
            } else {
                if (AppConfig.DEBUG) {
                    XesToastUtils.showToastLong("失败了，再试一次哦");
                }
                logger.d("语音答案 测评失败，记录 失败次数");
                startSpeechAssessDelay();
            }
        } else {
            logger.d("Speech\u00a0WebSocketManager 语音答案 测评失败，重新开始 isRetryTryEvaluating ： " + isRetryTryEvaluating);
            if (!isRetryTryEvaluating) {
                isRetryTryEvaluating = true;
                startSpeechAssessDelay();
            } else {
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    if (AppConfig.DEBUG) {
                        XesToastUtils.showToast("语音输入有点小问题，请先手动答题哦");
                    }
                    // Waits 3 s so the debug toast can be read. It then submits empty if forced
                    // during the wait, and otherwise hands over to manual answering.
                    mHandlerMain.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isForceEnd) {
                                noAnswerSubmit();
                            } else {
                                changeToOther();
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    private void startSpeechAssessDelay() {
        // A retry is scheduled only while the question is live. When it is already forced, an
        // empty answer is submitted right away. When it was killed without a force, nothing
        // happens.
        if (!isForceEnd && !killSpeechAssess) {
            //延时重新评测
            if (mRunnableSpeechAssess == null) {
                mRunnableSpeechAssess = new Runnable() {
                    @Override
                    public void run() {
                        // The flags are checked again at run time because collectQuestion,
                        // changeToOther or a submit may have happened during the one-second wait.
                        if (!isForceEnd && !killSpeechAssess && !mStopSwitchToOther) {
                            //开始评测
                            startSpeechRecognizer();
                        } else if (isForceEnd) {
                            noAnswerSubmit();
                        }
                    }
                };
            }
            // Posting the same runnable twice queues two runs. Each run rechecks the flags, and a
            // force always lands in the guarded noAnswerSubmit.
            if (mHandlerMain != null) {
                mHandlerMain.postDelayed(mRunnableSpeechAssess, 1000);
            }
        } else if (isForceEnd) {
            noAnswerSubmit();
        }
    }

    /**
     * @param v 点击事件View
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The hand button hands the question to manual answering and tells the small-class message
        // pager that voice answering ended.
        if (id == R.id.bt_livebusiness_ques_post) {
            // 切换到手动答题
            changeToOther();
            notifySmallEnglishLiveMsg(false);
            VoiceAnswerSnoLog.click(mContext, mInteractId);
        } else if (id == R.id.ll_QuestionClip) {
            // 题面的收起按钮
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                //执行展开动画
                QuestionClipAnim(false);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "1");
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "0");
            }
        } else if (id == R.id.ll_live_business_speech_permission) {
            // 麦克风提示的“去设置”文案
            if (isHasAudioPermission) {
                // The early return would skip the tracking call at the end of the method, so it is
                // made here too.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            checkAudioPermission();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collapsing turns the arrow 0 to 180 degrees and slides the panel left by its own width over
     * 500 ms. Expanding runs both animations in reverse.
     */
    private void QuestionClipAnim(boolean isClip) {
        if (isClip) {
            ObjectAnimator Rotation = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0, 180);
            Rotation.setDuration(500);
            Rotation.start();
            // 移动
            ObjectAnimator toRight = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0, -rlQuestionMain.getWidth());
            toRight.setDuration(500);
            toRight.start();
        } else {
            ObjectAnimator Rotation = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);
            Rotation.setDuration(500);
            Rotation.start();
            // 移动
            ObjectAnimator toLeft = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0);
            toLeft.setDuration(500);
            toLeft.start();
        }

    }

    /**
     * 切换到其他窗口
     */
    private void changeToOther() {
        //停止倒计时
        killCountTime = true;
        //停止统一评分
        killSpeechAssess = true;
        if (mHandlerMain != null) {
            //停止计算评分
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        showAnswerView(false);
        if (mSpeechUtils != null) {
            mSpeechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
        if (mHandlerMain != null) {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        // mStopSwitchToOther is set only when a switch callback exists. Without one, the overlay
        // closes but later collect calls are still handled here.
        if (mSwitchToOther != null) {
            mSwitchToOther.switchToOther(mJsonData, mEntity, mLoadType, mTimeLimit);
            mStopSwitchToOther = true;
        }
        showSpeechVolumn(false);
        openVolume(true);
    }

    private void serviceAutoDisableLiveMessage(boolean b) {
        if (msgService != null) {
            msgService.autoDisableLiveMessage(b);
        }
    }

    /**
     * Updates the tip right away on the main thread, and otherwise posts the update there.
     */
    private void showTips(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(msg);
        } else {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
                    tv_tip_detail_voice_answer.setText(msg);
                }
            });
        }
        if (runnableTipShow == null) {
            runnableTipShow = new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.INVISIBLE);
                }
            };
        }
        // Removing the earlier hide task means a new tip always stays visible for the full 1.5 s.
        mHandlerMain.removeCallbacks(runnableTipShow);
        mHandlerMain.postDelayed(runnableTipShow, 1500);
    }

    /**
     * 显示或隐藏音量波动界面
     *
     * @param show
     */
    private void showSpeechVolumn(final boolean show) {
        if (vwvSpeechVolume == null || mHandlerMain == null) {
            return;
        }
        // The state check runs inside the posted task, so hasSpeechVolumn is read and written only
        // on the main thread.
        mHandlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn != show) {
                    if (show) {
                        if (vwvSpeechVolume != null) {
                            int normalResId = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.normal);
                            vwvSpeechVolume.setImage(normalResId);
                            vwvSpeechVolume.startRecord();
                        }
                        logger.i("showSpeechVolumn true");
                    } else {
                        if (vwvSpeechVolume != null) {
                            vwvSpeechVolume.stopRecord();
                            vwvSpeechVolume.setVisibility(View.INVISIBLE);
                        }
                        logger.i("showSpeechVolumn false");
                    }
                    hasSpeechVolumn = show;
                }
            }
        });
    }

    /**
     * Unmutes (1.0) or mutes (0.0) both player channels. If no player fragment can be found, only
     * a debug log records the requested state.
     */
    private void openVolume(boolean isOpen) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isOpen) {
                videoFragment.setVolume(1f, 1f, null);
            } else {
                videoFragment.setVolume(0f, 0f, null);
            }
            VoiceAnswerSnoLog.snoVolumeDebug(liveAndBackDebug, isPlackBack, mInteractId, isOpen);
        } else {
            String openvolume = isOpen ? "1" : "0";
            VoiceAnswerSnoLog.snoOpenVolumeDebug(liveAndBackDebug, isPlackBack, mInteractId, "openVolume=" + openvolume);
        }
    }

    private boolean isSubmit = false;

    /**
     * 提交答案
     */
    private void postUserAnswer(final int isForce, JSONArray jsonObjectAnswer) {
        // A logged-out student on a forced collect gets no submit: the overlay closes, and the
        // volume and message service are restored.
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            if (isForce == 1) {// 非登录状态，强收，
                showAnswerView(false);
                isSubmit = false;
                openVolume(true);
                serviceAutoDisableLiveMessage(false);
                return;
            }
        }
        // When the visitor login check returns true, nothing is submitted. Only the volume and
        // message service are restored.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            openVolume(true);
            serviceAutoDisableLiveMessage(false);
            return;
        }
        // isSubmit blocks a second call while a request is in flight, and hasSubmitSuccess blocks
        // any submit after success. Failure callbacks clear isSubmit so a later attempt can go
        // through.
        if (isSubmit || hasSubmitSuccess) {//之前提交过
            return;
        }
        isSubmit = true;
        // Answer time in whole seconds since pubQuestion. For example, 12,500 ms becomes 12.
        final long use_time = (System.currentTimeMillis() - showQuestionTime) / 1000;
        String url = mGetInfo.getProperties(62, "submitCourseWareV2");
        url = BusinessLiveUtil.getCourseWareSubmit(url, mGetInfo);
        if (questionBusiness == null) {
            questionBusiness = new QuestionBusiness(mLiveHttpAction);
        }
        // The answer state is saved with its data and submit URL before the request. Success later
        // marks it submitted, and failure attaches a resubmit log to it.
        AnswerStateEntity answerState = new AnswerStateEntity();
        answerState.setInterectionId(mInteractId);
        answerState.setIsAnswer(1);
        answerState.setAnswerData(jsonObjectAnswer.toString());
        answerState.setSubmitUrl(url);
        answerState.setPlanId(mGetInfo.getId());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // sTime is in seconds, so it is multiplied by 1000 before formatting. The plan date is
        // saved as yyyyMMdd.
        String answerTime = format.format(new Date(mGetInfo.getsTime() * 1000L));
        answerState.setPlanDate(answerTime);
        QuestionManager.getInstance().saveAnswerState(answerState);

        XesLog.e("testpoint postVoiceAnswer:" + url);
        openVolume(true);
        notifySmallEnglishLiveMsg(false);
        VoiceAnswerSnoLog.request(mContext, mEntity.getInteractIds());
        final long requestTime = System.currentTimeMillis();
        questionBusiness.postVoiceAnswer(url, isPlackBack ? 1 : 0, isForce, (int) use_time, mGetInfo, mEntity, jsonObjectAnswer,
                mLoadType, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                        XesLog.e("testpoint onPmSuccess:" + responseEntity.getErrorMsg());
                        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mInteractId);
                        if (answerState != null) {
                            answerState.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerState);
                        }
                        serviceAutoDisableLiveMessage(false);
                        // A success stops further retries and the countdown, and marks the
                        // question done so any late evaluator result cannot submit again.
                        showSpeechVolumn(false);
                        killSpeechAssess = true;
                        if (mRunnableSpeechAssess != null) {
                            mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                        }
                        killCountTime = true;
                        hasSubmitSuccess = true;
                        //解析我们答题的奖励的连对数量
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // 连对数量
                        JSONObject object = jsonObject.optJSONObject("contiRight");
                        // 结果页
                        if (resultPager == null) {
                            // Closing the result page hides the overlay, removes any rank list and
                            // clears the current result right away.
                            resultPager = new ResultPagerManager(mContext, mLiveViewAction, mGetInfo, new CloseViewPagerListener() {
                                @Override
                                public void closeActionView() {
                                    showAnswerView(false);
                                    if (rankingListResultView != null) {
                                        rankingListResultView.destroy();
                                        resultPager.removeRankListView(rankingListResultView.getRootView());
                                    }
                                    if (mGetInfo.isRecordedLive()) {
                                        resultPager.isForce(isForce == 1);
                                    }
                                    resultPager.removeCurrentResultShowNow();
                                }
                            });
                        }
                        if (object != null) {
                            int num = object.optInt("num");
                            int effectLevel = object.optInt("effectLevel");
                            int rightLabel = object.optInt("rightLabel");
                            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                            if (achievementAction != null) {
                                UpdateRequest request = new UpdateRequest();
                                request.setEffectLevel(effectLevel);
                                request.setRightLabel(rightLabel);
                                request.setContiRights(num);
                                // When the streak animation plays, the result page is shown in its
                                // end callback, so the result follows the animation.
                                AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showAnswerResult(responseEntity);
                                        // After a forced collect, the result page is scheduled for
                                        // delayed removal instead of staying open.
                                        if (isForceEnd) {//强制提交
                                            if (mGetInfo.isRecordedLive()) {
                                                resultPager.isForce(isForce == 1);
                                            }
                                            resultPager.removeCurrentResultShowDelay();
                                        }
                                    }
                                };
                                if (!achievementAction.showContiRightAnim(request, adapter)) {
                                    //没有播放连对动画，直接显示结果
                                    showAnswerResult(responseEntity);
                                    if (isForceEnd) {//强制提交
                                        if (mGetInfo.isRecordedLive()) {
                                            resultPager.isForce(isForce == 1);
                                        }
                                        resultPager.removeCurrentResultShowDelay();
                                    }
                                }
                            }
                        } else {
                            showAnswerResult(responseEntity);
                            if (isForceEnd) {//强制提交
                                if (mGetInfo.isRecordedLive()) {
                                    resultPager.isForce(isForce == 1);
                                }
                                resultPager.removeCurrentResultShowDelay();
                            }
                        }
                        // In playback, a toast is shown if the entity is already marked answered.
                        if (isPlackBack) {
                            showResultPager(null);
                        }
                        isSubmit = true;
                        long duration = System.currentTimeMillis() - requestTime;
                        VoiceAnswerSnoLog.submit(mContext, mInteractId, true, duration, false);
                        VoiceAnswerSnoLog.snoSubmitDebug(liveAndBackDebug, isPlackBack, mInteractId, true, responseEntity.getErrorMsg(), isForce);

                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesLog.e("testpoint onPmFailure:" + error.getMessage() + "|" + msg);
                        // A failure also stops retries and closes the overlay. The server message
                        // is shown as a toast, and a resubmit log is stored on the saved answer
                        // state.
                        killSpeechAssess = true;
                        if (mRunnableSpeechAssess != null) {
                            mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                        }
                        serviceAutoDisableLiveMessage(false);
                        showAnswerView(false);
                        showResultPager(msg);
                        isSubmit = false;
                        long duration = System.currentTimeMillis() - requestTime;
                        saveRetrySno(mInteractId, duration);
                        showSpeechVolumn(false);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesLog.e("testpoint onPmError:" + responseEntity.getErrorMsg());
                        killSpeechAssess = true;
                        if (mRunnableSpeechAssess != null) {
                            mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                        }
                        serviceAutoDisableLiveMessage(false);
                        showAnswerView(false);
                        showResultPager(responseEntity.getErrorMsg());
                        showSpeechVolumn(false);
                        isSubmit = false;
                        long duration = System.currentTimeMillis() - requestTime;
                        saveRetrySno(mInteractId, duration);

                    }
                });
    }

    private void noAnswerSubmit() {
        // The volume is restored first, even when the guard below returns early.
        openVolume(true);
        if (hasNoAnswerSubmit || hasSubmitSuccess) {    //已经提交过，直接返回
            return;
        }
        hasNoAnswerSubmit = true;
        try {
            JSONObject userAnswer = new JSONObject();
            JSONObject answer = new JSONObject();
            userAnswer.put("0", "");
            answer.put("id", 1);
            // For pages with isCreate equal to 1, the empty answer is marked wrong. The right
            // answer is answer[0] for choice questions and content[0] of the first option
            // otherwise.
            if (mEntity.getPageList().get(0).getIsCreate() == 1) {// 是否是实时课件
                JSONObject jsonOld = new JSONObject();
                JSONArray jsonArr = new JSONArray();
                JSONObject tmpJson = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                JSONArray assessArray = tmpJson.getJSONArray("options");
                if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
                    jsonOld.put("0", tmpJson.getJSONArray("answer").optString(0));
                } else {
                    jsonOld.put("0", ((JSONObject) assessArray.get(0)).getJSONArray("content").get(0));
                }
                answer.put("testId ", 1);
                answer.put("rightNum", 0);
                answer.put("wrongNum", 1);
                answer.put("rightAnswer", jsonOld);
                jsonArr.put(0);
                answer.put("right", jsonArr);
                answer.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            }
            answer.put("pageId", mEntity.getPageList().get(0).getId());
            answer.put("pointId", mEntity.getDotId());
            answer.put("userAnswer", userAnswer);
            JSONArray jsonObjectAnswer = new JSONArray();
            jsonObjectAnswer.put(answer);
            int forceExit = isForceEnd ? 1 : 0;
            postUserAnswer(forceExit, jsonObjectAnswer);
        } catch (Exception e) {
            //如果发生异常，会导致正常的流程无法继续，补救
            serviceAutoDisableLiveMessage(false);
            LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
        }
    }

    /**
     * Reuses the submit log map, marks it as a resubmit and serializes it with Gson onto the saved
     * answer state.
     */
    private void saveRetrySno(String mInteractId, long duration) {
        ConcurrentHashMap<String, String> map = VoiceAnswerSnoLog.submit(mContext, mInteractId, false, duration, false);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        Gson gson = new Gson();
        String retrySno = gson.toJson(map);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mInteractId);
        if (answerState != null) {
            answerState.setRetrySno(retrySno);
            answerState.setEventType("Voice_answer");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    private void showResultPager(String msg) {
        // An entity already marked answered always gets the fixed "already answered" toast.
        // Otherwise the given message is shown only if it is non-empty.
        if (mEntity.getIsAnswer() == 1) {
            XesToastUtils.showToast("本题已作答");
        } else {
            if (!TextUtils.isEmpty(msg)) {
                XesToastUtils.showToast(msg);
            }
        }
    }

    /**
     * 显示答题结果
     */
    private void showAnswerResult(ResponseEntity responseEntity) {
        // The English flag is passed as the middle-and-high flag to the gold reward view. The
        // answer view is added before the reward view on the same result pager.
        boolean isMiddleAndHigh = isEnglish();
        //显示答案
        JSONObject testResult = (JSONObject) responseEntity.getJsonObject();
        addRankingListView();
        addQuestionAnswerView(testResult);
        boolean isFullBodyLive = !mGetInfo.isHalfBodyLive();
        resultPager.isForce(isForceEnd);
        // Notice code 112 is used for question types 2 and 3, and 113 for all others, the same
        // split as notifyRolePlay.
        if (mQuestionType == 3 || mQuestionType == 2) {
            resultPager.setNoticeCode(112);
        } else {
            resultPager.setNoticeCode(113);

        }
        resultPager.addGoldRewardView(62, testResult, isFullBodyLive, isMiddleAndHigh, mEntity.getInteractIds());

        VoiceAnswerSnoLog.receive(mContext, mEntity.getInteractIds());
        //游戏页面打开
        notifyRolePlay(mEntity.getInteractIds(), true);
    }

    private boolean isEnglish() {
        String mIsEnglish;
        if (mQuestionType == 3 || mQuestionType == 2) {
            mIsEnglish = mGetInfo.getProperties(59, "isEnglish");
        } else {
            mIsEnglish = mGetInfo.getProperties(62, "isEnglish");
        }
        // Only the exact string "1" counts as English. A missing or other value means non-English.
        if (!TextUtils.isEmpty(mIsEnglish)
                && "1".equals(mIsEnglish)) {
            return true;
        }
        return false;
    }

    /**
     * 添加排行榜view
     */
    private void addRankingListView() {
        // isAddRankListView always returns false, so this returns at once and
        // rankingListResultView stays null.
        if (!isAddRankListView()) {
            return;
        }
        int modeId = 62;
        if (mQuestionType == 3 || mQuestionType == 2) {
            modeId = 59;
        }
        rankingListResultView = resultPager.getRankingListView(modeId, mEntity.getInteractIds(), true, new RankingListResultView.Callback() {
            @Override
            public void closeWebPage() {
                // For a recorded live lesson, closing the ranking page asks whether to leave the
                // room instead of closing the result.
                if (mGetInfo.isRecordedLive()) {
                    showBackDialog();
                    return;
                }
                showAnswerView(false);
                if (rankingListResultView != null) {
                    rankingListResultView.destroy();
                    resultPager.removeRankListView(rankingListResultView.getRootView());
                }
                resultPager.removeCurrentResultShowNow();
            }

            @Override
            public void showAnswer(int qid) {
                interactiveQuestionAnswerView.showQuestion(qid);
            }
        });
    }

    /**
     * 添加答题详情view
     *
     * @param testResult
     */
    private void addQuestionAnswerView(JSONObject testResult) {
        boolean isAddRankListView = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(isAddRankListView, testResult, new SwitchQuestionAnswerAdapter() {
            /**
             * 显示或者隐藏排行榜界面
             * @param show
             */
            @Override
            public void showGoneRankingListView(boolean show) {
                if (rankingListResultView == null) {
                    return;
                }
                View rootView = rankingListResultView.getRootView();
                rootView.setVisibility(show ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip != null && rlQuestionMain != null) {
                    rlQuestionMain.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    ll_QuestionClip.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    if (!show) {
                        showQuestionAnswerAnimation();
                    }
                }
            }

            /**
             * 改变板子高度
             * @param showQsTxtNum
             */
            @Override
            public void changeBoard(int showQsTxtNum) {
                // The board height comes from the answer view using the mode id for this question
                // type. The panel and its clip handle are kept the same height.
                int type = 62;
                if (mQuestionType == 3 || mQuestionType == 2) {
                    type = 59;
                }
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                int questionAnswerBoardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, showQsTxtNum, mGetInfo, type);
                RelativeLayout.LayoutParams layoutParamsAnswer = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParamsAnswer.height = questionAnswerBoardHeight;
                rlQuestionMain.setLayoutParams(layoutParamsAnswer);
                RelativeLayout.LayoutParams layoutParamsClip = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParamsClip.height = questionAnswerBoardHeight;
                ll_QuestionClip.setLayoutParams(layoutParamsClip);

            }
        }, mEntity.getInteractIds());
        // The voice controls are hidden and the question panel is replaced with the answer detail
        // view, so the overlay becomes a result display.
        rlQuestionMain.setVisibility(View.VISIBLE);
        ll_QuestionClip.setVisibility(View.VISIBLE);
        rlQuestionAnswerHandTip.setVisibility(View.GONE);
        tv_tip_detail_voice_answer.setVisibility(View.GONE);
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVisibility(View.GONE);
        }
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.removeAllViews();
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
    }

    /**
     * 不添加排行榜
     */
    private boolean isAddRankListView() {
        return false;
    }

    /**
     * 显示答题详情动画
     */
    private void showQuestionAnswerAnimation() {
        // The animation is built once using the heights at first use. Later calls replay those
        // start values even if the panel height has changed.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator translationRlQuestionMain = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0);
            ObjectAnimator translationLlQuestionClip = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(translationRlQuestionMain, translationLlQuestionClip);
            animatorShowQuestionAnswer.setDuration(500L);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * 倒计时
     *
     * @return
     */
    private SpannableString getCountDownTime() {
        // A negative limit is shown by its absolute value in red. For example, -3725 s gives 62
        // min and 5 s, which becomes hour 1 and "01:02:05".
        long seconds = mTimeLimit;
        boolean negative = false;
        if (seconds < 0) {
            negative = true;
            seconds = Math.abs(seconds);
        }
        long secondsArg;
        long minutes = seconds / 60;
        secondsArg = seconds % 60;
        String minutesStr;
        String secondsStr;
        long hour = minutes / 60;
        minutesStr = String.valueOf(minutes % 60);
        secondsStr = String.valueOf(secondsArg);
        String hourStr = String.valueOf(hour);
        try {
            // Zero padding is applied with format. If formatting throws, the unpadded values set
            // above are used.
            minutesStr = String.format("%02d", minutes % 60);
            secondsStr = String.format("%02d", secondsArg);
            hourStr = String.format("%02d", hour);
        } catch (Exception e) {

        }
        String timeStr;
        // The hour part is left out when it is zero, so 125 s shows as "02:05".
        if (hour == 0) {
            timeStr = minutesStr + ":" + secondsStr;
            SpannableString spannableString = new SpannableString(timeStr);
            if (negative) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } else {
            timeStr = hourStr + ":" + minutesStr + ":" + secondsStr;
            SpannableString spannableString = new SpannableString(timeStr);
            if (negative) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }

    public void onDestroy() {
        if (mSpeechUtils != null) {
            mSpeechUtils.cancel();
            mSpeechUtils.release();
            mSpeechUtils = null;
        }
        if (speechManager != null) {
            // The online engine is stopped, cancelled and released, and both engine fields are
            // cleared so nothing later reuses a released engine.
            speechManager.stop();
            speechManager.cancel();
            speechManager.release();
            speechManager = null;
        }
        //停止倒计时
        killCountTime = true;
        //停止统一评分
        killSpeechAssess = true;
        if (mHandlerMain != null) {
            //停止计算评分
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        showAnswerView(false);
        //打开音频
        openVolume(true);
        showSpeechVolumn(false);
        // The RTC speech transfer is turned off only for live 3v3 or 1v6 patterns, never in
        // playback.
        if (!isPlackBack && (LiveVideoConfig.is3v3(mGetInfo.getPattern())
                || LiveVideoConfig.is1v6(mGetInfo.getPattern()))) {
            RTCControler.getInstance(mContext).setTransferSpeech(false, !isEnglish);
        }
    }

    /**
     * 通知小班直播间互动送金币游戏界面打开或者隐藏
     */
    private void notifyRolePlay(String mInteractId, Boolean isVisible) {
        if (isPlackBack) {
            return;
        }
        // The result view event is sent only for primary-school big live lessons that need PK,
        // with notice type 112 for question types 2 and 3 and 113 otherwise.
        if (mGetInfo.isBigLivePrimarySchool() && mGetInfo.isNeedPk()) {
            QuestionResultEvent questionResultEvent = new QuestionResultEvent();
            questionResultEvent.setInteractionId(mInteractId);
            if (mQuestionType == 3 || mQuestionType == 2) {
                questionResultEvent.setNoticeType(112);
            } else {
                questionResultEvent.setNoticeType(113);
            }
            questionResultEvent.setShowResultView(isVisible);
            EventBus.getDefault().post(questionResultEvent);
        }
    }

    /**
     * 通知小班直播间互动送金币游戏界面关闭（每次答题的时候，发送消息关闭游戏界面）
     */
    private void notifyRolePlayClose() {
        if (isPlackBack) {
            return;
        }
        // Unlike notifyRolePlay, this close event depends on the team PK setting being exactly
        // "1".
        if (mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            if (mQuestionType == 3 || mQuestionType == 2) {
                event.setNoticeType(112);
            } else {
                event.setNoticeType(113);
            }
            EventBus.getDefault().post(event);
        }
    }

    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            // Once this field is cleared, showSpeechVolumn returns early and volume callbacks skip
            // the view until initView inflates a new one.
            vwvSpeechVolume = null;
        }
        if (rankingListResultView != null && resultPager != null) {
            rankingListResultView.destroy();
            resultPager.removeRankListView(rankingListResultView.getRootView());
        }
        rankingListResultView = null;
        interactiveQuestionAnswerView = null;
    }

    private BaseLiveMessagePager baseLiveMessagePager;

    private void notifySmallEnglishLiveMsg(boolean isPub) {
        // Only primary-school big live lessons whose message pager implements ISmallEnglishLiveMsg
        // are told when voice answering starts or ends.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            if (baseLiveMessagePager == null) {
                baseLiveMessagePager = ProxUtil.getProxUtil().get(mContext, BaseLiveMessagePager.class);
            }
            if (baseLiveMessagePager != null && baseLiveMessagePager instanceof ISmallEnglishLiveMsg) {
                if (isPub) {
                    ((ISmallEnglishLiveMsg) baseLiveMessagePager).pubVoiceQuestion();
                } else {
                    ((ISmallEnglishLiveMsg) baseLiveMessagePager).submitOrEndVoiceQuestion();
                }
            }
        }
    }

    private void uploadLOG() {
        final Map<String, String> mData = new HashMap<>();
        // The log map holds student, live and interaction ids plus the playback flag. The upload
        // callbacks add the file URL and the outcome before logging.
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("isPlackBack", isPlackBack ? "1" : "0");
        mData.put("interactionid", mInteractId);
        // Uploads the file from the latest recognition attempt. A failed upload is logged with an
        // empty URL.
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult result = (XesCloudResult) objData[0];
                String fileurl = result.getHttpPath();
                mData.put("url", fileurl);
                mData.put("upload", "success");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mData.put("upload", "fail");
                mData.put("url", "");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }
        });
    }

    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity config = new CloudUploadEntity();
        // 本地地址
        config.setFilePath(path);
        // 上传的云端目录
        config.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        // Uploads go asynchronously to the speech and voice cloud folder with upload type 2, and
        // success or error is passed on to the given callback.
        config.setType(2);
        uploadBusiness.asyncUpload(config, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }

            @Override
            public void onProgress(XesCloudResult result, int currentSize) {

            }
        });
    }

    /**
     * 退出直播间确认弹层
     */
    private void showBackDialog() {
        if (alertDialog == null) {
            // The dialog is created once. Its text and button listeners are set again each time,
            // and confirming finishes the host only when the context is an Activity.
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("确定退出直播间吗？");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
