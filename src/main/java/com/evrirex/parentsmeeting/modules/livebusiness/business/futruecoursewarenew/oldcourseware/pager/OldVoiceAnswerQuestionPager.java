/*
 * Turns speech-evaluation results for a single voice test in older live or playback courseware
 * into a submitted answer. loadCourseWare reads the first page's voice-test type and derives the
 * reference answer before the parent loads. setVideoQuestionLiveEntity must therefore be called
 * first, because loadCourseWare reads that entity. onEvaluatorSuccess reads phoneme scores as a
 * choice or a blank answer, then either schedules another assessment or stores answer, time and
 * correctness through postUserAnswer and notifies the listener. getSubmitAnswerData later builds
 * the request from those stored fields in the new-arts or old JSON format, and the submit
 * callbacks route to voiceSubmitSuccess or submitError.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager;

import android.content.Context;

import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldVoiceAnswerQuestionPager extends VoiceAnswerQuestionPager {

    /**
     * log 的 TAG
     */
    private static final String TAG = "OldVoiceAnswerQuestionPager";
    /**
     * 题目的参考答案
     */
    String mAnswer = "";
    /**
     * Taken from the live entity in loadCourseWare; it picks which type codes count as choice (16,
     * 19) or blank (18) and which JSON layout is submitted.
     */
    private boolean mIsNewArts;
    /**
     * 真实type
     */
    private String mType;
    /**
     * Read in loadCourseWare and getSubmitAnswerData, so it must be set before either runs.
     */
    VideoQuestionLiveEntity videoQuestionLiveEntity;
    /**
     * answer, voiceTime and isRight are written only by postUserAnswer and read by
     * getSubmitAnswerData; before any answer they hold null, 0 and false.
     */
    String answer;
    double voiceTime;
    boolean isRight;

    public OldVoiceAnswerQuestionPager(Context context, LiveGetInfo getInfo, CourseWarePageEntity entity, boolean
            isPlayBack, int questionType, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, entity, isPlayBack, questionType, liveAndBackDebug);
        mLogtf.d("老直播回放 创建 语音答题器");
    }

    @Override
    public void loadCourseWare() {
        // These must run before super.loadCourseWare so that mType and mAnswer are ready before
        // any evaluation result can arrive.
        mIsNewArts = videoQuestionLiveEntity.isNewArtsH5Courseware();
        mType = String.valueOf(mEntity.getPageList().get(0).getVoiceTest().getType());
        setAnswer(courseWarePageEntity.getPageList().get(0).getVoiceTest().getType(), mIsNewArts);
        super.loadCourseWare();
    }

    /**
     * Empty override, so the parent's speech manager setup does not run for this pager.
     */
    @Override
    protected void initSpeechManager() {
    }


    /**
     * New-arts types 16 and 19 and old type 1 take the first reference answer; every other type
     * takes the first content of the first option, e.g. new-arts type 18 uses
     * options[0].content[0]. Empty lists throw here.
     */
    private void setAnswer(int type, boolean mIsNewArts) {
        String sType = type + "";
        VoiceTest voiceTest = courseWarePageEntity.getPageList().get(0)
                .getVoiceTest();
        VoiceTest.AssessRef assessRef = voiceTest.getAssessRef();
        if (mIsNewArts) {
            if ("16".equals(sType) || "19".equals(sType)) {
                mAnswer = assessRef.getAnswer().get(0);
            } else {
                mAnswer = assessRef.getOptions().get(0).getContent().get(0);
            }
        } else {
            if ("1".equals(sType)) {
                mAnswer = assessRef.getAnswer().get(0);
            } else {
                mAnswer = assessRef.getOptions().get(0).getContent().get(0);
            }
        }
    }

    /**
     * Empty override, so the parent's recognizer start does not run here.
     */
    @Override
    protected void startSpeechRecognizer() {
    }

    @Override
    protected void onEvaluatorSuccess(ResultEntity results) {
        List<PhoneScore> mPhonemeScores = results.getLstPhonemeScore();

        String sType = mEntity.getPageList().get(0).getVoiceTest().getType() + "";
        if ("1".equals(sType) || "16".equals(sType) || "19".equals(sType)) {
            logger.e("选择题！！！");
            String answer = "";
            int index = -1;
            int count = 0;
            // Counts phonemes scored exactly 1 and keeps the first such index; e.g. scores [0,1,0]
            // give count 1 and index 1, while [1,1,0] give count 2, which is ambiguous.
            for (int i = 0; i < mPhonemeScores.size(); i++) {
                PhoneScore phoneScore = mPhonemeScores.get(i);
                if (phoneScore.getScore() == 1) {
                    if (index == -1) {
                        index = i;
                    }
                    answer += phoneScore.getScore() + ",";
                    count++;
                }
            }
            // Accepts only a single hit, or any result when the answer is forced to end; a forced
            // result with zero or several hits submits an empty user answer.
            if (count == 1 || isForceEnd) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    // Cancels the pending switch to hand answering now that a voice answer is
                    // being taken.
                    mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
                }
                try {
                    String userAnswer = "";
                    VoiceTest voiceTest = mEntity.getPageList().get(0).getVoiceTest();
                    List<VoiceTest.AssessRef.Option> options = voiceTest.getAssessRef().getOptions();
                    if (count == 1) {
                        // The hit index maps directly onto the option list, so phoneme order must
                        // match option order.
                        userAnswer = options.get(index).getOption();
                    }

                    // Case-insensitive match against the reference from setAnswer, e.g. option "a"
                    // matches answer "A".
                    boolean isRight = userAnswer.equalsIgnoreCase(mAnswer);
                    postUserAnswer(isForceEnd ? 1 : 0, userAnswer, results.getSpeechDuration(), isRight);
                } catch (Exception e) {
                    // Any failure while reading options restores the volume and is reported
                    // instead of crashing.
                    openVolume(true);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            } else {
                // Neither one hit nor a forced end: log and schedule another assessment.
                uploadLOG();
                startSpeechAssessDelay();
            }
        } else if ("2".equals(sType) || (mIsNewArts && "18".equals(sType))) {
            logger.e("  填空题！！！type:");
            if (mPhonemeScores == null || mPhonemeScores.size() == 0) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            // Only the first phoneme's score decides correctness for a blank.
            boolean isRight = mPhonemeScores.get(0).getScore() > 0;
            if (isForceEnd || isRight) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
                }
                try {
                    VoiceTest.AssessRef.Option option = mEntity.getPageList().get(0).getVoiceTest().getAssessRef()
                            .getOptions().get(0);
                    String userAnswer = "";
                    // A wrong forced answer submits an empty string rather than the option text.
                    if (isRight && option.getContent() != null) {
                        userAnswer = option.getContent().get(0);
                    }
                    postUserAnswer(isForceEnd ? 1 : 0, userAnswer, results.getSpeechDuration(), isRight);
                } catch (Exception e) {
                    openVolume(true);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            } else {
                uploadLOG();
                startSpeechAssessDelay();
            }
        }
    }

    /**
     * Only stores the result and notifies; the request body itself is built later by
     * getSubmitAnswerData from these fields. isForce is 1 for a forced end, otherwise 0.
     */
    protected void postUserAnswer(final int isForce, final String answer, final double voiceTime, final boolean
            isRight) {
        this.answer = answer;
        this.voiceTime = voiceTime;
        this.isRight = isRight;
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        String choiceString;
        if (mIsNewArts) {
            logger.d("onPutQuestionResultNewArts0");
            JSONArray answerJsonArray = new JSONArray();
            JSONObject answerObject = new JSONObject();

            JSONArray jsonArrayBlankI = new JSONArray();
            JSONArray jsonArrayChoiceI = new JSONArray();
            // For blank types, a wrong answer is sent as an empty blank and also clears the static
            // LiveVideoConfig.userAnswer.
            if ("2".equals(mType) || "18".equals(mType)) {
                try {
                    if (isRight) {
                        jsonArrayBlankI.put(0, answer);
                        LiveVideoConfig.userAnswer = answer;
                    } else {
                        jsonArrayBlankI.put(0, "");
                        LiveVideoConfig.userAnswer = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Any non-blank type is sent as a choice, whether right or not.
                    jsonArrayChoiceI.put(0, answer);
                    LiveVideoConfig.userAnswer = answer;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                answerObject.put("blank", jsonArrayBlankI);
                answerObject.put("choice", jsonArrayChoiceI);
                // The new-arts entry always marks the answer as voice with an empty voice URL and
                // the first page's source ids as testId.
                answerObject.put("useVoice", "1");
                answerObject.put("voiceTime", voiceTime + "");
                answerObject.put("voiceUrl", "");
                answerObject.put("testId", mEntity.getPageList().get(0).getSourceIds());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            answerJsonArray.put(answerObject);
            choiceString = answerJsonArray.toString();
            LiveVideoConfig.answer = answer;
        } else {
            JSONObject oldAnswerJson = new JSONObject();
            JSONArray oldAnswerJsonArray = new JSONArray();
            try {
                oldAnswerJson.put("id", mEntity.getPageList().get(0).getSourceIds());
                oldAnswerJson.put("answer", answer);
                // The old format sends useranswer 1 for blanks and "answer:1" otherwise, e.g.
                // answer "B" becomes "B:1".
                if ("2".equals(mType)) {
                    oldAnswerJson.put("useranswer", 1);
                } else {
                    oldAnswerJson.put("useranswer", answer + ":1");
                }
                oldAnswerJson.put("type", mType);
                oldAnswerJson.put("url", "");
                oldAnswerJson.put("voiceTime", voiceTime + "");
                oldAnswerJsonArray.put(oldAnswerJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            choiceString = oldAnswerJsonArray.toString();
        }
        // voiceTime and isRight are passed both inside the JSON and as separate arguments, so they
        // must stay consistent.
        return new FeatureAnswerRequestInfo(1,
                mIsNewArts, "", videoQuestionLiveEntity.id, choiceString,
                videoQuestionLiveEntity.getAnswerDay(), mGetInfo.getId(), mType, String.valueOf(isForce), voiceTime, isRight);
    }

    /**
     * 上传成功
     *
     * @param resultJson
     */
    @Override
    public void submitSuccess(JSONObject resultJson, int isForce, boolean isUserAnswer) {
        // Success always hands off to the shared voice success handling, whatever isForce is.
        mLogtf.d("老直播回放 语音答题器 提交成功");
        voiceSubmitSuccess();
    }

    /**
     * 上传失败
     */
    @Override
    public void submitFailure(int isForce, String msg, boolean isUserAnswer) {
        // Failure and error both fall back to the same parameterless submitError, ignoring code
        // and message.
        submitError();
    }

    /**
     * 上传失败
     */
    @Override
    public void submitError(int isForce, int code, String msg, boolean isUserAnswer) {
        submitError();
    }

    @Override
    public void setVideoQuestionLiveEntity(VideoQuestionLiveEntity videoQuestionLiveEntity) {
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
    }
}
