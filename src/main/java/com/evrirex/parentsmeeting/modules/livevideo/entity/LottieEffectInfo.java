package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * The old rooms' name for {@link com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo}
 * (a Lottie animation's images folder and JSON file, in the assets or on the file system). It differs
 * only in {@link #getBitMapFromSdcard}: a relative name is read from the images folder.
 */
public class LottieEffectInfo extends com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo {

    public LottieEffectInfo(String imgDir, String jsonFilePath, String... targetFileNames) {
        super(imgDir, jsonFilePath, targetFileNames);
    }

    /** Reads the image from the animation's images folder on the file system (or a full path). */
    @Override
    public Bitmap getBitMapFromSdcard(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        if (!file.isAbsolute() && !TextUtils.isEmpty(getImgDir())) {
            file = new File(getImgDir(), fileName);
        }
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
