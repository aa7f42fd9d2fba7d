/*
 * Groups AnimFactory implementations as static nested classes so callers can pick a factory by
 * class; FirstAnimFactory is the only one here.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

public class AnimFacotryCollection {
    public static class FirstAnimFactory implements AnimFactory {
        @Override
        public ObjectAnimator create(Point startPoint, Point endPoint, View animView) {
            return null;
        }
    }

}
