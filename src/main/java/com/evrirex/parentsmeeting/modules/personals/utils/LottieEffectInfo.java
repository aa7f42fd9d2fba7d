package com.evrirex.parentsmeeting.modules.personals.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The personal pages' name for {@link com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo}
 * (a Lottie animation made of a JSON file and an images folder, on storage or in assets). It differs
 * only in {@link #getBitMapFromSdcard}: the name is read from the images folder on storage, else from
 * the same path in assets.
 */
public class LottieEffectInfo extends com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo {

    public LottieEffectInfo(String imageDir, String jsonPath) {
        super(imageDir, jsonPath);
    }

    /**
     * An image of the animation: read from the images folder on storage, or from the same path in
     * assets when no such file exists. Null when neither can be decoded.
     */
    @Override
    public Bitmap getBitMapFromSdcard(String imageName) {
        if (TextUtils.isEmpty(getImgDir()) || imageName == null) {
            return null;
        }
        String path = getImgDir() + File.separator + imageName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        File file = new File(path);
        if (file.isFile()) {
            return BitmapFactory.decodeFile(path, options);
        }
        Context context = BaseApplication.getContext();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
