/*
 * Loads courseware in old-live playback into a question answer pager and passes submission results
 * on to it. loadCourseWare stores the page entity, gets an answer function and a pager from
 * BusinessFactory, sets the course type, load type, question entity and listeners on the pager,
 * then initializes and loads it. The question entity and switch listener must therefore be set
 * before loadCourseWare for the pager to receive them. Submit callbacks go to the current pager;
 * on success a result event is posted on EventBus and a result manager is created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OldFutureCourseWarePagerManager extends FutureCourseWarePagerManager {
    VideoQuestionLiveEntity videoQuestionLiveEntity;
    NewCourseSec mNewCourseSec;

    public OldFutureCourseWarePagerManager(Context context, LiveGetInfo mGetInfo, int loadType, Boolean isPlayBak, LiveAndBackDebug logtf) {
        super(context, mGetInfo, loadType, isPlayBak, logtf);
    }

    @Override
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean isShow) {
        this.courseWarePageEntity = courseWarePageEntity;
        if (AppConfig.DEBUG) {
            Loger.d("FutureCourseWarePagerManager", "老直播回放试题信息：" + JsonUtil.toJson(courseWarePageEntity));
        }
        // The answer function decides both which pager BusinessFactory returns and whether a close
        // listener is attached below.
        answerFunction = BusinessFactory.getQuestionAnswerFunction(courseWarePageEntity, isShow);
        questionAnswerBasePager = BusinessFactory.getOldQuestionAnswerPager(answerFunction, mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        // With no pager, the method logs and returns before any view is initialized or loaded.
        if (questionAnswerBasePager == null) {
            mLogtf.d("互动题未来课件获取答题器失败");
            return;
        }
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);
        questionAnswerBasePager.setVideoQuestionLiveEntity(videoQuestionLiveEntity);
        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);
        // Only answer functions 0, 1 and 4 get a close listener, which closes this manager's view
        // with the reason "closeActionView".
        if (answerFunction == 0
                || answerFunction == 1
                || answerFunction == 4) {
            questionAnswerBasePager.setCloseActionViewListener(new CloseViewPagerListener() {
                @Override
                public void closeActionView() {
                    closeView("closeActionView");
                }
            });
        }
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
    }

    @Override
    public void closeCourseWare() {
        mLogtf.d("老直播 未来课件 开始收题");
        super.closeCourseWare();
    }


    /**
     * 答案提交成功
     *
     * @param isForce 是否是强制收卷
     */
    @Override
    public void submitSuccess(final JSONObject result, final int isForce, boolean openIsForce) {
        mLogtf.d("老直播 课件答案提交成功");
        if (AppConfig.DEBUG) {
            Loger.d("FutureCourseWarePagerManager", "老直播回放 提交答案返回结果：" + result.toString());
        }
        // The pager handles the result first; the result page is created afterwards.
        questionAnswerBasePager.submitSuccess(result, isForce, openIsForce);
        showResultPager(result, isForce);
    }

    public void showResultPager(JSONObject result, int isForce) {
        QuestionResultEvent event = new QuestionResultEvent();
        // The event carries the interaction ids of the stored page entity, notice type 112 and the
        // show-result flag, and is posted before the result manager is created; isArts is passed
        // as text, so 1 becomes "1".
        event.setInteractionId(courseWarePageEntity.getInteractIds());
        event.setNoticeType(112);
        event.setShowResultView(true);
        EventBus.getDefault().post(event);
        String isArts = String.valueOf(mGetInfo.getIsArts());
        mLogtf.d("老直播 课件答案提交成功，开始创建结果页");
        createResultManager(isForce, result, isArts);

    }

    /**
     * 答案提交失败
     *
     * @param isForce 是否是强制收卷
     */
    @Override
    public void submitFailure(int isForce, String errMsg, boolean openIsForce) {
        mLogtf.d("老直播 课件答案提交失败：" + errMsg);
        questionAnswerBasePager.submitFailure(isForce, errMsg, openIsForce);
    }

    /**
     * 答案提交错误
     *
     * @param isForce 是否是强制收卷
     */
    @Override
    public void submitError(int isForce, int what, String errMsg, boolean openIsForce) {
        mLogtf.d("老直播 课件答案提交错误: " + errMsg);
        questionAnswerBasePager.submitError(isForce, what, errMsg, openIsForce);
    }

    public void setVoiceQuestionAnswerSwitchListener() {
        // The listener ignores its arguments: it removes the current pager's view, reloads the
        // stored page entity with isShow false, and adds the new view.
        questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
            @Override
            public void switchToOther(CourseWarePageEntity courseWarePageEntity, int loadType, int isShow) {
                mLiveViewAction.removeView(questionAnswerBasePager.getRootView());
                loadCourseWare(OldFutureCourseWarePagerManager.this.courseWarePageEntity, false);
                addView();
            }
        };
    }

    /**
     * Replaces the listener with the caller's; whichever setter ran last before loadCourseWare is
     * the one the pager receives.
     */
    public void setVoiceQuestionAnswerSwitchListener(QuestionSwitchToOtherListener otherListener){
        questionSwitchToOtherListener = otherListener;
    }

    public void setVideoQuestionLiveEntity(VideoQuestionLiveEntity videoQuestionLiveEntity) {
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
    }

    public void setNewCourseSec(NewCourseSec newCourseSec){
        this.mNewCourseSec = newCourseSec;
    }

}
