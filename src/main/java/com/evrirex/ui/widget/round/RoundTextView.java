package com.evrirex.ui.widget.round;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView on a rounded background (half the height by default, a pill), filled with a colour
 * and optionally outlined.
 */
public class RoundTextView extends AppCompatTextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private float mRadius = -1;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable bg = getBackground();
        if (bg instanceof android.graphics.drawable.ColorDrawable) {
            mBackground.setColor(((android.graphics.drawable.ColorDrawable) bg).getColor());
            setBackground(mBackground);
        } else if (bg == null) {
            setBackground(mBackground);
        }
    }

    public void setBackgroundFillColor(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
    }

    /** @param widthPx outline width; 0 for none */
    public void setStroke(int widthPx, int color) {
        mBackground.setStroke(widthPx, color);
        setBackground(mBackground);
    }

    /** @param radius corner radius in px; negative for a pill */
    public void setCornerRadius(float radius) {
        mRadius = radius;
        mBackground.setCornerRadius(radius < 0 ? getHeight() / 2f : radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRadius < 0) {
            mBackground.setCornerRadius(h / 2f);
        }
    }
}
