/*
 * Supplies Lottie image and JSON data for the study-room effects. Image requests are answered from
 * assets by file name. The JSON comes from the inherited getJsonStr() or from the asset lookup,
 * chosen by the isNewRes flag, so callers set that flag before the animation reads its JSON.
 * createMsgBitmap separately paints a line of text onto a transparent bitmap that has the size of
 * a background asset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

/**
 * 自习室动效Lottie
 *
 */
public class StudyRoomLottieEffectInfo extends LottieEffectInfo {
    /**
     * Chooses the JSON source in getJsonStrFromAssets. It is false by default, so the inherited
     * asset lookup is used until setNewRes(true) is called.
     */
    private boolean isNewRes;

    /**
     * @param imgDir      图片所在目录
     * @param jsonFileDir 带有json文件夹的动效目录，根据assets根目录起
     * @param targetFiles 需要从外部注入的图片名列表
     */
    public StudyRoomLottieEffectInfo(String imgDir, String jsonFileDir, String... targetFiles) {
        super(imgDir, jsonFileDir, targetFiles);
    }

    public boolean isNewRes() {
        return isNewRes;
    }

    public void setNewRes(boolean newRes) {
        isNewRes = newRes;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        // Ignores bitmapId, width and height, and loads the image from assets by file name using
        // the view's context.
        return getBitMapFromAssets(fileName, lottieAnimationView.getContext());
    }

    /**
     * @param msg   文本内容
     * @param bgImg 背景图
     */
    public Bitmap createMsgBitmap(String msg, String bgImg, int color) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                // The background is decoded only to read its width and height. It is never drawn
                // onto the result and is recycled once the text is painted.
                Bitmap bitmap = decodeAsset(bgImg);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap2);

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setTypeface(Typeface.DEFAULT_BOLD);
                p.setColor(color);

                // Text size is 85% of the background height, e.g. a 40 px tall image gives 34 px
                // text. Long messages are not scaled down, so with centered drawing they can run
                // past both edges.
                p.setTextSize(height * 0.85f);
                p.setTextAlign(Paint.Align.CENTER);

                Rect bounds = new Rect();
                p.getTextBounds(msg, 0, msg.length(), bounds); // 文本高宽
                Paint.FontMetricsInt fm = p.getFontMetricsInt();

                // Centers the glyph box vertically: with height 40, ascent -30 and descent 8 the
                // box is 38 tall, so baseline = (40 - 38) / 2 + 30 = 31.
                int baseline = (height - (fm.descent - fm.ascent)) / 2 - fm.ascent;

                canvas.drawText(msg, width / 2f, baseline, p);
                bitmap.recycle();
                return bitmap2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when msg is null or empty, and when any step above throws, for example while
        // decoding the background.
        return null;
    }

    @Override
    public String getJsonStrFromAssets(Context context) {
        if (isNewRes) {
            return super.getJsonStr();
        }
        return super.getJsonStrFromAssets(context);
    }
}
