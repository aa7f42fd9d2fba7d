/*
 * Supplies a Lottie effect whose image slots are filled with a drawn text bitmap instead of asset
 * images. setReplaceTextAttr stores the text, size and color string, and each later
 * fetchTargetBitMap call draws them at the width and height it is asked for.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.CustomBitmapFactory;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class VoteAnswerResultEffectInfo extends LottieEffectInfo {

    private String replaceText;
    private int textSize;
    private String color;

    public VoteAnswerResultEffectInfo(String assetPath, String jsonFilePath, String... imgFileNames) {
        super(assetPath, jsonFilePath, imgFileNames);
    }

    /**
     * 设置需要替换的文字
     * @param replaceText 需要替换的文字
     * @param textSize 文字大小
     */
    public void setReplaceTextAttr(String replaceText, int textSize, String color) {
        this.replaceText = replaceText;
        this.textSize = textSize;
        this.color = color;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String fileName, String id, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Any exception from parsing the color string or building the bitmap is caught and
            // logged, and null is returned, so setReplaceTextAttr must be called first with a
            // parseable color.
            bitmap = CustomBitmapFactory.createMsgBitmap(width, height, replaceText, textSize, Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
