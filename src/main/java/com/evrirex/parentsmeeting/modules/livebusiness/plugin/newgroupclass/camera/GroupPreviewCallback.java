package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupPreviewCallback
 */
public class GroupPreviewCallback {
    private boolean trackFace;

    public GroupPreviewCallback(androidx.fragment.app.FragmentActivity arg0, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg1) {
    }

    public void setmCameraRenderer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCameraRenderer arg0) {
    }

    public void setTrackFace(boolean arg0) {
        this.trackFace = arg0;
    }

    public void localUserJoindWithUid(long arg0) {
    }

    public void didOfflineOfUid(long arg0) {
    }

    private com.cyranor.camera.camera.CameraXController cameraController;

    public void setICameraController(com.cyranor.camera.camera.CameraXController cameraController) {
        this.cameraController = cameraController;
    }
}
