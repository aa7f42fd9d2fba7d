package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A team-pk lottie effect of the assets (its images folder and json file) whose images may be
 * replaced: the images named by addLogo are loaded from a URL (a group's logo); with a target file
 * filter, only the images it names may be replaced.
 */
public class TeamPkInClassLottieEffectInfo {
    private static final String TAG = "TeamPkInClassLottie";
    private final String imagesDir;
    private final String jsonPath;
    private final Map<String, String> logos = new HashMap<>();
    private String[] targetFileFilter;

    public TeamPkInClassLottieEffectInfo(String imagesDir, String jsonPath) {
        this.imagesDir = imagesDir;
        this.jsonPath = jsonPath;
    }

    public TeamPkInClassLottieEffectInfo setTargetFileFilter(String[] targetFileFilter) {
        this.targetFileFilter = targetFileFilter;
        return this;
    }

    /** Shows the image at url in place of the effect's image fileName. */
    public void addLogo(String fileName, String url) {
        if (fileName != null && url != null) {
            logos.put(fileName, url);
        }
    }

    private boolean isTarget(String fileName) {
        if (targetFileFilter == null) {
            return true;
        }
        for (String name : targetFileFilter) {
            if (name != null && name.equals(fileName)) {
                return true;
            }
        }
        return false;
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
     * The bitmap of one image of the effect, width x height: a logo for an image named by addLogo
     * (and by the target file filter, when one is set), otherwise the file of the images folder.
     */
    public Bitmap fetchBitmapFromAssets(LottieAnimationView view, String fileName, String id, int width, int height,
            Context context) {
        String url = logos.get(fileName);
        if (url != null && isTarget(fileName)) {
            try {
                return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(width, height).get();
            } catch (Exception e) {
                Log.w(TAG, "load " + url + " failed", e);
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
