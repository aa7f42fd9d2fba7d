/*
 * Configures a shared speech engine for one online session and hands it to the base class's
 * startEvaluator. startEvaluatorOnline scores a reference text: it rejects empty text with a
 * posted error result; otherwise it clears the engine's parameters and fills them from a
 * SpeechParamEntity, adding optional keys only when their getters return non-null.
 * startRecognitionOnline follows the same clear-then-set order for free recognition, with a fixed
 * reference and no text. Both overwrite liveId and reuse the one TalSpeech instance built in the
 * constructor, so sessions on one object run one after another through the same engine.
 */
package com.garrora.speech.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorBase;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.speechrecognizer.TalSpeech;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class SpeechEvaluatorOnline extends SpeechEvaluatorBase {
    private Logger logger = LoggerFactory.getLogger(TAG);

    public SpeechEvaluatorOnline(Context context) {
        super();
        TAG = "SpeechEvaluatorOnline";
        // The field initializer ran before TAG was reassigned, so it used the inherited value;
        // rebuilding the logger here gives it the new tag.
        logger = LoggerFactory.getLogger(TAG);
        // One engine per evaluator object; every later session reconfigures it instead of creating
        // a new one.
        speechEvaluatorInter =
                new TalSpeech(context);
        this.context = context;
    }

    public void startEvaluatorOnline(final SpeechParamEntity param,
                                     final EvaluatorListener listener) {
        liveId = param.getLiveId();
        logger.d("new speech start evaluator online"+" param: str" + param.getStrEvaluator()+" pid: "+param.getPid());
        if (TextUtils.isEmpty(param.getStrEvaluator())) {
            logger.i("new speech  评测文本为空");
            XesToastUtils.showToast("评测文本为空");
            // Empty reference text never reaches the engine. The listener still gets
            // onBeginOfSpeech now, and onResult with status -100 and error 1106 is posted to the
            // main thread, so it arrives after this method has returned.
            listener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    listener.onResult(resultEntity);
                }
            });
            return;
        }
        // Optional keys below are set only when present, so clearing first keeps a value from the
        // previous session from leaking into this one.
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter("extra_url", "wss://asr.example/wsAd");
        speechEvaluatorInter.setParameter("audio_path", param.getLocalSavePath());
        speechEvaluatorInter.setParameter("assess_ref",
                param.getStrEvaluator());
        speechEvaluatorInter.setParameter("pid", param.getPid());
        speechEvaluatorInter.setParameter("is_need_record", "" + param.getIsNeedRecord());

        if(param.getCompress() != null){
            speechEvaluatorInter.setParameter("head_compress", param.getCompress());

        }
        // Sent as the string "1" or "0" rather than as a boolean.
        speechEvaluatorInter.setParameter("multiple_ref",param.isMultRef() ? "1" : "0");

        if (param.getLongSpeech() != null) {
            speechEvaluatorInter.setParameter("is_long_speech", param.getLongSpeech());
        }

        if (param.getEarly_return_sec() != null) {
            speechEvaluatorInter.setParameter("early_return_sec", param.getEarly_return_sec());
        }

        if(param.getVad_pause_sec() != null){
            speechEvaluatorInter.setParameter("vad_pause_sec",param.getVad_pause_sec());
        }

        if(param.getVad_max_sec() != null){
            speechEvaluatorInter.setParameter("vad_max_sec",param.getVad_max_sec());
        }
        if(param.getMult() != null){
            speechEvaluatorInter.setParameter("multi_sent_loop",param.getMult());
        }
        if(param.getCourse_id() != null){
            speechEvaluatorInter.setParameter("course_id",param.getCourse_id());
        }
        // Taken from the signed-in user when the session starts; on this path learning_stage is
        // always sent as an empty string.
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        speechEvaluatorInter.setParameter("learning_stage", "");

        startEvaluator(speechEvaluatorInter, listener, param.getStrEvaluator());
    }


    public void startRecognitionOnline(final SpeechParamEntity param,
                                       EvaluatorListener listener) {
        liveId = param.getLiveId();
        logger.d("new speech start evaluator online"+" pid:" + param.getPid());
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter("extra_url", "wss://asr.example/wsAd");
        speechEvaluatorInter.setParameter("audio_path", param.getLocalSavePath());
        speechEvaluatorInter.setParameter("pid", param.getPid());
        speechEvaluatorInter.setParameter("multiple_ref",param.isMultRef() ? "1" : "0");
        // frame_count is set unconditionally, unlike the optional real_time and post_process keys.
        speechEvaluatorInter.setParameter("frame_count",param.getFrameCount());
        if (param.getRealtime() != null) {
            speechEvaluatorInter.setParameter("real_time", param.getRealtime());
        }
        if (param.getPostProcess() != null) {
            speechEvaluatorInter.setParameter("post_process",param.getPostProcess());
        }
        speechEvaluatorInter.setParameter("is_need_record", "" + param.getIsNeedRecord());
        // Recognition has no text to score, so the fixed reference "b" is sent and startEvaluator
        // receives null as the text.
        speechEvaluatorInter.setParameter("assess_ref", "b");
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        startEvaluator(speechEvaluatorInter, listener,null);
    }

}
