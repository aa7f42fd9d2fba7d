/*
 * Turns animation progress into a breathing curve. It rises from 0 to 1 along a sine over the
 * first third, then falls back to 0 along a squared sine.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.animation.TimeInterpolator;

public class BreatheInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float v) {
        //x轴总长是6
        v *= 6;
        if (v >= 0 && v < (1 - 0.6666666f) * 6) {
            //第一段波周期内的效果
            float T = 1f / 3 * 6;
            return (float) (0.5 + 0.5 * Math.sin(3.1416f / T * (v - T / 2 - 0)));
        }
        if (v >= (1 - 0.6666666f) * 6 && v < 6) {
            //第二段波周期内的效果，取平方
            float T = 0.6666666f * 6;
            // With T=4 the phase is π/4·(v−8); at v=4 that gives (0.5)²=0.25.
            return (float) Math.pow((0.5 + 0.5 * Math.sin(3.1416f / T * (v - 2.6666667f * 6 / 2 - 0))), 2);
        }
        //其它状态按照初始状态显示
        return 0;
    }
}
