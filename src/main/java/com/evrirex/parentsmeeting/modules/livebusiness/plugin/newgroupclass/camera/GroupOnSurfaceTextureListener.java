/*
 * Ties the camera's texture view to the renderer and camera controller, which both must be set
 * before the surface appears. When the surface appears, the renderer gets it and its size before
 * the camera opens. When it goes, the camera closes before the renderer drops its surface.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.cyranor.camera.camera.CameraXController;

/**
 * GroupOnSurfaceTextureListener: the camera's texture view came and went; the renderer follows
 * its surface and the camera opens while it is there.
 */
public class GroupOnSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    private CameraXController cameraController;
    private GroupCameraRenderer cameraRenderer;

    public GroupOnSurfaceTextureListener(androidx.fragment.app.FragmentActivity activity) {
    }

    public void setCameraController(CameraXController cameraController) {
        this.cameraController = cameraController;
    }

    public void setmCameraRenderer(GroupCameraRenderer cameraRenderer) {
        this.cameraRenderer = cameraRenderer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The renderer gets the surface before openCamera, so the first frames have somewhere to
        // be drawn.
        if (cameraRenderer != null) {
            cameraRenderer.onSurfaceCreated(surface);
            cameraRenderer.onSurfaceChanged(width, height);
        }
        if (cameraController != null) {
            cameraController.openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (cameraRenderer != null) {
            cameraRenderer.onSurfaceChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The camera stops first, so no frame arrives after the renderer has dropped its surface.
        if (cameraController != null) {
            cameraController.closeCamera();
        }
        if (cameraRenderer != null) {
            cameraRenderer.onSurfaceDestroyed();
        }
        // Returning true tells the TextureView that it releases the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
