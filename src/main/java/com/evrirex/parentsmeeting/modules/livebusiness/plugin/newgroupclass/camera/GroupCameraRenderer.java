package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupCameraRenderer
 */
public class GroupCameraRenderer {

    public GroupCameraRenderer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera arg0) {
    }

    public void initRenderer() {
    }

    public void onSurfaceCreated(android.graphics.SurfaceTexture arg0) {
    }

    public void onSurfaceChanged(int arg0, int arg1) {
    }

    public void onSurfaceDestroyed() {
    }

    public void setTextureSize(int arg0, int arg1) {
    }

    public void requestRender() {
    }
}
