/*
 * Renders a text label into a bitmap and wraps it as a drawable with its bounds already set.
 * createDrawable converts the sizes of a DrawProperty with dp2px and sizes the box from the larger
 * of the minimum size and the measured text. It then fills a rounded rectangle, strokes it when
 * the stroke width is positive, and centres the text in both directions. createDrawProperty
 * returns a property holding the defaults below.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * Draws small text labels (a rounded, stroked box with centred text) as drawables, used inline
 * in chat nick names.
 */
public class DrawUtil {

    private DrawUtil() {
    }

    public static DrawProperty createDrawProperty() {
        return new DrawProperty();
    }

    /** Draws the label described by property; sizes in the property are in dp (text in sp). */
    public static Drawable createDrawable(DrawProperty property) {
        // A null text draws an empty label at its minimum size.
        String text = property.labelText == null ? "" : property.labelText;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(property.labelTextColor);
        textPaint.setTextSize(XesDensityUtils.dp2px(property.labelTextSize));
        textPaint.setTextAlign(Paint.Align.CENTER);
        int padding = XesDensityUtils.dp2px(property.labelPadding);
        // Width is the larger of the minimum text width and the measured text, plus padding on
        // both sides. Example: if dp2px doubles values, the defaults give max(28, text) + 8, so a
        // 20 px text yields 36 px and a 50 px text yields 58 px.
        int width = Math.max(XesDensityUtils.dp2px(property.labelTextWidth),
                (int) Math.ceil(textPaint.measureText(text))) + padding * 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height gets no padding; it is the larger of the minimum height and the font's
        // top-to-bottom span.
        int height = Math.max(XesDensityUtils.dp2px(property.labelTextHeight), (int) Math.ceil(fm.bottom - fm.top));
        // Both sizes are kept at least 1 because Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float stroke = XesDensityUtils.dp2px(property.labelStrokeWidth);
        // The rectangle is inset by half the stroke, so the stroke, drawn centred on the edge,
        // stays inside the bitmap.
        RectF rect = new RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);
        // labelCornerRadius is used as pixels without conversion and capped at half the height; a
        // large value gives fully round ends.
        float radius = Math.min(property.labelCornerRadius, height / 2f);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(property.labelBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // With the default stroke of 0.5 dp, this branch runs even when the stroke colour is left
        // transparent.
        if (stroke > 0) {
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(stroke);
            strokePaint.setColor(property.labelStrokeColor);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
        // ascent is negative and descent positive, so this moves the baseline down from the middle
        // until the text's visual centre sits there. Example: height 28, ascent -20 and descent 6
        // give 14 + 7 = 21.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, textPaint);
        // With a context, the resources set the drawable's density; otherwise the bitmap-only
        // constructor is used.
        BitmapDrawable drawable = BaseApplication.getContext() != null
                ? new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap)
                : new BitmapDrawable(bitmap);
        // Bounds are set here so the drawable can be placed inline in text without further sizing.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /** What a label looks like. Colours are ARGB; the corner radius is in pixels. */
    public static class DrawProperty {
        /**
         * Defaults: white fill, black text, transparent stroke, text size 10, minimum height and
         * width 14, stroke 0.5, padding 2, and corner radius 0.
         */
        private String labelText;
        private int labelBackgroundColor = Color.WHITE;
        private int labelTextColor = Color.BLACK;
        private int labelStrokeColor = Color.TRANSPARENT;
        private float labelCornerRadius;
        private int labelTextSize = 10;
        private int labelTextHeight = 14;
        private int labelTextWidth = 14;
        private float labelStrokeWidth = 0.5f;
        private int labelPadding = 2;

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public void setLabelBackgroundColor(int labelBackgroundColor) {
            this.labelBackgroundColor = labelBackgroundColor;
        }

        public void setLabelTextColor(int labelTextColor) {
            this.labelTextColor = labelTextColor;
        }

        public void setLabelStrokeColor(int labelStrokeColor) {
            this.labelStrokeColor = labelStrokeColor;
        }

        public void setLabelCornerRadius(float labelCornerRadius) {
            this.labelCornerRadius = labelCornerRadius;
        }

        public void setLabelTextSize(int labelTextSize) {
            this.labelTextSize = labelTextSize;
        }

        public void setLabelTextHeight(int labelTextHeight) {
            this.labelTextHeight = labelTextHeight;
        }

        public void setLabelTextWidth(int labelTextWidth) {
            this.labelTextWidth = labelTextWidth;
        }

        public void setLabelStrokeWidth(float labelStrokeWidth) {
            this.labelStrokeWidth = labelStrokeWidth;
        }

        public void setLabelPadding(int labelPadding) {
            this.labelPadding = labelPadding;
        }
    }
}
