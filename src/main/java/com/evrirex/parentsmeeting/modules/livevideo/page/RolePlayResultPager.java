package com.evrirex.parentsmeeting.modules.livevideo.page;

public class RolePlayResultPager {
    private String rootView;

    public String getRootView() {
        return rootView;
    }
}
