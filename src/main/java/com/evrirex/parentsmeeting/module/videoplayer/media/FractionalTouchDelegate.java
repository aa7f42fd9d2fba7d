package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges the touch area of a small view (such as a back button) through a TouchDelegate set on
 * its parent. The fractions give, for each side, by how much the distance from the view's centre
 * to that side is multiplied: (1, 1, 1.2, 1.2) leaves left and top as they are and moves right and
 * bottom 20% further out.
 */
public final class FractionalTouchDelegate {

    private FractionalTouchDelegate() {
    }

    /**
     * @param parent   an ancestor of the delegate that receives the touches
     * @param delegate the view whose touch area is enlarged
     * @param fraction factors for the left, top, right and bottom sides
     */
    public static void setupDelegate(final View parent, final View delegate, final RectF fraction) {
        if (parent == null || delegate == null || fraction == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                delegate.getHitRect(bounds);
                // getHitRect is relative to the direct parent; move it into the ancestor's frame.
                View p = (View) delegate.getParent();
                while (p != null && p != parent) {
                    bounds.offset(p.getLeft(), p.getTop());
                    p = p.getParent() instanceof View ? (View) p.getParent() : null;
                }
                float cx = bounds.exactCenterX();
                float cy = bounds.exactCenterY();
                float halfW = bounds.width() / 2f;
                float halfH = bounds.height() / 2f;
                Rect area = new Rect(
                        Math.round(cx - halfW * fraction.left),
                        Math.round(cy - halfH * fraction.top),
                        Math.round(cx + halfW * fraction.right),
                        Math.round(cy + halfH * fraction.bottom));
                parent.setTouchDelegate(new TouchDelegate(area, delegate));
            }
        });
    }
}
