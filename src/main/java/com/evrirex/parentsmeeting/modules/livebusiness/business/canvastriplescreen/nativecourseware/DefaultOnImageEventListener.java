package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import java.util.HashMap;

public interface DefaultOnImageEventListener {
    default void log(HashMap<String, Object> infos) {
    }

    void onImageLoadError(Exception e);

    void onImageLoaded();

    void onReady();

    void onTileLoadError(Exception e);
}
