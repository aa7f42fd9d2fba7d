package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

/**
 * AspectFrameLayout
 */
public class AspectFrameLayout extends android.widget.FrameLayout {
    private int height;
    private float aspect;

    public AspectFrameLayout(android.content.Context arg0) {
    }

    public void addView(android.widget.ImageView arg0, android.view.ViewGroup.LayoutParams arg1) {
    }

    public int getHeight() {
        return height;
    }

    public void setAspect(float arg0) {
        this.aspect = arg0;
    }

    public void requestLayout() {
    }
}
