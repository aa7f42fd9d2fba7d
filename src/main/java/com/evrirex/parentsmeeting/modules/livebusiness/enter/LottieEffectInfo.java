package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Describes one Lottie animation: the folder of its images and its JSON file, either in the
 * assets or on the sd card. Images named in the target file list are produced by
 * {@link #fetchTargetBitMap}, which subclasses override to draw texts, logos or avatars.
 */
public class LottieEffectInfo {
    private static final String TAG = "LottieEffectInfo";

    private final String imgDir;
    private final String jsonFilePath;
    private final List<String> targetFileNames = new ArrayList<>();

    public LottieEffectInfo(String imgDir, String jsonFilePath, String... targetFileNames) {
        this.imgDir = imgDir == null ? "" : imgDir;
        this.jsonFilePath = jsonFilePath;
        if (targetFileNames != null) {
            this.targetFileNames.addAll(Arrays.asList(targetFileNames));
        }
    }

    public String getImgDir() {
        return imgDir;
    }

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    /** Replaces the names of the images that {@link #fetchTargetBitMap} produces. */
    public void setTargetFileFilter(String... fileNames) {
        targetFileNames.clear();
        if (fileNames != null) {
            targetFileNames.addAll(Arrays.asList(fileNames));
        }
    }

    public boolean isTargetFile(String fileName) {
        return fileName != null && targetFileNames.contains(fileName);
    }

    /**
     * The bitmap of one image asset: a target image comes from {@link #fetchTargetBitMap}, any
     * other from the assets image folder.
     */
    public Bitmap fetchBitmapFromAssets(LottieAnimationView view, String fileName, String id, int width, int height,
                                        Context context) {
        if (isTargetFile(fileName)) {
            Bitmap bitmap = fetchTargetBitMap(view, fileName, id, width, height);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return getBitMapFromAssets(fileName, context);
    }

    /** The bitmap of a target image; by default the asset file itself. */
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String id, int width, int height) {
        return view == null ? null : getBitMapFromAssets(fileName, view.getContext());
    }

    public Bitmap getBitMapFromAssets(String fileName, Context context) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        String path = TextUtils.isEmpty(imgDir) ? fileName : imgDir + File.separator + fileName;
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException | OutOfMemoryError e) {
            Log.w(TAG, "getBitMapFromAssets " + path + ": " + e);
            return null;
        } finally {
            close(in);
        }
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

    /**
     * An image of the animation: a file path as given, else the file in the image folder on the
     * sd card, else the file in the image folder of the assets.
     */
    public Bitmap getBitMap(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            file = new File(imgDir, fileName);
        }
        if (file.exists()) {
            return decodeFile(file.getPath());
        }
        return getBitMapFromAssets(fileName, ContextManager.getContext());
    }

    /** Decodes a file on the sd card. */
    public Bitmap getBitMapFromSdcard(String filePath) {
        return decodeFile(filePath);
    }

    /** Decodes the file at the path; null when it is missing or too large to decode. */
    private static Bitmap decodeFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "getBitMapFromSdcard " + filePath + ": " + e);
            return null;
        }
    }

    /** The animation JSON read from the assets. */
    public String getJsonStrFromAssets(Context context) {
        if (context == null || TextUtils.isEmpty(jsonFilePath)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(jsonFilePath);
            return readText(in);
        } catch (IOException e) {
            Log.w(TAG, "getJsonStrFromAssets " + jsonFilePath + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /** The animation JSON read from the sd card. */
    public String getJsonStr() {
        if (TextUtils.isEmpty(jsonFilePath) || !new File(jsonFilePath).exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(jsonFilePath);
            return readText(in);
        } catch (IOException e) {
            Log.w(TAG, "getJsonStr " + jsonFilePath + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The bitmap scaled by the ratio in both directions. */
    protected static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null || ratio <= 0) {
            return origin;
        }
        int width = Math.max(1, Math.round(origin.getWidth() * ratio));
        int height = Math.max(1, Math.round(origin.getHeight() * ratio));
        return Bitmap.createScaledBitmap(origin, width, height, true);
    }

    /** The bitmap cut to a circle of the radius, for an avatar's slot. */
    protected static Bitmap circleBitmap(Bitmap origin, int radius) {
        if (origin == null || radius <= 0) {
            return origin;
        }
        Bitmap out = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(origin, null, new android.graphics.Rect(0, 0, radius * 2, radius * 2), paint);
        return out;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
