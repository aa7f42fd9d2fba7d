package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LottieEffectInfo {
    private String jsonStr;
    private String imgDir;
    private String[] targetFileFilter;

    public LottieEffectInfo(String p0, String p1) {
        this.jsonStr = p0;
        this.imgDir = p1;
    }

    public LottieEffectInfo(String p0, String p1, String p2) {
        this.jsonStr = p0;
        this.imgDir = p1;
    }

    public LottieEffectInfo(String p0, String p1, String[] p2) {
        this.jsonStr = p0;
        this.imgDir = p1;
        this.targetFileFilter = p2;
    }

    public LottieEffectInfo(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7) {
        this.jsonStr = p0;
        this.imgDir = p1;
    }

    public LottieEffectInfo(String p0, String p1, String p2, String p3, String p4) {
        this.jsonStr = p0;
        this.imgDir = p1;
    }

    public LottieEffectInfo(String p0, String p1, String p2, String p3) {
        this.jsonStr = p0;
        this.imgDir = p1;
    }

    public LottieEffectInfo(String p0, String p1, String p2, String p3, String p4, String p5) {
        this.jsonStr = p0;
        this.imgDir = p1;
    }

    public LottieEffectInfo(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12) {
        this.jsonStr = p0;
        this.imgDir = p1;
    }

    public android.graphics.Bitmap fetchBitmapFromAssets(com.airbnb.lottie.LottieAnimationView p0, String p1, String p2, int p3, int p4, android.content.Context p5) {
        return null;
    }

    public String getJsonStrFromAssets(android.content.Context p0) {
        return null;
    }

    public String getBitMapFromSdcard(String p0) {
        return null;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public android.graphics.Bitmap getBitMapFromAssets(String p0, android.content.Context p1) {
        return null;
    }

    public String getImgDir() {
        return imgDir;
    }

    public void setTargetFileFilter(String[] p0) {
        this.targetFileFilter = p0;
    }

    public String getBitMap(String p0) {
        return null;
    }

    public String getJsonStrFromAssets(String p0) {
        return null;
    }
}
