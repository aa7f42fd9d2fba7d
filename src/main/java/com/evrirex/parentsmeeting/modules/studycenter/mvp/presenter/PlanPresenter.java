/*
 * Drives the study plan list. getPlanInfo fills a reused PlanRequest, refreshPlanInfo resets the
 * scroll target and fetches the list, and onPlanSuccess flattens the response into mPlanData,
 * picks the entry config of type 1 and then tells the view. When a package is shown, each course
 * becomes a header row of item type 7 followed by its plans and an optional deletion tip row of
 * type 3, while parallel lists collect per-course names and ids. getPlanSingle fetches one plan
 * again, and onPlanSingleSuccess puts it back in place by matching plan id. Encourage,
 * questionnaire and hide requests are passed on through DataManager.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseItemInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PackageInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName:PlanPresenter
 */
public class PlanPresenter extends BasePresenter implements PlanContract.DataCallBack, PlanContract.IRequestCallback {
    private PlanContract.ViewCallBack mViewCallBack;
    private PlanRequest mPlanRequest;
    private PlanResponse mPlanResponse;
    /**
     * Flat row list the view shows; the package branch clears and rebuilds it, otherwise it is
     * replaced by the list the response returns, so rows added afterwards go into that list.
     */
    private List<PlanDetailInfo> mPlanData = new ArrayList<>();
    private EntryConfig studyPlanEntryConfig;
    /**
     * Row index the view should scroll to; -1 after refreshPlanInfo, then built up by
     * parsePackageResponse.
     */
    private int mScrollPosition;
    private List<EncourageBean> encourageBeans;

    private ArrayList<String> packageNameList = new ArrayList<>();//学期名称列表
    private ArrayList<Integer> courseTypeList = new ArrayList<>();//课程类型列表
    private ArrayList<Integer> livePlayTypeList = new ArrayList<>();//直播、回放类型列表
    private ArrayList<String> vCourseNameList = new ArrayList<>();//课程名称列表
    private ArrayList<String> courserIdList = new ArrayList<>();//课程Id列表
    /**
     * The other lists get one entry per package course, while this one skips courses without a
     * student course id, so its indices can differ from theirs.
     */
    private ArrayList<String> vStuCourseIDList = new ArrayList<>();//学生课程Id列表
    /**
     * Set before the plan loads: "2" makes each package course record 0 in courseTypeList, and any
     * other value, including null, records 1.
     */
    private String courseType;

