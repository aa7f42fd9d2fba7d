package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

/**
 * Contract of the rolling hot words in the home search box.
 */
public interface HomeSearchWordContract {

    /** Receives the hot words. */
    interface HomeSearchWordBannerCallBack<T> {
        void dataSuccess(T data);

        default void dataFail(String msg) {
        }
    }
}
