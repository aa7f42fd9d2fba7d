/*
 * Starts offline speech sessions on one TalOfflineSpeech instance, either assessment against a
 * reference text or free recognition. Each start sets numbered native engine parameters, with
 * defaults for missing values. It then sets string parameters on the instance, creates a
 * JavaTalAsrJni that also becomes the static JavaTalAsrJni.javaTalAsrJni, and hands it to the
 * instance before calling the base startEvaluator. Assessment first builds the reference in the
 * engine and reports error 1111 to the listener if that build fails. An empty reference text shows
 * a toast and reports error 1106 through the main looper instead of starting.
 */
package com.garrora.speech.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorBase;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.IOException;

public class SpeechEvaluatorOffline extends SpeechEvaluatorBase {
    private int language;
    private TalOfflineSpeech talOfflineSpeech;
    private Logger logger = LoggerFactory.getLogger(TAG);

    public SpeechEvaluatorOffline(int language, Context context) {
        TAG = "SpeechEvaluatorOffline";
        // Created again because the field initializer ran before TAG was set here.
        logger = LoggerFactory.getLogger(TAG);
        this.context = context;
        this.language = language;
        speechEvaluatorInter = new TalOfflineSpeech(context);
        ((TalOfflineSpeech)speechEvaluatorInter).setLanguage(language);
    }

