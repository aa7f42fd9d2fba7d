package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A team-select lottie effect kept in the assets: its images folder, its json file, and the image
 * (logoImage) that shows the group's logo, which is loaded from logoUrl instead when one is set.
 */
public class TeamSelectLottieEffectInfo {
    private static final String TAG = "TeamSelectLottieEffect";
    private final String imagesDir;
    private final String jsonPath;
    private final String logoImage;
    private String logoUrl;

    public TeamSelectLottieEffectInfo(String imagesDir, String jsonPath, String logoImage) {
        this.imagesDir = imagesDir;
        this.jsonPath = jsonPath;
        this.logoImage = logoImage;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /** The effect's json, read from the assets; null when it cannot be read. */
    public String getJsonStrFromAssets(Context context) {
        try (InputStream in = context.getAssets().open(jsonPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "read " + jsonPath + " failed", e);
            return null;
        }
    }

    /**
     * The bitmap of one image of the effect: the group logo (from logoUrl) for the logo image,
     * otherwise the file of the images folder, scaled to width x height.
     */
    public Bitmap fetchBitmapFromAssets(LottieAnimationView view, String fileName, String id, int width, int height,
            Context context) {
        if (!TextUtils.isEmpty(logoUrl) && TextUtils.equals(fileName, logoImage)) {
            try {
                return Glide.with(context.getApplicationContext()).asBitmap().load(logoUrl)
                        .submit(width, height).get();
            } catch (Exception e) {
                Log.w(TAG, "load logo " + logoUrl + " failed", e);
            }
        }
        try (InputStream in = context.getAssets().open(imagesDir + "/" + fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && width > 0 && height > 0
                    && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        } catch (IOException e) {
            Log.w(TAG, "read " + fileName + " failed", e);
            return null;
        }
    }
}
