/*
 * Builds parameter entities for speech recognition in chat input and post-processes its results,
 * choosing English or Chinese settings from the first subject id. getDefaultSpeechParam fills a
 * SpeechParamEntity, using getPid and getCourseId on the Chinese path. getDefaultSpeechOnlineParam
 * fills the online variant. getEvaluatorContent extracts the text from a result in the way that
 * matches the language. The two constants are prompts asking the user to speak English or Chinese
 * aloud.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils;

import android.content.Context;

import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别管理器
 */
public class SpeechRecognManager {
    public static final String ENGLISH_HINT = "语音录入中请大声说英语";
    public static final String CHINESE_HINT = "语音录入中请大声说中文";

    /**
     * English gets a 1.2 second pause cutoff, a 30 second limit and recogType 1. Any other subject
     * gets recogType 14, a grade-based pid, the joined subject ids as course id, and lang 0.
     * Recording is switched off with setIsNeedRecord(0) in both cases.
     */
    public static SpeechParamEntity getDefaultSpeechParam(String[] subjectIds, String[] gradeIds,
                                                          String savePath, boolean isRtc, Context mContext) {
        SpeechParamEntity mSpeechParamEntity = new SpeechParamEntity();
        mSpeechParamEntity.setLocalSavePath(savePath);
        if (isEnglish(subjectIds)) {
                /* 英语识别 */
            mSpeechParamEntity.setVad_pause_sec("1.2");
            mSpeechParamEntity.setVad_max_sec("30");//最长录音时间
            mSpeechParamEntity.setRecogType(1);
        } else {
                /* 中文识别 */
            mSpeechParamEntity.setRecogType(14);
            mSpeechParamEntity.setPid(getPid(gradeIds));
            mSpeechParamEntity.setMultRef(false);
            mSpeechParamEntity.setCourse_id(getCourseId(subjectIds));
            mSpeechParamEntity.setLang(0);
        }

        mSpeechParamEntity.setIsNeedRecord(0);

        return mSpeechParamEntity;
    }

    /**
     * Joins ids with commas and leaves no trailing comma: {"2","4"} gives "2,4", and an empty
     * array gives an empty string.
     */
    public static String getCourseId(String[] subjectIds) {
        StringBuilder mCourse_id = new StringBuilder();
        for (int i = 0; i < subjectIds.length; i++) {
            if (i < subjectIds.length - 1) {
                mCourse_id.append(subjectIds[i] + ",");
            } else {
                mCourse_id.append(subjectIds[i]);
            }
        }
        return mCourse_id.toString();
    }

    /**
     * Returns "1103824" if any grade id is in the listed set and "1103823" otherwise. One match is
     * enough: {"9","3"} gives "1103824" because of "3".
     */
    public static String getPid(String[] gradeIds) {
        boolean gradePri = false;
        for (String grade : gradeIds) {
            if (("1").equals(grade) || ("2").equals(grade) || ("3").equals(grade)
                    || ("4").equals(grade) || ("5").equals(grade) || ("6").equals(grade) ||
                    ("7").equals(grade) || ("14").equals(grade) || ("15").equals(grade)
                    || ("18").equals(grade) || ("19").equals(grade) || ("23").equals(grade)) {
                gradePri = true;
            }
        }
        if (gradePri) {
            return "1103824";
        }
        return "1103823";
    }

    /**
     * For non-English subjects, content must be a JSON object with an "nbest" string. Bad JSON or
     * a missing key is printed and gives an empty string.
     */
    public static String getEvaluatorContent(String[] subjectIds, String content) {
        /* 非英语时从结果中取 nbest，英语时原样返回 */
        if (!isEnglish(subjectIds)) {
            String nbest = "";
            try {
                JSONObject object = new JSONObject(content);
                nbest = object.getString("nbest");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return nbest;
        } else {
            return content;
        }
    }

    /**
     * Only the first subject id decides. A null or empty array counts as not English.
     */
    private static boolean isEnglish(String[] subjectIds) {
        /* 学科id 3 和 24 为英语 */
        if (subjectIds != null && subjectIds.length > 0) {
            if (subjectIds[0].equals("3") || subjectIds[0].equals("24")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses recogType 3 and the "VoiceChatInput" event type for both languages, passing the
     * language as a flag instead of switching settings. Recording is off, as in the other builder.
     */
    public static SpeechOnlineParamEntity getDefaultSpeechOnlineParam(String[] subjectIds,
                                                                      String savePath, boolean isRtc, Context mContext) {
        SpeechOnlineParamEntity mSpeechParamEntity = new SpeechOnlineParamEntity();
        mSpeechParamEntity.setLocalSavePath(savePath);
        mSpeechParamEntity.setEventType("VoiceChatInput");
        /* 语音转文字在线识别 */
        mSpeechParamEntity.setRecogType(3);
        mSpeechParamEntity.setEnglish(isEnglish(subjectIds));
        mSpeechParamEntity.setIsNeedRecord(0);

        return mSpeechParamEntity;
    }
}
