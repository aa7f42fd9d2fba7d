/*
 * Supplies Lottie image assets for the class praise animation and replaces the img_0.png asset
 * with a bitmap of the class name drawn as text. All other assets go to the base LottieEffectInfo.
 * setClassName must be called before the animation requests its images, because fetchTargetBitMap
 * reads the stored name at that moment.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class ClassPraiseLottieEffectInfo extends LottieEffectInfo {
    private String className;

    public ClassPraiseLottieEffectInfo(String dir_images, String layer_json) {
        super(dir_images, layer_json, "img_0.png");
    }

    public void setClassName(String className) {
        this.className = className;
    }


    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String filename, String id, int width, int height) {
        // Only img_0.png is swapped for text; the name passed to the base constructor is the same
        // file.
        if ("img_0.png".equals(filename)) {
            return createMsgBitmap(width, height, className);
        }
        return super.fetchTargetBitMap(view, filename, id, width, height);
    }

    /**
     * Returns null when content is null or empty, and no bitmap is allocated in that case.
     */
    private Bitmap createMsgBitmap(int width, int height, String content) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(content)) {
            // Text longer than 10 characters keeps its first 9 plus "...", so a 12-character name
            // is drawn as 9 characters and an ellipsis.
            if (content.length() > 10) {
                content = content.substring(0, 9) + "...";
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.parseColor("#FFFFFF"));
            // The text size equals the bitmap height, so the glyph height is tied to the slot
            // Lottie gives for the image.
            textPaint.setTextSize(height);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect rect = new Rect();
            textPaint.getTextBounds(content, 0, content.length(), rect);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centres the ascent-to-descent box vertically, with ascent negative; for height 40,
            // ascent -30 and descent 8 this gives (40 - 38) / 2 + 30 = 31.
            int baseline = (height - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
            canvas.drawText(content, width / 2F, baseline, textPaint);
        }
        return bitmap;
    }
}
