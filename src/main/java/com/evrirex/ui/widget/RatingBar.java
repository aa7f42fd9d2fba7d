/*
 * Draws five stars from one path. Each star is first painted in the empty colour, then painted in
 * the full colour clipped to the filled fraction of its width. setStar clamps the score to 0..5
 * and triggers a redraw. onMeasure asks for room for five stars and their gaps, and onDraw
 * rebuilds the star path for the size that actually fits.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars showing a score; fractions fill part of a star. Display only.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mStarCount;
    private int mStarSize;
    private int mStarPadding;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = (int) (14 * density);
        mStarPadding = (int) (3 * density);
        mFullPaint.setColor(Color.parseColor("#FFB100"));
        mEmptyPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    /** @param star number of filled stars, 0..5; fractions fill part of a star */
    public void setStar(float star) {
        mStarCount = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return mStarCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps plus padding: 5 × 14 dp + 4 × 3 dp = 82 dp wide before padding.
        int w = STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarPadding + getPaddingLeft() + getPaddingRight();
        int h = mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If the view is laid out shorter than requested, the stars shrink to fit its height.
        int size = Math.min(mStarSize, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        buildStar(size);
        float x = getPaddingLeft();
        float y = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(x, y);
            canvas.drawPath(mStar, mEmptyPaint);
            // The part of the score that falls on star i. With 3.5, stars 0 to 2 get 1, star 3
            // gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mStarCount - i));
            if (fill > 0) {
                // The clip is applied after the translate, in the star's own coordinates, so it
                // keeps only the left fill fraction of the full-colour star.
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(mStar, mFullPaint);
            }
            canvas.restore();
            // The gaps keep the fixed padding even when the stars were shrunk.
            x += size + mStarPadding;
        }
    }

    private void buildStar(int size) {
        mStar.reset();
        float r = size / 2f;
        // The inner vertices sit at 0.4 of the outer radius.
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting straight up at -90 degrees and alternating
            // outer and inner radius, form a five-pointed star inside a size × size box.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float rad = i % 2 == 0 ? r : inner;
            float px = (float) (r + rad * Math.cos(angle));
            float py = (float) (r + rad * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(px, py);
            } else {
                mStar.lineTo(px, py);
            }
        }
        mStar.close();
    }
}
