/*
 * Describes a study-room Lottie effect whose animation JSON comes either from assets or from the
 * parent's in-memory string, and whose replacement images always come straight from assets. The
 * isNewRes flag picks the JSON source in getJsonStrFromAssets, so it must be set before the
 * animation is loaded. createMsgBitmap is a separate helper that paints a title onto a blank
 * bitmap the same size as an asset image.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class StudyRoomLottieEffectInfo extends LottieEffectInfo {
    /**
     * When true, getJsonStrFromAssets returns the parent's getJsonStr() instead of reading assets;
     * it defaults to false.
     */
    private boolean isNewRes;

    public StudyRoomLottieEffectInfo(String dir, String jsonFileName, String... targetFiles) {
        super(dir, jsonFileName, targetFiles);

    }

    public boolean isNewRes() {
        return isNewRes;
    }

    public void setNewRes(boolean newRes) {
        isNewRes = newRes;
    }

    /**
     * Ignores the target id and the requested width and height: the image is loaded from assets by
     * assetsName, using the view's context.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String assetsName, String mTargetId, int width, int height) {
        return getBitMapFromAssets(assetsName, animationView.getContext());
    }
    /**
     * Returns null when the title is empty or when any step throws, for example when decodeAsset
     * yields null and getWidth fails. The asset is read only for its size and is recycled once the
     * text is drawn.
     */
    public Bitmap createMsgBitmap(String title, String AssertsPath, int textColor) {
        Bitmap widthbitmap = null;
        try {
            if (!TextUtils.isEmpty(title)) {
                widthbitmap = decodeAsset(AssertsPath);
                int width = widthbitmap.getWidth();
                int height = widthbitmap.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(textColor);
                // The font size is 85% of the image height, so a 100 px tall asset gives an 85 px
                // font. Align.CENTER with x = width / 2 centres the text horizontally.
                paint.setTextSize(height * 0.85f);
                paint.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                paint.getTextBounds(title, 0, title.length(), bounds);
                // Worked example for the baseline below: with height 100, ascent -80 and descent
                // 20, (100 - 100) / 2 + 80 = 80, so the text box spans 0 to 100.
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // 文字在图片内上下居中
                int baseline = (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
                float x = width / 2f;
                canvas.drawText(title, x, baseline, paint);
                widthbitmap.recycle();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getJsonStrFromAssets(Context context) {
        // Only the JSON source changes here; all other loading stays with the parent class.
        if (isNewRes) {
            return super.getJsonStr();
        }
        return super.getJsonStrFromAssets(context);
    }
}
