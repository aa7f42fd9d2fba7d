package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap drawingCache, float f) {
        return null;
    }
}
