/*
 * Runs the playback version of the voice cannon, hot air balloon and cleaning-up games. When the
 * player reaches a game question, showQuestion reads the question's JSON into fields, pauses the
 * video and asks the learner whether to join. Confirming resumes playback, builds the matching
 * native pager on the UI thread and requests its courseware; the pager then calls back through the
 * contract methods for word results and submission. The pager field is the shared state: lifecycle
 * callbacks are forwarded to it, and onQuestionEnd, onBack and showGamePager each remove, destroy
 * and clear it. The cannon, grab and stop calls do nothing in playback.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.CleaningUpPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.HotAirBalloonPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.VoiceCannonPager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏互动（语音炮弹 汤姆热气球 清理）回放 presenter
 */
public class GroupClassGameBackPresenter extends LiveBackBaseBll implements GroupClassGameContract.Presenter, LivePagerBack {

    protected LogToFile mLogtf;

    protected int gameType;
    protected String interactionId;
    protected int courseWareId;
    protected int packageId;
    protected String pageIds;
    protected String pointIds;
    /**
     * Sent as the playback flag in the courseware request; submitGame writes a literal 1 instead.
     */
    protected int isPlayback = 1;
    /**
     * Sent only with the single-result request.
     */
    protected int playMode = 2;
    protected int interactType;
    protected int beginTime;
    protected int endTime;
    protected int planId;
    /**
     * Holds the one game pager on screen, or null when none is shown. onQuestionEnd, onBack and
     * showGamePager remove, destroy and clear it.
     */
    protected BaseGameNativePager baseGameNativePager;
    protected GroupClassGameHttpManager mHttpManager;
    protected GroupClassGameHttpParser mHttpParser;

    private int tcpGameType;

    /**
     * Created anew for each accepted question in showQuestion and null before that, which is why
     * submitGame checks it.
     */
    protected GroupClassGameLog mGroupClassGameLog;

    protected String date;
    protected String testId;

    public GroupClassGameBackPresenter(Activity activity, LiveBackBll mBackBll) {
        super(activity,mBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo mLiveInfoEntity, HashMap<String,
            Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, mLiveInfoEntity, businessShareParamMap);
        // The log, the HTTP manager and the parser are created here, so every later method assumes
        // onCreate has run first.
        mLogtf = new LogToFile(mContext, TAG);
        mHttpManager = new GroupClassGameHttpManager(getmHttpManager(), mLiveInfoEntity);
        mHttpParser = new GroupClassGameHttpParser();


        try {
            // planId comes from the live info id. If that id is not numeric, the error is logged
            // and planId keeps its previous value (0 on first use), which is then sent in every
            // request.
            planId = Integer.valueOf(mLiveInfoEntity.getId());
        } catch (NumberFormatException e) {
            mLogtf.d(e.getMessage());
        }
    }

