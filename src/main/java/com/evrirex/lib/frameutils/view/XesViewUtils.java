package com.evrirex.lib.frameutils.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * View helpers.
 */
public class XesViewUtils {

    public static final int PAGE_STATUS_UNKNOWN = 0;
    public static final int PAGE_STATUS_RESUMED = 1;
    public static final int PAGE_STATUS_PAUSED = 2;
    public static final int PAGE_STATUS_DESTROYED = 3;

    /** Clips the view to a rounded rectangle with the radius in dp. */
    public static void clipViewCornerByDp(View view, final float radiusDp) {
        if (view == null) return;
        final float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * State of the page owning a view: {@link #PAGE_STATUS_RESUMED}, {@link #PAGE_STATUS_PAUSED},
     * {@link #PAGE_STATUS_DESTROYED}, or {@link #PAGE_STATUS_UNKNOWN} without an owner.
     */
    public static int getPageStatus(LifecycleOwner owner) {
        if (owner == null) return PAGE_STATUS_UNKNOWN;
        Lifecycle.State state = owner.getLifecycle().getCurrentState();
        if (state == Lifecycle.State.DESTROYED) return PAGE_STATUS_DESTROYED;
        if (state.isAtLeast(Lifecycle.State.RESUMED)) return PAGE_STATUS_RESUMED;
        return PAGE_STATUS_PAUSED;
    }
}
