/*
 * Customises the class praise Lottie effect so that the image asset named "img_0.png" is replaced
 * at load time with a bitmap of the class name in bold, white, centred text. Every other asset
 * goes through the base LottieEffectInfo lookup. The class name must be set before the animation
 * requests its images, or the old or empty name is drawn.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

public class ClassPraiseLottieEffectInfo extends LottieEffectInfo {

    private String className;

    public ClassPraiseLottieEffectInfo(String imgPath, String jsonPath) {
        super(imgPath, jsonPath, "img_0.png");
    }


    public void setClassName(String className) {
        this.className = className;
    }


    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String id, int width, int height) {
        // Returns null for this asset when the class name is empty.
        if ("img_0.png".equals(fileName)) {
            //班级名称文本
            return createMsgBitmap(width, height,  className);
        }
        return super.fetchTargetBitMap(view, fileName, id, width, height);
    }

    /**
     * 构造消息Bitmap
     *
     * @param width     Bitmap宽度
     * @param height    Bitmap高度
     * @param msgText   要绘制的文本
     * @return 消息Bitmap，文本为空时返回null
     */
    private Bitmap createMsgBitmap(int width, int height, String msgText) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(msgText)) {
            //限制长度，超过10个字时显示前9个字+3个点
            if (msgText.length() > 10) {
                // For example, a 12-character name becomes 9 characters plus "...", while a name
                // of exactly 10 characters is kept whole.
                msgText = msgText.substring(0, 9) + "...";
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            //设置抗锯齿
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(Color.parseColor("#FFFFFF"));
            // Text size equals the asset height, so the glyphs fill the slot vertically.
            paint.setTextSize(height);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect rect = new Rect();
            paint.getTextBounds(msgText, 0, msgText.length(), rect);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // The baseline centres the font's ascent-to-descent box. With height 40, ascent -37
            // and descent 10, integer division gives (40 - 47) / 2 - (-37) = -3 + 37 = 34.
            canvas.drawText(msgText, width / 2f, (height - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent, paint);
        }
        return bitmap;
    }
}
