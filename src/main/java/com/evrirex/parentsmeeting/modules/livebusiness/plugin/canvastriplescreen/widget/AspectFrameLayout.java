package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

/**
 * AspectFrameLayout
 */
public class AspectFrameLayout extends android.widget.FrameLayout {
    private int height;
    private float aspect;

    public AspectFrameLayout(android.content.Context arg0) {
        super(arg0);
    }

    public void setAspect(float arg0) {
        this.aspect = arg0;
    }
}
