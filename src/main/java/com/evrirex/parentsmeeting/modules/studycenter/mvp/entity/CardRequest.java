package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class CardRequest implements Serializable {
    private String stuCouId;
    private String planId;
    private String catalogId;

    public String getStuCouId() {
        return stuCouId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

}
