package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

/**
 * BitmapUtils
 */
public class BitmapUtils {

    public static android.graphics.Bitmap getBitmap(byte[] arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.data.FrameMetadata arg1) {
        return null;
    }
}
