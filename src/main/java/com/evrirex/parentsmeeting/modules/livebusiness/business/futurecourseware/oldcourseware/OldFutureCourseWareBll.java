/*
 * Shows old-style courseware during live playback on top of the shared FutureCourseWareBll flow.
 * Callers stage a VideoQuestionLiveEntity and a NewCourseSec through the setters, and
 * loadCourseWare posts a main-thread task that passes both into an OldCourseWareNativePager. The
 * task reads these fields when it runs, not when it is posted, so the setters must be called
 * before it runs. Results come back through showResultPager, which posts a QuestionResultEvent on
 * EventBus and then builds the result pager. That pager's close listener closes the courseware
 * view only after a submit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.OldCourseWareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 直播的处理
 *
 */
public class OldFutureCourseWareBll extends FutureCourseWareBll {
    /**
     * 活体视频回放暂存
     */
    NewCourseSec mNewCourseSec;
    /** 活体视频回放暂存 */
    VideoQuestionLiveEntity detailInfo;

    public OldFutureCourseWareBll(Context mContext, LiveViewAction viewAction, LiveGetInfo mGetInfo, LiveHttpAction mHttpBusiness, LiveAndBackDebug mLiveAndBackDebug) {
        // Forwards everything to the parent and fixes its last boolean argument to true.
        super(mContext, viewAction, mGetInfo, mHttpBusiness, mLiveAndBackDebug, true);
    }

    public void setDetailInfo(VideoQuestionLiveEntity detailInfo){
        this.detailInfo = detailInfo;
    }

    public void setNewCourseSec(NewCourseSec mNewCourseSec){
        this.mNewCourseSec = mNewCourseSec;
    }

    @Override
    public void loadCourseWare(final int packageId, final String pageids,
                               final int coursewareId, final int total, final String interactId,
                               final int interactType, final CourseWarePageEntity courseWarePageEntity, int actEveryQues) {
        // Stored before posting because showResultPager and createResultPager later read
        // interactId and courseWarePageEntity; createResultPager needs the page list, so
        // loadCourseWare must come first.
        this.interactId = interactId;
        mInteractType = interactType;
        this.courseWarePageEntity = courseWarePageEntity;
        final FutureCourseWareBack futureCourseWareBack = new FutureCourseWareBackImpl();
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any existing pager is closed first. A new pager is built only if the field is
                // null afterwards; otherwise the existing pager is added and loaded again.
                if (h5CoursewarePager != null) {
                    closeView();
                }
                if (h5CoursewarePager == null) {//page没创建后再创建
                    h5CoursewarePager = new OldCourseWareNativePager(mContext, mGetInfo, packageId, pageids, coursewareId,
                            total, interactId, futureCourseWareBack, true, mLiveAndBackDebug);
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // Added full screen at the question level of the view manager.
                mViewManager.addView(LiveVideoLevel.LEVEL_QUES,h5CoursewarePager.getRootView(), layoutParams);

                ((OldCourseWareNativePager)h5CoursewarePager).setDetailInfo(detailInfo);
                ((OldCourseWareNativePager)h5CoursewarePager).setNewCourseSec(mNewCourseSec);
                // The casts just above hand the staged entities to the pager, and the HTTP, view
                // and back hooks are set, all before loadCourseWare starts loading without the
                // flag.
                h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                h5CoursewarePager.setLiveViewAction(viewAction);
                h5CoursewarePager.setLivePagerBack(OldFutureCourseWareBll.this);
                h5CoursewarePager.loadCourseWare(courseWarePageEntity, false);

                // Optional hook; if no WebViewRequest is registered for this context, the request
                // is skipped.
                WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                if (webViewRequest != null){
                    webViewRequest.requestWebView();
                }
            }
        });
    }

    @Override
    public void showResultPager(int isForce,JSONObject resultJson) {
        // The event carries the interaction id, notice type 112 and a show-result flag, and it is
        // posted before the result pager is built.
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setInteractionId(interactId);
        questionResultEvent.setNoticeType(112);
        questionResultEvent.setShowResultView(true);
        EventBus.getDefault().post(questionResultEvent);

        // getIsArts is turned into a string; createResultPager treats only "1" as English.
        createResultPager(isForce, resultJson, "" + mGetInfo.getIsArts());
    }

    @Override
    protected void createResultPager(final int isForce, final JSONObject resultJson, final String isEnglish) {
        resultPager = new ResultPagerManager(mContext, viewAction, mGetInfo,new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                // Closes the courseware only if a pager exists and has submitted; otherwise
                // closing the result leaves the courseware on screen.
                if (h5CoursewarePager != null && h5CoursewarePager.isSubmit) {
                    closeView();
                }
            }
        });
        resultPager.isForce(isForce == 1);
        java.util.List<CourseWarePageEntity.PageListBean> courseWareUrl = courseWarePageEntity.getPageList();
        String isEndShu = BusinessLiveUtil.getRadio(courseWareUrl);
        // The gold reward view uses its device layout only for 4:3 pages, as BusinessLiveUtil
        // judges from the page list, and only outside half-body lives and 1v2 group classes.
        boolean deviceOrH5 = BusinessLiveUtil.isCourseSize4_3(isEndShu) && !mGetInfo.isHalfBodyLive() && !is1v2GroupClass();
        if (resultPager.isHasRightAnswer(resultJson)) {
            addQuestionAnswerView(resultJson, isEndShu);
        }
        resultPager.addGoldRewardView(0, resultJson,
                deviceOrH5, TextUtils.equals(isEnglish, "1"), null);
        FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId);
        // optInt gives 0 when isRight is missing, and that 0 is passed to the group roll call.
        int isRight = resultJson.optInt("isRight");
        startGroupClassRollCallbyResult(isRight);
        // For a forced result, the result view is removed after its delay.
        if (isForce == 1 && resultPager != null) {
            resultPager.removeCurrentResultShowDelayForSafe();
        }
    }
}
