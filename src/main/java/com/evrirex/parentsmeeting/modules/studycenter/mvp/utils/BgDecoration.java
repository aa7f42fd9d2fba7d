package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a picture behind the whole list, stretched to the list's size (the subject background of
 * the landscape plan list).
 */
public class BgDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDrawable;

    public BgDecoration(Context context, int drawableRes) {
        mDrawable = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mDrawable == null) {
            return;
        }
        mDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        mDrawable.draw(c);
    }
}
