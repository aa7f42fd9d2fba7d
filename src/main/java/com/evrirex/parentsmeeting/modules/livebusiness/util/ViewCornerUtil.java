package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips views to rounded corners. */
public class ViewCornerUtil {
    /**
     * Clips the view to a rounded rectangle.
     *
     * @param radius corner radius in pixels (callers convert from dp)
     */
    public static void clipViewCornerByDp(View view, final int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
