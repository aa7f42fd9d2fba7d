/*
 * Handles a replay question point for the older fun-quiz game types (package attribute 14, 15 or
 * 16). It pauses the replay and asks the student in a dialog whether to join. Joining resumes the
 * video, opens the game page and fetches the courseware; declining seeks past the question.
 * showQuestion stores the ids that submitGame later packs into a JSON body. That body is sent
 * through the HTTP manager that onCreate puts in place, so onCreate and then showQuestion must run
 * before submitGame.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.OldGroupClassGameHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放趣味答题旧版交互game presenter
 */
public class OldGroupClassGameBackPresenter extends GroupClassGameBackPresenter {


    public OldGroupClassGameBackPresenter(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // Replaces the superclass's manager with one that wraps it together with the live info;
        // submitGame sends its request through this instance.
        mHttpManager = new OldGroupClassGameHttpManager(getmHttpManager(), liveGetInfo);
    }

    /**
     * 展示课件
     *
     * @param oldQuestionEntity
     * @param questionEntity
     * @param showQuestion
     */
    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity questionEntity, final LiveBackBll.ShowQuestion showQuestion) {
        logger.d("showQuestion");
        //比赛类型
        gameType = Integer.valueOf(questionEntity.getPackageAttr());
        if (gameType != 15 && gameType != 14 && gameType != 16) {
            return;
        }
        //题目唯一id
        interactionId = questionEntity.getvQuestionID();
        //课件id
        courseWareId = questionEntity.getCourseWareId();
        //课件包id
        packageId = questionEntity.getPackageId();
        interactType = questionEntity.getInteractType();
        // Only the first release info is read; if the list is empty, pageIds and testId keep
        // whatever values they held before.
        if (XesEmptyUtils.isNotEmpty(questionEntity.getReleaseInfos())) {
            pageIds = String.valueOf(questionEntity.getReleaseInfos().get(0).getPageId());
            testId = questionEntity.getReleaseInfos().get(0).getId();
        }
        mGroupClassGameLog = new GroupClassGameLog(new ContextLiveAndBackDebug(activity), gameType, testId, interactionId);
        mGroupClassGameLog.sno2();
        BackMediaPlayerControl backMediaPlayerControl = getInstance(BackMediaPlayerControl.class);
        if (backMediaPlayerControl != null) {
            // Playback stays paused while the dialog is open; each button resumes it.
            backMediaPlayerControl.pause();
        }
        questionEntity.setNewArtsCourseware(true);
        questionEntity.setAnswered(true);
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(activity, activity.getApplication(), false, 2);
        dialog.initInfo("课件提醒", "老师发布了课件，是否参与互动？");
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackMediaPlayerControl backMediaPlayerControl = getInstance(BackMediaPlayerControl.class);
                if (backMediaPlayerControl != null) {
                    backMediaPlayerControl.start();
                }
                // showGamePager is queued to run later, while getCoursewarePage starts right away.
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
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackMediaPlayerControl backMediaPlayerControl = getInstance(BackMediaPlayerControl.class);
                if (backMediaPlayerControl != null) {
                    // The end time is multiplied by 1000 for seekTo, e.g. an end time of 125 seeks
                    // to 125000, so the declined question is skipped.
                    backMediaPlayerControl.seekTo(questionEntity.getvEndTime() * 1000);
                    backMediaPlayerControl.start();
                }
                showQuestion.onHide(questionEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.showDialog();
    }

    @Override
    public void submitGame(int isForce, int answerTimeDuration, int gold, int argScore, int voiceTime, JSONArray testAnswerItem, HttpCallBack httpCallBack) {
        mLogtf.d("[chenming] submitGame()");
        // The log object exists only if showQuestion has run.
        if (null != mGroupClassGameLog) {
            mGroupClassGameLog.sno6();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("bizId", 3);
            object.put("planId", planId);
            object.put("stuCouId", liveGetInfo.getStuCouId());
            object.put("classId", liveGetInfo.getStudentLiveInfo().getClassId());
            object.put("interactionId", interactionId);
            object.put("groupId", -1);
            object.put("courseWareId", courseWareId);
            object.put("packageId", packageId);
            object.put("pageIds", pageIds);
            object.put("playMode", playMode);
            object.put("isForce", isForce);
            object.put("answerTimeDuration", answerTimeDuration);
            object.put("gold", gold);
            object.put("voiceTime", voiceTime);
            // The extra answer item is appended to the caller's own array. A null array or a
            // non-numeric pageIds is caught here, so the submission still goes out without that
            // item.
            try {
                JSONObject answerItem = new JSONObject();
                answerItem.put("id", 1);
                answerItem.put("pageId", Integer.valueOf(pageIds));
                testAnswerItem.put(answerItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
            object.put("testAnswerItem", testAnswerItem);
            HttpRequestParams params = new HttpRequestParams();
            params.addBodyParam("data", object.toString());
            mHttpManager.submitGame(params, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
