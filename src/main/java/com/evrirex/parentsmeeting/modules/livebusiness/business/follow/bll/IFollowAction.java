package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll;

public class IFollowAction {
    public void onOutActivityDestory() {
    }
}
