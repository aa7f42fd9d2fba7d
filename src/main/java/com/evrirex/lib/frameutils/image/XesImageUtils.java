/*
 * Converts between drawables and bitmaps, reshapes bitmaps (circle crop, rounded corners,
 * downscale) and writes them to files. The two shaping methods paint the source through a clamped
 * BitmapShader onto a new ARGB_8888 bitmap, so pixels outside the drawn shape stay transparent.
 * Every save overload ends in the four-argument save, which saveBitmapToDisk also uses with JPEG.
 * Each method reports failure as false or null instead of throwing.
 */
package com.evrirex.lib.frameutils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap conversions and saving.
 */
public class XesImageUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // The drawable's own bitmap is returned, not a copy, so recycling the result also empties
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes of -1 or 0, which drawables without a fixed size report, are raised to 1
        // so createBitmap gets a valid size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // Translucent drawables need the alpha channel; opaque ones use RGB_565, which has no
        // alpha and half the bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Drawable bitmap2Drawable(Resources res, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(res, bitmap);
    }

    /** Crops the centre square of the bitmap into a circle. */
    public static Bitmap toRoundBitmap(Bitmap src) {
        if (src == null) return null;
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // Shifts the shader so the centred square lands at the origin: a 200x100 source gives size
        // 100 and a translation of (-50, 0).
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        // The radius is half the side, so the circle touches all four edges of the square output.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap src, float radius) {
        if (src == null) return null;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers the whole source, so only the rounded corners lose pixels.
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }

    /**
     * Scales the bitmap down so that its larger side is at most maxSide pixels; 0 means 1280.
     */
    public static Bitmap compressZoom(Bitmap src, int maxSide) {
        if (src == null) return null;
        // A zero or negative maxSide falls back to 1280.
        int limit = maxSide > 0 ? maxSide : 1280;
        int w = src.getWidth(), h = src.getHeight();
        int longer = Math.max(w, h);
        // When no scaling is needed the same bitmap object comes back, not a new one.
        if (longer <= limit) return src;
        // One factor for both sides keeps the aspect ratio: 4000x3000 with limit 1280 gives 0.32
        // and 1280x960. Math.max keeps a very thin side at least 1 pixel.
        float scale = limit / (float) longer;
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, new File(filePath), format, false);
    }

    /** Writes the bitmap to the file; with recycle the bitmap is recycled afterwards. */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        // A recycled bitmap cannot be compressed, so it is rejected before any file is touched.
        if (src == null || src.isRecycled() || file == null) return false;
        File parent = file.getParentFile();
        // Missing parent directories are created; if that fails, nothing is written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        OutputStream os = null;
        boolean ok = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is ignored by lossless formats such as PNG.
            ok = src.compress(format, 100, os);
            // Recycling follows compress whether or not it succeeded; if the stream cannot be
            // opened the bitmap is left alone.
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close may leave buffered bytes unwritten, so the save counts as
                    // failed.
                    ok = false;
                }
            }
        }
        return ok;
    }

    /** Saves the bitmap as JPEG dir/fileName and returns the file, or null on failure. */
    public static File saveBitmapToDisk(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || dir == null || fileName == null) return null;
        File file = new File(dir, fileName);
        // The file is returned only when save reports success.
        return save(bitmap, file, Bitmap.CompressFormat.JPEG, false) ? file : null;
    }
}
