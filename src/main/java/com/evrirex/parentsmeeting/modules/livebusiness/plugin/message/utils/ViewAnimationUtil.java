/*
 * Drives a horizontal margin of a view from a ValueAnimator. On each frame it writes the animated
 * value into the right margin (type 0) or the left margin of the view's ConstraintLayout params
 * and requests layout, and the animator is started right after the listener is attached.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ViewAnimationUtil {
    /**
     * The animator must yield Integer values, as from ValueAnimator.ofInt, because each value is
     * cast to int. Each call adds another listener before starting.
     */
    public static void setMarginAnimation(ValueAnimator valueAnimator, final View view, final int type) {
        if (view == null || valueAnimator == null) {
            return;
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Views in other layouts keep their margins, but layout is still requested on
                // every frame.
                if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    if (params == null) {
                        return;
                    }
                    // type 为 0 时改右边距，否则改左边距
                    if (type == 0) {
                        params.rightMargin = (int) animation.getAnimatedValue();
                    } else {
                        params.leftMargin = (int) animation.getAnimatedValue();
                    }
                }
                view.requestLayout();
            }
        });

        valueAnimator.start();
    }
}
