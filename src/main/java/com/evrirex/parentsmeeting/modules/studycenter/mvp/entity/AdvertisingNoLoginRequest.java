package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class AdvertisingNoLoginRequest implements Serializable {
    private int userId;
    private int advertId;
    private Map<String,Object> info;

    public int getAdvertId() {
        return advertId;
    }

    public int getUserId() {
        return userId;
    }

    public Map<String,Object> getInfo() {
        return info;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAdvertId(int advertId) {
        this.advertId = advertId;
    }

    public void setInfo(Map<String,Object> info) {
        this.info = info;
    }

}
