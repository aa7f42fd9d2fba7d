package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rounded rectangle; the radius is given in dp.
 */
public class RoundRectOutlineProvider extends ViewOutlineProvider {

    private final float radiusDp;

    public RoundRectOutlineProvider(float radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
