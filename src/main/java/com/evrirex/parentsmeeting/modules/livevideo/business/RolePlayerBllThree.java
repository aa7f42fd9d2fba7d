package com.evrirex.parentsmeeting.modules.livevideo.business;

public class RolePlayerBllThree {
    private String roleEntry;
    private String rolePlayPager;
    private String bottomView;

    public void realease() {
    }

    public void goToRobot() {
    }

    public void closeCurPage() {
    }

    public void cancelDZ() {
    }

    public void requestNewArtsResult() {
    }

    public void requestResult() {
    }

    public String getRoleEntry() {
        return roleEntry;
    }

    public String getRolePlayPager() {
        return rolePlayPager;
    }

    public String getBottomView() {
        return bottomView;
    }

    public void reTry() {
    }
}
