/*
 * Drives the question picture during playback by wrapping a ShowQuestionBll and deciding when to
 * show or close it. showQuestion takes only category 110 entities whose properties carry a
 * non-empty imgUrl, and it records that entity's begin/end window. onPlayerPositionChanged closes
 * the question once the position leaves the window, and onQuestionEnd closes it directly.
 * initView, acceptWBAction and onDestroy pass straight through to the wrapped object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import java.util.List;

import org.json.JSONObject;

/**
 * 回放 topic接收器
 */
public class ShowQuestionBackBll {

    private final ShowQuestionBll showQuestionBll;

    public ShowQuestionBackBll() {
        showQuestionBll = new ShowQuestionBll();
    }

    public void initView(ViewGroup pptAreaViewGroup) {
        showQuestionBll.initView(pptAreaViewGroup);
    }

    public void acceptWBAction(List<WXWBAction> actionArray) {
        showQuestionBll.acceptWBAction(actionArray);
    }

    /**
     * The begin/end bounds are stored as the entity's seconds times 1000 and are compared against
     * the positions passed to onPlayerPositionChanged.
     */
    private long questionStopTime;
    private long questionBeginTime;
    private VideoQuestionEntity videoQuestionEntity;

    public void onPlayerPositionChanged(long time) {
        // Take beginTime 30 and endTime 90, stored as 30000 and 90000: a position of 95000 closes
        // the question, 20000 closes it and 60000 keeps it. An endTime of 0 stores 0, so only
        // seeking before the begin time closes it.
        if (videoQuestionEntity != null && (questionStopTime > 0 && time > questionStopTime || time < questionBeginTime)) {
            questionStopTime = 0;
            questionBeginTime = 0;
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    private void closeQuestion() {
        showQuestionBll.dismissQuestion();
    }

    public void showQuestion(final VideoQuestionEntity pushVideoQuestionEntity, VideoQuestionEntity showVideoQuestionEntity, final LiveBackBll.ShowQuestion showQuestion) {
        // Any question already shown is closed first, even when the new entity turns out to be
        // null or rejected.
        if (videoQuestionEntity != null) {
            closeQuestion();
            videoQuestionEntity = null;
        }
        if (showVideoQuestionEntity == null) {
            return;
        }

        try {
            String orgData = showVideoQuestionEntity.getOrgDataStr();
            JSONObject data = new JSONObject(orgData);
            if (!isTargetCourseWare(data)) return;

            // The entity is recorded only after the category and imgUrl check. A parse failure is
            // swallowed and leaves nothing shown.
            videoQuestionEntity = showVideoQuestionEntity;
            JSONObject obj = data.getJSONObject("properties");
            questionStopTime = data.optLong("endTime") * 1000;
            questionBeginTime = data.optLong("beginTime") * 1000;

            showQuestionBll.showQuestion(obj.optString("dotId"), obj.optString("imgUrl"));
        } catch (Exception ignored) {

        }
    }

    private boolean isTargetCourseWare(JSONObject data) {
        if (data == null || !data.has("category")) return false;

        int category = data.optInt("category");

        if (category != 110) return false;

        try {
            JSONObject obj = data.getJSONObject("properties");
            String imgUrl = obj.optString("imgUrl");
            return !TextUtils.isEmpty(imgUrl);
        } catch (Exception e) {
            return false;
        }
    }

    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        if (this.videoQuestionEntity != null) {
            this.videoQuestionEntity = null;
            closeQuestion();
        }
    }

    /**
     * Returns the same single category that isTargetCourseWare accepts.
     */
    public int[] getCategories() {
        return new int[]{110};
    }

    public void onDestroy() {
        showQuestionBll.onDestroy();
    }
}
