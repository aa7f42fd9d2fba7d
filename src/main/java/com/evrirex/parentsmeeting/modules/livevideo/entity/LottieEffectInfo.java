package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A Lottie animation's resources: the folder of its images and its JSON file, either in the
 * assets or on the file system (downloaded resources). Images named as targets are handed to
 * {@link #fetchTargetBitMap} so that subclasses can draw them (names, numbers); the others are
 * read as they are.
 */
public class LottieEffectInfo {
    private final String imgDir;
    private final String jsonFilePath;
    private final Set<String> targetFileFilter = new HashSet<>();

    public LottieEffectInfo(String imgDir, String jsonFilePath, String... targetFileNames) {
        this.imgDir = imgDir;
        this.jsonFilePath = jsonFilePath;
        setTargetFileFilter(targetFileNames);
    }

    public String getImgDir() {
        return imgDir;
    }

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    public void setTargetFileFilter(String[] targetFileNames) {
        targetFileFilter.clear();
        if (targetFileNames != null) {
            targetFileFilter.addAll(Arrays.asList(targetFileNames));
        }
    }

    /** The animation's JSON read from the file system; null when the file is missing. */
    public String getJsonStr() {
        if (TextUtils.isEmpty(jsonFilePath)) {
            return null;
        }
        File file = new File(jsonFilePath);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The animation's JSON read from the assets; null when it can't be read. */
    public String getJsonStrFromAssets(Context context) {
        if (context == null || TextUtils.isEmpty(jsonFilePath)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(jsonFilePath)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The bitmap of an image asset of the animation: a target image is drawn by
     * {@link #fetchTargetBitMap}, the others are read from the assets.
     */
    public Bitmap fetchBitmapFromAssets(LottieAnimationView view, String fileName, String fileId,
                                        int width, int height, Context context) {
        if (fileName != null && targetFileFilter.contains(fileName)) {
            Bitmap target = fetchTargetBitMap(view, fileName, fileId, width, height);
            if (target != null) {
                return target;
            }
        }
        return getBitMapFromAssets(fileName, context);
    }

    /** Draws a target image; by default the image is read as it is. */
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String fileId, int width, int height) {
        return view == null ? null : getBitMapFromAssets(fileName, view.getContext());
    }

    /** Reads the image from the animation's images folder in the assets. */
    public Bitmap getBitMapFromAssets(String fileName, Context context) {
        if (context == null || fileName == null) {
            return null;
        }
        String path = TextUtils.isEmpty(imgDir) ? fileName : imgDir + File.separator + fileName;
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads the image from the animation's images folder on the file system (or a full path). */
    public Bitmap getBitMapFromSdcard(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        if (!file.isAbsolute() && !TextUtils.isEmpty(imgDir)) {
            file = new File(imgDir, fileName);
        }
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
