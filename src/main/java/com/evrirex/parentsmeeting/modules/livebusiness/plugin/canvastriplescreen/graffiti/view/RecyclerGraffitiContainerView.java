/*
 * Attaches a graffiti canvas to a FrameLayout so that it fills the container at full size, with no
 * aspect ratio and no cached layout sizes, unlike the scroll-view container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.lib.graffiti.view.CanvasView;

/**
 * CanvasView在RecyclerView中滚动容器
 */
public class RecyclerGraffitiContainerView extends FrameLayout implements IGraffitiContainerView {
    private View mCanvasView;

    public RecyclerGraffitiContainerView(Context context) {
        super(context);
    }

    public RecyclerGraffitiContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachCanvasView(View canvasView) {
        // The reference is kept for scrollToInternal, which checks whether the attached view is a
        // CanvasView.
        mCanvasView = canvasView;
        addView(canvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void scrollToContent(float x, float y) {
        scrollToInternal(x, y);
    }

    /**
     * Receives the same fractional x and y that scrollToContent is given; scrollToTop passes 0 and
     * 0.
     */
    private void scrollToInternal(float pixelX, float pixelY) {
        // Scrolling is not performed yet
        if (mCanvasView instanceof CanvasView) {
            CanvasView canvasView = (CanvasView) mCanvasView;
        }
    }

    @Override
    public void scrollToTop() {
        scrollToInternal(0, 0);
    }

    @Override
    public void resetCanvasSize(int canvasWidth, int canvasHeight) {

    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
