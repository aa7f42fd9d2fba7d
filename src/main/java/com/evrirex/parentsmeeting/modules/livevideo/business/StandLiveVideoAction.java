package com.evrirex.parentsmeeting.modules.livevideo.business;

public class StandLiveVideoAction {
    public String dwTeacherNotpresenAfter;
    public String activity;
    public String ivTeacherNotpresent;
    public String logger;

    public StandLiveVideoAction(android.app.Activity p0, com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2 p1, android.widget.RelativeLayout p2, String p3) {
        this.dwTeacherNotpresenAfter = p3;
    }
}