    public PlanPresenter(PlanContract.ViewCallBack viewCallBack) {
        Objects.requireNonNull(viewCallBack,"viewCallBack is null");
        this.mViewCallBack = viewCallBack;
        mPlanRequest = new PlanRequest();

    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void getEncourageList(String stuId, String stuCouId, String courseId, String type) {
        DataManager.getInstance().getEncourageList(stuId, stuCouId, courseId, type, this);
    }

    public void getPlanInfo(String stuCouId, String courseId, String type) {
        mPlanRequest.setStuCouId(stuCouId);
        mPlanRequest.setCourseId(courseId);
        mPlanRequest.setType(type);
        refreshPlanInfo();
    }

    public void refreshPlanInfo() {
        // Reset before the request so the sum built in parsePackageResponse starts from -1; the
        // view's onSingleRefresh runs before any data arrives.
        mScrollPosition = -1;
        mViewCallBack.onSingleRefresh();
        DataManager.getInstance().getPlanList(mPlanRequest, this);
    }

    public void getPlanSingle(int position) {
        // Posts a Message with what 102 carrying the plan id on the default EventBus, then fetches
        // the plan again; position must be a valid index into mPlanData.
        Message message = Message.obtain();
        message.what = 102;
        message.obj = mPlanData.get(position).getPlanId();
        EventBus.getDefault().post(message);

        mPlanRequest.setPlanId(mPlanData.get(position).getPlanId());
        DataManager.getInstance().getPlanSingle(mPlanRequest, this);
    }

    @Override
    public void onPlanSuccess(PlanResponse response) {
        mPlanResponse = response;
        parsePackageResponse(response);
        // Cleared before the search so a response without a type 1 config leaves it null rather
        // than holding an old one; the first non-null type 1 entry wins.
        studyPlanEntryConfig = null;
        if (response.getEntryConfigs() != null && !response.getEntryConfigs().isEmpty()) {
            List<EntryConfig> entryConfigs = response.getEntryConfigs();
            for (int i = 0; i < entryConfigs.size(); i++) {
                EntryConfig entryConfig = entryConfigs.get(i);
                if (entryConfig != null && entryConfig.getType() == 1) {
                    studyPlanEntryConfig = entryConfig;
                    break;
                }
            }
        }

        // The view is told only after parsing, so getPlanData and getScrollPosition already hold
        // the new values.
        mViewCallBack.onPlanSuccess(response);
    }

    public void parsePackageResponse(PlanResponse response) {
        PackageInfo packageInfo = response.getPackageInfo();
        // The package branch is taken only when isShow is 1; a null course list returns early
        // without clearing, keeping the previous rows and lists.
        if (packageInfo != null && packageInfo.getIsShow() == 1) {
            int position = packageInfo.getPosition();
            ArrayList<CourseItemInfo> list = packageInfo.getList();
            if (list == null) return;
            mPlanData.clear();
            packageNameList.clear();
            courseTypeList.clear();
            livePlayTypeList.clear();
            vCourseNameList.clear();
            courserIdList.clear();
            vStuCourseIDList.clear();
            for (CourseItemInfo infoList : list) {
                PlanCourseInfo courseInfo = infoList.getCourseInfo();
                packageNameList.add(courseInfo != null ? courseInfo.getTermName() : null);
                vCourseNameList.add(courseInfo != null ? courseInfo.getCourseName() : null);
                if ("2".equals(courseType)) {
                    courseTypeList.add(0);
                } else {
                    courseTypeList.add(1);
                }
                livePlayTypeList.add(1);
                courserIdList.add(courseInfo != null ? courseInfo.getCurCourseId() : null);
                if (courseInfo != null && !TextUtils.isEmpty(courseInfo.getStuCouId())) {
                    vStuCourseIDList.add(courseInfo.getStuCouId());
                }
                PlanDetailInfo tagInfo = new PlanDetailInfo();
                tagInfo.setCourseInfo(infoList.getCourseInfo());
                tagInfo.setItemType(7);
                mPlanData.add(tagInfo);

                mPlanData.addAll(infoList.getList());

                PlanCourseInfo planCourseInfo = infoList.getCourseInfo();
                if (planCourseInfo != null) {
                    // Each course before the package position adds its plans plus its header row,
                    // and the course at that position adds its own position plus one. For example,
                    // with position 1 and a first course of 3 plans whose second course has
                    // position "2", the sum goes -1 + 4 = 3, then 3 + 3 = 6, two rows after that
                    // course's header at 4. A non-numeric position makes Integer.parseInt throw
                    // NumberFormatException.
                    if (position > list.indexOf(infoList)) {
                        mScrollPosition = mScrollPosition + infoList.getList().size() + 1;
                    } else if (position == list.indexOf(infoList)) {
                        String planCourseInfoPosition = planCourseInfo.getPosition();
                        mScrollPosition = mScrollPosition + Integer.parseInt(planCourseInfoPosition) + 1;
                    }

                    // A tip row follows a course's plans only when the response's
                    // isSmallLowFullLinkTwo is not 1, hasDel is "1" and delTip is non-empty.
                    if (response.getIsSmallLowFullLinkTwo() != 1 && TextUtils.equals(planCourseInfo.getHasDel(), "1")
                            && !TextUtils.isEmpty(planCourseInfo.getDelTip())) {
                        PlanDetailInfo perfectionInfo = new PlanDetailInfo();
                        perfectionInfo.setCourseDelTip(planCourseInfo.getDelTip());
                        perfectionInfo.setItemType(3);
                        mPlanData.add(perfectionInfo);
                    }
                }

            }

        } else {
            // Single-course branch: the scroll index is the course position itself, with no header
            // offset, and stays -1 when that position is empty; a null list leaves the previous
            // rows, and the tip row is appended to them.
            PlanCourseInfo courseInfo = response.getCourseInfo();
            if (response.getList() != null) {
                mPlanData = response.getList();
            }

            if (courseInfo != null) {
                String planCourseInfoPosition = courseInfo.getPosition();
                if (!TextUtils.isEmpty(planCourseInfoPosition)) {
                    mScrollPosition = Integer.parseInt(planCourseInfoPosition);
                }
                if (response.getIsSmallLowFullLinkTwo() != 1 && TextUtils.equals(courseInfo.getHasDel(), "1")
                        && !TextUtils.isEmpty(courseInfo.getDelTip())) {
                    PlanDetailInfo perfectionInfo = new PlanDetailInfo();
                    perfectionInfo.setCourseDelTip(courseInfo.getDelTip());
                    perfectionInfo.setItemType(3);
                    mPlanData.add(perfectionInfo);
                }
            }
        }
    }

    @Override
    public void onPlanSingleSuccess(PlanDetailInfo planDetailInfo) {
        // Replaces every row whose plan id matches and refreshes the view once per match; with no
        // match, both the list and the view stay unchanged.
        for (int i = 0; i < mPlanData.size(); i++) {
            if (TextUtils.equals(mPlanData.get(i).getPlanId(), planDetailInfo.getPlanId())) {
                mPlanData.set(i, planDetailInfo);
                mViewCallBack.onSingleRefresh();
            }
        }
    }

    public List<PlanDetailInfo> getPlanData() {
        return mPlanData;
    }

    public PlanResponse getData() {
        return mPlanResponse;
    }

    public EntryConfig getStudyPlanEntryConfig() {
        return studyPlanEntryConfig;
    }

    @Override
    public void onPlanFailure(String msg) {
        // A failed load clears the entry config but keeps the previous rows, lists and scroll
        // position.
        studyPlanEntryConfig = null;
        mViewCallBack.onPlanFailure(msg);
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeanList) {
        encourageBeans = encourageBeanList;
        if (mViewCallBack != null)
            mViewCallBack.onEncourageSuccess(encourageBeanList);
    }

    public List<EncourageBean> getEncourageData() {
        return encourageBeans;
    }

    @Override
    public void onEncourageFail(String msg) {
        // A failed encourage load clears the kept list here, so getEncourageData returns null
        // afterwards.
        encourageBeans = null;
        if (mViewCallBack != null)
            mViewCallBack.onEncourageFail(msg);
    }

    @Override
    public void onRequestSuccess() {
        if (mViewCallBack != null) {
            mViewCallBack.onHideSuccess();
        }
    }

    @Override
    public void onRequestFailure(String msg) {
        if (mViewCallBack != null) {
            mViewCallBack.onHideFailure(msg);
        }
    }

    public int getScrollPosition() {
        return mScrollPosition;
    }

    public void hideCourseRequest(String op, String couType, String stuCouId) {
        DataManager.getInstance().hideAndRestore(op, stuCouId, couType, this);
    }

    /**
     * The getters return the list fields themselves, which the next package parse clears and
     * refills.
     */
    public ArrayList<String> getPackageNameList() {
        return packageNameList;
    }

    public ArrayList<Integer> getLivePlayTypeList() {
        return livePlayTypeList;
    }

    public ArrayList<String> getvCourseNameList() {
        return vCourseNameList;
    }

    public ArrayList<String> getCourserIdList() {
        return courserIdList;
    }

    public ArrayList<String> getvStuCourseIDList() {
        return vStuCourseIDList;
    }

    public ArrayList<Integer> getCourseTypeList() {
        return courseTypeList;
    }

    /**
     * 获取学习计划列表中的问卷数据
     */
    public void getQuestionnaireDetails(String stuCouId, String planId, String courseId, String stuMode) {
        // Calls a different DataManager method from the one the plan detail presenter uses for its
        // questionnaire.
        DataManager.getInstance().getPlanListQuestionnaireDetails(stuCouId, planId, courseId, stuMode, this);
    }

    @Override
    public void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity questionnaireDetailsEntity) {
        if (mViewCallBack != null)
            mViewCallBack.onQuestionnaireDetailsSuccess(questionnaireDetailsEntity);
    }

    @Override
    public void onQuestionnaireDetailsFailure(String msg) {
        if (mViewCallBack != null)
            mViewCallBack.onQuestionnaireDetailsFailure(msg);
    }
}
