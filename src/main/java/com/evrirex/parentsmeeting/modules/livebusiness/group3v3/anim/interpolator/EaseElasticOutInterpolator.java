package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.anim.interpolator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * Ease-out elastic curve: it overshoots 1 with decaying oscillation and settles at 1.
 */
public class EaseElasticOutInterpolator implements Interpolator {

	private float amplitude = 1;
	private float period = 1;

	public EaseElasticOutInterpolator(float amplitude, float period) {
		this.amplitude = amplitude;
		this.period = period;
	}

	/**
	 * Attributes are ignored here, so amplitude and period both stay 1.
	 */
	public EaseElasticOutInterpolator(Context context, AttributeSet attrs) {}

	@Override
	public float getInterpolation(float input) {
		// Returns the endpoints exactly instead of relying on the floating-point formula.
		if (input == 0 || input == 1) {
			return input;
		}

		// Phase shift that makes the curve start at 0. With amplitude 1 and period 1, s = 0.25. An
		// amplitude below 1 in magnitude is treated as 1, since asin would otherwise return NaN.
		double a = this.amplitude;
		double s;
		if (Math.abs(a) < 1) {
			a = 1;
			s = this.period / 4;
		} else {
			s = this.period / (2 * Math.PI) * Math.asin(1 / a);
		}
		return (float) (a * Math.pow(2, -10 * input) * Math
				.sin((input - s) * (2 * Math.PI) / this.period) + 1);
	}
}
