/*
 * Reads only the pixel dimensions of an image given as a drawable resource id, a file path or a
 * File, and caches each Size in a static map so that repeat calls skip decoding.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Size;

import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.util.HashMap;

public class PictureSizeManager {

    /**
     * Keyed by the resource Integer or the path String; it is static, so every caller shares it
     * for the life of the process.
     */
    private static final HashMap<Object, Size> originImageSize = new HashMap<>();

    /**
     * 优化：只解析Bitmap的宽高,记录每张图片原始宽高
     */
    public static Size decodeBitmapBounds(Context context, Object object) {
        // An existing File becomes its absolute path, so it shares a cache entry with that path
        // string; a missing File stays a File, matches neither decode branch and yields null.
        if (object instanceof File) {
            File file = (File) object;
            if (file.isFile() && file.exists()) {
                object = file.getAbsolutePath();
            }
        }
        if (object == null) {
            return null;
        }
        Size size = originImageSize.get(object);
        if (size != null) {
            return size;
        }
        long start = SystemClock.currentThreadTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            if (object instanceof Integer) {
                BitmapFactory.decodeResource(context.getResources(), (Integer) object, options);
            } else if (object instanceof String) {
                BitmapFactory.decodeFile((String) object, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int width = options.outWidth;
        int height = options.outHeight;
        // Only positive dimensions are cached, so a failed decode returns null and is tried again
        // on the next call.
        if (width > 0 && height > 0) {
            size = new Size(width, height);
            originImageSize.put(object, size);
        }
        XesLog.d("PictureSizeManager", "只解析Bitmap宽高耗时毫秒:" + (SystemClock.currentThreadTimeMillis() - start));
        return size;
    }
}
