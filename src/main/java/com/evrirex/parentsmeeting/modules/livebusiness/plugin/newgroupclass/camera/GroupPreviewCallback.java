package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupPreviewCallback
 */
public interface GroupPreviewCallback {

    void setmCameraRenderer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCameraRenderer arg0);

    void setTrackFace(boolean arg0);

    void localUserJoindWithUid(long arg0);

    void didOfflineOfUid(long arg0);
}
