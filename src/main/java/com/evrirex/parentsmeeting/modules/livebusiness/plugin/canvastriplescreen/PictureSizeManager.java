/*
 * Reads image dimensions without decoding pixels and caches them in one static map shared by all
 * callers. A source may be a drawable resource id, a file path, or an existing File, which is
 * keyed by its absolute path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Size;

import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.util.HashMap;

public class PictureSizeManager {
    private static final HashMap<Object, Size> originImageSize = new HashMap<>();

    public static Size decodeBitmapBounds(Context context, Object object) {
        if (object instanceof File) {
            File file = (File) object;
            // A File that is missing or is not a regular file stays a File, matches neither decode
            // branch below, and leads to null.
            if (file.isFile() && file.exists()) {
                object = ((File) object).getAbsolutePath();
            }
        }

        if (object == null) {
            return null;
        }

        Size cacheSize = originImageSize.get(object);
        if (cacheSize != null) {
            return cacheSize;
        }

        long startTime = SystemClock.currentThreadTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so no pixel buffer is allocated and the size arrives in
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        try {
            if (object instanceof Integer) {
                BitmapFactory.decodeResource(context.getResources(), (int) object, options);
            } else if (object instanceof String) {
                BitmapFactory.decodeFile((String) object, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int width = options.outWidth;
        int height = options.outHeight;
        Size result = null;
        // Only positive sizes are cached, so a source that failed to decode is tried again on the
        // next call.
        if (width > 0 && height > 0) {
            result = new Size(width, height);
            originImageSize.put(object, result);
        }
        XesLog.d("PictureSizeManager", "只解析Bitmap宽高耗时毫秒:" + (SystemClock.currentThreadTimeMillis() - startTime));
        return result;
    }
}
