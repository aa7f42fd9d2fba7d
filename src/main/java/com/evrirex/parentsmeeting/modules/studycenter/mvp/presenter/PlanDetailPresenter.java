/*
 * Loads one study plan's details, its encourage list and its questionnaire through DataManager,
 * with itself as the callback, and hands each result on to the view. getPlanDetail fills a
 * PlanRequest kept for the presenter's life, so refreshPlanDetail repeats the last query. The last
 * plan detail and encourage list are kept for the getters.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;

import java.util.List;
import java.util.Objects;

/**
 * @ClassName:PlanDetailPresenter
 * @Description: 学习计划详情页面
 */
public class PlanDetailPresenter extends BasePresenter implements PlanDetailContract.DataCallBack {
    private PlanDetailContract.ViewCallBack mViewCallBack;
    /**
     * Starts as an empty PlanDetailInfo so getPlanData returns an object before the first load;
     * replaced by whatever each successful load delivers.
     */
    private PlanDetailInfo mPlanDetailInfo = new PlanDetailInfo();
    /**
     * Reused across calls, so fields set earlier persist; firstPlanId is only ever set here, so it
     * carries over from an earlier type "10" call.
     */
    private PlanRequest mPlanRequest;

    private List<EncourageBean> encourageBeans;

    public PlanDetailPresenter(PlanDetailContract.ViewCallBack viewCallBack) {
        Objects.requireNonNull(viewCallBack,"viewCallBack is null");
        this.mViewCallBack = viewCallBack;
        mPlanRequest = new PlanRequest();
    }


    /**
     * The first plan id is set only when courseType is "10" and firstPlanId is non-empty; type
     * "10" with an empty firstPlanId keeps whatever value was set before.
     */
    public void getPlanDetail(String stuCould, String planId, String courseType, String firstPlanId) {
        if (courseType != null && courseType.equals("10")) {
            if (!TextUtils.isEmpty(firstPlanId)) {
                mPlanRequest.setFirstPlanId(firstPlanId);
            }
        }
        mPlanRequest.setStuCouId(stuCould);
        mPlanRequest.setPlanId(planId);
        mPlanRequest.setType(courseType);
        refreshPlanDetail();
    }


    /**
     * Expects getPlanDetail to have run first; before that the request carries none of the fields
     * set there.
     */
    public void refreshPlanDetail() {
        DataManager.getInstance().getPlanDetail(mPlanRequest, this);
    }

    @Override
    public void onPlanDetailSuccess(PlanDetailInfo planDetailInfo) {
        mPlanDetailInfo = planDetailInfo;
        // The view is not null-checked here because the constructor has already required it.
        mViewCallBack.onPlanDetailSuccess(planDetailInfo);
    }

    public PlanDetailInfo getPlanData() {
        return mPlanDetailInfo;
    }

    @Override
    public void onPlanDetailFailure(String msg) {
        mViewCallBack.onPlanDetailFailure(msg);
    }

    public List<EncourageBean> getEncourageData() {
        return encourageBeans;
    }

    /**
     * 获取加油单列表数据
     */
    public void getEncourageList(String stuId, String stuCouId, String courseId, String type) {
        DataManager.getInstance().getEncourageList(stuId, stuCouId, courseId, type, this);
    }


    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeanList) {
        // Kept for getEncourageData; onEncourageFail leaves the previous list in place.
        encourageBeans = encourageBeanList;
        if (mViewCallBack != null)
            mViewCallBack.onEncourageSuccess(encourageBeanList);
    }

    @Override
    public void onEncourageFail(String msg) {
        if (mViewCallBack != null)
            mViewCallBack.onEncourageFail(msg);
    }

    /**
     * 获取学习计划详情中的问卷数据
     */
    public void getQuestionnaireDetails(String stuCouId, String planId, String courseId, String stuMode) {
        DataManager.getInstance().getQuestionnaireDetails(stuCouId, planId, courseId, stuMode, this);
    }

    @Override
    public void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity questionnaireDetailsEntity) {
        // Questionnaire results go straight to the view and are not kept in any field.
        if (mViewCallBack != null)
            mViewCallBack.onQuestionnaireDetailsSuccess(questionnaireDetailsEntity);
    }

    @Override
    public void onQuestionnaireDetailsFailure(String msg) {
        if (mViewCallBack != null)
            mViewCallBack.onQuestionnaireDetailsFailure(msg);
    }
}
