package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

import android.app.Activity;
import android.graphics.Bitmap;
import com.evrirex.parentsmeeting.modules.livevideo.widget.XesLottieAnimView;

public class ContiRightEffectInfo {
    public String imagesFolder;
    public String path;
    public String replaceFileName;
    public String targetFileName;

    public ContiRightEffectInfo() {
    }

    public ContiRightEffectInfo(String imagesFolder, String path, String targetFileName) {
        this.imagesFolder = imagesFolder;
        this.path = path;
        this.targetFileName = targetFileName;
    }

    public ContiRightEffectInfo(String imagesFolder, String path) {
        this.imagesFolder = imagesFolder;
        this.path = path;
    }

    public Bitmap fetchBitmapFromAssets(XesLottieAnimView xesLottieAnimView, String fileName, String id, int value, int value2, Activity activity) {
        return null;
    }

    public Object getJsonStrFromAssets(Activity context) {
        return null;
    }

    public void setReplaceFileName(String replaceFileName) {
        this.replaceFileName = replaceFileName;
    }
}
