/*
 * Holds one ad slot's materials on top of the slot id and statistics from BaseAdvertEntity; the
 * parser appends materials in response order and getFirstDetail picks the head.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位数据：统计信息和素材列表
 */
public class AdvertEntity extends BaseAdvertEntity {

    /**
     * Starts empty so the parser can append without a null check; getFirstDetail also copes with a
     * null set later.
     */
    private List<AdvertDetailEntity> detailList = new ArrayList<>();

    public List<AdvertDetailEntity> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<AdvertDetailEntity> detailList) {
        this.detailList = detailList;
    }

    /**
     * The first material, or null when there is none.
     */
    public AdvertDetailEntity getFirstDetail() {
        return detailList == null || detailList.isEmpty() ? null : detailList.get(0);
    }
}
