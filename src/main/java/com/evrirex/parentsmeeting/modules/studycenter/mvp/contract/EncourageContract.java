package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

/** Encourage dialog: loading the list (see {@link IEncourageListBack}) and adding an encouragement. */
public interface EncourageContract {
    interface DataCallBack extends IEncourageListBack.DataCallBack {
        void onEncourageAddSuccess();

        void onEncourageAddFail(String msg);
    }

    interface ViewCallBack extends IEncourageListBack.ViewCallBack {
        void onEncourageAddSuccess();

        void onEncourageAddFail(String msg);
    }
}
