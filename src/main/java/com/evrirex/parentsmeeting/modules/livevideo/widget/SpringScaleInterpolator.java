package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class SpringScaleInterpolator {

    public SpringScaleInterpolator(float p0) {
    }
}
