/*
 * Supplies images to a Lottie animation. The asset named "img_0.png" is replaced by a bitmap of
 * the same size holding the current center text, and every other asset is loaded unchanged from
 * assets. The owning view sets the text first; Lottie then calls fetchTargetBitMap for each image
 * asset, which routes the title image through createMsgBitmap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.io.File;

public class AddEnergyLottieEffectInfo extends LottieEffectInfo {
    /**
     * Opaque white in ARGB, used as the title text color.
     */
    private static final int color_title = 0xffffffff;
    /**
     * Asset file name whose image is replaced by the drawn text.
     */
    protected String title_tip_text = "img_0.png";
    private String centerText = "";

    public AddEnergyLottieEffectInfo(String ImgDir, String JsonFilePath, String... targetFileNames) {
        super(ImgDir, JsonFilePath, targetFileNames);
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    /**
     * 获取动画图片，标题图片替换为绘制了文本的图片
     *
     * @param lottieAnimationView 自定义的动画view
     * @param targetImageFileName 目标图片名称
     * @param imageId             图片id
     * @param customerWidth       图片宽度
     * @param customerHeight      图片高度
     * @return bitmap
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String targetImageFileName, String imageId, int customerWidth, int customerHeight) {
        // Matching is by exact file name, so all other images pass through unchanged.
        if (title_tip_text.equals(targetImageFileName)) {
            return createMsgBitmap(centerText, getImageFilePath(getImgDir(), targetImageFileName), color_title);
        }
        return getBitMapFromAssets(targetImageFileName, lottieAnimationView.getContext());
    }

    /**
     * 替换文本 动态替换了动画中的文字
     *
     * @param nickName                   动态参照文本
     * @param staticImageAssertFileName  底图路径
     * @param color                      文本颜色,使用android.graphics.Color。例如Color.WHITE。
     * @return Bitmap
     */
    public Bitmap createMsgBitmap(String nickName, String staticImageAssertFileName, int color) {
        try {
            // Empty or null text returns null rather than a blank image, and so does any exception
            // while decoding or drawing.
            if (!TextUtils.isEmpty(nickName)) {
                // The base asset only supplies the size; its pixels are not drawn, so the result
                // is text on a transparent ARGB_8888 background.
                Bitmap dstBmp = decodeAsset(staticImageAssertFileName);
                int strW = dstBmp.getWidth();
                int strH = dstBmp.getHeight();
                Bitmap newBmp = Bitmap.createBitmap(strW, strH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBmp);
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setTypeface(Typeface.DEFAULT_BOLD);
                p.setColor(color);
                // The text size is 85% of the image height; a 40-pixel-tall image draws text at 34
                // pixels.
                p.setTextSize(strH * 0.85f);
                p.setTextAlign(Paint.Align.CENTER);
                Rect localRect = new Rect();
                p.getTextBounds(nickName, 0, nickName.length(), localRect);
                final Paint.FontMetricsInt fontMetricsInt = p.getFontMetricsInt();
                // With CENTER alignment, x at half width centers the text horizontally. Vertically
                // the ascent-to-descent box is centered: for height 100, ascent -80 and descent
                // 20, the baseline is (100 - 100) / 2 + 80 = 80.
                canvas.drawText(nickName, strW / 2f, (strH - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent, p);
                // The base bitmap is recycled because only its dimensions were needed.
                dstBmp.recycle();
                return newBmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getImageFilePath(String dir, String fileName) {
        // Joins with the platform separator, e.g. dir "a/images" and "img_0.png" give
        // "a/images/img_0.png" on Android.
        return dir + File.separator + fileName;
    }
}
