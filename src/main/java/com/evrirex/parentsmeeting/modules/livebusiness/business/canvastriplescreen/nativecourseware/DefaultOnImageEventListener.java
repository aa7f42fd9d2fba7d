package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

public interface DefaultOnImageEventListener {
    void onImageLoadError(Exception e);

    void onImageLoaded();

    void onReady();

    void onTileLoadError(Exception e);
}
