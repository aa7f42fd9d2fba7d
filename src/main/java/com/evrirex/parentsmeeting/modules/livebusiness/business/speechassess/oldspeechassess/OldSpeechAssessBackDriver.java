/*
 * Runs the speech-assessment question while a recorded lesson plays back. showQuestion filters
 * each incoming question, saves it with its start and stop times, and picks an entity transform
 * and the new-arts flag from its category. requestTestInfo then builds a fresh OldSpeechAssessBll
 * and starts it. onPositionChanged, onQuestionEnd, the next showQuestion, onModeChange and
 * onDestroy all tear that assessment down again, so at most one assessBll is alive at a time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess;

import android.app.Activity;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils.TransformSpeechAssessUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONObject;

/**
 * 语音评测回放
 */
public class OldSpeechAssessBackDriver extends LiveBackBaseBll {

    /**
     * 智能评测bll
     */
    private OldSpeechAssessBll assessBll;

    /**
     * The question now being assessed; set only after showQuestion's filters pass, and cleared
     * when playback passes its stop time or the question ends.
     */
    private VideoQuestionEntity videoQuestionEntity;
    private QuestionBusiness mBusiness;
    private String mInteractId;

    public OldSpeechAssessBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // Playback question categories handed to the base class; they match the three cases in
        // showQuestion's switch.
        return new int[]{1, 1001, 2000};
    }

    @Override
    public void onPositionChanged(long position) {
        // Fires once per question: questionStopTime is zeroed straight away, so later position
        // updates past the same point do nothing.
        if (questionStopTime > 0 && position >= questionStopTime && videoQuestionEntity != null) {
            questionStopTime = 0;
            videoQuestionEntity = null;
            questionStop(null);
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        // Stops only when this driver had taken the question, so ends of filtered-out questions
        // are ignored.
        if (this.videoQuestionEntity != null) {
            questionStop(null);
            this.videoQuestionEntity = null;
        }
    }

    /** 测试问题开始时间 */
    private long questionStartTime;

    /** 测试问题结束时间 */
    private long questionStopTime;

    private int timeLimit = 0;

    @Override
    public void showQuestion(VideoQuestionEntity lastVideoQuestionEntity, final VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        // Any question still running is torn down first, even when the new one is later rejected.
        if (this.videoQuestionEntity != null) {
            questionStop(null);
            this.videoQuestionEntity = null;
        }
        if (videoQuestionEntity == null) {
            return;
        }
        // Returns unless the question type is "4" or the lesson is a 1v2 group class.
        if (!("4".equals(videoQuestionEntity.getvQuestionType()) || is1v2GroupClass())) {
            return;
        }
        // 带角色的题目不在此处理
        if (videoQuestionEntity.getRoles() != null && !videoQuestionEntity.getRoles().isEmpty()) {
            return;
        }
        this.videoQuestionEntity = videoQuestionEntity;

        int category = videoQuestionEntity.getvCategory();
        // Both times feed timeLimit in requestTestInfo.
        questionStartTime = videoQuestionEntity.getvQuestionInsretTime();
        questionStopTime = videoQuestionEntity.getEndtime();
        switch (category) {
            case 1:
                requestTestInfo(TransformSpeechAssessUtils.transformQuestionEntity(videoQuestionEntity, liveGetInfo), false);
                break;
            case 1001:// 语音评测
                requestTestInfo(TransformSpeechAssessUtils.transformNewArtsQuestionEntity(videoQuestionEntity, liveGetInfo), true);
                break;
            case 2000:
                // Category 2000 is handled only when its package attribute is "7"; otherwise the
                // question is kept but no assessment starts.
                if ("7".equals(videoQuestionEntity.getPackageAttr())) {
                    requestTestInfo(TransformSpeechAssessUtils.transformNewArtsQuestionEntity(videoQuestionEntity, liveGetInfo), true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 请求测试题详情
     */
    private void requestTestInfo(CourseWarePageResponseEntity questionEntity, boolean isNewArts) {
        // Only the first page's speech text is checked, so the page list must hold at least one
        // page; a null or empty text shows a toast and starts nothing.
        if (questionEntity.getPageList().get(0).getSpeechContent() == null || XesStringUtils.isEmpty(questionEntity.getPageList().get(0).getSpeechContent())) {
            XesToastUtils.showToast("服务端返回的测试文本是空");
            return;
        }
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }

        // The time limit is the question's stop minus start time in the same units. For example,
        // start 120 and stop 180 give 60.
        timeLimit = (int) (questionStopTime - questionStartTime);
        // The earlier assessment is destroyed before a new one is built, so two never run
        // together.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
        assessBll = new OldSpeechAssessBll(mContext, liveGetInfo, getLiveViewAction(), getmHttpManager(), isNewArts);
        assessBll.startRequestAssess(questionEntity, timeLimit);
    }

    //=============================学科交互======================================

    /**
     * 房间问题停止
     */
    private void questionStop(JSONObject data) {
        if (assessBll != null) {
            assessBll.stopRequestAssess(true);
            assessBll.onDestroy();
            assessBll = null;
            // The end is logged only when an assessment was actually running.
            SpeechAssessLog.end(mContext, mInteractId);
        }
    }

    //=============================公共方法=====================================

    /**
     * 是否1v2小组课
     */
    private boolean is1v2GroupClass() {
        return (liveGetInfo != null && liveGetInfo.isGroupClass());
    }

    @Override
    public void onModeChange(String oldMode, String mode, String teacherId) {
        super.onModeChange(oldMode, mode, teacherId);
        // Tears down only on a real mode change; oldMode must not be null.
        if (!oldMode.equals(mode)) {
            if (assessBll != null) { // 需要都关闭
                assessBll.stopRequestAssess(true);
                assessBll.onDestroy();
                assessBll = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // assessBll is released here before the base class cleans up.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
        super.onDestroy();
    }
}
