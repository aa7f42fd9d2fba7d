package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

/** Result of asking for the URL of a classroom card. */
public interface GetCardContract {
    interface IRequestCallback {
        void onRequestSuccess(String url);

        void onRequestFailure(String msg);
    }
}
