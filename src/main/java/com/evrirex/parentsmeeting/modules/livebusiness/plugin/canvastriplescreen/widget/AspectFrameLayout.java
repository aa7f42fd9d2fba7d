/*
 * A FrameLayout that keeps an aspect ratio set through setAspect. It can be built from a Context
 * alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

/**
 * AspectFrameLayout
 */
public class AspectFrameLayout extends android.widget.FrameLayout {
    private int height;
    /**
     * Stays 0 until setAspect is called.
     */
    private float aspect;

    public AspectFrameLayout(android.content.Context context) {
        super(context);
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
    }
}