    /**
     * 中英文评测初始化
     */
    public SpeechEvaluatorInter startEvaluatorOffline(final SpeechParamEntity speechParamEntity, final EvaluatorListener evaListener) {
        JavaTalAsrJni javaTalAsrJni;
        liveId = speechParamEntity.getLiveId();
        logger.d("new speech start evaluator offline param str: " + speechParamEntity.getStrEvaluator());
        if (TextUtils.isEmpty(speechParamEntity.getStrEvaluator())) {
            // onBeginOfSpeech is called synchronously, while the error result is posted to the
            // main thread and so arrives afterwards, even when this is called on the main thread.
            XesToastUtils.showToast("评测文本为空");
            evaListener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ResultEntity ret = new ResultEntity();
                    ret.setStatus(-100);
                    ret.setErrorNo(1106);
                    ret.setCurString("");
                    evaListener.onResult(ret);
                }
            });
            // Only this branch returns null; a failed reference build still returns the instance.
            return null;
        }

        if (speechEvaluatorInter != null) {

            talAsrJni.AssessSetParam(0, "1");
            // Each parameter falls back to a fixed string when the entity's value is null; for
            // example, a missing vad_max_sec sends "30" and a missing vad_pause_sec sends "5".
            talAsrJni.AssessSetParam(3, speechParamEntity.getVad_max_sec() == null ? "30" : speechParamEntity.getVad_max_sec());     // 最大说话长度
            talAsrJni.AssessSetParam(4, speechParamEntity.getVad_pause_sec() == null ? "5" : speechParamEntity.getVad_pause_sec());    // 后端vad阈值
            talAsrJni.AssessSetParam(7, speechParamEntity.getLearning_stage() == null ? "-1" : speechParamEntity.getLearning_stage());
            talAsrJni.AssessSetParam(7, speechParamEntity.getLearning_stage() != null ? speechParamEntity.getLearning_stage() : "-1");
            talAsrJni.AssessSetParam(8, speechParamEntity.getEarly_return_sec() != null ? speechParamEntity.getEarly_return_sec() : "5"); // 前后都有静音的话提前 n 秒结束评测
            talAsrJni.AssessSetParam(9, speechParamEntity.getIsRct() == null ? "0" : speechParamEntity.getIsRct());
            talAsrJni.AssessSetParam(13, speechParamEntity.getVoiceless() == null ? "0" : speechParamEntity.getVoiceless());
            talAsrJni.AssessSetParam(15, speechParamEntity.getMult() != null ? speechParamEntity.getMult() : "0");
        }
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter("assess_ref", speechParamEntity.getStrEvaluator());
        speechEvaluatorInter.setParameter("audio_path", speechParamEntity.getLocalSavePath());
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        speechEvaluatorInter.setParameter("is_need_record", speechParamEntity.getIsNeedRecord() + "");
        javaTalAsrJni = new JavaTalAsrJni();
        // Overwrites the static reference with the wrapper of the session being started.
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;

        // A multi-reference session sets multiple_ref and builds the text with KWSBuildJava;
        // otherwise it uses AssessBuild. In both cases a return of 0 counts as success, and only
        // then is the wrapper attached and the session started.
        if (speechParamEntity.isMultRef()) {

            logger.d("new speech startEnglishEvaluatorOffline:Inter=offlineSpeechMult");
            speechEvaluatorInter.setParameter("multiple_ref", "1");
            javaTalAsrJni.setRefSen(speechParamEntity.getStrEvaluator());
            if (JavaTalAsrJni.KWSBuildJava(0, speechParamEntity.getStrEvaluator()) == 0) {
                ((TalOfflineSpeech)speechEvaluatorInter).setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(speechEvaluatorInter, evaListener, speechParamEntity.getStrEvaluator());
            } else {
                ResultEntity entity = new ResultEntity();
                entity.setStatus(-100);
                entity.setErrorNo(1111);
                entity.setCurString(speechParamEntity.getStrEvaluator());
                // Reported synchronously on the caller's thread, unlike the 1106 result for empty
                // text.
                evaListener.onResult(entity);
            }
        } else {
            logger.d("new speech startEnglishEvaluatorOffline:Inter=offlineSpeech");

            javaTalAsrJni.setRefSen(speechParamEntity.getStrEvaluator());
            if (JavaTalAsrJni.AssessBuild(0, speechParamEntity.getStrEvaluator()) == 0) {
                ((TalOfflineSpeech)speechEvaluatorInter).setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(speechEvaluatorInter, evaListener, speechParamEntity.getStrEvaluator());
            } else {
                ResultEntity entity = new ResultEntity();
                entity.setStatus(-100);
                entity.setErrorNo(1111);
                entity.setCurString(speechParamEntity.getStrEvaluator());
                evaListener.onResult(entity);
            }
        }
        return speechEvaluatorInter;
    }

    /**
     * 自由说初始化
     */
    public SpeechEvaluatorInter startEnglishRecognitionOffline(final SpeechParamEntity speechParamEntity, final EvaluatorListener evaListener) {
        liveId = speechParamEntity.getLiveId();
        logger.d("new speech start recog offline");

        if (speechEvaluatorInter != null) {
            JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
            JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
            // Recognition is reset and configured through RecogSetParam, and no reference text is
            // built.
            javaTalAsrJni.RecogResetJava(1, 0);

            talAsrJni.RecogSetParam(0, speechParamEntity.getVad_max_sec() == null ? "30" : speechParamEntity.getVad_max_sec()); // 最大说话长度
            talAsrJni.RecogSetParam(1, speechParamEntity.getVad_pause_sec() == null ? "5" : speechParamEntity.getVad_pause_sec()); // 后端vad阈值
            speechEvaluatorInter.clearParameter();
            speechEvaluatorInter.setParameter("audio_path", speechParamEntity.getLocalSavePath());
            // Sets recog to "1", the value RecogEncodeThread compares against to set its recog
            // flag.
            speechEvaluatorInter.setParameter("recog", "1");
            speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speechEvaluatorInter.setParameter("is_need_record", speechParamEntity.getIsNeedRecord() + "");
            ((TalOfflineSpeech)speechEvaluatorInter).setJavaTalAsrJni(javaTalAsrJni);
            logger.d("new speech startSpeechRecognitionOffline:Inter=offlineSpeechRecog");
            // Passes an empty reference text, since free recognition has nothing to compare
            // against.
            startEvaluator(speechEvaluatorInter, evaListener, "");
        }
        return speechEvaluatorInter;
    }

    /**
     * 检查CPU性能是否足够
     *
     * @param listener
     */
    public void checkRecogCPUPerformance(EvaluatorListener listener) {
        logger.d("new speech checkRecogCPUPerformance");
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        javaTalAsrJni.RecogResetJava(1, 0);
        talAsrJni.RecogSetParam(0, "30"); // 最大说话长度
        // Uses a fixed pause threshold of "1" and a 30-second maximum, not values from a parameter
        // entity.
        talAsrJni.RecogSetParam(1, "1"); // 后端vad阈值
        CheckCPUPerformance cpuPerformance = new CheckCPUPerformance(context);
        cpuPerformance.setJavaTalAsrJni(javaTalAsrJni);
        try {
            // An IOException from start is only printed, so the listener receives nothing from
            // this method in that case.
            cpuPerformance.start(listener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setPause(boolean pause) {
        ((TalOfflineSpeech)speechEvaluatorInter).setPause(pause);
    }

    /**
     * Updates both the stored language and the speech instance, which the constructor also set up
     * this way.
     */
    public void setLanguage(int language) {
        this.language = language;
        ((TalOfflineSpeech)speechEvaluatorInter).setLanguage(language);
    }
}
