/*
 * Plays back big-question interactions at their points in a video. showQuestion skips courseware
 * entries, stores the entry and its end time, and passes its properties to requestTestInfo. That
 * method loads the question from the QuestionManager cache or over HTTP and hands it to
 * getQuestionInfoSuccessHandle, which either starts a voice answer through VoiceAnswerBll or
 * builds a CourseWarePageResponseEntity and opens BigQuestionMutilSelectPager through PageManager.
 * A question closes when playback reaches its end time, when the base reports the question ended,
 * or when a new entry arrives. videoQuestionEntity, questionStopTime, mInteractId, mLoadType and
 * isBigQuestion carry one question's state between these calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.BigQuestionMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

public class BigQuestionBackModule extends LiveBackBaseBll {
    /**
     * Created on the first request and then reused; it is also passed to the page as the business
     * argument.
     */
    private QuestionBusiness mBusiness;
    /**
     * Created lazily by showQuestion, kept across questions, and dropped on a mode change.
     */
    private ResultPagerManager resultPager;
    String mInteractId;
    boolean mIsVoiceAnswer;
    /**
     * Non-null only while a packageAttr 8 question is open.
     */
    VoiceAnswerBll voiceAnswerBll;

    /**
     * loadType of the last requested question; closeQuestion uses it to choose which end log to
     * write.
     */
    private int mLoadType;

    private VideoQuestionEntity videoQuestionEntity;
    /**
     * The entry's endTime; 0 means no automatic close.
     */
    private long questionStopTime;

    /**
     * True when the last requested category was 110; it picks the popup log and is passed to the
     * page.
     */
    private boolean isBigQuestion;

    @Override
    public int[] getCategorys() {
        // 110 is the only category this module reports to the base class.
        return new int[]{110};
    }

    public BigQuestionBackModule(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void onPositionChanged(long position) {
        // optLong gives 0 when endTime is missing, so only entries that have an end time close
        // here. Example: endTime 90000 and position 90000 close the question once; both fields are
        // cleared first, so later position updates do nothing.
        if (questionStopTime > 0 && position >= questionStopTime && videoQuestionEntity != null) {
            questionStopTime = 0;
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        // Closes only when a question is still open, so a question already closed by position is
        // not closed twice.
        if (this.videoQuestionEntity != null) {
            this.videoQuestionEntity = null;
            closeQuestion();
        }
    }

    private void closeQuestion() {
        if (voiceAnswerBll != null) {
            // The voice answer is collected first; its callback also stops the page and removes
            // the result view, with forced removal in recorded live. The bll is then destroyed and
            // cleared.
            voiceAnswerBll.collectQuestion(null, new IStopQuestionSwichToOTher() {
                @Override
                public void stopQuestionSwichToOTher(JSONObject result, int isNo) {
                    PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_stop);
                    if (resultPager != null) {
                        if (liveGetInfo.isRecordedLive()) {
                            resultPager.isForce(true);
                        }
                        resultPager.removeCurrentResultShowDelayForSafe();
                    }
                }
            }, 1);
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }
        // These steps run on every close, with or without a voice answer.
        PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_stop);
        if (resultPager != null) {
            resultPager.removeCurrentResultShowDelayForSafe();
        }
        // The end log is chosen by the stored loadType alone: 1 writes the courseware end log, and
        // any other value writes the question end log.
        if (mLoadType == 1) {
            FutureCourseWareSnoLog.snoEnd(contextLiveAndBackDebug, mInteractId);
        } else {
            QuestionLog.end(mContext, mInteractId, QuestionLog.BIGQUESTIONEVENTTYPE);
        }
    }


    @Override
    public void showQuestion(VideoQuestionEntity detailInfoOld,
                             VideoQuestionEntity videoQuestionEntity,
                             LiveBackBll.ShowQuestion showQuestion) {
        // Any open question is closed before the new entry is examined, even when the new entry is
        // null.
        if (this.videoQuestionEntity != null) {
            closeQuestion();
            this.videoQuestionEntity = null;
        }
        if (videoQuestionEntity == null) {
            return;
        }
        try {
            String str = videoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(str);
            // Courseware entries return here before the entity is stored, so they never arm the
            // end-time close.
            if (isCourseWare(jsonObject)) {
                return;
            }
            this.videoQuestionEntity = videoQuestionEntity;
            JSONObject properties = jsonObject.getJSONObject("properties");
            // endTime is read from the outer entry, while the request uses the nested properties
            // object.
            questionStopTime = jsonObject.optLong("endTime");
            this.jsonObject = properties;
            requestTestInfo(properties, "");
        } catch (Exception e) {
        }
    }

    JSONObject jsonObject;

    private void requestTestInfo(final JSONObject jsonObject, String signalType) {
        final String interactId = jsonObject.optString("interactionId");
        // Returns early when the id matches the last one requested. closeQuestion does not reset
        // mInteractId, so the same id stays ignored until a different id is requested.
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        final int loadType = jsonObject.optInt("loadType");
        int category = jsonObject.optInt("category");
        mLoadType = loadType;
        mInteractId = interactId;
        // The start log depends on loadType and category: 1 with 106 writes the courseware start
        // log with the entry's eventtype, and any other combination writes the question start log.
        if (loadType == 1 && category == 106) {
            String eventType = jsonObject.optString("eventtype");
            FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "", eventType);
        } else {
            QuestionLog.start(mContext, interactId, "", QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        mIsVoiceAnswer = false;
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getmHttpManager());
        }
        // Without live info there is no request URL or ids, so the attempt is logged for debugging
        // and stops after the start log.
        if (liveGetInfo == null) {
            QuestionLog.bigQuestionDebug(mContext, interactId, "liveGetInfo==null");
            return;
        }
        String courseGetUrl = liveGetInfo.getProperties(62, "getCourseWare");
        final int coursewareId = jsonObject.optInt("coursewareId");
        final int packageId = jsonObject.optInt("packageId");
        final String pageId = getPageIdStr(jsonObject);
        final String planId = jsonObject.optString("planId");
        final int dotId = jsonObject.optInt("dotId");
        final int time;
        // Category 110 reads its limit from time, and other categories read it from timeLimit.
        // Example: category 110 with time 60 gives 60 and isBigQuestion true; category 106 with
        // timeLimit 30 gives 30 and false.
        if (category == 110) {
            time = jsonObject.optInt("time");
            isBigQuestion = true;
        } else {
            time = jsonObject.optInt("timeLimit");
            isBigQuestion = false;
        }
        final int gold = jsonObject.optInt("gold");
        // A non-empty cached question for these ids skips the network request; if it fails to
        // parse, the code falls through to the request below.
        String question = QuestionManager.getInstance().getQuestion(planId, String.valueOf(coursewareId), String.valueOf(packageId), String.valueOf(pageId), interactId);
        if (!TextUtils.isEmpty(question)) {
            try {
                JSONObject json = new JSONObject(question);
                // Handling is posted rather than run inline, and the popup log records the
                // question as cached and successful.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // isBigQuestion is read from the outer instance when this code runs, here
                        // and in the HTTP callbacks, so it reflects the latest request rather than
                        // necessarily this one.
                        if (loadType == 1 && !BigQuestionBackModule.this.isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, true, true, "");
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, true, true, "");
                        }
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageId, interactId, dotId, loadType, time, gold);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBusiness.getBigQuestionTestInfo(courseGetUrl, 1, liveGetInfo.getBizId(),
                liveGetInfo.getId(), coursewareId, packageId, pageId, String.valueOf(dotId), interactId, loadType,
                new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Failures and error responses show the message in a toast and log a
                        // failed popup; no question is opened.
                        XesToastUtils.showToast(msg);
                        QuestionLog.bigQuestionDebug(mContext, interactId, "courseWarePage/get=" + msg);
                        if (loadType == 1 && !BigQuestionBackModule.this.isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false, false, msg);
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, false, msg);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        if (loadType == 1 && !BigQuestionBackModule.this.isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false, false, responseEntity.getErrorMsg());
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                        }

                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (loadType == 1 && !BigQuestionBackModule.this.isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false, true, "");
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");
                        }
                        // The cast throws if the body is not a JSONObject; a null body passes
                        // through and getQuestionInfoSuccessHandle ignores it.
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageId, interactId, dotId, loadType, time, gold);
                    }
                });
    }

    private void getQuestionInfoSuccessHandle(JSONObject json, int coursewareId, int packageId, String pageId, String interactId, int dotId, int loadType, int time, int gold) {
        if (json != null) {
            int packageAttr = json.optInt("packageAttr");
            // packageAttr 8 goes to the voice answer flow. Its entity carries the ids but not time
            // or gold; time is passed to pubQuestion directly.
            if (packageAttr == 8) {
                mIsVoiceAnswer = true;
                // The mode argument is 2 when loadType is 1, and 1 otherwise.
                voiceAnswerBll = new VoiceAnswerBll(mContext, liveGetInfo, getLiveViewAction(), getLiveHttpAction(), true, loadType == 1 ? 2 : 1, contextLiveAndBackDebug);
                CourseWarePageResponseEntity courseWarePageResponseEntity = JSON.parseObject(json.toString(), CourseWarePageResponseEntity.class);
                courseWarePageResponseEntity.setPackageId(packageId);
                courseWarePageResponseEntity.setCourseWareId(coursewareId);
                courseWarePageResponseEntity.setPageIds(pageId);
                courseWarePageResponseEntity.setInteractIds(interactId);
                courseWarePageResponseEntity.setDotId(dotId);
                voiceAnswerBll.pubQuestion(json, courseWarePageResponseEntity, loadType, time, new ISwitchToOther() {

                    @Override
                    public void switchToOther(JSONObject result, CourseWarePageResponseEntity entity, int loadType, int time) {
                        // When the voice answer hands over, the regular page opens with the entity
                        // and loadType it returns.
                        showQuestion(entity, loadType);
                    }
                });
                return;
            } else {
                CourseWarePageResponseEntity courseWarePageResponseEntity = JSON.parseObject(json.toString(), CourseWarePageResponseEntity.class);
                courseWarePageResponseEntity.setPackageId(packageId);
                courseWarePageResponseEntity.setCourseWareId(coursewareId);
                courseWarePageResponseEntity.setPageIds(pageId);
                courseWarePageResponseEntity.setInteractIds(interactId);
                courseWarePageResponseEntity.setDotId(dotId);
                courseWarePageResponseEntity.setTime(time);
                courseWarePageResponseEntity.setGold(gold);
                showQuestion(courseWarePageResponseEntity, loadType);
            }
        }
    }

    private void showQuestion(CourseWarePageResponseEntity entity, int loadType) {
        // The result manager is created once and marked as playback; later questions reuse it
        // until a mode change drops it.
        if (resultPager == null) {
            resultPager = new ResultPagerManager(mContext, getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {
                @Override
                public void closeActionView() {
                }
            });
            resultPager.setPlayBack(true);
        }
        PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_start);
        ArgumentSet argumentSet = new ArgumentSet();
        argumentSet.set("entity", entity);
        argumentSet.set("getInfo", liveGetInfo);
        argumentSet.set("liveViewAction", getLiveViewAction());
        // isPlayback and isBigQuestion are sent as 1/0 integers rather than booleans.
        argumentSet.set("isPlayback", 1);
        argumentSet.set("resultPager", resultPager);
        argumentSet.set("business", mBusiness);
        argumentSet.set("loadType", loadType);
        argumentSet.set("isBigQuestion", isBigQuestion ? 1 : 0);
        // The page is created only when the first page has at least one interaction; otherwise
        // question_start has been sent but nothing is shown.
        if (entity.getPageList() != null && entity.getPageList().size() > 0) {
            CourseWarePageEntity pageEntity = entity.getPageList().get(0);
            if (pageEntity != null && pageEntity.getInteractList().size() > 0) {
                // PageManager is initialised with this activity and view action before the page is
                // created.
                PageManager.get().checkIAndInit(activity, getLiveViewAction());
                PageManager.get().createPage(BigQuestionMutilSelectPager.class, argumentSet);
            }
        }
    }

    /**
     * Prefers a non-empty pageId, then pageIds, then an empty string. Example: pageId "" with
     * pageIds "12,13" returns "12,13".
     */
    private String getPageIdStr(JSONObject jsonObject) {
        String pageId = "";
        if (jsonObject.has("pageId")) {
            pageId = jsonObject.optString("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                return pageId;
            }
        }
        if (jsonObject.has("pageIds")) {
            pageId = jsonObject.optString("pageIds");
        }
        return pageId;
    }

    /**
     * Returns true only when category is present, is not 110, and properties.loadType is 0 or
     * missing, since optInt defaults to 0. Example: category 106 with loadType 1 returns false and
     * is handled here; with loadType 0 it returns true and is skipped. A missing properties object
     * or category gives false.
     */
    private boolean isCourseWare(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("category")) {
            if (jsonObject.optInt("category") == 110) {
                return false;
            }
            try {
                JSONObject properties = jsonObject.getJSONObject("properties");
                if (properties.optInt("loadType") == 0) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    @Override
    public void onModeChange(String oldMode, String newMode, String isPlayBack) {
        super.onModeChange(oldMode, newMode, isPlayBack);
        // Only a real mode change resets state. The reset is posted to LiveMainHandler; it removes
        // the result view at once and drops the result manager and voice answer, so the next
        // question creates fresh ones.
        if (!oldMode.equals(newMode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_start);
                    if (resultPager != null) {
                        resultPager.removeCurrentResultShowNow();
                        resultPager = null;
                    }
                    if (voiceAnswerBll != null) {
                        voiceAnswerBll.onDestroy();
                        voiceAnswerBll = null;
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // The voice answer is released before the base class tears down.
        if (voiceAnswerBll != null) {
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }
        super.onDestroy();
    }
}
