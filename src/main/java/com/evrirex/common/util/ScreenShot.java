package com.evrirex.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screenshots of a web page view, saved to the app's files or to the system gallery.
 */
public class ScreenShot {

    private static final String TAG = "ScreenShot";
    private static final String DIR_NAME = "screenshot";

    /**
     * Captures the view and saves it to the gallery.
     *
     * @return whether the picture was saved
     */
    public static boolean saveWebViewScreenShot(Context context, View webView) {
        Bitmap bitmap = capture(webView, false);
        if (bitmap == null) {
            return false;
        }
        String name = "screenshot_" + System.currentTimeMillis();
        File file = new File(screenshotDir(context), name + ".jpg");
        boolean saved = saveToGallery(context, bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, name, name);
        bitmap.recycle();
        return saved;
    }

    /**
     * Captures the view into a PNG file of the app.
     *
     * @param mode 0 captures the visible area, any other value the whole page when the view is a
     *             web view
     * @return the file path, or "" when the capture failed
     */
    public static String saveWebViewScreenShotPath(Context context, View webView, int mode) {
        return saveWebViewScreenShotPath(context, webView, mode != 0);
    }

    /**
     * Captures the view into a PNG file of the app.
     *
     * @param wholePage true to capture the whole page when the view is a web view
     * @return the file path, or "" when the capture failed
     */
    public static String saveWebViewScreenShotPath(Context context, View webView, boolean wholePage) {
        Bitmap bitmap = capture(webView, wholePage);
        if (bitmap == null) {
            return "";
        }
        File file = new File(screenshotDir(context), "screenshot_" + System.currentTimeMillis() + ".png");
        boolean saved = compress(bitmap, file, Bitmap.CompressFormat.PNG);
        bitmap.recycle();
        return saved ? file.getAbsolutePath() : "";
    }

    /**
     * Writes the bitmap to {@code path}, adds it to the media store and asks the media scanner to
     * index it.
     *
     * @return whether the file was written
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String path, Bitmap.CompressFormat format,
                                        String title, String description) {
        if (context == null || bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (!compress(bitmap, file, format)) {
            return false;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.DESCRIPTION, description);
            values.put(MediaStore.Images.Media.MIME_TYPE,
                    format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream out = resolver.openOutputStream(uri);
                if (out != null) {
                    try {
                        bitmap.compress(format, 90, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "media store insert failed", e);
        }
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            Log.w(TAG, "media scan failed", e);
        }
        return true;
    }

    /** Draws the view (or the whole page of a web view) into a new bitmap. */
    private static Bitmap capture(View view, boolean wholePage) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (wholePage && view instanceof WebView) {
            WebView webView = (WebView) view;
            @SuppressWarnings("deprecation")
            float scale = webView.getScale();
            int contentHeight = (int) (webView.getContentHeight() * scale);
            if (contentHeight > height) {
                height = contentHeight;
            }
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "screenshot too large", e);
            return null;
        }
    }

    private static File screenshotDir(Context context) {
        File root = null;
        if (context != null) {
            root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (root == null) {
                root = context.getFilesDir();
            }
        }
        File dir = root == null ? new File(DIR_NAME) : new File(root, DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean compress(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Log.w(TAG, "save failed: " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
