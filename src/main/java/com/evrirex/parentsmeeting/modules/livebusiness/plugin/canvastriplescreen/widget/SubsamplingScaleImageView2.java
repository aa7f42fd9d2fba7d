package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.HashMap;

/**
 * The large-image view of the long courseware: a tiled, subsampled image (the served
 * SubsamplingScaleImageView) that can be moved to a scale and centre in source pixels.
 */
public class SubsamplingScaleImageView2 extends SubsamplingScaleImageView {

    public SubsamplingScaleImageView2(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SubsamplingScaleImageView2(Context context) {
        super(context);
    }

    /**
     * Sets the scale and centre that the next draw applies. Called from onReady (inside a draw) and
     * before the image is ready; the served view has no way to leave out its redraw request.
     */
    public final void setScaleAndCenterNoInvalidate(float scale, PointF sCenter) {
        setScaleAndCenter(scale, sCenter);
    }

    /**
     * Image events, each doing nothing until overridden; log receives the details of a region that
     * could not be decoded.
     */
    public static class DefaultOnImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {

        public void log(HashMap<String, Object> infos) {
        }
    }
}
