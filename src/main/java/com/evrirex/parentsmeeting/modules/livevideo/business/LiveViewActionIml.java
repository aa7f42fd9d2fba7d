package com.evrirex.parentsmeeting.modules.livevideo.business;

public class LiveViewActionIml {

    public LiveViewActionIml(com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity p0, Object p1, android.widget.RelativeLayout p2) {
    }
}
