/*
 * Talks to the roleplay server for one live interaction: it loads question data, turns the
 * student's scored sentences into a result submission, reports the student's group details and
 * fetches an RTC token. Each request turns the string ids it needs into ints with stringParseInt,
 * hands them to the injected HTTP manager and maps the three HttpCallBack outcomes onto
 * CallBackLoad. Success goes to getTestDataSuccess or getDataSuccess, a server error to
 * pmDataError and a transport failure to getDataFail. The result submission times itself from send
 * to response and writes assessment logs through the room provider's logger. When the submission
 * fails, it stores resubmission data on the QuestionManager answer state for that interaction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.SpeechAnswerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.RolePlayerHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Implements ITaskDataSource on top of LiveBusinessRolePlayerHttpManager; every request method
 * returns at once and reports only through the CallBackLoad it is given.
 */
public class RolePlayInfoRemoteDataSource implements ITaskDataSource {
    private LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager;
    private ILiveRoomProvider mLiveRoomProvider;
    private RolePlayerHttpResponseParser mRolePlayerHttpResponseParser;
    private Context context;
    private DLLoggerToDebug mLogtf;
    /**
     * Named after the runtime class's simple name, so log lines carry
     * "RolePlayInfoRemoteDataSource".
     */
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * liveRoomProvider must not be null, because its DL logger is read here and by the assessment
     * logging in every callback.
     */
    private RolePlayInfoRemoteDataSource(Context context, ILiveRoomProvider liveRoomProvider, LiveBusinessRolePlayerHttpManager rolePlayerHttpManager, RolePlayerHttpResponseParser rolePlayerHttpResponseParser) {
        this.mRolePlayerHttpManager = rolePlayerHttpManager;
        this.mRolePlayerHttpResponseParser = rolePlayerHttpResponseParser;
        this.context = context;
        this.mLiveRoomProvider = liveRoomProvider;
        // Debug log entries from this class share the "RolePlayerPagerThree" tag with the Loger
        // calls below.
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "RolePlayerPagerThree");
    }

    /**
     * Each call builds a fresh instance, so callers do not share one data source.
     */
    public static RolePlayInfoRemoteDataSource getInstance(Context context, ILiveRoomProvider liveRoomProvider, LiveBusinessRolePlayerHttpManager rolePlayerHttpManager, RolePlayerHttpResponseParser rolePlayerHttpResponseParser) {
        return new RolePlayInfoRemoteDataSource(context, liveRoomProvider, rolePlayerHttpManager, rolePlayerHttpResponseParser);
    }


    @Override
    public void getTaskDataAsyn(String url, final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
        // A null request is only logged: the callback is never invoked, so the caller gets neither
        // success nor failure.
        if (requesEntity == null) {
            logger.e("requesEntity为null,无法请求requesEntity数据");
            return;
        }
        // Numeric ids go through stringParseInt, so a missing or malformed id is sent as 0 rather
        // than failing; interaction, page and point ids and the load type are passed as given.
        mRolePlayerHttpManager.requestQuestion(url, requesEntity.getLiveHttpAction(),
                stringParseInt(requesEntity.getBizId(), "requesEntity.getBizId()"),
                stringParseInt(requesEntity.getLiveId(), "requesEntity.getLiveId()"), requesEntity.getInteractionId(),
                stringParseInt(requesEntity.getCourseWareId(), "requesEntity.getCourseWareId()"), stringParseInt(requesEntity.getPackageId(), "requesEntity.getPackageId()"),
                requesEntity.getPageIds(), requesEntity.getPointIds(), stringParseInt(requesEntity.getIsPlayback(), "requesEntity.getIsPlayback()"),
                requesEntity.getLoadType(), new HttpCallBack(true) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The callback hears of success only when a JSON body is present; an empty
                        // success response leaves the caller waiting.
                        if (responseEntity != null && responseEntity.getJsonObject() != null) {
                            if (AppConfig.DEBUG) {
                                Loger.i("RolePlayerPagerThree", "多人新课件服务器试题信息返回 " + responseEntity.getJsonObject().toString());
                            }
                            mLogtf.d("多人新课件服务器试题信息返回以后，解析到的角色对话长度 mRolePlayerEntity.responseEntity.getJsonObject()" + responseEntity.getJsonObject());
                            if (callBack != null) {
                                callBack.getTestDataSuccess(responseEntity);
                            }
                        }
                        // The popup assessment log is written after every success response, even
                        // one with no body.
                        RoleplayAssessLog.popup(mLiveRoomProvider.getDLLogger(), requesEntity.getInteractionId());
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // The base handler runs first; the caller is told of the error only when a
                        // response entity exists.
                        super.onPmError(responseEntity);
                        if (responseEntity != null) {
                            if (callBack != null) {
                                callBack.pmDataError();
                            }
                            mLogtf.d("onPmError:多人新课件" + responseEntity.getErrorMsg());
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // Network or parse failures always reach getDataFail when a callback is
                        // set.
                        if (callBack != null) {
                            callBack.getDataFail();
                        }
                    }
                });
    }

    @Override
    public void getResultDataAsyn(String url, final RolePlayerEntity rolePlayerEntity, final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
        // If anything in this method throws, the exception is logged and the caller is told the
        // load failed.
        try {

            // builder collects every phone score from all of the student's sentences for one
            // assessment log line, while each sentence also gets its own word:score string. For
            // sentences scored [hello 80, world 90] and [yes 70], builder ends as "80,90,70".
            StringBuilder builder = new StringBuilder();
            List<SpeechAnswerEntity> speechAnswerEntities = new ArrayList<>();
            for (RolePlayerEntity.RolePlayerMessage mRolePlayerMessage : rolePlayerEntity.getLstRolePlayerMessage()) {
                // Only lines spoken by the student's own role become answers; the other roles'
                // lines are skipped.
                if (mRolePlayerMessage.getRolePlayer().isSelfRole()) {
                    SpeechAnswerEntity speechAnswerEntity = new SpeechAnswerEntity();
                    // Sentence numbers are one-based, so the message at position 0 is sent as
                    // sentence 1.
                    speechAnswerEntity.setSentenceNo(mRolePlayerMessage.getPosition() + 1);
                    // Unlike stringParseInt, this parse throws when pageIds is not a single
                    // integer (for example "3,4"); the outer catch then reports getDataFail and
                    // nothing is sent.
                    speechAnswerEntity.setPageId(Integer.valueOf(requesEntity.getPageIds()));
                    List<String> terms = new ArrayList<>();
                    List<PhoneScoreDelegate> phoneScores = mRolePlayerMessage.getLstPhoneScore();
                    if (phoneScores != null && phoneScores.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // A separator goes between sentences only once builder has content, so
                        // sentences without phone scores add no empty fields.
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        // The comma is appended to both strings only between items, so neither
                        // ends with a trailing separator; for one sentence the per-sentence string
                        // reads "hello:80,world:90".
                        for (int i = 0; i < phoneScores.size(); i++) {
                            PhoneScoreDelegate phoneScoreDelegate = phoneScores.get(i);
                            stringBuilder.append(phoneScoreDelegate.getWord() + ":");
                            stringBuilder.append(phoneScoreDelegate.getScore());
                            builder.append(phoneScoreDelegate.getScore());
                            if (i != phoneScores.size() - 1) {
                                stringBuilder.append(",");
                                builder.append(",");
                            }
                        }
                        terms.add(stringBuilder.toString());
                    } else {
                        // A sentence without phone scores still gets one empty term, so every
                        // answer carries a terms list of size one.
                        terms.add("");
                    }
                    speechAnswerEntity.setTermsScore(terms);
                    speechAnswerEntity.setAccurateScore(mRolePlayerMessage.getAccuracy());
                    speechAnswerEntity.setFluencyScore(mRolePlayerMessage.getFluency());
                    speechAnswerEntity.setScore(mRolePlayerMessage.getSpeechScore());
                    // The valid speech time is cast to int, dropping any fractional part.
                    speechAnswerEntity.setVoiceTime((int) (mRolePlayerMessage.getSelfValidSpeechTime()));
                    speechAnswerEntities.add(speechAnswerEntity);
                }
            }
            Loger.i("RolePlayerPagerThree", "speechAnswerEntities.size() = " + speechAnswerEntities.size());
            Loger.i("RolePlayerPagerThree", "提交结果:url = (" + url + ")\n requesEntity = " + requesEntity.toString());
            // Writes the joined score string to the assessment log before the request is sent, so
            // the scores are logged even if the submission later fails.
            RoleplayAssessLog.speech_inter_assess_score(mLiveRoomProvider.getDLLogger(), requesEntity.getIsPlayback(), requesEntity.getInteractionId(), builder.toString());
            RoleplayAssessLog.request(mLiveRoomProvider.getDLLogger(), requesEntity.getInteractionId());
            // Start time for the submit round trip; each callback subtracts it to log or save the
            // elapsed milliseconds.
            long time = System.currentTimeMillis();
            // Most ids again fall back to 0 through stringParseInt, and the answer duration is
            // cast to int.
            mRolePlayerHttpManager.requestResult(url, requesEntity.getLiveHttpAction(), stringParseInt(requesEntity.getBizId(), "requesEntity.getBizId()"),
                    stringParseInt(requesEntity.getLiveId(), "requesEntity.getLiveId()"), requesEntity.getPlanTime(),
                    stringParseInt(requesEntity.getClassId(), "requesEntity.getClassId()"), stringParseInt(requesEntity.getTeamId(), "requesEntity.getTeamId()"),
                    stringParseInt(requesEntity.getStuId(), "requesEntity.getStuId()"),
                    requesEntity.getStuCouId(), requesEntity.getInteractionId(),
                    stringParseInt(requesEntity.getCourseWareId(), "requesEntity.getCourseWareId()"),
                    stringParseInt(requesEntity.getPackageId(), "requesEntity.getPackageId()"),
                    requesEntity.getPageIds(), requesEntity.getRole(), speechAnswerEntities,
                    stringParseInt(requesEntity.getIsPlayback(), "requesEntity.getIsPlayback()"), stringParseInt(requesEntity.getIsForce(), "requesEntity.getIsForce()"), (int) requesEntity.getAnswerTimeDuration(), new HttpCallBack(true) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // optInt yields 0 for missing keys, so an absent gold, score or energy
                            // field is stored as 0.
                            JSONObject data = (JSONObject) responseEntity.getJsonObject();
                            int gold = data.optInt("gold");
                            int score = data.optInt("score");
                            int energy = data.optInt("energy");
                            // The streak block is optional; without it the entity's right label
                            // and effect level stay as they were.
                            JSONObject contiRight = data.optJSONObject("contiRight");
                            if (contiRight != null) {
                                rolePlayerEntity.setRightLabel(contiRight.optInt("rightLabel"));
                                rolePlayerEntity.setEffectLevel(contiRight.optInt("effectLevel"));
                            }
                            // The caller's own rolePlayerEntity is filled in here and the same
                            // instance is handed to getDataSuccess, so the results are visible to
                            // anyone holding it.
                            rolePlayerEntity.setGoldCount(gold);
                            rolePlayerEntity.setEnergy(energy);
                            RolePlayerEntity.RoleResultEntity roleResultEntity = new RolePlayerEntity.RoleResultEntity();
                            roleResultEntity.setScore(score);
                            rolePlayerEntity.setRoleResultEntity(roleResultEntity);
                            rolePlayerEntity.setResponseEntity(responseEntity);
                            if (callBack != null) {
                                callBack.getDataSuccess(rolePlayerEntity);
                            }

                            Loger.i("RolePlayerPagerThree", "onPmSuccess: gold  =" + gold + data.toString());
                            // Logs a successful submit with the time it took.
                            RoleplayAssessLog.submit(mLiveRoomProvider.getDLLogger(), requesEntity.getInteractionId(), true, System.currentTimeMillis() - time, false);

                        }


                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            if (callBack != null) {
                                // The caller is told first, then the failure is recorded for
                                // resubmission with the elapsed time.
                                callBack.getDataFail();
                            }
                            Loger.i("RolePlayerPagerThree", "onFailure: e.getMessage()  =" + error.getMessage() + "取消点赞");
                            saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - time);

                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            // A server error is handled like a network failure: the caller gets
                            // pmDataError and the resubmission data is saved.
                            Loger.i("RolePlayerPagerThree", "onPmError: responseEntity.toString()  =" + responseEntity.toString() + "提交结果失败，但是要释放资源");
                            super.onPmError(responseEntity);

                            if (callBack != null) {
                                callBack.pmDataError();

                            }
                            saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - time);
                        }
                    }

            );
        } catch (Exception e) {
            // Any exception thrown while building the answers or starting the request lands here;
            // it is logged three ways and reported as getDataFail, and no retry data is saved on
            // this path.
            Loger.i("RolePlayerPagerThree", "Exception:=" + e.toString());
            e.printStackTrace();
            logger.e(e.getMessage());
            if (callBack != null) {
                callBack.getDataFail();
            }
        }
    }

    // Keeps the failed submission's log data on the answer state so it can be resubmitted later.
    private void saveRetrySno(String interact, long time) {
        // Builds the resubmission record from the map returned by the failed submit log entry and
        // adds isResubmit "1" and ex "Y". Gson then serialises the whole map to one JSON string,
        // such as {"isResubmit":"1","ex":"Y",...} plus the logged fields.
        ConcurrentHashMap<String, String> extraParam = RoleplayAssessLog.submit(mLiveRoomProvider.getDLLogger(), interact, false, time, false);
        extraParam.put("isResubmit", "1");
        extraParam.put("ex","Y");
        Gson gson = new Gson();
        String json = gson.toJson(extraParam);
        // The record is stored only when an answer state already exists for this interaction;
        // otherwise it is dropped.
        AnswerStateEntity mAnswerStateEntity = QuestionManager.getInstance().getAnswerState(interact);
        if (mAnswerStateEntity != null) {
            mAnswerStateEntity.setRetrySno(json);
            // The event type marks the saved state as a roleplay answer before it is written back
            // through QuestionManager.
            mAnswerStateEntity.setEventType("live_roleplay");
            QuestionManager.getInstance().saveAnswerState(mAnswerStateEntity);
        }
    }

    @Override
    public void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId, String gender, String englishName, String iconUrl, final CallBackLoad callBackLoad) {

        // Plan, student, business ids and gender go through stringParseInt, so bad values are sent
        // as 0; the name and icon URL are sent unchanged.
        mRolePlayerHttpManager.reportGroupInfo(url, liveHttpAction, stringParseInt(planId, "planId"), stringParseInt(stuId, "stuId"), stringParseInt(bizId, "bizId"), stringParseInt(gender, "gender"), englishName, iconUrl, new HttpCallBack(AppConfig.DEBUG) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // Success is only logged; callBackLoad is not notified, so callers learn only
                // about errors and failures.
                logger.i("上报分组消息成功 responseEntity:success");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logger.i("responseEntity:onPmError");
                // As in the question request, pmDataError is sent only when a response entity is
                // present.
                if (responseEntity != null) {
                    if (callBackLoad != null) {
                        callBackLoad.pmDataError();
                    }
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
        // The RTC user id is the current user's psim id from UserBll, not the student id in the
        // request.
        String uid = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        // Without an HTTP manager no request is made and the callback is never called.
        if (mRolePlayerHttpManager != null) {
            // Always uses the fixed RTC token URL from RoleplayConstant instead of a
            // caller-supplied one.
            mRolePlayerHttpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL, rolePlayRequesEntity.getLiveHttpAction(),
                    stringParseInt(rolePlayRequesEntity.getLiveId(), "rolePlayRequesEntity.getLiveId()"),
                    stringParseInt(rolePlayRequesEntity.getBizId(), "rolePlayRequesEntity.getBizId()"), uid, rolePlayRequesEntity.getGroupId(), rolePlayRequesEntity.getInteractionId(), new HttpCallBack(true) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            logger.i("requestRTCToken onPmSuccess");
                            // The token is passed on only when the response has a JSON body;
                            // otherwise success is only logged.
                            if (jsonObject != null) {
                                String token = jsonObject.optString("token");
                                if (callback != null) {
                                    callback.getDataSuccess(token);
                                }
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            // Errors and failures for the token request are logged and passed on
                            // to the callback.
                            super.onPmError(responseEntity);
                            if (callback != null) {
                                logger.i("requestRTCToken onPmError");
                                callback.pmDataError();
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            logger.i("requestRTCToken onPmFailure");
                            if (callback != null) {
                                callback.getDataFail();
                            }
                        }
                    });
        }
    }

    /**
     * Returns the int value of str, or 0 after logging des and the raw string when parsing throws.
     * For example, "12" gives 12, while null, "abc" or "3.5" give 0. Callers therefore cannot tell
     * a real 0 from a parse failure.
     */
    int stringParseInt(String str, String des) {
        int e = 0;
        try {
            e = Integer.valueOf(str);
        } catch (Exception e1) {
            e1.printStackTrace();
            Loger.i("RolePlayerPagerThree", des + " String数据转化Int失败,默认返回0" + str);
        }
        return e;
    }
}
