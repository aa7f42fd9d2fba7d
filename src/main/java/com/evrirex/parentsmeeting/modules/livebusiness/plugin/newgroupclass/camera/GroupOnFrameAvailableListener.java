package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.graphics.SurfaceTexture;

/**
 * GroupOnFrameAvailableListener: a camera frame reached the preview texture; the renderer draws
 * it on its next render.
 */
public class GroupOnFrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

    public GroupOnFrameAvailableListener(androidx.fragment.app.FragmentActivity activity) {
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
