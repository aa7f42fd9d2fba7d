package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

// @gen
public interface HomeSearchWordContract {

    public interface HomeSearchWordBannerCallBack {
    }
}
