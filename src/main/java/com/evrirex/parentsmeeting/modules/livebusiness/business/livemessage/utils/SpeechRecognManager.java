/*
 * Builds settings for the offline and online speech recognizers from the live lesson info, and
 * extracts recognized text. Both getDefault methods pick options through isEnglish. When
 * BusinessLiveUtil.isRtcSpeech is true, they request recording and switch the shared RTCControler
 * into speech transfer as a side effect. getCourseId and getPid supply the non-English parameters,
 * and getEvaluatorContent reads "nbest" from a JSON result for non-English subjects.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils;

import android.content.Context;

import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognManager {

    public static final String ENGLISH_HINT = "语音录入中请大声说英语";
    public static final String CHINESE_HINT = "语音录入中请大声说中文";


    /**
     * 获取语音引擎默认设置
     */
    public static SpeechParamEntity getDefaultSpeechParam(LiveGetInfo mGetInfo, String root, Context context) {
        SpeechParamEntity xfEntity = new SpeechParamEntity();
        xfEntity.setLocalSavePath(root);
        // English uses a VAD pause of "1.2", a max of "30" and recog type 1; every other subject
        // uses recog type 14 with pid, course id and lang 0.
        if (isEnglish(mGetInfo)) {
            xfEntity.setVad_pause_sec("1.2");
            xfEntity.setVad_max_sec("30");
            xfEntity.setRecogType(1);
        } else {
            xfEntity.setRecogType(14);
            xfEntity.setPid(getPid(mGetInfo));
            xfEntity.setMultRef(false);
            xfEntity.setCourse_id(getCourseId(mGetInfo));
            xfEntity.setLang(0);
        }
        boolean shouldAddSpeech = BusinessLiveUtil.isRtcSpeech(mGetInfo, false);
        if (shouldAddSpeech) {
            xfEntity.setIsNeedRecord(1);
            // This changes the shared controller instance, not just the returned entity.
            RTCControler.getInstance(context).setTransferSpeech(true);
        } else {
            xfEntity.setIsNeedRecord(0);
        }
        return xfEntity;
    }


    /**
     * 获取初始化参数课程ID
     */
    public static String getCourseId(LiveGetInfo mGetInfo) {
        // Joins subject ids with commas and no trailing comma, so {"1","3"} gives "1,3"; a null or
        // empty array gives "". mGetInfo itself must be non-null.
        StringBuilder builder = new StringBuilder();
        if (mGetInfo.getSubjectIds() != null && mGetInfo.getSubjectIds().length > 0) {
            for (int i = 0; i < mGetInfo.getSubjectIds().length; i++) {
                if (i < mGetInfo.getSubjectIds().length - 1) {
                    builder.append(mGetInfo.getSubjectIds()[i] + ",");
                } else {
                    builder.append(mGetInfo.getSubjectIds()[i]);
                }
            }
        }
        return builder.toString();
    }


    /**
     * 获取参数pid
     */
    public static String getPid(LiveGetInfo mGetInfo) {
        // getGradeIds() must be non-null. One matching id sets the flag and the loop does not stop
        // early: "8,2" matches "2" and returns "1103824", while "8,9" returns "1103823".
        String[] gradeID = mGetInfo.getGradeIds().split(",");
        boolean isHightSchool = false;
        for (String id : gradeID) {
            if ("1".equals(id)
                    || "2".equals(id)
                    || "3".equals(id)
                    || "4".equals(id)
                    || "5".equals(id)
                    || "6".equals(id)
                    || "7".equals(id)
                    || "14".equals(id)
                    || "15".equals(id)
                    || "18".equals(id)
                    || "19".equals(id)
                    || "23".equals(id)) {
                isHightSchool = true;
            }
        }
        if (isHightSchool) {
            return "1103824";
        } else {
            return "1103823";
        }
    }

    public static String getEvaluatorContent(LiveGetInfo mGetInfo, String mContent) {
        // Property 65 "subjectName" equal to "english" returns the content unchanged. Otherwise
        // the content must be JSON with an "nbest" string, and a parse failure or missing key
        // returns "".
        if (!"english".equals(mGetInfo.getProperties(65, "subjectName"))) {
            try {
                JSONObject object = new JSONObject(mContent);
                mContent = object.getString("nbest");
            } catch (JSONException e) {
                mContent = "";
                e.printStackTrace();
            }
        }
        return mContent;
    }

    private static boolean isEnglish(LiveGetInfo liveGetInfo) {
        // True only when the info and its subject-id array are present and the first id is "3" or
        // "24"; null info gives false.
        return !(liveGetInfo == null || liveGetInfo.getSubjectIds() == null ||
                liveGetInfo.getSubjectIds().length <= 0 ||
                (!liveGetInfo.getSubjectIds()[0].equals("3") &&
                        !liveGetInfo.getSubjectIds()[0].equals("24")));
    }


    /**
     * 获取在线语音引擎默认设置
     */
    public static SpeechOnlineParamEntity getDefaultSpeechOnlineParam(LiveGetInfo mGetInfo, String root, Context context) {

        // The online entity uses event type "VoiceChatInput" and recog type 3 for every subject;
        // isEnglish only sets a flag. Recording follows the offline method but calls the
        // two-argument setTransferSpeech.
        SpeechOnlineParamEntity onlineParamEntity = new SpeechOnlineParamEntity();
        onlineParamEntity.setLocalSavePath(root);
        onlineParamEntity.setEventType("VoiceChatInput");
        onlineParamEntity.setRecogType(3);
        onlineParamEntity.setEnglish(isEnglish(mGetInfo));
        boolean shouldAddSpeech = BusinessLiveUtil.isRtcSpeech(mGetInfo, false);
        if (shouldAddSpeech) {
            onlineParamEntity.setIsNeedRecord(1);
            RTCControler.getInstance(context).setTransferSpeech(true, true);
        } else {
            onlineParamEntity.setIsNeedRecord(0);
        }
        return onlineParamEntity;
    }

}
