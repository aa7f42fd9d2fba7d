package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

// @gen
public class NewSearchResultRecmdPager {
    private String rootView;

    public String getRootView() {
        return rootView;
    }

    public void setRootView(String rootView) {
        this.rootView = rootView;
    }
}
