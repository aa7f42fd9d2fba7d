package com.evrirex.parentsmeeting.modules.livevideo.widget;

/** A spring-like overshoot interpolator, as the live business one. */
public class SpringScaleInterpolator extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.SpringScaleInterpolator {

    public SpringScaleInterpolator(float factor) {
        super(factor);
    }
}
