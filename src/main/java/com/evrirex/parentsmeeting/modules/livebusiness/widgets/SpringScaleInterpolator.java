package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.view.animation.Interpolator;

/** A spring: overshoots and settles; factor sets how long a swing lasts (smaller: more swings). */
public class SpringScaleInterpolator implements Interpolator {
    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