    /**
     * 显示互动题
     *
     * @param oldQuestionEntity 旧数据
     * @param mQuestion
     * @param onShowQuestion
     */
    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity mQuestion, final
    LiveBackBll.ShowQuestion onShowQuestion) {
        super.showQuestion(oldQuestionEntity, mQuestion, onShowQuestion);
        logger.d("showQuestion");
        try {
            String orgDataStr = mQuestion.getOrgDataStr();
            JSONObject data = new JSONObject(orgDataStr);
            JSONObject properties = data.optJSONObject("properties");
            // With no properties, or with an unsupported game type below, the method returns
            // before any dialog, so the video keeps playing and onShowQuestion is never called.
            if (properties == null) {
                logger.e("showQuestion properties is null");
                return;
            }
            gameType = properties.optInt("packageAttr");
            if (gameType != 15 && gameType != 14 && gameType != 16) {// 不是支持的游戏类型,不处理
                return;
            }
            interactionId = properties.optString("interactionId");
            courseWareId = properties.optInt("coursewareId");
            packageId = properties.optInt("packageId");
            interactType = properties.optInt("interactType");

            JSONArray testUIdsArray = properties.optJSONArray("testUIds");
            if (testUIdsArray != null && testUIdsArray.length() > 0) {
                // Only the first testUIds entry is used, and its numbers are turned into strings.
                // With no entries, pageIds and testId keep whatever an earlier question set.
                pageIds = "" + testUIdsArray.getJSONObject(0).optInt("pageId");
                testId = "" + testUIdsArray.getJSONObject(0).optInt("testId");
            }
            // A fresh logger is made for each question so its event name and ids match this game;
            // stage 2 records that the question was received.
            mGroupClassGameLog = new GroupClassGameLog(new ContextLiveAndBackDebug(activity),gameType,testId,interactionId);
            mGroupClassGameLog.sno2();


            BackMediaPlayerControl vPlayer = getInstance(BackMediaPlayerControl.class);
            // The video is paused while the dialog waits for a choice, and both buttons restart
            // it.
            if (vPlayer != null) {
                vPlayer.pause();
            }
            mQuestion.setNewArtsCourseware(true);
            mQuestion.setAnswered(true);
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity,
                    activity.getApplication(), false,
                    2);
            verifyCancelAlertDialog.initInfo("课件提醒", "老师发布了课件，是否参与互动？");
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BackMediaPlayerControl vPlayer = getInstance(BackMediaPlayerControl.class);
                    if (vPlayer != null) {
                        vPlayer.start();
                    }
                    // The pager is built in a posted runnable while the courseware request goes
                    // out at once. The response handlers only reach the pager if it exists by the
                    // time they run.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showGamePager();
                        }
                    });
                    getCoursewarePage();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BackMediaPlayerControl vPlayer = getInstance(BackMediaPlayerControl.class);
                    // The question end time is in seconds and the player seeks in milliseconds.
                    // For example, 95 becomes 95000, so declining skips the whole game segment.
                    int endTime = mQuestion.getvEndTime() * 1000;
                    if (vPlayer != null) {
                        vPlayer.seekTo(endTime);
                        vPlayer.start();
                    }
                    onShowQuestion.onHide(mQuestion);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyCancelAlertDialog.showDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 互动题结束
     *
     * @param mQuestion
     */
    @Override
    public void onQuestionEnd(VideoQuestionEntity mQuestion) {
        super.onQuestionEnd(mQuestion);
        logger.d("onQuestionEnd");
        post(new Runnable() {
            @Override
            public void run() {
                if (baseGameNativePager != null) {
                    // submitData(true) is called while the pager is still attached and alive. The
                    // view is then removed, the pager destroyed and the field cleared, and
                    // assessment mode is switched off afterwards.
                    baseGameNativePager.submitData(true);
                    getLiveViewAction().removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                }
                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.updateAssessmentMode(false, true);
                }
            }
        });

    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle call is forwarded only while a pager is shown.
        if (baseGameNativePager != null) {
            baseGameNativePager.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (baseGameNativePager != null) {
            baseGameNativePager.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseGameNativePager != null) {
            baseGameNativePager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseGameNativePager != null) {
            baseGameNativePager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseGameNativePager != null) {
            baseGameNativePager.onDestroy();
        }
    }

    protected void showGamePager() {
        // Any earlier pager is removed and destroyed first, so only one game view sits on the
        // question layer.
        if (baseGameNativePager != null) {
            getLiveViewAction().removeView(baseGameNativePager.getRootView());
            baseGameNativePager.onDestroy();
            baseGameNativePager = null;
        }
        // When reached from the confirm button, gameType is already 14, 15 or 16, because
        // showQuestion returns for any other value. So one branch assigns the pager before
        // setPresenter uses it.
        if (gameType == 15) {
            baseGameNativePager = new HotAirBalloonPager(mContext, liveGetInfo, date, pageIds, gameType,this);
        } else if (gameType == 14) {
            baseGameNativePager = new VoiceCannonPager(mContext, liveGetInfo, date, pageIds, gameType,this);
        }else if (gameType == 16) {
            baseGameNativePager = new CleaningUpPager(mContext, liveGetInfo, date, pageIds, gameType,this);
        }
        baseGameNativePager.setPresenter(this);
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_QUES, baseGameNativePager.getRootView());
        RTCVideoAction action = ProxUtil.getProxUtil().get(mContext,RTCVideoAction.class);
        if (action != null) {
            // Assessment mode is turned on while the game shows; onQuestionEnd and onBack turn it
            // off again.
            action.updateAssessmentMode(true,true);
        }
    }

    @Override
    public void getCoursewarePage() {
        GroupClassGamePostEntity entity = new GroupClassGamePostEntity();
        // The ids read in showQuestion are copied into the request as they stand, so a question
        // missing any of them sends the field's earlier or default value.
        entity.setPlanId(planId);
        entity.setInteractionId(interactionId);
        entity.setCourseWareId(courseWareId);
        entity.setPackageId(packageId);
        entity.setPageIds(pageIds);
        entity.setPointIds(pointIds);
        entity.setIsPlayback(isPlayback);
        // On success, a null parse result is ignored, and exceptions from the pager are caught and
        // logged so they do not leave the callback. Both error paths tell the pager that loading
        // failed.
        mHttpManager.getCourseWarePage(entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                GroupClassGameEntity entity = mHttpParser.parseCourseWarePage(responseEntity);
                if (entity != null && baseGameNativePager != null){
                    try {
                        baseGameNativePager.onGetCoursewareSuccess(entity);
                    } catch (Exception e) {
                        mLogtf.d("[devuser] create game pager Exception: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[devuser] getCoursewarePage() -> onPmError : " + responseEntity.getErrorMsg());
                if (baseGameNativePager != null){
                    baseGameNativePager.onGetCoursewareFail();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[devuser] getCoursewarePage() -> onPmFailure : " + msg);
                if (baseGameNativePager != null){
                    baseGameNativePager.onGetCoursewareFail();
                }
            }
        });
    }

    @Override
    public void getSingleResult(int wordNum, HttpCallBack HttpCallBack) {
        mLogtf.d("[devuser] getSingleResult() : wordNum = " + wordNum);
        try {
            HttpRequestParams params = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            // bizId 3 and playMode 2 are fixed values sent with the word count, and the caller's
            // callback is passed straight to the HTTP manager.
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("wordNum", wordNum);
            jsonObject.put("playMode", playMode);
            params.setJson(jsonObject.toString());
            mHttpManager.getSingleResult(params, HttpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and the cannon hit, cannon result, grab scene, grab hit, grab result and stop
     * methods below are empty in playback, so none of their callbacks is ever invoked.
     */
    @Override
    public void getCannonScene(HttpCallBack HttpCallBack) {
    }

    @Override
    public void cannonHit(int wordId, String wordText, int score, boolean isRobot, int robotId, HttpCallBack HttpCallBack) {
    }

    @Override
    public void getCannonResult(HttpCallBack HttpCallBack) {
    }

    @Override
    public void getGrabScene(HttpCallBack HttpCallBack) {
    }

    @Override
    public void grabHit(int wordId, String wordText, int score, boolean isRobot, int robotId, HttpCallBack HttpCallBack) {
    }

    @Override
    public void getGrabResult(HttpCallBack HttpCallBack) {
    }

    @Override
    public void stop(int stopType, HttpCallBack HttpCallBack) {
    }

    @Override
    public void submitGame(int isForce, int answerTimeDuration, int gold, int argScore, int voiceTime, JSONArray testAnswerItem, HttpCallBack httpCallBack) {
        mLogtf.d("[devuser] submitGame()");
        if (mGroupClassGameLog != null) {
            // Stage 6 is logged before the request is built, so it is recorded even if building
            // the request fails.
            mGroupClassGameLog.sno6();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sourceId", 1);
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            // classId, teamId and stuCouId are parsed from strings here. A NumberFormatException
            // is not a JSONException, so the catch below does not handle it and it reaches the
            // caller.
            jsonObject.put("classId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("teamId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getTeamId()));
            jsonObject.put("stuCouId", Long.parseLong(liveGetInfo.getStuCouId()));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("packageId", packageId);
            jsonObject.put("pageIds", pageIds);
            jsonObject.put("isPlayback", 1);// 回放游戏
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            jsonObject.put("gold", gold);
            jsonObject.put("score", argScore);
            jsonObject.put("voiceTime", voiceTime);
            try {
                // An entry with id 0 and the numeric page id is appended to the caller's own
                // array. If pageIds is null or not a number, the append is skipped and the rest of
                // the request is still sent.
                JSONObject answer = new JSONObject();
                answer.put("id", 0);
                answer.put("pageId", Integer.valueOf(pageIds));
                testAnswerItem.put(answer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("testAnswerItem", testAnswerItem);
            HttpRequestParams params = new HttpRequestParams();
            params.setJson(jsonObject.toString());
            mLogtf.d("submitGame =" + jsonObject.toString());
            mHttpManager.submitGame(params, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getInteractType() {
        return interactType;
    }

    @Override
    public GroupClassGameLog getGroupClassGameLog() {
        return mGroupClassGameLog;
    }

    @Override
    public int[] getCategorys() {
        // Reports a single category, 2000, as the one this presenter handles.
        return new int[]{2000};
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        // Pressing back during a game asks for confirmation. Confirming removes and destroys the
        // pager, stops the video for this interaction and turns assessment mode off, but unlike
        // onQuestionEnd it never calls submitData. All of this happens only when a pager exists.
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity,
                ContextManager.getApplication(),
                false, 1);
        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseGameNativePager != null) {
                    getLiveViewAction().removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                    RTCVideoAction action  = ProxUtil.getProxUtil().get(mContext, RTCVideoAction
                            .class);
                    if (action != null) {
                        action.updateSpread(false);
                        action.stopVideoByInteractionId(interactionId);
                        action.updateAssessmentMode(false, true);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyCancelAlertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，" +
                "是否结束作答？", 200).showDialog();
    }
}
