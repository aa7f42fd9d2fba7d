package com.evrirex.parentsmeeting.modules.livevideo.core;

public class LiveDebugBigClassIml {

    public LiveDebugBigClassIml(android.content.Context p0, int p1, String p2, String p3, boolean p4) {
    }

    public void onGetInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0, String p1) {
    }

    public void umsAgentDebugInter(String p0, java.util.Map<String,String> p1) {
    }

    public void umsAgentDebugPv(String p0, java.util.Map<String,String> p1) {
    }
}
