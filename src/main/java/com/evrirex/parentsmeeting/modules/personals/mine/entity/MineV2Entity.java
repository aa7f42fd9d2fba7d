/*
 * Top-level model of the mine page: an ordered list of MineV2ItemEntity sections, a follow and
 * like count holder and an achievement holder. Each is null until set and stored by reference.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.util.List;

public class MineV2Entity {
    /**
     * The list order is kept as given; nothing here sorts, filters or removes duplicates.
     */
    private List<MineV2ItemEntity> data;
    private CollectNumEntity collectNumEntity;
    private MyAchieveEntity achieveEntity;

    public List<MineV2ItemEntity> getData() {
        return data;
    }

    public void setData(List<MineV2ItemEntity> data) {
        this.data = data;
    }

    public CollectNumEntity getCollectNumEntity() {
        return collectNumEntity;
    }

    public void setCollectNumEntity(CollectNumEntity collectNumEntity) {
        this.collectNumEntity = collectNumEntity;
    }

    public MyAchieveEntity getAchieveEntity() {
        return achieveEntity;
    }

    public void setAchieveEntity(MyAchieveEntity achieveEntity) {
        this.achieveEntity = achieveEntity;
    }
}
