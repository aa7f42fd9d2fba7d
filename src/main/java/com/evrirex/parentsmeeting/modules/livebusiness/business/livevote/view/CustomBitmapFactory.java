package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.graphics.Bitmap;

public class CustomBitmapFactory {
    public static Bitmap createMsgBitmap(int width, int height, String replaceText, int textSize, int value) {
        return null;
    }
}
