package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * TeamSelectLottieEffectInfo
 */
public class TeamSelectLottieEffectInfo {
    private java.lang.String logoUrl;

    public TeamSelectLottieEffectInfo(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) {
    }

    public void setLogoUrl(java.lang.String arg0) {
        this.logoUrl = arg0;
    }

    public java.lang.Object getJsonStrFromAssets(android.content.Context arg0) {
        return null;
    }

    public java.lang.Object fetchBitmapFromAssets(com.airbnb.lottie.LottieAnimationView arg0, java.lang.String arg1, java.lang.String arg2, int arg3, int arg4, android.content.Context arg5) {
        return null;
    }
}
