/*
 * Maps animation progress onto an ease-in-out cubic curve: 4x³ below 0.5 and 1 − (2 − 2x)³ / 2
 * above. For example, 0.25 maps to 0.0625 and 0.75 to 0.9375.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {

    public EaseInOutCubicInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return input < 0.5 ? 4 * input * input * input : (float) (1.0 - Math.pow(-2 * input + 2, 3) / 2);
    }
}
