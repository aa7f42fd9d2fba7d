/*
 * Single-line tag label with a fixed 19dp height and centred 13sp text that ends in an ellipsis
 * when cut. It has a rounded background whose colours are set from strings. The constructor
 * applies this look and keeps the background drawable, which setData later recolours.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.ui.component.R;

/**
 * 老师标签
 */
public class TeacherTagTextView extends AppCompatTextView {

    private GradientDrawable backgroundDrawable;

    private int mHeight;

    public TeacherTagTextView(Context context) {
        this(context, null);
    }

    public TeacherTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //高度
        mHeight = XesDensityUtils.dp2px(19f);
        setHeight(mHeight);
        setGravity(Gravity.CENTER);
        int paddingLR = 4;

        int dp = XesDensityUtils.dp2px(paddingLR);
        setPadding(dp, getPaddingTop(), dp, getPaddingBottom());

        setTextSize(13F);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);

        setBackgroundResource(R.drawable.shape_rec_corner_2);
        // The cast needs the resource to inflate as a GradientDrawable; any other drawable type
        // throws ClassCastException here.
        backgroundDrawable = (GradientDrawable) getBackground();
    }

    /**
     * 设置数据
     */
    public void setData(String text, String textColor, String bgColor) {
        // Color.parseColor throws on a bad colour string. The text is set first, so a bad colour
        // still shows the new text with the old colours.
        try {
            setText(text);
            setTextColor(Color.parseColor(textColor));
            backgroundDrawable.setColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GradientDrawable getDrawable() {
        return backgroundDrawable;
    }

    public void setDrawable(GradientDrawable drawable) {
        // Only swaps the drawable that setData recolours; the view's background stays as it was.
        this.backgroundDrawable = drawable;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        // Stores the value only; the height applied in the constructor does not change.
        this.mHeight = mHeight;
    }
}
