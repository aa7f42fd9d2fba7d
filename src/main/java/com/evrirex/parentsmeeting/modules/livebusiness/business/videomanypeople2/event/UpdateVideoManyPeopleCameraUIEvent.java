/*
 * Holds a user id and three camera flags, each with getter and setter and no checks between them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateVideoManyPeopleCameraUIEvent {
    //    更新学生摄像头状态
    private boolean isCamera;
    /**
     * Independent of isCamera; both default to false.
     */
    private boolean isJustCamera;
    private boolean isUpdateMe;
    /**
     * Defaults to 0 when setUid is never called; the class does not relate it to isUpdateMe.
     */
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public boolean isJustCamera() {
        return isJustCamera;
    }

    public void setJustCamera(boolean justCamera) {
        isJustCamera = justCamera;
    }

    public boolean isUpdateMe() {
        return isUpdateMe;
    }

    public void setUpdateMe(boolean updateMe) {
        isUpdateMe = updateMe;
    }
}
