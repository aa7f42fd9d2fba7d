package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Bitmaps of a text for the vote's Lottie image layers. */
public class CustomBitmapFactory {

    /** A transparent width x height bitmap with the text drawn in its centre. */
    public static Bitmap createMsgBitmap(int width, int height, String text, int textSize, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text == null ? "" : text, width / 2f, baseline, paint);
        return bitmap;
    }
}
