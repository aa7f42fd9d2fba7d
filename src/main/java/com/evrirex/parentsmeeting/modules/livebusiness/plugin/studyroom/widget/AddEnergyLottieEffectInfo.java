/*
 * Supplies bitmaps for the energy Lottie animation's image assets. The asset named img_0.png is
 * replaced by a new bitmap of the same size with centerText drawn in bold at its center. Every
 * other asset is loaded from assets through the base class. When centerText is empty,
 * createMsgBitmap returns null for that asset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.io.File;

public class AddEnergyLottieEffectInfo extends LottieEffectInfo {
    /**
     * 默认替换默认的前缀，从img_0开始
     */
    protected String title_tip_text = "img_0.png";
    /**
     * Opaque white, passed as the text color for the generated title bitmap.
     */
    private static final int color_title = 0xFFFFFFFF;
    /**
     * Starts empty; if it is never set, createMsgBitmap returns null for the title asset.
     */
    private String centerText = "";

    public AddEnergyLottieEffectInfo(String imgDir, String jsonFilePath, String... targetFileNames) {
        super(imgDir, jsonFilePath, targetFileNames);
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id, int width, int height) {
        // Only the file matching title_tip_text is rebuilt from text; its path is formed from the
        // image directory given to the constructor.
        if (title_tip_text.equals(fileName)) {
            return createMsgBitmap(centerText, getImageFilePath(getImgDir(), fileName), color_title);
        }
        return getBitMapFromAssets(fileName, lottieAnimationView.getContext());
    }
    /**
     * 创建图片
     *
     * @param msg         显示的文字
     * @param assertsPath 图片本地文件路径,目前使用相对路径
     */
    public Bitmap createMsgBitmap(String msg, String assertsPath, int msgColor) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                // The asset image is decoded only to take its size; it is recycled once the text
                // bitmap has been drawn.
                Bitmap bitmap = decodeAsset(assertsPath);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mbitmap);
                Paint p = new Paint();
                p.setAntiAlias(true);
                Typeface typeface = Typeface.DEFAULT_BOLD;
                p.setTypeface(typeface);
                p.setColor(msgColor);
                // The text height is scaled to the image, for example a 100-pixel-tall asset gives
                // a text size of 85.
                p.setTextSize(height * 0.85f);
                p.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                p.getTextBounds(msg, 0, msg.length(), bounds);
                Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
                // Centers the font's ascent-to-descent box vertically; for example, height 100,
                // ascent -70 and descent 20 gives (100 - 90) / 2 + 70 = 75.
                int baseline = (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
                canvas.drawText(msg, width / 2f, baseline, p);
                bitmap.recycle();
                return mbitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when msg is empty or when decoding or drawing throws.
        return null;
    }

    public String getImageFilePath(String imagesDir, String fileName) {
        // For example, images dir "a/images" and "img_0.png" gives "a/images/img_0.png" on a
        // system whose separator is "/".
        return imagesDir + File.separator + fileName;
    }
}
