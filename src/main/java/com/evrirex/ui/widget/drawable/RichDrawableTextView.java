package com.evrirex.ui.widget.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A TextView whose end drawable can be a vector resource, sized to the text height.
 */
public class RichDrawableTextView extends AppCompatTextView {

    public RichDrawableTextView(Context context) {
        super(context);
    }

    public RichDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts the (vector) drawable at the end of the text, as high as the text. */
    public void setDrawableEndVectorId(int drawableRes) {
        Drawable d = ContextCompat.getDrawable(getContext(), drawableRes);
        if (d == null) {
            setCompoundDrawablesRelative(null, null, null, null);
            return;
        }
        int size = (int) getTextSize();
        int w = d.getIntrinsicHeight() > 0 ? size * d.getIntrinsicWidth() / d.getIntrinsicHeight() : size;
        d.setBounds(0, 0, w, size);
        Drawable[] current = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(current[0], current[1], d, current[3]);
    }
}
