package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

/**
 * DefaultOnImageEventListener
 */
public interface DefaultOnImageEventListener {

    void onReady();

    void onImageLoadError(java.lang.Exception e);

    void onImageLoaded();

    void onTileLoadError(java.lang.Exception e);

    void log(java.util.HashMap<java.lang.String,java.lang.Object> infos);
}
