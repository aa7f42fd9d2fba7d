/*
 * Holds the state of the group-class camera preview: the face-tracking flag and the camera
 * controller, each given through a setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupPreviewCallback
 */
public class GroupPreviewCallback {
    private boolean trackFace;

    public GroupPreviewCallback(androidx.fragment.app.FragmentActivity activity, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider) {
    }

    public void setmCameraRenderer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCameraRenderer cameraRenderer) {
    }

    /**
     * Stored as given; false unless set.
     */
    public void setTrackFace(boolean trackFace) {
        this.trackFace = trackFace;
    }

    public void localUserJoindWithUid(long uid) {
    }

    public void didOfflineOfUid(long uid) {
    }

    private com.cyranor.camera.camera.CameraXController cameraController;

    /**
     * Replaces any controller set before; null is stored as is.
     */
    public void setICameraController(com.cyranor.camera.camera.CameraXController cameraController) {
        this.cameraController = cameraController;
    }
}
