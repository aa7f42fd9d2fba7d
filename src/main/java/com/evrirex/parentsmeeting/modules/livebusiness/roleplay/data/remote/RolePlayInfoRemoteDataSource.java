/*
 * Performs the HTTP work of a role-play interaction through LiveBusinessRolePlayerHttpManager:
 * loading question data, submitting the student's per-sentence scores, reporting group membership,
 * and fetching an RTC token. String ids are converted with stringParseInt, which yields 0 for
 * anything unparseable, so a bad id is sent as 0 instead of stopping the request. Results come
 * back through CallBackLoad, whose success, pmDataError and getDataFail hooks follow the success,
 * error and failure cases of HttpCallBack, and each use of a callback is guarded by a null check.
 * Score submission also writes assessment logs and, when it does not succeed, stores a retry
 * record for the interaction in QuestionManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.SpeechAnswerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.RolePlayerHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 获取远程数据源,网络请求
 */

public class RolePlayInfoRemoteDataSource implements ITaskDataSource {
    /**
     * Log output is tagged with the simple class name.
     */
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Every request in this class is issued through this manager.
     */
    private LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager;

    private RolePlayerHttpResponseParser mRolePlayerHttpResponseParser;
    /**
     * Needed by the RoleplayAssessLog calls that record popup, request, score and submit events.
     */
    private Context context;

    private RolePlayInfoRemoteDataSource(Context context, LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager,
                                         RolePlayerHttpResponseParser rolePlayerHttpResponseParser) {
        this.mRolePlayerHttpManager = mRolePlayerHttpManager;
        this.mRolePlayerHttpResponseParser = rolePlayerHttpResponseParser;
        this.context = context;
    }

    /**
     * Each call builds a new instance; no instance is kept between calls.
     */
    public static RolePlayInfoRemoteDataSource getInstance(Context context, LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager,
                                                           RolePlayerHttpResponseParser rolePlayerHttpResponseParser) {
        return new RolePlayInfoRemoteDataSource(context, mRolePlayerHttpManager, rolePlayerHttpResponseParser);
    }

