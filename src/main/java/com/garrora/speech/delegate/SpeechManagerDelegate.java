/*
 * Routes speech evaluation requests to one of two engines behind a single lazily created instance:
 * an older utility-based evaluator, and a newer manager that runs online or offline. Callers first
 * call initSpeechAssessOnline or initSpeechAssessOffline, which record mode flags in static
 * atomics and start preparing an engine. startSpeechLib then builds that engine's parameter entity
 * and starts recognition, while cancel, stop, pause, transferData and release forward to whichever
 * engine the stored mode flag selects. For the new engine, a request that arrives before
 * initialization finishes is cached and replayed from the init success callback. Results reach the
 * caller as JSON strings, and a repeated online error code 1401 switches the new engine to offline
 * mode.
 */
package com.garrora.speech.delegate;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.offline.OnFileSuccess;
import com.garrora.speechonline.recognizer2.SpeechManager3;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.garrora.speechonline.utils.SpeechUmsAgent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechManagerDelegate {
    /**
     * Old-engine handle, created lazily by initSpeechAssessOld and set back to null by release
     * when old mode is active.
     */
    protected SpeechUtils mSpeechUtils;
    /**
     * Rebuilt from scratch on every old-engine start, so no settings carry over between
     * evaluations.
     */
    protected SpeechParamEntity mParam;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile SpeechManagerDelegate instance;
    /**
     * New-engine handle, created lazily by initSpeechAssessNew and cleared by release when new
     * mode is active.
     */
    private SpeechManager3 speechManager;
    /**
     * Static, and read again inside engine callbacks, so re-initialization after a failure reuses
     * the language from the last initSpeechAssess call.
     */
    private static AtomicBoolean isEnglishAtomic = new AtomicBoolean(false);
    //默认使用新评测
    private static AtomicBoolean isUseNewEvalConfigAtomic = new AtomicBoolean(true);
    //是否使用新评测
    private static AtomicBoolean isUseNewEvalAtomic = new AtomicBoolean(false);
    /**
     * When set, scores are shown as toasts for successful results.
     */
    private static AtomicBoolean isDebugAtomic = new AtomicBoolean(false);
    /**
     * Chooses online or offline recognition types in getRecogTypeNew. Set to true after an offline
     * init failure and to false after a repeated 1401 error.
     */
    private static AtomicBoolean isUseOnlineRecognizer = new AtomicBoolean(true);
    /**
     * The parameters that startNewEval hands to the engine. Each new start overwrites it, and so
     * does the replay of a cached request.
     */
    private SpeechOnlineParamEntity mSpeechOnlineParam;
    /**
     * Counts 1401 errors. Nothing here decrements it, so the first such error is only logged and
     * every later one triggers the offline fallback.
     */
    private static AtomicInteger switchOfflineSpeechEvaluator = new AtomicInteger(0);
    /**
     * 引擎初始化是否成功，默认false
     */
    private AtomicBoolean speechInitSuccess = new AtomicBoolean(false);
    /**
     * 引擎初始化成功前的测评，缓存数据，初始化成功后，取第一个测评参数，执行测评
     */
    private List<SpeechOnlineParamEntity> speechParamList = new ArrayList<>(1);
    /**
     * 新测评引擎初始化成功后，回调evaluatorDelegateListener
     */
    private EvaluatorDelegateListener evaluatorDelegateListener;

    /**
     * The context from the first call is kept for the life of the instance, and later arguments
     * are ignored. Both engines are created from its application context.
     */
    public static SpeechManagerDelegate getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechManagerDelegate.class) {
                if (instance == null) {
                    instance = new SpeechManagerDelegate(context);
                }
            }
        }
        return instance;
    }

    private SpeechManagerDelegate(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 始终使用新评测配置，参数只用于日志
     */
    public void setUseNewSpeech(boolean isUseNewEval) {
        logger.d("初始化测评服务 isUseNewEval：" + isUseNewEval);
        isUseNewEvalConfigAtomic.set(true);
    }

    /**
     * 初始化 旧评测
     */
    private void initSpeechAssessOld(boolean isEnglish, final OnFileSuccessDelegate callBack) {
        if (mSpeechUtils == null) {
            if (mContext == null) {
                return;
            }
            mSpeechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        }
        // Init progress reported through onFileInit is ignored; only success and failure reach the
        // caller.
        mSpeechUtils.prepar(isEnglish ? 1 : 0, new SpeechEvaluatorUtils.OnFileSuccess() {
            @Override
            public void onFileSuccess() {
                if (callBack != null) {
                    callBack.onFileSuccess();
                }
            }

            @Override
            public void onFileFail() {
                if (callBack != null) {
                    callBack.onFileFail();
                }
            }

            @Override
            public void onFileInit(int i) {

            }
        });
    }

    /**
     * 初始化 新评测 在线、离线
     */
    private void initSpeechAssessNew(boolean isEnglish, boolean isUseOnline, final boolean isDebug, final OnFileSuccessDelegate callBack) {
        // Like the old path, this silently returns when there is no engine and no context, so the
        // callback is never invoked.
        if (speechManager == null) {
            if (mContext == null) {
                return;
            }
            speechManager = SpeechManager3.getInstance(mContext.getApplicationContext());
        }
        logger.d("初始化新测评服务 isEnglish：" + isEnglish);
        // The business name passed to the engine is fixed, whatever the caller's business type is.
        speechManager.initSpeech(isEnglish ? 1 : 0, "VoiceEvaluation", isUseOnline, isDebug, new OnFileSuccess() {
            @Override
            public void onFileSuccess() {
                if (callBack != null) {
                    callBack.onFileSuccess();
                }
                // The flag is set after the caller's callback runs. If that callback calls
                // startSpeechLib, the request is cached and then replayed just below.
                speechInitSuccess.set(true);
                //取第一条参数，开始测评
                if (!speechParamList.isEmpty()) {
                    logger.d("测评 初始化成功，获取到缓存数据，开始测评");
                    // Only the earliest cached request runs; any requests cached after it are
                    // discarded.
                    SpeechOnlineParamEntity speechOnlineParamEntity = speechParamList.remove(0);
                    speechParamList.clear();
                    // The recognition type is recomputed because the online flag may have changed
                    // since caching. For example, an English request cached as online type 2
                    // becomes type 5 if offline mode is now active.
                    int recogTypeNew = getRecogTypeNew(isEnglishAtomic.get());
                    speechOnlineParamEntity.setRecogType(recogTypeNew);
                    mSpeechOnlineParam = speechOnlineParamEntity;
                    startNewEval(evaluatorDelegateListener);
                }
            }

            @Override
            public void onFileFail() {
                if (callBack != null) {
                    callBack.onFileFail();
                }
                // Any code starting an evaluation from now on caches its request until a later
                // successful init.
                speechInitSuccess.set(false);
                // Offline init failure falls back to online once. After the flag becomes true, a
                // further failure does not recurse again.
                if (!isUseOnlineRecognizer.get()) {
                    isUseOnlineRecognizer.set(true);
                    Loger.d("离线测评库 初始化失败，转在线测评");
                    initSpeechAssessNew(isEnglishAtomic.get(), isUseOnlineRecognizer.get(), isDebugAtomic.get(), callBack);
                }
            }
        });
    }

    /**
     * Always requests offline mode. The engine choice comes straight from the config flag, without
     * the business-type check the online entry does.
     */
    public void initSpeechAssessOffline(SpeechInitParam speechInitParam, final OnFileSuccessDelegate callBack) {
        initSpeechAssess(isUseNewEvalConfigAtomic.get(), speechInitParam.isEnglish(), speechInitParam.isDebug(), false, callBack);
    }

    /**
     * 旧测评不支持的业务类型强制使用新评测
     */
    public void initSpeechAssessOnline(SpeechInitParam speechInitParam, final OnFileSuccessDelegate callBack) {
        if (speechInitParam == null) {
            return;
        }
        // The config flag is forced to true in setUseNewSpeech, so this normally stays true. The
        // override matters only if the flag is false and the business type is unsupported by the
        // old engine, such as "H5PinYin".
        boolean isUseNewEval = isUseNewEvalConfigAtomic.get();
        if (!isUseNewEval && !isSupportUseOldEval(speechInitParam.getBusinessType(), speechInitParam.isEnglish())) {
            isUseNewEval = true;
        }
        initSpeechAssess(isUseNewEval, speechInitParam.isEnglish(), speechInitParam.isDebug(), true, callBack);
    }

    /**
     * 是否使用新平台的在线引擎
     */
    private static boolean isUseOnline() {
        // Calls a static method by reflection, so the receiver argument passed to invoke is
        // ignored. Any exception, such as a missing class or method, yields false.
        try {
            Method method = null;
            method = Class.forName("com.evrirex.common.util.AiSpeechEvalUtil").getDeclaredMethod("isUseNewOnlineSpeechEval");
            Boolean val = (Boolean) method.invoke("");
            return val;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化引擎
     *
     * @param isUseNewEval 使用新旧平台
     * @param isDebug      是否debug模式
     * @param isUseOnline  使用在线、离线
     */
    private void initSpeechAssess(boolean isUseNewEval, boolean isEnglish, boolean isDebug, boolean isUseOnline, OnFileSuccessDelegate callBack) {
        // The flags are stored before any engine call so that callbacks, and later start, cancel
        // or stop calls, route to the engine chosen here.
        isUseNewEvalAtomic.set(isUseNewEval);
        isDebugAtomic.set(isDebug);
        isEnglishAtomic.set(isEnglish);
        isUseOnlineRecognizer.set(isUseOnline);
        // Resets readiness so that starts issued during re-initialization are cached rather than
        // sent to an engine that is not ready.
        speechInitSuccess.set(false);
        // The old engine is always labelled offline, because this flow never runs it online.
        String modeName = isUseNewEval ? (isUseOnline ? "新在线" : "新离线") : "旧离线";
        logger.d("使用：" + modeName);
        if (isUseNewEval) {
            initSpeechAssessNew(isEnglish, isUseOnline, isDebug, callBack);
        } else {
            initSpeechAssessOld(isEnglish, callBack);
        }
    }

    /**
     * Routing depends on the flag stored by the last init call. Without any init the flag is
     * false, the old path runs, and it does nothing while mSpeechUtils is null.
     */
    public void startSpeechLib(SpeechParam speechParam, final EvaluatorDelegateListener evaluatorDelegateListener) {
        logger.d("开始测评：" + JsonUtil.toJson(speechParam));
        if (isUseNewEvalAtomic.get()) {
            startSpeechAssessNew(speechParam, evaluatorDelegateListener);
        } else {
            startSpeechAssess(speechParam, evaluatorDelegateListener);
        }
    }


    /**
     * 手动情况下取消测试
     */
    public void cancel() {
        Loger.d("取消测评");
        if (isUseNewEvalAtomic.get()) {
            if (speechManager != null) {
                speechManager.cancel();
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.cancel();
            }
        }
    }

    /**
     * 手动情况下停止测试
     */
    public void stop() {
        Loger.d("停止测评");
        if (isUseNewEvalAtomic.get()) {
            if (speechManager != null) {
                speechManager.stop();
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.stop();
            }
        }
    }

    /**
     * 设置测评暂停状态；旧评测始终设置为暂停
     */
    public void pause(boolean isPause) {
        // For the new engine the argument is passed through, so it can resume as well as pause.
        if (isUseNewEvalAtomic.get()) {
            if (speechManager != null) {
                speechManager.setPause(isPause);
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.setPause(true);
            }
        }
    }

    /**
     * 执行测评入口 old
     */
    private void startSpeechAssess(SpeechParam speechParam, final EvaluatorDelegateListener evaluatorDelegateListener) {
        logger.d("startSpeechAssess");
        mParam = new SpeechParamEntity();
        String businessType = speechParam.getBusinessType();
        boolean isEnglish = speechParam.isEnglish();
        boolean needrecord = speechParam.isNeedRecord();
        // The record flag is inverted into an int: true becomes 0 and false becomes 1. The new
        // path does the same.
        mParam.setIsNeedRecord(needrecord ? 0 : 1);
        mParam.setLocalSavePath(speechParam.getLocalPath());
        mParam.setStrEvaluator(speechParam.getStrEvaluator());
        mParam.setEnglish(isEnglish);
        // The recognition type comes from the business type table, and the language code from
        // getSpeechOldLanguage.
        mParam.setRecogType(getRecogTypeOld(businessType, isEnglish, needrecord));
        mParam.setLang(getSpeechOldLanguage(businessType, isEnglish));
        String pid = speechParam.getPid();
        // Optional string fields are set only when non-empty, so the entity keeps its defaults
        // otherwise.
        if (!TextUtils.isEmpty(pid)) {
            mParam.setPid(pid);
        }
        String learning_stage = speechParam.getLearning_stage();
        if (!TextUtils.isEmpty(learning_stage)) {
            mParam.setLearning_stage(learning_stage);
        }
        mParam.setMultRef(speechParam.isMultRef());
        String mult = speechParam.getMult();
        if (!TextUtils.isEmpty(mult)) {
            mParam.setMult(mult);
        }
        String isRct = speechParam.getIsRct();
        if (!TextUtils.isEmpty(isRct)) {
            mParam.setIsRct(isRct);
        }
        mParam.setLiveId(speechParam.getLiveId());
        mParam.setStuid(speechParam.getStuId());
        mParam.setVad_max_sec(speechParam.getVad_max_sec());
        mParam.setVad_pause_sec(speechParam.getVad_pause_sec());
        logger.d("旧测评参数：" + JsonUtil.toJson(mParam));
        startOldEval(evaluatorDelegateListener);
    }

    private void startOldEval(final EvaluatorDelegateListener evaluatorDelegateListener) {
        // Without a prepared old engine the request is dropped, and the listener receives no
        // callback at all.
        if (mSpeechUtils != null) {
            mSpeechUtils.startRecog(mParam, new EvaluatorListener() {
                @Override
                public void onResult(ResultEntity resultEntity) {
                    // The old engine's score is rewritten using the first phoneme entry whose
                    // score is 1. For example, phoneme scores [0,1,1] give index 1, so sentence
                    // scores [70,85,90] yield a score of 85.
                    int[] scores = resultEntity.getScores();
                    int rightIndex;
                    if ((scores != null) && (scores.length > 0)) {
                        rightIndex = getRightIndex(resultEntity.getLstPhonemeScore());
                        // When no phoneme entry scores 1, the index is -1, and the engine's own
                        // index and score are left unchanged.
                        if (rightIndex >= 0) {
                            // 本地评存在索引为0的,需要修正
                            resultEntity.setNewSenIdx(rightIndex);
                            resultEntity.setScore(getTotalScore(scores, rightIndex));
                        }
                    }
                    // The toast appears only for status 0 in debug mode. Every result is still
                    // forwarded as JSON below.
                    if (isDebugAtomic.get() && resultEntity.getStatus() == 0) {
                        XesToastUtils.showToast("测评分数：" + resultEntity.getScore());
                    }
                    String result = JsonUtil.toJson(resultEntity);
                    Loger.d("SpeechManagerDelegate", "onResult old: " + result);
                    evaluatorDelegateListener.onResult(result);
                }

                @Override
                public void onBeginOfSpeech() {
                    Loger.d("SpeechManagerDelegate", "onBeginOfSpeech old start eval");
                    evaluatorDelegateListener.onBeginOfSpeech();
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    evaluatorDelegateListener.onVolumeUpdate(volume);
                }
            });
        }
    }

    /**
     * 执行测评入口 new
     */
    private void startSpeechAssessNew(SpeechParam speechParam, final EvaluatorDelegateListener evaluatorDelegateListener) {
        logger.d("startSpeechAssessNew");
        mSpeechOnlineParam = new SpeechOnlineParamEntity();
        String businessType = speechParam.getBusinessType();
        boolean needrecord = speechParam.isNeedRecord();
        mSpeechOnlineParam.setIsNeedRecord(needrecord ? 0 : 1);
        boolean isEnglish = speechParam.isEnglish();
        // The recognition type reflects the online flag at this moment: 1 or 2 online, 4 or 5
        // offline.
        int recogTypeNew = getRecogTypeNew(isEnglish);
        mSpeechOnlineParam.setRecogType(recogTypeNew);
        mSpeechOnlineParam.setLocalSavePath(speechParam.getLocalPath());
        mSpeechOnlineParam.setStrEvaluator(speechParam.getStrEvaluator());
        mSpeechOnlineParam.setEnglish(isEnglish);
        mSpeechOnlineParam.setLiveId(speechParam.getLiveId());
        mSpeechOnlineParam.setStuid(speechParam.getStuId());
        mSpeechOnlineParam.setEventType(businessType);
        mSpeechOnlineParam.setPinYin(speechParam.isPinYin());
        mSpeechOnlineParam.setEvaluatorCoreType(speechParam.getEvaluator_core_type());
        mSpeechOnlineParam.setSuffix_penal_quick(speechParam.getSuffix_penal_quick());
        mSpeechOnlineParam.setVad_pause_sec(speechParam.getVad_pause_sec());
        mSpeechOnlineParam.setVad_st_sil_sec(speechParam.getVad_st_sil_sec());
        mSpeechOnlineParam.setGrade_tight(speechParam.getGrade_tight());
        mSpeechOnlineParam.setEarly_return_sec(speechParam.getEarly_return_sec());
        mSpeechOnlineParam.setEarly_return_score(speechParam.getEarly_return_score());
        logger.d("新测评参数：" + JsonUtil.toJson(mSpeechOnlineParam));
        // Before init succeeds, the listener is stored in a field so that the replay in
        // initSpeechAssessNew can deliver results to it.
        if (speechInitSuccess.get()) {
            logger.d("测评初始化成功，开始测评");
            startNewEval(evaluatorDelegateListener);
        } else {
            logger.d("测评 未 初始化成功，添加到缓存，等待初始化成功后，开始测评");
            this.evaluatorDelegateListener = evaluatorDelegateListener;
            speechParamList.add(mSpeechOnlineParam);
        }
    }

    private void startNewEval(final EvaluatorDelegateListener evaluatorDelegateListener) {
        // When the engine is null, nothing starts and the listener is never called.
        if (speechManager != null) {
            speechManager.startRecog(mSpeechOnlineParam, new EvaluatorOnlineListener() {
                @Override
                public void onResult(ResultOnlineEntity resultOnlineEntity) {
                    String s = JsonUtil.toJson(resultOnlineEntity);
                    // Results with status -100 are reported to the analytics agent, and only error
                    // number 1401 changes behaviour.
                    if (resultOnlineEntity.getStatus() == -100) {
                        Map<String, String> param = new HashMap<>();
                        param.put("SpeechOralResultError: ", s);
                        SpeechUmsAgent.umsAgentDebugOnline(param, "SpeechManagerDelegate");
                        int errorNo = resultOnlineEntity.getErrorNo();
                        switch (errorNo) {
                            case 1401:
                                int i = switchOfflineSpeechEvaluator.incrementAndGet();
                                // With the counter starting at 0, the first 1401 error makes i
                                // equal 1 and is only logged. The second makes i equal 2 and
                                // switches to offline.
                                if (i > 1) {
                                    if (isDebugAtomic.get()) {
                                        XesToastUtils.showToastLong("好吧，失败次数太多了需要降级处理了");
                                    }
                                    logger.d("失败两次了，转为离线测评吧");
                                    isUseOnlineRecognizer.set(false);
                                    if (isUseNewEvalAtomic.get()) {
                                        // The re-init passes a null callback, so callers learn of
                                        // the switch only through later results. The replay of any
                                        // cached request still happens on success.
                                        initSpeechAssessNew(isEnglishAtomic.get(), isUseOnlineRecognizer.get(), isDebugAtomic.get(), null);
                                    } else {
                                        // The old engine is re-initialized only if it supports
                                        // this business type; otherwise no engine is
                                        // re-initialized.
                                        boolean isSupport = isSupportUseOldEval(mSpeechOnlineParam.getEventType(), mSpeechOnlineParam.isEnglish());
                                        if (isSupport) {
                                            initSpeechAssessOld(isEnglishAtomic.get(), null);
                                        }
                                    }
                                } else {
                                    logger.d("测评失败，记录 失败次数");
                                }
                                break;
                        }
                    } else if (resultOnlineEntity.getStatus() == 0) {
                        Map<String, String> param = new HashMap<>();
                        param.put("SpeechOralResultSuccess: ", s);
                        SpeechUmsAgent.umsAgentDebugOnline(param, "SpeechManagerDelegate");
                        if (isDebugAtomic.get()) {
                            XesToastUtils.showToast("测评分数：" + resultOnlineEntity.getScore());
                        }
                    }
                    // The listener gets the JSON string for every status, including errors that
                    // triggered a fallback.
                    evaluatorDelegateListener.onResult(s);
                }

                @Override
                public void onBeginOfSpeech() {
                    Loger.d("SpeechManagerDelegate", "onBeginOfSpeech new start eval");
                    evaluatorDelegateListener.onBeginOfSpeech();
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    evaluatorDelegateListener.onVolumeUpdate(volume);
                }
            });
        }
    }

    /**
     * 外接音频流数据
     */
    public void transferData(byte[] buff, int len) {
        // Logs on every buffer. The engine chosen follows the mode flag, and a null engine only
        // logs an error.
        logger.d("RTC 接收音频");
        try {
            if (isUseNewEvalAtomic.get()) {
                if (speechManager != null) {
                    speechManager.transferData(buff, len);
                } else {
                    logger.e("speechManager 对象为空");
                }
            } else {
                if (mSpeechUtils != null) {
                    mSpeechUtils.transferData(buff, len);
                } else {
                    logger.e("mSpeechUtils 对象为空");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the engine of the current mode is released and cleared, so a later init creates it
     * again. The other engine's handle is left as it is.
     */
    public void release() {
        if (isUseNewEvalAtomic.get()) {
            if (speechManager != null) {
                speechManager.release();
                speechManager = null;
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.release();
                mSpeechUtils = null;
            }
        }
    }

    /**
     * old
     * 获取测评的参数
     */
    private int getRecogTypeOld(String businessType, boolean isEnglish, boolean isNeedRecord) {
        // Unknown or null business types map to 0. For example, "Roleplay" gives 3 in English and
        // 16 otherwise, and "AnswerTestHelper" gives 15 when recording and 11 when not.
        int type = 0;
        if ("VoiceAnswer".equals(businessType) || "Picture_book".equals(businessType) ||
                "VoiceTestTopicPager".equals(businessType) || "PraRecPager".equals(businessType)
                || "EnMorReadPageNew".equals(businessType)) {
            type = 3;
        } else if ("QuestionRecitalTopic".equals(businessType) || "ChineseRecite".equals(businessType)) {
            type = 8;
        } else if ("Roleplay".equals(businessType)) {
            type = isEnglish ? 3 : 16;
        } else if ("VoiceEvaluation".equals(businessType) || "H5Game".equals(businessType) ||
                "BaseInteractionNativePager".equals(businessType) || "Group3V3GamePager".equals(businessType) || "AQiuPractice".equals(businessType)) {
            type = 15;
        } else if ("CleaningUpPager".equals(businessType) || "HotAirBalloonPager".equals(businessType) ||
                "VoiceCannonPager".equals(businessType) | "MultiCleaningUpPager".equals(businessType)
                || "MultiVoiceCannonPager".equals(businessType)) {
            type = 9;
        } else if ("AnswerTestHelper".equals(businessType)) {
            type = isNeedRecord ? 15 : 11;
        } else if ("RTCVideoPager".equals(businessType)) {
            type = 11;
        } else if ("EnMorRctMain".equals(businessType)) {
            type = 2;
        }
        return type;
    }

    /**
     * "VoiceAnswer" always uses language 0. Every other type uses 1 for English and 0 otherwise.
     */
    private int getSpeechOldLanguage(String businessType, boolean isEnglish) {
        return "VoiceAnswer".equals(businessType) ? 0 : (isEnglish ? 1 : 0);
    }

    /**
     * Returns the first index whose phoneme score equals 1, or -1 when the list is empty or has no
     * such entry.
     */
    private static int getRightIndex(List<PhoneScore> lstPhonemeScore) {
        int index = -1;
        for (int j = 0; j < lstPhonemeScore.size(); j++) {
            if (lstPhonemeScore.get(j).getScore() == 1 && index == -1) {
                index = j;
            }
        }
        return index;
    }

    /**
     * Returns scoreList[p], or 0 when p lies outside the array, including negative values.
     */
    private static int getTotalScore(int[] scoreList, int p) {
        int score = 0;
        for (int j = 0; j < scoreList.length; j++) {
            if (j == p) {
                score = scoreList[j];
            }
        }
        return score;
    }

    /**
     * new
     * 获取测评的参数：在线 1/2，离线 4/5
     */
    private int getRecogTypeNew(boolean isEnglish) {
        // Reads the flag at call time, so after an offline fallback the same English request gets
        // 5 instead of 2.
        if (isUseOnlineRecognizer.get()) {
            return isEnglish ? 2 : 1;
        } else {
            return isEnglish ? 5 : 4;
        }
    }

    /**
     * old
     * 业务类型是否支持使用旧评测
     */
    private boolean isSupportUseOldEval(String businessType, boolean isEnglish) {
        // "VoiceAnswer" is supported only in English, and "H5PinYin" never is. Every other type,
        // including null, is reported as supported.
        if (TextUtils.equals("VoiceAnswer", businessType)) {
            return isEnglish;
        } else if (TextUtils.equals("H5PinYin", businessType)) {
            //H5拼音不支持旧评测
            return false;
        }
        return true;
    }


    /**
     * Reports the engine chosen by the last init call, which may differ from the config flag after
     * the online entry's override.
     */
    public boolean isUseNewEval() {
        return isUseNewEvalAtomic.get();
    }

}
