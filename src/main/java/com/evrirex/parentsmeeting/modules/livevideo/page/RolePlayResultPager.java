package com.evrirex.parentsmeeting.modules.livevideo.page;

public class RolePlayResultPager {
    private String rootView;

    public RolePlayResultPager(String p0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity p1, android.view.ViewGroup p2) {
        this.rootView = p0;
    }

    public String getRootView() {
        return rootView;
    }
}
