/*
 * Draws circle outlines centred in the view that grow and fade. Callers queue Circle objects with
 * addRipple. Each onDraw grows every ripple, works out its alpha from how far it has grown, and
 * drops it once it reaches the edge. While any ripple remains, it asks for another frame. setStart
 * turns drawing on and off, and onMeasure sizes the view from setDefaultSize.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripples that grow out of the centre while someone speaks (voice call avatars). Each added
 * {@link Circle} grows and fades; setStart(false) stops drawing.
 */
public class SoundWaveView extends View {
    /** One ripple: its radius and alpha. */
    public static class Circle {
        public float radius;
        public int alpha;

        public Circle(float radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

    private final List<Circle> ripples = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean start;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF3CC46E"));
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp turned into pixels, so rings keep the same look on any screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setStart(boolean start) {
        this.start = start;
        // Invalidates so that turning drawing back on repaints at once.
        invalidate();
    }

    public void addRipple(Circle circle) {
        if (circle != null) {
            // The given alpha only applies to the first frame drawn, since onDraw then works it
            // out from the radius. Zero or less is raised to full opacity so that first frame
            // shows.
            if (circle.alpha <= 0) {
                circle.alpha = 255;
            }
            ripples.add(circle);
            invalidate();
        }
    }

    /**
     * Returns the live list, not a copy, so entries a caller adds here are drawn without
     * addRipple's alpha check.
     */
    public List<Circle> getRipples() {
        return ripples;
    }

    public void clear() {
        ripples.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When start is false nothing is drawn and no frame is asked for, so queued ripples stay
        // where they are until drawing resumes.
        if (!start || ripples.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        // Ripples run from 60% to 100% of half the shorter side: a 200x100 view gives max 50 and
        // min 30.
        float min = max * 0.6f;
        Iterator<Circle> it = ripples.iterator();
        while (it.hasNext()) {
            Circle c = it.next();
            // A ripple below the inner bound starts at it, so a new Circle(0, 255) is first drawn
            // at min.
            if (c.radius < min) {
                c.radius = min;
            }
            paint.setAlpha(c.alpha);
            canvas.drawCircle(cx, cy, c.radius, paint);
            // Each frame adds 2% of max (1px when max is 50). Alpha falls evenly from 255 at min
            // to 0 at max, so radius 31 gives (int)(255*(1-1/20)) = 242.
            c.radius += max * 0.02f;
            c.alpha = (int) (255 * (1 - (c.radius - min) / (max - min)));
            if (c.radius >= max || c.alpha <= 0) {
                // Removing through the iterator lets the list shrink during the loop. With max 50,
                // a ripple starting at 30 is gone after 20 frames, and in a zero-sized view max is
                // 0, so every ripple is dropped on its first draw.
                it.remove();
            }
        }
        if (!ripples.isEmpty()) {
            // Frames keep coming only while ripples remain. An empty list ends the animation until
            // addRipple, clear or setStart invalidates again.
            postInvalidateOnAnimation();
        }
    }

    public boolean autoCanvas;
    public int innerRadius;

    public void setAutoCanvas(boolean autoCanvas) {
        this.autoCanvas = autoCanvas;
    }

    private int defaultWidth;
    private int defaultHeight;

    /** The size the view takes where its layout leaves it free (wrap_content). */
    public void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each side asks for the larger of its default and its suggested minimum. resolveSize lets
        // an exact or at-most limit from the parent override that request, and before
        // setDefaultSize both defaults are 0.
        setMeasuredDimension(resolveSize(Math.max(defaultWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(defaultHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
    }
}
