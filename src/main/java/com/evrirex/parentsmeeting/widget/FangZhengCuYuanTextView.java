/*
 * Gives every instance the same typeface, loaded once from the app's assets and kept in a static
 * cache. Each constructor chains down to the three-argument one, which sets the typeface after the
 * superclass has read its attributes.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view in the app's display font (assets/fonts/fangzhengcuyuan.ttf), or the bold default when missing. */
public class FangZhengCuYuanTextView extends AppCompatTextView {

    /**
     * Shared by all instances once set; it is only read and written inside the synchronized
     * typeface method.
     */
    private static Typeface sTypeface;

    public FangZhengCuYuanTextView(Context context) {
        this(context, null);
    }

    public FangZhengCuYuanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FangZhengCuYuanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(typeface(context));
    }

    private static synchronized Typeface typeface(Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/fangzhengcuyuan.ttf");
            } catch (RuntimeException e) {
                // A failed asset load is cached as the bold default too, so later instances do not
                // try to load the font again.
                sTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        return sTypeface;
    }
}
