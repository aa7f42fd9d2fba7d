package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

import android.content.Context;
import android.graphics.Bitmap;
import com.airbnb.lottie.LottieAnimationView;

public class TeamPkInClassLottieEffectInfo {
    public String string;
    public String string2;
    public String[] targetFileFilter;

    public TeamPkInClassLottieEffectInfo() {
    }

    public TeamPkInClassLottieEffectInfo(String string, String string2) {
        this.string = string;
        this.string2 = string2;
    }

    public void addLogo(String string, String string2) {
    }

    public Bitmap fetchBitmapFromAssets(LottieAnimationView lottieAnimationView, String fileName, String id, int width, int height, Context context) {
        return null;
    }

    public String getJsonStrFromAssets(Context context) {
        return null;
    }

    public void setTargetFileFilter(String[] targetFileFilter) {
        this.targetFileFilter = targetFileFilter;
    }
}
