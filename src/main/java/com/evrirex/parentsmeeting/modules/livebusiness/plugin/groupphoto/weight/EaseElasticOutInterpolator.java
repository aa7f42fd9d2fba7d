/*
 * Maps animation progress to an elastic ease-out curve. The curve is an oscillation around 1 whose
 * size decays as 2^(-10·t), so the value overshoots and then settles at 1. Amplitude and period
 * set the size and spacing of the swings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class EaseElasticOutInterpolator implements Interpolator {
    private float amplitude = 1f;
    private float period = 1f;

    public EaseElasticOutInterpolator(float amplitude, float period) {
        this.amplitude = amplitude;
        this.period = period;
    }

    /**
     * Inflation from XML reads no attributes, so amplitude and period keep their defaults of 1.
     */
    public EaseElasticOutInterpolator(Context context, AttributeSet attrs) {}

    @Override
    public float getInterpolation(float input) {
        // The endpoints are returned exactly, because the formula at input 1 would be off from 1
        // by the small decayed term.
        if (input == 0 || input == 1) {
            return input;
        }
        // With amplitude 1 and period 1, s is 0.25. An amplitude below 1 in magnitude is treated
        // as 1, since asin would otherwise return NaN.
        double a = amplitude;
        double s;
        if (Math.abs(a) < 1) {
            a = 1;
            s = period / 4;
        } else {
            s = period / (2 * Math.PI) * Math.asin(1 / a);
        }
        return (float) (a * Math.pow(2, -10 * input) * Math.sin((input - s) * (2 * Math.PI) / period) + 1);
    }
}
