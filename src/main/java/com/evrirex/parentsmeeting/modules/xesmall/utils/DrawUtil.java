/*
 * Renders a short text label into a bitmap-backed drawable. A DrawProperty is filled, then
 * createDrawable(DrawProperty) sizes a bitmap, paints a rounded fill, an optional stroke and
 * centred text, and returns the drawable with its bounds set. Each of the three other factory
 * methods builds a property object and delegates to it. Dp and sp are converted with the display
 * metrics of ContextManager's context, which must be available before any call.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Draws small rounded text labels ("拼团", subject names, activity tags) as drawables for image spans
 * and backgrounds.
 */
public class DrawUtil {

    /** Everything one label needs; sizes in dp unless named px. */
    public static class DrawProperty {
        /**
         * Starts empty, and setLabelText turns null into empty, so the text is never null when
         * measured or drawn.
         */
        private String labelText = "";
        /**
         * Colours default to 0, a fully transparent ARGB value, so an unset colour draws nothing.
         */
        private int labelBackgroundColor;
        private int labelTextColor;
        private int labelStrokeColor;
        /** px */
        private float labelStrokeWidth;
        /** px */
        private float labelCornerRadius = -1;
        /** sp */
        private float labelTextSize = 10;
        /**
         * When true the width is the measured text plus labelMeasureExtraWidth and labelWidth is
         * ignored; when false only labelWidth counts.
         */
        private boolean labelAutoMeasureWidth = true;
        /** dp added to the measured text width */
        private float labelMeasureExtraWidth = 8;
        /** dp, used when the width is not measured */
        private float labelWidth = 30;
        /** dp */
        private float labelHeight = 16;

        public void setLabelText(String labelText) {
            this.labelText = labelText == null ? "" : labelText;
        }

        public void setLabelBackgroundColor(int color) {
            this.labelBackgroundColor = color;
        }

        public void setLabelTextColor(int color) {
            this.labelTextColor = color;
        }

        public void setLabelStrokeColor(int color) {
            this.labelStrokeColor = color;
        }

        public void setLabelStrokeWidth(float px) {
            this.labelStrokeWidth = px;
        }

        public void setLabelCornerRadius(float px) {
            this.labelCornerRadius = px;
        }

        public void setLabelTextSize(float sp) {
            this.labelTextSize = sp;
        }

        public void setLabelAutoMeasureWidth(boolean auto) {
            this.labelAutoMeasureWidth = auto;
        }

        public void setLabelMeasureExtraWidth(float dp) {
            this.labelMeasureExtraWidth = dp;
        }

        public void setLabelWidth(float dp) {
            this.labelWidth = dp;
        }

        public void setLabelHeight(float dp) {
            this.labelHeight = dp;
        }
    }

    public static DrawProperty createDrawProperty() {
        return new DrawProperty();
    }

    private static float density() {
        return ContextManager.getContext().getResources().getDisplayMetrics().density;
    }

    private static float scaledDensity() {
        return ContextManager.getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    /** Draws the label described by property. */
    public static Drawable createDrawable(DrawProperty p) {
        float density = density();
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(p.labelTextSize * scaledDensity());
        textPaint.setColor(p.labelTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Clamped to at least 1 px because Bitmap.createBitmap throws for a zero or negative size.
        int height = Math.max(1, (int) (p.labelHeight * density));
        // Example: with defaults at density 2, text measuring 40 px gives 40 + 8 × 2 = 56 px; the
        // cast drops fractions.
        int width = p.labelAutoMeasureWidth
                ? (int) (textPaint.measureText(p.labelText) + p.labelMeasureExtraWidth * density)
                : (int) (p.labelWidth * density);
        width = Math.max(1, width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The -1 default means 2 dp (6 px at density 3); any value of 0 or more is used as px, so
        // 0 gives square corners.
        float radius = p.labelCornerRadius >= 0 ? p.labelCornerRadius : 2 * density;
        // A stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the bitmap; a 2 px stroke gives a 1 px inset.
        float inset = p.labelStrokeWidth / 2f;
        RectF rect = new RectF(inset, inset, width - inset, height - inset);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(p.labelBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (p.labelStrokeWidth > 0) {
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(p.labelStrokeWidth);
            strokePaint.setColor(p.labelStrokeColor);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the glyphs vertically: ascent is negative, descent positive. Example: height 32,
        // ascent -20, descent 6 gives 16 - (-14 / 2) = 23.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(p.labelText, width / 2f, baseline, textPaint);
        BitmapDrawable drawable = new BitmapDrawable(ContextManager.getContext().getResources(), bitmap);
        // Bounds equal the bitmap's pixel size, so consumers that read getBounds, such as image
        // spans, get the size without setting it.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * A label with a filled background: text, colours as values, text size in sp and height in
     * dp.
     */
    public static Drawable createDrawable(String text, int bgColor, int textColor, int textSizeSp, int heightDp) {
        DrawProperty p = createDrawProperty();
        p.setLabelText(text);
        p.setLabelBackgroundColor(bgColor);
        p.setLabelTextColor(textColor);
        p.setLabelStrokeColor(bgColor);
        // Example: textSizeSp 12 and heightDp 16 give 12 × 0.65 = 7.8 sp. The stroke width stays
        // 0, so no border is drawn.
        p.setLabelTextSize(Math.min(textSizeSp, heightDp) * 0.65f);
        p.setLabelHeight(heightDp);
        return createDrawable(p);
    }

    /** A 16dp high 10sp label with its own stroke colour; colours are values. */
    public static Drawable createDrawable(String text, int bgColor, int textColor, int strokeColor) {
        DrawProperty p = createDrawProperty();
        p.setLabelText(TextUtils.isEmpty(text) ? "" : text);
        p.setLabelBackgroundColor(bgColor);
        p.setLabelTextColor(textColor);
        p.setLabelStrokeColor(strokeColor);
        // One dp in px, e.g. 3 px at density 3, which insets the rect by 1.5 px.
        p.setLabelStrokeWidth(density());
        return createDrawable(p);
    }

    /** A 16dp high 10sp label; bgColorRes and textColorRes are colour resources. */
    public static Drawable create(String text, int bgColorRes, int textColorRes) {
        // Throws Resources.NotFoundException for an unknown id; the background doubles as the
        // stroke colour, so the border blends into the fill.
        int bg = ContextManager.getContext().getResources().getColor(bgColorRes);
        int fg = ContextManager.getContext().getResources().getColor(textColorRes);
        return createDrawable(text, bg, fg, bg);
    }
}
