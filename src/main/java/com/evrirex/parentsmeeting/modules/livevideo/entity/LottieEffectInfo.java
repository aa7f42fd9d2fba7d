package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.airbnb.lottie.AssertUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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

    /** Decodes an image of the assets, named by its path from the assets' root, and closes its stream. */
    protected static Bitmap decodeAsset(String path) throws IOException {
        InputStream in = AssertUtil.open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
