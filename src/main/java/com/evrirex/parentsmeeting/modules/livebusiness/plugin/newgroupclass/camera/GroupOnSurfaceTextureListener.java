package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupOnSurfaceTextureListener
 */
public class GroupOnSurfaceTextureListener {

    public GroupOnSurfaceTextureListener(androidx.fragment.app.FragmentActivity arg0) {
    }

    public void setmCameraRenderer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCameraRenderer arg0) {
    }
}
