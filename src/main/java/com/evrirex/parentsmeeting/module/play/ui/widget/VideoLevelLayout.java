/*
 * A rounded, translucent vertical panel that shows an icon, a label with the percentage, and a
 * bar. Subclasses give the default icon and label through the protected constructor. They may
 * override iconFor to change the icon with the level. setProgress clamps the level and updates all
 * three views together.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A small rounded panel with an icon, a label with the percentage and a bar, showing a level from
 * 0 to 1 (brightness or volume).
 */
public class VideoLevelLayout extends LinearLayout {
    /**
     * Returned by the default iconFor, so the icon stays fixed unless a subclass overrides it.
     */
    private final int mIconRes;
    private final String mLabel;
    private final ImageView mIcon;
    private final TextView mText;
    private final ProgressBar mBar;

    protected VideoLevelLayout(Context context, AttributeSet attrs, int iconRes, String label) {
        super(context, attrs);
        mIconRes = iconRes;
        mLabel = label;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and scaled by density; at density 2 the 12 dp padding becomes 24
        // px.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        mIcon = new ImageView(context);
        mIcon.setImageResource(iconRes);
        addView(mIcon, new LayoutParams((int) (32 * density), (int) (32 * density)));
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(12);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setMax(100);
        LayoutParams lp = new LayoutParams((int) (100 * density), (int) (4 * density));
        lp.topMargin = (int) (6 * density);
        addView(mBar, lp);
        // This must come after all three child views exist, because setProgress writes to each of
        // them. It makes the panel show "label 0%" before the first real update.
        setProgress(0);
    }

    /** @param progress the level, 0..1 */
    public void setProgress(float progress) {
        // Out-of-range input is clamped: 1.3 becomes 1 and -0.2 becomes 0.
        float p = Math.max(0f, Math.min(1f, progress));
        // Rounding, not truncation: 0.456 gives 45.6, which becomes 46, and that value is used for
        // both the bar (max 100) and the label.
        int percent = Math.round(p * 100);
        mBar.setProgress(percent);
        // Locale.US keeps the digits ASCII whatever the device locale; "%%" prints a literal
        // percent sign.
        mText.setText(String.format(Locale.US, "%s %d%%", mLabel, percent));
        // iconFor receives the clamped value, so overrides can rely on a level in 0..1.
        mIcon.setImageResource(iconFor(p));
    }

    /** The icon for a level; the same icon by default. */
    protected int iconFor(float progress) {
        return mIconRes;
    }
}
