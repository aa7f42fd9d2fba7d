/*
 * Runs the older speech-assessment flow and submits its score. initSpeechAssess records the start
 * time, empties the recording cache, sets the language from the live info and starts the engine.
 * submitAnswer turns the engine's ResultEntity into score and phoneme data. For a 1v2 group class
 * it posts a VoiceTestEntity; otherwise it sends a JSON answer through a lazily created
 * OldSpeechAssessHttpManager. Both paths share one callback that updates the flags inherited from
 * SpeechAssessBll (isSubmit, killSpeechAssess, killCountTime, mSubmitSucess), shows the gold
 * result view and posts a GoldCoinEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess;

import android.content.Context;

import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http.GroupClassHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http.OldSpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils.EngForceSubmit;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测业务逻辑层
 */
public class OldSpeechAssessBll extends SpeechAssessBll {

    private OldSpeechAssessHttpManager mHttpManager;

    /**
     * Rebuilt on every group-class submission; it holds only the latest request.
     */
    private VoiceTestEntity mVoiceTestEntity;
    /**
     * Chooses the submit flag from EngForceSubmit and the endpoint variant in
     * sendSpeechEvalResult2.
     */
    private boolean mIsNewArts;

    public OldSpeechAssessBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction mLiveHttpAction, Boolean isNewArts) {
        super(context, getInfo, liveViewAction, mLiveHttpAction, true);
        mIsNewArts = isNewArts;
    }

    @Override
    public void initSpeechAssess() {
        // Start of answering, later used for entranceTimeLog and the answer duration in seconds.
        startAnswerTime = System.currentTimeMillis();
        // 清空缓存录音
        dir = LiveCacheFile.geCacheFile(mContext, "speechAssess");
        // The cache folder is deleted and then recreated, so each assessment starts with no
        // earlier recordings.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        isEnglish = mGetInfo.getIsArts() == 1;
        boolean arts = isEnglish;
        initSpeechAssessLib();
        start();
    }

    /**
     * 提交成绩
     *
     * @param resultEntity
     */
    protected void submitAnswer(ResultEntity resultEntity) {
        // A second submit while one is pending only shows a toast; every callback below clears
        // isSubmit.
        if (isSubmit) {
            showToast("正在提交中");
            return;
        }
        if (isGroupClass()) {
            // Only for group classes, and skipped when no RTCVideoAction is registered for this
            // context.
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.updateAssessmentMode(false, true);
            }
        }
        final int score = resultEntity.getScore();
        //拼接各音素的得分
        String phonemes = "";
        List<PhoneScore> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        // Joins word:score pairs with commas, for example scores 80 and 90 give "h:80,i:90"; an
        // empty list leaves "".
        for (int i = 0; i < lstPhonemeScore.size(); i++) {
            PhoneScore phoneScore = lstPhonemeScore.get(i);
            phonemes += phoneScore.getWord() + ":" + phoneScore.getScore();
            if (i != lstPhonemeScore.size() - 1) {//不是最后一个用","分割
                phonemes += ",";
            }
        }
        JSONObject answerJsonObject = new JSONObject();
        try {
            JSONObject entranceJsonObject = new JSONObject();
            try {
                String entranceTimeLog = startAnswerTime + "," + System.currentTimeMillis();
                entranceJsonObject.put("entranceTimeLog", entranceTimeLog);
            } catch (Exception e) {
                // A failure in the time log is reported without stopping the rest of the JSON
                // build.
                LiveCrashReport.postCatchedException(new LiveException("SpeechAssessBll", e));
            }
            // Whole seconds by integer division, for example 65400 ms gives 65.
            int answerDuration = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
            entranceJsonObject.put("entranceTime", answerDuration);
            entranceJsonObject.put("score", score);
            JSONObject detailJsonObject = new JSONObject();
            detailJsonObject.put("cont_score", score);

            detailJsonObject.put("level", resultEntity.getLevel());

            JSONArray phonemArray = new JSONArray();
            // The whole phoneme string goes in as one element of the "nbest" array.
            phonemArray.put(phonemes);
            detailJsonObject.put("nbest", phonemArray);

            // The same overall score fills cont_score, pron_score, total_score and the top-level
            // score.
            detailJsonObject.put("pron_score", score);
            detailJsonObject.put("total_score", score);
            entranceJsonObject.put("detail", detailJsonObject);

            // The answer object is keyed by "1".
            answerJsonObject.put("1", entranceJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Depends on the new-arts flag and whether the end was forced; the group-class path below
        // parses this same string as an int.
        String voiceUrl = EngForceSubmit.getSubmit(mIsNewArts, isForceEnd);

        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the engine and countdown are marked to stop, and the submission is
                // marked done.
                killSpeechAssess = true;
                killCountTime = true;
                isSubmit = false;
                mSubmitSucess = true;

                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    // The gold result view is created on first use and reused after that.
                    if (goldEnergyToastView == null) {
                        goldEnergyToastView = new GoldEnergyToastStarLevelView(mContext, mLiveViewAction, mGetInfo, true, 0);
                    }
                    boolean isArts = mGetInfo.getIsArts() == 1 ? true : false;
                    startGroupClassRollCall(score);
                    boolean isGroupClass = isGroupClass();
                    goldEnergyToastView.createGoldToastView(jsonObject, isGroupClass, isArts, isForceEnd);
                    notifyRolePlay(mQuestionEntity.getInteractIds(), true);
                    if (isForceEnd) { //如果强制提交，结果直接显示
                        goldEnergyToastView.removeCurrentResultShowDelay();
                    }
                    // optInt gives 0 when the response has no "gold" field.
                    mGold = jsonObject.optInt("gold");
                    updateAchiveInfo(jsonObject);
                    SpeechAssessLog.receive(mContext, mInteractId);
                    EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), mGold));
                } else {
                    showToast("服务端返回结束页数据是空");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                isSubmit = false;
                // Failure also stops the engine and countdown, so the student cannot submit again
                // here.
                killSpeechAssess = true;
                killCountTime = true;
                //如果是重复提交报错,则弹出已做答提示,此处作答状态为 1 代表已做答
                if (mQuestionEntity.getIsAnswer() == 1) {
                    showToast("已作答");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                isSubmit = false;
                killSpeechAssess = true;
                killCountTime = true;
                //如果是重复提交报错,则弹出已做答提示,此处作答状态为 1,代表已做答
                if (mQuestionEntity.getIsAnswer() == 1) {
                    showToast("已作答");
                } else {
                    showToast(responseEntity.getErrorMsg());
                }
            }

        };
        // Group classes go to the voice-test endpoint; other lessons send the answer JSON with the
        // first page's source ids.
        if (is1v2GroupClass()) {
            submitVoiceTest(score, Integer.valueOf(voiceUrl), resultEntity.getSpeechDuration(), httpCallBack);
        } else {
            // The HTTP manager is created on the first non-group submission and reused after that.
            if (mHttpManager == null) {
                mHttpManager = new OldSpeechAssessHttpManager(mLiveHttpAction);
            }
            mHttpManager.sendSpeechEvalResult2(mIsNewArts, mQuestionEntity.getPageList().get(0).getSourceIds(), mGetInfo.getId(), answerJsonObject.toString(),
                    voiceUrl, httpCallBack);
        }
    }

    /**
     * 是否1v2小组课
     */
    private boolean is1v2GroupClass() {
        return (mGetInfo != null && mGetInfo.isGroupClass());
    }

    /** 提交测试题 */
    private void submitVoiceTest(int score, int isForce, double answerTimeDuration, HttpCallBack callback) {
        logger.d("submitVoiceTest");
        // 1.新建提交对象,并传入必要参数
        mVoiceTestEntity = new VoiceTestEntity();
        mVoiceTestEntity.setInteractionId(mQuestionEntity.getInteractIds());
        mVoiceTestEntity.setPackageId(mQuestionEntity.getPackageId());
        mVoiceTestEntity.setCourseWareId(mQuestionEntity.getCourseWareId());
        mVoiceTestEntity.setInteractType(mQuestionEntity.getInteractType());
        List<CourseWarePageEntity> pageEntities = mQuestionEntity.getPageList();
        String pageIds = "";
        // Only the first page becomes an answer item; with no pages, pageIds stays "" and no
        // answer list is set.
        if (pageEntities != null && !pageEntities.isEmpty()) {
            List<VoiceTestEntity.AnswerItem> answerItemList = new ArrayList<>();
            VoiceTestEntity.AnswerItem answerItem = new VoiceTestEntity.AnswerItem();
            answerItemList.add(answerItem);
            CourseWarePageEntity entity = pageEntities.get(0);
            answerItem.setAnswer(entity.getSpeechContent());
            answerItem.setPageId(entity.getId());

            pageIds = "" + answerItem.getPageId();
            mVoiceTestEntity.setTestAnswerItem(answerItemList);
        }
        mVoiceTestEntity.setPageIds(pageIds);
        // 2.添加其他参数
        mVoiceTestEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        mVoiceTestEntity.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        // The group and class ids fall back to 0 when the sub-group or student live info is
        // missing.
        mVoiceTestEntity.setGroupId(mGetInfo.getSubGroupEntity() != null ? mGetInfo.getSubGroupEntity().getGroupId() : 0);
        mVoiceTestEntity.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()) : 0);
        mVoiceTestEntity.setIsForce(isForce);
        mVoiceTestEntity.setPlayMode(2);
        mVoiceTestEntity.setAnswerTimeDuration(answerTimeDuration);

        // 3.设置答案
        List<VoiceTestEntity.AnswerItem> answerItemList = mVoiceTestEntity.getTestAnswerItem();
        // The score and the item id 1 are set only when an answer item was built above.
        if (answerItemList != null && !answerItemList.isEmpty()) {
            VoiceTestEntity.AnswerItem answerItem = answerItemList.get(0);
            answerItem.setScore(score);
            answerItem.setId(1);
        }
        mVoiceTestEntity.setTestAnswerItem(answerItemList);
        // 4.转换为 json
        HttpRequestParams params = new HttpRequestParams();
        // The whole entity is serialized to JSON and sent as the "data" body field.
        String json = JsonUtil.toJson(mVoiceTestEntity);
        params.addBodyParam("data", json);
        mLiveHttpAction.sendPostDefault(GroupClassHttpConfig.LIVE_HTTP_SUBMIT_VOICE_TEST, params, callback);
    }

}
