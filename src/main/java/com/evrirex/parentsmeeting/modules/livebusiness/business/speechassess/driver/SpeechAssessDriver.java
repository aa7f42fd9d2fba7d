/*
 * Drives a speech-assessment question from live-class signals. A type-115 notice or a topic
 * snapshot with "pub" true starts a question, "pub" false stops it, and a type-111 notice goes to
 * the running assessment. Starting goes through requestTestInfo, which uses cached question JSON
 * from QuestionManager when it has any and otherwise fetches it over HTTP.
 * getQuestionInfoSuccessHandle then builds a CourseWarePageResponseEntity and replaces any running
 * SpeechAssessBll with a new one. Start and stop share mInteractId and mStoppedInteractId, so a
 * repeated start for one interaction is dropped and a response that arrives after a stop is
 * ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SpeechAssessDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    private QuestionBusiness mBusiness;
    /**
     * The single running assessment. It is destroyed and nulled on stop, on destroy and before a
     * new one is created, so at most one exists at a time.
     */
    SpeechAssessBll assessBll;
    /**
     * 测试TopKey字段
     */
    private static final String TOPIC_KEY_WORD_T = "slide_voice";
    /**
     * Topic key read instead of TOPIC_KEY_WORD_T while isInTraningMode() is true.
     */
    private static final String TOPIC_KEY_WORD_F = "slide_voice_f";

    public SpeechAssessDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these two notice types are delivered to onNotice.
        return new int[]{115, 111};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (type == 115) {
            // When the permission check fails, the notice only produces a log line.
            if (noticePermissionCheck(data)) {
                if (data != null) {
                    // A missing "pub" reads as false and takes the stop branch. On start, scaling
                    // is turned off and the soft keyboard is hidden before the question is
                    // requested, and then the team-PK close and question-publish events are
                    // posted.
                    if (data.optBoolean("pub")) {
                        BusinessUtil.setScaleEnable(mContext, false);
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                        requestTestInfo(data, "notice");
                        notifyRolePlayClose(data);
                        questionPubEvent(data.optString("interactId"));
                    } else {
                        BusinessUtil.setScaleEnable(mContext, true);
                        showNewToast("老师已结束作答");
                        // Passes true to stopRequestAssess, unlike the mode-change stop, which
                        // passes false.
                        questionStop(true);
                        notifyRolePlay(data.optString("interactId"), false, true);
                    }
                }
            } else {
                String s = data.optString("from");
                mLogtf.d("SpeechAssessDriver_onNotice_permission refuse:from=" + s + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
            }
        } else if (type == 111) {
            // This notice is dropped when no assessment is running.
            if (assessBll != null) {
                assessBll.urge();
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // After the stop, mInteractId is cleared so that the same interaction can be requested
        // again once the mode has changed.
        post(new Runnable() {
            @Override
            public void run() {
                if (mInteractId != null) {
                    questionStop(false);
                }
                mInteractId = null;
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isFromEnter) {
        if (jsonObject == null) {
            return;
        }
        try {
            // A missing key means the topic carries nothing for this module, and it is ignored.
            JSONObject testObj = jsonObject.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
            if (testObj == null) {
                return;
            }
            // The topic path does not hide the keyboard or post PK events. When the topic replays
            // a question that a notice already started, the duplicate check in requestTestInfo
            // prevents a restart.
            if (testObj.optBoolean("pub")) {
                if (mGetInfo == null) {
                    return;
                }
                BusinessUtil.setScaleEnable(mContext, false);
                requestTestInfo(testObj, "topic");
            } else {
                questionStop(true);
            }
        } catch (Exception e) {
            // Any exception while reading the topic is reported rather than thrown.
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Interaction last requested, or null when none has been requested. Incoming ids are compared
     * with it so that each interaction is requested once.
     */
    String mInteractId;

    /**
     * Id of the interaction that was last ended, so a late question response does not start it.
     */
    private String mStoppedInteractId;

    private void requestTestInfo(JSONObject data, String from) {
        //每条语音只请求一次
        final String interactId = data.optString("interactId");
        // Example: two notices for interaction "abc" arrive, and the second returns here.
        // mInteractId is set before the mGetInfo check, so after that early return the same id is
        // also dropped on later attempts.
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        SpeechAssessLog.start(mContext, interactId, from);
        mInteractId = interactId;
        // Clears any earlier stop, so a response for a restarted interaction (for example after a
        // mode change cleared mInteractId) is accepted again.
        mStoppedInteractId = null;
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }
        if (mGetInfo == null) {
            SpeechAssessLog.speechDebug(mContext, interactId, "mGetInfo==null");
            return;
        }
        final String courseWarePath = mGetInfo.getProperties(65, "getCourseWare");
        final int coursewareId = data.optInt("coursewareId");
        final int packageId = data.optInt("packageId");
        final String pageIds = data.optString("pageIds");
        final int interactType = data.optInt("interactType");
        final int time = data.optInt("time");
        // The cache lookup is keyed by live id, courseware id, package id, page ids and
        // interaction id.
        String cacheQuestionjson = QuestionManager.getInstance().getQuestion(mLiveId, String.valueOf(coursewareId), String.valueOf(packageId), pageIds, interactId);
        // Cached text that fails to parse falls through to the network request.
        if (!TextUtils.isEmpty(cacheQuestionjson)) {
            JSONObject json = null;
            try {
                json = new JSONObject(cacheQuestionjson);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (json != null) {
                final JSONObject cacheJson = json;
                post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechAssessLog.popup(mContext, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(cacheJson, interactId, coursewareId, packageId, pageIds, interactType, time);
                    }
                });
                // The cached result is handed to post, and this return skips the network request.
                return;
            }
        }
        final long si = System.currentTimeMillis();
        // bizId must be numeric, because Integer.parseInt throws NumberFormatException otherwise.
        mBusiness.getBigQuestionTestInfo(courseWarePath, 0, Integer.parseInt(mGetInfo.getBizId()), mGetInfo.getId(),
                coursewareId, packageId, pageIds,
                null, interactId, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        SpeechAssessLog.popup(mContext, interactId, false, true, "");
                        getQuestionInfoSuccessHandle(json, interactId, coursewareId, packageId, pageIds, interactType, time);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        SpeechAssessLog.speechDebug(mContext, interactId, "courseWarePage/get=" + msg);
                        SpeechAssessLog.popup(mContext, interactId, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        SpeechAssessLog.popup(mContext, interactId, false, false, responseEntity.getErrorMsg());
                    }
                });

    }

    private void getQuestionInfoSuccessHandle(JSONObject json, String interactId, int coursewareId, int packageId, String pageIds, int interactType, int time) {
        // Drops a response for an interaction that was already stopped. Example: the teacher ends
        // "abc" while its fetch is in flight, questionStop records "abc", and the late response
        // returns here.
        if (interactId.equals(mStoppedInteractId)) {
            return;
        }
        // The notice's values then overwrite the ids and type on the parsed entity.
        CourseWarePageResponseEntity entity = JSON.parseObject(json.toString(), CourseWarePageResponseEntity.class);
        entity.setPackageId(packageId);
        entity.setCourseWareId(coursewareId);
        entity.setPageIds(pageIds);
        entity.setInteractIds(interactId);
        entity.setInteractType(interactType);
        // Only the first page's speechContent is checked. An empty page list and empty text give
        // the same toast and leave no assessment running.
        if (entity.getPageList().size() > 0) {
            if (TextUtils.isEmpty(entity.getPageList().get(0).getSpeechContent())) {
                XesToastUtils.showToast("服务端返回的测试文本是空");
                return;
            } else {
                // The previous assessment is destroyed before the liveViewAction check. If
                // liveViewAction is null, no assessment remains afterwards.
                if (assessBll != null) {
                    assessBll.onDestroy();
                    assessBll = null;
                }
                if (liveViewAction == null) {
                    return;
                }
                assessBll = new SpeechAssessBll(mContext, mGetInfo, liveViewAction, getLiveHttpAction(), false);
                assessBll.startRequestAssess(entity, time);
            }
        } else {
            XesToastUtils.showToast("服务端返回的测试文本是空");
        }

    }

    private void questionStop(boolean canSubmit) {
        // Recorded even when no assessment is running, so a response still in flight is discarded
        // by getQuestionInfoSuccessHandle.
        mStoppedInteractId = mInteractId;
        if (assessBll != null) {
            assessBll.stopRequestAssess(canSubmit);
            assessBll.onDestroy();
            assessBll = null;
            // The end is logged only when an assessment was actually running.
            SpeechAssessLog.end(mContext, mInteractId);
        }
    }


    @Override
    public void onDestroy() {
        if (assessBll != null) {
            assessBll.onDestroy();
            assessBll = null;
        }
        super.onDestroy();
    }


    private void showNewToast(String msg) {
        // The toast is skipped for big-live primary school. When mGetInfo is null, isPrimary
        // returns false and the toast is shown.
        if (!isPrimary()) {
            XesToastUtils.showToast(msg);
        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * 如果开启了战队PK，通知强制关闭贡献页
     */
    private void notifyRolePlayClose(JSONObject jsonObject) {
        // Posted only when getIsAllowTeamPk equals "1" exactly.
        if (mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            event.setNoticeType(115);
            event.setRoundNum(jsonObject.optInt("roundNum"));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 需要PK时，通知战队PK本题作答结果
     */
    private void notifyRolePlay(String interactionId, Boolean showResult, boolean forceFinish) {
        // Posted only when isNeedPk is true. The stop path passes showResult false and forceFinish
        // true.
        if (mGetInfo != null && mGetInfo.isNeedPk()) {
            QuestionResultEvent event = new QuestionResultEvent();
            event.setInteractionId(interactionId);
            event.setNoticeType(115);
            event.setShowResultView(showResult);
            event.setForce(forceFinish);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 专门使用 interactionId 作对战题目信息
     */
    public void questionPubEvent(String interactId) {
        // Posted unconditionally, unlike the two PK notifications.
        QuestionPubEvent event = new QuestionPubEvent();
        event.setInteractionId(interactId);
        event.setNoticeType(115);
        EventBus.getDefault().post(event);
    }

}
