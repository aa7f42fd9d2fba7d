package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class TeamSelectLottieEffectInfo {

    public TeamSelectLottieEffectInfo(String p0, String p1, String p2) {
    }

    public String getJsonStrFromAssets(android.content.Context p0) {
        return null;
    }

    public String fetchBitmapFromAssets(com.airbnb.lottie.LottieAnimationView p0, String p1, String p2, int p3, int p4, android.content.Context p5) {
        return null;
    }
}
