/*
 * Runs a spoken-answer courseware question: it inflates a microphone button and volume wave,
 * checks record-audio permission, and starts online speech assessment against the first page's
 * reference text. Each recognizer result is either accepted and turned into a one-item JSON answer
 * array, or its audio is uploaded and a new attempt is scheduled 500 ms later. Accepted answers
 * are stored and announced to a submit listener, and getSubmitAnswerData later wraps them with
 * live and question ids into the request payload. The flags isForceEnd, killSpeechAssess and
 * mStopSwitchToOther are shared by the handlers and the delayed runnables, and decide whether to
 * retry, submit an empty answer or stop. The video player is muted while the student speaks and
 * unmuted on submit, switch or teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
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
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAnswerQuestionPager extends QuestionAnswerBasePager implements QuestionAnswerPager, View.OnClickListener {
    private static final String TAG = "VoiceAnswerQuestionPager";
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected CourseWarePageEntity mEntity;
    /**
     * Last answer array built by postUserAnswer; getSubmitAnswerData reads it, so it stays null
     * until some answer or empty answer has been posted.
     */
    private JSONArray jsonObjectAnswer;
    private ImageButton btQuestionPost;
    /**
     * Copied from the entity in the constructor and used as the key for logging and for the retry
     * record in saveRetrySno.
     */
    String mInteractId;
    /**
     * Set when the submit payload is built; submitSuccess and submitError subtract it from the
     * current time to log how long the request took.
     */
    private long mRequestTime;
    private LineWaveVoiceView vwvSpeechVolume;
    private TextView tv_tip_detail_voice_answer;
    /**
     * Last wave visibility actually applied, so repeated showSpeechVolumn calls with the same
     * value do nothing.
     */
    private boolean hasSpeechVolumn;
    private RelativeLayout rlQuestionAnswerHandTip;
    private RelativeLayout speechVolumewaveMain;

    /**
     * 是否是英语
     */
    private boolean isEnglish = true;
    /**
     * Once true, startSpeechAssessDelay and its runnable stop starting recognizers; it is set on
     * switch, submit success, submit error, forced submit and destroy, and nothing in this class
     * clears it.
     */
    protected boolean killSpeechAssess;

    /**
     * Set by submitDataForce and onModeChange; makes result handlers post whatever they have
     * instead of retrying, turns pending retries into an empty submit, and sends force flag 1 with
     * the answer.
     */
    protected boolean isForceEnd;

    /**
     * True once a result is accepted; the hand tip runnable checks it before rescheduling itself.
     */
    protected boolean isHasVoiceAnswer = false;
    /**
     * initChangeHandAnswerTip is reached from both the deny path and the granted path, so this
     * flag keeps the tip loop from being scheduled twice.
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);
    /**
     * One retry is allowed for online errors that have no specific handling; the second such error
     * leads to a forced empty submit or a switch to another answer mode.
     */
    private boolean isRetryTryEvaluating = false;
    /**
     * True between onBeginOfSpeech and onResult; needSubmitData and noSubmitData use it to decide
     * whether a recognizer is still running.
     */
    private boolean isVoicing = false;
    /**
     * Guards noAnswerSubmit so the empty answer is posted at most once per pager.
     */
    private boolean hasNoAnswerSubmit = false;

    private LiveAndBackDebug liveAndBackDebug;
    private ConfirmAlertDialog alertDialog;
    /**
     * 专门存放音频文件的目录
     */
    private File dir;
    /**
     * Recording path of the current attempt; every getSpeechParam call replaces it, so uploadLOG
     * always uploads the latest attempt's audio.
     */
    private File localSaveFile;
    /**
     * True once changeToOther has handed the question to another answer mode; later results,
     * retries and forced submits are ignored.
     */
    private boolean mStopSwitchToOther;
    /**
     * Released and set to null on switch or destroy, and null-checked by later callers.
     */
    private SpeechManagerDelegate speechManagerDelegate;//测评算法

    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;
    /**
     * The permission strip's click handler requests permission again only while this is false.
     */
    private boolean isHasAudioPermission = false;
    private XesCloudUploadBusiness uploadBusiness;
    BasePlayerFragment videoFragment;
    private BaseLiveMessagePager baseLiveMessagePager;
    /**
     * Values 2 and 3 read the isEnglish flag from property group 59 and post PK notice 112; other
     * values use group 62 and notice 113; value 1 leaves pointIds out of the payload.
     */
    private int mQuestionType;
    /**
     * Created once and reused so each showTips call can cancel the previous hide and restart the
     * 1.5 s timer.
     */
    private Runnable runnableTipShow;

    /**
     * Keeps the entity and question type; the interaction id is read once here for logging and the
     * retry record.
     */
    public VoiceAnswerQuestionPager(Context mContext, LiveGetInfo mGetInfo, CourseWarePageEntity courseWarePageEntity,
                                    boolean isPlayBack, int questionType, LiveAndBackDebug mLiveAndBackDebug) {
        super(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        this.mEntity = courseWarePageEntity;
        this.mQuestionType = questionType;
        mInteractId = courseWarePageEntity.getInteractIds();
        mLogtf.d("创建 语音答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * Inflates the layout, applies the configured wave line count, then sizes the wave container,
     * button and tip from mode 62 properties before wiring the click listeners.
     */
    @Override
    public void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_new, null);
        this.vwvSpeechVolume = (LineWaveVoiceView) view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        int lineCount = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.lineCount);
        vwvSpeechVolume.setLineCount(lineCount);
        tv_tip_detail_voice_answer = (TextView) view.findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionAnswerHandTip = view.findViewById(R.id.rl_live_business_answer_hand_tip);
        speechVolumewaveMain = view.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        // Must run after the layout is inflated because it rewrites the container's layout params.
        initspeechVolumewaveMain(speechVolumewaveMain);
        btQuestionPost = view.findViewById(R.id.bt_livebusiness_ques_post);
        // initbtQuestionPost also positions rlQuestionAnswerHandTip, so that view has to be looked
        // up before this call.
        initbtQuestionPost(btQuestionPost);
        llSpeechPermission = view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = view.findViewById(R.id.tv_live_business_speech_permission_tips);
        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);
        mLogtf.d("创建 语音答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * Reads the button icon, size and margins from mode 62 properties, converts dp values to
     * pixels with the screen density, and rewrites the button's layout params only when one of
     * them differs.
     */
    private void initbtQuestionPost(ImageButton btQuestionPost) {
        int answerHandId = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand);
        int marginBot = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_bottom);
        int answerHandWidth = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_width);
        marginBot = (int) (marginBot * XesScreenUtils.getScreenDensity());
        // Only a positive width is scaled, so a negative configured width passes through unchanged
        // into the layout params.
        if (answerHandWidth > 0) {
            answerHandWidth = (int) (answerHandWidth * XesScreenUtils.getScreenDensity());
        }
        int marginLeft = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_left);
        marginLeft = (int) (marginLeft * XesScreenUtils.getScreenDensity());

        btQuestionPost.setImageResource(answerHandId);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btQuestionPost.getLayoutParams();
        if (layoutParams.bottomMargin != marginBot || layoutParams.width != answerHandWidth || layoutParams.height != answerHandWidth || layoutParams.leftMargin != marginLeft) {
            layoutParams.width = answerHandWidth;
            layoutParams.height = answerHandWidth;
            layoutParams.leftMargin = marginLeft;
            layoutParams.bottomMargin = marginBot;
            LayoutParamsUtil.setViewLayoutParams(btQuestionPost, layoutParams);
        }
        // With a negative configured width, the button's drawable bitmap width is used to find its
        // horizontal centre.
        int realWidth = answerHandWidth < 0 ? ((BitmapDrawable) btQuestionPost.getDrawable()).getBitmap().getWidth() : answerHandWidth;

        int tipMarginBot = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_tip_bot);
        tipMarginBot = (int) (tipMarginBot * XesScreenUtils.getScreenDensity());
        layoutParams = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        layoutParams.bottomMargin = tipMarginBot;
        Bitmap bitmap = ((BitmapDrawable) rlQuestionAnswerHandTip.getBackground()).getBitmap();
        // Puts the point at 96/450 of the tip background's width over the button's centre; for
        // example marginLeft 30 px, realWidth 120 px and a 450 px wide background give 30 + 60 -
        // 96 = -6 px.
        layoutParams.leftMargin = marginLeft + realWidth / 2 - bitmap.getWidth() * 96 / 450;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, layoutParams);
    }

    /**
     * Makes the wave container exactly as tall as the disabled-state image and applies the
     * configured bottom margin in pixels, touching the layout params only on change.
     */
    private void initspeechVolumewaveMain(RelativeLayout speechVolumewaveMain) {
        int answerHandId = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
        // The bitmap is decoded only to read its height; the container takes its height from the
        // image resource, not from any measured view.
        int height = BitmapFactory.decodeResource(mContext.getResources(), answerHandId).getHeight();
        int marginBot = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.speech_main_bottom);
        marginBot = (int) (marginBot * XesScreenUtils.getScreenDensity());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) speechVolumewaveMain.getLayoutParams();
        if (marginLayoutParams.bottomMargin != marginBot || marginLayoutParams.height != height) {
            marginLayoutParams.height = height;
            marginLayoutParams.bottomMargin = marginBot;
            LayoutParamsUtil.setViewLayoutParams(speechVolumewaveMain, marginLayoutParams);
        }
    }

    /**
     * Logs the loading step, prepares the recording directory and starts assessment, then tells
     * the PK page and the message pane that a voice question has started.
     */
    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        VoiceAnswerSnoLog.loading(mContext, mInteractId);
        initSpeechAssess();//初始化测评控件,加载题目
        notifyRolePlayClose();
        notifySmallEnglishLiveMsg(true);
    }

    /**
     * Lets the stage fill its parent inside the live layout margins, then logs the show and loaded
     * events.
     */
    @Override
    public void onViewAdded() {
        super.onViewAdded();
        RelativeLayout.LayoutParams stageParams = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stageParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        stageParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        stageParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        stageParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        view.setLayoutParams(stageParams);
        VoiceAnswerSnoLog.show(mContext, mEntity.getInteractIds());
        VoiceAnswerSnoLog.loaded(mContext, mEntity.getInteractIds());
    }

    /**
     * 如果是PK题，通知结束“本轮贡献”题
     */
    private void notifyRolePlayClose() {
        if (!isPlayBack &&
                mGetInfo.isBigLivePrimarySchool() &&
                "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            if (mQuestionType == 3
                    || mQuestionType == 2) {
                event.setNoticeType(112);
            } else {
                event.setNoticeType(113);
            }
            EventBus.getDefault().post(event);
        }
    }

    /**
     * isPub true announces a new voice question and false announces submit or end; the message
     * pager is looked up lazily and used only when it implements ISmallEnglishLiveMsg.
     */
    private void notifySmallEnglishLiveMsg(boolean isPub) {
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

    /**
     * Must run before any recognizer starts: getSpeechParam writes into dir and initSpeechManager
     * reads isEnglish, so the directory and the flag are set here first.
     */
    public void initSpeechAssess() {
        //一进课件先删除voiceanswer目录，清掉之前留下的音频文件
        File cacheFile = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        // Deleting and then recreating the directory drops recordings from earlier questions and
        // leaves an empty folder for this one.
        XesFileUtils.deleteDir(cacheFile);
        dir = cacheFile;
        if (!dir.exists()) {
            dir.mkdirs();
        }

        isEnglish = isEnglish();
        initSpeechManager();
        checkAudioPermission();
        mLogtf.d("语音答题器初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * Reuses the shared delegate instance; after changeToOther or onDestroy has nulled it, the
     * next call fetches it again and reinitialises online assessment with the current language
     * flag.
     */
    protected void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }

        SpeechInitParam speechInitParam = new SpeechInitParam("VoiceAnswer", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
    }

    /**
     * 是否是英语
     */
    private boolean isEnglish() {
        String isEnglishstr = "";
        if (mQuestionType == 3 ||
                mQuestionType == 2) {
            isEnglishstr = mGetInfo.getProperties(59, "isEnglish");
        } else {
            isEnglishstr = mGetInfo.getProperties(62, "isEnglish");
        }
        return !TextUtils.isEmpty(isEnglishstr) && "1".equals(isEnglishstr);
    }

    /**
     * When the permission is already held, speech starts at once; otherwise a request is made and
     * the callbacks below decide the next step.
     */
    private void checkAudioPermission() {
        if (!XesPermission.hasSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {//不能保证权限授予成功
                    if (XesPermission.hasSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO)) {
                        startSpeechByPermission();
                    }
                }

                // On denial the wave shows the disabled image, the permission strip appears, and
                // the manual answer tip loop starts so the student can still answer by hand.
                @Override
                public void onDeny(String permission, int position) {
                    int id = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
                    if (vwvSpeechVolume != null) {
                        vwvSpeechVolume.setImage(id);
                    }

                    llSpeechPermission.setVisibility(View.VISIBLE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("麦克风不可用，去设置");
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#EE264A"));
                    // The ten-character message gets red colour on characters 7 to 10, its last
                    // three characters.
                    spannableStringBuilder.setSpan(foregroundColorSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(spannableStringBuilder);
                    isHasAudioPermission = false;
                    //录音不可用，提示手动答题
                    initChangeHandAnswerTip();
                }

                // Only records the grant and hides the strip; the recognizer itself is started
                // from onFinish after the re-check.
                @Override
                public void onGuarantee(String permission, int position) {
                    isHasAudioPermission = true;
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                }
            }, new int[]{202});
        } else {
            startSpeechByPermission();
        }
    }

    /**
     * Hides the permission strip, marks the permission held, starts the first recognition and
     * schedules the manual answer tip.
     */
    private void startSpeechByPermission() {
        mLogtf.d("语音答题器 开始测评 mInteractId: " + courseWarePageEntity.getInteractIds());
        llSpeechPermission.setVisibility(View.GONE);
        isHasAudioPermission = true;
        startSpeechRecognizer();
        //录音可用
        initChangeHandAnswerTip();
    }

    /**
     * Builds fresh parameters for each attempt (new file, current reference text) and starts the
     * engine; the listener runs one attempt from speech start to result.
     */
    protected void startSpeechRecognizer() {
        SpeechParam speechParam = getSpeechParam();
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {

            @Override
            public void onBeginOfSpeech() {
                isVoicing = true;
                showSpeechVolumn(true);
                // The player is muted while the student speaks; openVolume(true) on submit,
                // switch, discard or teardown brings it back.
                openVolume(false);
            }

            @Override
            public void onResult(String resultString) {
                //语音结束
                isVoicing = false;
                //已经切走后不再处理结果
                if (mStopSwitchToOther) {
                    openVolume(true);
                    return;
                }
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(resultString, ResultEntityDelegate.class);
                // Status 0 goes to the success handler and -100 to the error handler, which may
                // retry, submit or switch.
                if (resultEntity.getStatus() == 0) {
                    logger.d("result success = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid() + " result=" + resultEntity.getLstPhonemeScore().size());
                    onEvaluatorOnlineSuccess(resultEntity);
                } else if (resultEntity.getStatus() == -100) {
                    logger.d("result error = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid());
                    onEvaluatorOnlineError(resultEntity);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // The null check is needed because freeWaveview clears this field on switch,
                // forced submit and destroy.
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }

        });
    }

    /**
     * Builds the parameters for one attempt; the reference text comes from the first page's voice
     * test and multiple references are enabled.
     */
    private SpeechParam getSpeechParam() {
        SpeechParam speechParam = new SpeechParam();
        // When RTC speech applies, the engine does not record and RTC transfer is turned on;
        // cancelTransferSpeechCommon turns it off again in 3v3 and 1v6 live modes.
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlayBack)) {
            speechParam.setNeedRecord(false);
            RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
        }

        speechParam.setEnglish(isEnglish);

        // A new file per attempt, named voiceanswer plus the current millisecond time and .mp3,
        // inside the directory cleared at load.
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        String absolutePath = localSaveFile.getPath();
        speechParam.setLocalPath(absolutePath);

        CourseWarePageEntity.PageListBean pageListBean = mEntity.getPageList().get(0);
        VoiceTest.AssessRef assessRef = pageListBean.getVoiceTest().getAssessRef();

        String strEvaluator = getSpeechText(assessRef);
        speechParam.setStrEvaluator(strEvaluator);//题库
        speechParam.setLiveId(mGetInfo.getId());
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("VoiceAnswer");
        speechParam.setMultRef(true);
        return speechParam;
    }

    /**
     * Shows the manual answer tip; created once so removeCallbacks can cancel it by identity once
     * an answer is accepted or the pager stops.
     */
    protected Runnable mChangeHandAnswerRunnable;
    private Runnable mRunnableHideHandAnswerTip;

    /**
     * Schedules the tip loop once: first display 10 s after start, then every run shows the tip,
     * hides it 3 s later and reposts itself after 13 s while no answer is accepted, so it is
     * visible at about 10 to 13 s, 23 to 26 s and 36 to 39 s.
     */
    private void initChangeHandAnswerTip() {
        if (isInitShowHandTipRunnable.get()) {
            return;
        }
        if (mChangeHandAnswerRunnable == null) {
            mChangeHandAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                    hideChangeHandAnswerTip();
                    //没有回答成功，每隔13秒展示一次
                    if (!isHasVoiceAnswer) {
                        mainHandler.postDelayed(this, 13000);
                    }
                }
            };
        }
        isInitShowHandTipRunnable.set(true);
        mainHandler.postDelayed(mChangeHandAnswerRunnable, 10000);
    }

    /**
     * Reuses a single hide runnable so every stop path can remove it.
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
        mainHandler.postDelayed(mRunnableHideHandAnswerTip, 3000);
    }

    /**
     * 语音评测结果
     *
     * @param resultEntity 测评结果
     */
    protected void onEvaluatorSuccess(ResultEntity resultEntity) {
        List<PhoneScore> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        //选择题
        if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
            logger.d("选择题！！！");
            int rightIndex = -1;
            int rightCount = 0;
            for (int i = 0; i < lstPhonemeScore.size(); i++) {
                PhoneScore phoneScore = lstPhonemeScore.get(i);
                if (phoneScore.getScore() == 1) {
                    if (rightIndex == -1) {
                        rightIndex = i;
                    }
                    rightCount++;
                }
            }

            if (rightCount != 1 && !isForceEnd) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            try {
                JSONArray jsonArrayAnswer = getChooseAnswerJsonArray(rightIndex, rightCount);

                postUserAnswer(isForceEnd ? 1 : 0, jsonArrayAnswer);
            } catch (Exception e) {
                openVolume(true);
                serviceAutoDisableLiveMessage(false);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        // 填空题
        else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {
            logger.d("  填空题！！！type:");
            // An empty score list cannot be judged, so the attempt is uploaded and retried; under
            // a forced end the retry turns into an empty submit.
            if (lstPhonemeScore == null || lstPhonemeScore.size() == 0) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            boolean isRight = lstPhonemeScore.get(0).getScore() > 0;
            if (!isForceEnd && !isRight) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }

            try {
                JSONArray jsonArrayAnswer = getBlankJsonArray(isRight);
                postUserAnswer(isForceEnd ? 1 : 0, jsonArrayAnswer);
            } catch (Exception e) {
                openVolume(true);
                serviceAutoDisableLiveMessage(false);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * Builds the one-item answer for a blank question: userAnswer {"0": first content of option 0}
     * when right, otherwise {"0": ""}. For pages with isCreate 1 it adds right and wrong counts,
     * the expected text, a right array of [1] or [0], and the question type; pageId and pointId
     * are always added.
     */
    private JSONArray getBlankJsonArray(boolean isRight) throws JSONException {
        JSONObject userAnswer = new JSONObject();
        JSONObject answerItem = new JSONObject();
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> assessRefOptions = assessRef.getOptions();
        VoiceTest.AssessRef.Option option = assessRefOptions.get(0);
        if (isRight && option != null && option.getContent() != null && option.getContent().size() > 0) {
            userAnswer.put("" + 0, option.getContent().get(0));
        } else {
            userAnswer.put("" + 0, "");
        }
        answerItem.put("id", 1);
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            JSONObject curAnswerJson = new JSONObject();
            JSONArray rightAnswer = new JSONArray();
            if (isRight) {
                answerItem.put("rightNum", 1);
                answerItem.put("wrongNum", 0);
                rightAnswer.put(1);
            } else {
                answerItem.put("rightNum", 0);
                answerItem.put("wrongNum", 1);
                rightAnswer.put(0);
            }
            if (option != null && option.getContent() != null && option.getContent().size() != 0) {
                curAnswerJson.put("" + 0, option.getContent().get(0));
            } else {
                curAnswerJson.put("" + 0, "");
                mLogtf.i("option == null || option.getContent() == null || option.getContent().size() == 0");
            }

            answerItem.put("testId ", 1);
            answerItem.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerItem.put("rightAnswer", curAnswerJson);
            answerItem.put("right", rightAnswer);
        }
        answerItem.put("pageId", mEntity.getPageList().get(0).getId());
        answerItem.put("pointId", mEntity.getDotId());
        answerItem.put("userAnswer", userAnswer);
        JSONArray jsonArrayAnswer = new JSONArray();
        jsonArrayAnswer.put(answerItem);
        return jsonArrayAnswer;
    }

    /**
     * Builds the one-item answer for a choice question from a phoneme match: the user answer is
     * the label of the option at rightIndex when exactly one matched, else empty. For isCreate
     * pages it is marked right only when that label equals the first expected answer, e.g.
     * expected "B" and option 1 labelled "B" gives rightNum 1 and right [1].
     */
    private JSONArray getChooseAnswerJsonArray(int rightIndex, int rightCount) throws JSONException {
        VoiceTest.AssessRef.Option option = null;
        String json = "";
        JSONObject userAnswer = new JSONObject();
        JSONObject answerItem = new JSONObject();
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> assessRefOptions = assessRef.getOptions();
        if (rightCount == 1) {
            option = assessRefOptions.get(rightIndex);
            json = option != null ? option.getOption() : "";
            userAnswer.put("" + 0, json);
        } else {
            userAnswer.put("" + 0, "");
        }

        answerItem.put("id", 1);
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            String answerValue = assessRef.getAnswer().get(0);
            JSONObject curAnswerJson = new JSONObject();
            JSONArray rightAnswer = new JSONArray();
            curAnswerJson.put("" + 0, answerValue);
            if (rightCount == 1) {
                //正确
                if (!TextUtils.isEmpty(answerValue)
                        && option != null && answerValue.equals(option.getOption())) {
                    answerItem.put("rightNum", 1);
                    answerItem.put("wrongNum", 0);
                    rightAnswer.put(1);
                } else {
                    answerItem.put("rightNum", 0);
                    answerItem.put("wrongNum", 1);
                    rightAnswer.put(0);
                }
            } else {
                answerItem.put("rightNum", 0);
                answerItem.put("wrongNum", 1);
                rightAnswer.put(0);
            }

            answerItem.put("testId", 1);
            answerItem.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerItem.put("rightAnswer", curAnswerJson);
            answerItem.put("right", rightAnswer);
        }
        answerItem.put("pageId", mEntity.getPageList().get(0).getId());
        answerItem.put("pointId", mEntity.getDotId());
        answerItem.put("userAnswer", userAnswer);
        JSONArray jsonArrayAnswer = new JSONArray();
        jsonArrayAnswer.put(answerItem);
        return jsonArrayAnswer;
    }

    /**
     * One-shot retry flag for onEvaluatorError, kept apart from isRetryTryEvaluating used by the
     * online handler.
     */
    private boolean misOnlineTest;

    /**
     * 测评失败处理
     *
     * @param resultEntity 测评结果
     */
    private void onEvaluatorError(ResultEntity resultEntity) {
        if (resultEntity.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1132
                || resultEntity.getErrorNo() == 1134) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else if (!misOnlineTest) {
            misOnlineTest = true;
            startSpeechAssessDelay();
        } else {
            if (isForceEnd) {
                noAnswerSubmit();
            } else {
                // The 3 s delay checks the flags again at run time, since a forced submit or
                // switch may have happened while waiting.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isForceEnd) {
                            noAnswerSubmit();
                        } else if (!killSpeechAssess) {
                            changeToOther();
                        }
                    }
                }, 3000);
            }
        }
    }


    /**
     * With the new evaluator, the first content of each non-null option is joined with "|" and a
     * separator goes only between entries, e.g. "apple" and "pear" give "apple|pear". Otherwise
     * the whole reference is serialised with HTML escaping off. Any exception is logged and an
     * empty string is returned.
     */
    private String getSpeechText(VoiceTest.AssessRef assessRef) {
        String json = "";
        try {
            Boolean isUseNewEval = speechManagerDelegate.isUseNewEval();
            if (isUseNewEval) {
                List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
                if (options != null && options.size() != 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < options.size(); i++) {
                        VoiceTest.AssessRef.Option option = options.get(i);
                        if (option != null) {
                            if (stringBuffer.length() > 0) {
                                stringBuffer.append("|");
                            }
                            stringBuffer.append(option.getContent().get(0));
                        }
                    }
                    json = stringBuffer.toString();
                }
            } else {
                json = new GsonBuilder().disableHtmlEscaping().create().toJson(assessRef);
            }
        } catch (Exception e) {
            logger.e(e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Judges an online result: choice questions need an overall score of at least 70 and a
     * recognised option index, while blank questions need a non-empty phoneme list, a score of at
     * least 70 and a first phoneme score above 0. Rejected attempts upload their audio and retry,
     * and under a forced end that retry becomes an empty submit.
     */
    private void onEvaluatorOnlineSuccess(ResultEntityDelegate resultEntity) {
        List<PhoneScoreDelegate> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        int scorestring = resultEntity.getScore();

        //选择题
        if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
            logger.d("选择题！！！");
            // A score of 69 or less is retried even under a forced end, where
            // startSpeechAssessDelay then posts the empty answer.
            if (scorestring < 70) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            // newSenIdx is the recognised option index, or negative when none matched. With a
            // score of at least 70 and no match outside a forced end, the audio is uploaded and a
            // retry is scheduled.
            int newSenIdx = resultEntity.getNewSenIdx();
            if (newSenIdx >= 0 || isForceEnd) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
                }

                try {
                    // Under a forced end with no match, newSenIdx is negative and getJsonArray
                    // builds an empty, wrong answer; e.g. score 82 with index 2 submits option 2's
                    // label.
                    JSONArray jsonArrayAnswer = getJsonArray(newSenIdx);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArrayAnswer);
                } catch (Exception e) {
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            } else {
                uploadLOG();
                startSpeechAssessDelay();
            }
        }
        // 填空题
        else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {
            logger.d("  填空题！！！type:");
            if (lstPhonemeScore == null || lstPhonemeScore.size() == 0) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            if (scorestring < 70) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            boolean isRight = lstPhonemeScore.get(0).getScore() > 0;
            // A forced end submits even a wrong first phoneme, marked wrong; outside a forced end
            // a wrong answer is uploaded and retried.
            if (!isForceEnd && !isRight) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }

            try {
                JSONArray jsonArrayAnswer = getBlankJsonArray(isRight);
                postUserAnswer(isForceEnd ? 1 : 0, jsonArrayAnswer);
            } catch (Exception e) {
                openVolume(true);
                serviceAutoDisableLiveMessage(false);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * Same layout as getChooseAnswerJsonArray, but the chosen option is the engine's recognised
     * index; any index of 0 or more picks that option's label, and a negative index gives an empty
     * answer marked wrong.
     */
    private JSONArray getJsonArray(int newSenIdx) throws JSONException {
        VoiceTest.AssessRef.Option option = null;
        String json = "";
        JSONObject userAnswer = new JSONObject();
        JSONObject answerItem = new JSONObject();
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> assessRefOptions = assessRef.getOptions();
        if (newSenIdx >= 0) {
            option = assessRefOptions.get(newSenIdx);
            json = option != null ? option.getOption() : "";
            userAnswer.put("" + 0, json);
        } else {
            userAnswer.put("" + 0, "");
        }

        answerItem.put("id", 1);
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            String answerValue = assessRef.getAnswer().get(0);
            JSONObject curAnswerJson = new JSONObject();
            JSONArray rightAnswer = new JSONArray();
            curAnswerJson.put("" + 0, answerValue);
            if (newSenIdx >= 0) {
                //正确
                if (!TextUtils.isEmpty(answerValue)
                        && option != null && answerValue.equals(option.getOption())) {
                    answerItem.put("rightNum", 1);
                    answerItem.put("wrongNum", 0);
                    rightAnswer.put(1);
                } else {
                    answerItem.put("rightNum", 0);
                    answerItem.put("wrongNum", 1);
                    rightAnswer.put(0);
                }
            } else {
                answerItem.put("rightNum", 0);
                answerItem.put("wrongNum", 1);
                rightAnswer.put(0);
            }

            answerItem.put("testId ", 1);
            answerItem.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerItem.put("rightAnswer", curAnswerJson);
            answerItem.put("right", rightAnswer);
        }
        answerItem.put("pageId", mEntity.getPageList().get(0).getId());
        answerItem.put("pointId", mEntity.getDotId());
        answerItem.put("userAnswer", userAnswer);
        JSONArray jsonArrayAnswer = new JSONArray();
        jsonArrayAnswer.put(answerItem);
        return jsonArrayAnswer;
    }

    /**
     * Errors 1302 and 1401 retry silently and 1133 shows the network tip first. Other errors retry
     * once via isRetryTryEvaluating; a second one submits empty under a forced end, otherwise
     * waits 3 s and switches to another answer mode.
     */
    private void onEvaluatorOnlineError(ResultEntityDelegate resultEntity) {
        if (resultEntity.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1133) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1401) {
            startSpeechAssessDelay();
        } else {
            logger.d("Speech 语音答题 测评失败，重新开始 isRetryTryEvaluating ： " + isRetryTryEvaluating);
            if (!isRetryTryEvaluating) {
                isRetryTryEvaluating = true;
                startSpeechAssessDelay();
            } else {
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    // The toast appears only in debug builds; release builds switch modes without
                    // a message.
                    if (AppConfig.DEBUG) {
                        XesToastUtils.showToast("语音输入有点小问题，请先手动答题哦");
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isForceEnd) {
                                noAnswerSubmit();
                            } else if (!killSpeechAssess) {
                                changeToOther();
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * Hands the question to another answer mode: stops every scheduled runnable, releases the
     * engine, asks the listener to switch, then frees the wave and restores the volume.
     * mStopSwitchToOther is set only when a listener exists, and that flag later makes results and
     * forced submits be ignored.
     */
    private void changeToOther() {
        Loger.d(TAG, "语音答题, 切题");
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mainHandler.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        if (questionSwitchToOtherListener != null) {
            cancelTransferSpeechCommon();
            questionSwitchToOtherListener.switchToOther(mEntity, mLoadType, 0);
            mStopSwitchToOther = true;
        }
        freeWaveview();
        showSpeechVolumn(false);
        openVolume(true);
    }

    /**
     * Destroys the wave view and clears the field; every later user checks it for null.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /**
     * Single shared retry runnable, created on first use so every stop path can remove it by
     * identity.
     */
    protected Runnable mRunnableSpeechAssess;

    /**
     * Schedules the next attempt 500 ms later. A forced end turns any retry request into an empty
     * submit, and a stopped pager schedules nothing.
     */
    protected void startSpeechAssessDelay() {
        if (isForceEnd || killSpeechAssess) {
            if (isForceEnd) {
                noAnswerSubmit();
            }
            return;
        }
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {

                @Override
                public void run() {
                    // The flags are checked again when the runnable fires, because a forced
                    // submit, switch or destroy may have happened during the 500 ms delay.
                    if (isForceEnd || killSpeechAssess || mStopSwitchToOther) {
                        if (isForceEnd) {
                            noAnswerSubmit();
                        }
                        return;
                    }
                    startSpeechRecognizer();
                }
            };
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(mRunnableSpeechAssess, 500);
        }
    }

    /**
     * 没有语音答案时提交空答案
     */
    private void noAnswerSubmit() {
        openVolume(true);
        if (hasNoAnswerSubmit || isSubmitSuccess()) {
            return;
        }
        hasNoAnswerSubmit = true;
        try {
            JSONObject userAnswer = new JSONObject();
            JSONObject answerItem = new JSONObject();
            userAnswer.put("" + 0, "");
            answerItem.put("id", 1);
            if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                JSONObject curAnswerJson = new JSONObject();
                JSONArray rightAnswer = new JSONArray();
                VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
                List<VoiceTest.AssessRef.Option> assessRefOptions = assessRef.getOptions();
                if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
                    String curCorrectView = assessRef.getAnswer().get(0);
                    curAnswerJson.put("" + 0, curCorrectView);
                } else {
                    curAnswerJson.put("" + 0, assessRefOptions.get(0).getContent().get(0));
                }
                answerItem.put("testId ", 1);
                answerItem.put("rightNum", 0);
                answerItem.put("wrongNum", 1);
                answerItem.put("rightAnswer", curAnswerJson);
                rightAnswer.put(0);
                answerItem.put("right", rightAnswer);
                answerItem.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            }
            answerItem.put("pageId", mEntity.getPageList().get(0).getId());
            answerItem.put("pointId", mEntity.getDotId());
            answerItem.put("userAnswer", userAnswer);
            JSONArray jsonArrayAnswer = new JSONArray();
            jsonArrayAnswer.put(answerItem);
            postUserAnswer(isForceEnd ? 1 : 0, jsonArrayAnswer);
        } catch (Exception e) {
            serviceAutoDisableLiveMessage(false);
            notifySmallEnglishLiveMsg(false);
            onDestroy();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Stores the array for getSubmitAnswerData and tells the listener to submit with this force
     * flag, which shadows the field of the same name.
     */
    private void postUserAnswer(final int isForceEnd, JSONArray jsonArray) {
        jsonObjectAnswer = jsonArray;
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForceEnd, true);
        }
    }

    /**
     * Answer time is whole seconds since the start time, e.g. 47,800 ms gives 47. Builds the
     * payload, saves the answer state with the submit type, restores the volume and records the
     * request time for later duration logs.
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForceEnd) {
        int answertime = (int) ((System.currentTimeMillis() - getStartDoTime()) / 1000L);
        String submitType = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(62, "submitCourseWareV2"), mGetInfo);
        openVolume(true);
        notifySmallEnglishLiveMsg(false);
        VoiceAnswerSnoLog.request(mContext, mEntity.getInteractIds());
        mRequestTime = System.currentTimeMillis();
        JSONObject postJsonObject = extendJson(isForceEnd, answertime, jsonObjectAnswer);
        saveAnswerState(submitType, postJsonObject);
        FeatureAnswerRequestInfo featureAnswerRequestInfo = new FeatureAnswerRequestInfo(submitType, postJsonObject);
        mLogtf.d("语音答题器 获取答案成功准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return featureAnswerRequestInfo;
    }

    /**
     * Wraps the stored answer with plan, business, student, team, class, package and page ids,
     * playback and force flags, duration and load type; the answer array goes in as a JSON string
     * under testAnswer.
     */
    private JSONObject extendJson(int isForceEnd, int answertime, JSONArray jsonArray) {
        JSONObject jsonExtend = new JSONObject();
        try {
            jsonExtend.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonExtend.put("bizid", Integer.valueOf(mGetInfo.getBizId()));
            jsonExtend.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonExtend.put("interactionId", mEntity.getInteractIds());
            jsonExtend.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            jsonExtend.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonExtend.put("packageId", Integer.valueOf(mEntity.getPackageId()));
            jsonExtend.put("pageIds", mEntity.getPageIds());

            // pointIds is left out for question type 1; for other types a dot id of 0 is sent as
            // an empty string, e.g. 0 gives "" and 35 gives "35".
            if (mQuestionType != 1) {
                int dotId = mEntity.getDotId();
                String dotIds = dotId != 0 ? dotId + "" : "";
                jsonExtend.put("pointIds", dotIds);
            }

            jsonExtend.put("courseWareId", mEntity.getCourseWareId());
            jsonExtend.put("isPlayback", isPlayBack ? 1 : 0);
            jsonExtend.put("isForce", isForceEnd);
            jsonExtend.put("answerTimeDuration", answertime);
            jsonExtend.put("loadType", mLoadType);

            jsonExtend.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
            com.garrora.speech.aiteacher.Logger.e(TAG, e.getMessage());
        }

        return jsonExtend;
    }

    /**
     * Lets the base class handle the result first, then stops local assessment and logs a
     * successful submit with its duration.
     */
    @Override
    public void submitSuccess(JSONObject resultJson, int isForceEnd, boolean isUserAnswer) {
        super.submitSuccess(resultJson, isForceEnd, isUserAnswer);
        voiceSubmitSuccess();
        VoiceAnswerSnoLog.submit(mContext, mInteractId, true, System.currentTimeMillis() - mRequestTime,
                false);
    }

    /**
     * Hides the button and tip, marks the submit done and stops any pending retry; it does not
     * release the engine, which onDestroy does.
     */
    protected void voiceSubmitSuccess() {
        if (btQuestionPost != null) {
            btQuestionPost.setVisibility(View.GONE);
        }

        setSubmitIsSuccess(true);
        setIsSubmitting(false);
        showSpeechVolumn(false);

        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
        }

        if (rlQuestionAnswerHandTip != null) {
            rlQuestionAnswerHandTip.setVisibility(View.GONE);
        }
    }

    /**
     * Both failure callbacks run the same local cleanup after the base class handles them.
     */
    @Override
    public void submitFailure(int isForceEnd, String responseString, boolean isUserAnswer) {
        super.submitFailure(isForceEnd, responseString, isUserAnswer);
        XesLog.e("testpoint onPmFailure: isForce = " + isForceEnd + "|" + responseString);
        submitError();
    }

    @Override
    public void submitError(int isForceEnd, int errorNo, String strMsg, boolean isUserAnswer) {
        super.submitError(isForceEnd, errorNo, strMsg, isUserAnswer);
        XesLog.e("testpoint onPmFailure:|" + strMsg);
        submitError();
    }

    /**
     * Stops retries, marks the submit as failed and not in progress, and stores a retry log entry
     * with the elapsed request time.
     */
    protected void submitError() {
        killSpeechAssess = true;
        showSpeechVolumn(false);
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
        }
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        long time = System.currentTimeMillis() - mRequestTime;
        saveRetrySno(mInteractId, time);
    }

    /**
     * Shows the message on the main thread, directly when already there and posted otherwise, and
     * hides it 1.5 s after the most recent call because the pending hide is removed before
     * reposting.
     */
    private void showTips(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(msg);
        } else {
            mainHandler.post(new Runnable() {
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
        mainHandler.removeCallbacks(runnableTipShow);
        mainHandler.postDelayed(runnableTipShow, 1500);
    }

    /**
     * The player fragment is looked up lazily; true sets both channels to 1.0 and false to 0.0,
     * and the log records whether a player was found.
     */
    protected void openVolume(boolean openVolume) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (openVolume) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0.0f, 0.0f, null);
            }
            VoiceAnswerSnoLog.snoVolumeDebug(liveAndBackDebug, isPlayBack, mInteractId, openVolume);
        } else {
            String open = openVolume ? "1" : "0";
            VoiceAnswerSnoLog.snoOpenVolumeDebug(liveAndBackDebug, isPlayBack, mInteractId, "openVolume=" + open);
        }
    }

    /**
     * Posted to the main thread and applied only when the state changes; showing sets the normal
     * image and starts the animation, hiding stops it and makes the wave invisible. It does
     * nothing once the wave has been freed.
     */
    protected void showSpeechVolumn(final boolean show) {
        if (vwvSpeechVolume == null || mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn != show) {
                    if (show) {
                        if (vwvSpeechVolume != null) {
                            int enable = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.normal);
                            vwvSpeechVolume.setImage(enable);
                            vwvSpeechVolume.setVisibility(View.VISIBLE);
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
     * Uploads the current attempt's recording and logs the user, live, playback flag, interaction
     * and the upload outcome, with the file URL on success or an empty URL on failure.
     */
    protected void uploadLOG() {
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("isPlackBack", isPlayBack ? "1" : "0");
        mData.put("interactionid", mInteractId);
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult netData = (XesCloudResult) objData[0];
                mData.put("url", netData.getHttpPath());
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

    /**
     * Uploads one file asynchronously to the speech cloud directory as type 2, creating the
     * uploader on first use; progress is ignored and success or error is forwarded to the
     * callback.
     */
    private void uploadCloud(String filePath, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(filePath);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        entity.setType(2);
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult netWorkResult, int i) {
            }

            @Override
            public void onSuccess(XesCloudResult netWorkResult) {
                logger.i("upload Success:" + netWorkResult.getHttpPath());
                callBack.onDataSucess(netWorkResult);
            }

            @Override
            public void onError(XesCloudResult netWorkResult) {
                logger.e("upload Error:" + netWorkResult.getErrorMsg());
                callBack.onDataFail(0, netWorkResult.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the button switches to another answer mode and closes the voice question in the
        // message pane.
        if (id == R.id.bt_livebusiness_ques_post) {
            changeToOther();
            notifySmallEnglishLiveMsg(false);
            VoiceAnswerSnoLog.click(mContext, mInteractId);
        } else if (id == R.id.ll_live_business_speech_permission) {
            // The permission strip only requests again while permission is missing; a granted
            // state ignores the tap.
            if (!isHasAudioPermission) {
                checkAudioPermission();
            }
        }
        // Every click, whichever view it came from, is reported to the click-tracking helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Releases the engine, stops every scheduled runnable, frees the wave on the main thread,
     * restores the volume and turns RTC transfer off; it may run more than once, since the steps
     * are null-checked or idempotent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Loger.d(TAG, "语音答题, 释放资源");
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }

        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mainHandler.removeCallbacks(mRunnableHideHandAnswerTip);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        openVolume(true);
        showSpeechVolumn(false);
        cancelTransferSpeechCommon();
    }

    /**
     * 直播3v3、1v6模式下取消RTC通用语音转发
     */
    private void cancelTransferSpeechCommon() {
        if (!isPlayBack) {
            if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
            }
        }
    }

    /**
     * 强制提交数据
     */
    @Override
    public void submitDataForce() {
        super.submitDataForce();
        if (mStopSwitchToOther) {
            //已经切换到其他答题方式
            return;
        }
        isForceEnd = true;
        needSubmitData();
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mainHandler.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        showSpeechVolumn(false);
        openVolume(true);
        // The button, tip and wave are removed on the main thread after the retry and tip
        // runnables have been cancelled.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (btQuestionPost != null) {
                        btQuestionPost.setVisibility(View.GONE);
                    }
                    if (rlQuestionAnswerHandTip != null) {
                        rlQuestionAnswerHandTip.setVisibility(View.GONE);
                    }

                    freeWaveview();
                }
            });
        }
        notifySmallEnglishLiveMsg(false);
        mLogtf.d("语音答题器 强制提交答案 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * While recording it calls stop, leaving the result to the handlers, which submit it under the
     * forced end; in recorded-live mode the live message is re-enabled. Otherwise the empty answer
     * is posted at once.
     */
    private void needSubmitData() {
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.stop();
            }
            if (mGetInfo.isRecordedLive()) {
                serviceAutoDisableLiveMessage(false);
            }
        } else {
            noAnswerSubmit();
        }
    }

    /**
     * Calls cancel on a running recognizer instead of stop, and does nothing when no attempt is in
     * progress.
     */
    private void noSubmitData() {
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
        }
    }

    /**
     * Marks the end as forced and cancels any running attempt before the base class handles the
     * mode change, then tears the pager down.
     */
    @Override
    public void onModeChange(String oldModel, String newMode, boolean isPresent) {
        isForceEnd = true;
        noSubmitData();
        super.onModeChange(oldModel, newMode, isPresent);
        onDestroy();
    }

    /**
     * Takes the failed-submit log map, marks it as a resubmit, serialises it to JSON and stores it
     * on the cached answer state for this interaction; with no cached state it is dropped.
     */
    private void saveRetrySno(String interactionId, long time) {
        ConcurrentHashMap<String, String> hashMap = VoiceAnswerSnoLog.submit(mContext, interactionId, false, time, false);
        hashMap.put("isResubmit", "1");
        hashMap.put("ex", "Y");
        String json = new Gson().toJson(hashMap);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(json);
            answerStateEntity.setEventType("Voice_answer");
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    /**
     * Adds the voice answer receive event after the base class result log.
     */
    @Override
    public void snoResultLog() {
        super.snoResultLog();
        VoiceAnswerSnoLog.receive(mContext, mEntity.getInteractIds());
    }

    /**
     * Closing the courseware runs the full teardown after the base class closes it.
     */
    @Override
    public void onCloseCourseWare() {
        super.onCloseCourseWare();
        onDestroy();
    }
}
