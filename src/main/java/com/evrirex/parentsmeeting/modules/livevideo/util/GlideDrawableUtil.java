package com.evrirex.parentsmeeting.modules.livevideo.util;

public class GlideDrawableUtil {

    public static android.graphics.Bitmap getBitmap(android.graphics.drawable.Drawable p0, com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile p1, String p2, String p3) {
        return null;
    }
}
