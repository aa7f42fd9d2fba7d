package com.evrirex.parentsmeeting.modules.personals.utils;

import android.content.Context;
import android.graphics.Bitmap;
import com.airbnb.lottie.LottieAnimationView;

// @gen
public class LottieEffectInfo {
    private String jsonStr;

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public Bitmap fetchTargetBitMap(LottieAnimationView view,  String filename,  String id,  int width,  int height) {
    }

    public String getJsonStrFromAssets(Context context) {
    }

    public Bitmap getBitMapFromAssets(String imgName,  Context context) {
    }

    public Bitmap fetchBitmapFromAssets(LottieAnimationView lottieView,  String fileName,  String fileId,  int width,  int height,  Context context) {
    }
}
