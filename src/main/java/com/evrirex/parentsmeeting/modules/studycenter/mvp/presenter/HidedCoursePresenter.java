/*
 * Pages through a list of hidden courses and restores single courses. One CourseInfoRequest
 * carries the paging state. createInfoRequest builds it with first-page defaults only when it is
 * null. Each successful load copies the next zone and position from the response into it, and
 * refreshData nulls it so the next load starts again at position "1". Restore calls go to
 * DataManager with op "2" and report back through an anonymous callback, while the remaining
 * methods are plain list searches by item type or course id.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import android.text.TextUtils;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.HidedCourseContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyCenterContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

import java.util.List;

/**
 * @ClassName:HidedCoursePresenter
 */
public class HidedCoursePresenter extends BasePresenter implements StudyCenterContract.DataCallBack {
    /**
     * Paging cursor reused between loads; it is null only between refreshData clearing it and
     * createInfoRequest rebuilding it.
     */
    private CourseInfoRequest mCourseInfoRequest;
    /**
     * May be null; every callback checks it before use.
     */
    private HidedCourseContract.ViewCallBack mViewCallback;

    public HidedCoursePresenter(HidedCourseContract.ViewCallBack viewCallBack) {
        this.mViewCallback = viewCallBack;
        this.createInfoRequest();
    }

    /**
     * Writes into the request built in the constructor; the value is lost when refreshData
     * replaces that request with a fresh one.
     */
    public void setLastStuCouId(String stuCouId) {
        mCourseInfoRequest.setLastStuCouId(stuCouId);
    }

    public void setLastCouType(String lastCouType) {
        mCourseInfoRequest.setLastCouType(lastCouType);
    }

    /**
     * createInfoRequest starts the position at "1", so this is true before any page has loaded and
     * false once a response has moved the cursor on, unless that response itself returns "1".
     */
    public boolean isFirstPage() {
        if (mCourseInfoRequest != null) {
            return TextUtils.equals(mCourseInfoRequest.getPosition(), "1");
        } else {
            return true;
        }
    }

    public void refreshData() {
        mCourseInfoRequest = null;
        getHidedCourseList();
    }

    public void getHidedCourseList() {
        createInfoRequest();
        DataManager.getInstance().getStuCourseList(mCourseInfoRequest, this);
    }

    @Override
    public void onStudySuccess(StudyCenterResponse response) {
        if (mViewCallback != null) {
            mViewCallback.onLoadSuccess(response);
        }
        // The cursor moves only after the view has been told, and only on success, so a failed
        // load leaves it unchanged and a retry asks for the same page.
        mCourseInfoRequest.setZone(response.getNextZone());
        mCourseInfoRequest.setPosition(response.getNextPosition());
    }

    @Override
    public void onStudyFailure(String msg) {
        if (mViewCallback != null) {
            mViewCallback.onLoadFailure(msg);
        }
    }

    /**
     * Fills defaults only when no request exists, so calls from getHidedCourseList keep the cursor
     * from earlier pages.
     */
    private void createInfoRequest() {
        if (mCourseInfoRequest == null) {
            mCourseInfoRequest = new CourseInfoRequest();
            mCourseInfoRequest.setCouType(1);
            mCourseInfoRequest.setZone("0");
            mCourseInfoRequest.setPosition("1");
            mCourseInfoRequest.setSubjectId("0");
            mCourseInfoRequest.setCouStatus("100");
            mCourseInfoRequest.setGradeId(XesGradeUtils.getSelectGradeId());
        }
    }

    /**
     * 恢复单个课程入口
     */
    public void restoreCourseRequest(final String courseId, String couType, String stuCouId) {
        DataManager.getInstance().hideAndRestore("2", stuCouId, couType, new PlanContract.IRequestCallback() {
            @Override
            public void onRequestSuccess() {
                if (mViewCallback != null) {
                    mViewCallback.onRestoreSuccess(courseId);
                }
            }

            @Override
            public void onRequestFailure(String msg) {
                if (mViewCallback != null) {
                    mViewCallback.onRestoreFailure(msg);
                }
            }
        });
    }

    /**
     * 获取某种类型课程在列表中第一次出现的索引
     */
    public int getEndedCoursesIndex(int itemType, List<CourseInfo> infoList) {
        // Returns the first index whose item type matches, skipping null entries, or -1 for a null
        // or empty list or no match; for example types [2, 2, 5] with itemType 5 give 2.
        if (XesEmptyUtils.isEmpty(infoList)) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < infoList.size(); i++) {
            CourseInfo courseInfo = infoList.get(i);
            if (courseInfo != null && courseInfo.getItemType() == itemType) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 根据课程id，从列表中查询出单个课程位置
     */
    public int findPositionById(String courseId, List<CourseInfo> courseList) {
        // Linear scan for the first entry whose course id equals courseId, skipping null entries;
        // -1 when none matches.
        int position = -1;
        for (int i = 0; i < courseList.size(); i++) {
            CourseInfo courseInfo = courseList.get(i);
            if (courseInfo != null && TextUtils.equals(courseInfo.getCourseId(), courseId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 从列表获取到最后一个有效课程
     */
    public CourseInfo getLastValidCourse(final List<CourseInfo> courseInfoList) {
        if (XesEmptyUtils.isEmpty(courseInfoList)) {
            return null;
        }
        // Scans from the end so the last entry of item type 2 is returned; null when the list is
        // empty or holds none.
        for (int i = courseInfoList.size() - 1; i >= 0; i--) {
            CourseInfo courseInfo = courseInfoList.get(i);
            if (courseInfo != null && courseInfo.getItemType() == 2) {
                return courseInfo;
            }
        }
        return null;
    }
}
