/*
 * Runs a voice-answered courseware question inside a live room. It adds a view, sets up an online
 * speech evaluator, checks the record-audio permission and then runs evaluation rounds, turning
 * each accepted result into a JSON answer for a choice question (type 1) or a fill-in-blank
 * question (type 2). Low scores, unmatched options, wrong blanks and evaluator errors restart
 * evaluation after 500 ms through one shared Runnable on the main handler. This repeats until an
 * answer is accepted, a forced end leads to an empty wrong answer, or the user switches to another
 * answer mode. Submission takes two steps: postUserAnswer stores the array and notifies a
 * listener, and getSubmitAnswerData later wraps it into a request. The flags isForceEnd,
 * killSpeechAssess, mStopSwitchToOther and hasNoAnswerSubmit are shared between callbacks and gate
 * restarts and submissions, while onDestroy releases the evaluator, restores player volume and
 * removes the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.Manifest;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionSpeechEvalRtcProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.VoiceAnswerSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.VoiceQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the QuestionAnswerPager hooks so the base pager can pull answer data through
 * getSubmitAnswerData and report the outcome through submitSuccess, submitFailure and submitError.
 */
public class VoiceAnswerQuestionPager extends QuestionAnswerBasePager implements QuestionAnswerPager {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private static final String TAG = "VoiceAnswerQuestionPager";
    private ConfirmAlertDialog alertDialog;
    /**
     * 语音测评是否使用英文
     */
    private boolean isEnglish = true;
    /**
     * 测评SDK( 选择最新版或老版)
     */
    private SpeechManagerDelegate speechManagerDelegate;
    private QuestionSpeechEvalRtcProvider questionSpeechEvalRtcProvider;
    private AtomicInteger switchOldSpeechEvaluator = new AtomicInteger(0);
    /**
     * 语音测评题view
     */
    private VoiceQuestionAnswerView voiceQuestionAnswerView;
    /**
     * 是否强制交卷
     */
    protected boolean isForceEnd;
    /**
     * 测评失败后是否已经重试过
     */
    private boolean isRetryTryEvaluating = false;
    /**
     * 是否正在测评题目内容
     */
    private boolean isVoicing = false;
    /**
     * 存储临时语音文件
     */
    private File dir;
    /**
     * Recording target of the latest evaluation round. getSpeechParam replaces it on every round,
     * so uploadLOG always uploads the file of the round that just finished.
     */
    private File localSaveFile;
    /**
     * 课件数据
     */
    protected CourseWarePageEntity mEntity;
    /**
     * Native question type from the caller. extendJson adds the pointIds field for every value
     * except 1.
     */
    private int mQuestionType;
    /**
     * Cached interaction id used as the key for logs, the retry sno and the stored answer state.
     */
    String mInteractId;
    private boolean misOnlineTest;

