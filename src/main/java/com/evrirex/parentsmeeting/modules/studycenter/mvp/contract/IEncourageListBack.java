package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;

import java.util.List;

/** Results of loading the encouragement list, shared by the plan screens and the encourage dialog. */
public interface IEncourageListBack {
    interface DataCallBack {
        void onEncourageSuccess(List<EncourageBean> data);

        void onEncourageFail(String msg);
    }

    interface ViewCallBack {
        void onEncourageSuccess(List<EncourageBean> data);

        void onEncourageFail(String msg);
    }
}
