package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class TeamMemberGridlayoutManager {

    public TeamMemberGridlayoutManager(android.content.Context p0, int p1, int p2, boolean p3) {
    }
}
