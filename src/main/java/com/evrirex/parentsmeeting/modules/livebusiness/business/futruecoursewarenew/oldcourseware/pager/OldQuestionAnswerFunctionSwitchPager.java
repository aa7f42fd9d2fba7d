/*
 * The old live-replay version of the switch-question answer pager. It overrides the three submit
 * callbacks. Every outcome logs and clears the submitting flag. Success first closes the
 * switch-question answer bar, then marks the load-page view as submitted and sets submitIsSuccess
 * to true. Error and failure just set it to false and leave the views as they are.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class OldQuestionAnswerFunctionSwitchPager extends QuestionAnswerFunctionSwitchPager {

    public OldQuestionAnswerFunctionSwitchPager(Context mContext, LiveGetInfo mGetInfo, CourseWarePageEntity courseWarePageEntity, boolean isPlayBack, LiveAndBackDebug mLiveAndBackDebug) {
        super(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        mLogtf.d("老直播回放 创建 切题答题器");
    }

    /**
     * 提交答案成功
     */
    @Override
    public void submitSuccess(JSONObject resultJson, int isForce, boolean isUserAnswer) {
        mLogtf.d("老直播回放 切题答题器 提交答案成功");
        // The content view is null-checked, so the bar is closed only when the view exists.
        // h5CourseLoadPageView is called without a check.
        if (questionSwitchContentView != null) {
            questionSwitchContentView.closeSwitchQuestionAnswerBar();
        }
        h5CourseLoadPageView.submitSuccess();
        setSubmitIsSuccess(true);
        setIsSubmitting(false);
    }

    /**
     * 提交答案错误
     */
    @Override
    public void submitError(int isForce, int error, String msg, boolean isUserAnswer) {
        mLogtf.d("老直播回放 切题答题器 提交答案错误");
        // Error and failure do the same thing apart from the log text; neither closes the bar.
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    /**
     * 提交答案失败
     */
    @Override
    public void submitFailure(int isForce, String msg, boolean isUserAnswer) {
        mLogtf.d("老直播回放 切题答题器 提交答案失败");
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }
}
