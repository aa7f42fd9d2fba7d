package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

public class GlideDrawableUtil {

    /** The bitmap of a drawable Glide loaded (a GIF's first frame), or null; a failure is logged with the method and url. */
    public static Bitmap getBitmap(Drawable drawable, LogToFile logToFile, String method, String url) {
        Bitmap bitmap = com.evrirex.parentsmeeting.modules.livebusiness.util.GlideDrawableUtil.getBitmap(drawable, null, method, url);
        if (bitmap == null && logToFile != null) {
            logToFile.d(method + " getBitmap failed " + url);
        }
        return bitmap;
    }
}
