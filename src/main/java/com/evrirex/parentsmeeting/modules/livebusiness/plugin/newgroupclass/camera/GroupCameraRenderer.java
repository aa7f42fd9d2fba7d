package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupCameraRenderer
 */
public class GroupCameraRenderer {

    public GroupCameraRenderer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera groupCamera) {
    }

    public void initRenderer() {
    }

    public void onSurfaceCreated(android.graphics.SurfaceTexture surfaceTexture) {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    public void onSurfaceDestroyed() {
    }

    public void setTextureSize(int width, int height) {
    }

    public void requestRender() {
    }

    private com.cyranor.camera.render.GLVideoReader.VideoReceiveListener videoReceiveListener;
    private com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker sticker;

    /** Who receives the rendered frames (RGBA and YUV), to send them to the RTC room. */
    public void setVideoReceiveListener(com.cyranor.camera.render.GLVideoReader.VideoReceiveListener listener) {
        this.videoReceiveListener = listener;
    }

    /** The face sticker drawn over the preview from the next frame on; null draws none. */
    public void changeResource(com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker sticker) {
        this.sticker = sticker;
        requestRender();
    }
}
