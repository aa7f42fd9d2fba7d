/*
 * Holds a camera flag and a list of VideoManyPeopleEntity, each with a plain getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

public class UpdateVideoManyPeopleMyVideoCameraUIEvent {
    //更新自己摄像头局部状态
    private boolean isCamera;
    /**
     * Kept by reference and null until setNewList is called, so readers must check it before
     * iterating.
     */
    private List<VideoManyPeopleEntity> newList;

    public List<VideoManyPeopleEntity> getNewList() {
        return newList;
    }

    public void setNewList(List<VideoManyPeopleEntity> newList) {
        this.newList = newList;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }
}
