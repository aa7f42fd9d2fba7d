/*
 * The contract of a container that holds a graffiti canvas view. It sizes and scrolls the canvas,
 * and gives out the container's own view to be added to a layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view;

/**
 * IGraffitiContainerView
 */
public interface IGraffitiContainerView {

    android.view.View getView();

    void resetCanvasSize(int canvasWidth, int canvasHeight);

    void scrollToContent(float x, float y);

    void scrollToTop();

    /**
     * The canvas view is created outside the container and handed in here.
     */
    void attachCanvasView(android.view.View canvasView);
}
