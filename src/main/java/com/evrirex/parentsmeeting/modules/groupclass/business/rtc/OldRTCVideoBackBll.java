/*
 * Handles playback-mode interactive questions for the group class on top of RTCVideoBackBll,
 * acting on question start and end according to the package attribute. For attribute 7, the start
 * mutes the player fragment and turns assessment mode on, and the end reverses both. For 29 and
 * 30, the start flags the pager as about to show, then builds a ShowPostEntity and hands it to a
 * PlayBackShowStragegy created on demand; the end closes and discards that strategy. Voice test
 * submission is also overridden: it posts the score as JSON and broadcasts the returned gold as an
 * ArtsAnswerResultEvent. The student's gold count is refreshed here as well.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.app.Activity;

import com.evrirex.common.entity.ReleaseedInfos;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.config.RTCVideoConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.PlayBackShowStragegy;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StarAndGoldEntity;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OldRTCVideoBackBll extends RTCVideoBackBll {
    public OldRTCVideoBackBll(Activity activity, LiveBackBll liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity,
                             final VideoQuestionEntity finalQuestion, LiveBackBll.ShowQuestion showQuestion) {
        // A null question is only logged. Any attribute other than 7, 29 or 30 does nothing.
        logger.d("showQuestion " + (finalQuestion != null ? finalQuestion.getTimePoint() : null));
        if (finalQuestion != null) {
            String packageAttr = finalQuestion.getPackageAttr();
            if ("7".equals(packageAttr)) {
                // The work runs through post. A missing fragment or pager skips only its own step.
                post(new Runnable() {
                    @Override
                    public void run() {
                        BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext,
                                BasePlayerFragment.class);
                        if (fragment != null) {
                            fragment.setMuteMode(true);
                        }
                        if (pager != null) {
                            pager.updateSpread(false);
                        }
                        updateAssessmentMode(true, true);
                    }
                });
            } else if ("29".equals(packageAttr) || "30".equals(packageAttr)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (pager != null) {
                            pager.setWillStartShow(true);
                        }
                        // An empty JSONObject is enough because the override below never reads
                        // dataJsonObj.
                        handleShowNotice(finalQuestion, new JSONObject());
                    }
                });
            }
        }
    }

    @Override
    protected void handleShowNotice(VideoQuestionEntity oldQuestionEntity, JSONObject dataJsonObj) {
        // Any exception ends the method after its stack trace is printed, and no show is prepared.
        // Examples are a non-numeric plan id or package attribute in Integer.valueOf, or a null
        // question.
        try {
            VideoQuestionEntity questionEntity = oldQuestionEntity;
            ShowPostEntity showPostEntity = new ShowPostEntity();
            showPostEntity.setPlanId(Integer.valueOf(liveGetInfo.getId()));
            showPostEntity.setInteractionId(questionEntity.getvQuestionID());
            showPostEntity.setCourseWareId(questionEntity.getCourseWareId());
            showPostEntity.setPackageId(questionEntity.getPackageId());
            showPostEntity.setDate(questionEntity.getDate());
            showPostEntity.setPackageAttr(Integer.valueOf(questionEntity.getPackageAttr()));
            showPostEntity.setBegintime(questionEntity.getBegintime());
            showPostEntity.setEndtime(questionEntity.getEndtime());
            showPostEntity.setInteractType(questionEntity.getInteractType());
            // Without a sub-group, setGroupId is not called.
            if (liveGetInfo.getSubGroupEntity() != null) {
                showPostEntity.setGroupId(liveGetInfo.getSubGroupEntity().getGroupId());
            }
            showPostEntity.setIsPlayback(1);

            // Page ids are joined with commas and no trailing comma: pages 11, 12 and 13 give
            // "11,12,13". A null or empty list gives an empty string.
            String pageIds = "";
            List<ReleaseedInfos> releaseInfos = questionEntity.getReleaseInfos();
            if (releaseInfos != null && !releaseInfos.isEmpty()) {
                for (int i = 0; i < releaseInfos.size(); i++) {
                    VoiceTestEntity.AnswerItem item = new VoiceTestEntity.AnswerItem();
                    item.setPageId(releaseInfos.get(i).getPageId());
                    if (i == releaseInfos.size() - 1) {
                        pageIds = pageIds + item.getPageId();
                    } else {
                        pageIds = pageIds + item.getPageId() + ",";
                    }
                }
            }
            showPostEntity.setPageIds(pageIds);
            // The strategy is created once and reused until onQuestionEnd closes it and sets it to
            // null, so the next show builds a new one with the current pager.
            if (showStragey == null) {
                showStragey = new PlayBackShowStragegy(mContext, this, pager, liveGetInfo);
            }
            showStragey.prepareShow(showPostEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity endQuestionEntity) {
        logger.d("onQuestionEnd " + (endQuestionEntity != null ? endQuestionEntity.getvEndTime() : null));
        // Mirrors showQuestion. Attribute 7 unmutes and leaves assessment mode; 29 and 30 clear
        // the will-show flag and close the strategy. Other attributes and null do nothing.
        if (endQuestionEntity != null) {
            String packageAttr = endQuestionEntity.getPackageAttr();
            if ("7".equals(packageAttr)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext,
                                BasePlayerFragment.class);
                        if (fragment != null) {
                            fragment.setMuteMode(false);
                        }
                        updateAssessmentMode(false, true);
                    }
                });
            } else if ("29".equals(packageAttr) || "30".equals(packageAttr)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (pager != null) {
                            pager.setWillStartShow(false);
                        }
                        if (showStragey != null) {
                            showStragey.close();
                            showStragey = null;
                        }
                    }
                });
            }
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{2000};
    }

    @Override
    protected void submitVoiceTest(final int finalScore, final int isForce, double answerTimeDuration) {
        logger.d("submitVoiceTest");
        // Fills the shared mVoiceTestEntity with plan, student course, group and class ids before
        // sending. A missing sub-group or student info gives 0, while a non-numeric stuCouId or
        // class id throws out of this method.
        mVoiceTestEntity.setPlanId(Integer.valueOf(liveGetInfo.getId()));
        mVoiceTestEntity.setBizId(3);
        mVoiceTestEntity.setStuCouId(Long.parseLong(liveGetInfo.getStuCouId()));
        int groupId = liveGetInfo.getSubGroupEntity() != null ?
                liveGetInfo.getSubGroupEntity().getGroupId() : 0;
        mVoiceTestEntity.setGroupId(groupId);
        int classId = liveGetInfo.getStudentLiveInfo() != null ?
                Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()) : 0;
        mVoiceTestEntity.setClassId(classId);
        mVoiceTestEntity.setIsForce(isForce);
        mVoiceTestEntity.setIsPlayback(2);
        mVoiceTestEntity.setPlayMode(2);
        mVoiceTestEntity.setAnswerTimeDuration(answerTimeDuration);

        List<VoiceTestEntity.AnswerItem> speechAnswerDetail = mVoiceTestEntity.getSpeechAnswerDetail();
        // Only the first answer item gets the score, with sentence number and id both set to 1. A
        // null or empty detail list is sent unchanged.
        if (speechAnswerDetail != null && !speechAnswerDetail.isEmpty()) {
            VoiceTestEntity.AnswerItem answerItem = speechAnswerDetail.get(0);
            answerItem.setScore(finalScore);
            answerItem.setSentenceNo(1);
            answerItem.setId(1);
        }
        mVoiceTestEntity.setSpeechAnswerDetail(speechAnswerDetail);
        // The same list object is set as both the speech detail and the test answer item.
        mVoiceTestEntity.setTestAnswerItem(speechAnswerDetail);
        HttpRequestParams params = new HttpRequestParams();
        // The whole entity is sent as one JSON string in the body parameter data.
        params.addBodyParam("data", JsonUtil.toJson(mVoiceTestEntity));
        getmHttpManager().sendPostDefault(RTCVideoConfig.LIVE_HTTP_SUBMIT_VOICE_TEST,
                params, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // If the response has no integer gold field, getInt throws and no result
                        // event is posted.
                        int gold = jsonObject.getInt("gold");
                        GroupClassAnswerResultEntity answerResultEntity = new GroupClassAnswerResultEntity();
                        // The event carries type 200, the entity's interact type, the gold from
                        // the server and the locally computed finalScore.
                        answerResultEntity.setType(200);
                        answerResultEntity.setInteractType(mVoiceTestEntity.getInteractType());
                        GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
                        answer.setGold(gold);
                        answer.setScore(finalScore);
                        answerResultEntity.setMyAnswer(answer);
                        EventBus.getDefault().post(new ArtsAnswerResultEvent(answerResultEntity));
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }
                });
    }

    @Override
    protected void getStuGoldCount() {
        // Requests with the plan id and the fixed argument "1". A null parse result leaves both
        // the stored count and the pager unchanged.
        String id = liveGetInfo.getId();
        getCourseHttpManager().getStuGoldCount(id, "1", new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                final StarAndGoldEntity starAndGoldEntity = getCourseHttpResponseParser().parseStuGoldCount
                        (responseEntity);
                if (starAndGoldEntity != null) {
                    liveGetInfo.setGoldCount(starAndGoldEntity.getGoldCount());
                    pager.updateUserGold(starAndGoldEntity.getGoldCount());
                }
            }
        });
    }

}
