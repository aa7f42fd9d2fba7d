/*
 * Renders a tag and its content as one spanned text. setSingleTagAndContent puts the tag
 * characters under a TagSpan and appends the content after them. The span then replaces those
 * characters with a padded box that holds the tag text. The span reads the size, colour and
 * padding fields each time it measures or draws, but the background drawable is loaded only once,
 * when the text is set.
 */
package com.evrirex.common.widget.textView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * Text view that draws a small tag (text on a background drawable) before its content, on the
 * same line, e.g. a subject label in front of a course title.
 */
public class TagTextView extends AppCompatTextView {

    private int tagTextSizePx;
    private int tagTextColor = Color.WHITE;
    @DrawableRes
    private int tagBackgroundRes;
    private int tagPaddingH;
    private int tagPaddingV;
    private int tagMarginEnd;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The default tag size is four fifths of the view's text size at construction, e.g. 40px
        // text gives a 32px tag.
        tagTextSizePx = (int) (getTextSize() * 0.8f);
        // The paddings and the margin are dp values scaled by density and truncated; at density 2
        // they give 8px horizontal padding, 2px vertical padding and an 8px gap before the
        // content.
        tagPaddingH = (int) (4 * density);
        tagPaddingV = (int) (1 * density);
        tagMarginEnd = (int) (4 * density);
    }

    /**
     * A value of zero or less makes the tag use the content's text size (see setupPaint).
     */
    public void setTagTextSizePX(int px) {
        tagTextSizePx = px;
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
    }

    /**
     * The drawable is loaded in setSingleTagAndContent, so only later calls to it use this value;
     * 0 means no background.
     */
    public void setTagsBackgroundStyle(@DrawableRes int drawableRes) {
        tagBackgroundRes = drawableRes;
    }

    /**
     * Shows tag in front of content; an empty tag shows only the content.
     */
    public void setSingleTagAndContent(String tag, String content) {
        String text = content == null ? "" : content;
        if (TextUtils.isEmpty(tag)) {
            setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tag);
        Drawable background = tagBackgroundRes != 0 ? ContextCompat.getDrawable(getContext(), tagBackgroundRes) : null;
        // The span covers only the tag characters; its exclusive bounds keep the content appended
        // next outside it.
        builder.setSpan(new TagSpan(background), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text);
        setText(builder);
    }

    /** Draws the tag text centred on its background, vertically centred on the line. */
    private class TagSpan extends ReplacementSpan {
        private final Drawable background;
        private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TagSpan(Drawable background) {
            this.background = background;
        }

        private void setupPaint(Paint paint) {
            // Copying the line's paint first makes the typeface and other settings follow the
            // content; only size and colour are then overridden.
            tagPaint.set(paint);
            tagPaint.setTextSize(tagTextSizePx > 0 ? tagTextSizePx : paint.getTextSize());
            tagPaint.setColor(tagTextColor);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            setupPaint(paint);
            float textWidth = tagPaint.measureText(text, start, end);
            if (fm != null) {
                // The line metrics come from the content paint, so the tag sets no line height of
                // its own.
                paint.getFontMetricsInt(fm);
            }
            // The width is the rounded-up text width plus both horizontal paddings plus the end
            // margin, e.g. 30.2px of text with 8px padding and an 8px margin gives 31 + 16 + 8 =
            // 55px.
            return (int) Math.ceil(textWidth) + tagPaddingH * 2 + tagMarginEnd;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            setupPaint(paint);
            float textWidth = tagPaint.measureText(text, start, end);
            Paint.FontMetrics tagMetrics = tagPaint.getFontMetrics();
            float tagTextHeight = tagMetrics.descent - tagMetrics.ascent;
            Paint.FontMetrics lineMetrics = paint.getFontMetrics();
            // centre of the content text on this line
            float centerY = y + (lineMetrics.ascent + lineMetrics.descent) / 2f;
            // Ascent is negative, so centerY lies above the baseline; with ascent -30 and descent
            // 8 it is y - 11, and the box spans the tag text height plus the vertical padding on
            // each side.
            int boxTop = (int) (centerY - tagTextHeight / 2f - tagPaddingV);
            int boxBottom = (int) (centerY + tagTextHeight / 2f + tagPaddingV);
            // The box ends after the text and both paddings, so the end margin counted in getSize
            // stays blank before the content.
            int boxRight = (int) (x + textWidth + tagPaddingH * 2);
            if (background != null) {
                background.setBounds(new Rect((int) x, boxTop, boxRight, boxBottom));
                background.draw(canvas);
            }
            // Shifting by the tag's own ascent and descent puts the middle of the tag text on
            // centerY, so tag and content line up even at different sizes; the text is drawn even
            // when there is no background.
            float baseline = centerY - (tagMetrics.ascent + tagMetrics.descent) / 2f;
            canvas.drawText(text, start, end, x + tagPaddingH, baseline, tagPaint);
        }
    }
}
