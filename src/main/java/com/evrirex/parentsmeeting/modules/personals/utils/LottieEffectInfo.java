package com.evrirex.parentsmeeting.modules.personals.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evrirex.common.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Lottie animation made of a JSON file and an images folder, either on storage or in assets.
 */
public class LottieEffectInfo {
    private static final String TAG = "LottieEffectInfo";

    private final String imageDir;
    private final String jsonPath;

    public LottieEffectInfo(String imageDir, String jsonPath) {
        this.imageDir = imageDir;
        this.jsonPath = jsonPath;
    }

    public String getImageDir() {
        return imageDir;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    /** The animation JSON read from the file path, or null when it cannot be read. */
    public String getJsonStr() {
        if (jsonPath == null) {
            return null;
        }
        File file = new File(jsonPath);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e(TAG, "read json " + jsonPath, e);
            return null;
        }
    }

    /** The animation JSON read from assets, or null when it cannot be read. */
    public String getJsonStrFromAssets(Context context) {
        if (context == null || jsonPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(jsonPath)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e(TAG, "read asset " + jsonPath, e);
            return null;
        }
    }

    /**
     * An image of the animation: read from the images folder on storage, or from the same path in
     * assets when no such file exists. Null when neither can be decoded.
     */
    public Bitmap getBitMapFromSdcard(String imageName) {
        if (imageDir == null || imageName == null) {
            return null;
        }
        String path = imageDir + File.separator + imageName;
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

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
