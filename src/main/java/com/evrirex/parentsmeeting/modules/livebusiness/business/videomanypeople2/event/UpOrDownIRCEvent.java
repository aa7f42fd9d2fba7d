/*
 * Holds a go-up flag, a local flag, a single VideoManyPeopleEntity and a list of them, each with a
 * plain getter and setter. The entity and the list are independent fields, so either, both or
 * neither may be set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

public class UpOrDownIRCEvent {
    private boolean isGoUp;
    private boolean isLocal;
    /**
     * The setter stores the caller's list reference and the getter hands back that same reference,
     * so changes by either side are visible to the other.
     */
    private List<VideoManyPeopleEntity> entityList;
    /**
     * Null until setEntity is called.
     */
    private VideoManyPeopleEntity entity;

    public boolean isGoUp() {
        return isGoUp;
    }

    public void setGoUp(boolean goUp) {
        isGoUp = goUp;
    }

    public VideoManyPeopleEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoManyPeopleEntity entity) {
        this.entity = entity;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public List<VideoManyPeopleEntity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<VideoManyPeopleEntity> entityList) {
        this.entityList = entityList;
    }
}
