package com.evrirex.parentsmeeting.modules.livevideo.video;

public class LiveVideoBll {

    public void notifyOpenSuccess(String p0) {
    }

    public void notifyOpenFail(int p0, int p1) {
    }
}
