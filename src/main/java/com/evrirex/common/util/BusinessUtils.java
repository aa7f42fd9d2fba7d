package com.evrirex.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * Small business drawing helpers: text labels (such as a course term or "拼团") drawn as images to
 * be put in front of a title through an image span.
 */
public class BusinessUtils {

    private static final float TEXT_SIZE_SP = 10f;
    private static final float PADDING_H_DP = 4f;
    private static final float PADDING_V_DP = 1.5f;
    private static final float CORNER_DP = 2f;
    private static final float STROKE_DP = 0.5f;

    /**
     * A label with a filled rounded background.
     *
     * @return the label, or null for empty text
     */
    public static Drawable createDrawable(String text, int bgColor, int textColor) {
        return createLabel(text, bgColor, textColor, 0, false);
    }

    /**
     * A label with a rounded border, the border and the text in {@code strokeColor}, on
     * {@code bgColor}.
     *
     * @return the label, or null for empty text
     */
    public static Drawable createStrokeDrawable(String text, int bgColor, int strokeColor) {
        return createLabel(text, bgColor, strokeColor, strokeColor, true);
    }

    private static Drawable createLabel(String text, int bgColor, int textColor, int strokeColor, boolean stroke) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Resources res = Resources.getSystem();
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, res.getDisplayMetrics()));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float padH = dp(res, PADDING_H_DP);
        float padV = dp(res, PADDING_V_DP);
        float corner = dp(res, CORNER_DP);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int width = (int) Math.ceil(textPaint.measureText(text) + padH * 2);
        int height = (int) Math.ceil(fm.descent - fm.ascent + padV * 2);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        RectF rect = new RectF(0, 0, width, height);
        if (stroke) {
            float strokeWidth = Math.max(1f, dp(res, STROKE_DP));
            rect.inset(strokeWidth / 2, strokeWidth / 2);
            canvas.drawRoundRect(rect, corner, corner, bgPaint);
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            canvas.drawRoundRect(rect, corner, corner, strokePaint);
        } else {
            canvas.drawRoundRect(rect, corner, corner, bgPaint);
        }
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, textPaint);
        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private static float dp(Resources res, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, res.getDisplayMetrics());
    }
}
