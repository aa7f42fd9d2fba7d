/*
 * Draws a rounded, pill-shaped submit button whose fill colour follows its enabled state: red when
 * enabled and pale pink when disabled. The background drawable is created once and only its colour
 * changes. Overriding setEnabled also switches clickability, so a disabled button takes no clicks.
 */
package com.evrirex.common.releaseprogresslock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Submit button of the phone verification page: a rounded red button that turns pale and stops
 * taking clicks while disabled.
 */
public class MobileNumberTextView extends AppCompatTextView {

    private static final int COLOR_ENABLED = Color.parseColor("#EB002A");
    private static final int COLOR_DISABLED = Color.parseColor("#F7B3BF");

    private final GradientDrawable background = new GradientDrawable();

    public MobileNumberTextView(Context context) {
        this(context, null);
    }

    public MobileNumberTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileNumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 24 dp to pixels by hand, e.g. a density of 3 gives a 72 px corner radius.
        background.setCornerRadius(24 * density);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Falls back to the default label only when no text was given, for example from XML
        // attributes.
        if (getText() == null || getText().length() == 0) {
            setText("确定");
        }
        // Applies the colour for the initial state, because any earlier call from the super
        // constructor returned before the drawable existed.
        applyState(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Clickability is tied to the enabled state so that a disabled button does not react to
        // clicks.
        setClickable(enabled);
        applyState(enabled);
    }

    private void applyState(boolean enabled) {
        // called from the super constructor before the field is set
        if (background == null) {
            return;
        }
        background.setColor(enabled ? COLOR_ENABLED : COLOR_DISABLED);
    }
}