    /**
     * Keeps the entity and question type for later answer building; the view and evaluator are
     * created later, in initView and loadCourseWare.
     */
    public VoiceAnswerQuestionPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                    CourseWarePageEntity courseWarePageEntity, int nativeQuestionType,
                                    String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
        mEntity = courseWarePageEntity;
        mQuestionType = nativeQuestionType;
        mInteractId = courseWarePageEntity.getInteractIds();
        mLogtf.d("创建 语音答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * The view is sized from viewSizeEntity, which setViewConfigSizeEntity fills. Its callback
     * lets the user give up on voice (switch to manual answering, logged as a click) or ask for
     * the permission check again after a denial.
     */
    @Override
    public void initView() {
        voiceQuestionAnswerView = new VoiceQuestionAnswerView(liveRoomProvider.getWeakRefContext().get(), viewSizeEntity);
        voiceQuestionAnswerView.setCallback(new VoiceQuestionAnswerView.Callback() {
            @Override
            public void changeManualAnswer() {
                // changeToOther destroys this pager before handing the question to the other
                // answer mode, so no further evaluation rounds run here.
                changeToOther();
                notifySmallEnglishLiveMsg(false);
                VoiceAnswerSnoLog.click(getDlLogger(), mInteractId);
            }

            @Override
            public void checkPermission() {
                checkAudioPermission();
            }
        });
        mLogtf.d("创建 语音答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * Adds the view, then initSpeechAssess, which may start recording at once if the microphone
     * permission is already held. loadSuccessTime is stamped after all of this.
     */
    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        liveRoomProvider.addView(baseLivePluginDriver, voiceQuestionAnswerView, "course_ware_view", voiceQuestionAnswerView.getLiveViewRegion());
        VoiceAnswerSnoLog.loading(getDlLogger(), mInteractId);
        initSpeechAssess();
        notifyRolePlayClose();
        notifySmallEnglishLiveMsg(true);
        VoiceAnswerSnoLog.show(getDlLogger(), mEntity.getInteractIds());
        VoiceAnswerSnoLog.loaded(getDlLogger(), mEntity.getInteractIds());
        loadSuccessTime = System.currentTimeMillis();
    }

    private void notifyRolePlayClose() {
    }

    private void notifySmallEnglishLiveMsg(boolean just) {
    }

    private boolean is1V6() {
        return false;
    }

    /**
     * Clears the cache directory on every load, so recordings from earlier questions are deleted
     * before new ones are written. isEnglish is read before initSpeechManager because the init
     * parameters carry it. The RTC provider is created before the permission check because
     * getSpeechParam may call it as soon as evaluation starts.
     */
    public void initSpeechAssess() {
        dir = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        isEnglish = isEnglish();
        questionSpeechEvalRtcProvider = new QuestionSpeechEvalRtcProvider(liveRoomProvider);
        initSpeechManager();
        checkAudioPermission();
        mLogtf.d("语音答题器初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * 是否是英文题目
     *
     * @return
     */
    private boolean isEnglish() {
        String isEnglish;
        if (mQuestionType != 3 && mQuestionType != 2) {
            isEnglish = LivePluginConfigUtil
                    .getStringValue(getInitModuleJsonStr(), "isEnglish");
        } else {
            isEnglish = LivePluginConfigUtil
                    .getStringValue(getInitModuleJsonStr(), "isEnglish");
        }
        return !TextUtils.isEmpty(isEnglish) && "1".equals(isEnglish);
    }

    /**
     * 初始化测评库
     */
    protected void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        /**
         * SpeechInitParam 参数依次为：
         * businessType 业务
         * isEnglish 是否使用英文
         * isDebug 是否调试环境
         */
        SpeechInitParam speechInitParam = new SpeechInitParam("VoiceAnswer", isEnglish, AppConfig.DEBUG);
        //初始化
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
    }

    /**
     * With the permission already granted, evaluation starts directly. Otherwise the permission
     * flow runs: onFinish checks the grant again because finishing does not imply granting, onDeny
     * shows the denied state plus the manual-answer tip, and onGuarantee only updates the view
     * without starting evaluation.
     */
    private void checkAudioPermission() {
        //检查录音权限
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startSpeechByPermission();
                    }
                }

                @Override
                public void onDeny(String s, int i) {
                    if (voiceQuestionAnswerView != null) {
                        voiceQuestionAnswerView.permissionDeny();
                        voiceQuestionAnswerView.initChangeHandAnswerTip();
                    }
                }

                @Override
                public void onGuarantee(String s, int i) {
                    if (voiceQuestionAnswerView != null) {
                        voiceQuestionAnswerView.permissionGuarantee();
                    }
                }
            }, new int[]{202});
        } else {
            startSpeechByPermission();
        }
    }

    /**
     * Shows the granted state, starts a recording round, then shows the tip for switching to
     * manual answering.
     */
    private void startSpeechByPermission() {
        mLogtf.d("语音答题器 开始测评 mInteractId: " + courseWarePageEntity.getInteractIds());
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.permissionGuarantee();
        }
        startSpeechRecognizer();//开始录音测评
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.initChangeHandAnswerTip();
        }
    }

    /**
     * 开始语音测评
     */
    protected void startSpeechRecognizer() {
        if (speechManagerDelegate == null) {
            return;
        }
        SpeechParam speechParam = getSpeechParam();
        isVoicing = true;
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                if (voiceQuestionAnswerView != null) {
                    voiceQuestionAnswerView.showSpeechVolumn(true);
                }
                // Player volume is muted while the student speaks. It is restored by
                // openVolume(true) in getSubmitAnswerData, noAnswerSubmit, submitDataForce,
                // onDestroy, the exception paths and the switched-away branch below.
                openVolume(false);
            }

            @Override
            public void onResult(String evalutorResult) {
                isVoicing = false;
                // After a switch to the other answer mode the result is discarded and only the
                // volume is restored.
                if (mStopSwitchToOther) {
                    openVolume(true);
                    return;
                }
                // Status 0 is handled as success and -100 as failure. Any other status falls
                // through with no restart or submission scheduled from here.
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(evalutorResult, ResultEntityDelegate.class);
                // 测评成功
                if (resultEntity.getStatus() == 0) {
                    List<PhoneScoreDelegate> scores = resultEntity.getLstPhonemeScore();
                    logger.d("result success = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid() + " result=" + (scores == null ? 0 : scores.size()));
                    onEvaluatorOnlineSuccess(resultEntity);
                } else if (resultEntity.getStatus() == -100) {// 测评失败
                    logger.d("result error = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid());
                    onEvaluatorOnlineError(resultEntity);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                if (voiceQuestionAnswerView != null) {
                    voiceQuestionAnswerView.onVolumeUpdate(volume);
                }
            }
        });
    }

    /**
     * In a live (non-playback) session where RTC holds the microphone, the SDK is told not to
     * record, and the RTC provider is switched to forward its audio instead. In playback the SDK
     * always records itself.
     */
    private SpeechParam getSpeechParam() {
        SpeechParam sp = new SpeechParam();

        // 录音设备被RTC占用时不自行录音，由RTC回传音频数据
        if (!liveRoomProvider.getDataStorage().isPlayback()) {
            if (liveRoomProvider.getRtcBridge().isAudioOccupy()) {
                sp.setNeedRecord(false);
                if (questionSpeechEvalRtcProvider != null) {
                    questionSpeechEvalRtcProvider.setTransferSpeech(true, true);
                }
            }
        }

        //是否使用英文题目
        sp.setEnglish(isEnglish);

        //录音文件存储路径
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        sp.setLocalPath(localSaveFile.getPath());

        // 测评的内容
        sp.setStrEvaluator(getSpeechText((mEntity.getPageList().get(0).getVoiceTest().getAssessRef())));

        // 直播课ID
        sp.setLiveId(dataStorage.getPlanInfo().getId());

        // 学生ID
        sp.setStuId(dataStorage.getUserInfo().getId());

        // 业务
        sp.setBusinessType("VoiceAnswer");

        // 设置strEvaluator 为多文本
        sp.setMultRef(true);
        return sp;
    }

    /**
     * 测评成功,对测评结果的处理
     */
    private void onEvaluatorOnlineSuccess(ResultEntityDelegate resultEntity) {
        List<PhoneScoreDelegate> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        int score = resultEntity.getScore();
        int type = mEntity.getPageList().get(0).getVoiceTest().getType();
        if (type == 1) {//选择题
            logger.d("选择题！！！");
            // The recording of a rejected round is uploaded for diagnosis before the retry.
            // isForceEnd is checked inside startSpeechAssessDelay, so under a forced end this
            // leads to an empty submission instead of a retry.
            if (score < 70) {//得分过低，重新测评
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            int newSenIdx = resultEntity.getNewSenIdx();
            // A negative index means no option matched. Without a forced end evaluation restarts
            // without submitting. Under a forced end it submits an empty, wrong answer.
            if (newSenIdx < 0 && !isForceEnd) {
                startSpeechAssessDelay();
                return;
            }
            if (voiceQuestionAnswerView != null) {
                voiceQuestionAnswerView.isHasQuestionAnswer();
            }
            // On any failure while building or posting, the volume is restored and the exception
            // reported. No retry is scheduled.
            try {
                JSONArray jsonArray = getJsonArray(newSenIdx);
                postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
            } catch (Exception e) {
                openVolume(true);
                serviceAutoDisableLiveMessage(false);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        } else if (type == 2) {//填空题
            logger.d("  填空题！！！type:");
            //未识别到有效回答，重新测评
            if (lstPhonemeScore == null || lstPhonemeScore.size() == 0 || score < 70) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            // Only the first phoneme score decides correctness, and any value above 0 counts as
            // right. A wrong blank is submitted only under a forced end; otherwise it is retried.
            boolean isRight = lstPhonemeScore.get(0).getScore() > 0;
            if (!isForceEnd && !isRight) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            if (voiceQuestionAnswerView != null) {
                voiceQuestionAnswerView.isHasQuestionAnswer();
            }
            try {
                JSONArray blankJsonArray = getBlankJsonArray(isRight);
                postUserAnswer(isForceEnd ? 1 : 0, blankJsonArray);
            } catch (Exception e) {
                openVolume(true);
                serviceAutoDisableLiveMessage(false);
                LiveCrashReport.postCatchedException(TAG, e);
            }

        }
    }

    /**
     * Builds the one-element answer array for a blank. The user answer is the first content text
     * of the first option when right, and "" when wrong. Grading fields are added only when the
     * page's isCreate is 1. For example, right with content ["apple"] gives userAnswer
     * {"0":"apple"}, rightNum 1, wrongNum 0, right [1] and rightAnswer {"0":"apple"}.
     */
    private JSONArray getBlankJsonArray(boolean isRight) throws JSONException {
        JSONObject userAnswerJson = new JSONObject();
        JSONObject answerJson = new JSONObject();
        VoiceTest.AssessRef assessRef =
                mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
        VoiceTest.AssessRef.Option option = options.get(0);
        if (isRight && option != null && option.getContent() != null && option.getContent().size() > 0) {
            userAnswerJson.put("0", option.getContent().get(0));
        } else {
            userAnswerJson.put("0", "");
        }
        answerJson.put("id", 1);
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            JSONObject rightAnswerJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (isRight) {
                answerJson.put("rightNum", 1);
                answerJson.put("wrongNum", 0);
                jsonArray.put(1);
            } else {
                answerJson.put("rightNum", 0);
                answerJson.put("wrongNum", 1);
                jsonArray.put(0);
            }
            if (option == null || option.getContent() == null || option.getContent().size() == 0) {
                rightAnswerJson.put("0", "");
                mLogtf.d("option == null || option.getContent() == null || option.getContent().size() == 0");
            } else {
                rightAnswerJson.put("0", option.getContent().get(0));
            }
            answerJson.put("testId ", 1);
            answerJson.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerJson.put("rightAnswer", rightAnswerJson);
            answerJson.put("right", jsonArray);
        }
        answerJson.put("pageId", mEntity.getPageList().get(0).getId());
        answerJson.put("pointId", mEntity.getDotId());
        answerJson.put("userAnswer", userAnswerJson);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(answerJson);
        return jsonArray;
    }

    /**
     * 获取测评所用的文本
     *
     * @return
     */
    private String getSpeechText(VoiceTest.AssessRef assessRef) {
        try {
            if (speechManagerDelegate.isUseNewEval()) {
                List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
                if (options == null || options.size() == 0) {
                    return "";
                }
                StringBuffer strEvaluator = new StringBuffer();
                for (int i = 0; i < options.size(); i++) {
                    VoiceTest.AssessRef.Option option = options.get(i);
                    if (option != null) {
                        if (strEvaluator.length() > 0) {
                            strEvaluator.append("|");
                        }
                        //每个选项取第一个文本
                        strEvaluator.append(option.getContent().get(0));
                    }
                }
                return strEvaluator.toString();
            } else {
                //兼容老版测评
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                return gson.toJson(assessRef);
            }
        } catch (Exception e) {
            logger.e(e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A negative position records an empty answer that is graded wrong. Otherwise the chosen
     * option's label is compared with the first entry of assessRef.getAnswer(). For example,
     * answer ["B"] with options.get(1).getOption() equal to "B" gives rightNum 1 and right [1].
     * Grading fields are added only when isCreate is 1.
     */
    private JSONArray getJsonArray(int resultPosition) throws JSONException {
        JSONObject userAnswerJson = new JSONObject();
        JSONObject answerJson = new JSONObject();
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
        VoiceTest.AssessRef.Option option = null;
        if (resultPosition >= 0) {
            option = options.get(resultPosition);
            userAnswerJson.put("0", option != null ? option.getOption() : "");
        } else {
            userAnswerJson.put("0", "");
        }
        answerJson.put("id", 1);
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            String[] rightAnswer = new String[1];
            List<String> list = assessRef.getAnswer();
            rightAnswer[0] = list.get(0);
            JSONObject rightAnswerJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            rightAnswerJson.put("0", rightAnswer[0]);
            if (resultPosition >= 0) {
                if (!TextUtils.isEmpty(rightAnswer[0]) && option != null && rightAnswer[0].equals(option.getOption())) {//回答正确
                    answerJson.put("rightNum", 1);
                    answerJson.put("wrongNum", 0);
                    jsonArray.put(1);
                } else {
                    answerJson.put("rightNum", 0);
                    answerJson.put("wrongNum", 1);
                    jsonArray.put(0);
                }
            } else {
                answerJson.put("rightNum", 0);
                answerJson.put("wrongNum", 1);
                jsonArray.put(0);
            }
            answerJson.put("testId ", 1);
            answerJson.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerJson.put("rightAnswer", rightAnswerJson);
            answerJson.put("right", jsonArray);
        }
        answerJson.put("pageId", mEntity.getPageList().get(0).getId());
        answerJson.put("pointId", mEntity.getDotId());
        answerJson.put("userAnswer", userAnswerJson);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(answerJson);
        return jsonArray;
    }

    /**
     * 测评失败后
     */
    private void onEvaluatorOnlineError(ResultEntityDelegate resultEntity) {
        if (resultEntity.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1133) {
            voiceQuestionAnswerView.showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else {
            logger.d("Speech\u00a0WebSocketManager 语音答案" + " 测评失败，重新开始 isRetryTryEvaluating ： " + isRetryTryEvaluating);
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
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flags are read again when the 3 s delay ends, because a forced
                            // end or a submission may have happened during the wait.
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
     * Set when getSubmitAnswerData runs. Submission logs and the retry sno use the time elapsed
     * since then.
     */
    private long mRequestTime;
    /**
     * Set by voiceSubmitSuccess, submitError, submitDataForce and onDestroy, and never cleared
     * here. Once true, no further evaluation rounds are scheduled.
     */
    protected boolean killSpeechAssess;
    /**
     * Created once and reused, so removeCallbacks with this single reference cancels whichever
     * restart is pending.
     */
    protected Runnable mRunnableSpeechAssess;
    /**
     * Ensures the empty answer built by noAnswerSubmit is posted at most once.
     */
    private boolean hasNoAnswerSubmit = false;

    /**
     * 延迟后重新启动测评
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
                    if (isForceEnd || killSpeechAssess || mStopSwitchToOther) {
                        if (isForceEnd) {
                            noAnswerSubmit();
                        }
                    } else {
                        startSpeechRecognizer();
                    }
                }
            };
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(mRunnableSpeechAssess, 500);
        }
    }

    /**
     * The volume is restored even when returning early. The method skips if an empty answer was
     * already posted or the base reports a successful submission. On failure it tears the pager
     * down with onDestroy instead of retrying.
     */
    private void noAnswerSubmit() {
        openVolume(true);
        //如果用户本身答题点击提交了
        if (hasNoAnswerSubmit || isSubmitSuccess()) {
            return;
        }
        hasNoAnswerSubmit = true;
        try {
            JSONObject userAnswerJson = new JSONObject();
            JSONObject answerJson = new JSONObject();
            userAnswerJson.put("0", "");
            answerJson.put("id", 1);
            if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                JSONObject rightAnsObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
                List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
                // The right answer for a choice question is the first entry of
                // assessRef.getAnswer(). For any other type it is the first content text of the
                // first option, the same source getBlankJsonArray uses.
                if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
                    rightAnsObject.put("0", assessRef.getAnswer().get(0));
                } else {
                    rightAnsObject.put("0", options.get(0).getContent().get(0));
                }
                answerJson.put("testId ", 1);
                answerJson.put("rightNum", 0);
                answerJson.put("wrongNum", 1);
                answerJson.put("rightAnswer", rightAnsObject);
                jsonArray.put(0);
                answerJson.put("right", jsonArray);
                answerJson.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            }
            answerJson.put("pageId", mEntity.getPageList().get(0).getId());
            answerJson.put("pointId", mEntity.getDotId());
            answerJson.put("userAnswer", userAnswerJson);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(answerJson);

            postUserAnswer(isForceEnd ? 1 : 0, jsonArray);

        } catch (Exception e) {
            serviceAutoDisableLiveMessage(false);
            notifySmallEnglishLiveMsg(false);
            onDestroy();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Holds the latest answer array until the base calls getSubmitAnswerData. Each postUserAnswer
     * overwrites it.
     */
    private JSONArray jsonObjectAnswer;

    /**
     * Only stores the array and notifies the listener with the force flag (1 for forced, 0
     * otherwise). Without a listener the array is kept but no submission is triggered from here.
     */
    private void postUserAnswer(final int isForce, JSONArray jsonArray) {
        this.jsonObjectAnswer = jsonArray;
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        String url = LivePluginConfigUtil
                .getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        openVolume(true);
        notifySmallEnglishLiveMsg(false);
        VoiceAnswerSnoLog.request(getDlLogger(), mEntity.getInteractIds());
        mRequestTime = System.currentTimeMillis();
        JSONObject jsonObject = extendJson(isForce, jsonObjectAnswer);
        if (jsonObject == null) {
            return null;
        }
        saveAnswerState(url, jsonObject);

        mLogtf.d("语音答题器 获取答案成功准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(url, jsonObject);
    }

    /**
     * pointIds is the dot id as text, or "" when the dot id is 0. testAnswer carries the answer
     * array serialized to a string, e.g. "[{\"id\":1,...}]". On a JSONException the error is
     * reported and the partly filled object is still returned.
     */
    private JSONObject extendJson(int isForceSubmit, JSONArray jsonArray) {
        JSONObject jsonObject = getBaseJson(isForceSubmit);
        if (jsonObject == null) {
            return null;
        }
        try {
            if (mQuestionType != 1) {
                String pointIds = "";
                int dotId = mEntity.getDotId();
                if (dotId != 0) {
                    pointIds = dotId + "";
                }
                jsonObject.put("pointIds", pointIds);
            }
            jsonObject.put("loadType", mLoadType);
            jsonObject.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
            com.garrora.speech.aiteacher.Logger.e(TAG, e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public void submitSuccess(JSONObject resultJson, int answerTimeDuration, int isForce) {
        super.submitSuccess(resultJson, answerTimeDuration, isForce);
        voiceSubmitSuccess();
        VoiceAnswerSnoLog.submit(getDlLogger(), mInteractId, true, System.currentTimeMillis() - mRequestTime, false);
    }

    /**
     * Hides the recording UI and cancels any pending restart. killSpeechAssess keeps later results
     * from scheduling new rounds.
     */
    protected void voiceSubmitSuccess() {
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.showSpeechVolumn(false);
            voiceQuestionAnswerView.hideButtonView();
        }
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
        }
    }

    @Override
    public void submitFailure(int isForce, String responseString) {
        super.submitFailure(isForce, responseString);
        XesLog.e("testpoint onPmFailure: isForce = " + isForce + "|" + responseString);
        submitError();
    }

    @Override
    public void submitError(int isForce, int errorNo, String msg) {
        super.submitError(isForce, errorNo, msg);
        XesLog.e("testpoint onPmFailure:|" + msg);
        submitError();
    }

    /**
     * Uses the same teardown as a successful submission, then saves the retry sno with the time
     * elapsed since the request.
     */
    protected void submitError() {
        killSpeechAssess = true;
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.showSpeechVolumn(false);
            voiceQuestionAnswerView.hideButtonView();
        }
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
        }
        saveRetrySno(mInteractId, System.currentTimeMillis() - mRequestTime);
    }

    /**
     * Sets the player volume to 100 or 0, keyed by this class, and logs every change.
     */
    protected void openVolume(boolean open) {
        if (open) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0);
        }
        VoiceAnswerSnoLog.snoVolumeDebug(getDlLogger(), isPlayBack, mInteractId, open);
    }

    /**
     * Set only when a switch listener exists. It makes onResult discard results, the restart
     * Runnable skip, and submitDataForce return early.
     */
    private boolean mStopSwitchToOther;

    /**
     * Uploads the latest recording with user, live, playback and interaction ids. The same map
     * later receives the upload url and status in the callback and is logged on success or
     * failure.
     */
    protected void uploadLOG() {
        final Map mData = new HashMap();
        mData.put("userid", dataStorage.getUserInfo().getId());
        mData.put("liveid", dataStorage.getPlanInfo().getId());
        mData.put("isPlackBack", isPlayBack ? "1" : "0");
        mData.put("interactionid", mInteractId);
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult mCloudResult = (XesCloudResult) objData[0];
                mData.put("url", mCloudResult.getHttpPath());
                mData.put("upload", "success");
                VoiceAnswerSnoLog.speechDebugUpload(getDlLogger(), mData);

            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mData.put("upload", "fail");
                mData.put("url", "");
                VoiceAnswerSnoLog.speechDebugUpload(getDlLogger(), mData);
            }
        });
    }

    private XesCloudUploadBusiness uploadBusiness;

    /**
     * Creates the upload component lazily and reuses it. Results are forwarded to the callback,
     * and errors are passed on with status 0 and the error message.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(path);
        uploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult cloudResult, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult cloudResult) {
                logger.i("upload Success:" + cloudResult.getHttpPath());
                callBack.onDataSucess(cloudResult);
            }

            @Override
            public void onError(XesCloudResult cloudResult) {
                logger.e("upload Error:" + cloudResult.getErrorMsg());
                callBack.onDataFail(0, cloudResult.getErrorMsg());
            }
        });
    }

    /**
     * Destroys this pager first, then asks the listener to switch. mStopSwitchToOther is set only
     * when a listener is present.
     */
    private void changeToOther() {
        Loger.d(TAG, "语音答题, 切题");
        onDestroy();
        if (questionSwitchToOtherListener != null) {
            questionSwitchToOtherListener.switchToOther(mEntity, mLoadType, 0);
            mStopSwitchToOther = true;
        }
    }

    /**
     * The tip is removed only when mainHandler exists, because both steps sit inside that check.
     */
    private void removeSpeechAssessRunnable() {
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (voiceQuestionAnswerView != null) {
                voiceQuestionAnswerView.removeQuestionAnswerTip();
            }
        }
    }

    /**
     * Cancels, then releases, then nulls the delegate. The null makes repeated calls harmless and
     * makes startSpeechRecognizer return early.
     */
    private void releaseSpeechEval() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Loger.d(TAG, "语音答题, 释放资源");
        killSpeechAssess = true;
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.showSpeechVolumn(false);
            voiceQuestionAnswerView.freeWaveview();
        }
        if (questionSpeechEvalRtcProvider != null) {
            questionSpeechEvalRtcProvider.destroy();
        }
        removeSpeechAssessRunnable();
        releaseSpeechEval();
        openVolume(true);
        if (voiceQuestionAnswerView != null) {
            liveRoomProvider.removeView(voiceQuestionAnswerView);
        }
    }

    @Override
    public void submitDataForce() {
        super.submitDataForce();
        if (mStopSwitchToOther) {
            return;
        }
        isForceEnd = true;
        needSubmitData();
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (voiceQuestionAnswerView != null) {
                voiceQuestionAnswerView.removeQuestionAnswerTip();
            }
        }
        openVolume(true);
        notifySmallEnglishLiveMsg(false);

        mLogtf.d("语音答题器 强制提交答案 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * While a round is running, stopping the evaluator leads to a final onResult. The isForceEnd
     * checks in the result handlers and in startSpeechAssessDelay turn that result into a
     * submission. With no round running, the empty answer is submitted at once.
     */
    private void needSubmitData() {
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.stop();
            }
            if (isRecordedLive()) {
                serviceAutoDisableLiveMessage(false);
            }
        } else {
            noAnswerSubmit();
        }
    }

    /**
     * Unlike needSubmitData, the running round is cancelled rather than stopped, and nothing is
     * submitted.
     */
    private void noSubmitData() {
        //正在测评时取消测评
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
        }
    }

    @Override
    public void onModeChange() {
        isForceEnd = true;
        noSubmitData();
        super.onModeChange();
        onDestroy();
    }

    /**
     * Builds the failed-submit sno, marks it as a resubmit and stores it as JSON on the saved
     * answer state. If no state exists for the interaction id, nothing is stored.
     */
    private void saveRetrySno(String interactionId, long useTime) {
        ConcurrentHashMap<String, String> map = VoiceAnswerSnoLog.submit(getDlLogger(), interactionId, false, useTime, false);
        map.put("isResubmit", "1");//重试提交sno
        map.put("ex", "Y");
        Gson gson = new Gson();
        String retrySno = gson.toJson(map);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(retrySno);
            answerStateEntity.setEventType("Voice_answer");
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
        VoiceAnswerSnoLog.receive(getDlLogger(), mEntity.getInteractIds());
    }

    @Override
    public void onCloseCourseWare() {
        super.onCloseCourseWare();
        onDestroy();
    }

    @Override
    public void setViewConfigSizeEntity() {
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultVoiceAnswerViewSize();
    }

    @Override
    public LiveViewRegion getLiveViewRegion() {
        if (voiceQuestionAnswerView != null) {
            return voiceQuestionAnswerView.getLiveViewRegion();
        }
        return super.getLiveViewRegion();
    }


}
