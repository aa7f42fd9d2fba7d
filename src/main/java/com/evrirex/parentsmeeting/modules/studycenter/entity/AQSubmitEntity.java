package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class AQSubmitEntity implements Serializable {
    private String gameId;
    private String planId;
    private String gameResourceId;
    private String stuCouId;
    private String catalogId;
    private String spendTime;
    private String json;

    public String getGameId() {
        return gameId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getGameResourceId() {
        return gameResourceId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getSpendTime() {
        return spendTime;
    }

    public String getJson() {
        return json;
    }

}
