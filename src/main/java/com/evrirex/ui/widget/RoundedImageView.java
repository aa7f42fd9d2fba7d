/*
 * Clips the image's drawing to a path rebuilt on every draw from the view's padded bounds. The
 * path is an oval after setOval(true), otherwise a rectangle with mCornerRadius corners. Both
 * setters only invalidate, since onDraw recomputes the path.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to rounded corners, or to an oval.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius;
    private boolean mOval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 4 dp converted to px.
        mCornerRadius = 4 * getResources().getDisplayMetrics().density;
    }

    /** @param radius corner radius in px */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip follows the padded content box, so padding stays outside the rounded shape.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mClip.reset();
        if (mOval) {
            mClip.addOval(mRect, Path.Direction.CW);
        } else {
            mClip.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // Restoring to the saved count removes exactly this clip after the image is drawn, so
        // later drawing is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
