package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupOnSurfaceTextureListener
 */
public interface GroupOnSurfaceTextureListener {

    void setmCameraRenderer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCameraRenderer arg0);
}