    @Override
    public void getTaskDataAsyn(String url, final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
        // A null request entity ends the call after one log line, and no callback is invoked, so
        // the caller gets no result.
        if (requesEntity == null) {
            logger.e("requesEntity为null,无法请求requesEntity数据");
            return;
        }
        // Numeric fields pass through stringParseInt, so a bizId of "12a" is sent as 0 and logged,
        // while interactionId, pageIds, pointIds and loadType are passed as given.
        mRolePlayerHttpManager.requestQuestion(url, requesEntity.getLiveHttpAction(),
                stringParseInt(requesEntity.getBizId(), "requesEntity.getBizId()"),
                stringParseInt(requesEntity.getLiveId(), "requesEntity.getLiveId()"),
                requesEntity.getInteractionId(),
                stringParseInt(requesEntity.getCourseWareId(), "requesEntity.getCourseWareId()"),
                stringParseInt(requesEntity.getPackageId(), "requesEntity.getPackageId()"),
                requesEntity.getPageIds(), requesEntity.getPointIds(),
                stringParseInt(requesEntity.getIsPlayback(), "requesEntity.getIsPlayback()"),
                requesEntity.getLoadType(),
                new HttpCallBack(true) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Success is forwarded only when the response has a JSON body; the popup
                        // assessment log below is written on every success, even an empty one.
                        if (responseEntity != null && responseEntity.getJsonObject() != null) {
                            if (AppConfig.DEBUG) {
                                Loger.i("RolePlayerPagerThree", "多人新课件服务器试题信息返回 " + responseEntity.getJsonObject().toString());
                            }
                            if (callBack != null) {
                                callBack.getTestDataSuccess(responseEntity);
                            }
                        }
                        RoleplayAssessLog.popup(context, requesEntity.getInteractionId());
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // pmDataError is called only when the error carries a response entity;
                        // otherwise the caller is not told.
                        if (responseEntity != null) {
                            if (callBack != null) {
                                callBack.pmDataError();
                            }
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // Network failures always reach getDataFail, with or without a response.
                        if (callBack != null) {
                            callBack.getDataFail();
                        }
                    }
                });
    }

    /**
     * Submits scores for the self-role sentences only. Any exception is logged and reported
     * through callBack.getDataFail, including a null entity or a non-numeric pageIds.
     */
    @Override
    public void getResultDataAsyn(String url, final RolePlayerEntity rolePlayerEntities, final RolePlayRequesEntity requesEntity,
                                  final CallBackLoad callBack) {
        try {
            StringBuilder sbRembinMp3 = new StringBuilder();
            List<SpeechAnswerEntity> speechAnswerEntities = new ArrayList<>();
            // Messages are walked in dialogue order, so speechAnswerEntities keeps that order and
            // other roles' lines are skipped.
            for (RolePlayerEntity.RolePlayerMessage rolePlayerMessage : rolePlayerEntities.getLstRolePlayerMessage()) {
                //只提交自己角色的句子
                if (!rolePlayerMessage.getRolePlayer().isSelfRole()) {
                    continue;
                }
                SpeechAnswerEntity speechAnswerEntity = new SpeechAnswerEntity();
                // Sentence numbers are 1-based: position 0 is sent as sentence 1.
                speechAnswerEntity.setSentenceNo(rolePlayerMessage.getPosition() + 1);
                // Every answer gets the same page id, parsed from the request's single pageIds
                // value.
                speechAnswerEntity.setPageId(Integer.valueOf(requesEntity.getPageIds()));
                List<String> list = new ArrayList<>();
                List<PhoneScoreDelegate> lstPhoneScore = rolePlayerMessage.getLstPhoneScore();
                StringBuilder sbTermsScore;
                // Example: "hi"=80 and "there"=95 give the termsScore entry "hi:80,there:95" and
                // append "80,95" to sbRembinMp3. Successive sentences are appended to sbRembinMp3
                // separated by a comma. A sentence without phone scores contributes one
                // empty string.
                if (lstPhoneScore != null && lstPhoneScore.size() > 0) {
                    sbTermsScore = new StringBuilder();
                    if (sbRembinMp3.length() > 0) {
                        sbRembinMp3.append(",");
                    }
                    for (int i = 0; i < lstPhoneScore.size(); i++) {
                        PhoneScoreDelegate phoneScoreDelegate = lstPhoneScore.get(i);
                        sbTermsScore.append(phoneScoreDelegate.getWord() + ":");
                        sbTermsScore.append(phoneScoreDelegate.getScore());
                        sbRembinMp3.append(phoneScoreDelegate.getScore());
                        if (i != lstPhoneScore.size() - 1) {
                            sbTermsScore.append(",");
                            sbRembinMp3.append(",");
                        }
                    }
                    list.add(sbTermsScore.toString());
                } else {
                    list.add("");
                }
                // termsScore always holds exactly one entry per sentence, the joined word scores
                // or an empty string.
                speechAnswerEntity.setTermsScore(list);
                speechAnswerEntity.setAccurateScore(rolePlayerMessage.getAccuracy());
                speechAnswerEntity.setFluencyScore(rolePlayerMessage.getFluency());
                speechAnswerEntity.setScore(rolePlayerMessage.getSpeechScore());
                // The cast narrows the self valid speech time to an int voice time.
                speechAnswerEntity.setVoiceTime((int) rolePlayerMessage.getSelfValidSpeechTime());
                speechAnswerEntities.add(speechAnswerEntity);
            }
            Loger.i("RolePlayerPagerThree", "speechAnswerEntities.size() = " + speechAnswerEntities.size());
            Loger.i("RolePlayerPagerThree", "提交结果:url = (" + url + ")\n requesEntity = " + requesEntity.toString());
            // The joined word scores of all self sentences are logged before the request is sent,
            // so they are recorded even if the submit fails.
            RoleplayAssessLog.speech_inter_assess_score(context, requesEntity.getIsPlayback(),
                    requesEntity.getInteractionId(), sbRembinMp3.toString());
            RoleplayAssessLog.request(context, requesEntity.getInteractionId());
            // Taken just before sending so every callback can report the elapsed milliseconds,
            // both in the success log and in the retry record.
            final long requestTime = System.currentTimeMillis();
            // As in getTaskDataAsyn, unparseable ids go out as 0; answerTimeDuration is cast to
            // int.
            mRolePlayerHttpManager.requestResult(url, requesEntity.getLiveHttpAction(),
                    stringParseInt(requesEntity.getBizId(), "requesEntity.getTeamId()"),
                    stringParseInt(requesEntity.getLiveId(), "requesEntity.getLiveId()"),
                    requesEntity.getPlanTime(),
                    stringParseInt(requesEntity.getClassId(), "requesEntity.getClassId()"),
                    stringParseInt(requesEntity.getTeamId(), "requesEntity.getClassId()"),
                    stringParseInt(requesEntity.getStuId(), "requesEntity.getStuId()"),
                    requesEntity.getStuCouId(), requesEntity.getInteractionId(),
                    stringParseInt(requesEntity.getCourseWareId(), "requesEntity.getCourseWareId()"),
                    stringParseInt(requesEntity.getPackageId(), "requesEntity.getPackageId()"),
                    requesEntity.getPageIds(),
                    requesEntity.getRole(), speechAnswerEntities,
                    stringParseInt(requesEntity.getIsPlayback(), "requesEntity.getIsPlayback()"),
                    stringParseInt(requesEntity.getIsForce(), "requesEntity.getIsForce()"),
                    (int) requesEntity.getAnswerTimeDuration(), new HttpCallBack(true) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            // optInt yields 0 when gold, score or energy is absent, so a sparse
                            // response still fills the entity with zeros.
                            final int gold = jsonObject.optInt("gold");
                            final int score = jsonObject.optInt("score");
                            final int energy = jsonObject.optInt("energy");
                            // The streak fields rightLabel and effectLevel change only when
                            // contiRight is present; otherwise the entity keeps its earlier
                            // values.
                            JSONObject contiRight = jsonObject.optJSONObject("contiRight");
                            if (contiRight != null) {
                                rolePlayerEntities.setRightLabel(contiRight.optInt("rightLabel"));
                                rolePlayerEntities.setEffectLevel(contiRight.optInt("effectLevel"));
                            }
                            rolePlayerEntities.setGoldCount(gold);
                            rolePlayerEntities.setEnergy(energy);
                            // A new RoleResultEntity holding the server score replaces any earlier
                            // one, and the raw response is stored on the entity before the
                            // callback receives it.
                            RolePlayerEntity.RoleResultEntity roleResultEntity = new RolePlayerEntity.RoleResultEntity();
                            roleResultEntity.setScore(score);
                            rolePlayerEntities.setRoleResultEntity(roleResultEntity);
                            rolePlayerEntities.setResponseEntity(responseEntity);
                            if (callBack != null) {
                                callBack.getDataSuccess(rolePlayerEntities);
                            }
                            Loger.i("RolePlayerPagerThree", "onPmSuccess: gold  =" + gold + jsonObject.toString());
                            // The success log is written after the callback, with the elapsed time
                            // since requestTime.
                            RoleplayAssessLog.submit(context, requesEntity.getInteractionId(), true,
                                    System.currentTimeMillis() - requestTime, false);
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            if (callBack != null) {
                                callBack.getDataFail();
                            }
                            Loger.i("RolePlayerPagerThree", "onFailure: e.getMessage()  =" + error.getMessage() + "取消点赞");
                            // Both unsuccessful paths store a retry record with the elapsed time
                            // in the interaction's answer state.
                            saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - requestTime);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            Loger.i("RolePlayerPagerThree", "onPmError: responseEntity.toString()  =" + responseEntity.toString() + "提交结果失败，但是要释放资源");
                            super.onPmError(responseEntity);
                            if (callBack != null) {
                                // pmDataError is called here even if the response entity is null,
                                // unlike the other requests in this class.
                                callBack.pmDataError();
                            }
                            saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - requestTime);
                        }
                    });
        } catch (Exception e) {
            Loger.i("RolePlayerPagerThree", "Exception:=" + e.toString());
            e.printStackTrace();
            logger.e(e.getMessage());
            if (callBack != null) {
                callBack.getDataFail();
            }
        }
    }

    /**
     * Builds the failed-submit log map through RoleplayAssessLog.submit, marks it, serialises it
     * to JSON with Gson and stores it as the retry record on the saved answer state for the
     * interaction, tagged as a live_roleplay event.
     */
    private void saveRetrySno(String interactionId, long l) {

        ConcurrentHashMap<String, String> submit = RoleplayAssessLog.submit(context, interactionId, false,
                l, false);
        // These two keys are added on top of the map returned by RoleplayAssessLog.submit, so the
        // stored JSON holds the submit fields plus isResubmit=1 and ex=Y.
        submit.put("isResubmit", "1");
        submit.put("ex", "Y");
        Gson gson = new Gson();
        String json = gson.toJson(submit);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
        // When QuestionManager has no answer state for this interaction, the retry record is
        // dropped and nothing is saved.
        if (answerState != null) {
            answerState.setRetrySno(json);
            answerState.setEventType("live_roleplay");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }

    }

    @Override
    public void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId,
                                    String gender, String englishName, String iconUrl, final CallBackLoad callBackLoad) {
        // The planId, stuId, bizId and gender strings are converted with stringParseInt;
        // englishName and iconUrl are sent as given.
        mRolePlayerHttpManager.reportGroupInfo(url, liveHttpAction,
                stringParseInt(planId, "planId"),
                stringParseInt(stuId, "stuId"),
                stringParseInt(bizId, "bizId"), stringParseInt(gender, "gender"), englishName, iconUrl, new HttpCallBack
                        (AppConfig.DEBUG) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Success is only logged; the caller's callback is never called on
                        // success.
                        logger.i("上报分组消息成功 responseEntity:" + "success");
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        logger.i("responseEntity:" + "onPmError");
                        // As in getTaskDataAsyn, pmDataError needs both a response entity and a
                        // callback.
                        if (responseEntity != null && callBackLoad != null) {
                            callBackLoad.pmDataError();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.i("onPmFailure");
                        if (callBackLoad != null) {
                            callBackLoad.getDataFail();
                        }
                    }
                });
    }

    @Override
    public void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, final CallBackLoad callback) {
        // The RTC token is requested with the signed-in user's psimId from UserBll, not with an id
        // from the request entity.
        String psimId = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        // With no HTTP manager the method returns without calling back.
        if (mRolePlayerHttpManager != null) {
            mRolePlayerHttpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL,
                    rolePlayRequesEntity.getLiveHttpAction(),
                    stringParseInt(rolePlayRequesEntity.getLiveId(), "rolePlayRequesEntity.getLiveId()"),
                    stringParseInt(rolePlayRequesEntity.getBizId(), "rolePlayRequesEntity.getBizId()"),
                    psimId,
                    rolePlayRequesEntity.getGroupId(),
                    rolePlayRequesEntity.getInteractionId(),
                    new HttpCallBack(true) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            logger.i("requestRTCToken onPmSuccess");
                            // Only a success with a JSON body reaches the callback, as
                            // getDataSuccess with the token string; a missing token key still
                            // calls back, with optString's default value.
                            if (jsonObject != null) {
                                String token = jsonObject.optString("token");
                                if (callback != null) {
                                    callback.getDataSuccess(token);
                                }
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            // On error and on failure the callback is not invoked; both cases are
                            // only logged.
                            super.onPmError(responseEntity);
                            if (callback != null) {
                                logger.i("requestRTCToken onPmError");
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            logger.i("requestRTCToken onPmFailure");
                        }
                    });
        }

    }

    /**
     * Parses a decimal int with Integer.valueOf; null, non-numeric or out-of-range input logs
     * describe and the raw string, then returns 0. For example "42" gives 42 and "4.2" gives 0, so
     * 0 cannot be told apart from a parse failure.
     */
    int stringParseInt(String string, String describe) {
        try {
            return Integer.valueOf(string);
        } catch (Exception e) {
            e.printStackTrace();
            Loger.i("RolePlayerPagerThree", describe + " String数据转化Int失败,默认返回0" + string);
        }
        return 0;
    }
}
