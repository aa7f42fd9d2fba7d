/*
 * The old live-replay version of the pure H5 answer pager. It keeps the parent's construction and
 * overrides only its three submit callbacks. Each callback logs and clears the submitting flag.
 * Only success also marks the load-page view as submitted and sets submitIsSuccess to true;
 * failure and error leave the view untouched and set it to false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class OldH5CourseQuestionAnswerPager extends H5CourseQuestionAnswerPager {

    public OldH5CourseQuestionAnswerPager(Context mContext, LiveGetInfo mGetInfo, CourseWarePageEntity courseWarePageEntity, boolean isPlayBack, LiveAndBackDebug mLiveAndBackDebug) {
        super(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        mLogtf.d("老直播回放 创建 纯h5答题器");
    }

    /**
     * 提交答案成功
     */
    @Override
    public void submitSuccess(JSONObject resultJson, int isForce, boolean isUserAnswer) {
        mLogtf.d("老直播回放 纯h5答题器 提交成功");
        // The view is updated before the flags change, so the page shows the submitted state by
        // the time submitting is cleared.
        h5CourseLoadPageView.submitSuccess();
        setSubmitIsSuccess(true);
        setIsSubmitting(false);
    }

    /**
     * 提交答案失败
     */
    @Override
    public void submitFailure(int isForce, String msg, boolean isUserAnswer) {
        mLogtf.d("老直播回放 纯h5答题器 提交答案错误");
        // Failure and error are handled the same way here; only the log text differs.
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    /**
     * 提交答案错误
     */
    @Override
    public void submitError(int isForce, int error, String msg, boolean isUserAnswer) {
        mLogtf.d("老直播回放 纯h5答题器 提交答案失败");
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }
}
