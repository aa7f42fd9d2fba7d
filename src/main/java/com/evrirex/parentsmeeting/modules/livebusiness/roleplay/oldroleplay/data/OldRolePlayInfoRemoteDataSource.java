/*
 * Fetches role-play question data and submits a student's role-play assessment results through the
 * injected HTTP manager, reporting outcomes through the caller's CallBackLoad. Both requests are
 * asynchronous. The url argument is used only as a mode switch: the string "1" selects the new
 * role-play variant, which sets the request flag and changes the answer type from 1 to 2. A
 * successful submission writes gold, energy and score back into the caller's RolePlayerEntity
 * before the callback fires. Question popups, submit outcomes and elapsed submit time are recorded
 * through RoleplayAssessLog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.data;

import android.content.Context;

import com.google.gson.Gson;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldLiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldRolePlayerHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldRolePlayInfoRemoteDataSource implements ITaskDataSource {
    private OldLiveBusinessRolePlayerHttpManager mRolePlayerHttpManager;
    private OldRolePlayerHttpResponseParser mRolePlayerHttpResponseParser;
    /**
     * Named after the runtime class, so subclasses would log under their own simple name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    private Context context;

    private OldRolePlayInfoRemoteDataSource(Context context, OldLiveBusinessRolePlayerHttpManager rolePlayerHttpManager,
                                            OldRolePlayerHttpResponseParser rolePlayerHttpResponseParser) {
        this.mRolePlayerHttpManager = rolePlayerHttpManager;
        this.mRolePlayerHttpResponseParser = rolePlayerHttpResponseParser;
        this.context = context;
    }

    /**
     * Despite the name, each call builds a new instance; nothing is cached or shared between
     * callers.
     */
    public static OldRolePlayInfoRemoteDataSource getInstance(Context context, OldLiveBusinessRolePlayerHttpManager rolePlayerHttpManager,
                                                              OldRolePlayerHttpResponseParser rolePlayerHttpResponseParser) {
        return new OldRolePlayInfoRemoteDataSource(context, rolePlayerHttpManager, rolePlayerHttpResponseParser);
    }

    @Override
    public void getTaskDataAsyn(String url, final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
        // Returns without invoking any callback, so a caller waiting on callBack is not notified
        // in this case.
        if (requesEntity == null) {
            logger.e("requesEntity为null,无法请求requesEntity数据");
            return;
        }
        // url must be non-null because equals is called on it directly; any value other than "1"
        // selects the old variant.
        boolean isNewRolePlay = url.equals("1");

        HttpCallBack httpCallBack = new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The success callback fires only when both the response and its JSON body are
                // present; otherwise nothing is reported to the caller.
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    if (AppConfig.DEBUG) {
                        Loger.i("RolePlayerPagerThree", "多人新课件服务器试题信息返回 " + responseEntity.getJsonObject().toString());
                    }
                    if (callBack != null) {
                        callBack.getTestDataSuccess(responseEntity);
                    }
                }

                // Runs on every server success, even when the body was null and no callback fired.
                RoleplayAssessLog.popup(context, requesEntity.getInteractionId());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // pmDataError is reported only for a non-null error response; a null one is
                // silently dropped after the base handling.
                if (responseEntity != null) {
                    if (callBack != null) {
                        callBack.pmDataError();
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.getDataFail();
                }
            }
        };

        mRolePlayerHttpManager.requestQuestion(isNewRolePlay, requesEntity.getLiveId(), requesEntity.getStuCouId(), requesEntity.getPageIds(),
                requesEntity.getStuId(), httpCallBack);
    }

    @Override
    public void getResultDataAsyn(String url, final RolePlayerEntity rolePlayerEntity, final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
        try {
            // Start time for the elapsed milliseconds sent to the submit log, on success and on
            // both failure paths.
            final long bf = System.currentTimeMillis();
            boolean isNewRolePlay = url.equals("1");
            // Type 2 marks a new-variant submission and 1 an old one; the same value is passed
            // again as the request's type argument.
            String paramsMeasure = buildAnswer(rolePlayerEntity, isNewRolePlay ? 2:1);

            // Throws if the entity or its self role head is null; the catch below then only logs,
            // and no callback is invoked.
            String roleName = rolePlayerEntity.getSelfRoleHead().getRoleName();

            HttpCallBack rolePlayHttpCallBack = new HttpCallBack(true) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                    // Missing keys read as 0 through optInt, so a body without "gold" still
                    // succeeds with zero gold.
                    JSONObject jsonObject = ((JSONObject) responseEntity.getJsonObject());
                    int gold = jsonObject.optInt(("gold"));
                    int userScore = jsonObject.optInt("scores");
                    int energy = jsonObject.optInt("energy");

                    rolePlayerEntity.setGoldCount(gold);
                    rolePlayerEntity.setEnergy(energy);

                    // A fresh result entity replaces any earlier one, holding only the score from
                    // this response.
                    RolePlayerEntity.RoleResultEntity roleResultEntity = new RolePlayerEntity.RoleResultEntity();
                    roleResultEntity.setScore(userScore);
                    rolePlayerEntity.setRoleResultEntity(roleResultEntity);
                    rolePlayerEntity.setResponseEntity(responseEntity);
                    // The entity is fully updated before the callback, so the listener can read
                    // gold, energy and score straight away.
                    if (callBack != null) {
                        callBack.getDataSuccess(rolePlayerEntity);
                    }

                    Loger.i("RolePlayerPagerThree", "onPmSuccess: gold  =" + gold + jsonObject.toString());
                    // Logged as a successful submit with the elapsed time since bf.
                    RoleplayAssessLog.submit(context, requesEntity.getInteractionId(), true,
                            (System.currentTimeMillis() - bf), false);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (callBack != null) {
                        callBack.getDataFail();
                    }
                    Loger.i("RolePlayerPagerThree", "onFailure: e.getMessage()  =" + error.getMessage() + "取消点赞");
                    // Network failures and server errors both record the interaction as a failed
                    // submit with its elapsed time.
                    saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - bf);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    // responseEntity is dereferenced before the base call, so this log line
                    // requires a non-null response.
                    Loger.i("RolePlayerPagerThree", "onPmError: responseEntity.toString()  =" + responseEntity.toString() + "提交结果失败，但是要释放资源");
                    super.onPmError(responseEntity);
                    if (callBack != null) {
                        callBack.pmDataError();
                    }
                    saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - bf);
                }
            };
            //测评报告提交接口
            mRolePlayerHttpManager.requestResult(isNewRolePlay, requesEntity.getStuCouId(), requesEntity.getLiveId(),
                    requesEntity.getPageIds(), roleName, paramsMeasure, isNewRolePlay ? 2 :1, rolePlayHttpCallBack);

        } catch (Exception e) {
            Loger.i("RolePlayerPagerThree", "Exception:=" + e.toString());
            e.printStackTrace();
            logger.e(e.getMessage());
        }
    }

    @Override
    public void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId, String gender,
                                    String englishName, String iconUrl, final ITaskDataSource.CallBackLoad callBackLoad) {

    }

    @Override
    public void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, final ITaskDataSource.CallBackLoad callback) {

    }

    /**
     * Builds the JSON body of answers: type, the student's role name, and one entry per sentence
     * spoken by the student's own role.
     */
    private String buildAnswer(RolePlayerEntity rolePlayerEntity, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("roler", rolePlayerEntity.getSelfRoleHead().getRoleName());
            JSONArray jsonStrArray = new JSONArray();
            // index counts every message, including other roles' lines, so sentenceNum is the
            // line's position in the whole dialogue. With messages [other, self, other, self], the
            // answers get sentenceNum 2 and 4.
            int index = 1;
            for (RolePlayerEntity.RolePlayerMessage rolePlayerMessage : rolePlayerEntity.getLstRolePlayerMessage()) {
                if (rolePlayerMessage.getRolePlayer().isSelfRole()) {
                    JSONObject answerObject = new JSONObject();
                    answerObject.put("sentenceNum",index);
                    // The valid speech time is cast to int, so any fractional part is dropped.
                    answerObject.put("entranceTime",(int)rolePlayerMessage.getSelfValidSpeechTime());
                    answerObject.put("score",rolePlayerMessage.getSpeechScore());
                    // Nested scores: fluency as cont_score, accuracy as pron_score, and the
                    // overall speech score repeated as total_score.
                    JSONObject alldata = new JSONObject();
                    alldata.put("cont_score", rolePlayerMessage.getFluency());
                    alldata.put("pron_score", rolePlayerMessage.getAccuracy());
                    alldata.put("total_score", rolePlayerMessage.getSpeechScore());
                    alldata.put("level", rolePlayerMessage.getLevel());
                    answerObject.put("alldata", alldata);
                    jsonStrArray.put(answerObject);
                }
                index++;
            }
            jsonObject.put("answers",jsonStrArray);


        } catch (JSONException e) {
            // keep whatever has been built so far
        }
        return jsonObject.toString();
    }

    /**
     * Logs a failed submit for the interaction sno and adds the resubmit flag "1" and ex "Y" to
     * the parameter map returned by the submit log.
     */
    private void saveRetrySno(String sno, long timecost) {
        ConcurrentHashMap<String, String> params = RoleplayAssessLog.submit(context, sno,
                false, timecost, false);
        params.put("isResubmit", "1");
        params.put("ex", "Y");
        new Gson().toJson(params);
    }

    /**
     * Returns the parsed integer, or 0 with a log line when data is null or not a valid int; for
     * example "12" gives 12 and "12a" gives 0.
     */
    int stringParseInt(String data, String word) {
        try {
            return Integer.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
            Loger.i("RolePlayerPagerThree", word + " String数据转化Int失败,默认返回0" + data);
        }
        return 0;
    }

}
