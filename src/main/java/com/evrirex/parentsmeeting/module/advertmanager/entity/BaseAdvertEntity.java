/*
 * Base data of one ad slot returned by the server: the slot id and its statistics entity, both set
 * by AdvertDataParser, with AdvertEntity adding the material list.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 一个广告位的返回数据
 */
public class BaseAdvertEntity implements Serializable {

    /**
     * 广告位
     */
    private String adslotUniid;

    private AdvertUmsEntity advertUmsEntity;

    public String getAdslotUniid() {
        return adslotUniid;
    }

    public void setAdslotUniid(String adslotUniid) {
        this.adslotUniid = adslotUniid;
    }

    public AdvertUmsEntity getAdvertUmsEntity() {
        return advertUmsEntity;
    }

    public void setAdvertUmsEntity(AdvertUmsEntity advertUmsEntity) {
        this.advertUmsEntity = advertUmsEntity;
    }
}
