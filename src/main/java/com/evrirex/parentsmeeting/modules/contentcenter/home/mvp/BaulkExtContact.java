/*
 * Pairs the all-categories page with its presenter. The presenter takes the view in attachView,
 * drives its loading and error states around the request, and hands the flattened entries to
 * onFillData. Item clicks and attaches go back to the presenter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;

import java.util.List;

/**
 * Contract of the "all categories" page.
 */
public interface BaulkExtContact {

    interface View {
        void onFillData(List<BaseBaulkBean> baulkNodeBeans);

        /**
         * The presenter checks this before it touches the view from a network callback.
         */
        boolean isAlive();

        void onShowLoading();

        void onHideLoading();

        void onShowNetError();

        void onHideNetError();

        Activity getActivity();
    }

    interface Presenter {
        void attachView(View view);

        void requestMainData(String jsonParams);

        void onItemClick(BaseBaulkBean data, int position);

        void onItemAttach(BaseBaulkBean data, int position);

        String getPvBuryParams();
    }
}
