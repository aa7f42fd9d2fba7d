/*
 * Presenter for the encourage list: it passes list and add requests to the DataManager singleton,
 * with itself as the data callback, and hands each result on to the view callback. A successful
 * list load is also kept in a field that getEncourageData returns, so that getter yields null
 * until the first success arrives.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.EncourageContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;

import java.util.List;
import java.util.Objects;

/**
 * @ClassName:EncouragePresenter
 * @Description: 加油单列表P
 */
public class EncouragePresenter extends BasePresenter implements EncourageContract.DataCallBack {
    /**
     * Checked non-null in the constructor and never reassigned here, so the null checks in the
     * callbacks below never fail.
     */
    private EncourageContract.ViewCallBack mViewCallBack;
    /**
     * Holds the last list delivered by onEncourageSuccess; a failed load leaves the previous value
     * in place.
     */
    private List<EncourageBean> encourageBeans;

    public EncouragePresenter(EncourageContract.ViewCallBack viewCallBack) {
        Objects.requireNonNull(viewCallBack,"viewCallBack is null");
        this.mViewCallBack = viewCallBack;
    }

    /**
     * 获取加油单列表数据
     */
    public void getEncourageList(String stuId, String stuCouId, String courseId, String type) {
        DataManager.getInstance().getEncourageList(stuId, stuCouId, courseId, type, this);
    }

    /**
     * 请求添加加油单
     */
    public void requestEncourageAdd(EncourageBean bean, String stuId, String stuCourseId, String courseId) {
        DataManager.getInstance().getEncourageAdd(bean, stuId, stuCourseId, courseId, this);
    }

    @Override
    public void onEncourageAddSuccess() {
        if (mViewCallBack != null)
            mViewCallBack.onEncourageAddSuccess();
    }

    public List<EncourageBean> getEncourageData() {
        return encourageBeans;
    }

    @Override
    public void onEncourageAddFail(String msg) {
        if (mViewCallBack != null)
            mViewCallBack.onEncourageAddFail(msg);
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeanList) {
        encourageBeans = encourageBeanList;
        if (mViewCallBack != null)
            mViewCallBack.onEncourageSuccess(encourageBeanList);
    }

    @Override
    public void onEncourageFail(String msg) {
        if (mViewCallBack != null)
            mViewCallBack.onEncourageFail(msg);
    }
}
