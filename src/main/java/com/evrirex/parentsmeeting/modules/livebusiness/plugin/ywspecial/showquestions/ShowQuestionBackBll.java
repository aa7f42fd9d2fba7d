/*
 * Drives the question picture during playback. A category-110 message with a non-empty image URL
 * is remembered with its begin and end times, and the picture is shown through a wrapped
 * ShowQuestionBll. Player position updates hide it once playback leaves that window, and end,
 * seek-out and course-switch events clear or dismiss it. videoQuestionEntity serves as the "a
 * question is active" flag that the other methods check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Description :答疑 显示 回放
 */
public class ShowQuestionBackBll {

    /** 题目结束时间 */
    private long questionStopTime;

    /** 题目开始时间 */
    private long questionBeginTime;

    /** 视频答疑实体类 */
    private JSONObject videoQuestionEntity;

    /**
     * Owns all view work; this class only decides when to show or hide.
     */
    private final ShowQuestionBll showQuestionBll;


    public ShowQuestionBackBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider) {
        showQuestionBll = new ShowQuestionBll(baseLivePluginDriver, mLiveRoomProvider);
    }

    public void acceptWBAction(List<WXWBAction> actionList) {
        showQuestionBll.acceptWBAction(actionList);
    }

    public void onPlayerPositionChanged(long currentPosition) {

        //以结束时间为结束时间，超过后都隐藏
        if (videoQuestionEntity != null) {
            // Both times were scaled by 1000 in showQuestion. An end time of 0 disables the upper
            // bound: with begin 30000 and end 0, the picture stays up until the position drops
            // below 30000.
            if ((questionStopTime > 0 && currentPosition > questionStopTime) || currentPosition < questionBeginTime) {
                //过滤快进快退等情况，开始结束时间都重置
                questionStopTime = 0;
                questionBeginTime = 0;
                videoQuestionEntity = null;
                closeQuestion();
            }
        }
    }

    private void closeQuestion() {
        showQuestionBll.dismissQuestion();
    }

    public void showQuestion(String newOldAdvertJson) {
        // Any earlier question is dismissed first, so a new message never stacks on a visible one,
        // and an empty or rejected message still leaves nothing shown.
        if (videoQuestionEntity != null) {
            closeQuestion();
            videoQuestionEntity = null;
        }
        if (TextUtils.isEmpty(newOldAdvertJson)) {
            return;
        }
        try {
            JSONObject newOldAdObj = new JSONObject(newOldAdvertJson);
            if (!isTargetCourseWare(newOldAdObj)) {
                return;
            }
            videoQuestionEntity = newOldAdObj;
            JSONObject newOldAdPropertiesObj = newOldAdObj.getJSONObject("properties");
            // Scaled by 1000 before being compared with player positions in
            // onPlayerPositionChanged, so a beginTime of 12 becomes 12000.
            questionStopTime = newOldAdObj.optLong("endTime") * 1000;
            questionBeginTime = newOldAdObj.optLong("beginTime") * 1000;
            showQuestionBll.showQuestion(newOldAdPropertiesObj.optString("dotId"), newOldAdPropertiesObj.optString("imgUrl"));
        } catch (Exception e) {

        }
    }

    private boolean isTargetCourseWare(JSONObject newOldAdObj) {
        if (newOldAdObj != null) {
            if (newOldAdObj.has("category")) {
                int category = newOldAdObj.optInt("category");
                if (category == 110) {// 110 答疑
                    try {
                        JSONObject newOldAdPropertiesObj = newOldAdObj.getJSONObject("properties");
                        String imgUrl = newOldAdPropertiesObj.optString("imgUrl");
                        //当imgUrl为空的时候我们认为没有答疑。
                        if (!TextUtils.isEmpty(imgUrl)) {
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    return false;
                }
            }
        }
        return false;
    }

    public void onQuestionEnd() {
        if (videoQuestionEntity != null) {
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    /**
     * Called after a course switch: dismisses the picture only when no playback question is
     * active, so one inside its time window stays.
     */
    public void repairEnd() {
        //如果不在正常答疑队列中 移除
        if (videoQuestionEntity == null) {
            closeQuestion();
        }
    }

    public void onDestroy() {
        showQuestionBll.onDestroy();
    }

    public void acceptCourseWareBean(CourseWareBean courseWareBean) {
        if (showQuestionBll != null) {
            showQuestionBll.acceptCourseWareBean(courseWareBean);
        }
    }
}
