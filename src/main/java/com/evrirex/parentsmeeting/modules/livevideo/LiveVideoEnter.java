package com.evrirex.parentsmeeting.modules.livevideo;

public class LiveVideoEnter {

    public static String intentToBigLiveVideoActivity(android.app.Activity p0, String p1, String p2, String p3, int p4, boolean p5, Object p6, long p7, String p8, boolean p9) {
        return null;
    }
}
