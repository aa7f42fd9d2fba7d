/*
 * Maps animation progress through a cubic ease-in-out curve, 4x³ below 0.5 and mirrored above, so
 * 0.25 gives 0.0625 and 0.75 gives 0.9375.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input < 0.5 ? 4 * input * input * input : (float) (1 - Math.pow(-2 * input + 2, 3) / 2);
    }
}
