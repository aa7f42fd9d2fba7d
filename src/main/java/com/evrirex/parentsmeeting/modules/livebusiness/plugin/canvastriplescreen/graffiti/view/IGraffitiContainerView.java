package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view;

/**
 * IGraffitiContainerView
 */
public interface IGraffitiContainerView {

    android.view.View getView();

    void resetCanvasSize(int arg0, int arg1);

    void scrollToContent(float arg0, float arg1);

    void scrollToTop();

    void attachCanvasView(android.view.View arg0);
}
